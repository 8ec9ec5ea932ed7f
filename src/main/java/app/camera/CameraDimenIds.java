/*
 * Gives the camera views one place to look up their dimension resource ids. Each constant copies
 * the id of the same name from the generated R.dimen class, so a view resolves a size with
 * getDimension or getDimensionPixelSize on one of these ids. The class holds no state and does
 * nothing beyond these copies.
 */
package app.camera;

import fenvaro.app.photo.editor.effect.R;

/**
 * Dimension resources of the camera screens.
 */
public final class CameraDimenIds {
    /**
     * Private so this holder of static ids cannot be instantiated.
     */
    private CameraDimenIds() {
    }

    /**
     * Each value is a resource id, not a size; it has to be resolved through Resources, which
     * applies the current display density.
     */
    public static final int bottomView_height = R.dimen.bottomView_height;
    public static final int bottom_circle_space = R.dimen.bottom_circle_space;
    public static final int bottom_view_origin_stroke_width = R.dimen.bottom_view_origin_stroke_width;
    public static final int bottom_view_zoom_stroke_width = R.dimen.bottom_view_zoom_stroke_width;
    public static final int fork_slider_track_top = R.dimen.fork_slider_track_top;
    public static final int scroll_height = R.dimen.scroll_height;
    public static final int spirit_level_line_width = R.dimen.spirit_level_line_width;
    public static final int spirit_level_stroke_width = R.dimen.spirit_level_stroke_width;
    public static final int ui_camea_bottom_textSize = R.dimen.ui_camea_bottom_textSize;
    public static final int ui_camera_focus_central_radius = R.dimen.ui_camera_focus_central_radius;
    public static final int ui_camera_focus_evTrackHeight = R.dimen.ui_camera_focus_evTrackHeight;
    public static final int ui_camera_focus_rect_radius = R.dimen.ui_camera_focus_rect_radius;
    public static final int ui_camera_focus_stroke = R.dimen.ui_camera_focus_stroke;
    public static final int ui_camera_popup_anchorPadding = R.dimen.ui_camera_popup_anchorPadding;
    public static final int ui_camera_pro_slider_tipSize = R.dimen.ui_camera_pro_slider_tipSize;
    public static final int ui_camera_shutterProgressWidth = R.dimen.ui_camera_shutterProgressWidth;
    public static final int ui_camera_time_lapse_progressWidth = R.dimen.ui_camera_time_lapse_progressWidth;
    public static final int ui_camera_time_lapse_progressWidth_1 = R.dimen.ui_camera_time_lapse_progressWidth_1;
    public static final int ui_camera_top_menu_height = R.dimen.ui_camera_top_menu_height;
    public static final int ui_center_tab_stroke_width = R.dimen.ui_center_tab_stroke_width;
}
