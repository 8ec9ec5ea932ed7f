/*
 * Renders an AbstractEditLayer into a bitmap for output. requestLayout lays the layer out over a
 * rect starting at the origin, sized from the layer, the photo parameter or a 1920 default.
 * getFinalBitmap then draws the layer onto a fresh ARGB_8888 bitmap, optionally capped by the area
 * set with setSize, and recycles the bitmap it replaces. setEditorLayer must be called before
 * requestLayout, which uses the layer without a null check.
 */
package app.editor.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;

import app.imageprocess.FinalBitmapTarget;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.photos.imageprocs.PhotoParameter;

public class BitmapRenderer implements FinalBitmapTarget<AbstractEditLayer> {
    public Bitmap bitmap;
    public AbstractEditLayer editorLayer;
    public final PhotoParameter photoParameter;
    public int width;
    public int height;

    public BitmapRenderer(PhotoParameter param) {
        bitmap = null;
        width = 0;
        height = 0;
        photoParameter = param;
    }

    @Override
    public void onChanged() {
        Log.d("FinalEditorShow","onEditorInvalid");
    }

    @Override
    public void onLayout2(RectF sourceBounds, RectF imageBounds, boolean checkOverlap) {
        if (editorLayer != null) {
            // imageBounds serves as both the current and the crop rect, with sourceBounds as the
            // previous rect.
            editorLayer.layout(imageBounds, sourceBounds, imageBounds, checkOverlap);
        }
    }

    public void setEditorLayer(AbstractEditLayer layer) {
        editorLayer = layer;
    }

    public void setSize(int size1, int size2) {
        width = size1;
        height = size2;
    }

    @Override
    public Bitmap getFinalBitmap() {
        if (editorLayer != null) {
            try {
                int width1 = editorLayer.getBoundsWidth();
                int height1 = editorLayer.getBoundsHeight();
                int area;
                // Caps the pixel count at width times height by shrinking only the longer side; an
                // area of 0, as when setSize was never called, means no cap. For bounds 4000x3000
                // and size 2000x2000, 12,000,000 exceeds 4,000,000, so width becomes 4,000,000 /
                // 3000 = 1333 and height stays 3000.
                if (width1 * height1 > (area = width * height) && area != 0) {
                    if (width1 > height1) {
                        width1 = area / height1;
                    } else {
                        height1 = area / width1;
                    }
                }
                Bitmap newBitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                editorLayer.onDraw(canvas);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = newBitmap;
            } catch (OutOfMemoryError error) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            }
        }
        return bitmap;
    }

    @Override
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void requestLayout() {
        RectF set = new RectF();
        int width = 1920;
        int height = 1920;
        // A Single editor type uses the layer's own truncated bounds; otherwise the photo size is
        // used when present, else 1920 by 1920.
        if (editorLayer != null && editorLayer.getEditorType() == IController.TypeOfEditor.Single) {
            width = editorLayer.getBoundsWidth();
            height = editorLayer.getBoundsHeight();
        } else {
            PhotoParameter.PhotoSize currentPhoto = photoParameter.getPhotoSize();
            if (currentPhoto != null) {
                width = currentPhoto.getWidth();
                height = currentPhoto.getHeight();
            }
        }
        set.set(0.0f, 0.0f, width, height);
        editorLayer.layout(set, set, set, false);
    }
}
