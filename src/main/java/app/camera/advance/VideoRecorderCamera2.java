/*
 * Records video from a Surface source and audio from the microphone into an MP4 file with
 * MediaRecorder, and adds pausing on API 24 and up. prepare() resets, configures and starts the
 * recorder, then asks recordListener.onPrepared whether to go on; only a true answer starts the
 * timer, otherwise the recording is stopped and reset. resume() pauses an active recording and
 * adds the elapsed time to accumulatedTime, while isPaused() resumes a paused one and restarts
 * startTime. The recording and paused flags are shared across these methods: stop() clears both,
 * and release() stops a running recording before freeing the recorder.
 */
package app.camera.advance;

import android.location.Location;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.fenvaro.lib.cameracompat.CooCamera;
import com.fenvaro.lib.cameracompat.VideoRecorder;
import camera.util.ApiLevels;

import java.io.IOException;

public class VideoRecorderCamera2 extends VideoRecorder {

    public VideoRecorderCamera2(MediaRecorder.OnInfoListener infoListener,
                                MediaRecorder.OnErrorListener errorListener) {
        super(infoListener, errorListener);

        // A construction failure is only printed and leaves mediaRecorder null; prepare() then
        // creates one on demand.
        try {
            mediaRecorder = new MediaRecorder();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean start() {
        // Starts nothing and only reports the recording flag, which release() checks.
        return this.recording;
    }

    @Override
    public boolean resume() {
        Log.v("VideoRecorder4Camera2", "pauseVideoRecording");
        // MediaRecorder.pause() needs API 24. Without hasNougat, when not recording, or when
        // already paused, nothing changes and false is returned.
        if (!ApiLevels.hasNougat || !recording || paused) {
            return false;
        }
        paused = true;
        // The running segment is added before pausing; with startTime 1000 and a current uptime of
        // 4000, 3000 ms are added.
        accumulatedTime += SystemClock.uptimeMillis() - startTime;
        mediaRecorder.pause();
        return true;
    }

    @Override
    public void release() {
        // A running recording is stopped before the reset, passing true and the on-pause stop
        // state.
        if (start()) {
            stop(true, VideoStopState.VIDEO_STOP_BY_ON_PAUSE_STATE);
        }
        if (mediaRecorder != null) {
            mediaRecorder.reset(); // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
        }
    }

    @Override
    public boolean isPaused() {
        // Resumes a paused recording on API 24 and up and returns true; otherwise it changes
        // nothing and returns false.
        if (!ApiLevels.hasNougat || !paused) {
            return false;
        }
        paused = false;
        // accumulatedTime is left as resume() set it, and only the new segment's start is taken.
        startTime = SystemClock.uptimeMillis();
        updateTimer();
        mediaRecorder.resume();
        return true;
    }

    @Override
    public boolean prepare(CooCamera.VideoSettings data) {
        boolean started = false;
        // IllegalStateException and IOException from configuration are logged below, the recorder
        // is reset, the record listener is notified and false is returned.
        try {
            // While already recording, only the listener check below runs and false is returned
            if (!this.recording) {
                if (mediaRecorder == null) {
                    mediaRecorder = new MediaRecorder();
                }
                // Resetting returns the recorder to its initial state, so configureRecorder can
                // apply its settings in order even after an earlier failed attempt.
                mediaRecorder.reset();

                configureRecorder(data);

                if (mediaRecorder == null) {
                    Log.e("VideoRecorder4Camera2", "Fail to initialize media recorder");
                    recording = false;
                    return false;
                }
                // encoderProfile becomes the durationListener, and onRecordPause is called before
                // start.
                if (data.encoderProfile != null) {
                    durationListener = data.encoderProfile;
                    durationListener.onRecordPause();
                }

                try {
                    mediaRecorder.start();
                } catch (RuntimeException e) {
                    Log.e("VideoRecorder4Camera2", "startRecording failed");
                    mediaRecorder.reset();
                    if (durationListener != null) {
                        durationListener.onRecordStart();
                    }

                    if (recordListener != null) {
                        recordListener.onStateChanged(true);
                    }
                    if (durationListener != null) {
                        durationListener.onRecordStop(VideoStopState.VIDEO_STOP_ERROR_STATE);
                    }
                    return false;
                }
                recording = true;
                started = true;
            }
            // onPrepared runs after start and decides whether recording continues; only then does
            // the timer begin at zero. If a recording was already running, a true answer restarts
            // the timer but false is returned.
            if (recordListener != null && recordListener.onPrepared(mediaRecorder)) {
                recordListener.onStart();
                accumulatedTime = 0;
                startTime = SystemClock.uptimeMillis();
                updateTimer();
                return started;
            }

            // With no recordListener or a false answer, the recording is stopped; a stop failure
            // is only logged, and the reset always follows.
            Log.e("VideoRecorder4Camera2", "startRecording failed by Recorder Prepare failed!");
            recording = false;
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e("VideoRecorder4Camera2", "stopRecording fail", e);
            }
            mediaRecorder.reset();

            if (durationListener != null) {
                durationListener.onRecordStart();
            }
            if (recordListener != null) {
                recordListener.onStateChanged(true);
            }
            if (durationListener != null) {
                durationListener.onRecordStop(VideoStopState.VIDEO_STOP_ERROR_STATE);
            }
        } catch (IllegalStateException e) {
            onPrepareFailed(e);
        } catch (IOException e) {
            onPrepareFailed(e);
        }
        return false;
    }

    /**
     * Always passes true to onStateChanged and does not notify durationListener, unlike the
     * VideoRecorderCamera1 version.
     */
    private void onPrepareFailed(Exception e) {
        Log.e("VideoRecorder4Camera2", "prepare failed", e);
        recording = false;
        if (mediaRecorder != null) {
            mediaRecorder.reset();
        }
        if (recordListener != null) {
            recordListener.onStateChanged(true);
        }
    }

    @Override
    public boolean stop(boolean maybeChangeTo3in4, VideoStopState videoStopState) {
        // recording is cleared before the native stop, so a failure still leaves the flag off.
        // When not recording, no listener is called and false is returned.
        if (this.recording) {
            boolean saved;
            this.recording = false;

            try {
                if (recordListener != null) {
                    recordListener.onPause();
                }
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                // Clearing paused keeps isPaused() from resuming a stopped recorder.
                paused = false;
                mediaRecorder.stop();
                mediaRecorder.reset();
                saved = true;
            } catch (RuntimeException e) {
                Log.e("VideoRecorder4Camera2", "stopRecording fail", e);
                saved = false;
            }

            if (durationListener != null) {
                durationListener.onRecordStart();
            }

            if (recordListener != null) {
                recordListener.onStateChanged(maybeChangeTo3in4);
            }
            if (durationListener != null) {
                durationListener.onRecordStop(videoStopState);
            }

            return saved;
        }

        return false;
    }

    /**
     * The video source is the recorder's input Surface, which MediaRecorder provides after
     * prepare(). The setters follow MediaRecorder's required order, and prepare() can throw
     * IOException.
     */
    public final void configureRecorder(CooCamera.VideoSettings data) throws IOException {
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        if (data.fileDescriptor != null) {
            mediaRecorder.setOutputFile(data.fileDescriptor);
        } else {
            mediaRecorder.setOutputFile(data.fileName);
        }
        mediaRecorder.setVideoEncodingBitRate(10000000);
        mediaRecorder.setVideoFrameRate(30);
        if (data.videoMode == CooCamera.VideoMode.TIME_LAPSE) {
            // The division is done in floating point, so a captureRate of 4 gives 7.5.
            double captureFrameRate = 30d / data.captureRate;
            mediaRecorder.setCaptureRate(captureFrameRate);
        } else {
            // Outside time-lapse, the capture rate equals the 30 fps output rate.
            mediaRecorder.setCaptureRate(30d);
        }

        mediaRecorder.setVideoSize(data.width,
                data.height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // The orientation hint is taken from data.maxSize; only 0, 90, 180 or 270 degrees are
        // accepted.
        mediaRecorder.setOrientationHint(data.maxSize);
        Location location = data.location;
        if (location != null) {
            mediaRecorder.setLocation(
                    (float) location.getLatitude(),
                    (float) data.location.getLongitude());
        }
        mediaRecorder.prepare();
        // Listeners are attached only after a successful prepare(); stop() removes them.
        mediaRecorder.setOnErrorListener(errorListener);
        mediaRecorder.setOnInfoListener(infoListener);
    }
}
