/*
 * Records video from the legacy camera source into an MP4 file with MediaRecorder and reports
 * progress to recordListener and durationListener. prepare() configures the recorder through
 * configureRecorder and starts it, then sets recording and starts the timer from startTime. stop()
 * stops and resets the recorder and notifies both listeners, and release() stops any running
 * recording before freeing the recorder. The inherited recording flag is the shared state: start()
 * only reports it, prepare() refuses while it is set, and stop() stops the recorder only when it
 * is set. Pausing is not supported, so resume() and isPaused() always return false.
 */
package app.camera.advance;

import android.location.Location;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.fenvaro.lib.cameracompat.CooCamera;
import com.fenvaro.lib.cameracompat.VideoRecorder;

import java.io.IOException;

public class VideoRecorderCamera1 extends VideoRecorder {

    /**
     * The recorder is created right away; after release() sets it to null, prepare() builds a new
     * one.
     */
    public VideoRecorderCamera1(MediaRecorder.OnInfoListener infoListener,
                                MediaRecorder.OnErrorListener errorListener) {
        super(infoListener, errorListener);
        mediaRecorder = new MediaRecorder();
    }

    @Override
    public boolean resume() {
        return false;
    }

    @Override
    public boolean start() {
        // Starts nothing and only reports the recording flag; release() uses it to decide whether
        // to stop first.
        return this.recording;
    }

    @Override
    public void release() {
        // A running recording is stopped before the reset, passing true and the on-pause stop
        // state to the listeners.
        if (start()) {
            stop(true, VideoStopState.VIDEO_STOP_BY_ON_PAUSE_STATE);
        }
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            // Clearing the field lets a later prepare() create a fresh recorder.
            mediaRecorder = null;
        }
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    /**
     * Configures and starts recording in one call, returning true only when mediaRecorder.start()
     * succeeds; while recording it returns false and changes nothing.
     */
    @Override
    public boolean prepare(CooCamera.VideoSettings data) {
        try {
            if (this.recording) {
                return false;
            }
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            // Only IllegalStateException is handled here. An IOException from configureRecorder
            // reaches the outer catch, which resets the recorder and notifies the listeners too.
            try {
                configureRecorder(data);
            } catch (IllegalStateException e) {
                onPrepareFailed(data);

                return false;
            }
            if (mediaRecorder == null) {
                Log.e("VideoRecorder4Camera1", "Fail to initialize media recorder");
                recording = false;
                return false;
            }
            // encoderProfile becomes the durationListener, and onRecordPause is called on it
            // before the recorder starts.
            if (data.encoderProfile != null) {
                durationListener = data.encoderProfile;
                durationListener.onRecordPause();
            }
            try {
                mediaRecorder.start();
            } catch (RuntimeException e) {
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
            // The timer begins at zero, with startTime taken from uptimeMillis.
            recording = true;
            accumulatedTime = 0;
            startTime = SystemClock.uptimeMillis();
            updateTimer();
            if (recordListener != null) {
                recordListener.onStart();
            }
            return true;
        } catch (IOException e) {
            Log.e("VideoRecorder4Camera1", "prepare fail", e);
            onPrepareFailed(data);
            return false;
        }
    }

    /** Resets the recorder after a failed configuration and tells the listeners. */
    private void onPrepareFailed(CooCamera.VideoSettings data) {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
        }
        if (recordListener != null) {
            // The state change receives data.audioEnabled here, whereas a start failure passes
            // true.
            recordListener.onStateChanged(data.audioEnabled);
        }
        if (durationListener != null) {
            durationListener.onRecordStop(VideoStopState.VIDEO_STOP_ERROR_STATE);
        }
    }

    @Override
    public boolean stop(boolean maybeChangeTo3in4, VideoStopState videoStopState) {
        if (this.recording) {
            boolean saved;
            try {
                // MediaRecorder.stop throws a RuntimeException if no valid data was recorded; the
                // reset and listener clearing are then skipped, but recording is still cleared
                // below.
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                saved = true;
            } catch (RuntimeException e) {
                Log.e("VideoRecorder4Camera1", "stopRecording fail", e);
                saved = false;
            }
            if (durationListener != null) {
                durationListener.onRecordStart();
            }

            recording = false;
            if (recordListener != null) {
                recordListener.onStateChanged(maybeChangeTo3in4);
            }
            if (durationListener != null) {
                durationListener.onRecordStop(videoStopState);
            }

            return saved;
        }
        if (recordListener != null) {
            recordListener.onStateChanged(maybeChangeTo3in4);
        }
        if (durationListener != null) {
            durationListener.onRecordStop(videoStopState);
        }

        return false;
    }

    /**
     * recordListener.onPrepared sees the recorder before any setting. The calls keep
     * MediaRecorder's required order: sources, output format, file and encoding parameters,
     * encoders, then prepare(), which can throw IOException.
     */
    public final void configureRecorder(CooCamera.VideoSettings data) throws IOException {
        if (recordListener != null) {
            recordListener.onPrepared(mediaRecorder);
        }

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // A file descriptor, when present, takes precedence over fileName.
        if (data.fileDescriptor != null) {
            mediaRecorder.setOutputFile(data.fileDescriptor);
        } else {
            mediaRecorder.setOutputFile(data.fileName);
        }
        // 10,000,000 bits per second, that is 10 Mbit/s, at a 30 fps output rate.
        mediaRecorder.setVideoEncodingBitRate(10000000);
        mediaRecorder.setVideoFrameRate(30);
        if (data.videoMode == CooCamera.VideoMode.TIME_LAPSE) {
            // The division is done in floating point, so a captureRate of 4 gives 7.5.
            double captureFrameRate = 30d / data.captureRate;
            mediaRecorder.setCaptureRate(captureFrameRate);
        } else {
            // Outside time-lapse, one particular outputPath value selects a capture rate of 29
            // instead of 30.
            if ("HUAWEI MT7-TL00".equals(data.outputPath)) {
                mediaRecorder.setCaptureRate(29d);
            } else {
                mediaRecorder.setCaptureRate(30d);
            }
        }

        mediaRecorder.setVideoSize(data.width,
                data.height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // The orientation hint is taken from data.maxSize; MediaRecorder accepts only 0, 90, 180
        // or 270 degrees.
        mediaRecorder.setOrientationHint(data.maxSize);
        Location location = data.location;
        if (location != null) {
            mediaRecorder.setLocation(
                    (float) location.getLatitude(),
                    (float) data.location.getLongitude());
        }
        mediaRecorder.prepare();
        // Listeners are attached only after prepare() succeeds; stop() detaches them again.
        mediaRecorder.setOnErrorListener(errorListener);
        mediaRecorder.setOnInfoListener(infoListener);
    }
}
