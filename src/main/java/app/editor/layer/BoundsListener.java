/*
 * Callback that receives a rectangle as its left, top, right and bottom edges.
 */
package app.editor.layer;

public interface BoundsListener {

    void onBoundsChanged(float left, float top, float right, float bottom);
}
