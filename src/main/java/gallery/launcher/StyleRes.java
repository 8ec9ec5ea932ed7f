package gallery.launcher;

import fenvaro.app.photo.editor.effect.R;

/**
 * The gallery's style resources under the names its classes use.
 */
public final class StyleRes {
    public static final int cgallery_MaterialComponents_MaterialAlertDialog = R.style.cgallery_MaterialComponents_MaterialAlertDialog;
}
