package gallery.res.util;

import android.app.ActivityManager;
import android.content.Context;
import android.view.WindowManager;

/**
 * What kind of device the gallery runs on, for picking image sizes.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** 0 for a phone, 1 for a tablet (600 dp wide or more). */
    public static int getDeviceType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }

    /** 0 for a low-memory device, 1 otherwise. */
    public static int getDeviceLevel(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice() ? 0 : 1;
    }

    /** The display's rotation, one of Surface.ROTATION_0 to ROTATION_270. */
    public static int getRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }
}
