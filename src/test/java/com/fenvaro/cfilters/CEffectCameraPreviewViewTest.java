package com.fenvaro.cfilters;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import effect.Effect;

/** The camera preview hands the camera a SurfaceTexture on resume and keeps the effect it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CEffectCameraPreviewViewTest {

    @Test
    public void resumeHandsTheCameraATextureAndTheEffectIsKept() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CEffectCameraPreviewView view = new CEffectCameraPreviewView(activity);
        activity.setContentView(view);
        final AtomicReference<SurfaceTexture> texture = new AtomicReference<>();
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                texture.set(surface);
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        view.onResume();
        for (int i = 0; i < 200 && texture.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(texture.get());
        assertSame(texture.get(), view.getSurfaceTexture());
        Effect effect = new Effect(new byte[256 * 16 * 4], 256, 16);
        view.setCEffect(effect);
        assertSame(effect, view.getCEffect());
    }
}
