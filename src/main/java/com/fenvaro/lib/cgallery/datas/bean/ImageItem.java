/*
 * Adds the image orientation to the shared media fields and binds the item to the MediaStore
 * images table for URIs, cursor reads and ContentValues.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

/**
 * A MediaStore image; the Room entity of the ImageItem table.
 */
public class ImageItem extends MediaItem {
    /**
     * The columns fromCursor expects; readCursor and getLong treat any absent column as 0 or null.
     */
    public static final String[] PROJECTION = {"_id", "datetaken", "date_added", "date_modified", "orientation",
            "title", "_display_name", "mime_type", "width", "height", "_size", "_data", "bucket_id", "bucket_display_name"};

    public int orientation;

    public ImageItem(int id) {
        super(id);
    }

    protected ImageItem(Parcel in) {
        super(in);
        orientation = in.readInt();
    }

    /** Reads one row of a PROJECTION query; null when the row has no file path. */
    public static ImageItem fromCursor(Cursor cursor) {
        // The _id column is read as a long and cut to int. A row whose _data is null yields null
        // rather than an item.
        ImageItem item = new ImageItem((int) getLong(cursor, "_id"));
        item.readCursor(cursor);
        item.orientation = (int) getLong(cursor, "orientation");
        return item.data == null ? null : item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields come first and orientation last, matching the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeInt(orientation);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    @Override
    public android.content.ContentValues getContentValues() {
        android.content.ContentValues cv = super.getContentValues();
        cv.put("orientation", orientation);
        return cv;
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public boolean isImage() {
        return true;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public ImageItem clone() {
        // Copies by a parcel round trip, so the copy holds exactly what writeToParcel writes;
        // rewinding to position 0 is needed before reading, and the parcel is recycled afterwards.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ImageItem copy = new ImageItem(parcel);
        parcel.recycle();
        return copy;
    }

    public int getOrientation() { return orientation; }
    public void setOrientation(int v) { orientation = v; }
}
