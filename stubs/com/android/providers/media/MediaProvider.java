/*
 * Stand-in for the device's media provider (MediaStore), which Robolectric does not have. It keeps
 * one table of media rows in an in-memory SQLite database and answers MediaStore queries from it:
 * rows come in through insert() (for example by scanning real image files into it), and query()
 * runs the caller's selection, arguments and sort order on that table. Register it for the
 * "media" authority, e.g. Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, orientation INTEGER DEFAULT 0, bucket_id INTEGER,"
                + " bucket_display_name TEXT, media_type INTEGER DEFAULT 1, duration INTEGER, resolution TEXT,"
                + " relative_path TEXT, is_pending INTEGER DEFAULT 0, latitude REAL, longitude REAL)");
        return true;
    }

    /** The row for an image file, with its type, size and date read from the file itself. */
    public static ContentValues imageValues(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.MediaColumns.MIME_TYPE, options.outMimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.WIDTH, options.outWidth);
        values.put(MediaStore.MediaColumns.HEIGHT, options.outHeight);
        values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
        return values;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The device keeps no stored thumbnails here: a thumbnail query finds none, and the caller
        // falls back to the full image.
        if (uri.getPath().contains("/thumbnails")) {
            return new MatrixCursor(projection == null ? new String[]{MediaStore.MediaColumns.DATA} : projection);
        }
        String where = typeOf(uri) == 0 ? selection
                : "media_type = " + typeOf(uri) + (selection == null ? "" : " AND (" + selection + ")");
        String id = idOf(uri);
        if (id != null) {
            where = "_id = " + Long.parseLong(id) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query("files", projection, where, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (typeOf(uri) != 0 && !values.containsKey("media_type")) values.put("media_type", typeOf(uri));
        // Like the device's provider, a row given a relative folder gets its file under external storage;
        // a row given neither a folder nor a file goes to the type's default folder.
        if (!values.containsKey(MediaStore.MediaColumns.DATA) && !values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
                && values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, typeOf(uri) == 3 ? "Movies" : "Pictures");
        }
        if (values.containsKey(MediaStore.MediaColumns.RELATIVE_PATH) && !values.containsKey(MediaStore.MediaColumns.DATA)) {
            File dir = Environment.getExternalStoragePublicDirectory(values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
        }
        withBucket(values);
        // Like the device, a new row carries when it was added and when its file last changed.
        if (!values.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        if (!values.containsKey(MediaStore.MediaColumns.DATE_MODIFIED) && values.containsKey(MediaStore.MediaColumns.DATA)) {
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, new File(values.getAsString(MediaStore.MediaColumns.DATA)).lastModified() / 1000);
        }
        long id = db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String id = idOf(uri);
        return id != null ? db.delete("files", "_id = ?", new String[]{id}) : db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        withBucket(values);
        String id = idOf(uri);
        return id != null ? db.update("files", values, "_id = ?", new String[]{id}) : db.update("files", values, selection, selectionArgs);
    }

    /** The file of a row, for openOutputStream and openFileDescriptor on its uri. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        if (idOf(uri) == null) {
            return "vnd.android.cursor.dir/image";
        }
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Like the device, a row's album (bucket) columns follow its file's folder. */
    private static void withBucket(ContentValues values) {
        String data = values.getAsString(MediaStore.MediaColumns.DATA);
        if (data != null && new File(data).getParentFile() != null) {
            File dir = new File(data).getParentFile();
            values.put("bucket_id", dir.getPath().toLowerCase().hashCode());
            values.put("bucket_display_name", dir.getName());
        }
    }

    /** MediaStore's media_type of an images (1) or video (3) uri, 0 for the files table. */
    private static int typeOf(Uri uri) {
        String path = uri.getPath();
        return path.contains("/images/") ? 1 : path.contains("/video/") ? 3 : 0;
    }

    /** The row id at the end of .../media/ID, or null for the whole table. */
    private static String idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }
}
