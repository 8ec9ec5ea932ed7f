/*
 * Moves media items into an album directory, or into a folder under AlbumNames.rootPath, by
 * copying each file and then deleting the source. It also moves the provider row and the
 * repository entry to the new path. processItem builds a clone for each moved file, inserts a
 * provider row for it and reads back its bucket id. It then swaps or updates the repository entry
 * and deletes the old provider row. Moved clones collect in movedItems, imageItems and videoItems,
 * and onFinish reports them together with the original items to the MediaManager listener and
 * batch-updates the repository with them.
 */
package app.album.rename;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.util.Log;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import app.media.manager.MediaManager;
import g.e.c.b.util.AlbumNames;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MoveTask extends MediaTask {

    /**
     * Destination album; when it is non-null it takes priority over folderName.
     */
    public final AlbumItem album;
    public final String folderName;
    public final List<MediaItem> movedItems;
    /**
     * Every input item as given at construction, passed to onItemsUpdated as the before list. It
     * includes items that end up not being moved.
     */
    public final List<MediaItem> sourceItems;
    /**
     * imageItems and videoItems hold moved clones for the batch update in onFinish, because
     * processItem returns false for moved items and run() leaves them out of its own batch.
     */
    public final List<ImageItem> imageItems;
    public final List<VideoItem> videoItems;

    public MoveTask(Context context, AlbumItem album, String folderName, List<MediaItem> items, TaskListener listener) {
        super(context, items, listener);
        this.album = album;
        this.folderName = folderName;
        movedItems = new ArrayList<>();
        sourceItems = new ArrayList<>();
        sourceItems.addAll(items);
        imageItems = new ArrayList<>();
        videoItems = new ArrayList<>();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Both lists must be non-empty, so an empty input or a batch in which nothing moved
        // reports nothing.
        if (movedItems.size() > 0 && sourceItems.size() > 0) {
            MediaManager mediaManager = androidx.startup.AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
            mediaManager.getListener().onItemsUpdated(sourceItems, movedItems);
        }
        if (imageItems.size() > 0) {
            repository.updateImages(imageItems);
        }
        if (videoItems.size() > 0)
            repository.updateVideos(videoItems);
    }

    @Override
    public boolean processItem(MediaItem item) {
        boolean result = false;
        if (item != null) {
            String srcPath = item.getPath();
            File source = new File(srcPath);
            String targetPath = null;
            File target = null;
            if (album != null) {
                // An item already in the target bucket returns true without touching its file, so
                // run() still passes it to updateImages or updateVideos.
                if (album.getId() == item.getBucketId())
                    return true;
                targetPath = album.getPath() + File.separator + item.getDisplayName();
                target = new File(targetPath);
                // On a clash a counter is added to the base name. If clip.mp4 exists, clip(1).mp4
                // is tried, then clip(2).mp4, until a free name is found.
                if (target.exists()) {
                    String displayName = item.getDisplayName();
                    int index = 1;
                    do {
                        String title = org.apache.commons.io.FilenameUtils.getBaseName(displayName);
                        String extension = org.apache.commons.io.FilenameUtils.getExtension(displayName);
                        targetPath = album.getPath() + File.separator
                                + title + "(" + index + ")." + extension;
                        target = new File(targetPath);
                        index++;
                    } while (target.exists());
                }
            } else if (folderName != null) {
                // This branch has no same-bucket check, so an item already in this folder is
                // copied to a numbered name and its source is deleted.
                targetPath = AlbumNames.rootPath + File.separator + folderName + File.separator + item.getDisplayName();
                target = new File(targetPath);
                if (target.exists()) {
                    String displayName = item.getDisplayName();
                    int index = 1;
                    do {
                        String title = org.apache.commons.io.FilenameUtils.getBaseName(displayName);
                        String extension = org.apache.commons.io.FilenameUtils.getExtension(displayName);
                        targetPath = AlbumNames.rootPath + File.separator + folderName + File.separator
                                + title + "(" + index + ")." + extension;
                        target = new File(targetPath);
                        index++;
                    } while (target.exists());
                }
            }
            if (target != null) {
                try {
                    org.apache.commons.io.FileUtils.copyFile(source, target);
                    // source reaches FileUtils.deleteQuietly only after FileUtils.copyFile(source, target) has returned without
                    // throwing.
                    org.apache.commons.io.FileUtils.deleteQuietly(source);
                    // The clone receives the new location. The original item keeps its old path
                    // and id, which the repository delete and the provider delete below still use.
                    MediaItem movedItem = item.clone();
                    movedItem.setBucketDisplayName(target.getParentFile().getName());
                    if (album != null) {
                        // Provisional bucket id; the query below replaces it with the provider's
                        // value when the row is found.
                        movedItem.setBucketId(album.getId());
                    }
                    movedItem.setDisplayName(target.getName());
                    movedItem.setData(targetPath);
                    ContentValues cv = movedItem.getContentValues();
                    // Without _id and bucket_id, the inserted row does not take the original's id.
                    cv.remove("_id");
                    cv.remove("bucket_id");
                    Uri uri = resolver.insert(movedItem.getContentUri(), cv);
                    if (uri != null) {
                        int id = (int) ContentUris.parseId(uri);
                        movedItem.setId(id);
                        Cursor cursor = resolver.query(movedItem.getUri(),
                                new String[]{"bucket_id"},
                                null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                            movedItem.setBucketId(bucketId);
                        }
                        if (cursor != null)
                            cursor.close();
                        // A new id means a new repository key, so the old entry is deleted and the
                        // clone is inserted. The same id means the existing entry is updated in
                        // place.
                        if (id != item.getId()) {// update database
                            if (item instanceof ImageItem) {
                                repository.deleteImage((ImageItem) item);
                                repository.insertImage((ImageItem) movedItem);
                            } else if (item instanceof VideoItem) {
                                repository.deleteVideo((VideoItem) item);
                                repository.insertVideo((VideoItem) movedItem);
                            }
                        } else {
                            if (item instanceof ImageItem) {
                                repository.updateImage((ImageItem) movedItem);
                            } else if (item instanceof VideoItem) {
                                repository.updateVideo((VideoItem) movedItem);
                            }
                        }
                        // The original provider row is removed only after the new row exists and
                        // the repository points at the clone.
                        resolver.delete(item.getUri(), null, null);
                    } else {
                        // When the insert returns null, the row at movedItem.getUri() is updated in
                        // place instead. A constraint violation is only logged, and the clone is
                        // still added below.
                        try {
                            // movedItem still carries the original item's id here, because setId
                            // is called only on the insert path. This rewrites the original row
                            // with the new path.
                            resolver.update(movedItem.getUri(), cv, null, null);
                            Cursor cursor = resolver.query(movedItem.getUri(),
                                    new String[]{"bucket_id"},
                                    null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                                movedItem.setBucketId(bucketId);
                            }
                            if (cursor != null)
                                cursor.close();
                            if (item instanceof ImageItem) {
                                repository.updateImage((ImageItem) movedItem);
                            } else if (item instanceof VideoItem) {
                                repository.updateVideo((VideoItem) movedItem);
                            }
                        } catch (SQLiteConstraintException ex) {
                            Log.e("MoveRunnable", "SQLiteConstraintException " + ex.getMessage());
                        }
                    }
                    movedItems.add(movedItem);
                    if (movedItem instanceof VideoItem) {
                        videoItems.add((VideoItem) movedItem);
                    } else if (movedItem instanceof ImageItem) {
                        imageItems.add((ImageItem) movedItem);
                    }
                } catch (IOException ex) {
                    // A failed copy leaves the source untouched, since it is deleted only after a
                    // successful copy, and any partial target file is removed.
                    if (target.exists())
                        org.apache.commons.io.FileUtils.deleteQuietly(target);
                }
            }
        }
        // Moved items return false here, so run()'s own batch holds only items caught by the
        // same-bucket shortcut.
        return result;
    }
}
