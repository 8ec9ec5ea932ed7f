package com.fenvaro.lib.cameracompat;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

// Abstract base class for video recording.
public abstract class VideoRecorder {

    // Listener for recording events.
    public RecordListener recordListener;
    // UI callback for updating the recording timer display.
    public DurationListener durationListener;
    // The underlying MediaRecorder.
    public MediaRecorder mediaRecorder;
    // Listeners for MediaRecorder info and error events.
    public MediaRecorder.OnInfoListener infoListener;
    public MediaRecorder.OnErrorListener errorListener;
    public Handler handler;
    // Uptime when the current recording segment started.
    public long startTime;
    // Recording time accumulated before the current segment.
    public long accumulatedTime;
    /**
     * updateTimer only ticks while recording is true and paused is false.
     */
    public boolean recording = false;
    public boolean paused = false;

    public abstract boolean start();
    // Prepares the video recorder for the given video settings.
    public abstract boolean prepare(CooCamera.VideoSettings settings);
    public abstract boolean resume();
    // Stops the current recording for the given reason.
    public abstract boolean stop(boolean forRestarting, VideoStopState state);
    public abstract void release();
    public abstract boolean isPaused();

    // Reasons why video recording may have stopped:
    public enum VideoStopState {
        VIDEO_STOP_ERROR_STATE,           // A recording error occurred
        VIDEO_STOP_MAX_DURATION_STATE,    // Reached maximum recording duration
        VIDEO_STOP_MAX_FILE_SIZE_STATE,   // Reached maximum file size limit
        VIDEO_STOP_BY_SHUTTER_STATE,      // Stopped by the shutter
        VIDEO_STOP_BY_FOCUS_CHANGE_STATE, // Stopped by a focus change
        VIDEO_STOP_BY_ON_PAUSE_STATE      // Stopped because of onPause
    }

    // MediaRecorder lifecycle callbacks.
    public interface RecordListener {
        void onStateChanged(boolean started);
        boolean onPrepared(MediaRecorder recorder);
        void onStart();
        void onPause();
    }

    // Timer listener for updating the UI recording duration display.
    public interface DurationListener {
        void onRecordStart();
        void onTick(long videoTimeMillis);
        void onRecordPause();
        void onRecordStop(VideoStopState state);
    }

    // Constructs a VideoRecorder with the given MediaRecorder listeners.
    // Creates an internal Handler for the periodic timer.
    public VideoRecorder(MediaRecorder.OnInfoListener infoListener, MediaRecorder.OnErrorListener errorListener) {
        this.infoListener = infoListener;
        this.errorListener = errorListener;
        // The timer handler runs on the main looper, so onTick reaches the duration listener on
        // the main thread.
        handler = new TimerHandler();
    }

    // Handler for the periodic recording timer tick.
    // Uses a repeating delayed message chain (handler.sendEmptyMessageDelayed) to schedule
    // the next tick at the next full second of recording time.
    public class TimerHandler extends Handler {
        public TimerHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message m) {
            // 5 is the only message code this handler acts on; updateTimer posts the same code to
            // schedule the next tick.
            if (m.what == 5) {
                updateTimer();
            }
        }
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    // Calculates the elapsed recording time (accumulated + current segment).
    // Calls the duration listener callback to update the UI, then schedules
    // the next tick at the next full second.
    public void updateTimer() {
        // Returning without posting ends the tick chain. It does not restart by itself after a
        // stop or pause; the next tick must be posted again.
        if (!recording) {
            return;
        }
        if (paused) {
            return;
        }
        // startTime must come from the same uptime clock. Example: startTime 10000, uptime 12350
        // and accumulatedTime 4000 give 6350 ms recorded.
        long now = SystemClock.uptimeMillis() - startTime + accumulatedTime;
        if (durationListener != null) {
            durationListener.onTick(now);
        }
        // The delay is always between 1 and 1000 ms. For 6350 ms it is 650, so the next tick lands
        // at 7000 ms.
        long tillNextSec = 1000 - (now % 1000);
        handler.sendEmptyMessageDelayed(5, tillNextSec);
    }
}
