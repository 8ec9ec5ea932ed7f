package app.gallery.lib.core;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's id resources under the names its classes use.
 */
public final class ViewIds {
    public static final int cgallery_popup_album_item_count = R.id.cgallery_popup_album_item_count;
    public static final int cgallery_popup_album_item_thumbnail = R.id.cgallery_popup_album_item_thumbnail;
    public static final int cgallery_popup_album_item_title = R.id.cgallery_popup_album_item_title;
}
