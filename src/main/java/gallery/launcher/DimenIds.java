package gallery.launcher;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's dimen resources under the names its classes use.
 */
public final class DimenIds {
    public static final int cgallery_favorite_name_margin = R.dimen.cgallery_favorite_name_margin;
    public static final int cgallery_maxGridViewItemSize = R.dimen.cgallery_maxGridViewItemSize;
    public static final int design_bottom_navigation_shadow_height = R.dimen.design_bottom_navigation_shadow_height;
}
