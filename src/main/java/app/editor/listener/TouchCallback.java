/*
 * Reports TransformableBitmapItem selection, raw touch events and finish.
 */
package app.editor.listener;

import android.view.MotionEvent;

import app.editor.imagetool.TransformableBitmapItem;

public interface TouchCallback {
    void onItemChanged(TransformableBitmapItem transformableBitmapItem, boolean selected);

    void onTouchEvent(MotionEvent motionEvent);

    void onFinish();
}
