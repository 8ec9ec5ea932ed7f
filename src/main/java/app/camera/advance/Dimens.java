package app.camera.advance;

import fenvaro.app.photo.editor.effect.R;

/**
 * Dimension resources of the camera library.
 */
public final class Dimens {
    private Dimens() {
    }

    public static final int cam_compat_swipe_threshold = R.dimen.cam_compat_swipe_threshold;
}
