/*
 * Deletes, recycles or restores a batch of media items, keeping the content provider, the
 * repository and the MediaManager listener in step. processItem does the file and provider work
 * for each item. It writes recycled items to the repository right away and collects permanently
 * deleted ones in imageItems and videoItems for one bulk repository delete in onFinish. Every
 * successful item also goes into changedItems, which onFinish reports as added in updateMode and
 * as removed otherwise.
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
 * Handles items in one of three ways. updateMode uses restore() and inserts a new provider row.
 * Otherwise, trashMode with isRecycled() false uses moveToRecycleBin(), and all other cases use deleteFile().
 */
public class DeleteTask extends MediaTask {
    /**
     * Read only when updateMode is false.
     */
    public boolean trashMode = true;
    public final boolean updateMode;
    /**
     * imageItems and videoItems hold only items removed by deleteFile(); onFinish deletes them
     * from the repository in bulk.
     */
    public final List<ImageItem> imageItems;
    public final List<VideoItem> videoItems;
    public final List<MediaItem> changedItems;

    public DeleteTask(Context context, List<? extends MediaItem> items, TaskListener listener, boolean trash, boolean update) {
        // Null is passed and the items are added afterwards, because a List<? extends MediaItem>
        // cannot be passed where a List<MediaItem> is required.
        super(context, null, listener);
        super.items.addAll(items);
        this.trashMode = trash;
        updateMode = update;
        imageItems = new ArrayList<>();
        videoItems = new ArrayList<>();
        changedItems = new ArrayList<>();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // run() has already passed these same items to updateImages and updateVideos before this
        // bulk delete.
        if (imageItems.size() > 0)
            repository.deleteImages(imageItems);
        if (videoItems.size() > 0)
            repository.deleteVideos(videoItems);
        if (changedItems.size() > 0) {
            MediaManager mediaManager = androidx.startup.AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
            if (updateMode)
                mediaManager.getListener().onItemsAdded(changedItems);
            else
                mediaManager.getListener().onItemsRemoved(changedItems);
        }
    }

    @Override
    public boolean processItem(MediaItem item) {
        boolean result = false;
        if (item != null) {
            if (!updateMode) {
                // Example: with trashMode true, an item not yet recycled goes to the recycle bin,
                // while one already there is deleted for good.
                if (trashMode && !item.isRecycled()) {
                    result = item.moveToRecycleBin();
                    if (result) {
                        if (item instanceof ImageItem) {
                            repository.updateImage((ImageItem) item);
                        } else if (item instanceof VideoItem) {
                            repository.updateVideo((VideoItem) item);
                        }
                    }
                } else {
                    result = item.deleteFile();
                    if (result) {
                        if (item instanceof ImageItem) {
                            imageItems.add((ImageItem) item);
                        } else if (item instanceof VideoItem) {
                            videoItems.add((VideoItem) item);
                        }
                    }
                }
                // delete(resolver) follows both moveToRecycleBin() and deleteFile() successes. In TrashTask it follows only
                // moveToRecycleBin().
                if (result)
                    item.delete(resolver);
            } else {
                // result reflects only restore(); the provider insert below is attempted either
                // way.
                result = item.restore();
                ContentValues cv = item.getContentValues();
                // Removing _id and bucket_id lets the provider give the restored row its own id,
                // which is compared with the old id below.
                cv.remove("_id");
                cv.remove("bucket_id");
                Uri uri = null;
                try {
                    uri = resolver.insert(item.getContentUri(), cv);
                } catch (IllegalArgumentException ex) {
                    Log.e("DeleteRunnable", "IllegalArgumentException " + ex.getMessage());
                }
                if (uri != null) {
                    int id = (int) ContentUris.parseId(uri);
                    // When the ids differ, the repository entry is deleted while the item still
                    // has its old id, then reinserted under the new one.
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
                    Cursor cursor = resolver.query(uri,
                            new String[]{"bucket_id"},
                            null, null, null);
                    // If the query returns no row, the item keeps its previous bucket id.
                    if (cursor != null && cursor.moveToFirst()) {
                        int bucket_id = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                        item.setBucketId(bucket_id);
                    }
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
        // A null item or a failed operation returns false and is not reported.
        if (result) {
            changedItems.add(item);
        }
        return result;
    }
}
