/*
 * Wraps one native effect handle made through NativeFilterBridge, and most methods just forward
 * that handle to the matching bridge call. An effect is built either from a legacy type number
 * plus an AssetManager, or from raw pixel data with its size, which marks it as type 256. The
 * constructor inputs and the last intensity are kept in fields so that recreate() can build a
 * fresh handle from the same source after the old one is gone.
 */
package effect;

import android.content.res.AssetManager;

import com.fenvaro.cfilters.NativeFilterBridge;

import java.lang.ref.WeakReference;

public class Effect {
    /**
     * -1 means no type was given; recreate() creates nothing for it.
     */
    public int type = -1;
    /**
     * Filled by the constructor and replaced by recreate(); every bridge call passes it.
     */
    public long handle;
    public int width;
    public int height;
    public AssetManager assetManager;
    /**
     * Kept only so recreate() can rebuild a type-256 effect from the same bytes and the width and
     * height below.
     */
    public byte[] data;
    /**
     * -1 means setIntensity() has never been called, so recreate() has nothing to restore.
     */
    public float intensity = -1.0f;


    @Deprecated
    public static Effect create(int type, AssetManager assetManager) {
        return new Effect(type, assetManager);
    }

    public Effect(int type, AssetManager assetManager) {
        this.type = type;
        this.assetManager = assetManager;
        // The bridge gets a weak reference to this object, so that reference alone does not keep
        // the effect reachable.
        handle = NativeFilterBridge.effectCreateLegacy(new WeakReference<>(this), type, assetManager);
    }

    public Effect(byte[] data, int width, int height) {
        // 256 is the marker recreate() checks to choose effectCreate over effectCreateLegacy.
        this.type = 256;
        this.data = data;
        this.width = width;
        this.height = height;
        handle = NativeFilterBridge.effectCreate(new WeakReference<>(this), data, width, height);
    }

    public void destroyFrameBuffer() {
        NativeFilterBridge.effectDestroyFrameBuffer(handle);
    }

    public void destroy() {
        NativeFilterBridge.effectDestroy(handle);
    }

    public int drawToFrameBuffer(int textureId, boolean joinTexCoord) {
        return NativeFilterBridge.effectDrawToFrameBuffer(handle, textureId, joinTexCoord);
    }

    public void onDraw(int textureId, boolean joinTexCoord) {
        NativeFilterBridge.effectOnDraw(handle, textureId, joinTexCoord);
    }

    public int getType() {
        return type;
    }

    public long getHandle() {
        return handle;
    }

    public int getProgram() {
        return NativeFilterBridge.effectGetProgram(handle);
    }

    public boolean hasIntensity() {
        return NativeFilterBridge.effectHasIntensity(handle);
    }
    public void init(int mode, boolean withTexture, boolean keepAspectRatioCenter) {
        NativeFilterBridge.effectInit(handle, mode, withTexture, keepAspectRatioCenter);
    }

    public void initFrameBuffer(int width, int height) {
        NativeFilterBridge.effectInitFrameBuffer(handle, width, height);
    }

    public boolean isInited() {
        return NativeFilterBridge.effectIsInited(handle);
    }

    /**
     * The old handle is destroyed only if the bridge reports it as initialised. A new handle is
     * then built from the saved constructor inputs and stored in handle.
     */
    public void recreate() {
        if (isInited()) {
            destroy();
        }
        if (type == 256) {
            handle = NativeFilterBridge.effectCreate(new WeakReference<>(this), data, width, height);
            // Only data-backed effects get their intensity back; the legacy branch below does not
            // reapply it.
            if (intensity != -1.0f) {
                setIntensity(intensity);
            }
        } else {
            if (type != -1)
                handle = NativeFilterBridge.effectCreateLegacy(new WeakReference<>(this), type, assetManager);
        }
    }

    public void setInputSize(int width, int height) {
        NativeFilterBridge.effectSetInputSize(handle, width, height);
    }

    public void setIntensity(float intensity) {
        // Stored before forwarding so that a later recreate() can apply it to the new handle.
        this.intensity = intensity;
        NativeFilterBridge.effectSetIntensity(handle, intensity);
    }

    public void setOutputSize(int width, int height) {
        NativeFilterBridge.effectSetOutputSize(handle, width, height);
    }

    public void setTransformMatrix(float[] transformMatrix) {
        NativeFilterBridge.effectSetTransformMatrix(handle, transformMatrix);
    }


    /**
     * Empty, so native events are ignored unless a subclass overrides this.
     */
    public void onNativeEvent(int type, int arg1, int arg2, Object obj) {
    }
}
