/*
 * Maps a symmetric value range onto SeekBar's zero-based progress. setMax(m) stores m as range and
 * sets the real max to 2m, setProgress adds range, and getValue subtracts it again. The view
 * registers itself as its own change listener and forwards the start, user-change and stop events,
 * each with the signed value, to at most one listener of each interface, set through the two
 * setSeekBarProgressClickListener overloads.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar centred on zero: progress runs from -max to max.
 */
public class TextProgressView extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnProgressListener {
        void onStartTrackingTouch(TextProgressView seekBar, int progress);

        void onProgressChanged(TextProgressView seekBar, int progress);

        void onStopTrackingTouch(TextProgressView seekBar, int progress);
    }

    public interface SeekBarProgressClickListener {
        void onProgressUpdate(TextProgressView view, int progress);

        void onProgressStart(TextProgressView view, int progress);

        void onProgressStop(TextProgressView view, int progress);
    }

    /**
     * The offset between the shown value and the real progress. It is 0 until setMax is called,
     * and until then the two are equal.
     */
    private int range;
    private OnProgressListener progressListener;
    private SeekBarProgressClickListener clickListener;

    public TextProgressView(Context context) {
        this(context, null);
    }

    public TextProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    @Override
    public synchronized void setMax(int max) {
        // Example: setMax(50) gives a real range of 0..100; setProgress(-20) stores 30, and
        // getValue gives back -20.
        range = max;
        super.setMax(2 * max);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress + range);
    }

    /** The value shown, from -max to max. */
    public int getValue() {
        return super.getProgress() - range;
    }

    /**
     * The overload is chosen by the argument type, and each call replaces the earlier listener of
     * that kind. A bare null literal matches both overloads and will not compile without a cast.
     */
    public void setSeekBarProgressClickListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setSeekBarProgressClickListener(SeekBarProgressClickListener listener) {
        clickListener = listener;
    }

    public void setProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setThumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void setBgColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code also arrives here with fromUser false; returning early keeps
        // listeners from hearing values that code set.
        if (!fromUser) {
            return;
        }
        // On every event progressListener is told before clickListener, and both get the same
        // signed value.
        if (progressListener != null) {
            progressListener.onProgressChanged(this, getValue());
        }
        if (clickListener != null) {
            clickListener.onProgressUpdate(this, getValue());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (progressListener != null) {
            progressListener.onStartTrackingTouch(this, getValue());
        }
        if (clickListener != null) {
            clickListener.onProgressStart(this, getValue());
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (progressListener != null) {
            progressListener.onStopTrackingTouch(this, getValue());
        }
        if (clickListener != null) {
            clickListener.onProgressStop(this, getValue());
        }
    }
}
