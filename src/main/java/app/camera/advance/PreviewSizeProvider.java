package app.camera.advance;

import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.fenvaro.lib.cameracompat.CameraCapabilities;

/**
 * The preview session of one opened camera: display rectangle and rotation, tap to focus, the
 * AE lock and the capture trigger. A camera proxy joins it in applyConfig. Focus events go to the
 * Config (the focus indicator), session events to the Callback (CooCamera).
 */
public class PreviewSizeProvider {

    /** The focus indicator. */
    public interface Config {
        void onFocusStart();

        void onFocusSucceeded(boolean keepUntilCancel);

        void onFocusCancel();

        void onFocusFailed(boolean keepUntilCancel);

        void onFocusCenter();

        void setFocusLocation(float x, float y);

        void clearFocus();
    }

    public interface FocusListener extends Config {
    }

    public interface Callback {
        void onSettingsChanged();

        void onPreviewPause();

        void onPreviewStop();

        void onSettingsApplied();

        boolean onCaptureRequested();

        /** A tap on the preview. */
        void onPreviewStart();

        void onPreviewRestore();
    }

    private final Config config;
    private final Callback callback;
    private CameraProxy camera;
    private CameraCapabilities capabilities;
    private boolean flipped;
    private final Rect displayRect = new Rect();
    private int rotation;
    private boolean aeLocked;
    private Location location;
    private CameraProxy.CameraSettingListener filter;

    private final Handler ui = new Handler(Looper.getMainLooper());

    public PreviewSizeProvider(Config config, Callback callback) {
        this.config = config;
        this.callback = callback;
    }

    /** The focus indicator is a view: it is told on the main thread, whichever thread the camera runs on. */
    private void onFocusView(Runnable update) {
        if (config == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            ui.post(update);
        }
    }

    /** Called by the camera proxy that runs this session. */
    public void setCamera(CameraProxy camera) {
        this.camera = camera;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void applyCapabilities(CameraCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    public void updateRotationOf(Rect rect) {
        displayRect.set(rect);
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation(boolean video) {
        return rotation;
    }

    /** The preview (re)started: focus is continuous again and the AE lock is off. */
    public void updatePreview() {
        aeLocked = false;
        onFocusView(() -> config.clearFocus());
    }

    /** Takes the picture. */
    public void updateMirror() {
        callback.onCaptureRequested();
    }

    /** Locks (or unlocks) auto exposure; true when the camera supports the lock. */
    public boolean applyOption(boolean lock) {
        if (capabilities == null || !capabilities.supports(CameraCapabilities.Feature.AUTO_EXPOSURE_LOCK)) {
            return false;
        }
        aeLocked = lock;
        CameraParameters parameters = camera != null ? camera.getParameters() : null;
        if (parameters != null) {
            parameters.autoExposureLock = lock;
            camera.applyParameters(parameters, true);
        }
        return true;
    }

    public boolean isAeLocked() {
        return aeLocked;
    }

    /** A tap at (x, y) of the display rectangle: tells the host, then focuses there. */
    public void handleTap(int x, int y) {
        callback.onPreviewStart();
        if (camera == null || capabilities == null || capabilities.getMaxFocusAreas() <= 0
                || displayRect.isEmpty()) {
            return;
        }
        onFocusView(() -> {
            config.setFocusLocation(x, y);
            config.onFocusStart();
        });
        PreviewTransform transform = new PreviewTransform(flipped, rotation, new RectF(displayRect));
        int half = Math.max(displayRect.width(), displayRect.height()) / 16;
        RectF area = transform.mapToPreview(new RectF(x - half, y - half, x + half, y + half));
        Rect focusArea = new Rect();
        area.round(focusArea);
        focusArea.intersect(-1000, -1000, 1000, 1000);
        camera.autoFocus(focusArea, (cameraId, focused) -> onFocusView(() -> {
            if (focused) {
                config.onFocusSucceeded(true);
            } else {
                config.onFocusFailed(false);
            }
        }));
    }

    public boolean isLocationEnabled() {
        return location != null;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isFilterEnabled() {
        return filter != null;
    }

    public CameraProxy.CameraSettingListener getFilter() {
        return filter;
    }

    public void pause() {
        onFocusView(() -> config.onFocusCancel());
        callback.onPreviewPause();
    }

    public void stop() {
        onFocusView(() -> config.clearFocus());
        callback.onPreviewStop();
    }
}
