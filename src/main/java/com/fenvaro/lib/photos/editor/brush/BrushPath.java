package com.fenvaro.lib.photos.editor.brush;

import android.graphics.Path;

import java.io.Serializable;

/**
 * The path of a brush line; serializable with the line that holds it (the drawn segments are not kept).
 */
public class BrushPath extends Path implements Serializable {
}
