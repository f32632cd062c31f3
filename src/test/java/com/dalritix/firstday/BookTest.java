/*
 * Drives the book through Robolectric much as a user would. start builds MainActivity from the
 * package's launch intent. tap sends a down/up pair to the root view at a view's centre, then runs
 * the main looper for two seconds so click handlers and drawer animations finish. The book, shown
 * and background helpers read state back as the resource id each drawable was created from. The
 * page layout is the content frame's first child: its background is the page on show, and its
 * second and third children are the next and previous arrows. FingerPaintTest and RecordTest reuse
 * start, tap and shown.
 */
package com.dalritix.firstday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.dalritix.knowledge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 1 to 4: the start, turning pages, picking a page, the drawers. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    /** Starts the book as the launcher does, with the "Page" extra when one is given. */
    static MainActivity start(String page) {
        // The intent comes from the package manager, so it carries the launcher's action and
        // category, and any extra is added on top of it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalritix.knowledge");
        // With null no extra is set, which lets a test check the book's default page (page one, in
        // the first test).
        if (page != null)
            intent.putExtra("Page", page);
        // setup() runs the activity through to visible, so its views are laid out with real sizes
        // and positions before any tap.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A finger's tap on the middle of the view, then the time for clicks and animations to run. */
    static void tap(View v) {
        // Window coordinates of the view's centre. Because the events go to the root view, they
        // are routed by hit-testing like a real finger, so a view covered by another one would not
        // get the tap.
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        // Both events share the down time t, and the up comes 50 ms later, well under the
        // long-press timeout, so the pair reads as a click.
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Click handling is posted to the main looper and the drawers animate, so two seconds of
        // simulated time let both finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static ViewGroup book(Activity a) {
        // Index 0 of this layout is the page area that closes the drawers, 1 is the next arrow and
        // 2 is the previous arrow, as the tests below use them.
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    static int shown(Activity a) {
        // The page on show is the layout's background, so comparing this id with an R.drawable id
        // tells which page is displayed.
        return shadowOf(book(a).getBackground()).getCreatedFromResId();
    }

    static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static void next(Activity a) {
        tap(book(a).getChildAt(1));
    }

    static void previous(Activity a) {
        tap(book(a).getChildAt(2));
    }

    @Test
    public void startsOnPageOneOrOnThePageExtra() {
        MainActivity book = start(null);
        assertEquals(R.drawable.pagea, shown(book));
        assertEquals(R.drawable.next, shadowOf(((ImageView) book(book).getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.previous, shadowOf(((ImageView) book(book).getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pagenames, shown(start("19")));
    }

    @Test
    public void arrowsTurnPagesAndWrapAround() {
        MainActivity book = start("19");
        next(book);
        assertEquals(R.drawable.paget, shown(book));
        next(book);
        assertEquals(R.drawable.pagea, shown(book));
        previous(book);
        assertEquals(R.drawable.paget, shown(book));
        previous(book);
        assertEquals(R.drawable.pagenames, shown(book));
    }

    @Test
    public void pagesButtonOpensThumbnailsAndATapShowsThatPage() {
        MainActivity book = start(null);
        tap(book.findViewById(R.id.slideHandleButton));
        tap(book.findViewById(R.id.Pages));
        SlidingDrawer pages = book.findViewById(R.id.PagesDrawer);
        assertTrue(pages.isOpened());
        Gallery gallery = book.findViewById(R.id.Gallery01);
        assertEquals(20, gallery.getAdapter().getCount());
        gallery.setSelection(4);
        // Runs the work the selection posted before the selected view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.pagee, shadowOf(((ImageView) gallery.getSelectedView()).getDrawable()).getCreatedFromResId());
        tap(gallery.getSelectedView());
        assertEquals(R.drawable.pagee, shown(book));
        next(book);
        assertEquals(R.drawable.pagef, shown(book));
    }

    @Test
    public void pagesButtonClosesAnOpenPagesDrawer() {
        MainActivity book = start(null);
        tap(book.findViewById(R.id.slideHandleButton));
        tap(book.findViewById(R.id.Pages));
        tap(book.findViewById(R.id.Pages));
        assertFalse(((SlidingDrawer) book.findViewById(R.id.PagesDrawer)).isOpened());
    }

    @Test
    public void handleSwapsItsImageAndClosingClosesThePages() {
        MainActivity book = start(null);
        SlidingDrawer controls = book.findViewById(R.id.SlidingDrawer12);
        assertEquals(R.drawable.btnslider, background(book, R.id.slideHandleButton));
        tap(book.findViewById(R.id.slideHandleButton));
        assertTrue(controls.isOpened());
        assertEquals(R.drawable.btnsliderclose, background(book, R.id.slideHandleButton));
        tap(book.findViewById(R.id.Pages));
        tap(book.findViewById(R.id.slideHandleButton));
        assertFalse(controls.isOpened());
        assertEquals(R.drawable.btnslider, background(book, R.id.slideHandleButton));
        assertFalse(((SlidingDrawer) book.findViewById(R.id.PagesDrawer)).isOpened());
    }

    @Test
    public void tappingThePageClosesBothDrawers() {
        MainActivity book = start(null);
        tap(book.findViewById(R.id.slideHandleButton));
        tap(book.findViewById(R.id.Pages));
        tap(book(book).getChildAt(0));
        assertFalse(((SlidingDrawer) book.findViewById(R.id.SlidingDrawer12)).isOpened());
        assertFalse(((SlidingDrawer) book.findViewById(R.id.PagesDrawer)).isOpened());
        assertEquals(R.drawable.btnslider, background(book, R.id.slideHandleButton));
    }
}
