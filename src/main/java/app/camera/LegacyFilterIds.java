/*
 * Holds the colour resource ids the camera controls use for filter labels, progress rings and
 * text. Each is copied from the same-named R.color entry and resolved to a colour through a
 * Context.
 */
package app.camera;

import fenvaro.app.photo.editor.effect.R;

/**
 * Colour resources of the camera controls.
 */
public final class LegacyFilterIds {
    /**
     * Private; the class only carries static ids.
     */
    private LegacyFilterIds() {
    }

    public static final int legacy_filter_art = R.color.legacy_filter_art;
    public static final int legacy_filter_funny = R.color.legacy_filter_funny;
    public static final int legacy_filter_vignette = R.color.legacy_filter_vignette;
    public static final int point_color0 = R.color.point_color0;
    public static final int point_color1 = R.color.point_color1;
    public static final int point_color2 = R.color.point_color2;
    public static final int pref_text_color = R.color.pref_text_color;
    public static final int uiCameraShotProgressColor = R.color.uiCameraShotProgressColor;
    public static final int uiCameraTimeLapseProgressColor = R.color.uiCameraTimeLapseProgressColor;
}
