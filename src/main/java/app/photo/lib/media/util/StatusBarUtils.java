/*
 * Toggles only the light-status-bar flag on the activity's decor view, leaving every other system
 * UI flag as it was.
 */
package app.photo.lib.media.util;

import android.app.Activity;
import android.view.View;

/**
 * Dark or light status-bar icons for the gallery's light and dark screens.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void setStatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR keeps all flags already set and adds the one asking for dark status-bar icons; the
        // platform honours it from Android 6.0 (API 23).
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // AND with the complement clears just that flag, which gives light icons again.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
