/*
 * Holds one public int identifier for each named animation entry, all as static final fields of a
 * final class. The 65 values run from 2130771968 to 2130772032 in steps of one, in the same order
 * as the alphabetical field names, so no two fields share a value. Five of them are assigned in
 * the static initializer rather than inline.
 */
package app.editor.layer;

public final class AnimResources {
  /**
   * Fields with literal initializers are compile-time constants, so code that reads them has the
   * number built in at compile time and may use them as switch case labels.
   */
  public static final int abc_fade_in = 2130771968;
  public static final int abc_fade_out = 2130771969;
  public static final int abc_grow_fade_in_from_bottom = 2130771970;
  public static final int abc_popup_enter = 2130771971;
  public static final int abc_popup_exit = 2130771972;
  public static final int abc_shrink_fade_out_from_bottom = 2130771973;
  public static final int abc_slide_in_bottom = 2130771974;
  public static final int abc_slide_in_top = 2130771975;
  public static final int abc_slide_out_bottom = 2130771976;
  public static final int abc_slide_out_top = 2130771977;
  public static final int abc_tooltip_enter = 2130771978;
  public static final int abc_tooltip_exit = 2130771979;
  public static final int anim_alpha = 2130771980;
  public static final int anim_dialog_alpha_enter = 2130771981;
  public static final int anim_dialog_alpha_exit = 2130771982;
  public static final int anim_translate = 2130771983;
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771984;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771985;
  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771986;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771987;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771988;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771989;
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771990;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771991;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771992;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771993;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771994;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771995;
  public static final int design_bottom_sheet_slide_in = 2130771996;
  public static final int design_bottom_sheet_slide_out = 2130771997;
  public static final int design_snackbar_in = 2130771998;
  public static final int design_snackbar_out = 2130771999;
  /**
   * Declared without an initializer, so this blank final must be assigned exactly once in the
   * static block below. It is not a constant expression, so readers load it when the class
   * initializes, and it cannot serve as a case label.
   */
  public static final int editor_anim_category_float_enter;
  public static final int editor_anim_category_float_exit;
  public static final int editor_fragment_none;
  /**
   * Value 2130772003 sits between editor_fragment_none (2130772002) and editor_slide_right_in
   * (2130772005), which keeps the run unbroken across the inline fields and the static-block
   * fields.
   */
  public static final int editor_popup_enter = 2130772003;
  public static final int editor_popup_exit = 2130772004;
  public static final int editor_slide_right_in;
  public static final int editor_slide_right_out;
  /**
   * Inline constants resume at 2130772007, one past editor_slide_right_out.
   */
  public static final int flashanimation = 2130772007;
  public static final int fragment_close_enter = 2130772008;
  public static final int fragment_close_exit = 2130772009;
  public static final int fragment_fade_enter = 2130772010;
  public static final int fragment_fade_exit = 2130772011;
  public static final int fragment_fast_out_extra_slow_in = 2130772012;
  public static final int fragment_left_in = 2130772013;
  public static final int fragment_none = 2130772014;
  public static final int fragment_open_enter = 2130772015;
  public static final int fragment_open_exit = 2130772016;
  public static final int fragment_right_in = 2130772017;
  public static final int fragment_right_out = 2130772018;
  public static final int load_animation = 2130772019;
  public static final int loading = 2130772020;
  public static final int mtrl_bottom_sheet_slide_in = 2130772021;
  public static final int mtrl_bottom_sheet_slide_out = 2130772022;
  public static final int mtrl_card_lowers_interpolator = 2130772023;
  public static final int nav_default_enter_anim = 2130772024;
  public static final int nav_default_exit_anim = 2130772025;
  public static final int nav_default_pop_enter_anim = 2130772026;
  public static final int nav_default_pop_exit_anim = 2130772027;
  public static final int newcount_in = 2130772028;
  public static final int promotion_game_anim_dialog_bottom_enter = 2130772029;
  public static final int promotion_game_anim_dialog_bottom_exit = 2130772030;
  public static final int settings_dialog_enter = 2130772031;
  public static final int settings_dialog_exit = 2130772032;

  static {
    // Each assignment here fills a gap in the sequence: 2130772000 to 2130772002 follow
    // design_snackbar_out at 2130771999, and 2130772005 and 2130772006 follow editor_popup_exit at
    // 2130772004. Any changed value here must stay distinct from every inline one.
    editor_anim_category_float_enter = 2130772000;
    editor_anim_category_float_exit = 2130772001;
    editor_fragment_none = 2130772002;
    editor_slide_right_in = 2130772005;
    editor_slide_right_out = 2130772006;
  }
}
