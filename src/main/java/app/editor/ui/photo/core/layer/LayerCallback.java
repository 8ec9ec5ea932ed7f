package app.editor.ui.photo.core.layer;

import app.editor.imagetool.TransformableElement;

/**
 * Told when a brush element has nothing left to save.
 */
public interface LayerCallback {
    void onEmpty(TransformableElement element);
}
