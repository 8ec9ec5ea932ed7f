/*
 * Forwards the styleable attribute arrays and indices from the generated R class, which the
 * camera's tab layout and its zoom-and-shot views read when obtaining their XML attributes.
 */
package app.camera;

import fenvaro.app.photo.editor.effect.R;

/**
 * Styleable attributes of the camera's mode tabs and shutter views.
 */
public final class EditorHost {
    private EditorHost() {
    }

    public static final int[] CenteredTabLayout = R.styleable.CenteredTabLayout;
    public static final int[] PhotoZoomAndShotView = R.styleable.PhotoZoomAndShotView;
    /**
     * An index into the TypedArray obtained with the PhotoZoomAndShotView array, not a resource
     * id.
     */
    public static final int PhotoZoomAndShotView_photo_thumb = R.styleable.PhotoZoomAndShotView_photo_thumb;
    public static final int[] VideoZoomAndShotView = R.styleable.VideoZoomAndShotView;
    public static final int VideoZoomAndShotView_video_thumb = R.styleable.VideoZoomAndShotView_video_thumb;
}
