package com.fenvaro.photos.imageprocs.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.JsonWriter;
import android.view.View;

import com.fenvaro.photos.imagefilters.util.Mirror;
import com.fenvaro.photos.imageprocs.AspectRatio;

import java.io.IOException;

import app.imagecache.PresetItem;
import app.imageprocess.ResultCallback;
import imagefilters.effects.ImageFilterLut;

/**
 * The crop screen's image: shows the preview turned by the straighten angle and mirrored, with the
 * crop frame of the chosen ratio, and writes the result as a geometry preset.
 */
public class CropView extends View implements CropAnglePicker.OnAngleChangedListener, ResultCallback<PresetItem> {
    public Bitmap bitmap;
    public final ImageFilterLut.Parameter parameter = new ImageFilterLut.Parameter();
    public AspectRatio aspectRatio;
    /** The crop frame as fractions of the image, left, top, right, bottom. */
    public final RectF crop = new RectF(0, 0, 1, 1);
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    @Override
    public void onResult(PresetItem item) {
        if (item != null) {
            bitmap = item.getBitmap();
            setAspectRatio(aspectRatio);
        }
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onAngleChanged(float angle) {
        parameter.setAngle(angle);
        invalidate();
    }

    /** Flips left to right, keeping any top to bottom flip. */
    public void mirror() {
        Mirror m = parameter.getMirror();
        parameter.setMirror(m == Mirror.NONE ? Mirror.HORIZONTAL : m == Mirror.HORIZONTAL ? Mirror.NONE
                : m == Mirror.VERTICAL ? Mirror.BOTH : Mirror.VERTICAL);
        invalidate();
    }

    /** Sets the largest centred frame of the ratio; null frees the whole image. */
    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
        crop.set(0, 0, 1, 1);
        if (ratio != null && bitmap != null) {
            float imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            if (ratio.ratio() > imageRatio) {
                float h = imageRatio / ratio.ratio();
                crop.set(0, (1 - h) / 2, 1, (1 + h) / 2);
            } else {
                float w = ratio.ratio() / imageRatio;
                crop.set((1 - w) / 2, 0, (1 + w) / 2, 1);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        Matrix matrix = parameter.computeMatrix(src, dst);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        Matrix fit = new Matrix();
        fit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        RectF frame = new RectF(crop.left * src.width(), crop.top * src.height(), crop.right * src.width(), crop.bottom * src.height());
        fit.mapRect(frame);
        canvas.drawRect(frame, framePaint);
    }

    /** {"FILTER": "GEOMETRY", "PARAMETER": {..., "crop": [left, top, right, bottom]}}: the frame is the parameter's crop. */
    public void writeJson(JsonWriter writer) throws IOException {
        parameter.crop.set(crop);
        writer.beginObject();
        writer.name("FILTER");
        writer.value(parameter.getName());
        parameter.writeJson(writer);
        writer.endObject();
    }
}
