/*
 * Re-exports the focus indicator's styleable attribute array and its evThumb index from the app's
 * R class.
 */
package app.camera.ui.res;

import fenvaro.app.photo.editor.effect.R;

/**
 * Styleable attributes of the focus indicator.
 */
public final class StyleableIds {
    private StyleableIds() {
    }

    public static final int[] FocusView = R.styleable.FocusView;
    public static final int FocusView_evThumb = R.styleable.FocusView_evThumb;
}
