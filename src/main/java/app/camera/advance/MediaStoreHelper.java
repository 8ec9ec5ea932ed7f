package app.camera.advance;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where camera media goes. From Android Q on, files are written through MediaStore rows under a
 * relative path (useMediaStore, scopedStorage); before, into defaultSavePath or a folder the user
 * picked.
 */
public final class MediaStoreHelper {
    public static final String defaultSavePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    public static final boolean useMediaStore = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean scopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private MediaStoreHelper() {
    }

    /** A pending video row under relativeDir, to be filled through its file descriptor. */
    public static Uri insertVideoUri(ContentResolver resolver, String relativeDir, CameraSize size, Location location) {
        long now = System.currentTimeMillis();
        String title = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date(now));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, title + ".mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, relativeDir);
        values.put(MediaStore.Video.Media.IS_PENDING, 1);
        if (size != null) {
            values.put(MediaStore.Video.Media.RESOLUTION, size.getWidth() + "x" + size.getHeight());
        }
        if (location != null) {
            values.put(MediaStore.Video.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Video.Media.LONGITUDE, location.getLongitude());
        }
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Asks the user for a folder; the result comes back to the fragment with requestCode. */
    public static void requestDirectoryAccess(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
    }
}
