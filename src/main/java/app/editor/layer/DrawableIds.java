/*
 * Holds a fixed table of named int identifiers as public static final fields, so other code can
 * refer to each value by name instead of by raw number. Most fields get an inline literal and are
 * therefore compile-time constant variables, which javac copies into every class that reads them.
 * The rest are blank finals assigned in the static initializer at the end, so reading one of them
 * loads this class and runs that block once. Wherever this class lists them, values rise in the
 * same order as the names sort as ASCII text, with gaps between some neighbours.
 */
package app.editor.layer;

/**
 * Declared final, so no subclass can add or hide fields. It declares no constructor or method, so
 * its static fields are its whole use; the default constructor Java supplies only builds an
 * instance that holds no state.
 */
public final class DrawableIds {
    /**
     * Every field from here to abc_vector_test is a constant variable. Its literal is inlined into
     * callers at compile time, so a caller compiled against an older value keeps that value until
     * it is recompiled too. The run climbs by one from 2131230727 to 2131230812, which is 86
     * fields with no gap.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    /**
     * Digits inside a name are not offsets: abc_btn_check_to_on_mtrl_000 is 2131230732 and
     * abc_btn_check_to_on_mtrl_015 is 2131230733, so the two differ by one, not fifteen. The same
     * holds for the 00001 and 00012 pair below, at 2131230740 and 2131230741.
     */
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
    /**
     * The sizes written in these six names have no arithmetic link to their values. The 16dp, 36dp
     * and 48dp stars take 2131230760 to 2131230762, and the half stars take 2131230763 to
     * 2131230765, in the names' text order.
     */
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
     * The ad_ run takes 2131230813 to 2131230819, directly after abc_vector_test at 2131230812.
     * The two prefixes therefore share one numbering sequence rather than starting separate ones.
     */
    public static final int ad_action_bg_shape = 2131230813;
    public static final int ad_black = 2131230814;
    public static final int ad_close = 2131230815;
    public static final int ad_close_on = 2131230816;
    public static final int ad_icon02 = 2131230817;
    public static final int ad_icon_ad_black = 2131230818;
    public static final int ad_white = 2131230819;
    /**
     * Here the numbering jumps. ad_white ends at 2131230819 and avd_hide_password starts at
     * 2131230842, so the 22 values from 2131230820 to 2131230841 belong to no field in this class.
     * Code must never derive one field from another by adding an offset across such a boundary.
     */
    public static final int avd_hide_password = 2131230842;
    public static final int avd_show_password = 2131230843;
    public static final int back_button_selector = 2131230844;
    /**
     * big_ad_shape at 2131230853 leaves the eight values 2131230845 to 2131230852 unused after
     * back_button_selector at 2131230844. The btn_ run then starts at 2131230856, skipping two
     * more values.
     */
    public static final int big_ad_shape = 2131230853;
    public static final int btn_checkbox_checked_mtrl = 2131230856;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230857;
    public static final int btn_checkbox_unchecked_mtrl = 2131230858;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230859;
    public static final int btn_radio_off_mtrl = 2131230860;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230861;
    public static final int btn_radio_on_mtrl = 2131230862;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230863;
    /**
     * Many button_ names sit directly before an _on partner one value higher, for example
     * button_check at 2131230872 and button_check_on at 2131230873. button_close_ad,
     * button_close_intersitialad and button_ok_intersitialad have no partner, so adding one to a
     * base value is not a dependable way to find its partner.
     */
    public static final int button_check = 2131230872;
    public static final int button_check_on = 2131230873;
    public static final int button_close_ad = 2131230874;
    public static final int button_close_intersitialad = 2131230875;
    public static final int button_no = 2131230876;
    public static final int button_no_on = 2131230877;
    public static final int button_off = 2131230878;
    public static final int button_off_on = 2131230879;
    public static final int button_ok_intersitialad = 2131230880;
    public static final int button_return = 2131230881;
    public static final int button_return_on = 2131230882;
    public static final int button_yes = 2131230883;
    public static final int button_yes_on = 2131230884;
    /**
     * These names sort as text, not as numbers. bw_10_1 is 2131230885, bw_11_1 is 2131230886, and
     * only then comes bw_1_1 at 2131230887. For n from 1 to 9, bw_n_1 is 2131230886 + n; for
     * example, bw_9_1 is 2131230895.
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
     * After bw_9_1 at 2131230895 the sequence skips the 52 values from 2131230896 to 2131230947,
     * so design_bottom_navigation_item_background starts at 2131230948.
     */
    public static final int design_bottom_navigation_item_background = 2131230948;
    public static final int design_fab_background = 2131230949;
    public static final int design_ic_visibility = 2131230950;
    public static final int design_ic_visibility_off = 2131230951;
    public static final int design_password_eye = 2131230952;
    public static final int design_snackbar_background = 2131230953;
    public static final int dialog_background = 2131230954;
    public static final int download_button = 2131230957;
    /**
     * The drawable_ run covers 2131230958 to 2131230970 without a gap. 2131230955 and 2131230956,
     * between dialog_background and download_button, are not used by any field here.
     */
    public static final int drawable_ad_prefecher = 2131230958;
    public static final int drawable_app = 2131230959;
    public static final int drawable_badge = 2131230960;
    public static final int drawable_bg_game_layout = 2131230961;
    public static final int drawable_bg_rewarded_enough_coin = 2131230962;
    public static final int drawable_bg_rewarded_get_coins = 2131230963;
    public static final int drawable_game = 2131230964;
    public static final int drawable_gift_install = 2131230965;
    public static final int drawable_launcher = 2131230966;
    public static final int drawable_rate_install_button = 2131230967;
    public static final int drawable_splash_bg = 2131230968;
    public static final int drawable_splash_dialog_start_button = 2131230969;
    public static final int drawable_start_ad_close = 2131230970;
    /**
     * The editor_ run starts here at 2131230971 and ends at editor_zoom_image_shape at 2131231079.
     * Along the way, inline constants and blank finals from the static block interleave without a
     * gap.
     */
    public static final int editor_bg_history_item = 2131230971;
    public static final int editor_bg_reset = 2131230972;
    /**
     * A blank final: it has no initializer here and receives 2131230973 in the static block. That
     * value fills the slot between editor_bg_reset at 2131230972 and editor_border_text_disable at
     * 2131230974. Because it is not a constant variable, it cannot serve as a switch case label or
     * an annotation element value, and each read goes to the field at run time.
     */
    public static final int editor_border_select;
    public static final int editor_border_text_disable = 2131230974;
    /**
     * A blank final set to 2131230975 in the static block. javac rejects the class if that block
     * assigns it zero times or more than once, so deleting the assignment or adding a second one
     * stops the build.
     */
    public static final int editor_border_unselect;
    /**
     * These three brush fields are blank finals set to 2131230976, 2131230977 and 2131230978 in
     * the static block. The inline editor_btn_redo follows them at 2131230979.
     */
    public static final int editor_brush_defalut_shape;
    public static final int editor_brush_defalut_white_shape;
    public static final int editor_brush_select_shape;
    /**
     * Inline values alternate with blank finals here. editor_btn_redo is 2131230979,
     * editor_btn_redo_white is 2131230980 from the static block, and the undo pair is 2131230981
     * and 2131230982. A switch may use case editor_btn_redo but not case editor_btn_redo_white.
     */
    public static final int editor_btn_redo = 2131230979;
    public static final int editor_btn_redo_white;
    public static final int editor_btn_undo = 2131230981;
    public static final int editor_btn_undo_white;
    public static final int editor_checkbox_blue = 2131230983;
    public static final int editor_checkbox_green = 2131230984;
    public static final int editor_checkbox_red = 2131230985;
    public static final int editor_checkbox_rgb = 2131230986;
    public static final int editor_detail_corner_shape = 2131230987;
    public static final int editor_double_exposure = 2131230988;
    public static final int editor_download_bg = 2131230989;
    /**
     * Both drag fields are blank finals, set to 2131230990 and 2131230991. They fill the slots
     * between editor_download_bg at 2131230989 and editor_draw_selector at 2131230992.
     */
    public static final int editor_drag_default;
    public static final int editor_drag_white;
    public static final int editor_draw_selector = 2131230992;
    public static final int editor_dual_cover_shape = 2131230993;
    public static final int editor_dual_exposure_cover_bg_selector = 2131230994;
    public static final int editor_dual_exposure_default_shape = 2131230995;
    public static final int editor_dual_exposure_replace_shape = 2131230996;
    /**
     * A blank final set to 2131230997, which fills the slot between
     * editor_dual_exposure_replace_shape at 2131230996 and editor_edit_text_border at 2131230998.
     */
    public static final int editor_dual_exposure_shape;
    public static final int editor_edit_text_border = 2131230998;
    public static final int editor_edit_text_cursor = 2131230999;
    public static final int editor_eraser_selector = 2131231000;
    public static final int editor_exposure_adjust = 2131231001;
    public static final int editor_focus_rectangle = 2131231002;
    public static final int editor_focus_round = 2131231003;
    public static final int editor_free_bg_default_shape = 2131231004;
    /**
     * A blank final set to 2131231005, which fills the slot between editor_free_bg_default_shape
     * at 2131231004 and editor_free_border_shape at 2131231006.
     */
    public static final int editor_free_bg_default_white_shape;
    public static final int editor_free_border_shape = 2131231006;
    public static final int editor_free_layout_default_shape = 2131231007;
    public static final int editor_free_layout_shape = 2131231008;
    public static final int editor_free_shop_default_shape = 2131231009;
    /**
     * Thirteen blank finals in a row, from editor_ic_aspect_ratio to editor_ic_brush_straight. The
     * static block assigns them 2131231010 to 2131231022 in declaration order.
     */
    public static final int editor_ic_aspect_ratio;
    public static final int editor_ic_background;
    public static final int editor_ic_border;
    public static final int editor_ic_brush_arrowhead;
    public static final int editor_ic_brush_circle;
    public static final int editor_ic_brush_curve;
    /**
     * The five size fields receive 2131231016 to 2131231020, so size k reads 2131231015 + k; for
     * example, size 3 is 2131231018. Because the fields are not constant variables, a switch over
     * these values needs if-else chains.
     */
    public static final int editor_ic_brush_size1;
    public static final int editor_ic_brush_size2;
    public static final int editor_ic_brush_size3;
    public static final int editor_ic_brush_size4;
    public static final int editor_ic_brush_size5;
    public static final int editor_ic_brush_square;
    public static final int editor_ic_brush_straight;
    /**
     * Inline constants at 2131231023 and 2131231024, set between the blank-final brush run and the
     * blank finals editor_ic_layouts and editor_ic_poster_theme, which take 2131231025 and
     * 2131231026.
     */
    public static final int editor_ic_crop_preset = 2131231023;
    public static final int editor_ic_crop_stretch = 2131231024;
    public static final int editor_ic_layouts;
    public static final int editor_ic_poster_theme;
    /**
     * The ratio icons follow the ASCII order of their names, not the ratio they name.
     * editor_ic_ratio169 at 2131231029 sits between ratio12 and ratio21, and editor_ic_ratio_free
     * comes last at 2131231036 because '_' sorts after every digit.
     */
    public static final int editor_ic_ratio11 = 2131231027;
    public static final int editor_ic_ratio12 = 2131231028;
    public static final int editor_ic_ratio169 = 2131231029;
    public static final int editor_ic_ratio21 = 2131231030;
    public static final int editor_ic_ratio23 = 2131231031;
    public static final int editor_ic_ratio32 = 2131231032;
    public static final int editor_ic_ratio34 = 2131231033;
    public static final int editor_ic_ratio43 = 2131231034;
    public static final int editor_ic_ratio916 = 2131231035;
    public static final int editor_ic_ratio_free = 2131231036;
    /**
     * Blank finals set to 2131231037 and 2131231038 in the static block. The inline
     * editor_ic_selector_expand follows at 2131231039.
     */
    public static final int editor_ic_selected_delete;
    public static final int editor_ic_selected_rotate;
    public static final int editor_ic_selector_expand = 2131231039;
    /**
     * A blank final set to 2131231040, between editor_ic_selector_expand at 2131231039 and
     * editor_ic_text_adjust at 2131231041.
     */
    public static final int editor_ic_splicing_theme;
    public static final int editor_ic_text_adjust = 2131231041;
    public static final int editor_ic_text_adjust_enable = 2131231042;
    /**
     * A blank final set to 2131231043, between editor_ic_text_adjust_enable at 2131231042 and
     * editor_ic_text_color at 2131231044.
     */
    public static final int editor_ic_text_bg;
    public static final int editor_ic_text_color = 2131231044;
    public static final int editor_ic_text_color_enable = 2131231045;
    public static final int editor_ic_text_horizontal = 2131231046;
    public static final int editor_ic_text_left = 2131231047;
    public static final int editor_ic_text_middle = 2131231048;
    public static final int editor_ic_text_right = 2131231049;
    /**
     * Three blank finals set to 2131231050, 2131231051 and 2131231052. The inline
     * editor_ic_text_vertical resumes the sequence at 2131231053.
     */
    public static final int editor_ic_text_shadow;
    public static final int editor_ic_text_stroke;
    public static final int editor_ic_text_text;
    public static final int editor_ic_text_vertical = 2131231053;
    public static final int editor_ic_text_word = 2131231054;
    public static final int editor_ic_text_word_enable = 2131231055;
    public static final int editor_ic_wb_color_picker = 2131231056;
    public static final int editor_menu_save = 2131231057;
    public static final int editor_more_background_shape = 2131231058;
    public static final int editor_operate_shape = 2131231059;
    public static final int editor_photo_shape = 2131231060;
    public static final int editor_pref_checkbox = 2131231061;
    /**
     * A blank final set to 2131231062, one above editor_pref_checkbox at 2131231061.
     */
    public static final int editor_pref_checkbox_white;
    public static final int editor_round_shape = 2131231063;
    /**
     * Three blank finals set to 2131231064, 2131231065 and 2131231066, between editor_round_shape
     * at 2131231063 and editor_skin_progress_selector at 2131231067.
     */
    public static final int editor_setting_default_dark_shape;
    public static final int editor_setting_default_shape;
    public static final int editor_setting_shape;
    public static final int editor_skin_progress_selector = 2131231067;
    public static final int editor_stacking_selector = 2131231068;
    public static final int editor_text_adjust_bg_selector = 2131231069;
    /**
     * These are ordered by spelling, not by count. five is 2131231070, four 2131231071, one
     * 2131231072, three 2131231073 and two 2131231074. Code that picks one of these selectors by
     * an index must map the index through an explicit table; adding it to a base value gives the
     * wrong field.
     */
    public static final int editor_text_bg_five_selector;
    public static final int editor_text_bg_four_selector;
    public static final int editor_text_bg_one_selector;
    public static final int editor_text_bg_three_selector;
    public static final int editor_text_bg_two_selector;
    public static final int editor_text_corner_bg = 2131231075;
    public static final int editor_text_shape = 2131231076;
    public static final int editor_type_switch_corner_shape = 2131231077;
    /**
     * A blank final set to 2131231078, one above editor_type_switch_corner_shape at 2131231077.
     */
    public static final int editor_type_switch_corner_white_shape;
    public static final int editor_zoom_image_shape = 2131231079;
    /**
     * The exit run ends at 2131231083 and filtershow_fx_0000_vintage starts at 2131231170. The 86
     * values in between belong to no field here.
     */
    public static final int exit_text_selecter = 2131231080;
    public static final int exitdlg_button_close = 2131231081;
    public static final int exitdlg_button_no = 2131231082;
    public static final int exitdlg_button_yes = 2131231083;
    /**
     * The fx names skip 0009 but the values do not: filtershow_fx_0008_washout_color is 2131231178
     * and filtershow_fx_0010_bleach_bypass is 2131231179. The number inside a name is therefore
     * not an offset from 2131231170.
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
     * As with bw_, the food names sort as text. food_10_1 to food_12_1 take 2131231180 to
     * 2131231182, and food_n_1 for n from 1 to 9 is 2131231182 + n; for example, food_1_1 is
     * 2131231183.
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
     * free_shop_download is 2131231192 and the next field, gift_default_icon, is 2131231199, so
     * the six values in between are unused here.
     */
    public static final int free_shop_download = 2131231192;
    public static final int gift_default_icon = 2131231199;
    public static final int go = 2131231200;
    /**
     * ic_add_photo at 2131231236 opens the ic_ run, which follows the field at 2131231200 and
     * skips the 35 values in between.
     */
    public static final int ic_add_photo = 2131231236;
    public static final int ic_ads = 2131231237;
    public static final int ic_app = 2131231238;
    public static final int ic_app_ad = 2131231239;
    public static final int ic_app_name = 2131231240;
    public static final int ic_app_name_horizontal = 2131231241;
    public static final int ic_app_on = 2131231242;
    public static final int ic_arrow_back_white_24dp = 2131231243;
    public static final int ic_arrow_down_24dp = 2131231244;
    /**
     * ic_bg at 2131231249 follows ic_arrow_down_24dp at 2131231244 with four values skipped.
     * ic_choose then jumps to 2131231272, skipping 22 more.
     */
    public static final int ic_bg = 2131231249;
    public static final int ic_choose = 2131231272;
    public static final int ic_circle = 2131231273;
    public static final int ic_close = 2131231274;
    /**
     * Each ic_corp base is followed by its _on variant one value higher, 2131231275 to 2131231278.
     * The ic_crop fields after them have no such pairs.
     */
    public static final int ic_corp_1_2 = 2131231275;
    public static final int ic_corp_1_2_on = 2131231276;
    public static final int ic_corp_2_1 = 2131231277;
    public static final int ic_corp_2_1_on = 2131231278;
    public static final int ic_crop169 = 2131231279;
    public static final int ic_crop32 = 2131231280;
    public static final int ic_crop54 = 2131231281;
    public static final int ic_crop75 = 2131231282;
    public static final int ic_crop_din = 2131231283;
    public static final int ic_crop_free = 2131231284;
    public static final int ic_crop_landscape = 2131231285;
    public static final int ic_crop_origin = 2131231286;
    public static final int ic_crop_portrait = 2131231287;
    public static final int ic_crop_rotate = 2131231288;
    public static final int ic_crop_square = 2131231289;
    public static final int ic_drag_horizonal = 2131231290;
    /**
     * A blank final set to 2131231291, between ic_drag_horizonal at 2131231290 and
     * ic_drag_vertical at 2131231292.
     */
    public static final int ic_drag_horizonal1;
    public static final int ic_drag_vertical = 2131231292;
    /**
     * A blank final set to 2131231293, one above ic_drag_vertical.
     */
    public static final int ic_drag_vertical1;
    public static final int ic_draw = 2131231294;
    public static final int ic_expand_less = 2131231295;
    public static final int ic_expand_more = 2131231296;
    public static final int ic_free_shop_default = 2131231300;
    public static final int ic_game = 2131231301;
    public static final int ic_game_on = 2131231302;
    public static final int ic_heart = 2131231307;
    public static final int ic_launcher_background = 2131231310;
    public static final int ic_launcher_foreground = 2131231311;
    public static final int ic_mtrl_checked_circle = 2131231312;
    public static final int ic_mtrl_chip_checked_black = 2131231313;
    public static final int ic_mtrl_chip_checked_circle = 2131231314;
    public static final int ic_mtrl_chip_close_circle = 2131231315;
    /**
     * A blank final set to 2131231317. 2131231316, just below it, belongs to no field here.
     */
    public static final int ic_photo_save_failed;
    public static final int ic_point = 2131231318;
    public static final int ic_promotion_ads = 2131231321;
    public static final int ic_promotion_default_icon = 2131231322;
    public static final int ic_promotion_new = 2131231323;
    /**
     * ic_radio_16_9 at 2131231324 sorts before ic_radio_1_1 at 2131231326 because the character 6
     * sorts before '_'. Each base is directly followed by its _on variant, across twenty fields
     * from 2131231324 to ic_radio_free_on at 2131231343 with no gap.
     */
    public static final int ic_radio_16_9 = 2131231324;
    public static final int ic_radio_16_9_on = 2131231325;
    public static final int ic_radio_1_1 = 2131231326;
    public static final int ic_radio_1_1_on = 2131231327;
    public static final int ic_radio_2_3 = 2131231328;
    public static final int ic_radio_2_3_on = 2131231329;
    public static final int ic_radio_3_2 = 2131231330;
    public static final int ic_radio_3_2_on = 2131231331;
    public static final int ic_radio_3_4 = 2131231332;
    public static final int ic_radio_3_4_on = 2131231333;
    public static final int ic_radio_4_3 = 2131231334;
    public static final int ic_radio_4_3_on = 2131231335;
    public static final int ic_radio_4_5 = 2131231336;
    public static final int ic_radio_4_5_on = 2131231337;
    public static final int ic_radio_5_4 = 2131231338;
    public static final int ic_radio_5_4_on = 2131231339;
    public static final int ic_radio_9_16 = 2131231340;
    public static final int ic_radio_9_16_on = 2131231341;
    public static final int ic_radio_free = 2131231342;
    public static final int ic_radio_free_on = 2131231343;
    public static final int ic_rate_star = 2131231344;
    public static final int ic_rate_star_on = 2131231345;
    /**
     * ic_round is 2131231347, one value past the gap after ic_rate_star_on at 2131231345.
     */
    public static final int ic_round = 2131231347;
    /**
     * Eight blank finals, from ic_share_email to ic_share_youtube, receive 2131231352 to
     * 2131231359 in the static block. ic_shop_download follows inline at 2131231360; the values
     * 2131231348 to 2131231351 before this run are unused here.
     */
    public static final int ic_share_email;
    public static final int ic_share_facebook;
    public static final int ic_share_ins;
    public static final int ic_share_line;
    public static final int ic_share_messenger;
    public static final int ic_share_more;
    public static final int ic_share_whatsapp;
    public static final int ic_share_youtube;
    public static final int ic_shop_download = 2131231360;
    public static final int ic_shop_download_click = 2131231361;
    public static final int ic_shop_hot = 2131231362;
    public static final int ic_splash_top = 2131231363;
    public static final int ic_switch_ads = 2131231364;
    public static final int ic_transform = 2131231365;
    public static final int ic_up = 2131231366;
    public static final int ic_update_check_for_update = 2131231367;
    public static final int ic_video_editor_ad = 2131231368;
    /**
     * icon_gift is 2131231376 and the numbered fields follow in text order. icon_gift_1 is
     * 2131231377, icon_gift_10 to icon_gift_19 are 2131231378 to 2131231387, icon_gift_2 is
     * 2131231388, icon_gift_20 is 2131231389, and icon_gift_3 to icon_gift_9 are 2131231390 to
     * 2131231396. icon_gift_1 + 1 is icon_gift_10, not icon_gift_2.
     */
    public static final int icon_gift = 2131231376;
    public static final int icon_gift_1 = 2131231377;
    public static final int icon_gift_10 = 2131231378;
    public static final int icon_gift_11 = 2131231379;
    public static final int icon_gift_12 = 2131231380;
    public static final int icon_gift_13 = 2131231381;
    public static final int icon_gift_14 = 2131231382;
    public static final int icon_gift_15 = 2131231383;
    public static final int icon_gift_16 = 2131231384;
    public static final int icon_gift_17 = 2131231385;
    public static final int icon_gift_18 = 2131231386;
    public static final int icon_gift_19 = 2131231387;
    public static final int icon_gift_2 = 2131231388;
    public static final int icon_gift_20 = 2131231389;
    public static final int icon_gift_3 = 2131231390;
    public static final int icon_gift_4 = 2131231391;
    public static final int icon_gift_5 = 2131231392;
    public static final int icon_gift_6 = 2131231393;
    public static final int icon_gift_7 = 2131231394;
    public static final int icon_gift_8 = 2131231395;
    public static final int icon_gift_9 = 2131231396;
    public static final int icon_people = 2131231400;
    public static final int icon_star03 = 2131231402;
    public static final int isb_indicator_rounded_corners = 2131231406;
    public static final int isb_indicator_square_corners = 2131231407;
    /**
     * With single-digit numbers the text order matches the numeric order, so landscape_n_1 is
     * 2131231409 + n for n from 1 to 8; for example, landscape_8_1 is 2131231417.
     */
    public static final int landscape_1_1 = 2131231410;
    public static final int landscape_2_1 = 2131231411;
    public static final int landscape_3_1 = 2131231412;
    public static final int landscape_4_1 = 2131231413;
    public static final int landscape_5_1 = 2131231414;
    public static final int landscape_6_1 = 2131231415;
    public static final int landscape_7_1 = 2131231416;
    public static final int landscape_8_1 = 2131231417;
    public static final int list02_bg = 2131231418;
    public static final int list03_bg = 2131231419;
    public static final int loading = 2131231420;
    public static final int loading_bg = 2131231421;
    /**
     * lomo_n_1 is 2131231421 + n for n from 1 to 9; for example, lomo_1_1 is 2131231422 and
     * lomo_9_1 is 2131231430.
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
     * After lomo_9_1 the sequence skips 19 values. movie_10_1 to movie_13_1 take 2131231450 to
     * 2131231453, then movie_n_1 is 2131231453 + n for n from 1 to 9.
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
     * The mtrl_ run continues directly from movie_9_1 at 2131231462, taking 2131231463 to
     * 2131231471.
     */
    public static final int mtrl_dialog_background = 2131231463;
    public static final int mtrl_dropdown_arrow = 2131231464;
    public static final int mtrl_ic_arrow_drop_down = 2131231465;
    public static final int mtrl_ic_arrow_drop_up = 2131231466;
    public static final int mtrl_ic_cancel = 2131231467;
    public static final int mtrl_ic_error = 2131231468;
    public static final int mtrl_popupmenu_background = 2131231469;
    public static final int mtrl_popupmenu_background_dark = 2131231470;
    public static final int mtrl_tabs_default_indicator = 2131231471;
    public static final int navigation_empty_icon = 2131231472;
    public static final int new_icon = 2131231473;
    public static final int newcount_bg = 2131231474;
    public static final int newcount_bg_little = 2131231475;
    /**
     * The notification_ run takes 2131231477 to 2131231488 without a gap; 2131231476, just before
     * it, is unused here.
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
    public static final int pop_up_button01 = 2131231489;
    public static final int pop_up_button01_on = 2131231490;
    public static final int pop_up_button02 = 2131231491;
    public static final int pop_up_button02_on = 2131231492;
    /**
     * portrait_10_1 to portrait_19_1 take 2131231494 to 2131231503. Then come portrait_1_1 at
     * 2131231504, portrait_20_1 to portrait_22_1 at 2131231505 to 2131231507, and portrait_2_1 at
     * 2131231508. portrait_n_1 for n from 3 to 9 is 2131231506 + n.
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
    public static final int preference_list_divider_material = 2131231516;
    public static final int press_bg = 2131231517;
    public static final int promotion_button01 = 2131231518;
    public static final int promotion_button01_bg = 2131231519;
    public static final int promotion_button01_bg_on = 2131231520;
    public static final int promotion_button01_on = 2131231521;
    public static final int promotion_button02 = 2131231522;
    public static final int promotion_button02_on = 2131231523;
    public static final int promotion_drawable_dot = 2131231524;
    public static final int promotion_drawable_game_pic_load_failed = 2131231525;
    public static final int promotion_game_adaptive_ic_game_center = 2131231526;
    public static final int promotion_game_drawable_bg_dialog = 2131231527;
    public static final int promotion_game_drawable_bg_dialog_shortcut = 2131231528;
    public static final int promotion_game_drawable_bg_exit = 2131231529;
    public static final int promotion_game_drawable_bg_keep_playing = 2131231530;
    public static final int promotion_game_drawable_bg_shortcut_button = 2131231531;
    public static final int promotion_game_ic_game = 2131231532;
    public static final int promotion_game_ic_game_center = 2131231533;
    public static final int promotion_game_ic_game_center_ad = 2131231534;
    public static final int promotion_game_ic_game_center_animation = 2131231535;
    public static final int promotion_game_ic_game_center_bg = 2131231536;
    public static final int promotion_game_ic_game_pic_load_failed = 2131231537;
    public static final int promotion_slide_menu_ad_img = 2131231538;
    public static final int rate_bg = 2131231539;
    public static final int rating_button01_dislike = 2131231540;
    public static final int rating_button01_dislike_black = 2131231541;
    public static final int rating_button01_dislike_on = 2131231542;
    public static final int rating_button02_like = 2131231543;
    public static final int rating_button02_like_black = 2131231544;
    public static final int rating_button03_exit = 2131231545;
    public static final int rating_button04_more = 2131231546;
    public static final int rating_button04_more_black = 2131231547;
    public static final int rating_button05_install = 2131231548;
    public static final int rating_button05_install_on = 2131231549;
    public static final int rating_icon01_ad = 2131231550;
    public static final int rating_icon02_app = 2131231551;
    public static final int rating_icon02_app_black = 2131231552;
    public static final int recommend_ad_icon = 2131231553;
    public static final int remove_ads_button01 = 2131231554;
    public static final int remove_ads_button01_off = 2131231555;
    public static final int remove_ads_button01_on = 2131231556;
    public static final int remove_ads_button03 = 2131231557;
    public static final int remove_ads_icon01 = 2131231558;
    public static final int remove_ads_icon02 = 2131231559;
    public static final int remove_adsbutton01_selector = 2131231560;
    public static final int remove_adsbutton02 = 2131231561;
    public static final int remove_adsbutton02_on = 2131231562;
    public static final int remove_adsbutton02_selector = 2131231563;
    /**
     * score_button_radio at 2131231577 follows remove_adsbutton02_selector at 2131231563, skipping
     * thirteen values.
     */
    public static final int score_button_radio = 2131231577;
    public static final int score_button_radio_on = 2131231578;
    public static final int side_i_icon05 = 2131231605;
    public static final int sidebar_button08 = 2131231607;
    public static final int sidebar_ic6_no_ad = 2131231608;
    /**
     * sky_n_1 is 2131231637 + n for n from 1 to 7; for example, sky_7_1 is 2131231644.
     */
    public static final int sky_1_1 = 2131231638;
    public static final int sky_2_1 = 2131231639;
    public static final int sky_3_1 = 2131231640;
    public static final int sky_4_1 = 2131231641;
    public static final int sky_5_1 = 2131231642;
    public static final int sky_6_1 = 2131231643;
    public static final int sky_7_1 = 2131231644;
    /**
     * start_ad_close_button01 at 2131231650 skips the five values after sky_7_1. The start_ad_
     * fields then run without a gap to 2131231654.
     */
    public static final int start_ad_close_button01 = 2131231650;
    public static final int start_ad_close_button01_on = 2131231651;
    public static final int start_ad_close_button02 = 2131231652;
    public static final int start_ad_icon = 2131231653;
    public static final int start_ad_icon03 = 2131231654;
    public static final int sticker_download_ripple = 2131231655;
    public static final int sticker_ripple = 2131231656;
    public static final int test_custom_background = 2131231657;
    public static final int text_selecter = 2131231658;
    public static final int tips_bg = 2131231672;
    public static final int tooltip_frame_dark = 2131231673;
    public static final int tooltip_frame_light = 2131231674;
    public static final int top_recomand_bg = 2131231675;
    /**
     * travel_n_1 is 2131231675 + n for n from 1 to 7; for example, travel_1_1 is 2131231676 and
     * travel_7_1 is 2131231682.
     */
    public static final int travel_1_1 = 2131231676;
    public static final int travel_2_1 = 2131231677;
    public static final int travel_3_1 = 2131231678;
    public static final int travel_4_1 = 2131231679;
    public static final int travel_5_1 = 2131231680;
    public static final int travel_6_1 = 2131231681;
    public static final int travel_7_1 = 2131231682;
    public static final int unlock_adsbutton01_selector = 2131231683;
    public static final int unlock_theme_button01 = 2131231684;
    public static final int unlock_theme_button01_on = 2131231685;
    public static final int unlock_theme_icon01 = 2131231686;
    public static final int update_background = 2131231687;
    public static final int update_button01 = 2131231688;
    public static final int update_button01_on = 2131231689;
    public static final int update_button02 = 2131231690;
    public static final int update_button02_on = 2131231691;
    public static final int update_button_cacel = 2131231692;
    public static final int update_button_ok = 2131231693;
    /**
     * Both vignette fields are blank finals, set to 2131231715 and 2131231717. 2131231716 lies
     * between them and belongs to no field here, so vignette_white is not vignette_black + 1.
     */
    public static final int vignette_black;
    public static final int vignette_white;
    /**
     * vintage_10_1 is 2131231718, and vintage_n_1 is 2131231718 + n for n from 1 to 9.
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
    /**
     * This holds the largest value in the class, 2131231727, which is 16251920 below
     * Integer.MAX_VALUE. Every value here is above half of that maximum, so adding any two of them
     * in int arithmetic wraps to a negative number.
     */
    public static final int vintage_9_1 = 2131231727;

    static {
        // Runs once, when the class is first initialized, for example on the first read of any
        // blank final above. Reading only the inline constants from another class does not trigger
        // it, because javac has already copied those values into the reader. The JVM makes other
        // threads wait until class initialization finishes before they can read these fields.
        editor_border_select = 2131230973;
        editor_border_unselect = 2131230975;
        editor_brush_defalut_shape = 2131230976;
        editor_brush_defalut_white_shape = 2131230977;
        editor_brush_select_shape = 2131230978;
        editor_btn_redo_white = 2131230980;
        editor_btn_undo_white = 2131230982;
        editor_drag_default = 2131230990;
        editor_drag_white = 2131230991;
        editor_dual_exposure_shape = 2131230997;
        editor_free_bg_default_white_shape = 2131231005;
        editor_ic_aspect_ratio = 2131231010;
        editor_ic_background = 2131231011;
        editor_ic_border = 2131231012;
        editor_ic_brush_arrowhead = 2131231013;
        editor_ic_brush_circle = 2131231014;
        editor_ic_brush_curve = 2131231015;
        editor_ic_brush_size1 = 2131231016;
        editor_ic_brush_size2 = 2131231017;
        editor_ic_brush_size3 = 2131231018;
        editor_ic_brush_size4 = 2131231019;
        editor_ic_brush_size5 = 2131231020;
        editor_ic_brush_square = 2131231021;
        editor_ic_brush_straight = 2131231022;
        editor_ic_layouts = 2131231025;
        editor_ic_poster_theme = 2131231026;
        editor_ic_selected_delete = 2131231037;
        editor_ic_selected_rotate = 2131231038;
        editor_ic_splicing_theme = 2131231040;
        editor_ic_text_bg = 2131231043;
        editor_ic_text_shadow = 2131231050;
        editor_ic_text_stroke = 2131231051;
        editor_ic_text_text = 2131231052;
        editor_pref_checkbox_white = 2131231062;
        editor_setting_default_dark_shape = 2131231064;
        editor_setting_default_shape = 2131231065;
        editor_setting_shape = 2131231066;
        editor_text_bg_five_selector = 2131231070;
        editor_text_bg_four_selector = 2131231071;
        editor_text_bg_one_selector = 2131231072;
        editor_text_bg_three_selector = 2131231073;
        editor_text_bg_two_selector = 2131231074;
        editor_type_switch_corner_white_shape = 2131231078;
        // Both drag values interleave with inline neighbours: 2131231291 sits between 2131231290
        // and 2131231292, and 2131231293 follows 2131231292.
        ic_drag_horizonal1 = 2131231291;
        ic_drag_vertical1 = 2131231293;
        ic_photo_save_failed = 2131231317;
        // The eight share assignments run without a gap from 2131231352 to 2131231359, in the same
        // order as their declarations.
        ic_share_email = 2131231352;
        ic_share_facebook = 2131231353;
        ic_share_ins = 2131231354;
        ic_share_line = 2131231355;
        ic_share_messenger = 2131231356;
        ic_share_more = 2131231357;
        ic_share_whatsapp = 2131231358;
        ic_share_youtube = 2131231359;
        // These two assignments skip 2131231716, leaving the gap between the vignette fields that
        // no field here fills.
        vignette_black = 2131231715;
        vignette_white = 2131231717;
    }
}
