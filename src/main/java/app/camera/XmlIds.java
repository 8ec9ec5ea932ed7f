/*
 * Holds int ids for XML resources, consecutive from 2132082688 to 2132082699 in field order.
 */
package app.camera;

/**
 * XML resource ids.
 */
public final class XmlIds {
    public static final int cgallery_file_paths = 2132082688;
    public static final int cgallery_network_security_config = 2132082689;
    public static final int network_config = 2132082690;
    public static final int network_security_config = 2132082691;
    /**
     * This field, preference_camera_setting and video_menu_preferences are blank finals set in the
     * static block, so they are not compile-time constants and cannot be switch case labels.
     */
    public static final int photo_menu_preferences;
    public static final int preference_camera_setting;
    public static final int standalone_badge = 2132082694;
    public static final int standalone_badge_gravity_bottom_end = 2132082695;
    public static final int standalone_badge_gravity_bottom_start = 2132082696;
    public static final int standalone_badge_gravity_top_start = 2132082697;
    public static final int standalone_badge_offset = 2132082698;
    public static final int video_menu_preferences;

    static {
        photo_menu_preferences = 2132082692;
        preference_camera_setting = 2132082693;
        video_menu_preferences = 2132082699;
    }
}
