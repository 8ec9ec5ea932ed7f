/*
 * Maps drawable names to fixed int resource ids, one public static final field per name, so other
 * code can refer to an image, selector or animation by field instead of by a bare number. Most
 * fields get an int literal where they are declared, which makes them compile-time constants that
 * javac copies into every class that reads them. The ic_crop and ic_radio fields declared without
 * a value are assigned once in the static block at the end, and other classes read those from this
 * class at run time. Within each name group the ids rise by one in the same order as the names
 * sort as strings.
 */
package app.editor.drawable;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

    /**
     * Fields are listed in string order of their names, and within a run each next field's id is
     * one more than the previous one, e.g. abc_ab_share_pack_mtrl_alpha is 2131230727 and
     * abc_action_bar_item_background_material is 2131230728.
     */
    public static final int abc_ab_share_pack_mtrl_alpha            = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material             = 2131230729;
    public static final int abc_btn_check_material                  = 2131230730;
    public static final int abc_btn_check_material_anim             = 2131230731;
    /**
     * The _000 and _015 suffixes do not set the ids: the two fields are simply adjacent,
     * 2131230732 and 2131230733, because their names sort next to each other.
     */
    public static final int abc_btn_check_to_on_mtrl_000            = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015            = 2131230733;
    public static final int abc_btn_colored_material                = 2131230734;
    public static final int abc_btn_default_mtrl_shape              = 2131230735;
    public static final int abc_btn_radio_material                  = 2131230736;
    public static final int abc_btn_radio_material_anim             = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000            = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015            = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001         = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012         = 2131230741;
    public static final int abc_cab_background_internal_bg          = 2131230742;
    public static final int abc_cab_background_top_material         = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha       = 2131230744;
    public static final int abc_control_background_material         = 2131230745;
    public static final int abc_dialog_material_background          = 2131230746;
    public static final int abc_edit_text_material                  = 2131230747;
    public static final int abc_ic_ab_back_material                 = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp      = 2131230749;
    public static final int abc_ic_clear_material                   = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha     = 2131230751;
    public static final int abc_ic_go_search_api_material           = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha          = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha              = 2131230754;
    public static final int abc_ic_menu_overflow_material           = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha         = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha        = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha            = 2131230758;
    public static final int abc_ic_search_api_material              = 2131230759;
    public static final int abc_ic_star_black_16dp                  = 2131230760;
    public static final int abc_ic_star_black_36dp                  = 2131230761;
    public static final int abc_ic_star_black_48dp                  = 2131230762;
    public static final int abc_ic_star_half_black_16dp             = 2131230763;
    public static final int abc_ic_star_half_black_36dp             = 2131230764;
    public static final int abc_ic_star_half_black_48dp             = 2131230765;
    public static final int abc_ic_voice_search_api_material        = 2131230766;
    public static final int abc_item_background_holo_dark           = 2131230767;
    public static final int abc_item_background_holo_light          = 2131230768;
    public static final int abc_list_divider_material               = 2131230769;
    public static final int abc_list_divider_mtrl_alpha             = 2131230770;
    public static final int abc_list_focused_holo                   = 2131230771;
    public static final int abc_list_longpressed_holo               = 2131230772;
    public static final int abc_list_pressed_holo_dark              = 2131230773;
    public static final int abc_list_pressed_holo_light             = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark  = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark    = 2131230777;
    public static final int abc_list_selector_disabled_holo_light   = 2131230778;
    public static final int abc_list_selector_holo_dark             = 2131230779;
    public static final int abc_list_selector_holo_light            = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult        = 2131230781;
    public static final int abc_popup_background_mtrl_mult          = 2131230782;
    public static final int abc_ratingbar_indicator_material        = 2131230783;
    public static final int abc_ratingbar_material                  = 2131230784;
    public static final int abc_ratingbar_small_material            = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha     = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000= 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005= 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha         = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha           = 2131230790;
    public static final int abc_seekbar_thumb_material              = 2131230791;
    public static final int abc_seekbar_tick_mark_material          = 2131230792;
    public static final int abc_seekbar_track_material             = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha               = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material               = 2131230796;
    public static final int abc_switch_track_mtrl_alpha             = 2131230797;
    public static final int abc_tab_indicator_material              = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha            = 2131230799;
    public static final int abc_text_cursor_material                = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark   = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light  = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light= 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark  = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha      = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha        = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material           = 2131230811;
    /**
     * This is the last abc_ id, 2131230812, and the next field, btn_checkbox_checked_mtrl, is
     * 2131230856, a jump of 44, so no fixed offset from an abc_ id reaches a btn_ id.
     */
    public static final int abc_vector_test                         = 2131230812;
    public static final int btn_checkbox_checked_mtrl               = 2131230856;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230857;
    public static final int btn_checkbox_unchecked_mtrl             = 2131230858;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230859;
    /**
     * The four radio ids follow name order (off, off_to_on, on, on_to_off as 2131230860 to
     * 2131230863), not the order of the state changes they are named after.
     */
    public static final int btn_radio_off_mtrl                      = 2131230860;
    public static final int btn_radio_off_to_on_mtrl_animation      = 2131230861;
    public static final int btn_radio_on_mtrl                       = 2131230862;
    public static final int btn_radio_on_to_off_mtrl_animation      = 2131230863;
    /**
     * String order puts bw_10_1 and bw_11_1 before bw_1_1, so bw_10_1 is 2131230885, bw_1_1 is
     * 2131230887 and bw_9_1 is 2131230895; code that wants bw_n_1 cannot compute 2131230886 + n
     * and has to pick fields by name or keep its own table.
     */
    public static final int bw_10_1                                 = 2131230885;
    public static final int bw_11_1                                 = 2131230886;
    public static final int bw_1_1                                  = 2131230887;
    public static final int bw_2_1                                  = 2131230888;
    public static final int bw_3_1                                  = 2131230889;
    public static final int bw_4_1                                  = 2131230890;
    public static final int bw_5_1                                  = 2131230891;
    public static final int bw_6_1                                  = 2131230892;
    public static final int bw_7_1                                  = 2131230893;
    public static final int bw_8_1                                  = 2131230894;
    public static final int bw_9_1                                  = 2131230895;
    /**
     * The filtershow_fx prefixes run 0000 to 0008 and then 0010, but the ids stay consecutive from
     * 2131231170 to 2131231179, so 0010_bleach_bypass is at the start id plus 9, not plus 10.
     */
    public static final int filtershow_fx_0000_vintage              = 2131231170;
    public static final int filtershow_fx_0001_instant              = 2131231171;
    public static final int filtershow_fx_0002_bleach               = 2131231172;
    public static final int filtershow_fx_0003_blue_crush           = 2131231173;
    public static final int filtershow_fx_0004_bw_contrast          = 2131231174;
    public static final int filtershow_fx_0005_punch                = 2131231175;
    public static final int filtershow_fx_0006_x_process            = 2131231176;
    public static final int filtershow_fx_0007_washout              = 2131231177;
    public static final int filtershow_fx_0008_washout_color        = 2131231178;
    public static final int filtershow_fx_0010_bleach_bypass        = 2131231179;
    /**
     * The food run starts at 2131231180, right after filtershow_fx_0010_bleach_bypass, and sorts
     * like bw: food_10_1 to food_12_1 take 2131231180 to 2131231182 and food_1_1 comes after them
     * at 2131231183.
     */
    public static final int food_10_1                               = 2131231180;
    public static final int food_11_1                               = 2131231181;
    public static final int food_12_1                               = 2131231182;
    public static final int food_1_1                                = 2131231183;
    public static final int food_2_1                                = 2131231184;
    public static final int food_3_1                                = 2131231185;
    public static final int food_4_1                                = 2131231186;
    public static final int food_5_1                                = 2131231187;
    public static final int food_6_1                                = 2131231188;
    public static final int food_7_1                                = 2131231189;
    public static final int food_8_1                                = 2131231190;
    public static final int food_9_1                                = 2131231191;
    /**
     * Each _on id is its plain id plus one, e.g. ic_corp_1_2 is 2131231275 and ic_corp_1_2_on is
     * 2131231276.
     */
    public static final int ic_corp_1_2                             = 2131231275;
    public static final int ic_corp_1_2_on                          = 2131231276;
    public static final int ic_corp_2_1                             = 2131231277;
    public static final int ic_corp_2_1_on                          = 2131231278;
    /**
     * Fields declared without a value are blank finals, not constant variables: reads from other
     * classes go through this class and trigger its initialization, and they cannot appear as
     * switch case labels or annotation values, which need constant expressions; each must be
     * assigned exactly once in the static block or the class does not compile.
     */
    public static final int ic_crop169;
    public static final int ic_crop32;
    public static final int ic_crop54;
    public static final int ic_crop75;
    public static final int ic_crop_din;
    public static final int ic_crop_free;
    public static final int ic_crop_landscape;
    public static final int ic_crop_origin;
    /**
     * ic_crop_portrait and ic_crop_rotate are constants placed among blank fields, and their ids
     * 2131231287 and 2131231288 sit between ic_crop_origin (2131231286) and ic_crop_square
     * (2131231289) from the static block, so the whole ic_crop run still counts up by one in name
     * order.
     */
    public static final int ic_crop_portrait                        = 2131231287;
    public static final int ic_crop_rotate                          = 2131231288;
    public static final int ic_crop_square;
    /**
     * ic_photo_save_failed, 2131231317, falls between the ic_crop run, which ends at 2131231289,
     * and the ic_radio run, which starts at 2131231324.
     */
    public static final int ic_photo_save_failed                    = 2131231317;
    /**
     * Every ic_radio ratio field gets its value in the static block, and each _on field is its
     * plain field plus one, e.g. ic_radio_1_1 is 2131231326 and ic_radio_1_1_on is 2131231327.
     */
    public static final int ic_radio_16_9;
    public static final int ic_radio_16_9_on;
    public static final int ic_radio_1_1;
    public static final int ic_radio_1_1_on;
    public static final int ic_radio_2_3;
    public static final int ic_radio_2_3_on;
    public static final int ic_radio_3_2;
    public static final int ic_radio_3_2_on;
    public static final int ic_radio_3_4;
    public static final int ic_radio_3_4_on;
    public static final int ic_radio_4_3;
    public static final int ic_radio_4_3_on;
    public static final int ic_radio_4_5;
    public static final int ic_radio_4_5_on;
    public static final int ic_radio_5_4;
    public static final int ic_radio_5_4_on;
    public static final int ic_radio_9_16;
    public static final int ic_radio_9_16_on;
    /**
     * ic_radio_free continues the run right after ic_radio_9_16_on (2131231341), but unlike the
     * ratio fields above it is a constant, so a switch may use ic_radio_free as a case label and
     * cannot use ic_radio_16_9.
     */
    public static final int ic_radio_free                           = 2131231342;
    public static final int ic_radio_free_on                        = 2131231343;
    /**
     * With single-digit numbers only, string order matches numeric order here, so landscape_n_1 is
     * 2131231409 + n; for n = 5 that gives 2131231414.
     */
    public static final int landscape_1_1                           = 2131231410;
    public static final int landscape_2_1                           = 2131231411;
    public static final int landscape_3_1                           = 2131231412;
    public static final int landscape_4_1                           = 2131231413;
    public static final int landscape_5_1                           = 2131231414;
    public static final int landscape_6_1                           = 2131231415;
    public static final int landscape_7_1                           = 2131231416;
    public static final int landscape_8_1                           = 2131231417;
    /**
     * Same pattern as landscape: lomo_n_1 is 2131231421 + n, so lomo_9_1 is 2131231430.
     */
    public static final int lomo_1_1                                = 2131231422;
    public static final int lomo_2_1                                = 2131231423;
    public static final int lomo_3_1                                = 2131231424;
    public static final int lomo_4_1                                = 2131231425;
    public static final int lomo_5_1                                = 2131231426;
    public static final int lomo_6_1                                = 2131231427;
    public static final int lomo_7_1                                = 2131231428;
    public static final int lomo_8_1                                = 2131231429;
    public static final int lomo_9_1                                = 2131231430;
    /**
     * movie_10_1 to movie_13_1 take 2131231450 to 2131231453, so movie_1_1 is 2131231454, four
     * past movie_10_1, and movie_9_1 ends the run at 2131231462.
     */
    public static final int movie_10_1                              = 2131231450;
    public static final int movie_11_1                              = 2131231451;
    public static final int movie_12_1                              = 2131231452;
    public static final int movie_13_1                              = 2131231453;
    public static final int movie_1_1                               = 2131231454;
    public static final int movie_2_1                               = 2131231455;
    public static final int movie_3_1                               = 2131231456;
    public static final int movie_4_1                               = 2131231457;
    public static final int movie_5_1                               = 2131231458;
    public static final int movie_6_1                               = 2131231459;
    public static final int movie_7_1                               = 2131231460;
    public static final int movie_8_1                               = 2131231461;
    public static final int movie_9_1                               = 2131231462;
    /**
     * Background states such as normal, pressed and low each have their own id, and nothing in
     * this class links a state to its base name; callers choose the matching field themselves.
     */
    public static final int notification_action_background          = 2131231477;
    public static final int notification_bg                         = 2131231478;
    public static final int notification_bg_low                     = 2131231479;
    public static final int notification_bg_low_normal              = 2131231480;
    public static final int notification_bg_low_pressed             = 2131231481;
    public static final int notification_bg_normal                  = 2131231482;
    public static final int notification_bg_normal_pressed          = 2131231483;
    public static final int notification_icon_background            = 2131231484;
    public static final int notification_template_icon_bg           = 2131231485;
    public static final int notification_template_icon_low_bg       = 2131231486;
    public static final int notification_tile_bg                    = 2131231487;
    public static final int notify_panel_notification_icon_bg       = 2131231488;
    /**
     * With numbers from 1 to 22, string order gives 10 to 19, then 1, then 20 to 22, then 2 to 9:
     * portrait_19_1 is 2131231503, portrait_1_1 is 2131231504, portrait_22_1 is 2131231507 and
     * portrait_2_1 is 2131231508, not portrait_1_1 plus one.
     */
    public static final int portrait_10_1                           = 2131231494;
    public static final int portrait_11_1                           = 2131231495;
    public static final int portrait_12_1                           = 2131231496;
    public static final int portrait_13_1                           = 2131231497;
    public static final int portrait_14_1                           = 2131231498;
    public static final int portrait_15_1                           = 2131231499;
    public static final int portrait_16_1                           = 2131231500;
    public static final int portrait_17_1                           = 2131231501;
    public static final int portrait_18_1                           = 2131231502;
    public static final int portrait_19_1                           = 2131231503;
    public static final int portrait_1_1                            = 2131231504;
    public static final int portrait_20_1                           = 2131231505;
    public static final int portrait_21_1                           = 2131231506;
    public static final int portrait_22_1                           = 2131231507;
    public static final int portrait_2_1                            = 2131231508;
    public static final int portrait_3_1                            = 2131231509;
    public static final int portrait_4_1                            = 2131231510;
    public static final int portrait_5_1                            = 2131231511;
    public static final int portrait_6_1                            = 2131231512;
    public static final int portrait_7_1                            = 2131231513;
    public static final int portrait_8_1                            = 2131231514;
    public static final int portrait_9_1                            = 2131231515;
    /**
     * Single-digit run, so sky_n_1 is 2131231637 + n, from sky_1_1 at 2131231638 to sky_7_1 at
     * 2131231644.
     */
    public static final int sky_1_1                                 = 2131231638;
    public static final int sky_2_1                                 = 2131231639;
    public static final int sky_3_1                                 = 2131231640;
    public static final int sky_4_1                                 = 2131231641;
    public static final int sky_5_1                                 = 2131231642;
    public static final int sky_6_1                                 = 2131231643;
    public static final int sky_7_1                                 = 2131231644;
    /**
     * The dark and light frames are adjacent ids, 2131231673 and 2131231674, only because their
     * names sort together.
     */
    public static final int tooltip_frame_dark                      = 2131231673;
    public static final int tooltip_frame_light                     = 2131231674;
    /**
     * travel_n_1 is 2131231675 + n, from 2131231676 for travel_1_1 to 2131231682 for travel_7_1.
     */
    public static final int travel_1_1                              = 2131231676;
    public static final int travel_2_1                              = 2131231677;
    public static final int travel_3_1                              = 2131231678;
    public static final int travel_4_1                              = 2131231679;
    public static final int travel_5_1                              = 2131231680;
    public static final int travel_6_1                              = 2131231681;
    public static final int travel_7_1                              = 2131231682;
    /**
     * vintage_10_1 sorts first at 2131231718, so vintage_n_1 for n from 1 to 9 is 2131231718 + n,
     * and vintage_9_1 ends the run at 2131231727.
     */
    public static final int vintage_10_1                            = 2131231718;
    public static final int vintage_1_1                             = 2131231719;
    public static final int vintage_2_1                             = 2131231720;
    public static final int vintage_3_1                             = 2131231721;
    public static final int vintage_4_1                             = 2131231722;
    public static final int vintage_5_1                             = 2131231723;
    public static final int vintage_6_1                             = 2131231724;
    public static final int vintage_7_1                             = 2131231725;
    public static final int vintage_8_1                             = 2131231726;
    public static final int vintage_9_1                             = 2131231727;

    static {
        // Runs once, when the class is initialized; reading one of the literal-valued fields does
        // not start it, because those values are already copied into the reading class. The
        // assignments follow name order, with ic_crop169 through ic_crop_origin taking 2131231279
        // to 2131231286.
        ic_crop169        = 2131231279;
        ic_crop32         = 2131231280;
        ic_crop54         = 2131231281;
        ic_crop75         = 2131231282;
        ic_crop_din       = 2131231283;
        ic_crop_free      = 2131231284;
        ic_crop_landscape = 2131231285;
        ic_crop_origin    = 2131231286;
        // ic_crop_square skips 2131231287 and 2131231288, which the constant fields
        // ic_crop_portrait and ic_crop_rotate already hold.
        ic_crop_square    = 2131231289;
        // The ic_radio assignments span 2131231324 to 2131231341, eighteen ids for nine ratios
        // with an _on partner each; 16_9 comes before 1_1 because the character 6 sorts before the
        // underscore.
        ic_radio_16_9     = 2131231324;
        ic_radio_16_9_on  = 2131231325;
        ic_radio_1_1      = 2131231326;
        ic_radio_1_1_on   = 2131231327;
        ic_radio_2_3      = 2131231328;
        ic_radio_2_3_on   = 2131231329;
        ic_radio_3_2      = 2131231330;
        ic_radio_3_2_on   = 2131231331;
        ic_radio_3_4      = 2131231332;
        ic_radio_3_4_on   = 2131231333;
        ic_radio_4_3      = 2131231334;
        ic_radio_4_3_on   = 2131231335;
        ic_radio_4_5      = 2131231336;
        ic_radio_4_5_on   = 2131231337;
        ic_radio_5_4      = 2131231338;
        ic_radio_5_4_on   = 2131231339;
        // A new blank ic_radio field needs its own assignment here, since the compiler rejects a
        // static blank final left unassigned, and its value should keep the run counting up by one
        // in name order up to ic_radio_free at 2131231342.
        ic_radio_9_16     = 2131231340;
        ic_radio_9_16_on  = 2131231341;
    }

}
