/*
 * Android drawable resource IDs held as int constants. Most are set inline, and five are blank
 * finals assigned in the static initializer.
 */
package gallery.res;

public final class DrawableIds {
    /**
     * Inline literals are compile-time constants, so other classes compile the value into their
     * own code. Changing one here needs those classes rebuilt.
     */
    public static final int common_btn_back_black = 2131689509;

    public static final int common_btn_back_white = 2131689510;

    public static final int common_btn_cancel = 2131689511;

    public static final int delete_icon = 2131689512;

    public static final int delete_icon_on = 2131689513;

    public static final int details_icon01 = 2131689515;

    public static final int details_icon02 = 2131689516;

    public static final int details_icon03 = 2131689517;

    public static final int gallery_ic_slide = 2131689546;

    public static final int home_btn01_select = 2131689547;

    public static final int home_btn06_collage = 2131689553;

    public static final int home_btn06_more = 2131689554;

    public static final int home_btn06_more2 = 2131689555;

    public static final int ic_delete = 2131689698;

    /**
     * Left blank here and set once in the static block, so it is not a compile-time constant. It
     * cannot be a switch case label, and readers see the value at run time.
     */
    public static final int icon_photo6;

    public static final int icon_photo2;

    public static final int ic_video = 2131689814;

    public static final int ic_video_thumb;

    public static final int next_icon = 2131689890;

    public static final int next_icon_disable = 2131689891;

    public static final int privacy_ic_delete = 2131689918;

    public static final int select_but02_default = 2131689924;

    public static final int select_but02_select = 2131689925;

    public static final int select_but01_default = 2131689922;

    public static final int select_but01_select = 2131689923;

    public static final int video_button01_play = 2131689958;

    public static final int video_button01_suspend = 2131689959;

    public static final int video_editor_icon = 2131689960;

    public static final int view_btn11_volume = 2131689963;

    public static final int view_btn12_volume_off_disable = 2131689965;

    public static final int view_btn12_volume_off = 2131689964;

    public static final int view_btn13_play_disable = 2131689967;

    public static final int view_btn13_play = 2131689966;

    public static final int view_ic_favorite_selected = 2131689978;

    public static final int cgallery_ic_preview;

    public static final int album_ic_favourite_samll;

    public static final int album_ic_recently = 2131689480;

    static {
        // Each blank final above must be assigned exactly once here before class initialization
        // ends.
        album_ic_favourite_samll = 2131689477;
        cgallery_ic_preview = 2131689495;
        ic_video_thumb = 2131689816;
        icon_photo2 = 2131689832;
        icon_photo6 = 2131689834;
    }
}
