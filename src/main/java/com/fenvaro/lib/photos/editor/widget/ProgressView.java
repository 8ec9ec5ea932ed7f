/*
 * Draws a round icon with a background ring and, over it, an arc for the current value. The
 * setters for colours, max and value store the value and call invalidate so onDraw repaints. The
 * arc starts at 12 o'clock and sweeps 360 * value / max degrees, so the sign of the value picks
 * both the direction and the colour. The type style matters only to setStyleIconColor, which tints
 * the icon when the style is not DEFAULT.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.lib.photos.editor.controller.IController;

/**
 * A round tool icon with a ring that shows the tool's value: clockwise for positive values,
 * counter-clockwise (in the reverse colour) for negative ones.
 */
public class ProgressView extends AppCompatImageView {
    /**
     * A single paint draws both the ring and the arc; the constructor sets it to STROKE, so both
     * are outlines.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int circleBgColor = 0x33FFFFFF;
    private int progressColor = 0xFF3DDC84;
    private int reverseProgressColor = Color.WHITE;
    private int maxValue = 100;
    private int progressValue;
    private IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    private int styleIconColor;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setCircleBgColor(int color) {
        circleBgColor = color;
        invalidate();
    }

    public void setReverseProgressColor(int color) {
        reverseProgressColor = color;
        invalidate();
    }

    public void setMaxValue(int max) {
        maxValue = max;
        invalidate();
    }

    public void setProgressValue(int value) {
        progressValue = value;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setResource(int resId) {
        setImageResource(resId);
    }

    public void setSelect(boolean select) {
        setSelected(select);
    }

    public void setTypeStyle(IController.TypeStyle typeStyle) {
        // Nothing is redrawn or re-tinted here; the style is checked only inside
        // setStyleIconColor, so set the style first.
        this.typeStyle = typeStyle;
    }

    public void setStyleIconColor(int color) {
        styleIconColor = color;
        // In the DEFAULT style the colour is only stored in styleIconColor, and no filter is
        // applied.
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            setColorFilter(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a sixteenth of the width, at least 2 px: a 48 px view gets 3 px, and
        // anything under 32 px gets 2 px.
        float stroke = Math.max(2f, getWidth() / 16f);
        paint.setStrokeWidth(stroke);
        // The oval is inset by a full stroke width on each side, so the stroke, which is centred
        // on the oval's edge, stays inside the view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(circleBgColor);
        canvas.drawOval(oval, paint);
        // A zero value draws only the ring, and a max of 0 or below never reaches the division.
        if (progressValue != 0 && maxValue > 0) {
            paint.setColor(progressValue > 0 ? progressColor : reverseProgressColor);
            // Example: value -25 with max 100 gives a sweep of -90, from the top back to 9
            // o'clock.
            canvas.drawArc(oval, -90, 360f * progressValue / maxValue, false, paint);
        }
    }
}
