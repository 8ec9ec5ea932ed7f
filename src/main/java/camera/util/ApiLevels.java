/*
 * Holds Android API-level checks as boolean flags that are fixed once when the class loads. It
 * also has a KitKat check that accepts a codename, and a reflective int-field reader with a
 * fallback value.
 */
package camera.util;

import android.os.Build;

public class ApiLevels {
    public static final boolean hasNougat;
    public static final boolean hasJellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean hasJellyBeanAlias = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean hasJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean hasJellyBeanMr2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

    public static boolean isKitKatOrNewer() {
        // True from API 19 on, or on any build whose codename string matches, whatever its numeric
        // level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || "KeyLimePie".equals(Build.VERSION.CODENAME);
    }

    public static int readIntField(Class<?> cls, String name, Class<?> obj, int failValue) {
        try {
            return cls.getDeclaredField(name).getInt(obj);
        } catch (Exception e) {
            // Any reflection failure, such as a missing or inaccessible field, returns failValue
            // instead of throwing.
            return failValue;
        }
    }
    static {
        isKitKatOrNewer();
        isKitKatOrNewer();
        // Strictly above M means API 24 or later.
        hasNougat = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }
}
