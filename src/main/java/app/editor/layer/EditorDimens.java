/*
 * Re-exports the editor screens' dimension resource ids from the app's R class under one class.
 * The values are ids, not sizes. Resources.getDimension gives the scaled size as a float,
 * getDimensionPixelSize rounds it to whole pixels with a minimum of one for nonzero sizes, and
 * getDimensionPixelOffset truncates it.
 */
package app.editor.layer;

import fenvaro.app.photo.editor.effect.R;

/**
 * Dimension ids of the editor screens.
 */
public final class EditorDimens {
    public static final int editor_bg_border_size = R.dimen.editor_bg_border_size;
    /**
     * Because these constants are ints, passing one to a method that expects a pixel size compiles
     * but uses the id's value as the size, so always convert it through Resources first.
     */
    public static final int editor_brushColorSelectorItemHeight = R.dimen.editor_brushColorSelectorItemHeight;
    public static final int editor_brushColorSelectorItemSelectedHeight = R.dimen.editor_brushColorSelectorItemSelectedHeight;
    public static final int editor_brush_bound_size = R.dimen.editor_brush_bound_size;
    public static final int editor_curve_indicator_size = R.dimen.editor_curve_indicator_size;
    public static final int editor_defaultColorSelectorItemHeight = R.dimen.editor_defaultColorSelectorItemHeight;
    public static final int editor_defaultColorSelectorItemSelectedHeight = R.dimen.editor_defaultColorSelectorItemSelectedHeight;
    public static final int editor_dual_exposure_radius = R.dimen.editor_dual_exposure_radius;
    public static final int editor_dual_exposure_size = R.dimen.editor_dual_exposure_size;
    public static final int editor_edit_padding = R.dimen.editor_edit_padding;
    public static final int editor_focus_animation_circle_radius = R.dimen.editor_focus_animation_circle_radius;
    public static final int editor_focus_radius_default = R.dimen.editor_focus_radius_default;
    public static final int editor_focus_rect_radius_default = R.dimen.editor_focus_rect_radius_default;
    public static final int editor_free_preview_height = R.dimen.editor_free_preview_height;
    public static final int editor_free_preview_width = R.dimen.editor_free_preview_width;
    /**
     * A dimension resolved with getDimensionPixelSize follows the device density; for example, a
     * value declared as 48dp gives 144 pixels at density 3.
     */
    public static final int editor_heightActionBar = R.dimen.editor_heightActionBar;
    public static final int editor_popup_type_height = R.dimen.editor_popup_type_height;
    public static final int editor_single_speed_adjust = R.dimen.editor_single_speed_adjust;
    public static final int editor_sizeDrawIcon = R.dimen.editor_sizeDrawIcon;
    public static final int editor_sizeElementIcon = R.dimen.editor_sizeElementIcon;
    public static final int editor_text_color_top_size = R.dimen.editor_text_color_top_size;
    public static final int editor_toleranceDistPoint2Line = R.dimen.editor_toleranceDistPoint2Line;
    public static final int editor_widthSelectFrame = R.dimen.editor_widthSelectFrame;
    public static final int editor_zoom_image_padding_left = R.dimen.editor_zoom_image_padding_left;
    /**
     * These three ids sit outside the alphabetical order of the rest. The order has no effect,
     * because each constant is looked up by its name.
     */
    public static final int editor_fillet_border_size = R.dimen.editor_fillet_border_size;
    public static final int editor_inner_border_size = R.dimen.editor_inner_border_size;
    public static final int editor_outer_border_size = R.dimen.editor_outer_border_size;
}
