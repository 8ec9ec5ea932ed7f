/*
 * Each constant copies the id of the R color of the same name, so a screen asking for a color
 * through this class gets exactly that resource.
 */
package gallery.launcher;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's color resources under the names its classes use.
 */
public final class ColorRes {
    public static final int cgallery_navigation_bar_color = R.color.cgallery_navigation_bar_color;
    public static final int cgallery_status_bar_color = R.color.cgallery_status_bar_color;
    public static final int cgallery_zoom_navigationbar_color = R.color.cgallery_zoom_navigationbar_color;
    public static final int cgallery_zoom_statusbar_color = R.color.cgallery_zoom_statusbar_color;
}
