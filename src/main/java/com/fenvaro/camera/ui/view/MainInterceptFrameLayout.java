/*
 * Frame layout that by default claims every touch from its children and restarts a five-minute
 * idle timer on each touch event. Timing runs through a main-looper handler holding the layout
 * weakly; when message 1 fires, onIdle goes to the registered callback if one is set.
 * setIsIntercept can switch interception off so children receive touches again, and the timer can
 * also be started or cancelled directly.
 */
package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Frame that can optionally intercept touches and runs an idle timer that every touch restarts.
 */
public class MainInterceptFrameLayout extends FrameLayout {

    public interface IdleCallback {
        /** Called when the idle timer expires due to no user interaction. */
        void onIdle();
    }

    public MainInterceptFrameLayout(Context context) {
        this(context, null);
    }

    public MainInterceptFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IdleCallback callback;
    /**
     * While true, onInterceptTouchEvent claims each gesture, so children stop receiving it and its
     * events go to this layout's onTouchEvent.
     */
    public boolean intercept = true;

    public final IdleHandler idleHandler = new IdleHandler(this);

    public void setCallback(IdleCallback callback) {
        this.callback = callback;
    }

    public static class IdleHandler extends Handler {
        public final WeakReference<MainInterceptFrameLayout> reference;

        public IdleHandler(MainInterceptFrameLayout owner) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainInterceptFrameLayout layout = reference.get();
            if (layout != null && msg.what == 1) {
                onIdleTimeout(layout);
            }
        }
    }

    public static void onIdleTimeout(MainInterceptFrameLayout layout) {
        layout.notifyIdle();
    }

    public final void notifyIdle() {
        if (callback != null) {
            callback.onIdle();
        }
    }

    /**
     * Queues an idle message 300000 ms out without clearing ones already pending, unlike the touch
     * path.
     */
    public void startIdleTimer() {
        if (idleHandler != null) {
            idleHandler.sendEmptyMessageDelayed(1, 5 * 60 * 1000L);
        }
    }

    public void cancelIdleTimer() {
        if (idleHandler != null) {
            idleHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before interception, so every touch restarts the timer whether or not children see
        // it: the old message is dropped and a new 300000 ms one is queued.
        idleHandler.removeCallbacksAndMessages(null);
        idleHandler.sendEmptyMessageDelayed(1, 5 * 60 * 1000L);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("MainFrameLayout", "onInterceptTouchEvent: " + intercept);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("MainFrameLayout", "onTouchEvent: ");
        return super.onTouchEvent(event);
    }

    public void setIsIntercept(boolean intercept) {
        Log.d("MainFrameLayout", "setIsIntercept: " + intercept);
        this.intercept = intercept;
    }
}
