/*
 * Draws a ring-shaped progress indicator: a full circle in the track color and, over it, a
 * clockwise arc from twelve o'clock whose sweep is progress divided by maxProgress times 360
 * degrees. Ring width and arc color can come from XML attributes. setProgress and
 * setProgressNotInUiThread store the value and schedule a redraw from the UI thread or from
 * another thread.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.editor.layer.StyleableRes;

public class CircleProgressBar extends View {
    public RectF arcRect;
    public int defaultColor;
    public float circleWidth;
    public int maxProgress;
    public int paintColor;
    public Paint paint;
    public int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxProgress = 100;
        this.progress = 0;
        this.circleWidth = 20.0f;
        this.paintColor = Color.parseColor("#ffffff");
        this.defaultColor = Color.parseColor("#ffffff");
        // Attributes are read only when the view is inflated with an attribute set; otherwise the
        // 20 px width and white colors stay. The TypedArray is recycled right after use.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.editor_circle_progress_bar);
            this.circleWidth = ta.getDimension(StyleableRes.editor_circle_progress_bar_editorCircleWidth, this.circleWidth);
            this.paintColor = ta.getColor(StyleableRes.editor_circle_progress_bar_editorCircleColor, this.paintColor);
            ta.recycle();
        }
        this.arcRect = new RectF();
        this.paint = new Paint();
    }

    public int getDefaultColor() {
        return this.defaultColor;
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    public int getPaintColor() {
        return this.paintColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int min;
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A non-square view draws into a square of the smaller side, anchored at the top-left: a
        // 200x300 view draws in 200x200.
        if (width != height) {
            min = Math.min(width, height);
            height = min;
            width = min;
        }
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.defaultColor);
        canvas.drawColor(Color.TRANSPARENT);
        this.paint.setStrokeWidth(this.circleWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        RectF rectF = this.arcRect;
        float f = this.circleWidth;
        // The stroke is centered on the oval's outline, so insetting the oval by half the ring
        // width keeps the whole ring inside; with side 200 and ring 20 the oval spans 10 to 190.
        rectF.left = f / 2.0f;
        rectF.top = f / 2.0f;
        rectF.right = ((float) width) - (f / 2.0f);
        rectF.bottom = ((float) height) - (f / 2.0f);
        canvas.drawArc(rectF, -90.0f, 360.0f, false, this.paint);
        this.paint.setColor(this.paintColor);
        // Canvas angles run clockwise from three o'clock, so -90 starts at the top. Progress 25 of
        // 100 sweeps 0.25 * 360 = 90 degrees, ending at three o'clock.
        canvas.drawArc(this.arcRect, -90.0f, (((float) this.progress) / ((float) this.maxProgress)) * 360.0f, false, this.paint);
    }

    /**
     * The color and max setters do not call invalidate, so their changes appear on the next
     * redraw, such as the one triggered by setProgress.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setMax(int max) {
        this.maxProgress = max;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate queues the redraw onto the UI thread, so this method may be called from a
     * worker thread; setProgress uses invalidate and needs the UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }
}
