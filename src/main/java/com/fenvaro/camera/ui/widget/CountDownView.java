/*
 * Counts down once per second in a text view and calls a listener at zero. start shows the first
 * value, and each showCount queues message 1 one second later. CountDownHandler then calls
 * showCount with one less, so the chain repeats until zero hides the view and fires the listener.
 * cancel and detaching stop the chain by removing the pending message.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.camera.RawIds;
import app.camera.ResourceIds;

import java.util.Locale;

public class CountDownView extends FrameLayout {
    /**
     * Created in onFinishInflate, so start and cancel need inflation to have happened first.
     */
    public CountDownHandler handler;
    public MediaPlayer beepPlayer;
    public TextView remainingSecondsView;
    public boolean playSound = false;
    public OnCountDownFinishedListener listener;
    public int remaining = 0;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static int getRemaining(CountDownView view) {
        return view.remaining;
    }

    private static void setRemaining(CountDownView view, int remaining) {
        // Goes through showCount, so a new value is displayed and then either schedules the next
        // tick or finishes.
        view.showCount(remaining);
    }

    public void cancel() {
        // Acts only while running. It stops the chain without calling the listener.
        if (remaining > 0) {
            remaining = 0;
            handler.removeMessages(1);
            setVisibility(View.INVISIBLE);
        }
    }

    public boolean isRunning() {
        return remaining > 0;
    }

    public final void showCount(int val) {
        // Example: start(3) shows 3, then 2, then 1 a second apart, then showCount(0) hides the
        // view and calls the listener, which must be set by then.
        remaining = val;
        if (val == 0) {
            setVisibility(View.INVISIBLE);
            listener.onCountDownFinished();
        } else {
            Locale l = getResources().getConfiguration().locale;
            String text = String.format(l, "%d", val);
            remainingSecondsView.setText(text);
            // Beeps only on 3, 2 and 1.
            if (playSound && val <= 3 && beepPlayer != null) {
                beepPlayer.start();
            }
            //发送通知显示下一个count
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public void start(int timeToCount, boolean playSound) {
        if (timeToCount <= 0) {
            return;
        }

        this.setVisibility(VISIBLE);
        this.playSound = playSound;
        // Removes any pending tick, so restarting does not run two chains.
        handler.removeMessages(1);
        showCount(timeToCount);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
        if (beepPlayer != null) {
            beepPlayer.stop();
            beepPlayer.release();
            beepPlayer = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        handler = new CountDownHandler();
        // The player and the text view are set up after the children are inflated.
        beepPlayer = MediaPlayer.create(getContext(), RawIds.count);
        remainingSecondsView = findViewById(ResourceIds.remaining_seconds);
    }

    public void setCountDownFinishedListener(OnCountDownFinishedListener listener) {
        this.listener = listener;
    }

    public interface OnCountDownFinishedListener {
        void onCountDownFinished();
    }

    public class CountDownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setRemaining(CountDownView.this, getRemaining(CountDownView.this) - 1);
            }
        }
    }
}
