package com.fenvaro.lib.photos.editor.geom;

/**
 * How a layout cell is outlined: four corner points, or an SVG path.
 */
public enum ShapeType {
    QUADRANGLE, PATH
}
