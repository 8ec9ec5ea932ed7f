/*
 * Copies media items into an album directory, or into a named folder under AlbumNames.rootPath,
 * and registers each copy as a new content provider row and a new repository entry. For each item,
 * processItem picks a free file name and copies the bytes. It then clones the item with the new
 * path and name, inserts the clone into the provider, reads back the bucket columns and inserts
 * the clone into the repository. Clones collect in copiedItems, and onFinish reports them to the
 * MediaManager listener as added after the whole batch has run. The source items are not modified.
 */
package app.album.rename;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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

public class CopyTask extends MediaTask {

    /**
     * Destination album; when it is non-null it takes priority over folderName.
     */
    public AlbumItem album;
    /**
     * Folder under AlbumNames.rootPath, used only when album is null.
     */
    public String folderName;
    /**
     * Clones built by processItem on the executor thread and read by onFinish after the loop has
     * ended.
     */
    public List<MediaItem> copiedItems;

    public CopyTask(Context context, AlbumItem album, String folderName, List<MediaItem> items, TaskListener listener) {
        super(context, items, listener);
        this.album = album;
        this.folderName = folderName;
        copiedItems = new ArrayList<>();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Nothing is reported when every item failed or was skipped.
        if (copiedItems.size() > 0) {
            // AndroidX Startup returns the component built by DataRepoInitializer, the same
            // MediaManager that the constructor took the repository from.
            MediaManager mediaManager = androidx.startup.AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
            mediaManager.getListener().onItemsAdded(copiedItems);
        }
    }

    @Override
    public boolean processItem(MediaItem item) {
        // A null item is skipped and still returns false.
        if (item != null) {
            String srcPath = item.getPath();
            File source = new File(srcPath);
            // If both album and folderName are null, target stays null and the item is skipped.
            String targetPath = null;
            File target = null;
            if (album != null) {
                targetPath = album.getPath() + File.separator + item.getDisplayName();
                target = new File(targetPath);
                // On a name clash a counter is added to the base name. With cat.jpg taken,
                // cat(1).jpg is tried, then cat(2).jpg, until a free name is found. The base name
                // is taken from the original display name each round, so counters never stack.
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
                targetPath = AlbumNames.rootPath + File.separator + folderName + File.separator + item.getDisplayName();
                target = new File(targetPath);
                // Same numbering as the album branch, inside rootPath/folderName.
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
                    // An IOException from the copy skips all bookkeeping below and goes to the
                    // catch block, which removes the partial target.
                    org.apache.commons.io.FileUtils.copyFile(source, target);
                    // The clone carries the new location, and the source item keeps its own path
                    // and id.
                    MediaItem copiedItem = item.clone();
                    File parent = target.getParentFile();
                    copiedItem.setBucketDisplayName(parent.getName());
                    copiedItem.setData(targetPath);
                    copiedItem.setDisplayName(target.getName());
                    ContentValues values = copiedItem.getContentValues();
                    // Without these columns the new row does not reuse the source row's _id or
                    // bucket values. The query below reads the bucket columns back from the new
                    // row.
                    values.remove("_id");
                    values.remove("bucket_id");
                    values.remove("bucket_display_name");
                    values.remove("title");
                    Uri uri = resolver.insert(item.getContentUri(), values);
                    // With no URI returned, processItem stops here. The copied file stays on disk,
                    // but the clone is added neither to copiedItems nor to the repository.
                    if (uri != null) {
                        int id = (int) ContentUris.parseId(uri);
                        copiedItem.setId(id);
                    } else {
                        return false;
                    }
                    Cursor cursor = null;
                    try {
                        cursor = resolver.query(copiedItem.getUri(),
                                new String[]{"bucket_id", "bucket_display_name"},
                                null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // These provider values replace the bucket display name that was set
                            // from the parent directory above.
                            int bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                            String bucketDisplayName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                            copiedItem.setBucketId(bucketId);
                            copiedItem.setBucketDisplayName(bucketDisplayName);
                        }
                    } catch (Exception ex) {
                        Log.e("CopyRunnable", ex.getMessage());
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }
                    copiedItems.add(copiedItem);
                    // Each copy is inserted into the repository here, one at a time.
                    if (copiedItem instanceof ImageItem) {
                        repository.insertImage((ImageItem) copiedItem);
                    } else if (copiedItem instanceof VideoItem) {
                        repository.insertVideo((VideoItem) copiedItem);
                    }
                } catch (IOException ex) {
                    Log.e("CopyRunnable", ex.getMessage());
                    if (target.exists())
                        org.apache.commons.io.FileUtils.deleteQuietly(target);
                }
            }
        }
        // Every path returns false, so run() never passes these items to updateImages or
        // updateVideos.
        return false;
    }
}
