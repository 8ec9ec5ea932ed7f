/*
 * Keeps an ordered history of preset results for one image, with item 0 the newest and index
 * marking the current item. New items go in through insert, which drops everything before the
 * current index, locks the new item and stops ItemPool tracking it. Moving the index hands the
 * current item to its task's callback. writeJson writes tasks from the end back to index, then
 * removes preview items found in that range.
 */
package app.imagecache;

import android.net.Uri;
import android.util.JsonWriter;

import com.fenvaro.photos.imageprocs.PipeType;

import app.imageprocess.ListTask;
import app.imageprocess.ResultCallback;
import app.imageprocess.task.BaseTask;
import app.imageprocess.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PresetList implements Callback<ListTask> {

    public final BitmapPool bitmapPool;
    public final PresetCache.ItemPool itemPool;
    
    public List<PresetItem> items = new ArrayList<>();
    public int index = 0;

    public PresetList(BitmapPool bitmapPool, PresetCache.ItemPool itemPool) {
        this.bitmapPool = bitmapPool;
        this.itemPool = itemPool;
    }

    // cleanup
    public final void recycleItems() {
        for (int i = 0; i < size(); i++) {
            PresetItem item = itemAt(i);
            if (item != null) {
                item.recycle();
            }
        }
        clearItems();
    }

    // cycle list
    public int moveToNext() {
        // Clamped to the last item, or to 0 when empty; the callback fires even when the index did
        // not change.
        this.index++;
        if (this.index >= size()) {
            this.index = Math.max(size() - 1, 0);
        }
        dispatchCurrent();
        return this.index;
    }

    public int moveToPrevious() {
        this.index--;
        if (this.index < 0) {
            this.index = 0;
        }
        dispatchCurrent();
        return this.index;
    }

    /**
     * Nothing is sent when the index is past the end, since itemAt then returns null.
     */
    public final void dispatchCurrent() {
        PresetItem item = getCurrent();
        if (item != null) {
            BaseTask task = item.getProcessor();
            if (task != null) {
                ResultCallback callback = task.getCallback();
                if (callback != null) {
                    callback.onResult(item);
                }
            }
        }
    }

    public void attachCallback(ResultCallback callback) {
        for (PresetItem item : this.items) {
            item.getProcessor().setCallback(callback);
        }
    }

    
    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.name("PRESETS");

        writer.beginArray();
        // Walks from the last item down to index, so tasks are written oldest first and items
        // before index are skipped.
        int i = size() - 1;
        List<PresetItem> removables = new ArrayList<>();
        while (i >= this.index) {
            PresetItem item = itemAt(i);
            if (item != null) {
                BaseTask task = item.getProcessor();
                if (task.getPipeType() == PipeType.Preview) {
                    task.writeJson(writer);
                }
                if (item.isPreview()) {
                    removables.add(item);
                }
            }
            i--;
        }

        // Removal waits until after the loop, so the positions read by itemAt stay valid during
        // the walk.
        for (PresetItem item : removables) {
            this.items.remove(item);
        }

        writer.endArray();
    }

    /**
     * Built directly, not taken from the item pool, and given no bitmap pool, so its recycle does
     * nothing until setPool is called.
     */
    public PresetItem createItem(BaseTask task, Uri uri) {
        PresetItem item = new PresetItem(task, uri);
        item.setPreview(true);
        return item;
    }

    public PresetItem obtainItem(BaseTask task, Uri uri) {
        PresetItem item = this.itemPool.obtain(task, uri);
        item.setPool(this.bitmapPool);
        return item;
    }

    public void addItem(PresetItem item) {

        // Inserted items are locked, so adding the same one again is ignored.
        if (item.isLocked()) {
            return;
        }
        addFirst(item);
    }

    public final void addFirst(PresetItem item) {
        insert(item, 0);
    }

    public final void insert(PresetItem item, int position) {

        // Items before the current index are dropped and handed back to the item pool.
        if (this.index != 0) {
            // Example: items [A, B, C, D] with index 2 and position 0 keep [C, D]. A and B go to
            // the free list, and X is then inserted, giving [X, C, D] with index 0.
            Vector<PresetItem> olds = new Vector<>();

            for (int i = this.index; i < size(); i++) {
                olds.add(itemAt(i));
            }

            for (int i = 0; i < this.index; i++) {
                PresetItem old = itemAt(i);
                if (old != null) {
                    // A locked item skips recycling here but still enters the free list; reset
                    // unlocks it when it is reused.
                    old.recycle();
                    this.itemPool.addToFree(old);
                }
            }

            clearItems();
            this.items.addAll(0, olds);
            this.index = position;
        }
        // Locking keeps recycle from releasing the bitmap while the item is in the list.
        item.setLocked(true);
        this.items.add(position, item);
        // ItemPool stops tracking the item as active, so trimActive won't move it to the free
        // list.
        this.itemPool.release(item);
        this.index = position;

    }

    // state
    public final void clearItems() {
        this.items.clear();
    }

    public int size() {
        return this.items.size();
    }

    public PresetItem getCurrent() {
        return itemAt(this.index);
    }

    public int getIndex() {
        return this.index;
    }

    public List<PresetItem> getItems() {
        return this.items;
    }

    public PresetItem itemAt(int i) {
        // Only the upper bound is checked; past the end gives null.
        if (i >= this.items.size()) {
            return null;
        }
        return this.items.get(i);
    }
}
