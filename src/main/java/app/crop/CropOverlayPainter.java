package app.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Paints the crop overlay's thirds grid and the dimmed mask outside the crop area.
 */
public final class CropOverlayPainter {
    private static final int MASK_COLOR = 0x99000000;

    private CropOverlayPainter() {
    }

    /** Two lines across and two down at the thirds of the crop rect, half the frame's width. */
    public static void drawGuides(Canvas canvas, Paint paint, RectF crop, int strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1, strokeWidth / 2));
        for (int i = 1; i < 3; i++) {
            float x = crop.left + crop.width() * i / 3f;
            float y = crop.top + crop.height() * i / 3f;
            canvas.drawLine(x, crop.top, x, crop.bottom, paint);
            canvas.drawLine(crop.left, y, crop.right, y, paint);
        }
    }

    /** Dims the part of bounds outside the crop rect. */
    public static void drawRectMask(Canvas canvas, Paint paint, RectF crop, RectF bounds) {
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(bounds, Path.Direction.CW);
        mask.addRect(crop, Path.Direction.CW);
        fill(canvas, paint, mask);
    }

    /** Dims the part of bounds outside the oval inscribed in the crop rect. */
    public static void drawCircleMask(Canvas canvas, Paint paint, RectF crop, RectF bounds) {
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(bounds, Path.Direction.CW);
        mask.addOval(crop, Path.Direction.CW);
        fill(canvas, paint, mask);
    }

    private static void fill(Canvas canvas, Paint paint, Path mask) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawPath(mask, paint);
    }
}
