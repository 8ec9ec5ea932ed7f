/*
 * Reports ImageLayer selection, the layers found at an x, y point, raw touch events and finish.
 */
package app.editor.listener;

import android.view.MotionEvent;

import java.util.List;

import app.editor.imagetool.ImageLayer;

public interface ItemSelectionListener {
    void onFinish();

    void onItemChanged(ImageLayer imageLayer, boolean selected);

    void onItemsChanged(float x, float y, List<ImageLayer> list);

    void onTouchEvent(MotionEvent motionEvent);
}
