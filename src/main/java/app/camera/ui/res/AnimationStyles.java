package app.camera.ui.res;

import fenvaro.app.photo.editor.effect.R;

/**
 * Window animation styles of the camera popups.
 */
public final class AnimationStyles {
    private AnimationStyles() {
    }

    public static final int PopupDropDown = R.style.PopupDropDown;
}
