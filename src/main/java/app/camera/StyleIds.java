package app.camera;

import fenvaro.app.photo.editor.effect.R;

/**
 * Style resources of the camera settings.
 */
public final class StyleIds {
    private StyleIds() {
    }

    public static final int MyCustomDialog = R.style.MyCustomDialog;
}
