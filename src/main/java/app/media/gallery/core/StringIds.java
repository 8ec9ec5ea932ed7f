package app.media.gallery.core;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's string resources under the names its classes use.
 */
public final class StringIds {
    public static final int cgallery_recycler_day = R.string.cgallery_recycler_day;
    public static final int cgallery_recycler_days = R.string.cgallery_recycler_days;
}
