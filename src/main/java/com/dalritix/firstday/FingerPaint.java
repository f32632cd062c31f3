package com.dalritix.firstday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger-paint screen: shows the page named by the "Page" extra and draws the strokes that a
 * finger drags over it. Back opens the book again on the same page.
 */
public class FingerPaint extends Activity {

    String IsPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the "Page" extra holding a number from 1 to 20. With no extras getExtras() returns
        // null and this throws, and a missing or non-numeric value makes parseInt throw.
        IsPage = getIntent().getExtras().getString("Page");
        PaintView paintView = new PaintView(this);
        // Pages start at 1 and the icons at 0.
        paintView.setBackgroundResource(Common.PagesIcons[Integer.parseInt(IsPage) - 1]);
        setContentView(paintView);
    }

    @Override
    public void onBackPressed() {
        // MainActivity finished when it opened this screen, so it is started again on the page.
        Intent i = new Intent(FingerPaint.this, MainActivity.class);
        i.putExtra("Page", IsPage);
        startActivity(i);
        finish();
    }

    public class PaintView extends View {
        /**
         * One path holds every stroke since the screen opened. Each ACTION_DOWN starts a new
         * subpath, so earlier strokes stay on screen.
         */
        private Path path = new Path();
        private Paint paint = new Paint();

        public PaintView(Context c) {
            super(c);
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(12);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A stroke starts where the finger goes down and follows it while it moves.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                path.moveTo(event.getX(), event.getY());
            else if (event.getAction() == MotionEvent.ACTION_MOVE)
                path.lineTo(event.getX(), event.getY());
            // The whole path is redrawn each time. ACTION_UP and other actions add nothing but
            // still cause a redraw.
            invalidate();
            // Returning true on ACTION_DOWN claims the gesture; without it the view would get no
            // ACTION_MOVE.
            return true;
        }
    }
}
