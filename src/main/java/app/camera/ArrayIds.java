/*
 * Holds int resource ids for array resources as static final fields, for code that passes an id to
 * a resource lookup. Most are set inline, so they are compile-time constants that callers copy in.
 * Three are blank finals set in the static block, so they are read from this class at run time and
 * cannot serve as switch case labels.
 */
package app.camera;

/**
 * Array resource ids.
 */
public final class ArrayIds {
    /**
     * Ids run consecutively from 2130903040 to 2130903089 down the field list, one per field, 50
     * in all, so no two fields share a value.
     */
    public static final int camera_entities = 2130903040;
    public static final int camera_flash_front_mode_icons = 2130903041;
    public static final int camera_flashmode_icons = 2130903042;
    public static final int camera_flashmode_largeicons = 2130903043;
    public static final int camera_values = 2130903044;
    public static final int eq_name = 2130903045;
    public static final int eq_room = 2130903046;
    public static final int eq_value = 2130903047;
    public static final int eu_country = 2130903048;
    public static final int exo_playback_speeds = 2130903049;
    public static final int exo_speed_multiplied_by_100 = 2130903050;
    public static final int gift_desc_key = 2130903051;
    public static final int gift_desc_value = 2130903052;
    public static final int gift_title_key = 2130903053;
    public static final int gift_title_value = 2130903054;
    public static final int picture_back_entities = 2130903055;
    public static final int picture_back_values = 2130903056;
    public static final int picture_front_entities = 2130903057;
    public static final int picture_front_values = 2130903058;
    public static final int pref_camera_countdown_entries = 2130903059;
    public static final int pref_camera_countdown_entryValues = 2130903060;
    public static final int pref_camera_countdown_icons = 2130903061;
    public static final int pref_camera_flash_front_mode_entry_values = 2130903062;
    public static final int pref_camera_flashmode_entryvalues = 2130903063;
    public static final int pref_camera_iso_entries = 2130903064;
    public static final int pref_camera_iso_entryValues = 2130903065;
    public static final int pref_camera_picturesize_entryvalues = 2130903066;
    public static final int pref_camera_recordlocation_entryvalues = 2130903067;
    public static final int pref_camera_scene_entries = 2130903068;
    public static final int pref_camera_scene_entryValues = 2130903069;
    public static final int pref_camera_scene_icons = 2130903070;
    public static final int pref_camera_video_flashmode_entryvalues = 2130903071;
    public static final int pref_camera_wb_entries = 2130903072;
    public static final int pref_camera_wb_entryValues = 2130903073;
    public static final int pref_camera_wb_icons = 2130903074;
    public static final int pref_camera_whitebalance_entryvalues = 2130903075;
    /**
     * Declared without a value, so Java requires the static block to assign it exactly once;
     * leaving out that assignment is a compile error.
     */
    public static final int pref_video_quality_entries;
    public static final int pref_video_quality_entryvalues;
    public static final int pref_video_ratio_icons;
    /**
     * The inline run skips 2130903076 to 2130903078; those three values are the ones assigned in
     * the static block, so the sequence stays unbroken.
     */
    public static final int pref_video_time_lapse_frame_interval_entryvalues = 2130903079;
    public static final int press_entities = 2130903080;
    public static final int press_values = 2130903081;
    public static final int show_privacy_country = 2130903082;
    public static final int target_country = 2130903083;
    public static final int time_entities = 2130903084;
    public static final int time_values = 2130903085;
    public static final int video_entities = 2130903086;
    public static final int video_flashmode_icons = 2130903087;
    public static final int video_flashmode_largeicons = 2130903088;
    public static final int video_values = 2130903089;

    static {
        // Assigned in field order, keeping the three ids consecutive between
        // pref_camera_whitebalance_entryvalues (2130903075) and
        // pref_video_time_lapse_frame_interval_entryvalues (2130903079).
        pref_video_quality_entries = 2130903076;
        pref_video_quality_entryvalues = 2130903077;
        pref_video_ratio_icons = 2130903078;
    }
}
