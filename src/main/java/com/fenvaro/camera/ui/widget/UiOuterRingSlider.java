/*
 * Extends the Material Slider to draw a 2-pixel stroked ring at the thumb position after the
 * normal drawing, with its radius set by the halo radius. The ring takes its color from the thumb
 * tint for the current drawable state. The thumb x position is recomputed from the value's
 * fraction of the range, mirrored for right-to-left layouts, and labels are turned off.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;

import app.camera.CameraDimenIds;

import androidx.core.view.ViewCompat;

public class UiOuterRingSlider extends Slider {

    public ColorStateList haloColors;

    /**
     * Read from a dimension resource at construction and only exposed through getTrackTop; onDraw
     * does not use it.
     */
    public float trackTop;

    public Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public UiOuterRingSlider(Context context) {
        this(context, null);
    }

    public UiOuterRingSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiOuterRingSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        trackTop = context.getResources().getDimension(CameraDimenIds.fork_slider_track_top);
        setLabelBehavior(LabelFormatter.LABEL_GONE);
        // The thumb tint is captured once here, so a later thumb tint change does not recolor the
        // ring.
        haloColors = getThumbTintList();
    }

    private int resolveColor(ColorStateList colorStateList) {
        return colorStateList.getColorForState(getDrawableState(), colorStateList.getDefaultColor());
    }

    private float valueToFraction(float value) {
        float from = getValueFrom();
        float to = getValueTo();

        // For a range of 0 to 10 and a value of 2.5, the fraction is 0.25; in a right-to-left
        // layout it becomes 0.75.
        float f = (value - from) / (to - from);

        // 1 is the right-to-left layout direction
        if (ViewCompat.getLayoutDirection(this) == 1) {
            return 1 - f;
        } else {
            return f;
        }
    }


    public float getTrackTop() {
        return trackTop;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        float value = this.getValue();
        float fraction = valueToFraction(value);
        int trackWidth = getTrackWidth();
        // The x coordinate is the side padding plus the fraction of the track width, truncated to
        // an int; the ring is vertically centered in the view.
        int width = getTrackSidePadding() + (int) (fraction * trackWidth);
        int height = getHeight() / 2;

        haloPaint.setColor(resolveColor(haloColors));
        haloPaint.setStrokeWidth(2);
        haloPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(width, height, getHaloRadius(), haloPaint);

        canvas.restore();
    }
}
