package com.fenvaro.lib.cameracompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.function.BooleanSupplier;

import app.camera.advance.PreviewSizeProvider;

/** CooCamera on the Camera1 proxy: open, preview start, and a still capture with its JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CooCameraTest {
    private final Host host = new Host();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        CooCamera.instance = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void opensStartsPreviewAndCapturesARealJpeg() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        CooCamera.attach(controller.get(), host);
        controller.setup();

        // Opened and configured: the host starts the preview, which then reports itself started.
        await(() -> host.previewStarted);
        assertEquals(0, host.openedCamera);
        assertNotNull(host.camera.getCapabilities());

        host.camera.setMirrored(false);
        await(() -> host.picture != null);
        Bitmap bitmap = BitmapFactory.decodeByteArray(host.picture, 0, host.picture.length);
        assertNotNull(bitmap);
        // The picture size asked for (800x600) is one the camera offers, so the JPEG has it.
        assertEquals(800, bitmap.getWidth());
        assertEquals(600, bitmap.getHeight());
        await(() -> host.shutter);
        controller.pause().stop().destroy();
    }

    /** The host the camera screen is to CooCamera, reduced to what the test watches. */
    private static class Host implements CooCamera.PreviewHost {
        CooCamera camera;
        volatile boolean previewStarted;
        volatile int openedCamera = -1;
        volatile byte[] picture;
        volatile boolean shutter;
        final SurfaceTexture texture = new SurfaceTexture(0);

        @Override public void attachCamera(CooCamera camera) { this.camera = camera; }
        @Override public void prepareVideoRecording(CooCamera.VideoSettings settings) { }
        @Override public void setControlsEnabled(boolean z) { }
        @Override public void onError2(int cameraId, int errorCode) { }
        @Override public int getCameraId() { return 0; }
        @Override public void onVideoStateChanged(boolean isRecording) { shutter = true; }
        @Override public void onPreviewClicked() { }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public Rect getDisplayRect() { return new Rect(0, 0, 1080, 1440); }
        @Override public SurfaceTexture getPreviewTexture() { return texture; }
        @Override public int getSensorOrientation() { return 0; }
        @Override public PreviewSizeProvider.Config getPreviewConfig() { return null; }
        @Override public void onPreviewIdle() { }
        @Override public void onPhotoCaptured(int cameraId) { previewStarted = true; }
        @Override public void setCapturing(boolean z) { }
        @Override public void setPreviewMirror(boolean z) { }
        @Override public void onFocusStarted(int cameraId) {
            openedCamera = cameraId;
            camera.startPreview2(false, CooCamera.CameraMode.PHOTO);
        }
        @Override public void fillCaptureParams(CooCamera.CaptureParams params) { }
        @Override public void onPictureData(byte[] data, int cameraId) { picture = data; }
        @Override public void fillPreviewSettings(CooCamera.PreviewSettings settings) {
            settings.previewWidth = 640;
            settings.previewHeight = 480;
            settings.pictureWidth = 800;
            settings.pictureHeight = 600;
        }
        @Override public void onVideoFrame(byte[] data, int cameraId) { }
        @Override public void fillSizeSettings(CooCamera.SizeSettings settings) { }
    }
}
