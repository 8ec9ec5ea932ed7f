/*
 * Each field holds the id of the R layout with the identical name, so inflating through these
 * constants is the same as inflating the R entry. Adding or renaming a layout in the resources
 * needs the matching line here, or this class no longer compiles.
 */
package gallery.launcher;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's layout resources under the names its classes use.
 */
public final class LayoutRes {
    /**
     * The entries are sorted by name, so a new layout goes where its name falls in the list.
     */
    public static final int cgallery_activity_slide_show = R.layout.cgallery_activity_slide_show;
    public static final int cgallery_delete_throw_recyclebin_layout = R.layout.cgallery_delete_throw_recyclebin_layout;
    public static final int cgallery_details_item = R.layout.cgallery_details_item;
    public static final int cgallery_dialog_rename_layout = R.layout.cgallery_dialog_rename_layout;
    /**
     * The cgallery_fragment_ entries form one block of seven, from detail to timeline.
     */
    public static final int cgallery_fragment_detail = R.layout.cgallery_fragment_detail;
    public static final int cgallery_fragment_gallery_main = R.layout.cgallery_fragment_gallery_main;
    public static final int cgallery_fragment_new_picker_zoom = R.layout.cgallery_fragment_new_picker_zoom;
    public static final int cgallery_fragment_picker_zoom = R.layout.cgallery_fragment_picker_zoom;
    public static final int cgallery_fragment_private = R.layout.cgallery_fragment_private;
    public static final int cgallery_fragment_recycle_bin = R.layout.cgallery_fragment_recycle_bin;
    public static final int cgallery_fragment_sort_media = R.layout.cgallery_fragment_sort_media;
    public static final int cgallery_fragment_timeline = R.layout.cgallery_fragment_timeline;
    public static final int cgallery_horizontal_progressbar = R.layout.cgallery_horizontal_progressbar;
    public static final int cgallery_item_album = R.layout.cgallery_item_album;
    public static final int cgallery_item_album_liststyle = R.layout.cgallery_item_album_liststyle;
    public static final int cgallery_item_black_background_album = R.layout.cgallery_item_black_background_album;
    /**
     * Image and video layouts come in pairs here and below (item_detail, picker_zoom and
     * slide_show). Each pair is two separate resources with their own ids.
     */
    public static final int cgallery_item_detail_image = R.layout.cgallery_item_detail_image;
    public static final int cgallery_item_detail_video = R.layout.cgallery_item_detail_video;
    public static final int cgallery_picker_zoom_image = R.layout.cgallery_picker_zoom_image;
    public static final int cgallery_picker_zoom_video = R.layout.cgallery_picker_zoom_video;
    public static final int cgallery_slide_show_image = R.layout.cgallery_slide_show_image;
    public static final int cgallery_slide_show_setting_layout = R.layout.cgallery_slide_show_setting_layout;
    public static final int cgallery_slide_show_video = R.layout.cgallery_slide_show_video;
}
