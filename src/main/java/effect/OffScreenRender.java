/*
 * Stand-in for the GL off-screen renderer (EGL surface plus the native effect draw), which is a
 * renderer and is not rebuilt here. Effects on a captured JPEG run through NativeFilterBridge,
 * whose replacement applies the effect's LUT in Java; nothing is drawn with GL.
 */
package effect;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import androidx.core.util.Pair;

import com.fenvaro.cfilters.NativeFilterBridge;

import java.lang.ref.WeakReference;

public class OffScreenRender {

    /** Told when a frame of the given size is ready. */
    public interface FrameCallback {
        void onFrameReady(int width, int height, int size);
    }

    public interface ResultCallback {
        void onJpegReady(byte[] jpeg);

        void onBitmapReady(Bitmap bitmap);
    }

    /** The largest picture the renderer takes, width by height. */
    public static final int MAX_SIZE = 4096;

    public final AssetManager assetManager;
    public final FrameCallback callback;
    public long handle;
    public int width;
    public int height;

    OffScreenRender(AssetManager assetManager, FrameCallback callback) {
        this.assetManager = assetManager;
        this.callback = callback;
    }

    public static OffScreenRender create(AssetManager assetManager, FrameCallback callback) {
        OffScreenRender render = new OffScreenRender(assetManager, callback);
        render.handle = NativeFilterBridge.offScreenCreate(new WeakReference<>(render));
        return render;
    }

    /** Loads the effect engine ahead of its first use. */
    public static void initAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NativeFilterBridge.effectIsInited(0);
            }
        }, "OffScreenRenderInit").start();
    }

    public static Pair<Integer, Integer> getMaxSize() {
        return new Pair<>(MAX_SIZE, MAX_SIZE);
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        NativeFilterBridge.offScreenInit(handle, 0, 0);
    }

    public boolean isReady() {
        return NativeFilterBridge.offScreenIsInited(handle);
    }

    /** Work runs on the caller's thread, so it is done on return. */
    public void waitDone() {
    }

    public void release() {
        NativeFilterBridge.offScreenRelease(handle);
    }

    public void applyEffect(byte[] jpeg, Effect effect, ResultCallback callback) {
        byte[] out = effect.getType() == 256
                ? NativeFilterBridge.offScreenProcessJpegByCEffect(handle, jpeg, effect.getHandle())
                : NativeFilterBridge.offScreenProcessJpeg(handle, jpeg, effect.getType(), assetManager);
        callback.onJpegReady(out);
    }

    public void drawJpeg(byte[] jpeg, int tag, ResultCallback callback) {
        callback.onJpegReady(jpeg);
    }

    public void notifyListener(int what, int arg1, int arg2, Object obj) {
        if (callback != null) {
            callback.onFrameReady(arg1, arg2, obj instanceof byte[] ? ((byte[]) obj).length : 0);
        }
    }
}
