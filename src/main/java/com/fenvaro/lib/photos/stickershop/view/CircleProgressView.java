/*
 * Draws a circular download indicator in three layers: a filled background disc, a full white
 * ring, and a coloured arc. The arc grows clockwise from twelve o'clock in proportion to progress
 * over max. Ring width and arc colour come from XML attributes, with resource values as defaults.
 * The progress setters store the value and then request a redraw.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.photos.lib.common.res.R;

/**
 * 圆形下载进度条，带半透明圆形背景
 */
public class CircleProgressView extends View {
    public Paint progressPaint;
    public Paint backgroundPaint;

    public RectF arcBounds;
    public float circleWidth = 20f;
    public int circleColor;

    public int maxProgress = 100;
    public int progress = 0;

    public int getMaxProgress() {
        return maxProgress;
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The width defaults to 10 before attributes are read, overriding the field's initial 20.
        // An XML circleWidth value then replaces it.
        circleWidth = 10;
        circleColor = getResources().getColor(R.color.sticker_download_progress_color);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.editor_circle_progress_bar);
            circleWidth = a.getDimension(R.styleable.editor_circle_progress_bar_circleWidth, circleWidth);
            circleColor = a.getColor(R.styleable.editor_circle_progress_bar_circleColor, circleColor);
            a.recycle();
        }

        arcBounds = new RectF();
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#ffffff"));
        // The stroke width equals the ring width, and onDraw uses the same value to inset the arc
        // bounds.
        progressPaint.setStrokeWidth(circleWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        int progressBackgroundColor = context.getResources().getColor(R.color.sticker_progress_bg_color);
        backgroundPaint.setColor(progressBackgroundColor);
        backgroundPaint.setStrokeWidth(1);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When the view is not square, drawing uses a square of the smaller side anchored at the
        // top-left corner.
        int width = getWidth(), height = getHeight();
        if (width != height) {
            width = height = Math.min(width, height);
        }
        canvas.drawColor(Color.TRANSPARENT);

        // Insetting by half the stroke keeps the whole ring inside the view. For example, a 100 px
        // square with width 10 gives bounds from 5 to 95 and a radius of 45.
        arcBounds.left = circleWidth / 2;
        arcBounds.top = circleWidth / 2;
        arcBounds.right = width - circleWidth / 2;
        arcBounds.bottom = height - circleWidth / 2;

        float centerX = arcBounds.centerX();
        float centerY = arcBounds.centerY();
        float radius = arcBounds.width() / 2;
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        // The colour is reset on each frame because the arc below leaves the paint set to
        // circleColor.
        progressPaint.setColor(Color.WHITE);
        canvas.drawArc(arcBounds, -90, 360, false, progressPaint);

        progressPaint.setColor(circleColor);
        // This is the sweep in degrees. Progress 25 of 100 gives 90, a quarter ring ending at
        // three o'clock.
        float finalProgress = progress * 1.0f / maxProgress * 360;
        canvas.drawArc(arcBounds, -90, finalProgress, false, progressPaint);
    }

    /**
     * setMax and setMaxProgress do the same thing and neither redraws, so a new max shows only on
     * the next draw.
     */
    public void setMax(int max) {
        this.maxProgress = max;
    }

    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    /**
     * invalidate must run on the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate lets this setter be called from a background thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }

}
