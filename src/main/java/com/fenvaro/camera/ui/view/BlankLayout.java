package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame layout that notifies a callback of every touch event dispatched to it.
 */
public class BlankLayout extends FrameLayout {

    /** Callback invoked whenever a touch event is dispatched to this layout. */
    public interface TouchCallback {
        void onTouch();
    }

    public BlankLayout(Context context) {
        super(context);
    }

    public BlankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchCallback touchCallback;

    /**
     * Sets a callback (nullable) invoked on touch.
     */
    public void setCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the event reaches any child, for every event of a gesture (down, each move,
        // up), so it can fire many times per touch.
        if (touchCallback != null) {
            touchCallback.onTouch();
        }
        // The return value is passed through unchanged, so the callback cannot consume or block
        // the event.
        return super.dispatchTouchEvent(ev);
    }
}
