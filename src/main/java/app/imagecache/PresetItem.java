/*
 * A pooled preset result: an image holder that also keeps the task that made it, a histogram, and
 * preview and locked flags. A locked item ignores recycle.
 */
package app.imagecache;

import android.net.Uri;

import app.imageprocess.task.BaseTask;

public class PresetItem extends ImageHolder {
    public BaseTask processor;
    public boolean preview;
    public boolean locked;
    /**
     * Holds 768 entries until setHistogram replaces the array.
     */
    public int[] histogram = new int[768];

    public PresetItem(BaseTask processor, Uri uri) {
        super(uri);
        this.preview = false;
        this.processor = processor;
    }

    @Override
    public void recycle() {
        // A locked item keeps its bitmap and stays unrecycled, so ItemPool.trimActive leaves it in
        // the active set.
        if (!this.locked) {
            super.recycle();
        }
    }

    public int[] getHistogram() {
        return this.histogram;
    }

    public BaseTask getProcessor() {
        return this.processor;
    }

    public boolean isPreview() {
        return this.preview;
    }

    public boolean isLocked() {
        return this.locked;
    }

    /**
     * Bitmap, pool, preview flag and histogram are left unchanged.
     */
    public final void reset(BaseTask processor, Uri uri) {
        setUri(uri);
        this.processor = processor;
        this.recycled = false;
        this.locked = false;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setHistogram(int[] histogram) {
        this.histogram = histogram;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
