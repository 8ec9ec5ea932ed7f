package app.editor.listener;

import com.fenvaro.lib.photos.editor.geom.ShapeType;

/**
 * Alpha, colour and stroke are set as separate ints, and the shape has only a getter.
 */
public interface ShapeHolder {
    ShapeType getShape();

    void setShapeAlpha(int alpha);

    void setShapeColor(int color);

    void setShapeStroke(int stroke);
}
