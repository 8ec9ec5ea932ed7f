/*
 * Holds one static method that takes a ShapeHolder and returns a ShapeType.
 */
package app.editor.listener;

import com.fenvaro.lib.photos.editor.geom.ShapeType;

public final class ShapeTypeUtils {
    public static ShapeType getShapeType(ShapeHolder shapeHolder) {
        return null;
    }
}
