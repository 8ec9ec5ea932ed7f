package com.fenvaro.cfilters;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;

import effect.Effect;
import effect.OffScreenRender;

import java.lang.ref.WeakReference;

/**
 * JNI entry points. The long arguments are native handles returned by the create calls.
 */
public class NativeFilterBridge {
    static {
        // cpng is loaded first. The effects library is chosen by API level, with 26 (O) and above
        // using the v26 build.
        System.loadLibrary("cpng");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            System.loadLibrary("native-effects-v26");
        } else {
            System.loadLibrary("native-effects");
        }
    }

    public static native boolean effectIsInited(long nativeId);

    public static native void effectSetIntensity(long nativeId, float intensity);

    public static native void effectInit(long address, int type, boolean cameraFlipHorizontal, boolean cameraFlipVertical);

    public static native int[] checkJpegSize(byte[] srcData);

    public static native byte[] offScreenProcessJpegByCEffect(long java_MainObj, byte[] java_EffectData, long nativeCEffect);

    public static native long effectCreateLegacy(Object effect, int param, AssetManager assetManager);

    public static native long effectCreate(Object mEffect, byte[] data, int width, int height);

    public static native void offScreenProcessBitmap(long java_MainObj, Bitmap src, int type, AssetManager assetManager);

    public static native byte[] offScreenProcessJpeg(long java_MainObj, byte[] srcData, int type, AssetManager assetManager);

    public static native long offScreenCreate(Object mOffScreenRender);

    public static native boolean offScreenInit(long java_MainObj, int type, int listenerId);

    public static native void offScreenRelease(long java_MainObj);

    public static native boolean offScreenIsInited(long java_MainObj);

    public static native void effectInitFrameBuffer(long address, int length, int width);

    public static native int effectGetProgram(long address);

    public static native void effectSetTransformMatrix(long address, float[] mtx);

    /**
     * Parameter order is height, then width. The same applies to effectSetOutputSize.
     */
    public static native void effectSetInputSize(long address, int height, int width);

    public static native void effectSetOutputSize(long address, int height, int width);

    public static native void effectDestroyFrameBuffer(long address);

    public static native void effectDestroy(long address);

    public static native boolean effectHasIntensity(long address);
    public native static void effectOnDraw(long address, int textureId, boolean drawToSystemBuffer);

    public native static int effectDrawToFrameBuffer(long address, int textureId, boolean drawToFrameBuffer);

    // 由本地代码调用
    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    // 由本地代码回调
    private static void offScreenPostEventFromNative(Object java_OffScreenRender, int what, int param, int param2, Object obj) {
        if (java_OffScreenRender == null) {
            return;
        }
        OffScreenRender offScreenRender = (OffScreenRender) ((WeakReference) java_OffScreenRender).get();
        if (offScreenRender == null) {
            return;
        }
        offScreenRender.notifyListener(what, param, param2, obj);
    }

    // 由本地代码回调
    private static void effectPostEventFromNative(Object java_Effect, int what, int param, int param2, Object obj) {
        if (java_Effect == null) {
            return;
        }
        Effect effect = (Effect) ((WeakReference) java_Effect).get();
        if (effect == null) {
            return;
        }
        effect.onNativeEvent(what, param, param2, obj);
    }

}
