/*
 * Shows a discrete ISO slider over a list preference's entries, with a reset button that selects
 * automatic ISO, and draws entry labels above the track. Entry index 0 stands for auto: sliding to
 * it or clicking reset writes "AUTO" to the preference. Indexes 1 and up write that entry's value
 * and report it to the listener as an IsoValue. setListPreference sets the slider range and marks
 * the tick positions stale, and onDraw recomputes them from the slider track before placing the
 * labels. The reset button's selected state marks auto mode.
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

import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.google.android.material.slider.Slider;

import androidx.core.view.ViewCompat;

import app.camera.CameraDimenIds;
import app.camera.ResourceIds;

public class ProIsoView extends ConstraintLayout implements View.OnClickListener,
        Slider.OnChangeListener {


    public ImageButton resetButton;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ListPreference preference;
    public UiOuterRingSlider slider;
    public float[] tickPositions;
    /**
     * Set when the range changes and cleared once onDraw has recomputed the ticks.
     */
    public boolean pendingLayout;
    public IsoValueListener listener;


    public ProIsoView(Context context) {
        this(context, null);
    }

    public ProIsoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProIsoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns on onDraw for this ViewGroup so the labels get drawn.
        setWillNotDraw(false);
        textPaint.setTextSize(context.getResources().getDimension(CameraDimenIds.ui_camera_pro_slider_tipSize));
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Acts only on user changes while a listener is set. The value is truncated to an entry index:
     * 1 to length-1 selects that entry, 0 switches to auto through resetToAuto, and any other
     * index is ignored.
     */
    public void onIsoSliderChanged(Slider seekBar, float value, boolean fromUser) {
        if (listener != null && fromUser) {
            if (preference != null) {
                CharSequence[] isoValues = preference.getEntryValues();
                int index = (int) value;
                if (isoValues != null && index >= 1 && index < isoValues.length) {
                    // Picking a real ISO entry leaves auto mode.
                    resetButton.setSelected(false);
                    String newIsoValue = isoValues[index].toString();
                    preference.setValue(newIsoValue);
                    listener.onIsoValueChanged(CameraCapabilities.IsoValue.valueOf(newIsoValue));
                } else if (index == 0) {
                    resetToAuto();
                }
            }
        }
    }

    /**
     * Switches to auto by selecting the reset button, writing "AUTO" to the preference and
     * reporting IsoValue.AUTO. It does nothing if auto is already selected, or when there is no
     * preference or listener.
     */
    public void resetToAuto() {
        if (preference != null && !resetButton.isSelected()) {
            if (listener != null) {
                resetButton.setSelected(true);
                String newIsoValue = "AUTO";
                preference.setValue(newIsoValue);
                listener.onIsoValueChanged(CameraCapabilities.IsoValue.AUTO);
            }
        }
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        onIsoSliderChanged(slider, value, fromUser);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() ==
                ResourceIds.ui_slider_resetBtn) {
            resetToAuto();
            // Moves the thumb back to index 0 even when resetToAuto changed nothing. A
            // programmatic setValue reports fromUser as false, so onIsoSliderChanged ignores it.
            slider.setValue(slider.getValueFrom());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int widgetWidth = getWidth();
        int widgetHeight = getHeight();
        if (null != slider && preference != null) {
            if (pendingLayout) {
                computeTickPositions();
                pendingLayout = false;
            }
            int seekBarHeight = slider.getHeight();
            int markaxSize = resetButton.getWidth();
            // Labels start after the reset button width plus the start padding.
            int tipsSliderStartX = markaxSize;
            int tipsSliderStartY = widgetHeight - seekBarHeight;
            tipsSliderStartX += getPaddingStart();
            CharSequence[] isoValues = preference.getEntries();
            // With 18 entries, step is 3 and entries 0, 3, ..., 15 are labeled.
            int step = Math.max(isoValues.length / 6, 1);
            if (ViewCompat.getLayoutDirection(this) != View.LAYOUT_DIRECTION_RTL) {
// Draw up (from left to right)
                for (int i = 0; i < isoValues.length; i += step) {
                    // Entries without a computed tick are not labeled.
                    if (i < tickPositions.length / 2) {
                        CharSequence text = isoValues[(int) (i + slider.getValueFrom())];
                        float textWidht = textPaint.measureText(text.toString());
                        float posX = (float) tipsSliderStartX + tickPositions[i * 2] - ((int) (textWidht / 2.0f));
                        canvas.drawText(text, 0, text.length(), posX, tipsSliderStartY, textPaint);
                    }
                }
            } else {
// Draw up (from right to left)
                tipsSliderStartX = getPaddingStart();
                for (int i = 0; i < isoValues.length; i += step) {
                    if (i < tickPositions.length / 2) {
                        CharSequence text = isoValues[(int) (i + slider.getValueFrom())];
                        float textWidht = textPaint.measureText(text.toString());
                        // Mirrors the tick order, so entry 0 is drawn at the last tick.
                        int index = ((tickPositions.length / 2) - i - 1) * 2;
                        float posX = (float) tipsSliderStartX + tickPositions[index] - ((int) (textWidht / 2.0f));
                        canvas.drawText(text, 0, text.length(), posX, tipsSliderStartY, textPaint);
                    }
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        resetButton = findViewById(ResourceIds.ui_slider_resetBtn);
        slider = findViewById(ResourceIds.ui_slider_slider);
        slider.addOnChangeListener(this);
        resetButton.setOnClickListener(this);
    }

    public void setListPreference(ListPreference listPreference) {
        this.preference = listPreference;
        if (null != slider && preference != null) {
            CharSequence[] isoValues = preference.getEntryValues();
            if (isoValues != null && isoValues.length > 0) {
                float valueTo = isoValues.length - 1;
                float valueFrom = 0;
                if ("AUTO".equals(isoValues[0].toString())) {
                    valueFrom = 0;
                }
                slider.setValueFrom(valueFrom);
                slider.setValueTo(valueTo);
                slider.setStepSize(1);
                // The slider stays selected in every state here; only the reset button's selection
                // follows auto mode.
                slider.setSelected(true);
                int currentIndex = listPreference.getCurrentIndex();
                // A current index outside 0..valueTo, including -1, puts the thumb at valueFrom,
                // which is 0.
                slider.setValue(currentIndex >= 0 && currentIndex <= valueTo ? currentIndex : valueFrom);
                // Index 0 is taken as auto.
                boolean isAuto = currentIndex == 0;
                resetButton.setSelected(isAuto);
            }
            // Tick positions are recomputed on the next onDraw, once the range is known.
            pendingLayout = true;
            postInvalidate();
        }
    }

    public void setOnIsoValueChangedListener(IsoValueListener listener) {
        this.listener = listener;
    }

    /**
     * Places one tick per step, evenly over the track, with at most trackWidth / (2 × trackHeight)
     * + 1 ticks. For example, 25 entries give range 0..24 and 25 ticks. A 200 px track 6 px high
     * allows 200/12+1 = 17, so 17 ticks 12.5 px apart are used, and entries 17 to 24 get no label.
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

    public interface IsoValueListener {
        void onIsoValueChanged(CameraCapabilities.IsoValue value);
    }
}
