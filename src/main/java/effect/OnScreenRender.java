/*
 * Stand-in for the GL camera preview renderer, which is a renderer and is not rebuilt here. It
 * keeps the current effect and hands the camera a SurfaceTexture on resume, so the camera can
 * open; it draws nothing.
 */
package effect;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OnScreenRender implements GLSurfaceView.Renderer {
    public final GLSurfaceView view;
    public Effect filter;
    public SurfaceTexture surfaceTexture;
    public TextureView.SurfaceTextureListener surfaceTextureListener;
    public PreviewListener listener;
    public int filterWidth;
    public int filterHeight;

    public OnScreenRender(GLSurfaceView view) {
        this.view = view;
    }

    public void pause() {
    }

    public synchronized void resume() {
        if (surfaceTexture == null) {
            SurfaceTexture texture = new SurfaceTexture(0);
            surfaceTexture = texture;
            // Like a device's GL surface, the texture reaches the listener later, on the main thread.
            view.post(() -> {
                if (surfaceTextureListener != null && surfaceTexture == texture) {
                    surfaceTextureListener.onSurfaceTextureAvailable(texture, filterWidth, filterHeight);
                }
            });
        }
    }

    public synchronized void destroy() {
        if (surfaceTexture != null) {
            if (surfaceTextureListener != null) {
                surfaceTextureListener.onSurfaceTextureDestroyed(surfaceTexture);
            }
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public Effect getCurrentFilter() {
        return filter;
    }

    public void setFilter(Effect filter) {
        this.filter = filter;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setFilterSize(int width, int height) {
        filterWidth = width;
        filterHeight = height;
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    /** Like a device's GL surface, which exists before the camera opens, the texture is handed over at once. */
    public synchronized void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        this.surfaceTextureListener = listener;
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
        }
        if (listener != null) {
            listener.onSurfaceTextureAvailable(surfaceTexture, filterWidth, filterHeight);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
