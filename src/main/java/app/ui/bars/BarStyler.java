/*
 * Switches an activity's system bars between immersive and normal looks. It sets or clears the
 * light-bar visibility flags and then colors both bars from one of two color resource pairs.
 */
package app.ui.bars;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import gallery.launcher.ColorRes;

public class BarStyler {
    /**
     * Does nothing for a null activity. The flags are read from the decor view, changed and
     * written back, so other visibility bits already set there are kept.
     */
    public final static void applyBarStyle(Activity activity, boolean isImmersive) {
        if (activity != null) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            //沉浸式时清除浅色状态栏、导航栏标志，使用白色图标
            int uiVisibility = decorView.getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The light status bar flag exists only from M and the light navigation bar flag
                // only from O, so each has its own guard; on older versions the value is written
                // back unchanged.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (isImmersive) {
                        uiVisibility = uiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        uiVisibility = uiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (isImmersive) {
                        uiVisibility = uiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    } else {
                        uiVisibility = uiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                }
            }
            decorView.setSystemUiVisibility(uiVisibility);

            // Bar colors can be set only from LOLLIPOP; isImmersive picks the zoom color pair over
            // the normal pair.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isImmersive) {
                    window.setNavigationBarColor(ContextCompat.getColor(activity, ColorRes.cgallery_zoom_navigationbar_color));
                    window.setStatusBarColor(ContextCompat.getColor(activity, ColorRes.cgallery_zoom_statusbar_color));
                } else {
                    window.setNavigationBarColor(ContextCompat.getColor(activity, ColorRes.cgallery_navigation_bar_color));
                    window.setStatusBarColor(ContextCompat.getColor(activity, ColorRes.cgallery_status_bar_color));
                }
            }
        }
    }
}
