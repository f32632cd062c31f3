/*
 * Checks the round trip from the book to finger paint and back. The book's shadow captures the
 * intent the paint button sends, and the test builds FingerPaint from that intent itself. The
 * paint screen is drawn into bitmaps under native graphics so real pixels can be compared before
 * and after a synthetic drag. Back's intent is then built into a fresh MainActivity to see which
 * page it shows.
 */
package com.dalritix.firstday;

import static com.dalritix.firstday.BookTest.shown;
import static com.dalritix.firstday.BookTest.start;
import static com.dalritix.firstday.BookTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalritix.knowledge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: the paint button opens finger paint on the page, a drag draws, Back reopens the book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerPaintTest {

    /**
     * Draws the view and all its children into a bitmap of the view's own size and returns one
     * ARGB pixel; x and y must lie inside that size or getPixel throws.
     */
    static int pixel(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void paintsOverTheCurrentPageAndBackReopensIt() {
        MainActivity book = start("3");
        tap(book.findViewById(R.id.slideHandleButton));
        tap(book.findViewById(R.id.paint));
        // Robolectric does not launch the next activity itself; this pops the intent the paint
        // button sent.
        Intent opened = shadowOf(book).getNextStartedActivity();
        assertEquals(FingerPaint.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("Page"));
        // The book finishes when it opens paint, which is why FingerPaint's Back has to start
        // MainActivity again with the page extra.
        assertTrue(book.isFinishing());

        FingerPaint paint = Robolectric.buildActivity(FingerPaint.class, opened).setup().get();
        View page = paint.findViewById(android.R.id.content);
        int before = pixel(page, 100, 100);
        // The unpainted colour of page three at this point, read before any stroke is drawn.
        assertEquals(0xFFF3E5F5, before);
        long t = SystemClock.uptimeMillis();
        // The drag runs from (50,100) to (150,100), so the 12-pixel red stroke covers (100,100),
        // while (100,200), a hundred pixels below, stays untouched.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 100, 0));
        assertNotEquals(before, pixel(page, 100, 100));
        assertEquals(before, pixel(page, 100, 200));

        // A full down and up press is sent so the activity's own Back handling runs.
        paint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        paint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(paint).getNextStartedActivity();
        assertTrue(paint.isFinishing());
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // MainActivity built from Back's intent shows pagec, the page three that paint was opened
        // on.
        assertEquals(R.drawable.pagec, shown(Robolectric.buildActivity(MainActivity.class, back).setup().get()));
    }
}
