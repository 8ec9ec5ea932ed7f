/*
 * Returns a directory path for saved pictures: the app's external Pictures directory when external
 * storage is mounted or built in, otherwise the internal files directory. The result is null for a
 * null context, when the external directory is unavailable or not yet created, or when a
 * NullPointerException is caught and logged.
 */
package app.editor.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class StorageUtils {

    public static String getStoragePath(Context context) {
        if(context == null){
            return null;
        }
        String path = null;
        try {
            File file;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (file != null) {
                    if (file.exists()) {
                        path = file.getPath();
                    }
                }
            } else {
                file = context.getFilesDir();
                path = file.getPath();
            }
        } catch (NullPointerException e) {
            Log.e("Utils", "NullPointerException " + e.getMessage());
        }
        return path;
    }
}
