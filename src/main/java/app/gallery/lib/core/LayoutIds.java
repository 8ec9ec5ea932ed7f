package app.gallery.lib.core;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's layout resources under the names its classes use.
 */
public final class LayoutIds {
    public static final int cgallery_adapter_pupup_album_black_bg = R.layout.cgallery_adapter_pupup_album_black_bg;
    public static final int cgallery_adapter_pupup_album_white_bg = R.layout.cgallery_adapter_pupup_album_white_bg;
}
