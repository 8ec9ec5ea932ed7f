/*
 * Republishes layout resource ids from the app's generated R class as int constants in the
 * editor's own package, so editor code can name layout resources through this class. Each field
 * holds the same value as the R.layout field of the same name. Nothing is computed, and the class
 * has no state or methods.
 */
package app.editor.layer;

import fenvaro.app.photo.editor.effect.R;

/**
 * Layout ids of the editor screens.
 */
public final class LayoutRes {
    /**
     * Each value equals the R.layout field it names. If a layout file is renamed or deleted, that
     * R.layout field disappears and the matching line here stops compiling, so this list has to
     * change along with the resource files.
     */
    public static final int editor_activity_photo_editor = R.layout.editor_activity_photo_editor;
    public static final int activity_editor_settings = R.layout.activity_editor_settings;
    public static final int editor_activity_zoom_image = R.layout.editor_activity_zoom_image;
    public static final int editor_adapter_brush_color_item = R.layout.editor_adapter_brush_color_item;
    public static final int editor_adapter_brush_item = R.layout.editor_adapter_brush_item;
    public static final int editor_adapter_brush_magic_item = R.layout.editor_adapter_brush_magic_item;
    public static final int editor_adapter_category_fx = R.layout.editor_adapter_category_fx;
    public static final int editor_adapter_color_item = R.layout.editor_adapter_color_item;
    public static final int editor_adapter_detail_fx = R.layout.editor_adapter_detail_fx;
    public static final int editor_adapter_dual_exposure = R.layout.editor_adapter_dual_exposure;
    public static final int editor_adapter_font_item = R.layout.editor_adapter_font_item;
    public static final int editor_adapter_free_item = R.layout.editor_adapter_free_item;
    public static final int editor_adapter_operate_item = R.layout.editor_adapter_operate_item;
    public static final int editor_adapter_poster_cover = R.layout.editor_adapter_poster_cover;
    public static final int editor_adapter_setting = R.layout.editor_adapter_setting;
    public static final int editor_adapter_share_item = R.layout.editor_adapter_share_item;
    public static final int editor_adapter_splicing_cover = R.layout.editor_adapter_splicing_cover;
    public static final int editor_adapter_text_background = R.layout.editor_adapter_text_background;
    public static final int editor_background_list_item = R.layout.editor_background_list_item;
    public static final int editor_background_tab_item = R.layout.editor_background_tab_item;
    public static final int editor_category_item = R.layout.editor_category_item;
    public static final int editor_dialog_storage_list_item = R.layout.editor_dialog_storage_list_item;
    public static final int editor_dialog_tip = R.layout.editor_dialog_tip;
    public static final int editor_fragment_background = R.layout.editor_fragment_background;
    public static final int editor_fragment_background_page = R.layout.editor_fragment_background_page;
    public static final int editor_fragment_border_page = R.layout.editor_fragment_border_page;
    public static final int editor_fragment_brush = R.layout.editor_fragment_brush;
    public static final int editor_fragment_category = R.layout.editor_fragment_category;
    public static final int editor_fragment_crop = R.layout.editor_fragment_crop;
    public static final int editor_fragment_curve = R.layout.editor_fragment_curve;
    public static final int editor_fragment_dual_exposure = R.layout.editor_fragment_dual_exposure;
    public static final int editor_fragment_focus = R.layout.editor_fragment_focus;
    public static final int editor_fragment_free_background = R.layout.editor_fragment_free_background;
    public static final int editor_fragment_free_layout_page_item = R.layout.editor_fragment_free_layout_page_item;
    public static final int editor_fragment_free_operating = R.layout.editor_fragment_free_operating;
    public static final int editor_fragment_fx = R.layout.editor_fragment_fx;
    public static final int editor_fragment_layout_page = R.layout.editor_fragment_layout_page;
    public static final int editor_fragment_layout_page_item = R.layout.editor_fragment_layout_page_item;
    public static final int editor_fragment_layout_page_item_loppip = R.layout.editor_fragment_layout_page_item_loppip;
    public static final int editor_fragment_operating = R.layout.editor_fragment_operating;
    public static final int editor_fragment_poster_cover = R.layout.editor_fragment_poster_cover;
    public static final int editor_fragment_ratio = R.layout.editor_fragment_ratio;
    public static final int editor_fragment_save = R.layout.editor_fragment_save;
    public static final int editor_fragment_skin = R.layout.editor_fragment_skin;
    public static final int editor_fragment_skin_white = R.layout.editor_fragment_skin_white;
    public static final int editor_fragment_tunes2 = R.layout.editor_fragment_tunes2;
    public static final int editor_fragment_vignette = R.layout.editor_fragment_vignette;
    public static final int editor_fragment_white_balance = R.layout.editor_fragment_white_balance;
    public static final int editor_layer_history_item = R.layout.editor_layer_history_item;
    public static final int editor_layout_item_path = R.layout.editor_layout_item_path;
    public static final int editor_new_text_tab_color_item = R.layout.editor_new_text_tab_color_item;
    public static final int editor_popup_type_switch = R.layout.editor_popup_type_switch;
    public static final int editor_preference_storage_dialog = R.layout.editor_preference_storage_dialog;
    public static final int editor_ratio_list_item = R.layout.editor_ratio_list_item;
    public static final int editor_text_fragment = R.layout.editor_text_fragment;
    public static final int editor_tune_item = R.layout.editor_tune_item;
    public static final int popup_detail = R.layout.popup_detail;
}
