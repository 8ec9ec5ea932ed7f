/*
 * Sorts a width-to-height ratio into named bands, each a half-open range with an optional title
 * string resource. of() scans the constants in declaration order and returns the first whose range
 * holds the ratio, or null when none does; the String form first parses "WIDTHxHEIGHT".
 * findFullScreenAspectRatio measures the display once and keeps the result in a static field for
 * later calls.
 */
package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.camera.advance.compat.R;

public enum AspectRatio {

    /**
     * Order matters because of() returns the first match. OneOne comes before Other, whose range
     * also covers it. 16/9 = 1.78 gives SixteenNine and 4/3 = 1.33 gives FourThree, while ratios
     * from 1.81 up to 1.95 fall in no band and give null.
     */
    EighteenFiveNine    (2.05,              2.06,            R.string.cam_compat_aspectratio_1859),
    EighteenNine        (1.95,              2.05,            R.string.cam_compat_aspectratio_189),
    FourThree           (1.27,              1.42,            R.string.cam_compat_aspectratio_43),
    ThreeTwo            (1.42,              1.55,            R.string.cam_compat_aspectratio_32),
    SixteenTen          (1.55,              1.63,            R.string.cam_compat_aspectratio_1610),
    SixteenNine         (1.73,              1.81,            R.string.cam_compat_aspectratio_169),
    FiveThree           (1.63,              1.73,            R.string.cam_compat_aspectratio_53),
    OneOne              (0.95,              1.05,            R.string.cam_compat_aspectratio_11),
    Wide                (2.06,              Float.MAX_VALUE, R.string.cam_compat_aspectratio_wide),
    /**
     * Other has no title resource, so getTitle returns null for it.
     */
    Other               (Float.MIN_VALUE,   1.27,            0);

    /**
     * This value represents the min boundary of this aspect ratio. The boundary is inclusive.
     */
    public final double min;

    /**
     * This value represents the max boundary of this aspect ratio. The boundary is exclusive.
     */
    public final double max;

    public final int resTitleId;

    //全面屏分辨率
    public static AspectRatio cachedFullScreenRatio;

    AspectRatio(double min, double max, int resourceStringId) {
        this.min = min;
        this.max = max;
        this.resTitleId = resourceStringId;
    }

    public static AspectRatio findFullScreenAspectRatio(Context context) {
        // The cached value is reused even for a different context. If no window manager is found
        // or of returns null, the field stays null and the next call measures again.
        if (cachedFullScreenRatio == null) {
            final WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (null != windowManager) {
                // getRealMetrics exists from API 17 and covers the full display including system
                // bars; older versions use getMetrics instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                } else {
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                }
                // Height is passed as width. In portrait, 2400 by 1080 gives 2.22 (Wide) and 1920
                // by 1080 gives 1.78 (SixteenNine); in landscape the ratio drops below 1 and lands
                // in Other.
                cachedFullScreenRatio = of(displayMetrics.heightPixels, displayMetrics.widthPixels);
            }
        }
        return cachedFullScreenRatio;
    }

    /**
     * Return the AspectRatio that given width and height belong to.
     */
    public static AspectRatio of(int width, int height) {
        // The cast avoids integer division. A zero width gives 0, below Other's Float.MIN_VALUE
        // minimum, and a zero height gives infinity or NaN; each of these yields null.
        double ratio = (double) width / height;
        for (AspectRatio ratio1 : values()) {
            if (ratio1.contains(ratio)) {
                return ratio1;
            }
        }
        return null;
    }


    public static AspectRatio of(String sizeString) {
        // "1920x1080" splits at index 4 into 1920 and 1080. A string with no 'x', or one that
        // starts with 'x', returns null, and non-numeric parts make parseInt throw
        // NumberFormatException.
        int split = sizeString.indexOf('x');
        if (split > 0) {
            String widthString = sizeString.substring(0, split);
            String heightString = sizeString.substring(split + 1);
            return of(Integer.parseInt(widthString), Integer.parseInt(heightString));
        }
        return null;
    }

    public boolean contains(double ratio) {
        return ratio >= this.min && ratio < max;
    }


    public String getTitle(Context context) {
        // A null context and a zero resource id both yield null.
        if (null != context && resTitleId > 0)
            return context.getString(resTitleId);
        else
            return null;
    }
}
