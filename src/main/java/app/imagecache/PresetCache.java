/*
 * Caches one preset list per Uri, with every list sharing one BitmapPool and one ItemPool.
 * ItemPool tracks handed-out items weakly in activeItems and keeps reusable ones in a weak free
 * list. obtain first moves recycled active items to the free list and drops collected ones. It
 * then reuses the first free item or makes a new one. recycleAll recycles list items, then free
 * items, then pooled bitmaps.
 */
package app.imagecache;

import android.net.Uri;
import android.util.SparseArray;

import app.imageprocess.task.BaseTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PresetCache {

    public final BitmapPool bitmapPool = new BitmapPool();
    public final ItemPool itemPool = new ItemPool();
    public final Map<Uri, PresetList> lists = new HashMap<>();

    /**
     * Creates and stores the list on the first request for a Uri; not synchronized.
     */
    public PresetList getList(Uri uri) {
        PresetList list = this.lists.get(uri);
        if (list == null) {
            list = new PresetList(this.bitmapPool, this.itemPool);
            this.lists.put(uri, list);
        }
        return list;
    }

    public final void recycleAll() {
        for (Map.Entry<Uri, PresetList> e : this.lists.entrySet()) {
            e.getValue().recycleItems();
        }
        this.itemPool.recycleFree();
        this.bitmapPool.recycleAll();
    }

    public final class ItemPool {
        /**
         * Keyed by item hashCode, so release must pass the same item to remove its entry.
         */
        public final SparseArray<WeakReference<PresetItem>> activeItems = new SparseArray<>();
        public final ArrayList<WeakReference<PresetItem>> items = new ArrayList<>();

        public final synchronized PresetItem obtain(BaseTask task, Uri uri) {
            PresetItem item;
            trimActive();
            compactFree();
            if (this.items.size() > 0) {
                // A reference may have been cleared since compactFree ran, so null falls through
                // to a new item.
                item = this.items.remove(0).get();
            } else {
                item = null;
            }
            if (item == null) {
                item = new PresetItem(task, uri);
            } else {
                // A reused item keeps its old bitmap and pool.
                item.reset(task, uri);
            }
            this.activeItems.put(item.hashCode(), new WeakReference<>(item));
            return item;
        }

        public synchronized void release(PresetItem item) {
            this.activeItems.remove(item.hashCode());
        }

        // Moves recycled active items to the free list and forgets collected ones.
        public final synchronized void trimActive() {
            int i = 0;
            while (i < this.activeItems.size()) {
                PresetItem item = this.activeItems.valueAt(i).get();
                // The entry is removed by key and i is not advanced, because the next entry shifts
                // into slot i.
                if (item == null || item.isRecycled()) {
                    int key = this.activeItems.keyAt(i);
                    this.activeItems.remove(key);
                    if (item != null) {
                        addToFree(item);
                    }
                } else {
                    i++;
                }
            }
        }

        public final void recycleFree() {
            // Free items are recycled in place, not removed; not synchronized.
            for (int i = 0; i < this.items.size(); i++) {
                PresetItem item = this.items.get(i).get();
                if (item != null) {
                    item.recycle();
                }
            }
        }

        public final synchronized void compactFree() {
            int i = 0;
            while (i < this.items.size()) {
                if (this.items.get(i).get() == null) {
                    this.items.remove(i);
                } else {
                    i++;
                }
            }
        }

        /**
         * Returns true and adds nothing when the item is already listed, and false after adding
         * it.
         */
        public synchronized boolean addToFree(PresetItem item) {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).get() == item) {
                    return true;
                }
            }
            this.items.add(new WeakReference<>(item));
            return false;
        }
    }
}
