/*
 * Gathers the string resource ids that the camera screens show in titles, buttons, hints and
 * messages. Each is copied from the same-named entry of the generated R.string class, so text is
 * looked up with getString on one of these ids.
 */
package app.camera;

import fenvaro.app.photo.editor.effect.R;

/**
 * String resources of the camera screens.
 */
public final class CameraStringIds {
    /**
     * Private so no instance is made; callers use only the static fields.
     */
    private CameraStringIds() {
    }

    /**
     * An id becomes text only through a Context or Resources, which picks the translation for the
     * current locale.
     */
    public static final int Apply = R.string.Apply;
    public static final int beauty = R.string.beauty;
    public static final int camera_error_title = R.string.camera_error_title;
    public static final int camera_photos_photoeditor_ui_aspect_ratio_square = R.string.camera_photos_photoeditor_ui_aspect_ratio_square;
    public static final int cancel = R.string.cancel;
    public static final int fenvaro_camera_pro_mode = R.string.fenvaro_camera_pro_mode;
    public static final int fenvaro_camera_video_mode = R.string.fenvaro_camera_video_mode;
    public static final int fenvaro_emoji_people = R.string.fenvaro_emoji_people;
    public static final int fenvaro_photo = R.string.fenvaro_photo;
    public static final int filter_art = R.string.filter_art;
    public static final int hint = R.string.hint;
    public static final int hint_for_permission_grant = R.string.hint_for_permission_grant;
    public static final int ok = R.string.ok;
    public static final int permission = R.string.permission;
    public static final int pref_camera_settings_category = R.string.pref_camera_settings_category;
    public static final int roidapp_imagelib_funnyclip_text = R.string.roidapp_imagelib_funnyclip_text;
    public static final int time_lapse_title = R.string.time_lapse_title;
    public static final int video_reach_size_limit = R.string.video_reach_size_limit;
    public static final int vignette = R.string.vignette;
}
