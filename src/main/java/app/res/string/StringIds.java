/*
 * Holds int ids for string resources as static final fields. Values rise with the field names in
 * alphabetical order, in consecutive runs separated by gaps. cancel, hint_for_permission_grant and
 * ok, the three that PermissionHelper passes to its AlertDialog builder, are set in the static
 * block; the rest are set inline.
 */
package app.res.string;

/**
 * String resource ids.
 */
public final class StringIds {
    /**
     * Start of a run of 27 consecutive ids, 2131886209 through 2131886235, ending at
     * abc_toolbar_collapse_description; the next field jumps to 2131886287, so ids cannot be
     * derived from one another by offset.
     */
    public static final int abc_action_bar_home_description = 2131886209;
    public static final int abc_action_bar_up_description = 2131886210;
    public static final int abc_action_menu_overflow_description = 2131886211;
    public static final int abc_action_mode_done = 2131886212;
    public static final int abc_activity_chooser_view_see_all = 2131886213;
    public static final int abc_activitychooserview_choose_application = 2131886214;
    public static final int abc_capital_off = 2131886215;
    public static final int abc_capital_on = 2131886216;
    public static final int abc_menu_alt_shortcut_label = 2131886217;
    public static final int abc_menu_ctrl_shortcut_label = 2131886218;
    public static final int abc_menu_delete_shortcut_label = 2131886219;
    public static final int abc_menu_enter_shortcut_label = 2131886220;
    public static final int abc_menu_function_shortcut_label = 2131886221;
    public static final int abc_menu_meta_shortcut_label = 2131886222;
    public static final int abc_menu_shift_shortcut_label = 2131886223;
    public static final int abc_menu_space_shortcut_label = 2131886224;
    public static final int abc_menu_sym_shortcut_label = 2131886225;
    public static final int abc_prepend_shortcut_label = 2131886226;
    public static final int abc_search_hint = 2131886227;
    public static final int abc_searchview_description_clear = 2131886228;
    public static final int abc_searchview_description_query = 2131886229;
    public static final int abc_searchview_description_search = 2131886230;
    public static final int abc_searchview_description_submit = 2131886231;
    public static final int abc_searchview_description_voice = 2131886232;
    public static final int abc_shareactionprovider_share_with = 2131886233;
    public static final int abc_shareactionprovider_share_with_application = 2131886234;
    public static final int abc_toolbar_collapse_description = 2131886235;
    public static final int appbar_scrolling_view_behavior = 2131886287;
    public static final int bottom_sheet_behavior = 2131886307;
    /**
     * Blank final assigned 2131886348 in the static block. Because it is not a compile-time
     * constant, it is read from this class at run time instead of being copied into callers, and
     * it cannot be a switch case label.
     */
    public static final int cancel;
    public static final int character_counter_content_description = 2131886545;
    public static final int character_counter_overflowed_content_description = 2131886546;
    public static final int character_counter_pattern = 2131886547;
    public static final int chip_text = 2131886552;
    public static final int clear_text_end_icon_content_description = 2131886557;
    /**
     * The ids jump from 2131886557 to 2131888000 here, the largest gap in the class.
     */
    public static final int error_icon_content_description = 2131888000;
    public static final int exposed_dropdown_menu_content_description = 2131888065;
    public static final int fab_transformation_scrim_behavior = 2131888067;
    public static final int fab_transformation_sheet_behavior = 2131888068;
    public static final int hide_bottom_view_on_scroll_behavior = 2131888408;
    /**
     * Set in the static block to 2131888416, between hide_bottom_view_on_scroll_behavior
     * (2131888408) and icon_content_description (2131888424); PermissionHelper uses it as the
     * dialog message.
     */
    public static final int hint_for_permission_grant;
    public static final int icon_content_description = 2131888424;
    public static final int item_view_role_description = 2131888505;
    public static final int material_slider_range_end = 2131888574;
    public static final int material_slider_range_start = 2131888575;
    /**
     * The mtrl_ fields form one run of 35 consecutive ids, 2131888612 through 2131888646.
     */
    public static final int mtrl_badge_numberless_content_description = 2131888612;
    public static final int mtrl_chip_close_icon_content_description = 2131888613;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131888614;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131888615;
    public static final int mtrl_picker_a11y_next_month = 2131888616;
    public static final int mtrl_picker_a11y_prev_month = 2131888617;
    public static final int mtrl_picker_announce_current_selection = 2131888618;
    public static final int mtrl_picker_cancel = 2131888619;
    public static final int mtrl_picker_confirm = 2131888620;
    public static final int mtrl_picker_date_header_selected = 2131888621;
    public static final int mtrl_picker_date_header_title = 2131888622;
    public static final int mtrl_picker_date_header_unselected = 2131888623;
    public static final int mtrl_picker_day_of_week_column_header = 2131888624;
    public static final int mtrl_picker_invalid_format = 2131888625;
    public static final int mtrl_picker_invalid_format_example = 2131888626;
    public static final int mtrl_picker_invalid_format_use = 2131888627;
    public static final int mtrl_picker_invalid_range = 2131888628;
    public static final int mtrl_picker_navigate_to_year_description = 2131888629;
    public static final int mtrl_picker_out_of_range = 2131888630;
    public static final int mtrl_picker_range_header_only_end_selected = 2131888631;
    public static final int mtrl_picker_range_header_only_start_selected = 2131888632;
    public static final int mtrl_picker_range_header_selected = 2131888633;
    public static final int mtrl_picker_range_header_title = 2131888634;
    public static final int mtrl_picker_range_header_unselected = 2131888635;
    public static final int mtrl_picker_save = 2131888636;
    public static final int mtrl_picker_text_input_date_hint = 2131888637;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131888638;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131888639;
    public static final int mtrl_picker_text_input_day_abbr = 2131888640;
    public static final int mtrl_picker_text_input_month_abbr = 2131888641;
    public static final int mtrl_picker_text_input_year_abbr = 2131888642;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131888643;
    public static final int mtrl_picker_toggle_to_day_selection = 2131888644;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131888645;
    public static final int mtrl_picker_toggle_to_year_selection = 2131888646;
    /**
     * Set in the static block to 2131888765; PermissionHelper uses it for the positive button that
     * opens the settings screen.
     */
    public static final int ok;
    /**
     * password_toggle_content_description and the four path_ fields run consecutively from
     * 2131888810 to 2131888814.
     */
    public static final int password_toggle_content_description = 2131888810;
    public static final int path_password_eye = 2131888811;
    public static final int path_password_eye_mask_strike_through = 2131888812;
    public static final int path_password_eye_mask_visible = 2131888813;
    public static final int path_password_strike_through = 2131888814;
    public static final int search_menu_title = 2131889303;
    /**
     * Highest id in the class, 2131889513, matching its place last in alphabetical order.
     */
    public static final int status_bar_notification_info_overflow = 2131889513;

    static {
        // Each blank final must be assigned exactly once here, or the class fails to compile; the
        // values keep the ascending order of the inline fields.
        cancel = 2131886348;
        hint_for_permission_grant = 2131888416;
        ok = 2131888765;
    }
}
