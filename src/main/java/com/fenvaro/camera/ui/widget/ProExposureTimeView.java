/*
 * Shows a discrete slider over the entries of a list preference of exposure times, with a reset
 * button beside it, and draws entry labels above the slider track. setListPreference maps entry
 * indexes onto the slider range and marks the tick layout as stale. The next onDraw recomputes
 * tick positions from the slider's track geometry and then places the labels on them. A user drag
 * writes the chosen entry value into the preference and passes it, parsed as a long, to the
 * listener, while the reset button writes 0 instead. The reset button and the slider keep opposite
 * selected states, which mark which of the two is in effect.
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

import androidx.core.view.ViewCompat;

import app.camera.CameraDimenIds;
import app.camera.ResourceIds;

public class ProExposureTimeView extends ConstraintLayout implements View
        .OnClickListener,
        Slider.OnChangeListener {

    public ImageButton resetButton;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ListPreference preference;
    public UiOuterRingSlider slider;
    /**
     * Interleaved x,y pairs, one pair per tick: tick k is at indexes 2k and 2k+1.
     */
    public float[] tickPositions;
    /**
     * Set by setListPreference and cleared by onDraw once the tick positions have been recomputed
     * for the new range.
     */
    public boolean pendingLayout;
    public ExposureTimeListener listener;

    public ProExposureTimeView(Context context) {
        this(context, null);
    }

    public ProExposureTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProExposureTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw by default, so this call is needed for the labels to be drawn.
        setWillNotDraw(false);
        float tipTextSize = context.getResources().getDimension(CameraDimenIds.ui_camera_pro_slider_tipSize);
        textPaint.setTextSize(tipTextSize);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Only user-made changes act, and only while a listener is set, so a programmatic setValue
     * such as the one in setListPreference never rewrites the preference. The value is truncated
     * to an entry index, so value 3.0 selects entryValues[3]. Entry values must be decimal long
     * strings, because Long.parseLong throws on anything else.
     */
    public void onExposureSliderChanged(Slider slider, float value, boolean fromUser) {
        if (listener != null && fromUser) {
            // Moving the slider leaves the reset state, so the selection moves from the reset
            // button to the slider.
            if (resetButton.isSelected()) {
                resetButton.setSelected(false);
                slider.setSelected(true);
            }
            if (preference != null) {
                CharSequence[] exposureValues = preference.getEntryValues();
                int index = (int) value;
                // An index outside the entry range is ignored: nothing is written and nothing is
                // reported.
                if (exposureValues != null && index >= 0 && index < exposureValues.length) {
                    String newExposureValue = exposureValues[index].toString();
                    preference.setValue(newExposureValue);
                    listener.onExposureTimeChanged(Long.parseLong(newExposureValue));
                }
            }
        }
    }

    /**
     * Reverts to the default exposure time, which is written and reported as 0. It does nothing
     * when the reset button is already selected, when there is no preference or when no listener
     * is set. The slider thumb is not moved.
     */
    public void resetToDefault() {
        if (preference != null && !resetButton.isSelected()) {
            if (listener != null) {
                resetButton.setSelected(true);
                slider.setSelected(false);
                String newExposureValue = String.valueOf(0);
                preference.setValue(newExposureValue);
                listener.onExposureTimeChanged(Long.parseLong(newExposureValue));
            }
        }
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        onExposureSliderChanged(slider, value, fromUser);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() ==
                ResourceIds.ui_slider_resetBtn) {
            resetToDefault();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int seekerBarWidth = getWidth();
        int height = getHeight();
        if (null != slider && preference != null) {
            // Ticks are recomputed lazily here, after a range change, so they use the slider's
            // laid-out track size.
            if (pendingLayout) {
                computeTickPositions();
                pendingLayout = false;
            }
            int seekBarHeight = slider.getHeight();
            int markerSize = resetButton.getWidth();
            int tipsSliderStartX = markerSize;
            // The label baseline is the view height minus the slider height.
            int tipsSliderStartY = height - seekBarHeight;
            // In left-to-right layout, the labels start after the reset button width plus the
            // start padding.
            tipsSliderStartX += getPaddingStart();
            CharSequence[] exposureValues = preference.getEntries();
            // Only every step-th entry gets a label. With 13 entries, step is 2 and entries 0, 2,
            // ..., 12 are labeled; with fewer than 12 entries, step is 1.
            int step = Math.max(exposureValues.length / 6, 1);
            if (ViewCompat.getLayoutDirection(this) != View.LAYOUT_DIRECTION_RTL) {
// draw up From left to right
                for (int i = 0; i < exposureValues.length; i += step) {
                    // Only entries that have a computed tick get a label, so when the track can't
                    // fit one tick per entry, the later entries go unlabeled.
                    if (i < tickPositions.length / 2) {
                        CharSequence charSequence =
                                exposureValues[(int) (i + slider.getValueFrom())];
                        float textWidth = textPaint.measureText(charSequence.toString());
                        // Centres the label on its tick, with half the text width truncated to a
                        // whole pixel.
                        float posX =
                                ((float) tipsSliderStartX)
                                        + tickPositions[i * 2]
                                        - ((int) (textWidth / 2.0f));
                        canvas.drawText(
                                charSequence, 0, charSequence.length(), posX, tipsSliderStartY,
                                textPaint);
                    }
                }
            } else {
// draw up From right to left
                tipsSliderStartX = getPaddingStart();
                for (int i = 0; i < exposureValues.length; i += step) {
                    if (i < tickPositions.length / 2) {
                        CharSequence charSequence =
                                exposureValues[(int) (i + slider.getValueFrom())];
                        float textWidth = textPaint.measureText(charSequence.toString());
                        // Mirrors the tick order. With 10 ticks, entry 0 uses tick 9 (index 18)
                        // and entry 9 uses tick 0.
                        int index = ((tickPositions.length / 2) - i - 1) * 2;
                        float posX =
                                ((float) tipsSliderStartX)
                                        + tickPositions[index]
                                        - ((int) (textWidth / 2.0f));
                        canvas.drawText(
                                charSequence, 0, charSequence.length(), posX, tipsSliderStartY,
                                textPaint);
                    }
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout, because resetButton is later used
        // without a null check.
        resetButton = findViewById(ResourceIds.ui_slider_resetBtn);
        slider = findViewById(ResourceIds.ui_slider_slider);
        slider.addOnChangeListener(this);
        resetButton.setOnClickListener(this);
    }

    public void setListPreference(ListPreference listPreference) {
        this.preference = listPreference;
        if (null != slider && preference != null) {
            CharSequence[] exposureValues = preference.getEntryValues();
            if (exposureValues != null && exposureValues.length > 0) {
                // Slider values are entry indexes from 0 to length-1 in steps of 1. The slider
                // starts at the preference's current index, or at 0 when it has none.
                float valueTo = exposureValues.length - 1;
                float valueFrom = 0;
                slider.setValueFrom(valueFrom);
                slider.setValueTo(valueTo);
                slider.setStepSize(1);
                slider.setValue(Math.max(listPreference.getCurrentIndex(), 0));
                // A current index of -1 is shown as the default state: the reset button is
                // selected and the slider is not.
                boolean isDefault = listPreference.getCurrentIndex() == -1;
                resetButton.setSelected(isDefault);
                slider.setSelected(!isDefault);
            }
            // Tick computation is deferred to onDraw. postInvalidate may be called from any
            // thread.
            pendingLayout = true;
            postInvalidate();
        }
    }

    public void setOnExposureTimeChangedListener(ExposureTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Spreads ticks evenly across the track, one per slider step, capped so that they are at least
     * twice the track height apart. For example, range 0..9 with step 1 gives 10 ticks. A 600 px
     * track 4 px high allows 600/8+1 = 76 ticks, so all 10 are kept, spaced 600/9 ≈ 66.7 px apart
     * starting at the side padding.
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
// Keep the same y as the track.
            tickPositions[i + 1] = slider.getTrackTop();
        }
    }

    public interface ExposureTimeListener {
        void onExposureTimeChanged(long value);
    }
}
