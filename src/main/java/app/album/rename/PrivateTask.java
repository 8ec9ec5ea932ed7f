/*
 * Moves a batch of media items into or out of a private state, keeping the content provider, the
 * repository and the MediaManager listener in step. processItem calls restore() or moveToPrivate()
 * for each item, depending on privateMode, then repairs the provider row and the repository entry.
 * Successful items go into changedItems. Because they return true, run() also passes them to
 * updateImages or updateVideos before onFinish notifies the listener.
 */
package app.album.rename;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import app.media.manager.MediaManager;

import java.util.ArrayList;
import java.util.List;

/**
 * When privateMode is true, restore() is used, a new provider row is inserted, and the items are
 * reported as added. When it is false, moveToPrivate() is used and the items are reported as removed.
 */
public class PrivateTask extends MediaTask {
    public final boolean privateMode;
    public final List<MediaItem> changedItems;

    public PrivateTask(Context context, boolean privateMode, List<MediaItem> items, TaskListener listener) {
        super(context, items, listener);
        this.privateMode = privateMode;
        changedItems = new ArrayList<>();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (changedItems.size() > 0) {
            MediaManager mediaManager = androidx.startup.AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
            if (privateMode)
                mediaManager.getListener().onItemsAdded(changedItems);
            else
                mediaManager.getListener().onItemsRemoved(changedItems);
        }
    }

    @Override
    public boolean processItem(MediaItem item) {
        boolean result = false;
        if (item != null) {
            if (privateMode) {
                // result reflects only restore(); the provider insert below is attempted either
                // way.
                result = item.restore();
                ContentValues cv = item.getContentValues();
                // Dropping _id and bucket_id makes the provider create a new row, whose id may
                // differ from the item's stored id.
                cv.remove("_id");
                cv.remove("bucket_id");
                Uri uri = null;
                try {
                    uri = resolver.insert(item.getContentUri(), cv);
                } catch (IllegalArgumentException ex) {
                    // A rejected insert is only logged. The item still counts as changed if restore()
                    // returned true.
                    Log.e("PrivateRunnable", " " + ex.getMessage());
                }
                if (uri != null) {
                    int id = (int) ContentUris.parseId(uri);
                    // Example: with stored id 42 and new row id 57, the entry under 42 is deleted,
                    // and the item becomes 57 and is inserted again, so the repository follows the
                    // provider.
                    if (id != item.getId()) {
                        if (item instanceof ImageItem) {// update id
                            repository.deleteImage((ImageItem) item);
                            item.setId(id);
                            repository.insertImage((ImageItem) item);
                        } else if (item instanceof VideoItem) {
                            repository.deleteVideo((VideoItem) item);
                            item.setId(id);
                            repository.insertVideo((VideoItem) item);
                        }
                    }
                    // The bucket id is read from the new row. If no row comes back, the item keeps
                    // its old bucket id.
                    Cursor cursor = resolver.query(uri,
                            new String[]{"bucket_id"},
                            null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int bucket_id = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                        item.setBucketId(bucket_id);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                result = item.moveToPrivate();
                if (result) {
                    if (item instanceof ImageItem) {
                        repository.updateImage((ImageItem) item);
                    } else if (item instanceof VideoItem) {
                        repository.updateVideo((VideoItem) item);
                    }
                    // delete(resolver) runs only after moveToPrivate() succeeds and the repository has been
                    // updated.
                    item.delete(resolver);
                }
            }
        }
        // A null item, or a failed restore() or moveToPrivate(), returns false and is neither
        // reported nor batch-updated.
        if (result) {
            changedItems.add(item);
        }
        return result;
    }
}
