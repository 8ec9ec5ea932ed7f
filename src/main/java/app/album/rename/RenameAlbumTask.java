/*
 * Moves each media file of one album into a folder with a new name and keeps the MediaStore and
 * the local repository in step. prepare fills the inherited items list with the album's images and
 * videos from the repository and keeps a snapshot in albumMedia. processItem handles one item: it
 * copies the file, deletes the old one, and writes the new path into MediaStore and the
 * repository. onFinish reports the before and after lists to the MediaManager listener and
 * batch-updates the repository. The renamed lists are filled by processItem and read by onFinish,
 * so onFinish has to run after processing.
 */
package app.album.rename;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.media.manager.MediaManager;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RenameAlbumTask extends MediaTask {

    public final String newAlbumName;
    /**
     * Clones that were moved and recorded; processItem adds each one and onFinish reads them.
     */
    public final List<MediaItem> renamedMedia;
    /**
     * Snapshot of the album's items taken in prepare, passed to the listener as the state before
     * renaming.
     */
    public final List<MediaItem> albumMedia;
    /**
     * Typed copies of the entries in renamedMedia, used for the batch repository updates in
     * onFinish.
     */
    public final List<ImageItem> renamedImages;
    public final List<VideoItem> renamedVideos;
    public final AlbumItem album;

    public RenameAlbumTask(
            Context context,
            AlbumItem album,
            String newAlbumName,
            TaskListener taskListener
    ) {
        // No item list is passed up; the album's items are added in prepare instead.
        super(context,
                null,
                taskListener
        );
        this.album = album;
        this.newAlbumName = newAlbumName;

        renamedMedia = new ArrayList<>();
        albumMedia = new ArrayList<>();

        renamedImages = new ArrayList<>();
        renamedVideos = new ArrayList<>();
    }

    @Override
    public void prepare() {
        // With no repository or album, nothing is added and albumMedia stays empty.
        if (repository == null || album == null)
            return;
        int bucketId = album.getBucketId();
        List<ImageItem> albumImages = repository.getImagesByBucket(bucketId);
        List<VideoItem> albumVideos = repository.getVideosByBucket(bucketId);

        if (albumImages != null && albumImages.size() > 0) {
            items.addAll(albumImages);
        }

        if (albumVideos != null && albumVideos.size() > 0) {
            items.addAll(albumVideos);
        }

        // Copied after both additions, so the snapshot holds the images first and then the videos.
        albumMedia.addAll(items);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The listener is told only when at least one item was moved and the album had items.
        if (renamedMedia.size() > 0 && albumMedia.size() > 0) {
            // AppInitializer returns the component that DataRepoInitializer builds, and creates it
            // on the first request.
            MediaManager mediaManager =
                    androidx.startup.AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
            mediaManager.getListener().onItemsUpdated(albumMedia, renamedMedia);
        }

        if (renamedImages.size() > 0)
            repository.updateImages(renamedImages);

        if (renamedVideos.size() > 0)
            repository.updateVideos(renamedVideos);
    }

    @Override
    public boolean processItem(MediaItem item) {

        // Without an album path there is no folder to rename, so the item is skipped.
        String srcAlbumPath = album.getPath();
        if (srcAlbumPath == null)
            return false;

        StringBuilder newAlbumPathBuffer = new StringBuilder(srcAlbumPath);
        String oldAlbumName = album.getName();
        // Falls back to the item's bucket name when the album has no name.
        if (oldAlbumName == null)
            oldAlbumName = item.getBucketName();

        if (oldAlbumName == null)
            return false;

        // Swap the trailing folder name of the album path for the new name
        int replacedStart = srcAlbumPath.length() - oldAlbumName.length();
        // Assumes the path ends with the old name. For "/storage/DCIM/Trip" (length 18) and
        // "Trip", replacedStart is 14, and with the new name "Holiday" the result is
        // "/storage/DCIM/Holiday".
        newAlbumPathBuffer.replace(replacedStart, srcAlbumPath.length(), newAlbumName);
        String newAlbumPath = newAlbumPathBuffer.toString();
        String oldFilePath = item.getPath();
        File oldFile = new File(oldFilePath);
        // The file keeps its display name; only its parent folder changes.
        String newFilePath = newAlbumPath + File.separator + item.getDisplayName();
        File newFile = new File(newFilePath);
        try {
            // The copy comes first, and the original is removed only after the copy succeeds. If
            // copyFile throws, the catch below deletes any partial target and the original stays.
            org.apache.commons.io.FileUtils.copyFile(oldFile, newFile);
            org.apache.commons.io.FileUtils.deleteQuietly(oldFile);
            // The clone carries the new bucket name and path, while item keeps its old values for
            // the repository delete and item.delete below.
            MediaItem renamed = item.clone();
            renamed.setBucketName(newAlbumName);
            renamed.setPath(newFilePath);
            ContentValues values = renamed.getContentValues();
            // The old row id and bucket are dropped so they are not written into the inserted row;
            // the bucket is read back from the provider afterward.
            values.remove(MediaStore.MediaColumns._ID);
            values.remove(MediaStore.MediaColumns.BUCKET_ID);
            Uri insertUri = resolver.insert(renamed.getContentUri(), values);

            if (insertUri != null) {
                // parseId reads the trailing number of the returned Uri, and the result is
                // narrowed to int here.
                int newId = (int) ContentUris.parseId(insertUri);
                renamed.setId(newId);
                // Reads BUCKET_ID back and stores it on the clone; if the cursor is null or empty,
                // the clone keeps its earlier bucket id.
                Cursor insertCursor = resolver.query(renamed.getUri(),
                        new String[]{MediaStore.MediaColumns.BUCKET_ID},
                        null,
                        null,
                        null
                );
                if (insertCursor != null) {
                    if (insertCursor.moveToFirst()) {
                        int insertedBucketId = insertCursor.getInt(insertCursor
                                .getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                        renamed.setBucketId(insertedBucketId);
                    }
                    insertCursor.close();
                }
                // A new MediaStore id means the stored entry has to be replaced
                if (newId != item.getId()) {
                    if (item instanceof ImageItem) {
                        repository.deleteImage((ImageItem) item);
                        repository.insertImage((ImageItem) renamed);
                    } else if (item instanceof VideoItem) {
                        repository.deleteVideo((VideoItem) item);
                        repository.insertVideo((VideoItem) renamed);
                    }
                } else {
                    // Same id: the stored record is overwritten in place with the renamed values.
                    if (item instanceof ImageItem) {
                        repository.updateImage((ImageItem) renamed);
                    } else if (item instanceof VideoItem) {
                        repository.updateVideo((VideoItem) renamed);
                    }
                }
                // The source entry is removed through its own delete with the resolver, after the
                // repository has been brought up to date.
                item.delete(resolver);
            } else {
                // The insert returned no Uri, so the existing row is updated instead. Here renamed
                // still carries the source item's id, because setId runs only on the insert path.
                resolver.update(renamed.getUri(), values, null, null);
                Cursor updateCursor = resolver.query(renamed.getUri(),
                        new String[]{MediaStore.MediaColumns.BUCKET_ID},
                        null,
                        null,
                        null
                );

                if (updateCursor != null) {
                    if (updateCursor.moveToFirst()) {
                        int insertedBucketId = updateCursor.getInt(updateCursor
                                .getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                        renamed.setBucketId(insertedBucketId);
                    }
                    updateCursor.close();
                }
                if (item instanceof ImageItem) {
                    repository.updateImage((ImageItem) renamed);
                } else if (item instanceof VideoItem) {
                    repository.updateVideo((VideoItem) renamed);
                }
            }

            // Only items that get this far are recorded; a skipped or failed item is left out of
            // the onFinish updates.
            renamedMedia.add(renamed);
            if (renamed instanceof VideoItem) {
                renamedVideos.add((VideoItem) renamed);
            } else if (renamed instanceof ImageItem) {
                renamedImages.add((ImageItem) renamed);
            }
            // Every path returns false; outcomes are reported through the lists above.
            return false;
        } catch (IOException ex) {
            Log.e("RenameAlbumRunnable", ex.getMessage());
            // Removes a partly written target, so no half copy is left in the new folder.
            if (newFile.exists())
                org.apache.commons.io.FileUtils.deleteQuietly(newFile);
            return false;
        }
    }
}
