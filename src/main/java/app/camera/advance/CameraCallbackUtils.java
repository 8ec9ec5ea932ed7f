package app.camera.advance;

import com.fenvaro.lib.cameracompat.CooCamera;

/**
 * The default handling of the optional PreviewHost events: a host that has nothing to do for
 * them hands them here, and nothing happens.
 */
public final class CameraCallbackUtils {
    private CameraCallbackUtils() {
    }

    public static void notifyPreviewChanged(CooCamera.PreviewHost host, boolean mirrored) {
    }

    public static void notifyPreviewIdle(CooCamera.PreviewHost host) {
    }

    public static void notifyVideoFrame(CooCamera.PreviewHost host, byte[] data, int format) {
    }
}
