/*
 * Declares a static helper that takes a layer item and a canvas, but its body draws nothing.
 */
package app.editor.imagetool;

import android.graphics.Canvas;

public final class ItemUtils {

    public static void drawItem(LayerItem element, Canvas canvas) {
    }
}
