/*
 * Holds int constants that map drawable names to fixed numeric identifiers, with no behaviour of
 * its own. The values rise down the file; they are consecutive within each name group, with gaps
 * between some groups. Within a group the numbered names sort character by character rather than
 * numerically, so an identifier cannot be computed from a base value plus the number in its name.
 * Each field is a static final int with a constant initialiser, so referencing code takes a copy
 * of the value when it is compiled, and editing a value here does not reach callers that are not
 * rebuilt.
 */
package imagefilters.effects;

/**
 * Only static fields are declared. With no constructor written, Java supplies a public no-argument
 * one, but instances carry no state.
 */
public final class DrawableIds {
    /**
     * The 86 names from here to abc_vector_test take consecutive values 2131230727 through
     * 2131230812 in the order listed.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    /**
     * The value jumps by 44 from the previous group, and the eight btn_ names are consecutive from
     * 2131230856.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230856;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230857;
    public static final int btn_checkbox_unchecked_mtrl = 2131230858;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230859;
    public static final int btn_radio_off_mtrl = 2131230860;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230861;
    public static final int btn_radio_on_mtrl = 2131230862;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230863;
    /**
     * Character ordering places bw_10_1 and bw_11_1 before bw_1_1, so bw_1_1 is 2131230887, two
     * above bw_10_1, and bw_9_1 is last at 2131230895.
     */
    public static final int bw_10_1 = 2131230885;
    public static final int bw_11_1 = 2131230886;
    public static final int bw_1_1 = 2131230887;
    public static final int bw_2_1 = 2131230888;
    public static final int bw_3_1 = 2131230889;
    public static final int bw_4_1 = 2131230890;
    public static final int bw_5_1 = 2131230891;
    public static final int bw_6_1 = 2131230892;
    public static final int bw_7_1 = 2131230893;
    public static final int bw_8_1 = 2131230894;
    public static final int bw_9_1 = 2131230895;
    /**
     * The name numbering goes from 0008 straight to 0010 while the values stay consecutive, so
     * filtershow_fx_0010_bleach_bypass is 2131231179, only one above the 0008 entry.
     */
    public static final int filtershow_fx_0000_vintage = 2131231170;
    public static final int filtershow_fx_0001_instant = 2131231171;
    public static final int filtershow_fx_0002_bleach = 2131231172;
    public static final int filtershow_fx_0003_blue_crush = 2131231173;
    public static final int filtershow_fx_0004_bw_contrast = 2131231174;
    public static final int filtershow_fx_0005_punch = 2131231175;
    public static final int filtershow_fx_0006_x_process = 2131231176;
    public static final int filtershow_fx_0007_washout = 2131231177;
    public static final int filtershow_fx_0008_washout_color = 2131231178;
    public static final int filtershow_fx_0010_bleach_bypass = 2131231179;
    /**
     * This group continues directly from the previous one with no gap: food_10_1 is 2131231180,
     * one above the last filtershow value, and food_1_1 follows food_12_1 at 2131231183.
     */
    public static final int food_10_1 = 2131231180;
    public static final int food_11_1 = 2131231181;
    public static final int food_12_1 = 2131231182;
    public static final int food_1_1 = 2131231183;
    public static final int food_2_1 = 2131231184;
    public static final int food_3_1 = 2131231185;
    public static final int food_4_1 = 2131231186;
    public static final int food_5_1 = 2131231187;
    public static final int food_6_1 = 2131231188;
    public static final int food_7_1 = 2131231189;
    public static final int food_8_1 = 2131231190;
    public static final int food_9_1 = 2131231191;
    /**
     * All eight landscape names have single-digit numbers, so character order and numeric order
     * agree here and landscape_n_1 equals 2131231409 plus n.
     */
    public static final int landscape_1_1 = 2131231410;
    public static final int landscape_2_1 = 2131231411;
    public static final int landscape_3_1 = 2131231412;
    public static final int landscape_4_1 = 2131231413;
    public static final int landscape_5_1 = 2131231414;
    public static final int landscape_6_1 = 2131231415;
    public static final int landscape_7_1 = 2131231416;
    public static final int landscape_8_1 = 2131231417;
    /**
     * Same pattern as landscape: lomo_n_1 equals 2131231421 plus n, for n from 1 to 9.
     */
    public static final int lomo_1_1 = 2131231422;
    public static final int lomo_2_1 = 2131231423;
    public static final int lomo_3_1 = 2131231424;
    public static final int lomo_4_1 = 2131231425;
    public static final int lomo_5_1 = 2131231426;
    public static final int lomo_6_1 = 2131231427;
    public static final int lomo_7_1 = 2131231428;
    public static final int lomo_8_1 = 2131231429;
    public static final int lomo_9_1 = 2131231430;
    /**
     * movie_10_1 through movie_13_1 take the first four values, 2131231450 to 2131231453.
     * movie_1_1 starts again at 2131231454, so for n from 1 to 9 movie_n_1 equals 2131231453 plus
     * n.
     */
    public static final int movie_10_1 = 2131231450;
    public static final int movie_11_1 = 2131231451;
    public static final int movie_12_1 = 2131231452;
    public static final int movie_13_1 = 2131231453;
    public static final int movie_1_1 = 2131231454;
    public static final int movie_2_1 = 2131231455;
    public static final int movie_3_1 = 2131231456;
    public static final int movie_4_1 = 2131231457;
    public static final int movie_5_1 = 2131231458;
    public static final int movie_6_1 = 2131231459;
    public static final int movie_7_1 = 2131231460;
    public static final int movie_8_1 = 2131231461;
    public static final int movie_9_1 = 2131231462;
    /**
     * Twelve notification-related names with consecutive values 2131231477 to 2131231488, listed
     * in name order.
     */
    public static final int notification_action_background = 2131231477;
    public static final int notification_bg = 2131231478;
    public static final int notification_bg_low = 2131231479;
    public static final int notification_bg_low_normal = 2131231480;
    public static final int notification_bg_low_pressed = 2131231481;
    public static final int notification_bg_normal = 2131231482;
    public static final int notification_bg_normal_pressed = 2131231483;
    public static final int notification_icon_background = 2131231484;
    public static final int notification_template_icon_bg = 2131231485;
    public static final int notification_template_icon_low_bg = 2131231486;
    public static final int notification_tile_bg = 2131231487;
    public static final int notify_panel_notification_icon_bg = 2131231488;
    /**
     * The 22 portrait names show the ordering most clearly: portrait_10_1 to portrait_19_1 come
     * first, then portrait_1_1 at 2131231504, then portrait_20_1 to portrait_22_1, and
     * portrait_2_1 to portrait_9_1 last, ending at 2131231515.
     */
    public static final int portrait_10_1 = 2131231494;
    public static final int portrait_11_1 = 2131231495;
    public static final int portrait_12_1 = 2131231496;
    public static final int portrait_13_1 = 2131231497;
    public static final int portrait_14_1 = 2131231498;
    public static final int portrait_15_1 = 2131231499;
    public static final int portrait_16_1 = 2131231500;
    public static final int portrait_17_1 = 2131231501;
    public static final int portrait_18_1 = 2131231502;
    public static final int portrait_19_1 = 2131231503;
    public static final int portrait_1_1 = 2131231504;
    public static final int portrait_20_1 = 2131231505;
    public static final int portrait_21_1 = 2131231506;
    public static final int portrait_22_1 = 2131231507;
    public static final int portrait_2_1 = 2131231508;
    public static final int portrait_3_1 = 2131231509;
    public static final int portrait_4_1 = 2131231510;
    public static final int portrait_5_1 = 2131231511;
    public static final int portrait_6_1 = 2131231512;
    public static final int portrait_7_1 = 2131231513;
    public static final int portrait_8_1 = 2131231514;
    public static final int portrait_9_1 = 2131231515;
    /**
     * sky_n_1 equals 2131231637 plus n for n from 1 to 7.
     */
    public static final int sky_1_1 = 2131231638;
    public static final int sky_2_1 = 2131231639;
    public static final int sky_3_1 = 2131231640;
    public static final int sky_4_1 = 2131231641;
    public static final int sky_5_1 = 2131231642;
    public static final int sky_6_1 = 2131231643;
    public static final int sky_7_1 = 2131231644;
    /**
     * Two consecutive values, 2131231673 and 2131231674, placed between the sky and travel groups.
     */
    public static final int tooltip_frame_dark = 2131231673;
    public static final int tooltip_frame_light = 2131231674;
    /**
     * travel_n_1 equals 2131231675 plus n for n from 1 to 7, which leaves 2131231675 itself unused
     * in this file.
     */
    public static final int travel_1_1 = 2131231676;
    public static final int travel_2_1 = 2131231677;
    public static final int travel_3_1 = 2131231678;
    public static final int travel_4_1 = 2131231679;
    public static final int travel_5_1 = 2131231680;
    public static final int travel_6_1 = 2131231681;
    public static final int travel_7_1 = 2131231682;
    /**
     * vintage_10_1 takes 2131231718 ahead of the others, so vintage_n_1 equals 2131231718 plus n
     * for n from 1 to 9, and the final field is vintage_9_1 at 2131231727.
     */
    public static final int vintage_10_1 = 2131231718;
    public static final int vintage_1_1 = 2131231719;
    public static final int vintage_2_1 = 2131231720;
    public static final int vintage_3_1 = 2131231721;
    public static final int vintage_4_1 = 2131231722;
    public static final int vintage_5_1 = 2131231723;
    public static final int vintage_6_1 = 2131231724;
    public static final int vintage_7_1 = 2131231725;
    public static final int vintage_8_1 = 2131231726;
    public static final int vintage_9_1 = 2131231727;
}
