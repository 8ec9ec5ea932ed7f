/*
 * Receives brush orientation changes: horizontal and vertical flip flags and an int rotation.
 */
package app.editor.brush;

public interface BrushStateListener {
    void setFlipHorizontal(boolean flip);

    void setFlipVertical(boolean flip);

    void setRotation(int rotation);
}
