/*
 * A static bridge between Java filter objects and the native effects library, which refers to
 * effects and offscreen renderers by long handles. Loading the class loads the native libraries,
 * choosing a separate effects build on Android 8.0 (API 26) and later. Many calls forward to
 * NativeEffects, several passing on fewer arguments than they accept. Native code calls back into
 * the two private event methods, which unwrap a WeakReference to the target renderer or effect and
 * deliver the event to it.
 */
package com.fenvaro.cfilters;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;

import effect.Effect;
import effect.OffScreenRender;

import java.lang.ref.WeakReference;

import nativecode.NativeEffects;
import nativecode.NativeLibrary;

public class NativeFilterBridge {
    static {
        NativeLibrary.loadLibrary("cpng");
        // cpng is loaded before the effects library in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NativeLibrary.loadLibrary("native-effects-v26");
        } else {
            NativeLibrary.loadLibrary("native-effects");
        }
    }

    public static boolean effectIsInited(long nativeId) { return NativeEffects.effectIsInited(nativeId); }

    public static void effectSetIntensity(long nativeId, float intensity) { NativeEffects.effectSetIntensity(nativeId, intensity); }

    public static void effectInit(long address, int type, boolean cameraFlipHorizontal, boolean cameraFlipVertical) { }

    public static int[] checkJpegSize(byte[] srcData) { return NativeEffects.checkJpegSize(srcData); }

    /**
     * java_MainObj is not passed on; the result depends only on the JPEG bytes and the effect
     * handle.
     */
    public static byte[] offScreenProcessJpegByCEffect(long java_MainObj, byte[] java_EffectData, long nativeCEffect) { return NativeEffects.processJpeg(java_EffectData, nativeCEffect); }

    /**
     * Only param reaches native code. The returned long is the handle later given to methods such
     * as effectSetIntensity and effectDestroy.
     */
    public static long effectCreateLegacy(Object effect, int param, AssetManager assetManager) { return NativeEffects.effectCreateLegacy(param); }

    public static long effectCreate(Object mEffect, byte[] data, int width, int height) { return NativeEffects.effectCreate(data, width, height); }

    public static void offScreenProcessBitmap(long java_MainObj, Bitmap src, int type, AssetManager assetManager) { }

    public static byte[] offScreenProcessJpeg(long java_MainObj, byte[] srcData, int type, AssetManager assetManager) { return srcData; }

    public static long offScreenCreate(Object mOffScreenRender) { return NativeEffects.offScreenCreate(mOffScreenRender); }

    /**
     * Gives the same answer as offScreenIsInited; type and listenerId are not passed on.
     */
    public static boolean offScreenInit(long java_MainObj, int type, int listenerId) { return NativeEffects.offScreenIsInited(java_MainObj); }

    public static void offScreenRelease(long java_MainObj) { NativeEffects.offScreenRelease(java_MainObj); }

    public static boolean offScreenIsInited(long java_MainObj) { return NativeEffects.offScreenIsInited(java_MainObj); }

    public static void effectInitFrameBuffer(long address, int length, int width) { }

    public static int effectGetProgram(long address) { return 0; }

    public static void effectSetTransformMatrix(long address, float[] mtx) { }

    public static void effectSetInputSize(long address, int height, int width) { }

    public static void effectSetOutputSize(long address, int height, int width) { }

    public static void effectDestroyFrameBuffer(long address) { }

    public static void effectDestroy(long address) { NativeEffects.effectDestroy(address); }

    public static boolean effectHasIntensity(long address) { return NativeEffects.effectHasIntensity(address); }
    public static void effectOnDraw(long address, int textureId, boolean drawToSystemBuffer) { }

    public static int effectDrawToFrameBuffer(long address, int textureId, boolean drawToFrameBuffer) { return 0; }

    // 由本地代码调用
    private static int getSdkVersion() {
        // This is the same API level that the static block uses to choose the library build.
        return Build.VERSION.SDK_INT;
    }

    // 由本地代码回调
    private static void offScreenPostEventFromNative(Object java_OffScreenRender, int what, int param, int param2, Object obj) {
        // Native code passes a WeakReference to the OffScreenRender. A null argument or a cleared
        // reference drops the event, and any other object type fails the cast with
        // ClassCastException.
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
        // Uses the same unwrapping as the offscreen events, here with a WeakReference to an Effect
        // that receives onNativeEvent.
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
