package app.editor.layer;

import fenvaro.app.photo.editor.effect.R;

/**
 * Style ids of the editor dialogs.
 */
public final class StyleRes {
    public static final int EditorDialogTheme = R.style.EditorDialogTheme;
    public static final int EditorThemeDialog = R.style.EditorThemeDialog;
}
