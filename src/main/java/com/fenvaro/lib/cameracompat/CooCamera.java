/*
 * Runs one shared camera instance that connects an Android lifecycle owner and a preview host to a
 * camera controller. Events from the owner drive setup on create, setup or open on resume, pause
 * and release on pause, and teardown on destroy. Controller callbacks build a PreviewSizeProvider
 * session once the camera is configured and set the display rotation when preview is ready.
 * Results reach the host through a main-thread handler that uses numeric message codes. Two
 * single-permit semaphores coordinate work across threads: one waits for the preview surface, and
 * the other allows one preview start at a time. The expected order is attach, then the owner's
 * create and resume events, then startPreview after configuration, then capture or recording.
 */
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.camera.advance.core.CameraFactory;
import app.camera.advance.CameraParameters;
import app.camera.advance.CameraProxy;
import app.camera.advance.CameraSize;
import app.camera.advance.core.CrashHandler;
import app.camera.advance.PreviewSizeProvider;
import app.camera.advance.VideoRecorderCamera1;
import app.camera.advance.VideoRecorderCamera2;
import camera.util.CameraUtils;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Taps on the preview arrive through onTap and go to the current session. All camera state lives
 * on the single shared instance, not on separate objects.
 */
public class CooCamera implements PreviewGestures.TapListener {

    private static final String TAG = "CooCamera";

    /**
     * Delivers camera events to the host on the main thread.
     */
    public static class MessageHandler extends Handler {
        /**
         * This is a weak reference, so queued messages do not keep the host alive, and messages
         * are dropped once the host is collected. setHost must run before the first message,
         * because handleMessage dereferences this field without a null check.
         */
        public WeakReference<PreviewHost> hostRef;
        public MessageHandler() {
            // The handler is bound to the main looper, so host callbacks run on the UI thread
            // whichever camera or worker thread posted the message.
            super(Looper.getMainLooper());
        }

        public void setHost(PreviewHost host) {
            hostRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            PreviewHost host = hostRef.get();
            if (host != null) {
                int state = message.arg1;
                // Codes sent by this class: 1 camera configured, 2 preview ready, 3 preview
                // tapped, 4 focus or shutter begin, 5 controls enabled, 6 preview mirror, 257
                // error. The meaning of arg1 depends on the code.
                switch (message.what) {
                    // Code 1 comes from onCameraConfigured with the camera id in arg1, and that id
                    // is handed to onFocusStarted.
                    case 1:
                        host.onFocusStarted(state);
                        break;
                    // Code 2 comes from onPreviewReady. The host is marked as capturing before it
                    // receives the camera id.
                    case 2:
                        host.setCapturing(true);
                        host.onPhotoCaptured(state);
                        break;
                    case 3:
                        host.onPreviewClicked();
                        break;
                    case 4:
                        // Both senders of code 4 put the mirrored flag in arg1, so the message is
                        // forwarded only when mirrored is false. arg2 then becomes the boolean
                        // argument.
                        if (state == 0) {
                            host.onVideoStateChanged(message.arg2 == 1);
                            break;
                        }
                        break;
                    case 5:
                        // An arg1 of 0 enables the controls, and any other value disables them.
                        host.setControlsEnabled(state == 0);
                        break;
                    case 6:
                        // An arg1 of 0 means mirror on. capturePhoto's snapshot path sends 1, so
                        // the host turns mirroring off before a snapshot, and onShutterEnd sends 0
                        // to turn it back on.
                        host.setPreviewMirror(state == 0);
                        break;
                    case 257:
                        // From errorListener, arg2 holds the controller's error code.
                        // onCameraFailed leaves arg2 at the obtained message's default of 0.
                        host.onCameraError(state, message.arg2);
                        break;
                }
            }
        }
    }

    /**
     * These are the callbacks and data sources the host supplies. Each fill method receives a
     * settings object to populate before this class reads it. The get methods are polled during
     * setup, resume, preview start and rotation calculation.
     */
    public interface PreviewHost {
        void attachCamera(CooCamera camera);

        void prepareVideoRecording(VideoSettings settings);

        void setControlsEnabled(boolean enabled);

        void onCameraError(int cameraId, int errorCode);

        int getCameraId();

        void onVideoStateChanged(boolean isRecording);

        void onPreviewClicked();

        Context getContext();

        Rect getDisplayRect();

        SurfaceTexture getPreviewTexture();

        int getSensorOrientation();

        PreviewSizeProvider.Config getPreviewConfig();

        void onPreviewIdle();

        void onPhotoCaptured(int cameraId);

        void setCapturing(boolean capturing);

        void setPreviewMirror(boolean mirror);

        void onFocusStarted(int result);

        void fillCaptureParams(CaptureParams params);

        void onPictureData(byte[] data, int cameraId);

        void fillPreviewSettings(PreviewSettings settings);

        void onVideoFrame(byte[] data, int cameraId);

        void fillSizeSettings(SizeSettings settings);
    }

    public enum CameraMode {
        PHOTO,
        VIDEO
    }

    /**
     * The host fills this inside capturePhoto. jpegQuality stays at 80 unless the host changes it,
     * and pictureSize and location are applied only when they are non-null.
     */
    public static class CaptureParams {
        public Location location;
        public int orientation;
        public byte jpegQuality = 80;
        public CameraSize pictureSize;
    }

    /**
     * A new instance is created for every startPhotoPreview call. If either value of the preview
     * pair or the picture pair is zero or negative, that pair falls back to 1280x720 there.
     */
    public static class PreviewSettings {
        public boolean autoFocus = true;
        public int jpegRotation;
        public CameraProxy.CameraSettingListener filter = null;
        public int pictureWidth;
        public int pictureHeight;
        public int previewWidth;
        public int previewHeight;
    }

    /**
     * This is an inner class, so instances belong to a CooCamera. startVideoPreview creates one on
     * first use, reuses it afterwards, and copies its values into VideoSettings after the host
     * fills it.
     */
    public class SizeSettings {
        public int previewWidth = 1280;
        public int previewHeight = 720;
        public int pictureWidth = 1280;
        public int pictureHeight = 1280;
        public boolean autoRotate = true;
    }

    /**
     * startVideoPreview creates this on its first run. startVideoRecording throws if it is still
     * null. audioEnabled is read every time a recording is stopped.
     */
    public class VideoSettings {
        public int width;
        public int height;
        public int frameRate;
        public int bitRate;
        public int captureRate = 1;
        public boolean audioEnabled = false;
        public Location location;
        public String outputPath;
        public String fileName;
        public FileDescriptor fileDescriptor;
        public int maxSize;
        public VideoRecorder.DurationListener encoderProfile;
        public VideoMode videoMode;
    }

    public enum Mirror {
        NONE,
        HORIZONTAL,
        VERTICAL
    }

    public enum VideoMode {
        NORMAL, TIME_LAPSE
    }

    /**
     * setupCamera resolves this from AUTO, and it decides which VideoRecorder implementation is
     * built and whether restartPreview can take the switching path.
     */
    public CameraApi cameraApi;
    /**
     * setupCamera creates this once and destroyInternal clears it. getCameraParameters,
     * getCameraCount, isRecording's recorder, releaseCameraResources and computeRotation call it
     * without a null check, so they must run only while a controller exists.
     */
    public CameraProxy cameraController;
    /**
     * Single permit, held while the preview surface is not ready.
     * updatePreviewSurfaceReadyState(false) takes it and a ready transition returns it.
     * waitForPreviewSurface uses it only as a gate.
     */
    public final Semaphore surfaceSemaphore = new Semaphore(1);
    /**
     * The lock guards controller and session use across the preview start worker threads, the
     * controller callbacks and lifecycle teardown.
     */
    public final Object lock = new Object();
    /**
     * Single permit that allows one preview start in flight. startPreview takes it, and it is
     * returned by onPreviewReady, by a failed start, or by releaseCameraResources.
     */
    public final Semaphore cameraSemaphore = new Semaphore(1);
    /**
     * onCameraConfigured rebuilds this every time. It stays null until the first configuration,
     * which is why the callbacks and the public methods check it first.
     */
    public PreviewSizeProvider session;
    /**
     * This is passed to controller.open. It carries the flow from open to configured to session
     * setup, and it retries when opening fails.
     */
    public final CameraProxy.CameraStateCallback cameraStateListener = new CameraProxy.CameraStateCallback() {
        @Override
        public void onCameraOpened(int cameraId) {
            // restartCamera, stopPreview or error code 4 sets restarting. The reopen it requests
            // is carried out when the previous open reports back, and only if the owner is still
            // resumed.
            if (restarting && Lifecycle.Event.ON_RESUME == lastLifecycleEvent) {
                openCamera();
            }
            restarting = false;
        }

        @Override
        public void onCameraConfigured(int cameraId) {
            // A successful configuration resets the retry count that onCameraFailed uses.
            restartCount = 0;
            synchronized (lock) {
                // Lifecycle events compare by enum order. ON_PAUSE, ON_STOP and ON_DESTROY come
                // after ON_RESUME, meaning the owner left the resumed state while the camera was
                // opening, so the camera is released instead of configured. A null event means no
                // event has been seen yet.
                if (lastLifecycleEvent == null || Lifecycle.Event.ON_RESUME.compareTo(lastLifecycleEvent) < 0) {
                    releaseCameraResources();
                    return;
                }
                if (cameraController != null) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = cameraId;
                    message.sendToTarget();
                    int supportedHeight = cameraController.getSupportedHeight(cameraId);
                    PreviewSizeProvider.Config config = host.getPreviewConfig();
                    session = new PreviewSizeProvider(config, sessionListener);
                    session.setFlipped(supportedHeight == 1);
                    session.applyCapabilities(getCapabilities());
                    // The new session becomes the controller's configuration, and its later
                    // callbacks arrive through sessionListener.
                    cameraController.applyConfig(session);
                }
            }
        }

        @Override
        public void onCameraFailed(int cameraId, String errorMessage) {
            // Gives up after five consecutive reopen attempts.
            int i = restartCount;
            // The first five failures in a row find restartCount at 0 through 4 and retry, which
            // leaves the count at 5. The sixth failure sends error 257 and resets the count to 0,
            // so a later failure starts a new round of retries.
            if (i >= 5) {
                Log.e(TAG, "Has restarted the camera 5 times, I have no way to deal with it.");
                Message message = handler.obtainMessage();
                message.what = 257;
                message.arg1 = cameraId;
                message.sendToTarget();
                restartCount = 0;
                return;
            }
            // A retry happens only while the owner has not gone past ON_RESUME. The host is
            // re-attached only if init succeeds, but the open and the count increment happen
            // either way.
            if (lastLifecycleEvent == null || Lifecycle.Event.ON_RESUME.compareTo(lastLifecycleEvent) >= 0) {
                Context context = host.getContext();
                if (cameraController.init(context)) {
                    host.attachCamera(getInstance());
                }
                openCamera();
                restartCount++;
            }
        }
    };
    public int restartCount = 0;
    public PreviewHost host;
    /**
     * This becomes true only when controller.init succeeds in setupCamera. It decides whether
     * resume opens directly and whether pause tears down.
     */
    public boolean previewReady = false;
    /**
     * This holds the latest event from the owner. The start and configure paths refuse to go on
     * once this is past ON_RESUME or while it is null.
     */
    public Lifecycle.Event lastLifecycleEvent;
    /**
     * startPreview and restartPreview set this on the caller's thread before their worker reads
     * it. It selects the start path and the rotation variant read from the session.
     */
    public CameraMode cameraMode = CameraMode.PHOTO;
    public final CameraProxy.PreviewReadyCallback photoCaptureListener = new CameraProxy.PreviewReadyCallback() {
        @Override
        public void onPreviewReady(int cameraId) {
            // Returns the permit taken by startPreview before anything else, so a following start
            // is not blocked if the rest of this callback fails.
            cameraSemaphore.release();
            synchronized (lock) {
                if (cameraController != null) {
                    // The session refreshes its state from the host's display rect and the
                    // computed camera rotation before the display rotation parameter is read back
                    // from it.
                    session.updateRotationOf(host.getDisplayRect());
                    int rotation = computeRotation(cameraId);
                    session.setRotation(rotation);
                    session.updatePreview();
                    CameraParameters parameters = cameraController.getParameters();
                    if (parameters != null) {
                        // In video mode the session's video rotation variant is used. The
                        // parameters are skipped when the controller returns none, but the host is
                        // still told that preview is ready.
                        parameters.setDisplayRotation(session.getRotation(cameraMode == CameraMode.VIDEO));
                        cameraController.applyParameters(parameters, true);
                    }
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.arg1 = cameraId;
                    message.sendToTarget();
                }
            }
        }
    };
    /**
     * This starts as true while the surfaceSemaphore permit is free, and
     * updatePreviewSurfaceReadyState keeps the two in step.
     */
    public boolean previewSurfaceReady = true;
    /**
     * restartCamera, stopPreview and error code 4 set this. The next onCameraOpened clears it,
     * reopening first if the owner is resumed.
     */
    public boolean restarting = false;
    public final CameraProxy.ErrorCallback errorListener = new CameraProxy.ErrorCallback() {
        @Override
        public void onError(int what, int cameraId) {
            Log.e(TAG, "Camera:" + cameraId + ",onError:" + what);
            // Only error code 4 marks a restart, so the next onCameraOpened reopens the camera.
            // Every other code is reported without a reopen.
            if (4 == what) {
                restarting = true;
            }
            // Stopping the session keeps it from driving the controller after the error. The error
            // then reaches the host as code 257 with the code in arg2.
            if (session != null) {
                session.stop();
            }
            Message message = handler.obtainMessage();
            message.what = 257;
            message.arg1 = cameraId;
            message.arg2 = what;
            message.sendToTarget();
        }
    };
    public LifecycleOwner owner;
    public MessageHandler handler;
    /**
     * The session built in onCameraConfigured calls these methods, so session is non-null when
     * they run unless teardown has happened since.
     */
    public final PreviewSizeProvider.Callback sessionListener = new PreviewSizeProvider.Callback() {
        @Override
        public void onSettingsChanged() {
            // Location and filter are reapplied only when the session enables them. Zoom goes back
            // to 0 on every settings change.
            CameraParameters parameters = cameraController.getParameters();
            if (parameters != null) {
                if (session.isLocationEnabled()) {
                    parameters.setLocation(session.getLocation());
                }
                if (session.isFilterEnabled()) {
                    parameters.setEffect(session.getFilter());
                }
                parameters.setDisplayRotation(session.getRotation(cameraMode == CameraMode.VIDEO));
                parameters.setZoom(0);
                cameraController.applyParameters(parameters, true);
            }
        }

        @Override
        public void onPreviewPause() {
        }

        @Override
        public void onPreviewStop() {
        }

        @Override
        public void onSettingsApplied() {
            // The updated session configuration is pushed to the controller only while both the
            // controller and the session exist.
            if (cameraController != null && session != null) {
                cameraController.updateConfig(session);
            }
        }

        @Override
        public boolean onCaptureRequested() {
            // A capture requested by the session goes through the same capturePhoto path that an
            // app call uses.
            return capturePhoto();
        }

        @Override
        public void onPreviewStart() {
            // The session's preview start is reported as code 3, which the host receives as
            // onPreviewClicked.
            Message message = handler.obtainMessage();
            message.what = 3;
            message.sendToTarget();
        }

        @Override
        public void onPreviewRestore() {
            // Preview is restored with the photo rotation variant and zoom 0. If the controller
            // returns no parameters, preview still restarts without them.
            if (cameraController != null) {
                CameraParameters parameters = cameraController.getParameters();
                if (parameters != null) {
                    parameters.setDisplayRotation(session.getRotation(false));
                    parameters.setZoom(0);
                    cameraController.applyParameters(parameters, true);
                }
                cameraController.startPreview();
            }
        }
    };
    /**
     * applyMirror sets this and the next field. Both go to controller.capture, and mirrored is
     * also sent as arg1 in focus and shutter messages.
     */
    public Mirror mirror;
    public boolean mirrored;
    /**
     * arg1 carries mirrored and arg2 carries whether focus succeeded, so with mirrored false a
     * successful focus reaches the host as onVideoStateChanged(true).
     */
    public final CameraProxy.FocusCallback focusListener = new CameraProxy.FocusCallback() {
        @Override
        public void onFocus(int result, boolean focused) {
            Message message = handler.obtainMessage();
            message.what = 4;
            message.arg1 = mirrored ? 1 : 0;
            message.arg2 = focused ? 1 : 0;
            message.sendToTarget();
        }
    };
    /**
     * setupCamera builds this for the resolved API with the two listeners below, and rebuilds it
     * on every setup. destroyInternal releases it and sets it to null.
     */
    public VideoRecorder videoRecorder;
    /**
     * The controls that capturePhoto disabled in its non-snapshot path are enabled again before
     * the JPEG data goes to the host.
     */
    public final CameraProxy.PictureCallback pictureListener = new CameraProxy.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, int cameraId) {
            if (host != null) {
                host.setControlsEnabled(true);
                host.onPictureData(data, cameraId);
            }
        }
    };
    /**
     * This is installed only when startPhotoPreview is called with useCallback set to true, and it
     * is cleared otherwise.
     */
    public final CameraProxy.VideoFrameCallback previewFrameListener = new CameraProxy.VideoFrameCallback() {
        @Override
        public void onVideoFrame(byte[] data, int width, int height) {
            if (host != null) {
                host.onVideoFrame(data, width);
            }
        }
    };
    public final MediaRecorder.OnErrorListener recorderErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mediaRecorder, int what, int extra) {
            // The recording is stopped with the error state only when the recorder reports true,
            // using the audio flag from videoSettings.
            if (videoRecorder != null && videoRecorder.start()) {
                videoRecorder.stop(videoSettings.audioEnabled, VideoRecorder.VideoStopState.VIDEO_STOP_ERROR_STATE);
            }
        }
    };
    public final MediaRecorder.OnInfoListener recorderInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
            // 800: max duration reached, 801: max file size reached
            if (what == 800 || what == 801) {
                // Info code 800 maps to the duration stop state and 801 to the file size state.
                // Every other info code is ignored.
                VideoRecorder.VideoStopState stopState = what == 800 ? VideoRecorder.VideoStopState.VIDEO_STOP_MAX_DURATION_STATE : VideoRecorder.VideoStopState.VIDEO_STOP_MAX_FILE_SIZE_STATE;
                if (videoRecorder != null && videoRecorder.start()) {
                    videoRecorder.stop(videoSettings.audioEnabled, stopState);
                }
            }
        }
    };
    public SizeSettings sizeSettings;
    public VideoSettings videoSettings;
    /**
     * When this is true, capturePhoto takes a snapshot through shutterListener instead of a full
     * capture, and it does not disable the host's controls.
     */
    public boolean snapshotPending = false;
    /**
     * Shutter begin sends code 4 the same way the focus callback does. Shutter end sends code 6
     * with arg1 0, which undoes the code 6 with arg1 1 that capturePhoto sent before the snapshot.
     */
    public final CameraProxy.ShutterCallback shutterListener = new CameraProxy.ShutterCallback() {
        @Override
        public void onShutterBegin(int cameraId, boolean mediaRecorderPausedAndRestartWhenPictureTaken) {
            Message message = handler.obtainMessage();
            message.what = 4;
            message.arg1 = mirrored ? 1 : 0;
            message.arg2 = mediaRecorderPausedAndRestartWhenPictureTaken ? 1 : 0;
            message.sendToTarget();
        }

        @Override
        public void onShutterEnd() {
            Message message = handler.obtainMessage();
            message.what = 6;
            message.arg1 = 0;
            message.sendToTarget();
        }

        @Override
        public void onPhotoData(byte[] data, int cameraId) {
            if (host != null) {
                // Snapshot data goes to the host without enabling the controls again, because the
                // snapshot path never disabled them.
                host.onPictureData(data, cameraId);
            }
        }
    };

    /**
     * This is the single process-wide instance. attach or getOrCreateInstance creates it and
     * destroyInternal clears it, after which the next attach builds a fresh object.
     */
    public static CooCamera instance;

    /**
     * This returns null before the first attach and after destroy.
     */
    public static CooCamera getInstance() {
        return instance;
    }

    /**
     * attach binds the host and owner and then observes the owner's lifecycle. Adding an observer
     * to an owner that is already resumed replays ON_CREATE, ON_START and ON_RESUME at once, so
     * setup and open can run inside this call. A second attach replaces the host and owner, and
     * events from the old owner are then ignored by the owner check.
     */
    public static void attach(LifecycleOwner owner, PreviewHost host) {
        CooCamera camera = getOrCreateInstance();
        camera.host = host;
        camera.owner = owner;
        owner.getLifecycle().addObserver(camera.observer);
    }

    /**
     * The shared instance is created lazily on the first call and returned as is afterwards.
     */
    public static CooCamera getOrCreateInstance() {
        if (instance == null) {
            instance = new CooCamera();
        }
        return instance;
    }

    /**
     * ON_ANY delivers every event. Only events from the current owner are recorded and acted on.
     */
    public final LifecycleObserver observer = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        public void onStateChanged(LifecycleOwner helper, Lifecycle.Event event) {
            if (helper == owner) {
                lastLifecycleEvent = event;
                switch (event) {
                    case ON_CREATE:
                        setupCamera();
                        break;
                    case ON_RESUME:
                        // A missing texture at resume takes the surface permit, so later preview
                        // starts wait in waitForPreviewSurface until the host reports the surface
                        // as ready.
                        if (host.getPreviewTexture() == null) {
                            Log.w(TAG, "onResume updatePreviewSurfaceReadyState(false)");
                            updatePreviewSurfaceReadyState(false);
                        }
                        // If setup already succeeded, only the permission is checked again before
                        // opening. Otherwise setup is retried, and a failure reaches the host as
                        // error 5 for camera 0.
                        if (previewReady) {
                            Context context = host.getContext();
                            if (hasCameraPermission(context)) {
                                openCamera();
                            } else {
                                host.onPreviewIdle();
                            }
                        } else {
                            setupCamera();
                            if (previewReady) {
                                openCamera();
                            } else {
                                host.onCameraError(0, 5);
                            }
                        }
                        break;
                    case ON_PAUSE:
                        // A permit is returned only if a thread is blocked on the semaphore, so a
                        // start waiting for the surface can finish while the owner pauses.
                        if (surfaceSemaphore.hasQueuedThreads()) {
                            Log.i(TAG, "OnPaused but waiting Preview Surface!");
                            surfaceSemaphore.release();
                        }
                        // Teardown on pause runs only when setup succeeded, because
                        // releaseCameraResources needs the handler and controller that setupCamera
                        // creates.
                        if (previewReady) {
                            pausePreviewInternal();
                            releaseCameraResources();
                        }
                        break;
                    case ON_DESTROY:
                        destroyInternal();
                        break;
                }
            }
        }
    };

    /**
     * The host calls this as its preview surface appears or disappears, and only a change of state
     * does anything. Going not ready takes the permit, which blocks the caller if the permit is
     * already taken. Going ready returns the permit and wakes any waitForPreviewSurface. If the
     * wait is interrupted, the flag is already false but no permit was taken.
     */
    public void updatePreviewSurfaceReadyState(boolean isReady) {
        if (isReady != previewSurfaceReady) {
            if (isReady) {
                Log.i(TAG, "Preview Surface is ready!");
                surfaceSemaphore.release();
                previewSurfaceReady = true;
            } else {
                try {
                    Log.i(TAG, "Preview Surface is not ready!");
                    previewSurfaceReady = false;
                    surfaceSemaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Without CAMERA permission, only onPreviewIdle runs and nothing is created. Otherwise the
     * controller is created only if it is missing, but the handler and video recorder are rebuilt
     * on every call. A process-wide default uncaught exception handler built with the controller
     * replaces the current one until destroyInternal clears it. previewReady becomes true and the
     * host receives the instance only if init succeeds.
     */
    public final void setupCamera() {
        Context context = host.getContext();
        if (hasCameraPermission(context)) {
            cameraApi = CameraFactory.resolveApi(CameraApi.AUTO);
            if (cameraController == null) {
                cameraController = CameraFactory.create(cameraApi);
            }
            handler = new MessageHandler();
            handler.setHost(host);
            if (cameraApi == CameraApi.API_2) {
                videoRecorder = new VideoRecorderCamera2(recorderInfoListener, recorderErrorListener);
            } else {
                videoRecorder = new VideoRecorderCamera1(recorderInfoListener, recorderErrorListener);
            }
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(cameraController));
            if (cameraController.init(context)) {
                previewReady = true;
                host.attachCamera(instance);
            }
        } else {
            host.onPreviewIdle();
        }
    }

    public final boolean hasCameraPermission(Context context) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0;
    }

    /**
     * Any held surface permit is freed first so no thread stays blocked. Then, under the lock,
     * this clears the controller, recorder, host, shared instance, default exception handler and
     * owner observer. The object cannot be used afterwards, and a later attach builds a new one.
     */
    public final void destroyInternal() {
        releaseSurface();
        synchronized (lock) {
            previewReady = false;
            CameraFactory.release(cameraApi);
            if (videoRecorder != null) {
                videoRecorder.release();
                videoRecorder = null;
            }
            host = null;
            cameraController = null;
            instance = null;
            Thread.setDefaultUncaughtExceptionHandler(null);
            if (owner != null) {
                owner.getLifecycle().removeObserver(observer);
                owner = null;
            }
        }
    }

    /**
     * This runs on the worker thread from startPreview or restartPreview. It holds the lock for
     * the whole start, so it can block others for up to 3 s while waiting for the surface. It
     * returns true only when the controller accepts the preview start, and a false result lets
     * startPreview return its permit. The host's settings are filled before the lock is taken.
     */
    public final boolean startPhotoPreview(boolean useCallback) {
        if (host == null) {
            return false;
        }
        PreviewSettings settings = new PreviewSettings();
        host.fillPreviewSettings(settings);
        synchronized (lock) {
            CameraParameters parameters = null;
            if (cameraController == null) {
                return false;
            }
            parameters = cameraController.getParameters();
            if (parameters == null) {
                return false;
            }
            if (settings.autoFocus) {
                parameters.applyAutoFocus();
            }
            parameters.setJpegRotation(settings.jpegRotation);
            // For example, a host that leaves previewWidth at 0 gets a 1280x720 preview, and the
            // picture pair is handled the same way.
            if (settings.previewWidth <= 0 || settings.previewHeight <= 0) {
                settings.previewWidth = 1280;
                settings.previewHeight = 720;
            }
            if (settings.pictureWidth <= 0 || settings.pictureHeight <= 0) {
                settings.pictureWidth = 1280;
                settings.pictureHeight = 720;
            }
            parameters.setPreviewSize(new CameraSize(settings.previewWidth, settings.previewHeight));
            parameters.setPictureSize(new CameraSize(settings.pictureWidth, settings.pictureHeight));
            int pictureBufferSize = settings.pictureWidth * settings.pictureHeight * 3 / 6;
            cameraController.setFilter(settings.filter);
            cameraController.applyParameters(parameters, true);
            SurfaceTexture previewTexture = host.getPreviewTexture();
            // When the texture is missing, this waits for the surface, and a timeout becomes a
            // false result. The state is checked again afterwards, because a pause can release a
            // waiting thread while the surface is still missing.
            if (previewTexture == null) {
                try {
                    waitForPreviewSurface();
                } catch (RuntimeException e) {
                    Log.e(TAG, e.getMessage() + "");
                    return false;
                }
                previewTexture = host.getPreviewTexture();
            }
            if (!previewSurfaceReady || previewTexture == null || lastLifecycleEvent == null || Lifecycle.Event.ON_RESUME.compareTo(lastLifecycleEvent) < 0) {
                return false;
            }
            if (useCallback) {
                // With useCallback true, frames go to previewFrameListener. With false, any
                // earlier callback is cleared.
                cameraController.setPreviewCallback(previewFrameListener);
            } else {
                cameraController.setPreviewCallback(null);
            }
            if (cameraController.setPreviewTexture(previewTexture)) {
                // The rotation combines the host's sensor orientation with the current camera's
                // supported width and height.
                int rotation = computeRotation(cameraController.getCurrentCameraId());
                boolean success = cameraController.startPreviewWithCallback(photoCaptureListener, rotation);
                return success;
            }
            return false;
        }
    }

    /**
     * This is the video counterpart of startPhotoPreview. Sizes come from the reused SizeSettings
     * the host fills, with no fallback for zero values, and are copied into VideoSettings for
     * later recording. No filter and no frame callback are set. The surface wait, state checks and
     * return value work as in the photo path.
     */
    public final boolean startVideoPreview() {
        if (host == null) {
            return false;
        }
        if (sizeSettings == null) {
            sizeSettings = new SizeSettings();
        }
        host.fillSizeSettings(sizeSettings);
        if (videoSettings == null) {
            videoSettings = new VideoSettings();
        }
        videoSettings.width = sizeSettings.previewWidth;
        videoSettings.height = sizeSettings.previewHeight;
        videoSettings.frameRate = sizeSettings.pictureWidth;
        videoSettings.bitRate = sizeSettings.pictureHeight;
        synchronized (lock) {
            if (cameraController == null) {
                return false;
            }
            CameraParameters parameters = cameraController.getParameters();
            if (parameters != null) {
                if (sizeSettings.autoRotate) {
                    parameters.applyAutoFocus();
                }
                parameters.setJpegRotation(256);
                parameters.setPreviewSize(new CameraSize(sizeSettings.previewWidth, sizeSettings.previewHeight));
                parameters.setPictureSize(new CameraSize(sizeSettings.pictureWidth, sizeSettings.pictureHeight));
                cameraController.setFilter(null);
                cameraController.applyParameters(parameters, true);
                SurfaceTexture previewTexture = host.getPreviewTexture();
                if (previewTexture == null) {
                    try {
                        waitForPreviewSurface();
                    } catch (RuntimeException e) {
                        Log.e(TAG, e.getMessage() + "");
                        return false;
                    }
                    previewTexture = host.getPreviewTexture();
                }
                if (!previewSurfaceReady || previewTexture == null || lastLifecycleEvent == null || Lifecycle.Event.ON_RESUME.compareTo(lastLifecycleEvent) < 0) {
                    return false;
                }
                boolean success = cameraController.setPreviewTexture(previewTexture);
                if (success) {
                    int rotation = computeRotation(cameraController.getCurrentCameraId());
                    return cameraController.startPreviewWithCallback(photoCaptureListener, rotation);
                }
                return false;
            }
            return false;
        }
    }

    /**
     * This returns at once when the surface is ready. Otherwise it waits up to 3000 ms for the
     * permit and hands it straight back, so it only watches for readiness without holding the
     * permit. A timeout throws a RuntimeException, which both callers turn into false. An
     * interruption is logged and the method returns normally, which is why the callers check
     * previewSurfaceReady again.
     */
    public final void waitForPreviewSurface() {
        try {
            if (!previewSurfaceReady) {
                if (surfaceSemaphore.tryAcquire(3000, TimeUnit.MILLISECONDS)) {
                    surfaceSemaphore.release();
                    return;
                }
                Log.d(TAG, "Time out waiting for surface.");
                throw new RuntimeException("Time out waiting for surface.");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * This tells the host capturing has stopped and stops an active recording with the on-pause
     * state. Then it pauses the session and the controller in that order. Each step has its own
     * null check, so it can run before setup or after destroy.
     */
    public final void pausePreviewInternal() {
        if (host != null) {
            host.setCapturing(false);
        }
        if (videoRecorder != null) {
            if (videoRecorder.start()) {
                videoRecorder.stop(true, VideoRecorder.VideoStopState.VIDEO_STOP_BY_ON_PAUSE_STATE);
            }
        }
        if (session != null) {
            session.pause();
        }
        if (cameraController != null) {
            cameraController.pause();
        }
    }

    /**
     * The permit is returned only when none is free, so the count never goes above one, and a
     * thread blocked on it is released.
     */
    public final void releaseSurface() {
        if (surfaceSemaphore.availablePermits() == 0) {
            surfaceSemaphore.release();
        }
    }

    /**
     * Setting restarting makes the next onCameraOpened reopen the camera. The pause and release
     * happen under the lock, and nothing happens after destroy.
     */
    public final void restartCamera() {
        synchronized (lock) {
            if (instance != null) {
                restarting = true;
                pausePreviewInternal();
                releaseCameraResources();
            }
        }
    }

    public final void releaseCameraResources() {
        // Same bound as releaseSurface. Freeing the permit lets the next startPreview proceed
        // after the camera is released.
        if (cameraSemaphore.availablePermits() == 0) {
            cameraSemaphore.release();
        }
        handler.removeCallbacks((Runnable) null);
        if (session != null) {
            session.stop();
        }
        cameraController.release();
    }

    /**
     * Opening is asynchronous, and results arrive through cameraStateListener and errorListener.
     * Nothing happens after teardown.
     */
    public final void openCamera() {
        if (cameraController != null && host != null) {
            int cameraId = host.getCameraId();
            cameraController.open(cameraId, cameraStateListener, errorListener);
        }
    }

    /**
     * The host fills CaptureParams, and quality, rotation, an optional size and an optional
     * location go into the parameters. The rotation is worked out from the host's orientation and
     * the current camera's supported size. These parameters are applied with false before
     * capturing. A snapshot sends code 6 with arg1 1, while a full capture disables the controls
     * until pictureListener enables them again. The method returns true once the capture is
     * requested, not when it completes.
     */
    public final boolean capturePhoto() {
        if (host == null) {
            return false;
        }
        if (cameraController == null) {
            return false;
        }
        CaptureParams params = new CaptureParams();
        host.fillCaptureParams(params);
        CameraParameters parameters = cameraController.getParameters();
        if (parameters != null) {
            parameters.setJpegQuality(params.jpegQuality);
            int rotate = CameraUtils.getImageRotation(params.orientation, cameraController.getSupportedWidth(cameraController.getCurrentCameraId()), cameraController.getSupportedHeight(cameraController.getCurrentCameraId()));
            parameters.setOrientation(rotate);
            if (params.pictureSize != null) {
                parameters.setCaptureSize(params.pictureSize);
            }
            if (params.location != null) {
                parameters.setGpsLocation(new CameraParameters.GpsLocation(params.location.getLatitude(), params.location.getLongitude(), params.location.getAltitude(), params.location.getTime(), params.location.getProvider()));
            }
            if (snapshotPending) {
                Message message = handler.obtainMessage();
                message.what = 6;
                message.arg1 = 1;
                message.sendToTarget();
            } else if (host != null) {
                host.setControlsEnabled(false);
            }
            cameraController.applyParameters(parameters, false);
            if (snapshotPending) {
                cameraController.snapshot(shutterListener);
            } else {
                cameraController.capture(pictureListener, focusListener, mirrored, mirror);
            }
            return true;
        }
        Log.e(TAG, "Capture failed by getParameters failed. ");
        return false;
    }

    /**
     * Parameters are applied with true, as the preview paths do, and the call is ignored when
     * there is no controller.
     */
    public void setCameraParameters(CameraParameters params) {
        if (cameraController != null) {
            cameraController.applyParameters(params, true);
        }
    }

    /**
     * This needs a live controller, meaning after setupCamera and before destroy.
     */
    public CameraParameters getCameraParameters() {
        return cameraController.getParameters();
    }

    /**
     * This takes the single start permit, waiting up to 1 s, and on a timeout returns without
     * starting. The start runs on a new thread. A failed start returns the permit there, and a
     * successful one keeps it until onPreviewReady or releaseCameraResources. If the wait is
     * interrupted, the start still goes ahead.
     */
    public void startPreview(boolean useCallback, CameraMode mode) {
        try {
            if (!cameraSemaphore.tryAcquire(1000, TimeUnit.MILLISECONDS)) {
                Log.d(TAG, "Time out waiting for startPreview.");
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        cameraMode = mode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                if (cameraMode == CameraMode.VIDEO) {
                    success = startVideoPreview();
                } else {
                    success = startPhotoPreview(useCallback);
                }
                if (!success) {
                    cameraSemaphore.release();
                }
            }
        }).start();
    }

    /**
     * With Camera2, while the controller reports that it is switching, this does a full restart
     * with release and reopen. Otherwise a worker waits up to 3 s until no start is in flight,
     * hands the permit straight back, then pauses and starts without holding it. The start's
     * result is not used.
     */
    public void restartPreview(boolean useCallback, CameraMode mode) {
        cameraMode = mode;
        if (cameraApi == CameraApi.API_2 && cameraController != null && cameraController.isSwitching()) {
            restartCamera();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!cameraSemaphore.tryAcquire(3000, TimeUnit.MILLISECONDS)) {
                            Log.e(TAG, "Time out to restartPreview");
                            return;
                        }
                        cameraSemaphore.release();
                        pausePreviewInternal();
                        if (cameraMode == CameraMode.VIDEO) {
                            startVideoPreview();
                        } else {
                            startPhotoPreview(useCallback);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * This returns false when no session exists yet, and otherwise the session's own result.
     */
    public boolean setSessionOption(boolean gridLinesEnabled) {
        return session != null && session.applyOption(gridLinesEnabled);
    }

    /**
     * The surface permit is freed before locking, so a start blocked inside the lock waiting for
     * the surface can finish and let this call in. restarting is set, so the next onCameraOpened
     * reopens if the owner is resumed. This returns false only after destroy.
     */
    public boolean stopPreview(int flags) {
        releaseSurface();
        synchronized (lock) {
            if (instance == null) {
                return false;
            }
            restarting = true;
            pausePreviewInternal();
            releaseCameraResources();
        }
        return true;
    }

    /**
     * In photo mode the session refreshes its mirror from the new flags. In video mode a photo is
     * captured with the new flags, but only if the controller supports VIDEO_SNAPSHOT.
     */
    public void applyMirror(boolean mirrored, Mirror mirror2) {
        this.mirrored = mirrored;
        mirror = mirror2;
        if (cameraMode == CameraMode.PHOTO) {
            if (session != null) {
                session.updateMirror();
            }
        } else if (cameraMode == CameraMode.VIDEO && getCapabilities().supports(CameraCapabilities.Feature.VIDEO_SNAPSHOT)) {
            capturePhoto();
        }
    }

    /**
     * This returns false before setupCamera and after destroy, when there is no recorder.
     */
    public boolean isVideoPaused() {
        if (videoRecorder != null) {
            return videoRecorder.isPaused();
        }
        return false;
    }

    public boolean isVideoStarted() {
        if (videoRecorder != null) {
            return videoRecorder.resume();
        }
        return false;
    }

    public void setMirrored(boolean mirrored2) {
        // The mirror axis resets to NONE while the mirrored flag is set.
        applyMirror(mirrored2, Mirror.NONE);
    }

    /**
     * This returns null before setupCamera or after destroy and logs the call. Callers such as
     * applyMirror must only run while the controller exists.
     */
    public CameraCapabilities getCapabilities() {
        if (cameraController != null) {
            return cameraController.getCapabilities();
        }
        Log.e(TAG, "Please call getCapabilities after camera opened.");
        return null;
    }

    /**
     * This needs a live controller.
     */
    public int getCameraCount() {
        return cameraController.getCameraCount();
    }

    /**
     * This needs a recorder, meaning after setupCamera and before destroy.
     */
    public boolean isRecording() {
        return videoRecorder.start();
    }

    /**
     * This returns 0 when there is no controller, and the next method does the same.
     */
    public int getSupportedWidth(int cameraId) {
        if (cameraController != null) {
            return cameraController.getSupportedWidth(cameraId);
        }
        return 0;
    }

    public int getSupportedHeight(int cameraId) {
        if (cameraController != null) {
            return cameraController.getSupportedHeight(cameraId);
        }
        return 0;
    }

    /**
     * This works only in video mode. The recorder is handed to the controller, the host may adjust
     * videoSettings, and then the recorder is prepared with them. It throws IllegalStateException
     * if startPreview was never run in video mode, and returns false in photo mode or without a
     * host.
     */
    public boolean startVideoRecording() {
        if (cameraMode == CameraMode.VIDEO) {
            cameraController.setVideoRecorder(videoRecorder);
            if (host != null) {
                if (videoSettings != null) {
                    host.prepareVideoRecording(videoSettings);
                    return videoRecorder.prepare(videoSettings);
                }
                throw new IllegalStateException("Please startPreview(CameraMode.VIDEO)");
            }
        }
        return false;
    }

    /**
     * This returns false outside video mode or without a recorder. The audio flag is taken from
     * videoSettings.
     */
    public boolean stopVideoRecording(VideoRecorder.VideoStopState stopState) {
        if (cameraMode == CameraMode.VIDEO && videoRecorder != null) {
            return videoRecorder.stop(videoSettings.audioEnabled, stopState);
        }
        return false;
    }

    @Override
    public void onTap(int x, int y) {
        // Taps are ignored until the first configuration creates a session.
        if (session != null) {
            session.handleTap(x, y);
        }
    }

    /**
     * This needs both the host and the controller. It combines the sensor orientation with the
     * given camera's supported width and height.
     */
    public final int computeRotation(int cameraId) {
        return CameraUtils.getCameraDisplayRotation(host.getSensorOrientation(), cameraController.getSupportedWidth(cameraId), cameraController.getSupportedHeight(cameraId));
    }
}
