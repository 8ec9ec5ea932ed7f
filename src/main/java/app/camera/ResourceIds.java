/*
 * Defines 1,500 named public static final int constants and nothing else: there are no methods, no
 * mutable state and no call order to respect. Each field is a compile-time constant, so any class
 * that reads one has the literal copied into its own class file and must be recompiled if a value
 * here changes. The values rise strictly in declaration order from 2131361792 to 2131363411. That
 * span holds 1,620 integers, so 120 of them belong to no name here. No two names share a value, so
 * any mix of them can serve as case labels in one switch.
 */
package app.camera;

/**
 * Declared final, so no subclass can add to or shadow these names. No constructor is written, so
 * Java supplies a public no-argument one, but an instance carries no state of its own because
 * every field is static. Reading a field through the class name, as in ResourceIds.ALT, needs no
 * instance.
 */
public final class ResourceIds {

    /**
     * Smallest value in the class, 2131361792; the largest, at the end, is 2131363411. Both are
     * below Integer.MAX_VALUE (2147483647), which leaves 2147483647 - 2131363411 = 16120236 to
     * spare. Adding up to 16120236 to any constant here stays within int range; adding more to the
     * largest wraps around to a negative number.
     */
    public static final int ALT = 2131361792;

    public static final int BLOCK = 2131361793;

    public static final int BOTH = 2131361794;

    /**
     * Java names are case-sensitive, so BOTTOM (2131361795) and the lowercase bottom further down
     * (2131361927) are two separate constants, 132 apart. Using one where the other is meant still
     * compiles but yields a different number.
     */
    public static final int BOTTOM = 2131361795;

    public static final int BOTTOM_END = 2131361796;

    public static final int BOTTOM_START = 2131361797;

    public static final int CTRL = 2131361798;

    public static final int CircleBuilder = 2131361799;

    public static final int ClockBuilder = 2131361800;

    public static final int DoubleCircleBuilder = 2131361801;

    public static final int ElasticBallBuilder = 2131361802;

    public static final int FUNCTION = 2131361803;

    public static final int HintText = 2131361804;

    public static final int InfectionBallBuilder = 2131361805;

    public static final int IntertwineBuilder = 2131361806;

    /**
     * LEFT holds 2131361807 and the lowercase left holds 2131362874, 1067 higher. The two compare
     * unequal, so a switch can list both as separate cases without a duplicate-label error.
     */
    public static final int LEFT = 2131361807;

    public static final int LeafBuilder = 2131361808;

    public static final int META = 2131361809;

    /**
     * NONE is 2131361810 and the lowercase none is 2131362983, a gap of 1173. An equality test
     * against one of them never matches the other.
     */
    public static final int NONE = 2131361810;

    /**
     * NORMAL (2131361811) and the lowercase normal (2131362984) also differ by 1173, the same
     * distance as the NONE and none pair, because each pair sits in adjacent slots at both ends.
     */
    public static final int NORMAL = 2131361811;

    public static final int NO_DEBUG = 2131361812;

    public static final int PacManBuilder = 2131361813;

    /**
     * RIGHT is 2131361814, while the lowercase right is 2131363068, 1254 above it, so the two are
     * separate constants.
     */
    public static final int RIGHT = 2131361814;

    public static final int RotateCircleBuilder = 2131361815;

    public static final int SELECT = 2131361816;

    public static final int SHIFT = 2131361817;

    public static final int SHOW_ALL = 2131361818;

    public static final int SHOW_PATH = 2131361819;

    public static final int SHOW_PROGRESS = 2131361820;

    public static final int SYM = 2131361821;

    public static final int SearchPathBuilder = 2131361822;

    public static final int SingleCircleBuilder = 2131361823;

    public static final int StarBuilder = 2131361824;

    /**
     * TOP (2131361825) and the lowercase top (2131363266) are separate fields 1441 apart.
     */
    public static final int TOP = 2131361825;

    public static final int TOP_END = 2131361826;

    public static final int TOP_START = 2131361827;

    /**
     * TRIANGLE (2131361828) and the lowercase triangle (2131363277) are separate fields 1449
     * apart.
     */
    public static final int TRIANGLE = 2131361828;

    /**
     * Ends a run of 38 constants, ALT through TextBuilder, whose values climb by exactly one per
     * field: 2131361829 - 2131361792 = 37 steps across 38 names.
     */
    public static final int TextBuilder = 2131361829;

    /**
     * The value jumps from 2131361829 to 2131361831, so 2131361830 belongs to no name in this
     * class; it is the first of the 120 unassigned values in the range. From here on, names begin
     * in lowercase and the values keep rising.
     */
    public static final int accelerate = 2131361831;

    public static final int accessibility_action_clickable_span = 2131361832;

    public static final int accessibility_custom_action_0 = 2131361833;

    public static final int accessibility_custom_action_1 = 2131361834;

    public static final int accessibility_custom_action_10 = 2131361835;

    public static final int accessibility_custom_action_11 = 2131361836;

    public static final int accessibility_custom_action_12 = 2131361837;

    public static final int accessibility_custom_action_13 = 2131361838;

    public static final int accessibility_custom_action_14 = 2131361839;

    public static final int accessibility_custom_action_15 = 2131361840;

    public static final int accessibility_custom_action_16 = 2131361841;

    public static final int accessibility_custom_action_17 = 2131361842;

    public static final int accessibility_custom_action_18 = 2131361843;

    public static final int accessibility_custom_action_19 = 2131361844;

    /**
     * Values follow the character order of the names, not the numeric order of their suffixes. _19
     * is 2131361844, this _2 is 2131361845 and _20 is 2131361846, because '2' sorts after every
     * name that continues with '1'. A suffix therefore does not give an offset from _0: _10 is
     * 2131361835, not _0 + 10 = 2131361843 (which is _18). The 32 suffixes run from 0 to 31.
     */
    public static final int accessibility_custom_action_2 = 2131361845;

    public static final int accessibility_custom_action_20 = 2131361846;

    public static final int accessibility_custom_action_21 = 2131361847;

    public static final int accessibility_custom_action_22 = 2131361848;

    public static final int accessibility_custom_action_23 = 2131361849;

    public static final int accessibility_custom_action_24 = 2131361850;

    public static final int accessibility_custom_action_25 = 2131361851;

    public static final int accessibility_custom_action_26 = 2131361852;

    public static final int accessibility_custom_action_27 = 2131361853;

    public static final int accessibility_custom_action_28 = 2131361854;

    public static final int accessibility_custom_action_29 = 2131361855;

    public static final int accessibility_custom_action_3 = 2131361856;

    public static final int accessibility_custom_action_30 = 2131361857;

    public static final int accessibility_custom_action_31 = 2131361858;

    public static final int accessibility_custom_action_4 = 2131361859;

    public static final int accessibility_custom_action_5 = 2131361860;

    public static final int accessibility_custom_action_6 = 2131361861;

    public static final int accessibility_custom_action_7 = 2131361862;

    public static final int accessibility_custom_action_8 = 2131361863;

    public static final int accessibility_custom_action_9 = 2131361864;

    public static final int action0 = 2131361865;

    public static final int action_bar = 2131361866;

    public static final int action_bar_activity_content = 2131361867;

    public static final int action_bar_container = 2131361868;

    public static final int action_bar_root = 2131361869;

    public static final int action_bar_spinner = 2131361870;

    public static final int action_bar_subtitle = 2131361871;

    public static final int action_bar_title = 2131361872;

    public static final int action_container = 2131361873;

    public static final int action_context_bar = 2131361874;

    public static final int action_divider = 2131361875;

    /**
     * action_divider holds 2131361875 and action_image holds 2131361877, so 2131361876 matches no
     * name here.
     */
    public static final int action_image = 2131361877;

    public static final int action_ll = 2131361878;

    public static final int action_menu_divider = 2131361879;

    public static final int action_menu_presenter = 2131361880;

    public static final int action_mode_bar = 2131361881;

    public static final int action_mode_bar_stub = 2131361882;

    public static final int action_mode_close_button = 2131361883;

    /**
     * Skips 2131361884: action_mode_close_button is 2131361883 and action_text is 2131361885.
     */
    public static final int action_text = 2131361885;

    public static final int actions = 2131361886;

    public static final int activity_chooser_view_content = 2131361887;

    public static final int ad_btn_call_to_action = 2131361888;

    public static final int ad_close = 2131361889;

    public static final int ad_frag = 2131361890;

    public static final int ad_img = 2131361891;

    public static final int ad_iv_app_icon = 2131361892;

    public static final int ad_media_view = 2131361893;

    /**
     * Skips 2131361894 between ad_media_view (2131361893) and ad_stars (2131361895).
     */
    public static final int ad_stars = 2131361895;

    public static final int ad_tv_advertiser = 2131361896;

    public static final int ad_tv_body = 2131361897;

    public static final int ad_tv_headline = 2131361898;

    public static final int add = 2131361899;

    public static final int ads_main = 2131361900;

    public static final int ads_second = 2131361901;

    public static final int ads_three = 2131361902;

    public static final int adview_img = 2131361903;

    public static final int alertTitle = 2131361904;

    public static final int aligned = 2131361905;

    /**
     * Skips 2131361906, the value after aligned (2131361905).
     */
    public static final int always = 2131361907;

    public static final int animateToEnd = 2131361908;

    public static final int animateToStart = 2131361909;

    public static final int app_info = 2131361910;

    public static final int app_name = 2131361911;

    /**
     * Skips 2131361912, the value after app_name (2131361911).
     */
    public static final int asConfigured = 2131361913;

    public static final int async = 2131361914;

    public static final int auto = 2131361915;

    public static final int autoComplete = 2131361916;

    public static final int autoCompleteToEnd = 2131361917;

    public static final int autoCompleteToStart = 2131361918;

    public static final int automatic = 2131361919;

    /**
     * Skips 2131361920, the value after automatic (2131361919).
     */
    public static final int baseline = 2131361921;

    /**
     * Skips 2131361922, so baseline (2131361921) and beginning (2131361923) differ by two.
     */
    public static final int beginning = 2131361923;

    public static final int bg = 2131361924;

    public static final int black_wake_activity = 2131361925;

    public static final int blocking = 2131361926;

    public static final int bottom = 2131361927;

    public static final int bounce = 2131361928;

    public static final int browser_actions_header_text = 2131361929;

    public static final int browser_actions_menu_item_icon = 2131361930;

    public static final int browser_actions_menu_item_text = 2131361931;

    public static final int browser_actions_menu_items = 2131361932;

    public static final int browser_actions_menu_view = 2131361933;

    public static final int btn_cancel = 2131361934;

    public static final int btn_confirm = 2131361935;

    public static final int btn_exit = 2131361936;

    public static final int btn_install = 2131361937;

    public static final int btn_keep_playing = 2131361938;

    public static final int btn_ok = 2131361939;

    public static final int btn_start = 2131361940;

    public static final int btn_tip_cancel = 2131361941;

    public static final int btn_tip_ok = 2131361942;

    /**
     * btn_tip_ok is 2131361942 and button is 2131361945, a step of 3, which leaves 2131361943 and
     * 2131361944 unassigned.
     */
    public static final int button = 2131361945;

    public static final int buttonImage = 2131361946;

    public static final int buttonPanel = 2131361947;

    /**
     * Skips 2131361948, the value after buttonPanel (2131361947).
     */
    public static final int cagllery_album_children_adview = 2131361949;

    public static final int cagllery_album_item_corner = 2131361950;

    public static final int cagllery_other_album_adview = 2131361951;

    public static final int cameraUiBottom = 2131361952;

    public static final int cameraUiModeTabs = 2131361953;

    public static final int cameraUiPro = 2131361954;

    public static final int cameraUiTopMenu = 2131361955;

    /**
     * Skips 2131361956, the value after cameraUiTopMenu (2131361955).
     */
    public static final int camera_container = 2131361957;

    public static final int cancel_action = 2131361958;

    public static final int cancel_btn = 2131361959;

    public static final int cancel_button = 2131361960;

    public static final int cancel_rate = 2131361961;

    public static final int capture_blink = 2131361962;

    public static final int cb_privacy = 2131361963;

    public static final int center = 2131361964;

    /**
     * Skips 2131361965, so center (2131361964) and center_vertical (2131361966) differ by two.
     */
    public static final int center_vertical = 2131361966;

    /**
     * Opens a run of 264 names through cgallery_zoom_icon with no unassigned value inside it:
     * 2131361967 + 263 = 2131362230, which is exactly the value of cgallery_zoom_icon.
     */
    public static final int cgalelry_details_item_icon = 2131361967;

    public static final int cgalelry_details_item_summery = 2131361968;

    public static final int cgalelry_details_item_title = 2131361969;

    public static final int cgalelry_picker_zoom_title = 2131361970;

    public static final int cgallery_action_add2album = 2131361971;

    public static final int cgallery_action_add2private = 2131361972;

    public static final int cgallery_action_album = 2131361973;

    public static final int cgallery_action_camera = 2131361974;

    public static final int cgallery_action_collage = 2131361975;

    public static final int cgallery_action_create_album = 2131361976;

    public static final int cgallery_action_gallery = 2131361977;

    public static final int cgallery_action_move2Album = 2131361978;

    public static final int cgallery_action_timeline = 2131361979;

    public static final int cgallery_action_title = 2131361980;

    public static final int cgallery_album_checkbox = 2131361981;

    public static final int cgallery_album_children_bottom = 2131361982;

    public static final int cgallery_album_children_name = 2131361983;

    public static final int cgallery_album_children_picker_container = 2131361984;

    public static final int cgallery_album_children_recyclerView = 2131361985;

    public static final int cgallery_album_children_tips = 2131361986;

    public static final int cgallery_album_children_toolbar = 2131361987;

    public static final int cgallery_album_children_top_selected = 2131361988;

    public static final int cgallery_album_delete_count = 2131361989;

    public static final int cgallery_album_delete_img = 2131361990;

    public static final int cgallery_album_delete_layout = 2131361991;

    public static final int cgallery_album_delete_next = 2131361992;

    public static final int cgallery_album_dialog_title = 2131361993;

    public static final int cgallery_album_else_layout = 2131361994;

    public static final int cgallery_album_else_title = 2131361995;

    public static final int cgallery_album_favorite = 2131361996;

    public static final int cgallery_album_favorite_mask = 2131361997;

    public static final int cgallery_album_favorite_name = 2131361998;

    public static final int cgallery_album_favorite_tips = 2131361999;

    public static final int cgallery_album_item_count = 2131362000;

    public static final int cgallery_album_item_thumbnail = 2131362001;

    public static final int cgallery_album_item_title = 2131362002;

    public static final int cgallery_album_masking = 2131362003;

    public static final int cgallery_album_more_tab = 2131362004;

    public static final int cgallery_album_next = 2131362005;

    public static final int cgallery_album_privacy_count = 2131362006;

    public static final int cgallery_album_privacy_img = 2131362007;

    public static final int cgallery_album_privacy_layout = 2131362008;

    public static final int cgallery_album_privacy_name = 2131362009;

    public static final int cgallery_album_privacy_next = 2131362010;

    public static final int cgallery_album_privacy_view = 2131362011;

    public static final int cgallery_album_private_name = 2131362012;

    public static final int cgallery_album_private_tips = 2131362013;

    public static final int cgallery_album_recycler_name = 2131362014;

    public static final int cgallery_album_recycler_tips = 2131362015;

    public static final int cgallery_album_recycler_view = 2131362016;

    public static final int cgallery_album_scroll = 2131362017;

    public static final int cgallery_album_video_indicator = 2131362018;

    public static final int cgallery_album_view = 2131362019;

    public static final int cgallery_checkbox = 2131362020;

    public static final int cgallery_confirm_mail = 2131362021;

    public static final int cgallery_create_album_dialog_tips = 2131362022;

    public static final int cgallery_create_album_dialog_title = 2131362023;

    public static final int cgallery_deleting_count = 2131362024;

    public static final int cgallery_detail_action_copy2Album = 2131362025;

    public static final int cgallery_detail_action_info = 2131362026;

    public static final int cgallery_detail_action_move2Album = 2131362027;

    public static final int cgallery_detail_action_move2Private = 2131362028;

    public static final int cgallery_detail_action_photo = 2131362029;

    public static final int cgallery_detail_action_setAsWallpaper = 2131362030;

    public static final int cgallery_detail_action_slideShow = 2131362031;

    public static final int cgallery_detail_background = 2131362032;

    public static final int cgallery_detail_bannerAd = 2131362033;

    public static final int cgallery_detail_bottom = 2131362034;

    public static final int cgallery_detail_decryption = 2131362035;

    public static final int cgallery_detail_delete = 2131362036;

    public static final int cgallery_detail_edit = 2131362037;

    public static final int cgallery_detail_favorite = 2131362038;

    public static final int cgallery_detail_more = 2131362039;

    public static final int cgallery_detail_noPhotos = 2131362040;

    public static final int cgallery_detail_page_text = 2131362041;

    public static final int cgallery_detail_pager2 = 2131362042;

    public static final int cgallery_detail_photo = 2131362043;

    public static final int cgallery_detail_recovery = 2131362044;

    public static final int cgallery_detail_share = 2131362045;

    public static final int cgallery_detail_toolbar = 2131362046;

    public static final int cgallery_detail_toolbar_title = 2131362047;

    public static final int cgallery_detail_video = 2131362048;

    public static final int cgallery_detail_video_end_time = 2131362049;

    public static final int cgallery_detail_video_indicator = 2131362050;

    public static final int cgallery_detail_video_mute = 2131362051;

    public static final int cgallery_detail_video_playVideo = 2131362052;

    public static final int cgallery_detail_video_process_time = 2131362053;

    public static final int cgallery_detail_video_seek_bar = 2131362054;

    public static final int cgallery_detail_video_seek_group = 2131362055;

    public static final int cgallery_detail_video_thumb = 2131362056;

    public static final int cgallery_details_fragment_container = 2131362057;

    public static final int cgallery_dialog_rename_edit = 2131362058;

    public static final int cgallery_dialog_rename_tips = 2131362059;

    public static final int cgallery_dialog_rename_title = 2131362060;

    public static final int cgallery_edit_text = 2131362061;

    public static final int cgallery_edit_text_title = 2131362062;

    public static final int cgallery_else_album_recycler_view = 2131362063;

    public static final int cgallery_email_hint = 2131362064;

    public static final int cgallery_favorite_bottom_selected = 2131362065;

    public static final int cgallery_favorite_line = 2131362066;

    public static final int cgallery_favorite_picker_container = 2131362067;

    public static final int cgallery_favorite_recyclerView = 2131362068;

    public static final int cgallery_favorite_top_selected = 2131362069;

    public static final int cgallery_favorites_no_favorites = 2131362070;

    public static final int cgallery_favorites_toolbar = 2131362071;

    public static final int cgallery_image_favorite = 2131362072;

    public static final int cgallery_image_thumb = 2131362073;

    public static final int cgallery_input_name_cancel = 2131362074;

    public static final int cgallery_input_name_confirm = 2131362075;

    public static final int cgallery_input_name_delete = 2131362076;

    public static final int cgallery_location = 2131362077;

    public static final int cgallery_mail = 2131362078;

    public static final int cgallery_main_bannerAd = 2131362079;

    public static final int cgallery_main_bottom_navigation = 2131362080;

    public static final int cgallery_main_bottom_selected = 2131362081;

    public static final int cgallery_main_fragment_container = 2131362082;

    public static final int cgallery_main_toolbar = 2131362083;

    public static final int cgallery_main_toolbar_title = 2131362084;

    public static final int cgallery_main_top_selected = 2131362085;

    public static final int cgallery_main_view_pager = 2131362086;

    public static final int cgallery_menu_next = 2131362087;

    public static final int cgallery_more_album_recycler_view = 2131362088;

    public static final int cgallery_more_album_title = 2131362089;

    public static final int cgallery_multi_picker_album_recyclerView = 2131362090;

    public static final int cgallery_multi_picker_back_btn = 2131362091;

    public static final int cgallery_multi_picker_child_fragment = 2131362092;

    public static final int cgallery_multi_picker_children_list = 2131362093;

    public static final int cgallery_multi_picker_container = 2131362094;

    public static final int cgallery_multi_picker_duration = 2131362095;

    public static final int cgallery_multi_picker_fragment = 2131362096;

    public static final int cgallery_multi_picker_ok = 2131362097;

    public static final int cgallery_multi_picker_thumb = 2131362098;

    public static final int cgallery_multi_picker_tips = 2131362099;

    public static final int cgallery_multi_picker_title = 2131362100;

    public static final int cgallery_multi_picker_topbar = 2131362101;

    public static final int cgallery_no_favorites_img = 2131362102;

    /**
     * cgallery_number0 through cgallery_number9 take 2131362103 through 2131362112, so here the
     * digit does equal the offset from number0: number7 = 2131362103 + 7 = 2131362110.
     * cgallery_number_delete follows at 2131362113 because '_' sorts after the digits.
     */
    public static final int cgallery_number0 = 2131362103;

    public static final int cgallery_number1 = 2131362104;

    public static final int cgallery_number2 = 2131362105;

    public static final int cgallery_number3 = 2131362106;

    public static final int cgallery_number4 = 2131362107;

    public static final int cgallery_number5 = 2131362108;

    public static final int cgallery_number6 = 2131362109;

    public static final int cgallery_number7 = 2131362110;

    public static final int cgallery_number8 = 2131362111;

    public static final int cgallery_number9 = 2131362112;

    public static final int cgallery_number_delete = 2131362113;

    public static final int cgallery_other_album_bottom_selected = 2131362114;

    public static final int cgallery_other_album_selected = 2131362115;

    public static final int cgallery_other_album_title = 2131362116;

    public static final int cgallery_other_album_toolbar = 2131362117;

    public static final int cgallery_picker_album_recyclerView = 2131362118;

    public static final int cgallery_picker_album_toolbar = 2131362119;

    public static final int cgallery_picker_child_fragment = 2131362120;

    public static final int cgallery_picker_fragment = 2131362121;

    public static final int cgallery_picker_main_container = 2131362122;

    public static final int cgallery_picker_zoom_check = 2131362123;

    public static final int cgallery_picker_zoom_check2 = 2131362124;

    public static final int cgallery_picker_zoom_image = 2131362125;

    public static final int cgallery_picker_zoom_pager = 2131362126;

    public static final int cgallery_picker_zoom_photo = 2131362127;

    public static final int cgallery_picker_zoom_select = 2131362128;

    public static final int cgallery_picker_zoom_select2 = 2131362129;

    public static final int cgallery_picker_zoom_title2 = 2131362130;

    public static final int cgallery_picker_zoom_toolbar = 2131362131;

    public static final int cgallery_picker_zoom_toolbar2 = 2131362132;

    public static final int cgallery_picker_zoom_video = 2131362133;

    public static final int cgallery_picker_zoom_video2 = 2131362134;

    public static final int cgallery_picker_zoom_video_layout = 2131362135;

    public static final int cgallery_picker_zoom_video_mute = 2131362136;

    public static final int cgallery_picker_zoom_video_mute2 = 2131362137;

    public static final int cgallery_picker_zoom_video_play = 2131362138;

    public static final int cgallery_picker_zoom_video_play2 = 2131362139;

    public static final int cgallery_picker_zoom_video_thumb = 2131362140;

    public static final int cgallery_picker_zoom_video_thumb2 = 2131362141;

    public static final int cgallery_pin = 2131362142;

    public static final int cgallery_popup_album_item_count = 2131362143;

    public static final int cgallery_popup_album_item_thumbnail = 2131362144;

    public static final int cgallery_popup_album_item_title = 2131362145;

    public static final int cgallery_private_bottomBar = 2131362146;

    public static final int cgallery_private_decryption = 2131362147;

    public static final int cgallery_private_delete = 2131362148;

    public static final int cgallery_private_emailFragment = 2131362149;

    public static final int cgallery_private_hide_layer = 2131362150;

    public static final int cgallery_private_line = 2131362151;

    public static final int cgallery_private_multi_btn = 2131362152;

    public static final int cgallery_private_no_photos = 2131362153;

    public static final int cgallery_private_picker_container = 2131362154;

    public static final int cgallery_private_pinLockView = 2131362155;

    public static final int cgallery_private_pin_dot = 2131362156;

    public static final int cgallery_private_recyclerView = 2131362157;

    public static final int cgallery_private_setPinCode = 2131362158;

    public static final int cgallery_private_toolbar = 2131362159;

    public static final int cgallery_private_top_selected = 2131362160;

    public static final int cgallery_recycleBin_bottomBar = 2131362161;

    public static final int cgallery_recycleBin_delete = 2131362162;

    public static final int cgallery_recycleBin_hint = 2131362163;

    public static final int cgallery_recycleBin_no_photos = 2131362164;

    public static final int cgallery_recycleBin_recover = 2131362165;

    public static final int cgallery_recycleBin_recyclerView = 2131362166;

    public static final int cgallery_recycleBin_select_bar = 2131362167;

    public static final int cgallery_recycleBin_toolbar = 2131362168;

    public static final int cgallery_recycleBin_top_selected = 2131362169;

    public static final int cgallery_recycler_day = 2131362170;

    public static final int cgallery_recycler_line = 2131362171;

    public static final int cgallery_recycler_picker_container = 2131362172;

    public static final int cgallery_refresh_layout = 2131362173;

    public static final int cgallery_register_email_title = 2131362174;

    public static final int cgallery_register_guideline = 2131362175;

    public static final int cgallery_register_guideline_title = 2131362176;

    public static final int cgallery_retrievePassword = 2131362177;

    public static final int cgallery_select_bannerAd = 2131362178;

    public static final int cgallery_select_checkbox = 2131362179;

    public static final int cgallery_select_close = 2131362180;

    public static final int cgallery_select_content = 2131362181;

    public static final int cgallery_select_masking = 2131362182;

    public static final int cgallery_select_multi_layout = 2131362183;

    public static final int cgallery_select_multi_next = 2131362184;

    public static final int cgallery_select_multi_tips = 2131362185;

    public static final int cgallery_select_photo_txt = 2131362186;

    public static final int cgallery_select_picked_list = 2131362187;

    public static final int cgallery_select_picker_container = 2131362188;

    public static final int cgallery_select_popup_card = 2131362189;

    public static final int cgallery_select_popup_list = 2131362190;

    public static final int cgallery_select_popup_mask = 2131362191;

    public static final int cgallery_select_popup_txt = 2131362192;

    public static final int cgallery_select_popup_txt_single = 2131362193;

    public static final int cgallery_select_top_bar = 2131362194;

    public static final int cgallery_select_top_layout = 2131362195;

    public static final int cgallery_select_video_txt = 2131362196;

    public static final int cgallery_selected_bottom_delete = 2131362197;

    public static final int cgallery_selected_bottom_edit = 2131362198;

    public static final int cgallery_selected_bottom_favorite = 2131362199;

    public static final int cgallery_selected_bottom_rename = 2131362200;

    public static final int cgallery_selected_bottom_share = 2131362201;

    public static final int cgallery_selected_botttom_more = 2131362202;

    public static final int cgallery_selected_top_cancel = 2131362203;

    public static final int cgallery_selected_top_selectAll = 2131362204;

    public static final int cgallery_selected_top_title = 2131362205;

    public static final int cgallery_slide_photo = 2131362206;

    public static final int cgallery_slide_setting_switch = 2131362207;

    public static final int cgallery_slide_setting_txt = 2131362208;

    public static final int cgallery_slide_show_cancel = 2131362209;

    public static final int cgallery_slide_show_confirm = 2131362210;

    public static final int cgallery_slide_show_contain_image = 2131362211;

    public static final int cgallery_slide_show_contain_video = 2131362212;

    public static final int cgallery_slide_show_error_tips = 2131362213;

    public static final int cgallery_slide_show_loop = 2131362214;

    public static final int cgallery_slide_show_pager = 2131362215;

    public static final int cgallery_slide_show_random_order = 2131362216;

    public static final int cgallery_slide_show_reverse_playback = 2131362217;

    public static final int cgallery_slide_show_time_input = 2131362218;

    public static final int cgallery_slide_show_time_txt = 2131362219;

    public static final int cgallery_slide_video = 2131362220;

    public static final int cgallery_sort_recycler_view = 2131362221;

    public static final int cgallery_timeline = 2131362222;

    public static final int cgallery_timeline_no_photos = 2131362223;

    public static final int cgallery_timeline_recyclerView = 2131362224;

    public static final int cgallery_video_duration = 2131362225;

    public static final int cgallery_video_favorite = 2131362226;

    public static final int cgallery_video_indicator = 2131362227;

    public static final int cgallery_video_play_icon = 2131362228;

    public static final int cgallery_video_thumb = 2131362229;

    public static final int cgallery_zoom_icon = 2131362230;

    public static final int chain = 2131362231;

    /**
     * Skips 2131362232, so chain (2131362231) and checkbox (2131362233) differ by two.
     */
    public static final int checkbox = 2131362233;

    public static final int checked = 2131362234;

    public static final int chip = 2131362235;

    /**
     * chip, chip1, chip2 and chip3 run 2131362235 to 2131362238, so chipN equals chip + N for N
     * from 1 to 3 (chip3 = 2131362235 + 3).
     */
    public static final int chip1 = 2131362236;

    public static final int chip2 = 2131362237;

    public static final int chip3 = 2131362238;

    public static final int chip_group = 2131362239;

    /**
     * chip_group is 2131362239 and chronometer is 2131362242, which leaves 2131362240 and
     * 2131362241 unassigned.
     */
    public static final int chronometer = 2131362242;

    public static final int circle_progress = 2131362243;

    public static final int circular_bubble = 2131362244;

    /**
     * circular_bubble is 2131362244 and clear_text is 2131362247, so 2131362245 and 2131362246
     * match no name.
     */
    public static final int clear_text = 2131362247;

    /**
     * Another two-value skip: clear_text is 2131362247 and close is 2131362250, so 2131362248 and
     * 2131362249 are unassigned.
     */
    public static final int close = 2131362250;

    public static final int collapseActionView = 2131362251;

    public static final int confirm_button = 2131362252;

    public static final int container = 2131362253;

    public static final int content = 2131362254;

    public static final int contentPanel = 2131362255;

    public static final int contentView = 2131362256;

    public static final int contentad_advertiser = 2131362257;

    public static final int contentad_body = 2131362258;

    public static final int contentad_call_to_action = 2131362259;

    public static final int contentad_headline = 2131362260;

    public static final int contentad_image = 2131362261;

    public static final int contentad_logo = 2131362262;

    public static final int coordinator = 2131362263;

    public static final int cos = 2131362264;

    public static final int countdownView = 2131362265;

    public static final int custom = 2131362266;

    public static final int customPanel = 2131362267;

    public static final int cut = 2131362268;

    public static final int cv_gift_icon = 2131362269;

    public static final int date_picker_actions = 2131362270;

    public static final int decelerate = 2131362271;

    public static final int decelerateAndComplete = 2131362272;

    public static final int decor_content_parent = 2131362273;

    public static final int default_activity_button = 2131362274;

    public static final int delete_check = 2131362275;

    public static final int delete_title = 2131362276;

    public static final int deltaRelative = 2131362277;

    /**
     * Skips 2131362278, the value after deltaRelative (2131362277).
     */
    public static final int design_bottom_sheet = 2131362279;

    public static final int design_menu_item_action_area = 2131362280;

    public static final int design_menu_item_action_area_stub = 2131362281;

    public static final int design_menu_item_text = 2131362282;

    public static final int design_navigation_view = 2131362283;

    public static final int detail = 2131362284;

    public static final int detail_private_container = 2131362285;

    public static final int dialog_button = 2131362286;

    public static final int dialog_view = 2131362287;

    /**
     * dialog_view is 2131362287 and disableHome is 2131362290, which leaves 2131362288 and
     * 2131362289 unassigned.
     */
    public static final int disableHome = 2131362290;

    /**
     * disableHome is 2131362290 and divider is 2131362293, so 2131362291 and 2131362292 are
     * skipped.
     */
    public static final int divider = 2131362293;

    public static final int dividing_line = 2131362294;

    /**
     * Skips 2131362295, the value after dividing_line (2131362294).
     */
    public static final int dragDown = 2131362296;

    public static final int dragEnd = 2131362297;

    public static final int dragLeft = 2131362298;

    public static final int dragRight = 2131362299;

    public static final int dragStart = 2131362300;

    public static final int dragUp = 2131362301;

    /**
     * dragUp holds 2131362301 and dropdown_menu holds 2131362309, so the seven values 2131362302
     * to 2131362308 have no name.
     */
    public static final int dropdown_menu = 2131362309;

    public static final int easeIn = 2131362310;

    public static final int easeInOut = 2131362311;

    public static final int easeOut = 2131362312;

    /**
     * Skips 2131362313, the value after easeOut (2131362312).
     */
    public static final int edit_query = 2131362314;

    /**
     * Skips 2131362315, then opens a run of 208 consecutive names through editor_saved_img:
     * 2131362316 + 207 = 2131362523.
     */
    public static final int editor_adapter_brush_color_selector_text = 2131362316;

    public static final int editor_adapter_brush_color_text = 2131362317;

    public static final int editor_adapter_brush_img = 2131362318;

    public static final int editor_adapter_brush_magic_img = 2131362319;

    public static final int editor_adapter_color_selector_brush = 2131362320;

    public static final int editor_adapter_color_selector_text = 2131362321;

    public static final int editor_adapter_color_text = 2131362322;

    public static final int editor_adapter_font = 2131362323;

    public static final int editor_adapter_magic_color = 2131362324;

    public static final int editor_adapter_setting_name = 2131362325;

    public static final int editor_all_reset_text = 2131362326;

    public static final int editor_backgroundTab = 2131362327;

    public static final int editor_backgroundViewPager = 2131362328;

    public static final int editor_background_color = 2131362329;

    public static final int editor_background_custom = 2131362330;

    public static final int editor_background_pagerRecyclerView = 2131362331;

    public static final int editor_background_recycler = 2131362332;

    public static final int editor_bannerAd = 2131362333;

    public static final int editor_bannerAdBottom = 2131362334;

    public static final int editor_bg_bottom_tab = 2131362335;

    public static final int editor_bg_cancel = 2131362336;

    public static final int editor_bg_confirm = 2131362337;

    public static final int editor_bg_cover = 2131362338;

    public static final int editor_bg_tab_img = 2131362339;

    public static final int editor_bg_tab_view = 2131362340;

    public static final int editor_borderFillet = 2131362341;

    public static final int editor_borderFilletGroup = 2131362342;

    public static final int editor_borderFilletSeekBar = 2131362343;

    public static final int editor_borderFilletValue = 2131362344;

    public static final int editor_borderInner = 2131362345;

    public static final int editor_borderInnerGroup = 2131362346;

    public static final int editor_borderInnerSeekBar = 2131362347;

    public static final int editor_borderInnerValue = 2131362348;

    public static final int editor_borderOuter = 2131362349;

    public static final int editor_borderOuterGroup = 2131362350;

    public static final int editor_borderOuterSeekBar = 2131362351;

    public static final int editor_borderOuterValue = 2131362352;

    public static final int editor_border_main = 2131362353;

    public static final int editor_brush_bottom_tab = 2131362354;

    public static final int editor_brush_cancel = 2131362355;

    public static final int editor_brush_clean = 2131362356;

    public static final int editor_brush_color = 2131362357;

    public static final int editor_brush_color_recycler = 2131362358;

    public static final int editor_brush_confirm = 2131362359;

    public static final int editor_brush_draw = 2131362360;

    public static final int editor_brush_eraser = 2131362361;

    public static final int editor_brush_eraser1 = 2131362362;

    public static final int editor_brush_input_text = 2131362363;

    public static final int editor_brush_last = 2131362364;

    public static final int editor_brush_layout = 2131362365;

    public static final int editor_brush_magic = 2131362366;

    public static final int editor_brush_next = 2131362367;

    public static final int editor_brush_operate = 2131362368;

    public static final int editor_brush_original = 2131362369;

    public static final int editor_brush_recycler = 2131362370;

    public static final int editor_brush_seekBar = 2131362371;

    public static final int editor_brush_size = 2131362372;

    public static final int editor_brush_text_seekBar = 2131362373;

    public static final int editor_categoryFloatFragment = 2131362374;

    public static final int editor_categoryFragment = 2131362375;

    public static final int editor_categoryItemIcon = 2131362376;

    public static final int editor_categoryItemText = 2131362377;

    public static final int editor_categoryPanel = 2131362378;

    public static final int editor_categoryRecyclerView = 2131362379;

    public static final int editor_category_content = 2131362380;

    public static final int editor_collage_background_main = 2131362381;

    public static final int editor_collage_background_title = 2131362382;

    public static final int editor_container = 2131362383;

    public static final int editor_cropAllReset = 2131362384;

    public static final int editor_cropBottom = 2131362385;

    public static final int editor_cropCancel = 2131362386;

    public static final int editor_cropMirrorH = 2131362387;

    public static final int editor_cropMirrorV = 2131362388;

    public static final int editor_cropOk = 2131362389;

    public static final int editor_cropPreset = 2131362390;

    public static final int editor_cropPresetRadioGroup = 2131362391;

    public static final int editor_cropPresetView = 2131362392;

    /**
     * The ten crop-radio names run 2131362393 to 2131362402 in the character order of their
     * suffixes: 11, 12, 169, 21, 23, 32, 34, 43, 916, then Free. editor_cropRadio169 (2131362395)
     * therefore sits below editor_cropRadio21 (2131362396) even though 169 is the larger number,
     * and Free (2131362402) comes last because 'F' sorts after the digits.
     */
    public static final int editor_cropRadio11 = 2131362393;

    public static final int editor_cropRadio12 = 2131362394;

    public static final int editor_cropRadio169 = 2131362395;

    public static final int editor_cropRadio21 = 2131362396;

    public static final int editor_cropRadio23 = 2131362397;

    public static final int editor_cropRadio32 = 2131362398;

    public static final int editor_cropRadio34 = 2131362399;

    public static final int editor_cropRadio43 = 2131362400;

    public static final int editor_cropRadio916 = 2131362401;

    public static final int editor_cropRadioFree = 2131362402;

    public static final int editor_cropReset = 2131362403;

    public static final int editor_cropSeekBar = 2131362404;

    public static final int editor_cropSeekValue = 2131362405;

    public static final int editor_cropStraight = 2131362406;

    public static final int editor_cropStretch = 2131362407;

    public static final int editor_cropTop = 2131362408;

    public static final int editor_cropView = 2131362409;

    public static final int editor_crop_main = 2131362410;

    public static final int editor_curveB = 2131362411;

    public static final int editor_curveCancel = 2131362412;

    public static final int editor_curveG = 2131362413;

    public static final int editor_curveOk = 2131362414;

    public static final int editor_curveR = 2131362415;

    public static final int editor_curveRGB = 2131362416;

    public static final int editor_curveSelector = 2131362417;

    public static final int editor_curveTitle = 2131362418;

    public static final int editor_curveView = 2131362419;

    public static final int editor_curve_main = 2131362420;

    public static final int editor_detail_back = 2131362421;

    public static final int editor_detail_ev = 2131362422;

    public static final int editor_detail_f = 2131362423;

    public static final int editor_detail_flash = 2131362424;

    public static final int editor_detail_focal_length = 2131362425;

    public static final int editor_detail_iso = 2131362426;

    public static final int editor_detail_path = 2131362427;

    public static final int editor_detail_s = 2131362428;

    public static final int editor_detail_size = 2131362429;

    public static final int editor_details_dimension = 2131362430;

    public static final int editor_details_energy = 2131362431;

    public static final int editor_details_model = 2131362432;

    public static final int editor_details_title = 2131362433;

    public static final int editor_dualExposureCancel = 2131362434;

    public static final int editor_dualExposureOk = 2131362435;

    public static final int editor_dual_border = 2131362436;

    public static final int editor_dual_cover = 2131362437;

    public static final int editor_dual_exposure = 2131362438;

    public static final int editor_dual_exposure_adjust = 2131362439;

    public static final int editor_dual_exposure_cover = 2131362440;

    public static final int editor_dual_exposure_lottie = 2131362441;

    public static final int editor_dual_exposure_main = 2131362442;

    public static final int editor_dual_exposure_progressBar = 2131362443;

    public static final int editor_dual_exposure_recycler = 2131362444;

    public static final int editor_dual_exposure_replace = 2131362445;

    public static final int editor_dual_exposure_replace_cover = 2131362446;

    public static final int editor_dual_exposure_replace_title = 2131362447;

    public static final int editor_dual_exposure_seek_bar = 2131362448;

    public static final int editor_dual_exposure_strength = 2131362449;

    public static final int editor_dual_exposure_strength_text = 2131362450;

    public static final int editor_dual_exposure_tip = 2131362451;

    public static final int editor_dual_exposure_title = 2131362452;

    public static final int editor_dual_img = 2131362453;

    public static final int editor_editorView = 2131362454;

    public static final int editor_exposure_adjust = 2131362455;

    public static final int editor_focusCancel = 2131362456;

    public static final int editor_focusOk = 2131362457;

    public static final int editor_focus_main = 2131362458;

    public static final int editor_focus_rect = 2131362459;

    public static final int editor_focus_round = 2131362460;

    public static final int editor_focus_seek_bar = 2131362461;

    public static final int editor_focus_strength = 2131362462;

    public static final int editor_focus_strength_text = 2131362463;

    public static final int editor_freeCancel = 2131362464;

    public static final int editor_freeOk = 2131362465;

    public static final int editor_free_border = 2131362466;

    public static final int editor_free_bottom = 2131362467;

    public static final int editor_free_color_recycler = 2131362468;

    public static final int editor_free_custom = 2131362469;

    public static final int editor_free_fragment_layout = 2131362470;

    public static final int editor_free_layout_border = 2131362471;

    public static final int editor_free_recycler = 2131362472;

    public static final int editor_free_shop = 2131362473;

    public static final int editor_free_title = 2131362474;

    public static final int editor_fxCancel = 2131362475;

    public static final int editor_fxItemIcon = 2131362476;

    public static final int editor_fxItemText = 2131362477;

    public static final int editor_fxOk = 2131362478;

    public static final int editor_fxRecyclerView = 2131362479;

    public static final int editor_fxRecyclerView_cover = 2131362480;

    public static final int editor_fxTitle = 2131362481;

    public static final int editor_fx_linear = 2131362482;

    public static final int editor_fx_main = 2131362483;

    public static final int editor_fx_seekBar = 2131362484;

    public static final int editor_fx_text = 2131362485;

    public static final int editor_historyExpandBtn = 2131362486;

    public static final int editor_historyList = 2131362487;

    public static final int editor_historyRedoBtn = 2131362488;

    public static final int editor_historyUndoBtn = 2131362489;

    public static final int editor_layerHistoryItemDelete = 2131362490;

    public static final int editor_layerHistoryItemText = 2131362491;

    public static final int editor_layoutCorrelatePager = 2131362492;

    public static final int editor_layoutDone = 2131362493;

    public static final int editor_layoutExit = 2131362494;

    public static final int editor_layoutItem = 2131362495;

    public static final int editor_layoutTab = 2131362496;

    public static final int editor_layout_main = 2131362497;

    public static final int editor_layoutsRecyclerView = 2131362498;

    public static final int editor_llStretch = 2131362499;

    public static final int editor_main_constrain = 2131362500;

    public static final int editor_new_text_tab_point = 2131362501;

    public static final int editor_operate = 2131362502;

    public static final int editor_operate_listView = 2131362503;

    public static final int editor_original_comparsion = 2131362504;

    public static final int editor_poster_cover_border = 2131362505;

    public static final int editor_poster_recycler = 2131362506;

    public static final int editor_poster_shop = 2131362507;

    public static final int editor_ratio_icon = 2131362508;

    public static final int editor_ratio_listView = 2131362509;

    public static final int editor_ratio_main = 2131362510;

    public static final int editor_rl_detail = 2131362511;

    public static final int editor_sava_progress = 2131362512;

    public static final int editor_save_content = 2131362513;

    public static final int editor_save_left_line = 2131362514;

    public static final int editor_save_masking = 2131362515;

    public static final int editor_save_right_line = 2131362516;

    public static final int editor_save_share = 2131362517;

    public static final int editor_save_share_list = 2131362518;

    public static final int editor_save_text = 2131362519;

    public static final int editor_save_toolBar = 2131362520;

    public static final int editor_save_video_play = 2131362521;

    public static final int editor_saved_home = 2131362522;

    public static final int editor_saved_img = 2131362523;

    /**
     * Skips 2131362524, the value after editor_saved_img (2131362523).
     */
    public static final int editor_setting_format = 2131362525;

    public static final int editor_setting_quality = 2131362526;

    public static final int editor_setting_resolution = 2131362527;

    public static final int editor_setting_style = 2131362528;

    public static final int editor_share_item_img = 2131362529;

    public static final int editor_share_item_text = 2131362530;

    public static final int editor_skinCancel = 2131362531;

    public static final int editor_skinOk = 2131362532;

    public static final int editor_skin_main = 2131362533;

    public static final int editor_skin_text = 2131362534;

    public static final int editor_skin_white_rosy_seekBar = 2131362535;

    public static final int editor_skin_white_rosy_text = 2131362536;

    public static final int editor_skin_whiten_rosy = 2131362537;

    public static final int editor_skin_whiten_seekBar = 2131362538;

    public static final int editor_skin_whiten_text = 2131362539;

    public static final int editor_skin_whiten_value = 2131362540;

    /**
     * editor_skin_whiten_value is 2131362540 and editor_stickerItem is 2131362544, which leaves
     * 2131362541, 2131362542 and 2131362543 unassigned.
     */
    public static final int editor_stickerItem = 2131362544;

    public static final int editor_stickerViewPager = 2131362545;

    public static final int editor_sticker_bottom_tab = 2131362546;

    public static final int editor_sticker_cancel = 2131362547;

    public static final int editor_sticker_confirm = 2131362548;

    public static final int editor_sticker_download_btn = 2131362549;

    public static final int editor_sticker_fragment_layout = 2131362550;

    public static final int editor_sticker_pagerRecyclerView = 2131362551;

    public static final int editor_sticker_photo = 2131362552;

    public static final int editor_sticker_stretch = 2131362553;

    public static final int editor_sticker_tab = 2131362554;

    public static final int editor_sticker_tab_img = 2131362555;

    public static final int editor_sticker_tab_layout = 2131362556;

    public static final int editor_sticker_title = 2131362557;

    public static final int editor_text_align_center = 2131362558;

    public static final int editor_text_align_horizontal = 2131362559;

    public static final int editor_text_align_layout = 2131362560;

    public static final int editor_text_align_left = 2131362561;

    public static final int editor_text_align_right = 2131362562;

    public static final int editor_text_align_vertical = 2131362563;

    public static final int editor_text_bg_recycler = 2131362564;

    public static final int editor_text_bottom_tab = 2131362565;

    public static final int editor_text_cancel = 2131362566;

    public static final int editor_text_color = 2131362567;

    public static final int editor_text_color_disable = 2131362568;

    public static final int editor_text_color_layout = 2131362569;

    public static final int editor_text_color_recycler_view = 2131362570;

    public static final int editor_text_color_seek = 2131362571;

    public static final int editor_text_color_tab = 2131362572;

    public static final int editor_text_confirm = 2131362573;

    public static final int editor_text_copy = 2131362574;

    public static final int editor_text_font = 2131362575;

    public static final int editor_text_font_layout = 2131362576;

    public static final int editor_text_font_list = 2131362577;

    public static final int editor_text_input = 2131362578;

    public static final int editor_text_input_edit = 2131362579;

    public static final int editor_text_keyboard = 2131362580;

    public static final int editor_text_keybord = 2131362581;

    public static final int editor_text_line_spacing_seekbar = 2131362582;

    public static final int editor_text_seek_title = 2131362583;

    public static final int editor_text_seek_value = 2131362584;

    public static final int editor_text_shadowx_seek = 2131362585;

    public static final int editor_text_shadowy_seek = 2131362586;

    public static final int editor_text_spacing = 2131362587;

    public static final int editor_text_spacing_layout = 2131362588;

    public static final int editor_text_spacing_linear = 2131362589;

    public static final int editor_text_spacing_seekbar = 2131362590;

    public static final int editor_text_spacing_text = 2131362591;

    public static final int editor_text_tab = 2131362592;

    public static final int editor_text_tab_img = 2131362593;

    public static final int editor_text_tab_point = 2131362594;

    public static final int editor_text_tab_text = 2131362595;

    public static final int editor_text_transparency_seekbar = 2131362596;

    public static final int editor_toolbar = 2131362597;

    public static final int editor_toolbarMenuSave = 2131362598;

    public static final int editor_toolbar_detail = 2131362599;

    public static final int editor_toolbar_setting = 2131362600;

    public static final int editor_toolbar_title = 2131362601;

    public static final int editor_touch_point = 2131362602;

    public static final int editor_tuneContainer = 2131362603;

    public static final int editor_tuneGroupSeek = 2131362604;

    public static final int editor_tuneMenuCancel = 2131362605;

    public static final int editor_tuneMenuOk = 2131362606;

    public static final int editor_tuneMenuRecyclerView = 2131362607;

    public static final int editor_tuneReset = 2131362608;

    public static final int editor_tuneSeekBar = 2131362609;

    public static final int editor_tuneSeekValue = 2131362610;

    public static final int editor_tuneTitle = 2131362611;

    public static final int editor_type_switch_collage = 2131362612;

    public static final int editor_type_switch_free = 2131362613;

    public static final int editor_type_switch_poster = 2131362614;

    /**
     * Skips 2131362615, the value after editor_type_switch_poster (2131362614).
     */
    public static final int editor_vignetteCancel = 2131362616;

    public static final int editor_vignetteOk = 2131362617;

    public static final int editor_vignette_main = 2131362618;

    public static final int editor_vignette_reset = 2131362619;

    public static final int editor_vignette_seek_bar = 2131362620;

    public static final int editor_vignette_title = 2131362621;

    public static final int editor_vignette_value = 2131362622;

    public static final int editor_wbAuto = 2131362623;

    public static final int editor_wbBottom = 2131362624;

    public static final int editor_wbCancel = 2131362625;

    public static final int editor_wbColorPicker = 2131362626;

    public static final int editor_wbOk = 2131362627;

    public static final int editor_wb_main = 2131362628;

    public static final int editor_xStretchReset = 2131362629;

    public static final int editor_xStretchValue = 2131362630;

    public static final int editor_xStretch_progress = 2131362631;

    public static final int editor_yStretchReset = 2131362632;

    public static final int editor_yStretchValue = 2131362633;

    public static final int editor_yStretch_progress = 2131362634;

    public static final int editor_zoom_back = 2131362635;

    public static final int effect_fragment = 2131362636;

    public static final int end = 2131362637;

    public static final int end_padder = 2131362638;

    /**
     * end_padder is 2131362638 and exo_ad_overlay is 2131362642, so the three values 2131362639 to
     * 2131362641 have no name. The exo_ names then run through fillWithAnimation for 52
     * consecutive values, 2131362642 to 2131362693.
     */
    public static final int exo_ad_overlay = 2131362642;

    public static final int exo_artwork = 2131362643;

    public static final int exo_basic_controls = 2131362644;

    public static final int exo_bottom_bar = 2131362645;

    public static final int exo_buffering = 2131362646;

    public static final int exo_center_view = 2131362647;

    public static final int exo_center_view_background = 2131362648;

    public static final int exo_check = 2131362649;

    public static final int exo_content_frame = 2131362650;

    public static final int exo_controller = 2131362651;

    public static final int exo_controller_placeholder = 2131362652;

    public static final int exo_duration = 2131362653;

    public static final int exo_embedded_transport_controls = 2131362654;

    public static final int exo_error_message = 2131362655;

    public static final int exo_extra_controls = 2131362656;

    public static final int exo_extra_controls_scroll_view = 2131362657;

    public static final int exo_ffwd = 2131362658;

    public static final int exo_ffwd_with_amount = 2131362659;

    public static final int exo_fullscreen = 2131362660;

    public static final int exo_icon = 2131362661;

    public static final int exo_main_text = 2131362662;

    public static final int exo_minimal_controls = 2131362663;

    public static final int exo_next = 2131362664;

    public static final int exo_overflow_hide = 2131362665;

    public static final int exo_overflow_show = 2131362666;

    public static final int exo_overlay = 2131362667;

    public static final int exo_pause = 2131362668;

    public static final int exo_play = 2131362669;

    public static final int exo_play_pause = 2131362670;

    public static final int exo_position = 2131362671;

    public static final int exo_prev = 2131362672;

    public static final int exo_progress = 2131362673;

    public static final int exo_progress_placeholder = 2131362674;

    public static final int exo_repeat_toggle = 2131362675;

    public static final int exo_rew = 2131362676;

    public static final int exo_rew_with_amount = 2131362677;

    public static final int exo_settings = 2131362678;

    public static final int exo_settings_listview = 2131362679;

    public static final int exo_shuffle = 2131362680;

    public static final int exo_shutter = 2131362681;

    public static final int exo_sub_text = 2131362682;

    public static final int exo_subtitle = 2131362683;

    public static final int exo_subtitles = 2131362684;

    public static final int exo_text = 2131362685;

    public static final int exo_time = 2131362686;

    public static final int exo_track_selection_view = 2131362687;

    public static final int exo_vr = 2131362688;

    public static final int expand_activities_button = 2131362689;

    public static final int expanded_menu = 2131362690;

    public static final int fade = 2131362691;

    public static final int fill = 2131362692;

    public static final int fillWithAnimation = 2131362693;

    /**
     * fillWithAnimation is 2131362693 and filled is 2131362696, which leaves 2131362694 and
     * 2131362695 unassigned.
     */
    public static final int filled = 2131362696;

    public static final int filter_seek_bar = 2131362697;

    public static final int fit = 2131362698;

    /**
     * Skips 2131362699, so fit (2131362698) and fixed (2131362700) differ by two.
     */
    public static final int fixed = 2131362700;

    public static final int fixed_height = 2131362701;

    public static final int fixed_width = 2131362702;

    public static final int fl_ads = 2131362703;

    public static final int fl_hot_app = 2131362704;

    /**
     * Skips 2131362705, the value after fl_hot_app (2131362704).
     */
    public static final int flip = 2131362706;

    public static final int floatOnPreview = 2131362707;

    public static final int floating = 2131362708;

    public static final int focus_view = 2131362709;

    public static final int folder_lv = 2131362710;

    public static final int forever = 2131362711;

    public static final int fragment_container = 2131362712;

    public static final int fragment_container_view_tag = 2131362713;

    public static final int fragment_play_video = 2131362714;

    public static final int fragment_preview_video = 2131362715;

    public static final int fragment_show_preview_video = 2131362716;

    public static final int fragment_video_bottom_view = 2131362717;

    public static final int free_main = 2131362718;

    public static final int free_shop_recycler = 2131362719;

    public static final int front_flash_fill_light = 2131362720;

    public static final int fx_detail_bg = 2131362721;

    /**
     * Skips 2131362722, the value after fx_detail_bg (2131362721).
     */
    public static final int ghost_view = 2131362723;

    public static final int ghost_view_holder = 2131362724;

    public static final int gift = 2131362725;

    public static final int glide_custom_view_target_tag = 2131362726;

    public static final int go = 2131362727;

    public static final int gone = 2131362728;

    /**
     * gone is 2131362728 and group_divider is 2131362732, so 2131362729 to 2131362731 match no
     * name.
     */
    public static final int group_divider = 2131362732;

    public static final int group_lock = 2131362733;

    public static final int group_rate = 2131362734;

    /**
     * group_rate is 2131362734 and guideLineView is 2131362737, which leaves 2131362735 and
     * 2131362736 unassigned.
     */
    public static final int guideLineView = 2131362737;

    public static final int guideline = 2131362738;

    public static final int guideline_2 = 2131362739;

    /**
     * guideline_2 is 2131362739 and hardware is 2131362742, so 2131362740 and 2131362741 are
     * skipped.
     */
    public static final int hardware = 2131362742;

    /**
     * hardware is 2131362742 and himtImg is 2131362746, a step of 4 that leaves 2131362743 to
     * 2131362745 unassigned.
     */
    public static final int himtImg = 2131362746;

    public static final int home = 2131362747;

    public static final int homeAsUp = 2131362748;

    public static final int honorRequest = 2131362749;

    public static final int horizontal = 2131362750;

    public static final int ib_back = 2131362751;

    public static final int ib_fullscreen = 2131362752;

    public static final int ib_resize = 2131362753;

    public static final int icon = 2131362754;

    public static final int icon_frame = 2131362755;

    public static final int icon_group = 2131362756;

    public static final int ifRoom = 2131362757;

    public static final int ignore = 2131362758;

    public static final int ignoreRequest = 2131362759;

    public static final int image = 2131362760;

    public static final int img = 2131362761;

    public static final int imgprocs_cropAnglePicker = 2131362762;

    public static final int imgprocs_cropBottom = 2131362763;

    public static final int imgprocs_cropCancel = 2131362764;

    public static final int imgprocs_cropMenuFragment = 2131362765;

    public static final int imgprocs_cropMirror = 2131362766;

    public static final int imgprocs_cropOk = 2131362767;

    public static final int imgprocs_cropPreset = 2131362768;

    public static final int imgprocs_cropPresetItemIcon = 2131362769;

    public static final int imgprocs_cropPresetItemText = 2131362770;

    public static final int imgprocs_cropPresetRecyclerView = 2131362771;

    public static final int imgprocs_cropStraight = 2131362772;

    public static final int imgprocs_cropView = 2131362773;

    public static final int indicator_arrow = 2131362774;

    public static final int indicator_container = 2131362775;

    public static final int info = 2131362776;

    public static final int inside = 2131362777;

    public static final int invisible = 2131362778;

    public static final int isb_progress = 2131362779;

    public static final int italic = 2131362780;

    public static final int item_touch_helper_previous_elevation = 2131362781;

    public static final int iv_ads = 2131362782;

    public static final int iv_ads_game = 2131362783;

    /**
     * Skips 2131362784, the value after iv_ads_game (2131362783).
     */
    public static final int iv_back = 2131362785;

    public static final int iv_bg_game_center = 2131362786;

    public static final int iv_close = 2131362787;

    public static final int iv_coins_enough = 2131362788;

    public static final int iv_cover = 2131362789;

    public static final int iv_dot = 2131362790;

    public static final int iv_download = 2131362791;

    public static final int iv_free_color_icon = 2131362792;

    public static final int iv_free_drag = 2131362793;

    public static final int iv_free_icon = 2131362794;

    public static final int iv_free_shop_back = 2131362795;

    public static final int iv_free_shop_download = 2131362796;

    public static final int iv_free_shop_preview = 2131362797;

    public static final int iv_fx_detail_icon = 2131362798;

    public static final int iv_fx_detail_progress = 2131362799;

    public static final int iv_fx_icon = 2131362800;

    public static final int iv_game = 2131362801;

    /**
     * Skips 2131362802, so iv_game (2131362801) and iv_game_center (2131362803) differ by two.
     */
    public static final int iv_game_center = 2131362803;

    public static final int iv_get_coins = 2131362804;

    public static final int iv_gift = 2131362805;

    public static final int iv_gift_cover = 2131362806;

    public static final int iv_gift_icon = 2131362807;

    public static final int iv_gift_loading = 2131362808;

    public static final int iv_global_back = 2131362809;

    public static final int iv_global_right = 2131362810;

    /**
     * iv_global_right is 2131362810 and iv_icon is 2131362814, which leaves the three values
     * 2131362811 to 2131362813 unassigned.
     */
    public static final int iv_icon = 2131362814;

    public static final int iv_item_filter = 2131362815;

    public static final int iv_item_filter_index = 2131362816;

    public static final int iv_loading = 2131362817;

    public static final int iv_lock = 2131362818;

    public static final int iv_main_filter = 2131362819;

    public static final int iv_main_flash = 2131362820;

    public static final int iv_main_more = 2131362821;

    public static final int iv_main_picture_size = 2131362822;

    public static final int iv_main_setting = 2131362823;

    public static final int iv_main_video_setting = 2131362824;

    public static final int iv_mute = 2131362825;

    public static final int iv_new = 2131362826;

    public static final int iv_operate_icon = 2131362827;

    public static final int iv_path = 2131362828;

    public static final int iv_poster_cover_icon = 2131362829;

    public static final int iv_poster_drag = 2131362830;

    public static final int iv_poster_shop_back = 2131362831;

    public static final int iv_poster_shop_download = 2131362832;

    /**
     * Skips 2131362833, so iv_poster_shop_download (2131362832) and iv_poster_shop_preview
     * (2131362834) differ by two.
     */
    public static final int iv_poster_shop_preview = 2131362834;

    public static final int iv_remove_ads = 2131362835;

    public static final int iv_save_zoom_icon = 2131362836;

    public static final int iv_screenshot = 2131362837;

    public static final int iv_setting_select_path = 2131362838;

    public static final int iv_shape = 2131362839;

    /**
     * iv_shape is 2131362839 and iv_storage_list_icon is 2131362842, so 2131362840 and 2131362841
     * match no name.
     */
    public static final int iv_storage_list_icon = 2131362842;

    public static final int iv_tab_icon = 2131362843;

    public static final int iv_text_background = 2131362844;

    public static final int iv_text_clear = 2131362845;

    public static final int iv_text_keyboard_cancel = 2131362846;

    public static final int iv_text_keyboard_ok = 2131362847;

    public static final int iv_type_switch_collage = 2131362848;

    public static final int iv_type_switch_free = 2131362849;

    public static final int iv_type_switch_poster = 2131362850;

    /**
     * Skips 2131362851, the value after iv_type_switch_poster (2131362850).
     */
    public static final int iv_watch_video = 2131362852;

    public static final int jumpToEnd = 2131362853;

    public static final int jumpToStart = 2131362854;

    public static final int labeled = 2131362855;

    public static final int large = 2131362856;

    public static final int largeLabel = 2131362857;

    public static final int layout = 2131362858;

    public static final int layout_ad = 2131362859;

    public static final int layout_ad_frame = 2131362860;

    public static final int layout_bottom = 2131362861;

    public static final int layout_coins_enough = 2131362862;

    public static final int layout_description = 2131362863;

    public static final int layout_game = 2131362864;

    public static final int layout_get_coins = 2131362865;

    public static final int layout_gift = 2131362866;

    public static final int layout_loading = 2131362867;

    public static final int layout_native_ads = 2131362868;

    public static final int layout_star = 2131362869;

    public static final int layout_tab = 2131362870;

    public static final int layout_title = 2131362871;

    public static final int layout_top = 2131362872;

    public static final int layout_web_view = 2131362873;

    public static final int left = 2131362874;

    public static final int line = 2131362875;

    public static final int line1 = 2131362876;

    public static final int line3 = 2131362877;

    public static final int linear = 2131362878;

    public static final int listMode = 2131362879;

    public static final int list_item = 2131362880;

    public static final int ll_adapter_operate = 2131362881;

    public static final int ll_adjust = 2131362882;

    public static final int ll_adjust_bottom = 2131362883;

    public static final int ll_adjust_top = 2131362884;

    public static final int ll_ads_left = 2131362885;

    public static final int ll_border_fillet = 2131362886;

    public static final int ll_border_inner = 2131362887;

    public static final int ll_bottom = 2131362888;

    /**
     * Skips 2131362889, so ll_bottom (2131362888) and ll_container (2131362890) differ by two.
     */
    public static final int ll_container = 2131362890;

    public static final int ll_contentad_call_to_action = 2131362891;

    public static final int ll_contentad_headline = 2131362892;

    public static final int ll_cropAllReset = 2131362893;

    public static final int ll_detail_ev = 2131362894;

    public static final int ll_detail_iso = 2131362895;

    public static final int ll_detail_model = 2131362896;

    public static final int ll_dual_exposure = 2131362897;

    public static final int ll_editor_brush = 2131362898;

    public static final int ll_free_bg = 2131362899;

    public static final int ll_free_color = 2131362900;

    public static final int ll_free_top = 2131362901;

    public static final int ll_global = 2131362902;

    /**
     * ll_global is 2131362902 and ll_more_image_info is 2131362908, which leaves the five values
     * 2131362903 to 2131362907 unassigned.
     */
    public static final int ll_more_image_info = 2131362908;

    public static final int ll_more_image_settings = 2131362909;

    public static final int ll_poster_bg = 2131362910;

    public static final int ll_privacy = 2131362911;

    public static final int ll_save_fragment = 2131362912;

    public static final int ll_setting = 2131362913;

    public static final int ll_shadow = 2131362914;

    /**
     * Skips 2131362915, the value after ll_shadow (2131362914).
     */
    public static final int ll_skin_white = 2131362916;

    /**
     * ll_skin_white is 2131362916 and ll_stretch is 2131362920, so 2131362917 to 2131362919 have
     * no name.
     */
    public static final int ll_stretch = 2131362920;

    public static final int ll_text_background = 2131362921;

    public static final int ll_text_color = 2131362922;

    public static final int ll_text_main = 2131362923;

    public static final int ll_text_operate_tab = 2131362924;

    public static final int ll_tip = 2131362925;

    public static final int ll_type_switch = 2131362926;

    public static final int ll_type_switch_collage = 2131362927;

    public static final int ll_type_switch_free = 2131362928;

    public static final int ll_type_switch_parent = 2131362929;

    public static final int ll_type_switch_poster = 2131362930;

    /**
     * Skips 2131362931, the value after ll_type_switch_poster (2131362930).
     */
    public static final int ll_zoom_back = 2131362932;

    public static final int loading = 2131362933;

    public static final int lottie_layer_name = 2131362934;

    public static final int lvGift = 2131362935;

    public static final int m_context = 2131362936;

    /**
     * Skips 2131362937, so m_context (2131362936) and masked (2131362938) differ by two.
     */
    public static final int masked = 2131362938;

    public static final int media_actions = 2131362939;

    public static final int message = 2131362940;

    public static final int middle = 2131362941;

    public static final int mini = 2131362942;

    public static final int ml_menu_gift = 2131362943;

    public static final int monospace = 2131362944;

    public static final int month_grid = 2131362945;

    public static final int month_navigation_bar = 2131362946;

    public static final int month_navigation_fragment_toggle = 2131362947;

    public static final int month_navigation_next = 2131362948;

    public static final int month_navigation_previous = 2131362949;

    public static final int month_title = 2131362950;

    public static final int motion_base = 2131362951;

    public static final int mtrl_calendar_day_selector_frame = 2131362952;

    public static final int mtrl_calendar_days_of_week = 2131362953;

    public static final int mtrl_calendar_frame = 2131362954;

    public static final int mtrl_calendar_main_pane = 2131362955;

    public static final int mtrl_calendar_months = 2131362956;

    public static final int mtrl_calendar_selection_frame = 2131362957;

    public static final int mtrl_calendar_text_input_frame = 2131362958;

    public static final int mtrl_calendar_year_selector_frame = 2131362959;

    public static final int mtrl_card_checked_layer_id = 2131362960;

    public static final int mtrl_child_content_container = 2131362961;

    public static final int mtrl_internal_children_alpha_tag = 2131362962;

    public static final int mtrl_motion_snapshot_view = 2131362963;

    public static final int mtrl_picker_fullscreen = 2131362964;

    public static final int mtrl_picker_header = 2131362965;

    public static final int mtrl_picker_header_selection_text = 2131362966;

    public static final int mtrl_picker_header_title_and_selection = 2131362967;

    public static final int mtrl_picker_header_toggle = 2131362968;

    public static final int mtrl_picker_text_input_date = 2131362969;

    public static final int mtrl_picker_text_input_range_end = 2131362970;

    public static final int mtrl_picker_text_input_range_start = 2131362971;

    public static final int mtrl_picker_title_text = 2131362972;

    public static final int multiply = 2131362973;

    public static final int native_view = 2131362974;

    public static final int nav_controller_view_tag = 2131362975;

    public static final int nav_host_fragment_container = 2131362976;

    public static final int navigation_header_container = 2131362977;

    public static final int negativeButton = 2131362978;

    public static final int never = 2131362979;

    public static final int new_icon = 2131362980;

    public static final int newcount_tv = 2131362981;

    /**
     * Skips 2131362982 after newcount_tv (2131362981). This none differs from the uppercase NONE,
     * whose value is 2131361810.
     */
    public static final int none = 2131362983;

    /**
     * Holds 2131362984, one above none. It differs from the uppercase NORMAL (2131361811), so
     * comparing against either name never matches the other.
     */
    public static final int normal = 2131362984;

    public static final int noshowagain = 2131362985;

    public static final int noshowagain_layout = 2131362986;

    public static final int noshowagain_tv = 2131362987;

    public static final int notification_background = 2131362988;

    public static final int notification_main_column = 2131362989;

    public static final int notification_main_column_container = 2131362990;

    public static final int off = 2131362991;

    public static final int ok_btn = 2131362992;

    public static final int on = 2131362993;

    /**
     * Skips 2131362994, the value after on (2131362993).
     */
    public static final int outline = 2131362995;

    public static final int outside = 2131362996;

    public static final int oval = 2131362997;

    public static final int packed = 2131362998;

    public static final int parallax = 2131362999;

    public static final int parent = 2131363000;

    public static final int parentPanel = 2131363001;

    public static final int parentRelative = 2131363002;

    public static final int parent_matrix = 2131363003;

    public static final int password_toggle = 2131363004;

    public static final int path = 2131363005;

    public static final int pathRelative = 2131363006;

    /**
     * Skips 2131363007, the value after pathRelative (2131363006).
     */
    public static final int percent = 2131363008;

    public static final int pin = 2131363009;

    public static final int pivot = 2131363010;

    public static final int player_view = 2131363011;

    public static final int popup_icon_list_icon = 2131363012;

    public static final int popup_title_icon_list_icon = 2131363013;

    public static final int position = 2131363014;

    public static final int positiveButton = 2131363015;

    public static final int postLayout = 2131363016;

    /**
     * Skips 2131363017, the value after postLayout (2131363016).
     */
    public static final int poster_main = 2131363018;

    public static final int poster_shop_fragment = 2131363019;

    public static final int poster_shop_recycler = 2131363020;

    public static final int preference_title = 2131363021;

    public static final int previewSizeFitRootView = 2131363022;

    public static final int previewView = 2131363023;

    public static final int preview_gestures = 2131363024;

    public static final int preview_transitionMask = 2131363025;

    /**
     * Skips 2131363026, the value after preview_transitionMask (2131363025).
     */
    public static final int progress = 2131363027;

    public static final int progress_circular = 2131363028;

    public static final int progress_horizontal = 2131363029;

    public static final int promotion_icon = 2131363030;

    public static final int promotion_play_icon_layout = 2131363031;

    public static final int promotion_play_icon_layout_app_info = 2131363032;

    public static final int promotion_play_icon_layout_icon = 2131363033;

    public static final int promotion_start_dialog_title = 2131363034;

    public static final int radio = 2131363035;

    public static final int rate_star_img1 = 2131363036;

    public static final int rate_star_img2 = 2131363037;

    public static final int rate_star_img3 = 2131363038;

    public static final int rate_star_img4 = 2131363039;

    public static final int rate_star_img5 = 2131363040;

    /**
     * Skips 2131363041 after rate_star_img5 (2131363040). The five rb_ suffixes take 2131363042 to
     * 2131363046 in character order: 05, 075, 10, 125, 15. So rb_075 (2131363043) comes before
     * rb_10 because '0' sorts before '1'.
     */
    public static final int rb_05 = 2131363042;

    public static final int rb_075 = 2131363043;

    public static final int rb_10 = 2131363044;

    public static final int rb_125 = 2131363045;

    public static final int rb_15 = 2131363046;

    public static final int rb_dual_exposure_draw = 2131363047;

    public static final int rb_dual_exposure_eraser = 2131363048;

    public static final int rb_dual_exposure_reset = 2131363049;

    /**
     * Skips 2131363050, the value after rb_dual_exposure_reset (2131363049).
     */
    public static final int rectangle = 2131363051;

    public static final int rectangles = 2131363052;

    public static final int recycler_view = 2131363053;

    /**
     * recycler_view is 2131363053 and remaining_seconds is 2131363062, which leaves the eight
     * values 2131363054 to 2131363061 unassigned. This is the widest jump in the class.
     */
    public static final int remaining_seconds = 2131363062;

    public static final int restart = 2131363063;

    public static final int reverse = 2131363064;

    public static final int reverseSawtooth = 2131363065;

    public static final int rg_dual_exposure = 2131363066;

    public static final int rg_speed = 2131363067;

    public static final int right = 2131363068;

    public static final int right_icon = 2131363069;

    public static final int right_side = 2131363070;

    public static final int rl_ad = 2131363071;

    public static final int rl_ad_close = 2131363072;

    public static final int rl_adapter_setting = 2131363073;

    public static final int rl_crop_operate = 2131363074;

    public static final int rl_fx = 2131363075;

    public static final int rl_image = 2131363076;

    public static final int rl_item = 2131363077;

    public static final int rl_poster_cover_top = 2131363078;

    public static final int rl_poster_shop_download = 2131363079;

    public static final int rl_remove_ads = 2131363080;

    /**
     * Skips 2131363081, the value after rl_remove_ads (2131363080).
     */
    public static final int rl_sticker_tab_img = 2131363082;

    public static final int rl_storage_dialog = 2131363083;

    public static final int rl_watch_video = 2131363084;

    /**
     * Skips 2131363085, so rl_watch_video (2131363084) and rlt (2131363086) differ by two.
     */
    public static final int rlt = 2131363086;

    public static final int rounded = 2131363087;

    public static final int rounded_rectangle = 2131363088;

    public static final int row_index_key = 2131363089;

    public static final int rv_gift = 2131363090;

    public static final int rv_gift_game = 2131363091;

    public static final int rv_preset = 2131363092;

    public static final int sans = 2131363093;

    public static final int save_non_transition_alpha = 2131363094;

    public static final int save_overlay_view = 2131363095;

    public static final int sawtooth = 2131363096;

    /**
     * The sb_ names take 2131363097 to 2131363101 in the character order of their suffixes: 1130,
     * 13500, 290, 4400, 75. So sb_75 holds the highest of the five values even though 75 is the
     * smallest suffix.
     */
    public static final int sb_1130 = 2131363097;

    public static final int sb_13500 = 2131363098;

    public static final int sb_290 = 2131363099;

    public static final int sb_4400 = 2131363100;

    public static final int sb_75 = 2131363101;

    public static final int sb_bass_boost = 2131363102;

    public static final int sb_virtualizer = 2131363103;

    public static final int scale = 2131363104;

    public static final int screen = 2131363105;

    /**
     * Skips 2131363106, the value after screen (2131363105).
     */
    public static final int scrollIndicatorDown = 2131363107;

    public static final int scrollIndicatorUp = 2131363108;

    public static final int scrollView = 2131363109;

    public static final int scroll_path = 2131363110;

    public static final int scrollable = 2131363111;

    public static final int scrollbar = 2131363112;

    public static final int scrollbar_lay = 2131363113;

    public static final int search_badge = 2131363114;

    public static final int search_bar = 2131363115;

    public static final int search_button = 2131363116;

    public static final int search_close_btn = 2131363117;

    public static final int search_edit_frame = 2131363118;

    public static final int search_go_btn = 2131363119;

    public static final int search_mag_icon = 2131363120;

    public static final int search_plate = 2131363121;

    public static final int search_src_text = 2131363122;

    public static final int search_voice_btn = 2131363123;

    public static final int seek_bar_layout = 2131363124;

    public static final int seek_bar_text1 = 2131363125;

    public static final int seek_bar_text_strength = 2131363126;

    public static final int seekbar = 2131363127;

    public static final int seekbar_value = 2131363128;

    public static final int select_dialog_listview = 2131363129;

    public static final int selected = 2131363130;

    public static final int serif = 2131363131;

    public static final int setting_banner_view = 2131363132;

    /**
     * Skips 2131363133, the value after setting_banner_view (2131363132).
     */
    public static final int shortcut = 2131363134;

    public static final int showCustom = 2131363135;

    public static final int showHome = 2131363136;

    public static final int showTitle = 2131363137;

    public static final int show_preview_image = 2131363138;

    /**
     * Skips 2131363139, the value after show_preview_image (2131363138).
     */
    public static final int sin = 2131363140;

    public static final int skip = 2131363141;

    /**
     * Skips 2131363142, so skip (2131363141) and slide (2131363143) differ by two.
     */
    public static final int slide = 2131363143;

    public static final int smallLabel = 2131363144;

    public static final int snackbar_action = 2131363145;

    public static final int snackbar_text = 2131363146;

    /**
     * snackbar_text is 2131363146 and software is 2131363149, which leaves 2131363147 and
     * 2131363148 unassigned.
     */
    public static final int software = 2131363149;

    public static final int space_line = 2131363150;

    public static final int spacer = 2131363151;

    public static final int spherical_gl_surface_view = 2131363152;

    public static final int spinner = 2131363153;

    public static final int spirit_level_view = 2131363154;

    public static final int splash_bg = 2131363155;

    /**
     * Skips 2131363156, the value after splash_bg (2131363155).
     */
    public static final int spline = 2131363157;

    public static final int split_action_bar = 2131363158;

    public static final int spread = 2131363159;

    public static final int spread_inside = 2131363160;

    public static final int square = 2131363161;

    public static final int src_atop = 2131363162;

    public static final int src_in = 2131363163;

    public static final int src_over = 2131363164;

    public static final int standard = 2131363165;

    /**
     * standard is 2131363165 and start is 2131363168, so 2131363166 and 2131363167 have no name.
     */
    public static final int start = 2131363168;

    public static final int startHorizontal = 2131363169;

    public static final int startVertical = 2131363170;

    public static final int staticLayout = 2131363171;

    public static final int staticPostLayout = 2131363172;

    /**
     * Skips 2131363173, the value after staticPostLayout (2131363172).
     */
    public static final int status_bar_latest_event_content = 2131363174;

    /**
     * status_bar_latest_event_content is 2131363174 and this field is 2131363177, which leaves
     * 2131363175 and 2131363176 unassigned. A run of 62 consecutive values then follows, ending at
     * text2: 2131363177 + 61 = 2131363238.
     */
    public static final int sticker_adapter_ripple = 2131363177;

    public static final int sticker_adapter_shop_corner_view = 2131363178;

    public static final int sticker_adapter_shop_img = 2131363179;

    public static final int sticker_adapter_shop_name = 2131363180;

    public static final int sticker_cancel = 2131363181;

    public static final int sticker_confirm = 2131363182;

    public static final int sticker_detail_close = 2131363183;

    public static final int sticker_detail_download = 2131363184;

    public static final int sticker_detail_download_progress = 2131363185;

    public static final int sticker_detail_introduction = 2131363186;

    public static final int sticker_detail_list = 2131363187;

    public static final int sticker_detail_list_layout = 2131363188;

    public static final int sticker_detail_title = 2131363189;

    public static final int sticker_item_img = 2131363190;

    public static final int sticker_shop = 2131363191;

    public static final int sticker_shop_fragment = 2131363192;

    public static final int sticker_shop_list = 2131363193;

    public static final int sticker_shop_tips = 2131363194;

    public static final int sticker_shop_toolbar = 2131363195;

    public static final int sticker_shop_update = 2131363196;

    public static final int sticker_shop_update_cancel = 2131363197;

    public static final int sticker_shop_update_icon = 2131363198;

    public static final int sticker_show_list = 2131363199;

    public static final int sticker_stretch = 2131363200;

    public static final int sticker_tab_item_img = 2131363201;

    public static final int sticker_tab_item_layout = 2131363202;

    public static final int sticker_tab_item_photo = 2131363203;

    public static final int sticker_tab_layout = 2131363204;

    public static final int sticker_tab_list = 2131363205;

    public static final int sticker_view_pager = 2131363206;

    public static final int stop = 2131363207;

    public static final int storage_actionbar = 2131363208;

    public static final int storage_background = 2131363209;

    public static final int storage_current_path = 2131363210;

    public static final int storage_list = 2131363211;

    public static final int storage_list_item_checkbox = 2131363212;

    public static final int storage_list_item_text = 2131363213;

    public static final int storage_return = 2131363214;

    public static final int stretch = 2131363215;

    public static final int submenuarrow = 2131363216;

    public static final int submit_area = 2131363217;

    public static final int surface_view = 2131363218;

    public static final int swipeRefreshLayout = 2131363219;

    public static final int switchWidget = 2131363220;

    public static final int switch_eq = 2131363221;

    public static final int tabMode = 2131363222;

    public static final int tab_icon_view = 2131363223;

    public static final int tab_text_view = 2131363224;

    public static final int tag_accessibility_actions = 2131363225;

    public static final int tag_accessibility_clickable_spans = 2131363226;

    public static final int tag_accessibility_heading = 2131363227;

    public static final int tag_accessibility_pane_title = 2131363228;

    public static final int tag_screen_reader_focusable = 2131363229;

    public static final int tag_transition_group = 2131363230;

    public static final int tag_unhandled_key_event_manager = 2131363231;

    public static final int tag_unhandled_key_listeners = 2131363232;

    public static final int test_checkbox_android_button_tint = 2131363233;

    public static final int test_checkbox_app_button_tint = 2131363234;

    public static final int test_radiobutton_android_button_tint = 2131363235;

    public static final int test_radiobutton_app_button_tint = 2131363236;

    public static final int text = 2131363237;

    public static final int text2 = 2131363238;

    /**
     * Skips 2131363239, the value after text2 (2131363238).
     */
    public static final int textSpacerNoButtons = 2131363240;

    public static final int textSpacerNoTitle = 2131363241;

    /**
     * Skips 2131363242, the value after textSpacerNoTitle (2131363241).
     */
    public static final int text_dialog = 2131363243;

    public static final int text_input_end_icon = 2131363244;

    public static final int text_input_start_icon = 2131363245;

    public static final int text_shadowx_seek = 2131363246;

    public static final int text_shadowy_seek = 2131363247;

    public static final int text_view_count = 2131363248;

    public static final int textinput_counter = 2131363249;

    public static final int textinput_error = 2131363250;

    public static final int textinput_helper_text = 2131363251;

    public static final int textinput_placeholder = 2131363252;

    public static final int textinput_prefix_text = 2131363253;

    public static final int textinput_suffix_text = 2131363254;

    public static final int texture_view = 2131363255;

    /**
     * Skips 2131363256, the value after texture_view (2131363255).
     */
    public static final int time = 2131363257;

    public static final int tipTextView = 2131363258;

    public static final int tips = 2131363259;

    public static final int title = 2131363260;

    public static final int titleDividerNoCustom = 2131363261;

    public static final int title_template = 2131363262;

    public static final int title_tv = 2131363263;

    /**
     * Skips 2131363264, the value after title_tv (2131363263).
     */
    public static final int toolbar = 2131363265;

    public static final int top = 2131363266;

    public static final int topPanel = 2131363267;

    public static final int top_menu_back = 2131363268;

    public static final int touch_outside = 2131363269;

    /**
     * touch_outside is 2131363269 and transition_current_scene is 2131363272, which leaves
     * 2131363270 and 2131363271 unassigned.
     */
    public static final int transition_current_scene = 2131363272;

    public static final int transition_layout_save = 2131363273;

    public static final int transition_position = 2131363274;

    public static final int transition_scene_layoutid_cache = 2131363275;

    public static final int transition_transform = 2131363276;

    public static final int triangle = 2131363277;

    /**
     * The tv_ names use the same suffix order as the sb_ names and take 2131363278 to 2131363282.
     * Each is exactly 181 above the sb_ field with the same suffix (2131363278 - 2131363097 =
     * 181), since both groups are consecutive.
     */
    public static final int tv_1130 = 2131363278;

    public static final int tv_13500 = 2131363279;

    public static final int tv_290 = 2131363280;

    public static final int tv_4400 = 2131363281;

    public static final int tv_75 = 2131363282;

    public static final int tv_add_shortcut = 2131363283;

    public static final int tv_ads = 2131363284;

    public static final int tv_badge = 2131363285;

    public static final int tv_bass_boost = 2131363286;

    public static final int tv_bg = 2131363287;

    public static final int tv_coins = 2131363288;

    public static final int tv_coins_enough = 2131363289;

    public static final int tv_description = 2131363290;

    public static final int tv_description_1 = 2131363291;

    public static final int tv_description_2 = 2131363292;

    public static final int tv_download = 2131363293;

    public static final int tv_free_shop_progress = 2131363294;

    public static final int tv_free_title = 2131363295;

    public static final int tv_fx_detail_name = 2131363296;

    public static final int tv_fx_name = 2131363297;

    public static final int tv_game_center = 2131363298;

    public static final int tv_game_desc = 2131363299;

    public static final int tv_game_title = 2131363300;

    public static final int tv_get_coins = 2131363301;

    public static final int tv_gift = 2131363302;

    public static final int tv_gift_title = 2131363303;

    public static final int tv_global_title = 2131363304;

    /**
     * tv_global_title is 2131363304 and tv_item_filter_name is 2131363308, so the three values
     * 2131363305 to 2131363307 match no name.
     */
    public static final int tv_item_filter_name = 2131363308;

    public static final int tv_main_time_clock = 2131363309;

    public static final int tv_main_zoom = 2131363310;

    public static final int tv_offset = 2131363311;

    public static final int tv_operate_title = 2131363312;

    public static final int tv_path = 2131363313;

    public static final int tv_poster_shop_progress = 2131363314;

    public static final int tv_preset = 2131363315;

    public static final int tv_privacy = 2131363316;

    public static final int tv_privacy_policy = 2131363317;

    public static final int tv_progress = 2131363318;

    public static final int tv_rate_for_us = 2131363319;

    public static final int tv_rate_msg = 2131363320;

    public static final int tv_remove_ads = 2131363321;

    public static final int tv_reverb = 2131363322;

    public static final int tv_reverb_title = 2131363323;

    public static final int tv_setting_format = 2131363324;

    public static final int tv_setting_path = 2131363325;

    public static final int tv_setting_quality = 2131363326;

    public static final int tv_setting_resolution = 2131363327;

    public static final int tv_setting_save_path = 2131363328;

    public static final int tv_setting_style = 2131363329;

    public static final int tv_speed = 2131363330;

    public static final int tv_tab_title = 2131363331;

    public static final int tv_text_line = 2131363332;

    public static final int tv_text_line_spacing_value = 2131363333;

    public static final int tv_text_shadow_x_value = 2131363334;

    public static final int tv_text_shadow_y_value = 2131363335;

    public static final int tv_text_size = 2131363336;

    public static final int tv_text_spacing_value = 2131363337;

    public static final int tv_text_transparency_value = 2131363338;

    public static final int tv_tip_content = 2131363339;

    public static final int tv_tip_title = 2131363340;

    public static final int tv_title = 2131363341;

    public static final int tv_type_switch_collage = 2131363342;

    public static final int tv_type_switch_free = 2131363343;

    public static final int tv_type_switch_poster = 2131363344;

    /**
     * Skips 2131363345, the value after tv_type_switch_poster (2131363344).
     */
    public static final int tv_virtualizer = 2131363346;

    public static final int tv_watch_video = 2131363347;

    public static final int ui_fragment_video_auxiliary_view = 2131363348;

    public static final int ui_fragment_video_cancel = 2131363349;

    public static final int ui_fragment_video_determine = 2131363350;

    public static final int ui_fragment_video_remark = 2131363351;

    public static final int ui_mf_infinity = 2131363352;

    public static final int ui_mf_micro = 2131363353;

    public static final int ui_mf_slider_resetBtn = 2131363354;

    public static final int ui_mf_slider_slider = 2131363355;

    public static final int ui_photo_cancel = 2131363356;

    public static final int ui_photo_determine = 2131363357;

    public static final int ui_photo_remark = 2131363358;

    public static final int ui_photo_switchCameraBtn = 2131363359;

    public static final int ui_photo_thumbnail = 2131363360;

    public static final int ui_photo_zoom_and_shot = 2131363361;

    public static final int ui_pro_af = 2131363362;

    public static final int ui_pro_exposureTimeView = 2131363363;

    public static final int ui_pro_iso = 2131363364;

    public static final int ui_pro_iso_view = 2131363365;

    public static final int ui_pro_listRootView = 2131363366;

    public static final int ui_pro_listView = 2131363367;

    public static final int ui_pro_mf = 2131363368;

    public static final int ui_pro_sce = 2131363369;

    public static final int ui_pro_shutter_speed = 2131363370;

    public static final int ui_pro_site_group = 2131363371;

    public static final int ui_pro_wb = 2131363372;

    public static final int ui_slider_resetBtn = 2131363373;

    public static final int ui_slider_slider = 2131363374;

    public static final int ui_video_cancel = 2131363375;

    public static final int ui_video_pause = 2131363376;

    public static final int ui_video_shot = 2131363377;

    public static final int ui_video_switch_camera_id = 2131363378;

    public static final int ui_video_thumbnail = 2131363379;

    public static final int ui_video_zoom_and_shot = 2131363380;

    public static final int unchecked = 2131363381;

    public static final int uniform = 2131363382;

    public static final int unlabeled = 2131363383;

    public static final int up = 2131363384;

    public static final int useLogo = 2131363385;

    public static final int vertical = 2131363386;

    public static final int video_decoder_gl_surface_view = 2131363387;

    public static final int video_editor_icon = 2131363388;

    public static final int video_timer = 2131363389;

    public static final int view_bg = 2131363390;

    public static final int view_bottom = 2131363391;

    public static final int view_offset_helper = 2131363392;

    public static final int view_pager = 2131363393;

    public static final int view_top = 2131363394;

    public static final int visible = 2131363395;

    public static final int visible_removing_fragment_view_tag = 2131363396;

    public static final int when_playing = 2131363397;

    /**
     * when_playing is 2131363397 and withText is 2131363400, which leaves 2131363398 and
     * 2131363399 unassigned. These are the last two of the 120 unassigned values in the range.
     */
    public static final int withText = 2131363400;

    public static final int withinBounds = 2131363401;

    public static final int wrap = 2131363402;

    public static final int wrap_content = 2131363403;

    public static final int wv_game = 2131363404;

    public static final int wv_privacy = 2131363405;

    public static final int z_custom_text_view = 2131363406;

    public static final int z_loading_view = 2131363407;

    public static final int z_text_view = 2131363408;

    public static final int zero_corner_chip = 2131363409;

    public static final int zoom = 2131363410;

    /**
     * Closes a final run of 12 consecutive values, from withText (2131363400) up to this
     * 2131363411. That is the largest value in the class, 1619 above ALT.
     */
    public static final int zoom_image_view = 2131363411;
}
