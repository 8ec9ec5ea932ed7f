/*
 * No-op and false-returning bodies that Layer implementations can delegate to for drawing, rotate
 * start and end, and scale begin and end.
 */
package app.imageprocess;

import android.graphics.Canvas;
import android.view.ScaleGestureDetector;

import g.b.a.f.i.DragEvent;

/**
 * 图层视图默认方法实现
 */
public final class LayerDefaults {

    public static void drawDefault(Layer layer, Canvas canvas) {

    }

    /**
     * Returning false declines the start of the gesture.
     */
    public static boolean onRotateStart(Layer layer, DragEvent d) {
        return false;
    }

    public static void onRotateEnd(Layer layer, DragEvent d) {

    }

    public static boolean onScaleDefault(Layer layer, ScaleGestureDetector detector) {
        return false;
    }

    public static void onScaleEndDefault(Layer layer, ScaleGestureDetector detector) {

    }

}
