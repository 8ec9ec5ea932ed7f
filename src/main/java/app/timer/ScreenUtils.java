package app.timer;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures used to lay out the camera preview.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The framework's status bar height in pixels, or 0. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
