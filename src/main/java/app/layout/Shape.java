/*
 * Contract for one layout block: bounds and hit testing, scaling, outline path, id, reset, fitting
 * into a frame with an optional matrix, and a listener told when the block changes.
 */
package app.layout;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import app.imageprocess.callback.Callback;

/**
 * A block of a layout.
 */
public interface Shape extends Callback<Void> {

    RectF getBounds();

    boolean contains(float x, float y);

    void setScaleX(float scaleX);

    void setScaleY(float scaleY);

    Path getPath();

    int getId();

    void setRotation(float rotation);

    void reset();

    void transform(float left, float top, float right, float bottom, Matrix matrix);

    void setListener(Listener listener);

    interface Listener<T extends Shape> {
        void onChanged(T shape);
    }
}
