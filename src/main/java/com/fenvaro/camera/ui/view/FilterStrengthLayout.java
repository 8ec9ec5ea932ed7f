package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the filter strength bar over the preview. While intercepting, touches that its children
 * leave unhandled end here instead of reaching the preview gestures below.
 */
public class FilterStrengthLayout extends FrameLayout {
    private boolean intercept;

    public FilterStrengthLayout(Context context) {
        this(context, null);
    }

    public FilterStrengthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return intercept || super.onTouchEvent(event);
    }
}
