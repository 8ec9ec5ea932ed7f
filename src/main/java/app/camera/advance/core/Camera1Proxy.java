/*
 * Wraps one android.hardware.Camera behind the CameraProxy calls. init enumerates the cameras, and
 * open releases any current camera, opens the new one and reads its capabilities. applyParameters
 * translates CameraParameters into Camera.Parameters, limiting each value to what those
 * capabilities list. applyConfig links a PreviewSizeProvider session back to this proxy so its
 * tap-to-focus and exposure lock reach the camera. Capture, snapshot, focus and video recording
 * all act on the open camera and report the camera id that was current when they started.
 */
package app.camera.advance.core;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.CooCamera;
import com.fenvaro.lib.cameracompat.VideoRecorder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.camera.advance.CameraParameters;
import app.camera.advance.CameraProxy;
import app.camera.advance.CameraSize;
import app.camera.advance.PreviewSizeProvider;
import app.camera.advance.TypeKeys;
import camera.device.HostFrameSource;

/**
 * The camera proxy on android.hardware.Camera. Calls run on the caller's thread; the camera's own
 * callbacks arrive on the thread that opened it.
 */
@SuppressWarnings("deprecation")
public class Camera1Proxy extends CameraProxy {
    private static final String TAG = "Camera1Proxy";

    private Camera camera;
    /**
     * -1 until a camera opens. It keeps the last opened id after close or a failed open.
     */
    private int cameraId = -1;
    private int cameraCount;
    /**
     * One CameraInfo per camera index, filled by init and read by getSupportedWidth and
     * getSupportedHeight.
     */
    private final List<Camera.CameraInfo> infos = new ArrayList<>();
    private CameraCapabilities capabilities;
    private CameraParameters parameters;
    private PreviewSizeProvider session;
    private CameraSettingListener filter;
    private CameraStateCallback stateCallback;

    @Override
    public boolean init(Context context) {
        // init returns true only when at least one camera exists.
        cameraCount = Camera.getNumberOfCameras();
        infos.clear();
        for (int i = 0; i < cameraCount; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            infos.add(info);
        }
        return cameraCount > 0;
    }

    @Override
    public void open(int id, CameraStateCallback stateCallback, ErrorCallback errorCallback) {
        // Any camera already open is released first, so the proxy never holds two.
        close();
        this.stateCallback = stateCallback;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e(TAG, "open " + id, e);
            stateCallback.onCameraFailed(id, String.valueOf(e.getMessage()));
            return;
        }
        cameraId = id;
        // Camera errors are forwarded with the id this open used.
        camera.setErrorCallback((error, c) -> errorCallback.onError(error, id));
        capabilities = readCapabilities(camera.getParameters());
        // Each open starts from default CameraParameters, so values from a previous camera are not
        // carried over.
        parameters = new CameraParameters();
        stateCallback.onCameraConfigured(id);
    }

    static CameraCapabilities readCapabilities(Camera.Parameters p) {
        CameraCapabilities caps = new CameraCapabilities();
        addSizes(caps.previewSizes, p.getSupportedPreviewSizes());
        addSizes(caps.pictureSizes, p.getSupportedPictureSizes());
        addSizes(caps.videoSizes, p.getSupportedVideoSizes());
        addAll(caps.flashModes, CameraCapabilities.FlashMode.class, p.getSupportedFlashModes());
        addAll(caps.focusModes, CameraCapabilities.FocusMode.class, p.getSupportedFocusModes());
        addAll(caps.sceneModes, CameraCapabilities.SceneMode.class, p.getSupportedSceneModes());
        addAll(caps.whiteBalances, CameraCapabilities.WhiteBalance.class, p.getSupportedWhiteBalance());
        // Camera.Parameters has no standard ISO getter, so the iso-values key is read instead. It
        // is split on commas and each entry is trimmed before mapping.
        String iso = p.get("iso-values");
        if (iso != null) {
            for (String value : iso.split(",")) {
                CameraCapabilities.IsoValue v = CameraCapabilities.fromCameraString(CameraCapabilities.IsoValue.class, value.trim());
                if (v != null) {
                    caps.isoValues.add(v);
                }
            }
        }
        caps.minExposureCompensation = p.getMinExposureCompensation();
        caps.maxExposureCompensation = p.getMaxExposureCompensation();
        // ZOOM is added only when the driver also gives a non-empty ratio list. Ratios are in
        // hundredths, so a last entry of 400 gives a maxZoomRatio of 4.0.
        if (p.isZoomSupported() && p.getZoomRatios() != null && !p.getZoomRatios().isEmpty()) {
            caps.features.add(CameraCapabilities.Feature.ZOOM);
            List<Integer> ratios = p.getZoomRatios();
            caps.maxZoomRatio = ratios.get(ratios.size() - 1) / 100f;
        }
        if (p.isVideoSnapshotSupported()) {
            caps.features.add(CameraCapabilities.Feature.VIDEO_SNAPSHOT);
        }
        if (p.isAutoExposureLockSupported()) {
            caps.features.add(CameraCapabilities.Feature.AUTO_EXPOSURE_LOCK);
        }
        if (p.isAutoWhiteBalanceLockSupported()) {
            caps.features.add(CameraCapabilities.Feature.AUTO_WHITE_BALANCE_LOCK);
        }
        // Zero focus areas leaves FOCUS_AREA out. handleTap and autoFocus check this through
        // getMaxFocusAreas.
        caps.maxFocusAreas = p.getMaxNumFocusAreas();
        if (caps.maxFocusAreas > 0) {
            caps.features.add(CameraCapabilities.Feature.FOCUS_AREA);
        }
        if (p.getMaxNumMeteringAreas() > 0) {
            caps.features.add(CameraCapabilities.Feature.METERING_AREA);
        }
        return caps;
    }

    private static void addSizes(List<CameraSize> out, List<Camera.Size> sizes) {
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                out.add(new CameraSize(s.width, s.height));
            }
            // The whole list is sorted by CameraSize's own ordering after appending. A null list
            // leaves out untouched.
            Collections.sort(out);
        }
    }

    private static <E extends Enum<E>> void addAll(List<E> out, Class<E> type, List<String> values) {
        if (values != null) {
            for (String value : values) {
                // Strings the library cannot map come back null and are skipped.
                E e = CameraCapabilities.fromCameraString(type, value);
                if (e != null) {
                    out.add(e);
                }
            }
        }
    }

    @Override
    public CameraParameters getParameters() {
        // Returns null while no camera is open, which applyOption in PreviewSizeProvider checks.
        return camera != null ? parameters : null;
    }

    @Override
    public void applyParameters(CameraParameters params, boolean now) {
        if (camera == null || params == null) {
            return;
        }
        // The new parameters are recorded before the driver accepts them, and previous is restored
        // if setParameters throws.
        CameraParameters previous = parameters;
        parameters = params;
        // Starting from the driver's current parameters keeps the keys not handled here at their
        // values.
        Camera.Parameters p = camera.getParameters();
        // Sizes are snapped to supported ones by closest. A null wanted size leaves the driver's
        // size unchanged.
        CameraSize preview = closest(capabilities.previewSizes, params.previewSize);
        if (preview != null) {
            p.setPreviewSize(preview.getWidth(), preview.getHeight());
        }
        CameraSize picture = closest(capabilities.pictureSizes, params.pictureSize);
        if (picture != null) {
            p.setPictureSize(picture.getWidth(), picture.getHeight());
        }
        p.setJpegQuality(params.jpegQuality);
        p.setRotation(params.orientation);
        // GPS data is cleared on every call, so a removed location does not linger in later JPEGs.
        p.removeGpsData();
        if (params.gpsLocation != null) {
            p.setGpsLatitude(params.gpsLocation.latitude);
            p.setGpsLongitude(params.gpsLocation.longitude);
            p.setGpsAltitude(params.gpsLocation.altitude);
            p.setGpsTimestamp(params.gpsLocation.timestamp);
            if (params.gpsLocation.processingMethod != null) {
                p.setGpsProcessingMethod(params.gpsLocation.processingMethod);
            }
        }
        // Picks the highest zoom index whose ratio does not exceed the wanted factor. With ratios
        // 100, 150, 200, 400 and zoom 2.5 (250), the loop stops at index 2 (200).
        if (capabilities.supports(CameraCapabilities.Feature.ZOOM)) {
            List<Integer> ratios = p.getZoomRatios();
            int index = 0;
            while (index < ratios.size() - 1 && ratios.get(index + 1) <= params.zoom * 100) {
                index++;
            }
            p.setZoom(index);
        }
        // Modes the camera does not list are skipped, which leaves the driver's current mode.
        if (capabilities.flashModes.contains(params.flashMode)) {
            p.setFlashMode(CameraCapabilities.toCameraString(params.flashMode));
        }
        CameraCapabilities.FocusMode focus = params.focusMode;
        // An unsupported focus mode falls back to AUTO when the camera has it. Otherwise the focus
        // mode is left alone.
        if (!capabilities.focusModes.contains(focus) && capabilities.focusModes.contains(CameraCapabilities.FocusMode.AUTO)) {
            focus = CameraCapabilities.FocusMode.AUTO;
        }
        if (capabilities.focusModes.contains(focus)) {
            p.setFocusMode(CameraCapabilities.toCameraString(focus));
        }
        if (capabilities.sceneModes.contains(params.sceneMode)) {
            p.setSceneMode(CameraCapabilities.toCameraString(params.sceneMode));
        }
        if (capabilities.whiteBalances.contains(params.whiteBalance)) {
            p.setWhiteBalance(CameraCapabilities.toCameraString(params.whiteBalance));
        }
        if (capabilities.isoValues.contains(params.isoValue)) {
            p.set("iso", CameraCapabilities.toCameraString(params.isoValue));
        }
        // The value is clamped into the supported range. With a range of -12 to 12, a wanted 20
        // becomes 12.
        p.setExposureCompensation(Math.max(capabilities.minExposureCompensation,
                Math.min(capabilities.maxExposureCompensation, params.exposureCompensation)));
        if (capabilities.supports(CameraCapabilities.Feature.AUTO_EXPOSURE_LOCK)) {
            p.setAutoExposureLock(params.autoExposureLock);
        }
        try {
            camera.setParameters(p);
        } catch (RuntimeException e) {
            Log.e(TAG, "setParameters", e);
            parameters = previous;
        }
        // The per-call effect takes precedence over the filter set by setFilter. The chosen
        // listener is told after setParameters, whether or not that call succeeded.
        CameraSettingListener listener = params.effect != null ? params.effect : filter;
        if (listener != null) {
            // AUTO reports 0. Any other IsoValue has the first three characters of its enum name
            // dropped and the rest parsed as an int.
            final int iso = params.isoValue == CameraCapabilities.IsoValue.AUTO ? 0
                    : Integer.parseInt(params.isoValue.name().substring(3));
            final long exposureTime = params.exposureTime;
            final float focusDistance = params.focusDistance;
            // Answers INTEGER_KEY with the ISO, LONG_KEY with the exposure time and any other key
            // with the focus distance. These values were captured before the listener is called.
            TypeKeys.ValueReader reader = new TypeKeys.ValueReader() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> T read(TypeKeys.TypedKey<T> key) {
                    if (key == TypeKeys.INTEGER_KEY) {
                        return (T) Integer.valueOf(iso);
                    } else if (key == TypeKeys.LONG_KEY) {
                        return (T) Long.valueOf(exposureTime);
                    }
                    return (T) Float.valueOf(focusDistance);
                }
            };
            // Each of the three keys is announced once, in this order, and all share the one
            // reader.
            listener.onCameraSettingChanged(TypeKeys.INTEGER_KEY, reader);
            listener.onCameraSettingChanged(TypeKeys.LONG_KEY, reader);
            listener.onCameraSettingChanged(TypeKeys.FLOAT_KEY, reader);
        }
    }

    /** The wanted size if supported, else the supported size nearest to it in area. */
    static CameraSize closest(List<CameraSize> supported, CameraSize wanted) {
        // Returns null when nothing is wanted or nothing is supported, and the caller then keeps
        // the driver's size.
        if (wanted == null || supported.isEmpty()) {
            return null;
        }
        CameraSize best = null;
        long bestDiff = Long.MAX_VALUE;
        for (CameraSize size : supported) {
            if (size.equals(wanted)) {
                return size;
            }
            // The area difference is computed in long so large sizes cannot overflow int, and a
            // matching aspectRatio divides it by 4. For wanted 1920x1080, a same-ratio 1280x720
            // scores 1,152,000/4 = 288,000, while 1600x1200 of another ratio scores 153,600 and
            // still wins.
            long diff = Math.abs((long) size.getWidth() * size.getHeight() - (long) wanted.getWidth() * wanted.getHeight());
            if (size.aspectRatio == wanted.aspectRatio) {
                diff /= 4;
            }
            // Strict less-than keeps the first of equally close sizes in list order.
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    @Override
    public void applyConfig(PreviewSizeProvider session) {
        // The session keeps a reference back, so its focus and exposure calls reach this camera.
        this.session = session;
        session.setCamera(this);
    }

    @Override
    public void updateConfig(PreviewSizeProvider session) {
        applyConfig(session);
    }

    @Override
    public void setFilter(CameraSettingListener filter) {
        this.filter = filter;
    }

    @Override
    public void setPreviewCallback(VideoFrameCallback callback) {
        // Ignored while no camera is open. A null callback stops frame delivery.
        if (camera == null) {
            return;
        }
        if (callback == null) {
            camera.setPreviewCallback(null);
        } else {
            camera.setPreviewCallback((data, c) -> {
                // The preview size is read from the camera for each frame, so width and height
                // follow any later size change.
                Camera.Size size = c.getParameters().getPreviewSize();
                callback.onVideoFrame(data, size.width, size.height);
            });
        }
    }

    @Override
    public boolean setPreviewTexture(SurfaceTexture texture) {
        if (camera == null) {
            return false;
        }
        try {
            camera.setPreviewTexture(texture);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "setPreviewTexture", e);
            return false;
        }
    }

    @Override
    public boolean startPreviewWithCallback(PreviewReadyCallback callback, int rotation) {
        if (camera == null) {
            return false;
        }
        try {
            // Display orientation is set before the preview starts. The ready callback runs only
            // after startPreview succeeded.
            camera.setDisplayOrientation(rotation);
            camera.startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "startPreview", e);
            return false;
        }
        callback.onPreviewReady(cameraId);
        return true;
    }

    @Override
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public int getCurrentCameraId() {
        return cameraId;
    }

    @Override
    public int getSupportedWidth(int id) {
        // Returns the CameraInfo orientation for a valid index, else 0.
        return id >= 0 && id < infos.size() ? infos.get(id).orientation : 0;
    }

    @Override
    public int getSupportedHeight(int id) {
        // Returns the CameraInfo facing value for a valid index, else 0.
        return id >= 0 && id < infos.size() ? infos.get(id).facing : 0;
    }

    @Override
    public int getCameraCount() {
        return cameraCount;
    }

    @Override
    public CameraCapabilities getCapabilities() {
        return capabilities;
    }

    @Override
    public boolean isSwitching() {
        // open finishes on the caller's thread, so no switch is ever in progress.
        return false;
    }

    @Override
    public void pause() {
        if (camera != null) {
            // Stops the preview but keeps the camera open.
            camera.stopPreview();
        }
    }

    /** Releases the camera and tells the state callback, whose onCameraOpened reopens it during a restart. */
    @Override
    public void release() {
        // The callback fires only when a camera was actually open and has now been released.
        if (close() && stateCallback != null) {
            stateCallback.onCameraOpened(cameraId);
        }
    }

    private boolean close() {
        if (camera == null) {
            return false;
        }
        // Frame callbacks are cleared before release, so none arrives for a released camera.
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
        return true;
    }

    /** The JPEG of a capture; where the host gives no picture data, a frame of the picture size. */
    private byte[] pictureData(byte[] data, Camera c) {
        if (data != null && data.length > 0) {
            return data;
        }
        return HostFrameSource.jpegFrame(c.getParameters());
    }

    @Override
    public void capture(PictureCallback pictureCallback, FocusCallback shutterCallback, boolean mirrored, CooCamera.Mirror mirror) {
        if (camera == null) {
            return;
        }
        // The id is captured now, so the callbacks report the camera that took the picture even if
        // another one opens meanwhile.
        final int id = cameraId;
        // The shutter moment is reported as a focus event with success false, and no raw picture
        // callback is requested.
        camera.takePicture(() -> shutterCallback.onFocus(id, false), null, (data, c) -> {
            byte[] jpeg = pictureData(data, c);
            // Camera1 stops the preview for a still; it runs again for the next shot.
            c.startPreview();
            pictureCallback.onPictureTaken(jpeg, id);
        });
    }

    @Override
    public void snapshot(ShutterCallback callback) {
        if (camera == null) {
            return;
        }
        final int id = cameraId;
        // Unlike capture, the preview is not restarted after the snapshot.
        camera.takePicture(() -> callback.onShutterBegin(id, false), null, (data, c) -> {
            callback.onShutterEnd();
            callback.onPhotoData(pictureData(data, c), id);
        });
    }

    @Override
    public void setVideoRecorder(VideoRecorder recorder) {
        recorder.setRecordListener(new VideoRecorder.RecordListener() {
            @Override
            public void onStateChanged(boolean started) {
                if (camera != null) {
                    try {
                        // Runs on every state change, started or stopped. reconnect takes back the
                        // lock that onPrepared gave up.
                        camera.reconnect();
                    } catch (IOException e) {
                        Log.e(TAG, "reconnect", e);
                    }
                }
            }

            @Override
            public boolean onPrepared(MediaRecorder mediaRecorder) {
                if (camera == null) {
                    return false;
                }
                // The camera must be unlocked before MediaRecorder.setCamera can use it. The
                // method returns false when no camera is open.
                camera.unlock();
                mediaRecorder.setCamera(camera);
                return true;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
            }
        });
    }

    @Override
    public void autoFocus(Rect area, FocusCallback callback) {
        if (camera == null) {
            return;
        }
        // The area is in Camera.Area coordinates, -1000 to 1000, with the maximum weight 1000.
        // AUTO focus mode is set only if the camera lists it.
        if (area != null && capabilities.getMaxFocusAreas() > 0) {
            Camera.Parameters p = camera.getParameters();
            p.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            if (capabilities.focusModes.contains(CameraCapabilities.FocusMode.AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(p);
        }
        final int id = cameraId;
        // The result arrives through the camera's callback and carries the id that was current
        // when focusing began.
        camera.autoFocus((success, c) -> callback.onFocus(id, success));
    }
}
