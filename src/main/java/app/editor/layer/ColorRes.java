/*
 * Re-exports the editor's colour resource ids from the app's R class, so that editor code can
 * refer to them without importing R.
 */
package app.editor.layer;

import fenvaro.app.photo.editor.effect.R;

/**
 * Color ids of the editor screens.
 */
public final class ColorRes {
    /**
     * Each constant is a resource id, not an ARGB value. Resolve it with Resources.getColor, as
     * ImageUtils.setStatusBarColor does with its colorRes argument, before passing it to a paint
     * or view.
     */
    public static final int editor_black_ten = R.color.editor_black_ten;
    public static final int editor_colorBackground = R.color.editor_colorBackground;
    public static final int editor_colorCategoryText = R.color.editor_colorCategoryText;
    public static final int editor_colorDefaultText = R.color.editor_colorDefaultText;
    public static final int editor_colorPrimary = R.color.editor_colorPrimary;
    public static final int editor_colorPrimaryText = R.color.editor_colorPrimaryText;
    public static final int editor_colorSaveBg = R.color.editor_colorSaveBg;
    public static final int editor_colorSaveShareView = R.color.editor_colorSaveShareView;
    public static final int editor_colorSelectFrame = R.color.editor_colorSelectFrame;
    public static final int editor_color_bolder = R.color.editor_color_bolder;
    public static final int editor_color_bolder_swap = R.color.editor_color_bolder_swap;
    public static final int editor_color_default_wb_pick = R.color.editor_color_default_wb_pick;
    public static final int editor_pink = R.color.editor_pink;
    public static final int editor_theme_color = R.color.editor_theme_color;
    /**
     * Setting a view colour straight from one of these ids would paint the id's bits as a colour,
     * so every use needs the Resources lookup first.
     */
    public static final int editor_white = R.color.editor_white;
    public static final int editor_white_mode_color = R.color.editor_white_mode_color;
    public static final int editor_white_mode_free_bg_color = R.color.editor_white_mode_free_bg_color;
    public static final int editor_white_mode_icon_color = R.color.editor_white_mode_icon_color;
    public static final int editor_white_save_line_color = R.color.editor_white_save_line_color;
}
