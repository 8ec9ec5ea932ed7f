/*
 * Draws two horizontal and two vertical white lines that split the view into a 3 by 3 grid.
 * onSizeChanged stores the size and requests a redraw, and onDraw spaces the lines from those
 * stored values.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Simple 3x3 grid overlay.
 */
public class GridLineView extends View {
    public static String TAG = "GridLineView";

    public GridLineView(Context context) {
        this(context, null);
    }

    public GridLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        gridPaint.setAntiAlias(true);
    }

    public Paint gridPaint;
    public int viewWidth, viewHeight;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i <= 2; i++) {
            // Division happens before multiplying, so a 1000 px height puts lines at 333 and 666,
            // and a 1080 px width puts them at 360 and 720.
            canvas.drawLine(0, viewHeight / 3 * i, viewWidth, viewHeight / 3 * i, gridPaint);
            canvas.drawLine(viewWidth / 3 * i, 0, viewWidth / 3 * i, viewHeight, gridPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: " + w + " " + h);
        // Both stay 0 until the first size change, so until then every line collapses to a point.
        viewWidth = w;
        viewHeight = h;
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
