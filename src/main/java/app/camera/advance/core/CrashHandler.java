package app.camera.advance.core;

import android.util.Log;

import app.camera.advance.CameraProxy;

/**
 * Installed as the default handler while a camera is set up: an uncaught exception first
 * releases the camera, so that the device is not left open, then goes on to the handler that was
 * in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final CameraProxy camera;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(CameraProxy camera) {
        this.camera = camera;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception, releasing the camera", throwable);
        try {
            camera.release();
        } catch (RuntimeException e) {
            Log.e("CrashHandler", "Release failed", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
