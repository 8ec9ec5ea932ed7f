package app.media.gallery.core;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's drawable resources under the names its classes use.
 */
public final class SelectorIds {
    public static final int cgallery_checkbox_btn = R.drawable.cgallery_checkbox_btn;
}
