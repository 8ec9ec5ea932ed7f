/*
 * Keeps spare mutable bitmaps for reuse, grouped into buckets by exact width and height. Each
 * bucket holds weak references, so spares can still be garbage-collected. release files a bitmap
 * under its size key. obtain hands out a live spare of that size, or else allocates a new
 * ARGB_8888 one. copy builds on obtain to duplicate a bitmap. The pool's public methods are
 * synchronized, but Bucket has no locking of its own.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import androidx.core.util.Pools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BitmapPool {
    private static final String TAG = "BitmapPools";
    
    public HashMap<Long, Bucket> buckets = new HashMap<>();

    public final class Bucket implements Pools.Pool<Bitmap> {
        public final ArrayList<WeakReference<Bitmap>> refs = new ArrayList<>();

        public final void recycleRefs() {
            for (int i = this.refs.size() - 1; i >= 0; i--) {
                Bitmap b = this.refs.remove(i).get();
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }

        /**
         * Returns false when this exact bitmap is already listed. Otherwise it adds a weak
         * reference, but only while fewer than 36 are held, and returns false.
         */
        @Override
        public boolean release(Bitmap instance) {
            // Once 36 references are held, further bitmaps are not tracked.
            if (this.refs.size() < 36) {
                for (int i = 0; i < this.refs.size(); i++) {
                    if (this.refs.get(i).get() == instance) {
                        return false;
                    }
                }
                this.refs.add(new WeakReference<>(instance));
            }
            // Both paths return false, so BitmapPool.release reports false for every mutable
            // bitmap.
            return false;
        }

        @Override
        public Bitmap acquire() {
            // Cleared references are dropped first. The oldest remaining one is then removed and
            // returned, so each spare is handed out once.
            int i = 0;
            while (i < this.refs.size()) {
                if (this.refs.get(i).get() == null) {
                    this.refs.remove(i);
                } else {
                    i++;
                }
            }
            if (this.refs.size() > 0) {
                return this.refs.remove(0).get();
            }
            return null;
        }

        public int count() {
            return this.refs.size();
        }
    }

    public BitmapPool() {
    }

    public synchronized boolean release(Bitmap bitmap) {
        // true tells the caller that the pool did not keep the bitmap.
        if (bitmap == null) {
            return true;
        }

        if (!bitmap.isMutable()) {
            Log.e(TAG, "Trying to cache a non mutable bitmap");
            return true;
        }

        Long key = key(bitmap.getWidth(), bitmap.getHeight());
        Bucket b = this.buckets.get(key);
        if (b == null) {
            b = new Bucket();
            this.buckets.put(key, b);
        }

        return b.release(bitmap);

    }

    // Width in the high 32 bits, height in the low ones.
    public final Long key(long w, long h) {
        // Example: 1080 by 720 gives (1080 << 32) | 720, so each pair of non-negative sizes gets
        // its own key.
        return Long.valueOf((w << 32) | h);
    }

    public synchronized Bitmap obtain(int width, int height) {
        Bitmap bitmap = null;

        Long key = key(width, height);
        Bucket b = this.buckets.get(key);
        if (b != null) {
            bitmap = b.acquire();
            // Drops the bucket when nothing live was found or the last spare was just taken.
            if (bitmap == null || b.count() == 0) {
                this.buckets.remove(key);
            }
        }

        // The size is checked again before a pooled bitmap is trusted; any miss allocates.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;

    }

    public synchronized Bitmap copy(Bitmap bitmap) {
        Bitmap out = obtain(bitmap.getWidth(), bitmap.getHeight());
        try {
            // Clears to transparent, so leftover pixels don't show through transparent parts of
            // the source.
            out.eraseColor(0);
            new Canvas(out).drawBitmap(bitmap, 0.0f, 0.0f, null);
            return out;
        } catch (RuntimeException e) {
            e.printStackTrace();
            // On failure the source object itself comes back, not a copy.
            return bitmap;
        }

    }

    /**
     * Buckets are emptied but stay in the map.
     */
    public final synchronized void recycleAll() {
        for (Map.Entry<Long, Bucket> e : this.buckets.entrySet()) {
            e.getValue().recycleRefs();
        }
    }
}
