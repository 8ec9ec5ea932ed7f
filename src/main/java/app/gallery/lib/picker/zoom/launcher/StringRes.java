package app.gallery.lib.picker.zoom.launcher;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's string resources under the names its classes use.
 */
public final class StringRes {
    public static final int other_project_music_eq_selected_s = R.string.other_project_music_eq_selected_s;
}
