package app.camera.advance;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.CooCamera;
import com.fenvaro.lib.cameracompat.VideoRecorder;

/**
 * One camera API behind the calls CooCamera makes. open reports onCameraConfigured once the
 * capabilities are known; startPreviewWithCallback reports onPreviewReady once frames flow; release
 * reports onCameraOpened, on which CooCamera opens the camera again when it is restarting (a camera
 * switch). getSupportedWidth gives the sensor orientation of a camera and
 * getSupportedHeight its facing (1 front).
 */
public abstract class CameraProxy {

    public interface CameraStateCallback {
        void onCameraOpened(int cameraId);

        void onCameraConfigured(int cameraId);

        void onCameraFailed(int cameraId, String errorMessage);
    }

    public interface ErrorCallback {
        void onError(int what, int cameraId);
    }

    public interface PreviewReadyCallback {
        void onPreviewReady(int cameraId);
    }

    /** Called at the shutter moment of a capture; focused is false for a still. */
    public interface FocusCallback {
        void onFocus(int cameraId, boolean focused);
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data, int cameraId);
    }

    public interface VideoFrameCallback {
        void onVideoFrame(byte[] data, int width, int height);
    }

    public interface ShutterCallback {
        void onShutterBegin(int cameraId, boolean mediaRecorderPausedAndRestartWhenPictureTaken);

        void onShutterEnd();

        void onPhotoData(byte[] data, int cameraId);
    }

    /** Told the manual values in use (ISO, exposure time, focus distance) when they change. */
    public interface CameraSettingListener {
        void onCameraSettingChanged(TypeKeys.TypedKey<?> key, TypeKeys.ValueReader reader);
    }

    public abstract boolean init(Context context);

    public abstract void open(int cameraId, CameraStateCallback stateCallback, ErrorCallback errorCallback);

    public abstract CameraParameters getParameters();

    public abstract void applyParameters(CameraParameters parameters, boolean now);

    public abstract void applyConfig(PreviewSizeProvider session);

    public abstract void updateConfig(PreviewSizeProvider session);

    public abstract void setFilter(CameraSettingListener filter);

    public abstract void setPreviewCallback(VideoFrameCallback callback);

    public abstract boolean setPreviewTexture(SurfaceTexture texture);

    public abstract boolean startPreviewWithCallback(PreviewReadyCallback callback, int rotation);

    public abstract void startPreview();

    public abstract int getCurrentCameraId();

    public abstract int getSupportedWidth(int cameraId);

    public abstract int getSupportedHeight(int cameraId);

    public abstract int getCameraCount();

    public abstract CameraCapabilities getCapabilities();

    public abstract boolean isSwitching();

    public abstract void pause();

    public abstract void release();

    public abstract void capture(PictureCallback pictureCallback, FocusCallback shutterCallback, boolean mirrored, CooCamera.Mirror mirror);

    public abstract void snapshot(ShutterCallback callback);

    public abstract void setVideoRecorder(VideoRecorder recorder);

    /** Focuses on the area around a preview point, -1000..1000 on both axes. */
    public abstract void autoFocus(android.graphics.Rect area, FocusCallback callback);
}
