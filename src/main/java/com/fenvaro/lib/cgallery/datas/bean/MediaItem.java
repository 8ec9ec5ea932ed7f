/*
 * Models one MediaStore image or video together with state only this app keeps: favourite, private
 * and recycled flags and the paths of moved files. Subclasses supply the content URI and the media
 * kind. The rest fills fields from a cursor or a Parcel, writes them back as ContentValues, and
 * moves the file between its own path, a private folder and a recycle bin under external storage.
 * getStoredPath decides which of these paths is current, and the cache key and load model follow
 * it.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

import gallery.data.model.MediaItemBase;
import gallery.data.model.MediaMapProvider;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * One MediaStore image or video with the gallery's own state: favourite, private (file moved to
 * the private folder) and recycled (file moved to the recycle bin, expired after 15 days).
 */
public abstract class MediaItem extends MediaItemBase implements Parcelable, Cloneable {
    /**
     * Both folders sit under the external storage root; hiddenPath places a file there as
     * id_displayName.
     */
    public static final String PRIVATE_DIR = ".cgallery" + File.separator + "private";
    public static final String RECYCLE_DIR = ".cgallery" + File.separator + "recycle";

    /**
     * The MediaStore row id; getUri appends it to the subclass's content URI, and hashCode uses
     * it.
     */
    public int id;
    public long dateTaken, dateAdded, dateModified;
    public String title, displayName, mimeType, data, bucketDisplayName;
    public int size, bucketId;
    public double latitude, longitude;
    /**
     * Local state only: getContentValues leaves these out, and getLocalState and setLocalState
     * carry them as an array.
     */
    public boolean favorite, isPrivate, recycled;
    public String privatePath, recycleBinPath;
    /**
     * Milliseconds of the move to the recycle bin, from System.currentTimeMillis; 0 once restored
     * or marked expired.
     */
    public long recycledDate;

    public MediaItem(int id) {
        this.id = id;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; setDateTaken also copies the
     * date into the base class timestamp.
     */
    protected MediaItem(Parcel in) {
        id = in.readInt();
        setDateTaken(in.readLong());
        dateAdded = in.readLong();
        dateModified = in.readLong();
        title = in.readString();
        displayName = in.readString();
        mimeType = in.readString();
        data = in.readString();
        bucketDisplayName = in.readString();
        setWidth(in.readLong());
        setHeight(in.readLong());
        size = in.readInt();
        bucketId = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        favorite = in.readInt() != 0;
        isPrivate = in.readInt() != 0;
        recycled = in.readInt() != 0;
        privatePath = in.readString();
        recycleBinPath = in.readString();
        recycledDate = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(dateTaken);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeString(title);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeString(data);
        dest.writeString(bucketDisplayName);
        dest.writeLong(getWidth());
        dest.writeLong(getHeight());
        dest.writeInt(size);
        dest.writeInt(bucketId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(isPrivate ? 1 : 0);
        dest.writeInt(recycled ? 1 : 0);
        dest.writeString(privatePath);
        dest.writeString(recycleBinPath);
        dest.writeLong(recycledDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Reads the columns shared by images and videos; columns the cursor lacks keep their default. */
    protected void readCursor(Cursor c) {
        // Each column is looked up by name, so a projection without, say, width leaves the width
        // at 0 instead of failing.
        setDateTaken(getLong(c, "datetaken"));
        dateAdded = getLong(c, "date_added");
        dateModified = getLong(c, "date_modified");
        title = getString(c, "title");
        displayName = getString(c, "_display_name");
        mimeType = getString(c, "mime_type");
        setWidth(getLong(c, "width"));
        setHeight(getLong(c, "height"));
        size = (int) getLong(c, "_size");
        data = getString(c, "_data");
        bucketId = (int) getLong(c, "bucket_id");
        bucketDisplayName = getString(c, "bucket_display_name");
    }

    protected static long getLong(Cursor c, String column) {
        // getColumnIndex returns -1 for a missing column, which maps to 0 here and to null in
        // getString.
        int index = c.getColumnIndex(column);
        return index < 0 ? 0 : c.getLong(index);
    }

    protected static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }

    /**
     * Only MediaStore columns go in; the local flags, paths and coordinates are not written.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("datetaken", dateTaken);
        cv.put("date_added", dateAdded);
        cv.put("date_modified", dateModified);
        cv.put("title", title);
        cv.put("_display_name", displayName);
        cv.put("mime_type", mimeType);
        cv.put("width", getWidth());
        cv.put("height", getHeight());
        cv.put("_size", size);
        cv.put("_data", data);
        cv.put("bucket_id", bucketId);
        cv.put("bucket_display_name", bucketDisplayName);
        return cv;
    }

    public abstract Uri getContentUri();

    public abstract boolean isImage();

    public abstract boolean isVideo();

    @Override
    public abstract MediaItem clone();

    public Uri getUri() {
        return ContentUris.withAppendedId(getContentUri(), id);
    }

    public Uri getUri(Context context) {
        return getUri();
    }

    public Uri getUri(FragmentActivity activity) {
        return getUri();
    }

    public Uri getMediaUri() {
        return getUri();
    }

    public boolean delete(ContentResolver resolver) {
        // True when the resolver reports at least one deleted row.
        return resolver.delete(getUri(), null, null) > 0;
    }

    /** The file where the item is now: in the private folder, the recycle bin, or at its path. */
    public String getStoredPath() {
        // The private path wins over the recycle bin path, and each counts only while its flag is
        // also set; otherwise the original path in data.
        if (hasPrivatePath()) return privatePath;
        if (hasRecycleBinPath()) return recycleBinPath;
        return data;
    }

    /** Moves the file into the recycle bin and marks the item recycled now. */
    public boolean moveToRecycleBin() {
        // The file moves from data, so id 42 named a.jpg goes to .cgallery/recycle/42_a.jpg under
        // external storage; when the move fails, no field changes.
        String target = hiddenPath(RECYCLE_DIR);
        if (!moveFile(data, target)) return false;
        recycleBinPath = target;
        recycled = true;
        recycledDate = System.currentTimeMillis();
        return true;
    }

    /** Moves the file into the private folder and marks the item private. */
    public boolean moveToPrivate() {
        // Works like moveToRecycleBin but moves into PRIVATE_DIR; the recycled fields are left
        // untouched.
        String target = hiddenPath(PRIVATE_DIR);
        if (!moveFile(data, target)) return false;
        privatePath = target;
        isPrivate = true;
        return true;
    }

    /** Moves the file back from the recycle bin or the private folder to its own path. */
    public boolean restore() {
        String from = getStoredPath();
        // There is nothing to move when the stored path is null or already data, so both cases
        // give false; the flags are cleared only after a successful move.
        if (from == null || from.equals(data) || !moveFile(from, data)) return false;
        isPrivate = false;
        privatePath = null;
        recycled = false;
        recycleBinPath = null;
        recycledDate = 0;
        return true;
    }

    /** Deletes the file for good, wherever it is stored. */
    public boolean deleteFile() {
        String path = getStoredPath();
        if (path == null) return false;
        File file = new File(path);
        // A file that is already gone counts as deleted, so this returns true; the fields and the
        // MediaStore row stay as they are.
        return !file.exists() || file.delete();
    }

    public void markExpired() {
        // Only the date is cleared; recycled and recycleBinPath stay, so getStoredPath still
        // points into the bin.
        recycledDate = 0;
    }

    private String hiddenPath(String dir) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // The id prefix keeps items with the same display name apart within one folder.
        return new File(folder, id + "_" + displayName).getPath();
    }

    private static boolean moveFile(String from, String to) {
        if (from == null || to == null) return false;
        try {
            File target = new File(to);
            // An existing target is never overwritten; the move reports false instead, as it does
            // on any IOException.
            if (target.exists()) return false;
            FileUtils.moveFile(new File(from), target);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The flags and paths that only this app keeps; a MediaStore row knows none of them. */
    public Object[] getLocalState() {
        // The index order here is the contract for setLocalState: 0 favourite, 1 isPrivate, 2
        // privatePath, 3 recycled, 4 recycledDate, 5 recycleBinPath.
        return new Object[]{favorite, isPrivate, privatePath, recycled, recycledDate, recycleBinPath};
    }

    public void setLocalState(Object[] state) {
        // Casts each slot back to its boxed type, so an array from getLocalState round-trips;
        // slots 0, 1, 3 and 4 must hold non-null values of these types.
        favorite = (Boolean) state[0];
        isPrivate = (Boolean) state[1];
        privatePath = (String) state[2];
        recycled = (Boolean) state[3];
        recycledDate = (Long) state[4];
        recycleBinPath = (String) state[5];
    }

    public MediaMapProvider getDetails() {
        // The provider reads the fields when its maps are requested, not when it is built, and
        // loadMap ignores the context.
        return new MediaMapProvider() {
            @Override
            public Map<String, Object> loadMap(Context context) {
                return getMediaMap();
            }

            @Override
            public Map<String, Object> getMediaMap() {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("title", displayName);
                map.put("path", data);
                map.put("size", size);
                map.put("width", getWidth());
                map.put("height", getHeight());
                map.put("date", dateTaken);
                map.put("mime", mimeType);
                return map;
            }

            @Override
            public Map<String, Object> getAlbumMap() {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("name", bucketDisplayName);
                map.put("id", bucketId);
                return map;
            }
        };
    }

    public Key getSignature() {
        // Glide treats a changed key as a new image, so a new stored path, modified date or byte
        // size gives a new key; e.g. /sdcard/a.jpg modified at 1000 with size 2048 gives
        // "/sdcard/a.jpg_1000_2048".
        return new ObjectKey(getStoredPath() + "_" + dateModified + "_" + size);
    }

    public Object getLoadModel() {
        return getStoredPath();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Only the same concrete class can be equal, so an image and a video with the same id
        // never are.
        if (obj == null || obj.getClass() != getClass()) return false;
        MediaItem other = (MediaItem) obj;
        // Local flags and paths are not compared, so moving a file to the bin alone leaves the
        // item equal to its earlier copy.
        return id == other.id && dateModified == other.dateModified && size == other.size
                && getWidth() == other.getWidth() && getHeight() == other.getHeight()
                && java.util.Objects.equals(data, other.data)
                && java.util.Objects.equals(displayName, other.displayName);
    }

    @Override
    public int hashCode() {
        // Equal items share an id, so this agrees with equals.
        return id;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getMediaId() { return id; }
    public long getDateTaken() { return dateTaken; }
    public void setDateTaken(long v) {
        dateTaken = v;
        // Keeps the base class timestamp equal to dateTaken; AlbumItem.setCover copies that
        // timestamp.
        setTimestamp(v);
    }
    public long getDateAdded() { return dateAdded; }
    public void setDateAdded(long v) { dateAdded = v; }
    public long getDateModified() { return dateModified; }
    public void setDateModified(long v) { dateModified = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String v) { displayName = v; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String v) { mimeType = v; }

    /** The MIME type a share of these items declares: the first item's, or the wildcard type when the types differ. */
    public static String shareType(java.util.List<? extends MediaItem> items) {
        String mimeType = items.get(0).getMimeType();
        for (MediaItem item : items) {
            if (mimeType != null && !mimeType.equals(item.getMimeType())) {
                return "*/*";
            }
        }
        return mimeType;
    }

    public String getMediaType() { return isVideo() ? "video" : "image"; }
    public int getSize() { return size; }
    public void setSize(int v) { size = v; }
    public String getData() { return data; }
    public void setData(String v) { data = v; }
    public String getPath() { return data; }
    public void setPath(String v) { data = v; }
    public int getBucketId() { return bucketId; }
    public void setBucketId(int v) { bucketId = v; }
    public String getBucketDisplayName() { return bucketDisplayName; }
    public void setBucketDisplayName(String v) { bucketDisplayName = v; }
    public String getBucketName() { return bucketDisplayName; }
    public void setBucketName(String v) { bucketDisplayName = v; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double v) { latitude = v; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double v) { longitude = v; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean v) { favorite = v; }
    public boolean isPrivate() { return isPrivate; }
    public void setPrivate(boolean v) { isPrivate = v; }
    public String getPrivatePath() { return privatePath; }
    public void setPrivatePath(String v) { privatePath = v; }
    public boolean isRecycled() { return recycled; }
    public void setRecycled(boolean v) { recycled = v; }
    public long getRecycledDate() { return recycledDate; }
    public void setRecycledDate(long v) { recycledDate = v; }
    public String getRecycleBinPath() { return recycleBinPath; }
    public void setRecycleBinPath(String v) { recycleBinPath = v; }
    /**
     * Both the flag and the path are required, so a flag set without a path leaves getStoredPath
     * on data.
     */
    public boolean hasPrivatePath() { return isPrivate && privatePath != null; }
    public boolean hasRecycleBinPath() { return recycled && recycleBinPath != null; }

    // Other names the callers use for the members above.
    public int getTransitionId() { return id; }
}
