/*
 * Lays out a reset button and a discrete slider over a list preference's entries and draws entry
 * labels above the slider track. When the first entry value is "AUTO", the slider range starts at
 * 1, so the auto entry has no position on the slider. Tick positions are computed in
 * setListPreference and again after every layout once a slider and preference exist, and onDraw
 * only reads them. Slider changes and reset clicks are received, but the handlers here do nothing
 * with them.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.google.android.material.slider.Slider;

import app.camera.CameraDimenIds;
import app.camera.ResourceIds;

public class ResetTopTipsSlider
        extends ConstraintLayout
        implements
        View.OnClickListener,
        Slider.OnChangeListener {

    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Interleaved x,y pairs, one per tick, written by computeTickPositions.
     */
    public float[] tickPositions;
    public ImageButton resetButton;
    public ListPreference preference;
    public UiOuterRingSlider slider;

    public ResetTopTipsSlider(Context context) {
        this(context, null);
    }

    public ResetTopTipsSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResetTopTipsSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns on onDraw for this ViewGroup so the labels get drawn.
        setWillNotDraw(false);
        float tipTextSize = context.getResources().getDimension(CameraDimenIds.ui_camera_pro_slider_tipSize);
        textPaint.setTextSize(tipTextSize);
        textPaint.setColor(Color.WHITE);
    }

    public void onTipsSliderChanged(Slider slider, float value, boolean fromUser) {

    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        onTipsSliderChanged(slider, value, fromUser);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int widgetWidth = getWidth();
        int widgetHeight = getHeight();
        // Without both a slider and a preference, only the children are drawn.
        if (null != slider && preference != null) {
            int seekBarHeight = slider.getHeight();
            int markaxSize = resetButton.getWidth();
            // Labels start after the reset button width plus the start padding. No right-to-left
            // mirroring is done here.
            int tipsSliderStartX = markaxSize;
            int tipsSliderStartY = widgetHeight - seekBarHeight;
            tipsSliderStartX += getPaddingStart();
            CharSequence[] isoValues = preference.getEntries();
            // With 13 entries, step is 2 and every second entry is labeled.
            int step = Math.max(isoValues.length / 6, 1);
            for (int i = 0; i < isoValues.length; i += step) {
                // Ticks count from valueFrom. With 9 entries and "AUTO" first, the range is 1..8
                // with 8 ticks, so step is 1, tick 0 is labeled with entry 1, and i = 8 fails this
                // check.
                if (i < tickPositions.length / 2) {
                    CharSequence text = isoValues[(int) (i + slider.getValueFrom())];
                    float textWidht = textPaint.measureText(text.toString());
                    float posX = (float) tipsSliderStartX + tickPositions[i * 2] - ((int) (textWidht / 2.0f));
                    canvas.drawText(text, 0, text.length(), posX, tipsSliderStartY, textPaint);
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both children must be present in the inflated layout for the later unchecked uses of
        // resetButton.
        resetButton = findViewById(ResourceIds.ui_slider_resetBtn);
        slider = findViewById(ResourceIds.ui_slider_slider);
        slider.addOnChangeListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The track size that the ticks depend on comes from layout, so the ticks are recomputed
        // after each pass.
        super.onLayout(changed, left, top, right, bottom);
        if (null != slider && preference != null) {
            computeTickPositions();
        }
    }

    public void setListPreference(ListPreference listPreference) {
        this.preference = listPreference;
        if (null != slider && preference != null) {
            CharSequence[] isoValues = preference.getEntryValues();
            if (isoValues != null && isoValues.length > 0) {
                float valueTo = isoValues.length - 1;
                float valueFrom = 0;
                // An "AUTO" first entry is kept out of the slider range: 9 entries give valueFrom
                // 1 and valueTo 8.
                if ("AUTO".equals(isoValues[0].toString())) {
                    valueFrom = 1;
                }
                slider.setValueFrom(valueFrom);
                slider.setValueTo(valueTo);
                slider.setStepSize(1);
                // The thumb always starts at valueFrom, whatever the preference's current index
                // is.
                slider.setValue(valueFrom);
                // Index 0 is treated as auto, which is shown by selecting the reset button.
                boolean isAuto = listPreference.getCurrentIndex() == 0;
                resetButton.setSelected(isAuto);
            }
            // Ticks are computed from the slider's track size at this call and again after each
            // layout, not at draw time.
            computeTickPositions();
            // forceLayout only marks this view for relayout on the next layout pass; it does not
            // schedule a pass itself.
            forceLayout();
        }
    }

    /**
     * Spreads one tick per step evenly over the track, capped at trackWidth / (2 × trackHeight) +
     * 1 ticks. For example, range 1..8 gives 8 ticks. A 350 px track 4 px high allows 350/8+1 =
     * 44, so all 8 are kept, 350/7 = 50 px apart starting at the side padding.
     */
    public final void computeTickPositions() {
        float min = slider.getValueFrom();
        float max = slider.getValueTo();
        float step = slider.getStepSize();
        int trackWidth = slider.getTrackWidth();
        int trackHeight = slider.getTrackHeight();
        int trackSidePadding = slider.getTrackSidePadding();
        int tickCount = (int) ((max - min) / step + 1);
        int maxTickCount = (trackWidth / (trackHeight * 2)) + 1; // Most ticks that fit on the track
        int requiredTickCount = Math.min(tickCount, maxTickCount);
        // The existing array is reused when the tick count is unchanged.
        if (tickPositions == null || tickPositions.length != requiredTickCount * 2) {
            tickPositions = new float[requiredTickCount * 2];
        }
        float totalWidth = trackWidth;
        float space = totalWidth / (requiredTickCount - 1);
        for (int i = 0; i < requiredTickCount * 2; i += 2) {
            tickPositions[i] = trackSidePadding + (i / 2) * space;
            // Same y as the track.
            tickPositions[i + 1] = slider.getTrackTop();
        }
    }
}
