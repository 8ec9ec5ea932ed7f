/*
 * Draws the background of a free layout, either as a solid color rectangle or as a loaded image
 * scaled to cover the layer. Images load through FreeLayoutDrawableLoader tasks whose callback is
 * this layer; onResult stores the drawable and its bounds, then calls notifyChanged. writeJson
 * records color, source and size under PARAMS, and parseJson reads them back and returns at most
 * one loader. Every boolean touch and gesture callback returns false.
 */
package app.splicing.layer;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import g.b.a.f.i.DragEvent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.PipeType;

import app.editor.layer.AbstractEditLayer;
import editor.freelayout.FreeLayoutDrawableLoader;
import app.imageprocess.ListTask;
import app.imageprocess.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FreeBackgroundLayer extends BaseLayer<ListTask, List<FreeLayoutDrawableLoader>> implements ResultCallback<Drawable> {

    /**
     * Only stored and returned here; setFilePath puts it back to 1.
     */
    public int fitMode = 1;
    /**
     * -1 is the int color with all ARGB bits set, opaque white, until setColor or parseJson
     * changes it.
     */
    public int color = -1;
    public String uri;
    /**
     * While true, draw fills the layer with color and ignores any drawable.
     */
    public boolean showColor = true;
    public boolean customImage = false;
    /**
     * Set by onResult; the GIF branch of draw stretches the first frame into it.
     */
    public RectF bounds;
    public float scale = 1.0F;
    public int mode = -1;
    public String filePath;
    public Drawable drawable;
    public Paint paint;
    public Matrix matrix;
    public int layerType = 0;

    public FreeBackgroundLayer(Context context, AbstractEditLayer layerView) {
        super(context, layerView);
        paint = new Paint();
        paint.setStrokeWidth(2);
        matrix = new Matrix();
        new Matrix();
    }

    public String getLayerName() {
        return "FREE_BACKGROUND";
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public void onFinished() {

    }

    @Override
    public ListTask getSource() {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Set first so both rectangle branches fill with the current color.
        paint.setColor(color);
        if (showColor) {
            canvas.drawRect(0, 0, (float) getBoundsWidth(), (float) getBoundsHeight(), paint);
        } else {
            // A BitmapDrawable is drawn through the cover matrix, a GIF draws only its first frame
            // into bounds, and any other drawable, or none, falls back to the color rectangle.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                updateMatrix(bitmap);
                canvas.drawBitmap(bitmap, matrix, paint);
            } else {
                if (drawable instanceof GifDrawable) {
                    Bitmap bitmap = ((GifDrawable) drawable).getFirstFrame();
                    // A GIF without a first frame draws nothing, not even the color.
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, bounds, paint);
                    }
                } else {
                    canvas.drawRect(0, 0, (float) getBoundsWidth(), (float) getBoundsHeight(), paint);
                }
            }
        }
    }

    public void setShowColor(boolean show) {
        mode = 0;
        showColor = show;
    }

    public boolean isShowColor() {
        return showColor;
    }

    /**
     * Picking a color clears customImage, so parseJson of the saved output loads the URI rather
     * than the path.
     */
    public void setColor(int color) {
        customImage = false;
        this.color = color;
        notifyChanged();
    }

    /**
     * The returned loader is not started here; its drawable arrives in onResult.
     */
    public FreeLayoutDrawableLoader createLayerFromUri(Uri uri) {
        FreeLayoutDrawableLoader task = new FreeLayoutDrawableLoader(getLayerContext(), uri);
        task.setCallback(this);
        return task;
    }

    /**
     * parseJson uses this form for both saved URIs and saved paths.
     */
    public FreeLayoutDrawableLoader createLayerFromPath(String path) {
        FreeLayoutDrawableLoader task = new FreeLayoutDrawableLoader(getLayerContext(), path);
        task.setCallback(this);
        return task;
    }

    @Override
    public void onResult(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // Bitmap bounds are the intrinsic size, e.g. 0, 0, 1200, 800 for a 1200 by 800
                // image.
                bounds = new RectF(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
            } else {
                if (drawable instanceof GifDrawable) {
                    Bitmap bitmap = ((GifDrawable) drawable).getFirstFrame();
                    if (bitmap != null) {
                        // For a GIF the bounds are the layer size, so draw stretches the first
                        // frame over the whole layer.
                        bounds = new RectF(0, 0, getBoundsWidth(), getBoundsHeight());
                    }
                } else {
                    bounds = new RectF(this.drawable.copyBounds());
                }
            }
        }
        notifyChanged();
    }

    // Scales the bitmap to cover the layer and centers it.
    public final void updateMatrix(Bitmap bitmap) {
        if (matrix != null) {
            float sx, sy, dx = 0, dy = 0;
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            float vw = getBoundsWidth(), vh = getBoundsHeight();
            // Compares aspect ratios without dividing: a relatively wider image is fitted to the
            // layer height and its overflow split left and right. Example: a 2000x1000 bitmap in a
            // 1000x1000 layer gives 2000000 > 1000000, so scale 1.0 and dx = (1000 - 2000) * 0.5 =
            // -500.
            if ((bw * vh) > (vw * bh)) {
                sx = sy = vh / bh;
                dx = (vw - bw * sx) * 0.5f;
            } else {
                sx = sy = vw / bw;
                dy = (vh - bh * sy) * 0.5f;
            }
            dx += vw / 2 - vw / 2;
            dy += vh / 2 - vh / 2;
            matrix.reset();
            matrix.setScale(sx, sy);
            // Offsets are rounded to whole pixels, e.g. -249.5 becomes -249.
            matrix.postTranslate(Math.round(dx), Math.round(dy));
            RectF rectF = new RectF();
            if (bounds != null) {
                matrix.mapRect(rectF, bounds);
            }
        }
    }

    /**
     * URI and PATH are written only when set, and the other params always; WIDTH and HEIGHT are
     * written but parseJson does not read them.
     */
    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerName());
        writer.name("PARAMS");
        writer.beginObject();
        if (uri != null) {
            writer.name("URI");
            writer.value(uri);
        }
        if (filePath != null) {
            writer.name("PATH");
            writer.value(filePath.toString());
        }
        writer.name("COLOR");
        writer.value(color);
        writer.name("SHOW_COLOR");
        writer.value(showColor);
        writer.name("CUSTOM_IMAGE");
        writer.value(customImage);
        writer.name("SCALE");
        writer.value(scale);
        writer.name("WIDTH");
        writer.value(getBoundsWidth());
        writer.name("HEIGHT");
        writer.value(getBoundsHeight());
        writer.endObject();
        writer.endObject();
    }

    @Override
    public List<FreeLayoutDrawableLoader> parseJson(JSONObject json, PipeType pipeType) {
        // Without PARAMS the result is null rather than an empty list.
        JSONObject jsonObject = json.getJSONObject("PARAMS");
        if (jsonObject != null) {
            showColor = jsonObject.getBoolean("SHOW_COLOR");
            filePath = jsonObject.getString("PATH");
            // getIntValue and getFloatValue give 0 for a missing key, so a saved layer without
            // COLOR restores a transparent color.
            color = jsonObject.getIntValue("COLOR");
            customImage = jsonObject.getBoolean("CUSTOM_IMAGE");
            scale = jsonObject.getFloatValue("SCALE");
            uri = jsonObject.getString("URI");
            String path;
            // The saved custom-image flag picks the source, PATH when true and URI when false, and
            // a null choice yields an empty list.
            if (customImage) {
                path = filePath;
            } else {
                path = uri;
            }
            List<FreeLayoutDrawableLoader> imageLoaderList = new ArrayList<>();
            if (path != null) {
                FreeLayoutDrawableLoader loader = createLayerFromPath(path);
                imageLoaderList.add(loader);
            }
            return imageLoaderList;
        }
        return null;
    }

    public int getFitMode() {
        return fitMode;
    }

    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    public boolean isCustomImage() {
        return customImage;
    }

    public void setCustomImage(boolean customImage) {
        this.customImage = customImage;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getType() {
        return layerType;
    }

    /**
     * Also resets mode to -1 and fitMode to 1, but leaves customImage as it is.
     */
    public void setFilePath(String filePath) {
        mode = -1;
        fitMode = 1;
        this.filePath = filePath;
    }

    @Override
    public int getZ() {
        return 1;
    }

    @Override
    public boolean onHandleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onUp(MotionEvent event) {

    }

    @Override
    public boolean onRotate(DragEvent event) {
        return false;
    }

    @Override
    public void setState(int state) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }
}
