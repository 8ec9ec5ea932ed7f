/*
 * Counts progress from 0 up to duration on the main looper, one step per interval milliseconds,
 * and reports each step and the end to a TimerListener. setTotalTime must run before resume or
 * scheduleTick. A run starts with resume followed by scheduleTick, which fires the first tick
 * after the remainder of the current interval.
 */
package app.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 定时器
 */
public class CountdownTimer {

    // 目标进度
    public final int duration;
    // 时间间隔
    public int interval;
    // 当前进度
    public int progress = 0;
    public final TimerHandler handler;
    public TimerListener listener;
    // 时间校准值
    public long progressOffset;

    /**
     * The argument is a number of steps, not a time.
     */
    public CountdownTimer(int progress) {
        this.duration = progress;
        handler = new TimerHandler(this);
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Mid-run the offset is reduced modulo interval: interval 300 and offset 1000 give 100, so
     * scheduleTick waits 200.
     */
    public void resume(long offset){
        if (progress <= 0 || progress >= duration){
            progressOffset = 0;
        }else {
            progressOffset = offset % interval;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void scheduleTick(){
        long delay = interval - progressOffset;
        handler.sendEmptyMessageDelayed(1, delay);
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setTotalTime(int total) {
        // Integer division: 3000 over 10 steps gives 300 ms.
        interval = total / duration;
    }

    public void pause() {
        if (listener != null) {
            listener.onPause();
            //清空所有消息, 但是通知UI恢复
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1);
        }
    }

    public interface TimerListener {

        void onFinish();
        void onPause();
        void setTimerProgress(int progress);

    }

    /**
     * Reports, then advances: duration 3 reports 0, 1 and 2 and finishes on the fourth tick.
     * Without a listener no further tick is scheduled.
     */
    public void handleTick() {
        if (progress == duration) {
            finish();
        } else if (listener != null) {
            listener.setTimerProgress(progress);
            progress++;
            handler.sendEmptyMessageDelayed(1, interval);
        }
    }

    public void finish() {
        handler.removeCallbacksAndMessages(null);
        progress = 0;
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Holds the timer weakly so queued ticks do not keep it alive.
     */
    public static class TimerHandler extends Handler {

        public final WeakReference<CountdownTimer> owner;

        public TimerHandler(CountdownTimer owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            CountdownTimer timer = owner.get();
            switch (msg.what) {
                case 1:
                    if (timer != null) {
                        timer.handleTick();
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
