package app.camera.advance.core;

import com.fenvaro.lib.cameracompat.CameraApi;

import app.camera.advance.CameraProxy;

/**
 * Picks the camera API and builds its proxy. Only the Camera1 proxy exists, so every request
 * resolves to API_1.
 */
public final class CameraFactory {
    private CameraFactory() {
    }

    public static CameraApi resolveApi(CameraApi wanted) {
        return CameraApi.API_1;
    }

    public static CameraProxy create(CameraApi api) {
        return new Camera1Proxy();
    }

    /** Nothing is shared between proxies of an API, so there is nothing to free. */
    public static void release(CameraApi api) {
    }
}
