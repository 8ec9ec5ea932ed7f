/*
 * Holds a flat table of named public int constants that other code reads statically; the class has
 * no methods and keeps no state beyond these fixed values. The values rise strictly in declaration
 * order, so no two names share a number, but they are not contiguous and leave gaps between groups
 * of names.
 */
package gallery.launcher;

/**
 * The class is final and has only static members, so an instance made through the implicit public
 * constructor carries nothing; callers reach the constants through the class name.
 */
public final class DrawableResources {
  /**
   * Each field is a compile-time constant, so javac copies its number into every class that reads
   * it; changing a value here has no effect on such a class until that class is recompiled too.
   */
  public static final int album_btn02_next = 2131689474;

  public static final int album_ic_else = 2131689475;

  public static final int album_ic_favourite = 2131689476;

  public static final int album_ic_favourite_samll = 2131689477;

  public static final int album_ic_next = 2131689478;

  public static final int album_ic_privacy = 2131689479;

  public static final int album_ic_recently = 2131689480;

  /**
   * The numbering jumps here from 2131689480 to 2131689495, a gap of 15, so these values cannot be
   * treated as a dense index or walked with a fixed offset.
   */
  public static final int cgallery_ic_preview = 2131689495;

  public static final int cgallery_select_black_drop_down = 2131689496;

  public static final int cgallery_select_black_drop_down_selected = 2131689497;

  public static final int cgallery_select_close_black = 2131689498;

  public static final int cgallery_select_close_white = 2131689499;

  public static final int cgallery_select_drop_down_white = 2131689500;

  public static final int cgallery_select_drop_down_white_selected = 2131689501;

  public static final int cgallery_select_drop_up_white_selected = 2131689502;

  public static final int cgallery_select_ic_pick = 2131689503;

  public static final int cgallery_select_pop_up_white_selected = 2131689504;

  public static final int common_btn_back = 2131689508;

  public static final int common_btn_back_black = 2131689509;

  public static final int common_btn_back_white = 2131689510;

  public static final int common_btn_cancel = 2131689511;

  public static final int delete_icon = 2131689512;

  public static final int delete_icon_on = 2131689513;

  public static final int detail_btn03_photo = 2131689514;

  public static final int details_icon01 = 2131689515;

  public static final int details_icon02 = 2131689516;

  public static final int details_icon03 = 2131689517;

  public static final int gallery_ic_slide = 2131689546;

  public static final int home_btn01_select = 2131689547;

  public static final int home_btn03_photo = 2131689548;

  public static final int home_btn03_photo_select = 2131689549;

  public static final int home_btn04_album = 2131689550;

  public static final int home_btn04_album_select = 2131689551;

  public static final int home_btn05_photo = 2131689552;

  public static final int home_btn06_collage = 2131689553;

  public static final int home_btn06_more = 2131689554;

  public static final int home_btn06_more2 = 2131689555;

  /**
   * Another jump, from 2131689555 to 2131689698; later entries are spread more thinly, for example
   * ic_pause at 2131689751 and ic_play at 2131689753 differ by 2.
   */
  public static final int ic_delete = 2131689698;

  public static final int ic_pause = 2131689751;

  public static final int ic_play = 2131689753;

  public static final int ic_video = 2131689814;

  public static final int ic_video_thumb = 2131689816;

  public static final int icon_favourite_default = 2131689827;

  public static final int icon_photo2 = 2131689832;

  public static final int icon_photo6 = 2131689834;

  public static final int next_icon = 2131689890;

  public static final int next_icon_disable = 2131689891;

  public static final int picker_room_button_default = 2131689893;

  public static final int picker_room_button_on = 2131689894;

  public static final int privacy_ic_delete = 2131689918;

  public static final int select_but01_default = 2131689922;

  public static final int select_but01_select = 2131689923;

  public static final int select_but02_default = 2131689924;

  public static final int select_but02_select = 2131689925;

  /**
   * From here to the last entry, 2131689958 through 2131689988, the numbers run with no gaps, so a
   * new entry placed among them needs a number outside that run to keep every value unique.
   */
  public static final int video_button01_play = 2131689958;

  public static final int video_button01_suspend = 2131689959;

  public static final int video_editor_icon = 2131689960;

  public static final int view_btn11_selectall = 2131689961;

  public static final int view_btn11_selectall_on = 2131689962;

  public static final int view_btn11_volume = 2131689963;

  public static final int view_btn12_volume_off = 2131689964;

  public static final int view_btn12_volume_off_disable = 2131689965;

  public static final int view_btn13_play = 2131689966;

  public static final int view_btn13_play_disable = 2131689967;

  public static final int view_ic_collage = 2131689968;

  public static final int view_ic_collage_default = 2131689969;

  public static final int view_ic_delete = 2131689970;

  public static final int view_ic_delete_default = 2131689971;

  public static final int view_ic_detail = 2131689972;

  public static final int view_ic_detail_on = 2131689973;

  public static final int view_ic_edit = 2131689974;

  public static final int view_ic_edit_default = 2131689975;

  public static final int view_ic_favorite = 2131689976;

  public static final int view_ic_favorite_default = 2131689977;

  public static final int view_ic_favorite_selected = 2131689978;

  public static final int view_ic_more = 2131689979;

  public static final int view_ic_more_default = 2131689980;

  public static final int view_ic_recycle = 2131689981;

  public static final int view_ic_recycle_default = 2131689982;

  public static final int view_ic_rename = 2131689983;

  public static final int view_ic_rename_default = 2131689984;

  public static final int view_ic_restore = 2131689985;

  public static final int view_ic_restore_default = 2131689986;

  public static final int view_ic_share = 2131689987;

  public static final int view_ic_share_default = 2131689988;
}
