/*
 * Draws an overlay bitmap on top of the image view's own content, blended by a transfer mode that
 * starts as LIGHTEN, which keeps the lighter of each pair of pixels. setBitmap supplies the
 * bitmap, mode and target size, while setImagePath decodes the bitmap from a file and keeps the
 * size set earlier. onDraw scales the bitmap into the bounds rectangle anchored at the view's
 * top-left corner.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.editor.layer.DrawableRes;

public class DualExposureCoverView extends AppCompatImageView {
    public Bitmap bitmap;
    /**
     * Target rectangle for the overlay. It is empty until setBitmap sizes it, so a bitmap loaded
     * only through setImagePath is drawn into whatever size was set before.
     */
    public RectF bounds;
    public Paint paint;
    public Xfermode xfermode;

    public DualExposureCoverView(Context context) {
        this(context, null);
    }

    public DualExposureCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DualExposureCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bounds = new RectF();
        Xfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
        this.xfermode = porterDuffXfermode;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setXfermode(porterDuffXfermode);
        this.paint.setAntiAlias(true);
        BitmapFactory.decodeResource(context.getResources(), DrawableRes.ic_replace_picture);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null && canvas != null) {
            this.paint.setXfermode(this.xfermode);
            // A null source rectangle draws the whole bitmap scaled to fill bounds: a 400x300
            // bitmap with bounds of 800x600 is drawn at twice its size.
            canvas.drawBitmap(this.bitmap, null, this.bounds, this.paint);
        }
    }

    public void setBitmap(Bitmap bitmap, Xfermode xfermode, int inWidth, int inHeight) {
        // A null bitmap is ignored, and the previous overlay, mode and size stay in place.
        if (bitmap != null) {
            this.bitmap = bitmap;
            this.xfermode = xfermode;
            this.bounds.set(0.0f, 0.0f, (float) inWidth, (float) inHeight);
            // A null xfermode clears the blend mode, so the overlay is drawn normally over the
            // image.
            this.paint.setXfermode(xfermode);
            invalidate();
        }
    }

    public void setImagePath(String imagePath, Xfermode xfermode) {
        if (imagePath != null) {
            // decodeFile returns null for an unreadable file, and onDraw then skips the overlay.
            this.bitmap = BitmapFactory.decodeFile(imagePath);
            this.xfermode = xfermode;
            this.paint.setXfermode(xfermode);
            invalidate();
        }
    }
}
