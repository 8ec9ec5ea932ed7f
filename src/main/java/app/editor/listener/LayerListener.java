/*
 * Tracks overlay layers being added, removed, selected or all cleared, and sets the layer opacity
 * as a float and its visibility.
 */
package app.editor.listener;

import app.editor.imagetool.OverlayLayer;

public interface LayerListener {
    void onLayerAdded(OverlayLayer overlayLayer);

    void onLayerCleared();

    void onLayerRemoved(OverlayLayer overlayLayer);

    void onLayerSelected(OverlayLayer overlayLayer);

    void setLayerOpacity(float opacity);

    void setLayerVisible(boolean visible);
}
