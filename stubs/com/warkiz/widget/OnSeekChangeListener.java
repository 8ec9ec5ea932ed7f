package com.warkiz.widget;

/** Stand-in (see IndicatorSeekBar): the listener of the seek bar. */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
