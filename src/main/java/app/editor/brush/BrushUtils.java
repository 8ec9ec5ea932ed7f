/*
 * Brush drawing helpers: stamping ovals along a line segment, measuring text bounds, and copying a
 * point with an alpha derived from its width.
 */
package app.editor.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fenvaro.lib.photos.editor.model.BrushPoint;

public class BrushUtils {
    /**
     * The step count is the distance divided by 2, 3 or 4 depending on paint stroke width, plus
     * one. A 30 px segment at stroke width 10 gives 11 ovals, each w1/2 wide and w1 tall, and the
     * last lands one step short of (x2, y2). A zero-length segment still draws one oval.
     */
    public static void drawStrokeLine(Canvas canvas, double x1, double y1, double w1, double x2, double y2, double w2, Paint basePaint) {
        double hypot = Math.hypot(x1 - x2, y1 - y2);
        if (basePaint.getStrokeWidth() < 6.0f) {
            hypot /= 2.0d;
        } else if (basePaint.getStrokeWidth() > 60.0f) {
            hypot /= 4.0d;
        } else {
            hypot /= 3.0d;
        }
        int steps = (int) hypot + 1;
        double stepX = (x2 - x1) / steps;
        double stepY = (y2 - y1) / steps;
        double stepWidth = (w2 - w1) / steps;
        for (int step = 0; step < steps; step++) {
            RectF rectF = new RectF();
            double quarterWidth = w1 / 4.0d;
            double halfWidth = w1 / 2.0d;
            rectF.set((float) (x1 - quarterWidth), (float) (y1 - halfWidth), (float) (x1 + quarterWidth), (float) (y1 + halfWidth));
            canvas.drawOval(rectF, basePaint);
            x1 += stepX;
            y1 += stepY;
            w1 += stepWidth;
        }
    }

    /**
     * Uses the tight glyph bounds of the whole string, so the height depends on which characters
     * it contains.
     */
    public static int textHeight(String str, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    public static int textWidth(String str, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.width();
    }

    public static BrushPoint copyWithAlpha(BrushPoint brushPoint, double scale) {
        BrushPoint copy = new BrushPoint();
        copy.x = brushPoint.x;
        copy.y = brushPoint.y;
        copy.width = brushPoint.width;
        // Alpha is width × 255 / scale / 2, clamped to 10..255; width 1 at scale 2 gives 63.
        int width = (int) (((brushPoint.width * 255.0f) / scale) / 2.0d);
        if (width < 10) {
            width = 10;
        } else if (width > 255) {
            width = 255;
        }
        copy.alpha = width;
        return copy;
    }
}
