package com.warkiz.widget;

/** Stand-in (see IndicatorSeekBar): one progress change of the seek bar. */
public class SeekParams {
    public final IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    public SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
