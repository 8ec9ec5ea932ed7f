/*
 * Builds Effect objects on a single background thread, so each load is one Runnable queued on the
 * factory's executor and run in submission order. A LoadTask records which kind of source it reads
 * from, and run() branches on that kind. Kind 1 creates a legacy effect from a type number. The
 * image kinds decode a lookup-table bitmap in two passes: first bounds only, to reject anything
 * other than 256x16 or 512x512, then the pixels, which are copied into a byte array for a
 * data-backed Effect. The outcome goes to a FilterCallback on the executor thread, either
 * onFilterChanged with the new effect or onReset on failure.
 */
package effect;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EffectFactory {
    /**
     * A single-thread executor, so tasks never overlap and native effect creation happens off the
     * caller's thread.
     */
    public ExecutorService executor;

    /**
     * Eagerly created shared instance; the public constructor still lets callers make others, each
     * with its own thread.
     */
    public static final EffectFactory instance = new EffectFactory();
    public static EffectFactory getInstance() {
        return instance;
    }

    public EffectFactory() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns at once; the callback later receives the legacy Effect on the executor thread.
     */
    public void createFromAssets(int effectTypeLegacy, AssetManager assetManager, FilterCallback callback) {
        executor.submit(new LoadTask(effectTypeLegacy, assetManager, callback));
    }
    /**
     * The resource must decode to a lookup-table image, or the callback gets onReset.
     */
    public void createFromResources(int id, Resources resources, FilterCallback callback){
        executor.submit(new LoadTask(id,resources,callback));
    }




    public static class LoadTask implements Runnable {
        /**
         * Chooses the branch in run(): 1 is a legacy asset type, 4 is a resource id, 3 is a file
         * path and 2 is a content Uri.
         */
        public final int kind;
        public int type;
        /**
         * Held weakly; if it has been cleared by the time run() executes, the Effect is
         * constructed with a null AssetManager.
         */
        public WeakReference<AssetManager> assetManagerRef;
        /**
         * Held weakly so a queued task does not keep the listener alive; once it is cleared,
         * results are still built but not delivered.
         */
        public final WeakReference<FilterCallback> callbackRef;

        public Resources resources;

        public ContentResolver resolver;
        public Uri uri;

        public int resId;

        public String path;

        public LoadTask(int type, AssetManager assetManager, FilterCallback callback) {
            this.type = type;
            this.assetManagerRef = new WeakReference<>(assetManager);
            this.callbackRef = new WeakReference<>(callback);
            kind = 1;
        }
        public LoadTask(int resId, Resources resources, FilterCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
            this.resId = resId;
            this.resources = resources;
            kind = 4;
        }

        @Override
        public void run() {
            // Read once, so every later check in this run sees the same callback or the same null.
            FilterCallback callback = callbackRef.get();
            if (kind == 1) {
                // The native handle is created here, on the executor thread.
                Effect effect = new Effect(type, assetManagerRef.get());
                if (callback != null) {
                    callback.onFilterChanged(effect);
                }

            } else if (kind == 3) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // First decode with inJustDecodeBounds=true to check dimensions
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                // pixels are allocated.
                BitmapFactory.decodeFile(path, options);
                // For example, 512x512 passes, but 16x256 or 512x256 fail, so onReset is called
                // and the pixel pass never runs.
                if (!isLutSize(options.outWidth, options.outHeight)) {
                    Log.e("CEffectFactory", "The size of the lookup table must be 256x16||512x512.");
                    if (callback != null) {
                        callback.onReset();
                    }
                    return;
                }
                options.inJustDecodeBounds = false;
                // The same options are reused, now with bounds-only off, so this pass returns the
                // full bitmap.
                Bitmap map = BitmapFactory.decodeFile(path, options);
                if (map != null) {
                    // ARGB_8888 uses 4 bytes per pixel: 256x16 needs 16,384 bytes and 512x512
                    // needs 1,048,576.
                    ByteBuffer buffer = ByteBuffer.allocate(options.outWidth * options.outHeight * 4);
                    // ByteBuffer.allocate gives a heap buffer, so buffer.array() below returns the
                    // very bytes written here.
                    map.copyPixelsToBuffer(buffer);
                    Effect effect = new Effect(buffer.array(), options.outWidth, options.outHeight);
                    if (callback != null) {
                        callback.onFilterChanged(effect);
                    }
                    // Recycling is possible here because the Effect holds the byte array, not the
                    // bitmap.
                    if (!map.isRecycled()) {
                        map.recycle();
                    }
                } else {
                    if (callback != null) {
                        callback.onReset();
                    }
                }
            }else if(kind== 4){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = true;
                // Returns null in bounds-only mode; only the sizes it writes into options are
                // used.
                Bitmap map = BitmapFactory.decodeResource(resources, resId, options);
                if (!isLutSize(options.outWidth, options.outHeight)) {
                    Log.e("CEffectFactory", "The size of the lookup table must be 256x16||512x512.");
                    if (callback != null) {
                        callback.onReset();
                    }
                    return;
                }
                options.inJustDecodeBounds = false;
                // Turns off density scaling for resources, so the decoded bitmap keeps the size
                // stored in the resource.
                options.inScaled = false;
                map = BitmapFactory.decodeResource(resources, resId, options);
                if (map != null) {
                    ByteBuffer buffer = ByteBuffer.allocate(options.outWidth * options.outHeight * 4);
                    map.copyPixelsToBuffer(buffer);
                    Effect effect = new Effect(buffer.array(), options.outWidth, options.outHeight);
                    if (callback != null) {
                        callback.onFilterChanged(effect);
                    }
                    if (!map.isRecycled()) {
                        map.recycle();
                    }
                } else {
                    if (callback != null) {
                        callback.onReset();
                    }

                }

            }
            else if (kind == 2) {
                // try-with-resources closes the stream on every path, including the early return
                // after a failed size check.
                try (InputStream is = resolver.openInputStream(uri)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);
                    if (!isLutSize(options.outWidth, options.outHeight)) {
                        Log.e("CEffectFactory", "The size of the lookup table must be 256x16||512x512.");
                        if (callback != null) {
                            callback.onReset();
                        }
                        return;
                    }
                    options.inJustDecodeBounds = false;
                    Bitmap map = BitmapFactory.decodeStream(is);
                    if (map != null) {
                        ByteBuffer buffer = ByteBuffer.allocate(options.outWidth * options.outHeight * 4);
                        map.copyPixelsToBuffer(buffer);
                        Effect effect = new Effect(buffer.array(), options.outWidth, options.outHeight);
                        if (callback != null) {
                            callback.onFilterChanged(effect);
                        }
                        if (!map.isRecycled()) {
                            map.recycle();
                        }
                    } else {
                        if (callback != null) {
                            callback.onReset();
                        }
                    }
                } catch (IOException e) {
                    // An IOException from opening or closing the stream ends in onReset, like a
                    // failed decode.
                    Log.e("CEffectFactory", "Create CEffect failed by IOException.");
                    if (callback != null) {
                        callback.onReset();
                    }
                }

            }
        }

        /**
         * Only exact width and height pairs pass, so a rotated 16x256 image is rejected.
         */
        public final boolean isLutSize(int width, int height) {
            boolean is256 = width == 256 && height == 16;
            boolean is512 = width == 512 && height == 512;
            return is256 || is512;
        }
    }


}
