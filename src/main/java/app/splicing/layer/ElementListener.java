/*
 * Callbacks for an item's selection, touch and preview changes, plus general update and remove
 * signals.
 */
package app.splicing.layer;

import android.view.MotionEvent;

import app.editor.imagetool.LayerItem;

public interface ElementListener {
    void onSelectionChanged(boolean selected, LayerItem item);

    void onTouch(MotionEvent event, LayerItem item, boolean pointer);

    void onPreviewChanged(boolean preview, LayerItem item);

    void onUpdate();

    void remove();

}
