package app.photo.editor.core.layer.util;

import android.os.Build;

public class ImageUtils {

    /** True where content can be laid out under a transparent status bar (Android 5.0 and later). */
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
