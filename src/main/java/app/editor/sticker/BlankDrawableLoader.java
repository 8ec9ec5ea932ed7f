package app.editor.sticker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.imageprocess.ResultTask;

/**
 * Loads an empty (transparent) drawable, which stands where no image is chosen yet.
 */
public class BlankDrawableLoader extends ResultTask<Drawable> {

    @Override
    public Drawable compute() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
