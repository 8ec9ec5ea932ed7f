package app.editor.sticker;

import android.graphics.drawable.Drawable;

import app.imageprocess.ResultTask;

/**
 * Declares no members; all behaviour comes from ResultTask.
 */
public class BlankDrawableLoader extends ResultTask<Drawable> {
}
