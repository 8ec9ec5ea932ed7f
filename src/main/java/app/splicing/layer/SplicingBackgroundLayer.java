/*
 * Renders the background behind a spliced image layout and saves and restores its settings as
 * JSON. draw picks one fill in a fixed order: a white rectangle when templates are used, then a
 * solid colour, then a tiled asset bitmap, then the loaded image scaled to cover the layer, and
 * last a plain colour rectangle. parseJson restores the fields and returns at most one
 * SplicingImageLoadTask with this layer registered as its callback, and onResult stores the
 * Drawable it receives, sizes imageBounds and calls notifyChanged. Every touch and gesture handler
 * returns false or does nothing, so the layer never reacts to input. computeBounds keeps
 * contentBounds in step with the bounds the base class computes.
 */
package app.splicing.layer;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.PipeType;

import g.b.a.f.i.DragEvent;
import app.editor.layer.AbstractEditLayer;
import app.poster.splicing.SplicingImageLoadTask;
import app.editor.layer.ImageUtils;
import app.imageprocess.ListTask;
import app.imageprocess.ResultCallback;
import app.crop.CropOverlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SplicingBackgroundLayer extends BaseLayer<ListTask, List<SplicingImageLoadTask>> implements ResultCallback<Drawable> {

    /**
     * Last Drawable passed to onResult, or null before then; draw uses it only when templates,
     * showColor and backgroundBitmap all do not apply.
     */
    public Drawable image;

    public AssetManager assetManager;

    public Context context;

    public float bottomHeight;

    /**
     * Sized by onResult from the kind of drawable received; draw stretches a GIF's first frame
     * into it.
     */
    public RectF imageBounds;

    /**
     * Reset and rebuilt by updateCenterCropMatrix on each draw of a BitmapDrawable, so it always
     * fits the current bitmap and layer size.
     */
    public Matrix matrix;

    public String uri;
    public String path;
    public Bitmap backgroundBitmap;
    public String backgroundPath;
    public Paint paint = null;
    /**
     * -1 is opaque white as an ARGB int; parseJson replaces it with 0, fully transparent, when
     * COLOR is absent.
     */
    public int color = -1;
    public int layerType = 0;

    public boolean showColor = true;

    /**
     * Chooses whether parseJson loads from path (true) or uri (false); setColor and
     * setColorFromString set it back to false.
     */
    public boolean customImage = false;

    /**
     * Set only by parseJson and never cleared in this class; while true, computeBounds leaves
     * paddingTop out of contentBounds.
     */
    public boolean loadedFromJson = false;

    public float scale = 1.0f;
    /**
     * Final and updated in place by computeBounds; the RectF copy constructor keeps
     * CropOverlay.UNIT_RECT itself untouched.
     */
    public final RectF contentBounds = new RectF(CropOverlay.UNIT_RECT);

    public boolean useTemplates = false;

    public int imageSize = 3;

    public float paddingTop = 0.0f;

    /**
     * backgroundPath starts empty, so backgroundBitmap stays null until setBackgroundPath gets a
     * non-empty path; assetManager is kept for that load.
     */
    public SplicingBackgroundLayer(Context context, AbstractEditLayer abstractEditLayer) {
        super(context, abstractEditLayer);
        this.backgroundPath = "";
        this.context = context;
        this.paint = new Paint();
        this.paint.setStrokeWidth(2.0f);
        new Matrix();
        this.matrix = new Matrix();
        this.assetManager = context.getAssets();
    }

    // Scales the bitmap to fill the layer and centres the overflowing side.
    public final void updateCenterCropMatrix(Bitmap bitmap) {
        if (this.matrix != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float layerWidth = getBoundsWidth();
            float layerHeight = getBoundsHeight();
            float dx = 0.0f;
            float ratio;
            float dy;
            // Compares aspect ratios by cross-multiplying, which avoids dividing: true when the
            // bitmap is relatively wider than the layer.
            if (width * layerHeight > layerWidth * height) {
                // A 400x200 bitmap in a 300x300 layer gives ratio 1.5, scaled width 600, and dx =
                // (300 - 600) * 0.5 = -150, trimming 150 pixels from each side.
                ratio = layerHeight / height;
                dx = (layerWidth - width * ratio) * 0.5f;
                dy = 0.0f;
            } else {
                // A 200x400 bitmap in a 300x300 layer gives ratio 1.5, scaled height 600 and dy =
                // -150, cropping top and bottom equally.
                ratio = layerWidth / width;
                dy = (layerHeight - height * ratio) * 0.5f;
            }
            this.matrix.reset();
            this.matrix.setScale(ratio, ratio);
            // The offset is rounded to whole pixels, while the scale stays fractional.
            this.matrix.postTranslate(Math.round(dx), Math.round(dy));
            RectF mappedBounds = new RectF();
            if (this.imageBounds != null) {
                this.matrix.mapRect(mappedBounds, this.imageBounds);
            }
        }
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public int getType() {
        return this.layerType;
    }

    public String getLayerName() {
        return "SPLICING_BACKGROUND";
    }

    @Override
    public ListTask getSource() {
        return null;
    }

    @Override
    public int getZ() {
        return 1;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void setState(int state) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onRotate(DragEvent dragEvent) {
        return false;
    }

    @Override
    public boolean onHandleTouch(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onUp(MotionEvent motionEvent) {
    }

    @Override
    public List<SplicingImageLoadTask> parseJson(JSONObject jSONObject, PipeType type) {
        String string;
        JSONObject jSONObject2;
        // With fastjson, absent keys read as false, 0 or 0.0 and absent strings as null, so a
        // missing SCALE yields 0 rather than the 1.0 default.
        if (jSONObject == null || (jSONObject2 = jSONObject.getJSONObject("PARAMS")) == null) {
            return null;
        }
        this.loadedFromJson = true;
        this.showColor = jSONObject2.getBooleanValue("SHOW_COLOR");
        this.path = jSONObject2.getString("PATH");
        this.color = jSONObject2.getIntValue("COLOR");
        this.customImage = jSONObject2.getBooleanValue("CUSTOM_IMAGE");
        this.scale = jSONObject2.getFloatValue("SCALE");
        this.uri = jSONObject2.getString("URI");
        this.useTemplates = jSONObject2.getBooleanValue("IsUseTemplates");
        this.imageSize = jSONObject2.getIntValue("ImageSize");
        this.bottomHeight = jSONObject2.getFloatValue("BottomHeight");
        this.backgroundPath = jSONObject2.getString("BackgroundPath");
        // Goes through the setter so the asset bitmap is reloaded at once and notifyChanged runs.
        setBackgroundPath(this.backgroundPath);
        if (this.customImage) {
            string = this.path;
        } else {
            string = this.uri;
        }
        this.paddingTop = jSONObject2.getFloatValue("PaddingTop");
        ArrayList arrayList = new ArrayList();
        // A null chosen source gives an empty list, while a missing PARAMS object gives null.
        if (string != null) {
            arrayList.add(createItem(string));
        }
        return arrayList;
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // Output is an object holding the LAYER name and a nested PARAMS object, the shape
        // parseJson expects.
        jsonWriter.name("LAYER").value(getLayerName());
        jsonWriter.name("PARAMS");
        jsonWriter.beginObject();
        // URI and PATH are written only when set, matching the null check in parseJson.
        if (this.uri != null) {
            jsonWriter.name("URI").value(this.uri);
        }
        if (this.path != null) {
            jsonWriter.name("PATH").value(this.path.toString());
        }
        jsonWriter.name("COLOR").value(this.color);
        jsonWriter.name("SHOW_COLOR").value(this.showColor);
        jsonWriter.name("CUSTOM_IMAGE").value(this.customImage);
        jsonWriter.name("SCALE").value(this.scale);
        // WIDTH and HEIGHT are written but parseJson does not read them back.
        jsonWriter.name("WIDTH").value(getBoundsWidth());
        jsonWriter.name("HEIGHT").value(getBoundsHeight());
        jsonWriter.name("IsUseTemplates").value(this.useTemplates);
        jsonWriter.name("ImageSize").value(this.imageSize);
        jsonWriter.name("PaddingTop").value(this.paddingTop);
        jsonWriter.name("BackgroundPath").value(this.backgroundPath);
        jsonWriter.name("BottomHeight").value(this.bottomHeight);
        jsonWriter.endObject();
        jsonWriter.endObject();
    }

    @Override
    public void draw(Canvas canvas) {
        // Template mode ignores color, bottomHeight and every image source.
        if (this.useTemplates) {
            this.paint.setColor(Color.WHITE);
            canvas.drawRect(0.0f, 0.0f, getBoundsWidth(), getBoundsHeight(), this.paint);
            return;
        }
        this.paint.setColor(this.color);
        if (this.showColor) {
            // The fill reaches past the layer by bottomHeight: bounds height 1000 with
            // bottomHeight 200 fills to 1200.
            canvas.drawRect(0.0f, 0.0f, getBoundsWidth(), this.bottomHeight + getBoundsHeight(), this.paint);
        } else if (this.backgroundBitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.context.getResources(), this.backgroundBitmap);
            Shader.TileMode tileMode = Shader.TileMode.REPEAT;
            bitmapDrawable.setTileModeXY(tileMode, tileMode);
            bitmapDrawable.setDither(true);
            // Height 1000, paddingTop 40 and bottomHeight 200 give a tiled area 1160 high; the int
            // cast truncates any fraction.
            bitmapDrawable.setBounds(0, 0, getBoundsWidth(), (int) ((getBoundsHeight() - this.paddingTop) + this.bottomHeight));
            bitmapDrawable.draw(canvas);
        } else {
            Drawable drawable = this.image;
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The matrix is recomputed on every draw, so a change in layer size takes effect
                // without a new image.
                updateCenterCropMatrix(bitmap);
                canvas.drawBitmap(bitmap, this.matrix, this.paint);
            } else if (drawable instanceof GifDrawable) {
                Bitmap firstFrame = ((GifDrawable) drawable).getFirstFrame();
                if (firstFrame != null) {
                    // The bitmap is stretched into imageBounds, which onResult sizes to the layer
                    // for this drawable type.
                    canvas.drawBitmap(firstFrame, null, this.imageBounds, this.paint);
                }
            } else {
                // Reached while image is null, before any result or after a null result, and for
                // drawable types other than bitmap or GIF.
                canvas.drawRect(0.0f, 0.0f, getBoundsWidth(), getBoundsHeight(), this.paint);
            }
        }
    }

    public SplicingImageLoadTask createItem(String str) {
        // Registering this layer as the task's callback routes the loaded Drawable into onResult.
        SplicingImageLoadTask splicingImageLoadTask = new SplicingImageLoadTask(getContext(), str);
        splicingImageLoadTask.setCallback(this);
        return splicingImageLoadTask;
    }

    /**
     * showColor is left as it is, so the new colour appears only when showColor is true or draw
     * falls back to a plain rectangle.
     */
    public void setColor(int color) {
        this.customImage = false;
        this.color = color;
        notifyChanged();
    }

    public void setColorFromString(String color) {
        this.customImage = false;
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for strings it cannot read.
        this.color = Color.parseColor(color);
        notifyChanged();
    }

    /**
     * Unlike setColor and setBackgroundPath, this setter and setUseTemplates, setPaddingTop,
     * setShowColor and setImageSize do not call notifyChanged.
     */
    public void setBottomHeight(float bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
        // A null or empty path clears any backgroundBitmap that was already loaded.
        if (!TextUtils.isEmpty(this.backgroundPath)) {
            this.backgroundBitmap = ImageUtils.loadBitmap(this.assetManager, this.backgroundPath);
        } else {
            this.backgroundBitmap = null;
        }
        notifyChanged();
    }

    public void setUseTemplates(boolean useTemplates) {
        this.useTemplates = useTemplates;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setShowColor(boolean showColor) {
        this.showColor = showColor;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    @Override
    public void onResult(Drawable drawable) {
        // The drawable is stored even when null, which sends draw to its plain colour rectangle.
        this.image = drawable;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // Intrinsic size is used for bitmaps, so imageBounds describes the unscaled image.
                this.imageBounds = new RectF(0.0f, 0.0f, this.image.getIntrinsicWidth(), this.image.getIntrinsicHeight());
            } else if (!(drawable instanceof GifDrawable)) {
                // Other non-GIF drawables keep whatever bounds they already carry.
                this.imageBounds = new RectF(this.image.copyBounds());
            } else if (((GifDrawable) drawable).getFirstFrame() != null) {
                this.imageBounds = new RectF(0.0f, 0.0f, getBoundsWidth(), getBoundsHeight());
            }
        }
        // Runs for every result, null included, so listeners always see the new state.
        notifyChanged();
    }

    @Override
    public boolean computeBounds(RectF result, RectF content, RectF tempRect, boolean onScale) {
        super.computeBounds(result, content, tempRect, onScale);
        // Layers restored from JSON leave the top padding out of their bounds.
        if (this.loadedFromJson) {
            // With result bottom 1000 and paddingTop 40, contentBounds ends at 960.
            this.contentBounds.set(result.left, result.top, result.right, result.bottom - this.paddingTop);
        } else {
            this.contentBounds.set(result);
        }
        return false;
    }
}
