/*
 * A ScrollView that can be told to stop intercepting touches or to ignore flings, and that reports
 * each scroll change plus a stop signal to one listener. The stop is found by polling: the first
 * scroll change while idle posts a check one second later to a main-looper handler, and each check
 * compares the current offset with the offset at the previous check. If it moved, another check is
 * scheduled; if it did not, onScrollStopped fires and the next scroll can start a new round. Once
 * the handler is released on detach or by releaseHandler, stop detection ends for good, because
 * nothing here creates it again.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

public class EditorScrollView extends ScrollView {

    public boolean canScroll;
    public boolean stopFling;
    /**
     * Latest vertical offset, written by onScrollChanged and read by the stop check.
     */
    public int scrollY = 0;
    /**
     * Offset seen at the previous stop check; it starts at 0, so the first check after any scroll
     * sees a change.
     */
    public int lastScrollY = 0;
    public OnScrollChangedListener onScrollChangedListener;
    /**
     * True when no stop check is pending; it makes sure only one polling round runs at a time.
     */
    public boolean startCheck;
    public boolean isNotified;
    public Handler handler;

    public EditorScrollView(Context context) {
        this(context, null);
    }

    public EditorScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        canScroll = true;
        stopFling = false;
        scrollY = 0;
        lastScrollY = 0;
        startCheck = true;
        handler = new ScrollHandler(this);
    }

    @Override
    public void fling(int velocityY) {
        // With stopFling set, a flung scroll halts at finger release instead of coasting.
        if (!stopFling) {
            super.fling(velocityY);
        }
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    /**
     * Clears pending checks and drops the handler; from then on onScrollChanged schedules no
     * checks, so onScrollStopped is no longer reported.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While scrolling is off, the view never takes touches away from its children.
        if (canScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollY = t;
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrolled(l, t, oldl, oldt);
        }
        // Scroll changes that come while a check is pending only update scrollY, so for example a
        // scroll at 0 ms gets checked at 1000 ms, and again at 2000 ms if it was still moving.
        if (handler != null && canScroll && startCheck) {
            startCheck = false;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }

    public void setCanScroll(boolean scroll) {
        canScroll = scroll;
    }

    public void setOnScrollChangedListener(
            OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public void setStopFling(boolean isStopFling) {
        stopFling = isStopFling;
    }

    public static class ScrollHandler extends Handler {
        public final WeakReference<EditorScrollView> viewRef;

        public ScrollHandler(EditorScrollView v) {
            // Bound to the main looper, so the checks run on the UI thread that also writes
            // scrollY.
            super(Looper.getMainLooper());
            // A weak reference lets a pending delayed message outlive a discarded view without
            // keeping it alive; the message is then ignored.
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            EditorScrollView v = viewRef.get();
            if (v == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    v.startCheck = false;
                    if (v.scrollY != v.lastScrollY) {
                        v.lastScrollY = v.scrollY;
                        if (v.handler != null) {
                            v.handler.removeMessages(1);
                            v.handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } else {
                        // The offset did not change during the last second, so polling stops; the
                        // listener is told only while the handler still exists, after any queued
                        // messages are removed.
                        v.startCheck = true;
                        if (v.onScrollChangedListener != null && v.handler != null) {
                            v.handler.removeCallbacksAndMessages(null);
                            v.onScrollChangedListener.onScrollStopped();
                        }
                    }
                    break;
                case 2:
                    // Reports a stop at once, without comparing offsets, and clears isNotified.
                    if (v.onScrollChangedListener != null && v.handler != null) {
                        v.isNotified = false;
                        v.handler.removeCallbacksAndMessages(null);
                        v.onScrollChangedListener.onScrollStopped();
                    }
                    break;
            }
        }
    }

    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);

        void onScrollStopped();
    }
}
