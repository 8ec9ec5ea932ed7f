/*
 * Collects the layout resource ids used by the camera screens, their dialogs and their list items.
 * Each constant is copied from the same-named entry of the generated R.layout class. Code inflates
 * these ids with a LayoutInflater or sets them as content views; the class has no state or logic
 * of its own.
 */
package app.camera;

import fenvaro.app.photo.editor.effect.R;

/**
 * Layout resources of the camera screens and the dialogs they open.
 */
public final class CameraLayoutIds {
    /**
     * Private: only the static ids are meant to be used.
     */
    private CameraLayoutIds() {
    }

    /**
     * These values are layout ids to inflate, not views, so inflating the same id twice gives two
     * separate view trees.
     */
    public static final int dialog_normal_layo = R.layout.dialog_normal_layo;
    public static final int effect_fragment = R.layout.effect_fragment;
    public static final int select_dialog_folder = R.layout.select_dialog_folder;
    public static final int item_folder_list = R.layout.item_folder_list;
    public static final int activity_black = R.layout.activity_black;
    public static final int activity_camera = R.layout.activity_camera;
    public static final int activity_camera_setting = R.layout.activity_camera_setting;
    public static final int fragment_camera = R.layout.fragment_camera;
    public static final int fragment_camera_video_preview = R.layout.fragment_camera_video_preview;
    public static final int item_mycategory = R.layout.item_mycategory;
    public static final int layout_centered_tab_view = R.layout.layout_centered_tab_view;
    public static final int layout_photo_bottom = R.layout.layout_photo_bottom;
    public static final int layout_popup_icon_list = R.layout.layout_popup_icon_list;
    public static final int layout_popup_icon_list_item = R.layout.layout_popup_icon_list_item;
    public static final int layout_popup_title_icon_list_item = R.layout.layout_popup_title_icon_list_item;
    public static final int layout_pro_control_view = R.layout.layout_pro_control_view;
    public static final int layout_toolbar_gift_item = R.layout.layout_toolbar_gift_item;
    public static final int layout_video_bottom = R.layout.layout_video_bottom;
    public static final int preference_recommend = R.layout.preference_recommend;
    public static final int top_setting_icon_view = R.layout.top_setting_icon_view;
}
