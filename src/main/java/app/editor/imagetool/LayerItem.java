/*
 * Contract for a layer item that draws itself, its selection and its border, reports bounds and an
 * integer state, and also receives callbacks and scale gestures.
 */
package app.editor.imagetool;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

import app.imageprocess.callback.Callback;

public interface LayerItem<Request> extends Callback<Request>, ScaleGestureDetector.OnScaleGestureListener {
    void drawSelection(Canvas canvas);

    void drawBorder(Canvas canvas);

    RectF getBounds2();

    void draw(Canvas canvas);

    int getState();

    void setState(int state);
}
