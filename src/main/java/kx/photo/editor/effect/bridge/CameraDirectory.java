/*
 * Builds the path of the Camera folder inside the shared DCIM directory on external storage and
 * returns it as a string.
 */
package kx.photo.editor.effect.bridge;

import android.os.Environment;

import java.io.File;

public class CameraDirectory {

    public static String getCameraPath() {
        File cameraFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String cameraPath = cameraFile.toString() + "/Camera";

        return cameraPath;
    }
}
