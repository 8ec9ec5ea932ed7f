/*
 * Holds one gallery album, either a MediaStore bucket or a type-numbered album of the gallery,
 * with its cover and its image and video counts. The counts are AtomicIntegers that the increase
 * and decrease methods change in place. clone freezes them in an independent copy, and equals
 * compares them so that a change in counts makes an album unequal to its earlier copy. The Parcel
 * constructor and writeToParcel carry the same fields in the same order.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import gallery.data.model.MediaItemBase;

/**
 * An album: a MediaStore bucket (its id is the bucket id) or one of the gallery's own albums,
 * whose id is its type: 1 all media, 2 videos, 3 favourites, 4 recent, 5 other albums, 6 latest.
 */
public class AlbumItem extends MediaItemBase implements Parcelable, Cloneable {
    /**
     * Bucket id for MediaStore albums, album type 1 to 6 otherwise; every id getter below returns
     * it.
     */
    public final int id;
    public final String name;
    public String coverPath;
    public long dateAdded, dateModified;
    public MediaItem cover;
    /**
     * Taken from the first constructor's arguments without copying, so albums built from the same
     * counters share their counts.
     */
    public final AtomicInteger imageCount;
    public final AtomicInteger videoCount;

    public AlbumItem(int type, String coverPath, String name, AtomicInteger images, AtomicInteger videos) {
        this.id = type;
        this.coverPath = coverPath;
        this.name = name;
        imageCount = images;
        videoCount = videos;
    }

    public AlbumItem(MediaItem item) {
        this(item, 0, 0);
    }

    /**
     * Sets coverPath to the item's path first, then setCover replaces it with the stored path,
     * which differs once the file sits in the private folder or the recycle bin.
     */
    public AlbumItem(MediaItem item, int images, int videos) {
        this(item.getBucketId(), item.getPath(), item.getBucketName(), new AtomicInteger(images), new AtomicInteger(videos));
        setCover(item);
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, coverPath, both counts, cover,
     * timestamp, dateAdded, dateModified; changing one side alone shifts every later field.
     */
    protected AlbumItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        coverPath = in.readString();
        imageCount = new AtomicInteger(in.readInt());
        videoCount = new AtomicInteger(in.readInt());
        cover = in.readParcelable(MediaItem.class.getClassLoader());
        setTimestamp(in.readLong());
        dateAdded = in.readLong();
        dateModified = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(coverPath);
        dest.writeInt(imageCount.get());
        dest.writeInt(videoCount.get());
        dest.writeParcelable(cover, flags);
        dest.writeLong(getTimestamp());
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel in) {
            return new AlbumItem(in);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };

    /**
     * A null item clears the cover but keeps the old coverPath and timestamp.
     */
    public void setCover(MediaItem item) {
        cover = item;
        if (item != null) {
            coverPath = item.getStoredPath();
            setTimestamp(item.getTimestamp());
        }
    }

    /** The folder of a bucket album, taken from its cover's path. */
    public String getPath() {
        // E.g. a coverPath of /sdcard/DCIM/a.jpg gives /sdcard/DCIM; null when there is no cover
        // path.
        return coverPath == null ? null : new File(coverPath).getParent();
    }

    /** The bucket name, or for the gallery's own albums the name of its type. */
    public String getDisplayName(Context context) {
        // Switches on id, so any album whose id is 1 to 6 gets that type's string; types 4 and 6
        // share the recent title, and other ids or a null context fall back to name.
        int res = 0;
        switch (id) {
            case 1: res = fenvaro.app.photo.editor.effect.R.string.cgallery_album_all; break;
            case 2: res = fenvaro.app.photo.editor.effect.R.string.cgallery_album_videos; break;
            case 3: res = fenvaro.app.photo.editor.effect.R.string.cgallery_album_favorites; break;
            case 5: res = fenvaro.app.photo.editor.effect.R.string.cgallery_album_others; break;
            case 4:
            case 6: res = fenvaro.app.photo.editor.effect.R.string.cgallery_album_recent; break;
        }
        return res != 0 && context != null ? context.getString(res) : name;
    }

    /** A copy with the counts of this moment, so later counting does not change it. */
    @Override
    public AlbumItem clone() {
        // Fresh counters make the copy independent of later counting, while the cover item itself
        // is shared.
        AlbumItem copy = new AlbumItem(id, coverPath, name, new AtomicInteger(getImageCount()), new AtomicInteger(getVideoCount()));
        copy.cover = cover;
        copy.dateAdded = dateAdded;
        copy.dateModified = dateModified;
        copy.setTimestamp(getTimestamp());
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        // Lists tell a changed album by equals, so its name, cover and counts take part.
        if (!(obj instanceof AlbumItem)) return false;
        AlbumItem other = (AlbumItem) obj;
        // Dates and the cover item are left out; two albums are equal when id, name, coverPath and
        // both counts match.
        return other.id == id && java.util.Objects.equals(other.name, name) && java.util.Objects.equals(other.coverPath, coverPath)
                && other.getImageCount() == getImageCount() && other.getVideoCount() == getVideoCount();
    }

    @Override
    public int hashCode() {
        // Equal albums share an id, so hashing on id alone stays consistent with equals while the
        // counts change.
        return id;
    }

    public void setDateTaken(long v) { setTimestamp(v); }
    public void setDateAdded(long v) { dateAdded = v; }
    public void setDateModified(long v) { dateModified = v; }
    public int getId() { return id; }
    public int getAlbumId() { return id; }
    public int getAlbumType() { return id; }
    public int getType() { return id; }
    public int getBucketId() { return id; }
    public String getAlbumName() { return name; }
    public String getName() { return name; }
    public String getName(Context context) { return getDisplayName(context); }
    public MediaItem getCoverItem() { return cover; }
    public String getCoverPath() { return coverPath; }
    public int getImageCount() { return imageCount.get(); }
    public int getVideoCount() { return videoCount.get(); }
    /**
     * The sum of the two counters, each read separately.
     */
    public int getMediaCount() { return imageCount.get() + videoCount.get(); }
    public void increaseImageCount() { imageCount.incrementAndGet(); }
    public void decreaseImageCount() { imageCount.decrementAndGet(); }
    public void increaseVideoCount() { videoCount.incrementAndGet(); }
    public void decreaseVideoCount() { videoCount.decrementAndGet(); }
}
