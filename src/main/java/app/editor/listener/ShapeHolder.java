package app.editor.listener;

import com.fenvaro.lib.photos.editor.geom.ShapeType;

/**
 * The outer border, inner border and fillet sizes are set as separate ints, and the shape has
 * only a getter.
 */
public interface ShapeHolder {
    ShapeType getShape();

    void setInnerBorderSize(int size);

    void setFilletBorderSize(int size);

    void setOuterBorderSize(int size);
}
