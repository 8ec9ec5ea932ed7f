package g.e.c.b.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.media.manager.NameProvider;

/**
 * The two albums the gallery lists first (the camera's and the screenshots' folders) and the folder
 * where new albums are made: Pictures, or Pictures/NAME when the application names one.
 */
public final class AlbumNames {
    public static final String FIRST_FIXED_ALBUM_NAME = "Camera";
    public static final String SECOND_FIXED_ALBUM_NAME = "Screenshots";
    public static String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

    private AlbumNames() {
    }

    public static void init(Context context, NameProvider provider) {
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String name = provider == null ? null : provider.getName();
        rootPath = name == null ? root.getPath() : new File(root, name).getPath();
    }
}
