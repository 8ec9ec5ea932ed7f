/*
 * Empties whole albums. prepare loads every repository image and video in each album's bucket into
 * items, and processItem then recycles or deletes each one. Recycled items are written to the
 * repository and removed from the provider right away. Deleted ones are collected for a bulk
 * repository delete in onFinish. All successes are reported to the MediaManager listener as
 * removed.
 */
package app.album.rename;

import android.content.Context;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import app.media.manager.MediaManager;

import java.util.ArrayList;
import java.util.List;

public class TrashTask extends MediaTask {

    /**
     * Albums whose buckets prepare() expands into items; the items list itself starts empty.
     */
    public final List<AlbumItem> albums = new ArrayList<>();
    public final List<ImageItem> imageItems;
    public final List<VideoItem> videoItems;
    public final List<MediaItem> changedItems;
    public boolean trashMode = true;

    public TrashTask(Context context, List<AlbumItem> albums, boolean trash, TaskListener listener) {
        super(context, null, listener);
        this.albums.addAll(albums);
        imageItems = new ArrayList<>();
        videoItems = new ArrayList<>();
        trashMode = trash;
        changedItems = new ArrayList<>();
    }

    @Override
    public void prepare() {
        if (repository == null || albums == null)
            return;
        // Runs from run() before its emptiness check, so albums with no images or videos leave
        // items empty and the task ends without callbacks.
        int len = albums.size();
        for (int i = 0; i < len; i++) {
            AlbumItem item = albums.get(i);
            // The album's id is used as the bucket id for both repository lookups.
            int id = item.getId();
            List<ImageItem> imageItems = repository.getImagesByBucket(id);
            List<VideoItem> videoItems = repository.getVideosByBucket(id);
            if (imageItems != null && imageItems.size() > 0)
                super.items.addAll(imageItems);
            if (videoItems != null && videoItems.size() > 0)
                super.items.addAll(videoItems);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Images and videos from the deleteFile() branch are deleted from the repository. These calls come
        // after run() has already passed the same items to updateImages and updateVideos.
        if (imageItems.size() > 0)
            repository.deleteImages(imageItems);
        if (videoItems.size() > 0)
            repository.deleteVideos(videoItems);
        if (changedItems.size() > 0) {
            MediaManager mediaManager = androidx.startup.AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
            // Reported as removed in either mode.
            mediaManager.getListener().onItemsRemoved(changedItems);
        }
    }

    @Override
    public boolean processItem(MediaItem item) {
        boolean result = false;
        // In trash mode, an item whose isRecycled() is already true goes to the deleteFile() branch.
        if (trashMode && !item.isRecycled()) {
            result = item.moveToRecycleBin();
            if (result) {
                // moveToRecycleBin() successes are written one by one right away. deleteFile() successes are batched and
                // written in onFinish.
                if (item instanceof ImageItem) {
                    repository.updateImage((ImageItem) item);
                } else if (item instanceof VideoItem) {
                    repository.updateVideo((VideoItem) item);
                }
                item.delete(resolver);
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
        // A failed recycle or delete returns false, so the item is left out of run()'s batch
        // update and the listener report.
        if (result) {
            this.changedItems.add(item);
        }
        return result;
    }
}
