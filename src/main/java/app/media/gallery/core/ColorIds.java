package app.media.gallery.core;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's color resources under the names its classes use.
 */
public final class ColorIds {
    public static final int cgallery_half_transparent = R.color.cgallery_half_transparent;
}
