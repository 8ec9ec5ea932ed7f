/*
 * A video row from MediaStore, with its length and resolution added to the shared media fields. It
 * is built from a cursor row, moved through a Parcel, copied by a Parcel round trip and turned
 * into ContentValues. Each of these paths handles the parent's fields first through MediaItem and
 * then duration and resolution, so the two extra fields always come after the parent's data.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

/**
 * A MediaStore video; the Room entity of the VideoItem table.
 */
public class VideoItem extends MediaItem {
    /**
     * Column names for the query that fromCursor reads; fromCursor asks for _id, duration and
     * resolution by name, so those must stay in the list.
     */
    public static final String[] PROJECTION = {"_id", "datetaken", "date_added", "date_modified", "duration",
            "resolution", "title", "_display_name", "mime_type", "width", "height", "_size", "_data", "bucket_id",
            "bucket_display_name"};

    public long duration;
    public String resolution;

    public VideoItem(int id) {
        super(id);
    }

    /**
     * Reads in the same order that writeToParcel writes: the parent's fields, then duration, then
     * resolution. A change to one side must be matched on the other.
     */
    protected VideoItem(Parcel in) {
        super(in);
        duration = in.readLong();
        resolution = in.readString();
    }

    /** Reads one row of a PROJECTION query; null when the row has no file path. */
    public static VideoItem fromCursor(Cursor cursor) {
        VideoItem item = new VideoItem((int) getLong(cursor, "_id"));
        item.readCursor(cursor);
        item.duration = getLong(cursor, "duration");
        item.resolution = getString(cursor, "resolution");
        return item.data == null ? null : item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
        dest.writeString(resolution);
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public android.content.ContentValues getContentValues() {
        android.content.ContentValues cv = super.getContentValues();
        cv.put("duration", duration);
        cv.put("resolution", resolution);
        return cv;
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public boolean isImage() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public VideoItem clone() {
        // Makes a deep copy by writing this item into a fresh Parcel and reading it back from
        // position 0; the Parcel is recycled once the copy is built.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VideoItem copy = new VideoItem(parcel);
        parcel.recycle();
        return copy;
    }

    public long getDuration() { return duration; }
    public void setDuration(long v) { duration = v; }
    public String getResolution() { return resolution; }
    public void setResolution(String v) { resolution = v; }
}
