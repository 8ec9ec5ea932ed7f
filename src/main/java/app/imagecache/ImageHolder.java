/*
 * Base for an image with a source Uri, a bitmap and an optional BitmapPool. Copies go through the
 * pool when one is set, and recycle offers the bitmap to the pool.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.net.Uri;

public abstract class ImageHolder {
    public BitmapPool pool;
    public boolean recycled = false;
    public Uri uri;

    public Bitmap bitmap;

    public ImageHolder(Uri uri) {
        this.uri = uri;
    }

    public final void setPool(BitmapPool pool) {
        this.pool = pool;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final Bitmap copyBitmap() {
        if (this.bitmap == null) {
            return null;
        }

        Bitmap bm = null;
        if (this.pool != null) {
            bm = this.pool.copy(this.bitmap);
        }
        // Reached only without a pool, since pool.copy returns either the obtained bitmap or the
        // source.
        if (bm == null) {
            bm = Bitmap.createBitmap(this.bitmap);
        }
        return bm;
    }

    public Uri getUri() {
        return this.uri;
    }

    public final boolean isRecycled() {
        return this.recycled;
    }

    public void recycle() {
        // Without a pool nothing happens, and recycled stays false.
        if (this.recycled || this.bitmap == null || this.pool == null) {
            return;
        }
        this.recycled = true;
        // The bitmap is recycled and dropped only when the pool did not keep it, as for an
        // immutable one. Otherwise the holder keeps its reference while the pool also lists it.
        if (this.pool.release(this.bitmap)) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public final void setBitmap(Bitmap bm) {
        this.bitmap = bm;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
