/*
 * Draws a bitmap inside a movable box once an asynchronous load delivers it through onResult. The
 * box starts as the bounds given to the constructor. onResult reshapes the box around its centre
 * to match the bitmap's aspect ratio and calls refresh. From then on, drawContent scales the whole
 * bitmap into the box.
 */
package sticker.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import app.editor.imagetool.TransformableElement;
import app.imagecache.PresetItem;
import app.imageprocess.ResultCallback;
import app.splicing.layer.BaseLayer2;

public abstract class BitmapSticker extends TransformableElement implements ResultCallback<PresetItem> {
    public Bitmap bitmap;
    public Rect srcRect;
    public RectF bounds;
    /**
     * With 0 as the clear mask and anti-alias plus bitmap filtering as the set mask, nothing is
     * cleared and both flags are turned on while this filter is installed.
     */
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint paint;

    public BitmapSticker(RectF bounds, BaseLayer2 host) {
        super(host);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.bounds = bounds;
        updateHandles();
    }

    @Override
    public void onResult(PresetItem item) {
        bitmap = item.getBitmap();
        // The item and its bitmap must be non-null, or this line throws.
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Fit the bitmap into the current bounds width, keeping its aspect ratio and centre
        float base = srcRect.width() > srcRect.height() ? srcRect.width() : srcRect.height();
        // The longer side is mapped to the bounds width; for example, a 400 by 200 bitmap in a
        // 100-wide box centred at 50,50 gives a ratio of 0.25, so bounds become 0 to 100 across
        // and 25 to 75 down.
        float ratio = bounds.width() / base;
        float w = srcRect.width() * ratio;
        float h = srcRect.height() * ratio;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        bounds.left = cx - w / 2;
        bounds.right = cx + w / 2;
        bounds.top = cy - h / 2;
        bounds.bottom = cy + h / 2;
        refresh();
    }

    @Override
    public void onFinished() {

    }

    @Override
    public RectF getBounds2() {
        return bounds;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (bitmap != null) {
            // The filter stays set on the canvas after this call returns.
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(bitmap, srcRect, bounds, paint);
        }
    }

    public void setImageUri(Uri uri) {
    }
}
