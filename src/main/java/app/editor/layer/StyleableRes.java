/*
 * Republishes the editor_circle_progress_bar styleable from the generated R class: the attribute
 * array and the two indices into it.
 */
package app.editor.layer;

import fenvaro.app.photo.editor.effect.R;

/**
 * Attribute ids of the editor widgets.
 */
public final class StyleableRes {
    /**
     * By the Android resource convention, this array lists the attribute ids passed to
     * obtainStyledAttributes, and the two ints below are positions in that array for reading each
     * value back from the TypedArray. It is the same array object as in R, so writing into it
     * would change it for every reader.
     */
    public static final int[] editor_circle_progress_bar = R.styleable.editor_circle_progress_bar;
    public static final int editor_circle_progress_bar_editorCircleColor = R.styleable.editor_circle_progress_bar_editorCircleColor;
    public static final int editor_circle_progress_bar_editorCircleWidth = R.styleable.editor_circle_progress_bar_editorCircleWidth;
}
