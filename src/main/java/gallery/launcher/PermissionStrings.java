/*
 * Holds string ids of every kind, not only permission text: each field holds the id of the R
 * string of the same name, so lookups through it resolve to exactly that entry. Entries are sorted
 * by name, with the cgallery_ ones first and then the others. A resource renamed in the R class
 * needs its line here changed too, or the build fails.
 */
package gallery.launcher;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's string resources under the names its classes use.
 */
public final class PermissionStrings {
    public static final int cgallery_action_favorites = R.string.cgallery_action_favorites;
    public static final int cgallery_action_private = R.string.cgallery_action_private;
    public static final int cgallery_action_recyclebin = R.string.cgallery_action_recyclebin;
    public static final int cgallery_album_deleting = R.string.cgallery_album_deleting;
    public static final int cgallery_album_renaming = R.string.cgallery_album_renaming;
    public static final int cgallery_album_tips_all = R.string.cgallery_album_tips_all;
    public static final int cgallery_album_tips_images = R.string.cgallery_album_tips_images;
    public static final int cgallery_album_tips_videos = R.string.cgallery_album_tips_videos;
    public static final int cgallery_alert_input_null = R.string.cgallery_alert_input_null;
    public static final int cgallery_all = R.string.cgallery_all;
    public static final int cgallery_all_pick_toast_video_failed = R.string.cgallery_all_pick_toast_video_failed;
    public static final int cgallery_cancel = R.string.cgallery_cancel;
    public static final int cgallery_delete = R.string.cgallery_delete;
    public static final int cgallery_details = R.string.cgallery_details;
    /**
     * The only entry here whose name mentions permissions; the other fields are reached through
     * this class in the same way.
     */
    public static final int cgallery_hint_for_permission_grant = R.string.cgallery_hint_for_permission_grant;
    /**
     * The cgallery_if_ entries form one block that ends at cgallery_if_recoverIt. A new entry with
     * that prefix belongs inside the block to keep the order.
     */
    public static final int cgallery_if_decryption = R.string.cgallery_if_decryption;
    public static final int cgallery_if_decryptionIt = R.string.cgallery_if_decryptionIt;
    public static final int cgallery_if_deleteIt = R.string.cgallery_if_deleteIt;
    public static final int cgallery_if_deleteItPermanently = R.string.cgallery_if_deleteItPermanently;
    public static final int cgallery_if_deleteSelectedPermanently = R.string.cgallery_if_deleteSelectedPermanently;
    public static final int cgallery_if_move2Private = R.string.cgallery_if_move2Private;
    public static final int cgallery_if_moveSelected2Private = R.string.cgallery_if_moveSelected2Private;
    public static final int cgallery_if_recover = R.string.cgallery_if_recover;
    public static final int cgallery_if_recoverIt = R.string.cgallery_if_recoverIt;
    public static final int cgallery_move = R.string.cgallery_move;
    public static final int cgallery_ok = R.string.cgallery_ok;
    public static final int cgallery_private_decryption = R.string.cgallery_private_decryption;
    public static final int cgallery_private_inputPinCode = R.string.cgallery_private_inputPinCode;
    public static final int cgallery_recycler_recover = R.string.cgallery_recycler_recover;
    public static final int cgallery_rename = R.string.cgallery_rename;
    public static final int cgallery_share = R.string.cgallery_share;
    /**
     * The nine cgallery_slide_show_ entries sit together in name order, from completion to
     * select_toast.
     */
    public static final int cgallery_slide_show_completion = R.string.cgallery_slide_show_completion;
    public static final int cgallery_slide_show_contain_image = R.string.cgallery_slide_show_contain_image;
    public static final int cgallery_slide_show_contain_video = R.string.cgallery_slide_show_contain_video;
    public static final int cgallery_slide_show_loop = R.string.cgallery_slide_show_loop;
    public static final int cgallery_slide_show_no_photo = R.string.cgallery_slide_show_no_photo;
    public static final int cgallery_slide_show_no_video = R.string.cgallery_slide_show_no_video;
    public static final int cgallery_slide_show_random_order = R.string.cgallery_slide_show_random_order;
    public static final int cgallery_slide_show_reverse_playback = R.string.cgallery_slide_show_reverse_playback;
    public static final int cgallery_slide_show_select_toast = R.string.cgallery_slide_show_select_toast;
    public static final int cgallery_title_home_album = R.string.cgallery_title_home_album;
    public static final int cgallery_title_home_photo = R.string.cgallery_title_home_photo;
    public static final int cgallery_title_photo = R.string.cgallery_title_photo;
    public static final int cgallery_toast_copy_success = R.string.cgallery_toast_copy_success;
    public static final int cgallery_toast_move_same_album = R.string.cgallery_toast_move_same_album;
    public static final int cgallery_toast_move_success = R.string.cgallery_toast_move_success;
    /**
     * The fenvaro_waiting_ entries sort after every cgallery_ one. Their copying, deleting and
     * moving ids therefore sit apart from the cgallery_ toast ids with similar words.
     */
    public static final int fenvaro_waiting_copying = R.string.fenvaro_waiting_copying;
    public static final int fenvaro_waiting_deleting = R.string.fenvaro_waiting_deleting;
    public static final int fenvaro_waiting_moving = R.string.fenvaro_waiting_moving;
    /**
     * These two ids come from resources outside the cgallery_ and fenvaro_ sets, but callers reach
     * them through this class under their own names like the rest.
     */
    public static final int other_project_music_eq_selected_s = R.string.other_project_music_eq_selected_s;
    public static final int other_project_photos_trash_ui_trash_info = R.string.other_project_photos_trash_ui_trash_info;
}
