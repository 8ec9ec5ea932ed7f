/*
 * Shows one bitmap inside a path-shaped cell of a poster layer and keeps its pan, zoom, rotation
 * and mirror state. Shape callbacks and loaded-image results refresh shapeBounds and bitmapBounds.
 * updateMatrix turns those bounds plus the transform fields into imageMatrix, which draw uses to
 * paint the bitmap clipped or masked to the shape. The state bit field chooses how drawBorder
 * outlines the shape and whether pinch scaling may start. writeJson and parseJson store and
 * restore the transform fields, and parseJson sets loadingPreset so the next updateMatrix rescales
 * the stored translation to the new fit.
 */
package app.editor.imagetool;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.geom.ShapeType;
import com.fenvaro.photos.imagefilters.util.Mirror;
import com.fenvaro.photos.imageprocs.PipeType;

import app.crop.CropOverlay;
import app.editor.layer.ColorRes;
import app.editor.layer.EditorDimens;
import app.editor.listener.ShapeHolder;
import app.editor.listener.ShapeTypeUtils;
import app.imagecache.ImageHolder;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ProcessTask;
import app.imageprocess.ResultCallback;
import app.layout.Shape;
import app.poster.element.PathElement;
import app.splicing.layer.PosterLayer2;

import java.io.IOException;

/**
 * 可变形的图元
 */
public final class TransformableBitmapItem implements LayerItem<ImageProcessGroup>, ResultCallback<PresetItem>, Shape.Listener<Shape>, ShapeHolder {

    public PosterLayer2 host;
    public Resources resources;
    public PathElement shape;
    public Bitmap bitmap;
    public Paint bitmapPaint;
    public Paint strokePaint;
    public RectF bitmapBounds;
    public RectF shapeBounds = new RectF();
    public Path outlinePath = new Path();
    public Matrix scaleMatrix = new Matrix();
    public PresetItem image;
    public PresetItem backupImage;
    /**
     * flipX and flipY are plus-or-minus-1 multipliers applied in updateMatrix, and setMirror keeps
     * them in step with mirror.
     */
    public float flipX;
    public float flipY;
    public float scaleX;
    public float scaleY;
    public float translateX;
    public float translateY;
    public float degree;
    /**
     * Set by setFilletBorderSize and parseJson, and written out by writeJson.
     */
    public float fillet;
    public Uri imageUri;

    public Matrix imageMatrix = new Matrix();
    public Mirror mirror;
    /**
     * Holds the bitmap bounds after imageMatrix and is refreshed at the end of every updateMatrix
     * that runs. parseJson restores the saved value so the first fit after loading can compare
     * sizes against it.
     */
    public RectF fitBounds = new RectF();
    public DashPathEffect dashEffect;
    /**
     * Bit field: 0x20 hides the border, 8 gives a solid border and 0x10 a dashed one. onScaleBegin
     * only accepts the exact value 8. The field starts as 32, which is 0x20.
     */
    public int state;
    public boolean loadingPreset = false;
    /**
     * Starts as the unit rectangle. Outside preset loading, setOriginBounds treats that value as
     * not yet laid out and transforms the shape without a reshape matrix.
     */
    public final RectF originBounds = new RectF(CropOverlay.UNIT_RECT);
    public boolean isRegular = true;
    public Xfermode xfermode;
    public ScaleGestureDetector scaleDetector;
    public int borderColor;
    public boolean scaling = false;

    public TransformableBitmapItem(PosterLayer2 host, PathElement shape) {
        this.host = host;
        this.resources = host.getContext().getResources();
        this.shape = shape;
        shape.setListener(this);
        resources.getDimensionPixelSize(EditorDimens.editor_sizeDrawIcon);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        dashEffect = new DashPathEffect(new float[]{5, 15}, 0);

        bitmapPaint = new Paint();
        bitmapPaint.setStrokeWidth(1);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAntiAlias(true);
        this.state = 32;

        translateX = 0;
        translateY = 0;
        degree = 0;
        scaleX = 1;
        scaleY = 1;
        mirror = Mirror.NONE;
        flipX = 1;
        flipY = 1;
        fillet = 0.01f;
        scaleDetector = new ScaleGestureDetector(host.getContext(), this);
        borderColor = resources.getColor(ColorRes.editor_color_bolder);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void drawSelection(Canvas canvas) {
        if (host != null) {
            host.getStatus();
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setOriginBounds(RectF viewBounds, RectF maxBounds, RectF minBounds, boolean isRegular) {
        Matrix reshapeMatrix = null;
        // The ratio of new to old bounds is taken before originBounds is overwritten below. For
        // example, an old width of 100 and a new width of 200 give scaleX 2, so the shape scales
        // along with its cell.
        if (loadingPreset || !CropOverlay.UNIT_RECT.equals(originBounds)) {
            float scaleX = viewBounds.width() / originBounds.width();
            float scaleY = viewBounds.height() / originBounds.height();

            reshapeMatrix = new Matrix();
            reshapeMatrix.postScale(scaleX, scaleY);
        }
        originBounds.set(viewBounds);
        shape.transform(
                viewBounds.left, viewBounds.top,
                viewBounds.right, viewBounds.bottom,
                reshapeMatrix);
        // The bitmap fit depends on the shape's new bounds, so the matrix is rebuilt only after
        // they are read.
        shapeBounds = shape.getBounds();
        if (bitmap != null) {
            updateMatrix(true);
        }
    }

    /**
     * Unlike resetParams, this also rebuilds imageMatrix and asks the host to redraw.
     */
    public void resetTransform() {
        if (imageMatrix != null) {
            scaleX = 1;
            scaleY = 1;
            degree = 0;
            flipX = 1;
            flipY = 1;
            translateX = 0;
            translateY = 0;
            mirror = Mirror.NONE;
            updateMatrix(true);
            notifyChanged();
        }
    }

    public boolean containsPoint(float x, float y) {
        return shape.contains(x, y);
    }


    @Override
    public void setInnerBorderSize(int size) {

    }

    @Override
    public void setFilletBorderSize(int size) {
        // The int size is stored as a float and only a redraw is requested; the image matrix is
        // not rebuilt.
        fillet = size;
        notifyChanged();
    }

    @Override
    public void setOuterBorderSize(int size) {

    }

    @Override
    public void drawBorder(Canvas canvas) {
        int state = this.state;
        // Nothing is drawn unless the host status is 8 and the 0x20 bit is clear. When both 8 and
        // 0x10 are set, bit 8 wins and the border is solid.
        if (host == null || host.getStatus() != 8 || (state & 0x20) == 0x20) {
            return;
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(10);
        strokePaint.setColor(borderColor);
        if ((state & 8) == 8) {
            strokePaint.setPathEffect(null);
        } else if ((state & 0x10) == 0x10) {
            strokePaint.setPathEffect(dashEffect);
        } else {
            strokePaint.setPathEffect(null);
        }
        outlinePath.set(shape.getPath());
        scaleMatrix.reset();
        // Shrinks the outline about its own center so the 10 px stroke sits further inside the
        // cell. For a shape 100 px wide the factor is 95/100, which pulls each side in by 2.5 px.
        scaleMatrix.setScale((shapeBounds.width() - 5) / shapeBounds.width(),
                (shapeBounds.height() - 5) / shapeBounds.height(),
                shapeBounds.centerX(), shapeBounds.centerY());
        outlinePath.transform(scaleMatrix);
        canvas.drawPath(outlinePath, strokePaint);
    }

    @Override
    public RectF getBounds2() {
        return shapeBounds;
    }

    /**
     * Sets the same defaults as resetTransform but leaves imageMatrix and fitBounds unchanged and
     * does not notify the host.
     */
    public void resetParams() {
        scaleX = 1;
        scaleY = 1;
        degree = 0;
        flipX = 1;
        flipY = 1;
        translateX = 0;
        translateY = 0;
        mirror = Mirror.NONE;
    }

    public void setDegree(float degree) {
        dirty = true;
        this.degree = degree;
        // Java % keeps the sign, so 370 becomes 10 and -30 stays -30. The matrix is not rebuilt
        // here.
        this.degree = this.degree % 360;
    }

    public void scaleBy(float x, float y) {
        scaleTo(x, y);
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE");
        // imageUri must be set before writing, because its toString is called unconditionally.
        writer.value(imageUri.toString());
        PresetList presets = host.getController().loadImage(imageUri);
        if (presets != null) {
            presets.writeJson(writer);
        }
        // These keys match the ones parseJson reads back, so renaming a key on one side only
        // breaks the round trip.
        writer.name("Params");
        writer.beginObject();
        writer.name("TranslateX");
        writer.value(translateX);
        writer.name("TranslateY");
        writer.value(translateY);
        writer.name("ScaleX");
        writer.value(scaleX);
        writer.name("ScaleY");
        writer.value(scaleY);
        writer.name("FlipX");
        writer.value(flipX);
        writer.name("FlipY");
        writer.value(flipY);
        writer.name("Fillet");
        writer.value(fillet);
        writer.name("Degree");
        writer.value(degree);
        writer.name("isRegular");
        writer.value(isRegular);

        // Stored as left, top, right, bottom. parseJson applies these arrays only when they hold
        // exactly four values.
        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(originBounds.left);
        writer.value(originBounds.top);
        writer.value(originBounds.right);
        writer.value(originBounds.bottom);
        writer.endArray();

        writer.name("FitBounds");
        writer.beginArray();
        writer.value(fitBounds.left);
        writer.value(fitBounds.top);
        writer.value(fitBounds.right);
        writer.value(fitBounds.bottom);
        writer.endArray();

        writer.endObject();
        writer.endObject();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        notifyChanged();
    }

    public void setBorderSwap(boolean swap) {
        if (swap) {
            borderColor = resources.getColor(ColorRes.editor_color_bolder_swap);
        } else {
            borderColor = resources.getColor(ColorRes.editor_color_bolder);
        }
        notifyChanged();
    }

    @Override
    public void onChanged(Shape shape) {
        // Reads the bounds from the field rather than the argument, then refits the bitmap to
        // them.
        shapeBounds = this.shape.getBounds();
        if (bitmap != null) {
            updateMatrix(true);
        }
    }

    public void onLayoutChanged(boolean isRegular, float x, float y, float width, float height, Matrix matrix, boolean postal) {

    }

    @Override
    public ShapeType getShape() {
        return ShapeTypeUtils.getShapeType(this);
    }

    @Override
    public void onResult(PresetItem image) {
        // The previous image is recycled unless it is the kept original, so backupImage stays
        // usable for loadFromSource.
        if (this.image != null && this.image != backupImage) {
            this.image.recycle();
        }
        // The first result becomes the original, and later results never replace it.
        if (backupImage == null) {
            backupImage = image;
        }
        this.image = image;
        // A null result clears bitmap but leaves bitmapBounds and imageMatrix from the previous
        // image.
        bitmap = image == null ? null : image.getBitmap();
        if (bitmap != null) {
            bitmapBounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            updateMatrix(true);
        }
        notifyChanged();
    }

    @Override
    public void onFinished() {
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setMirror(Mirror mirror) {
        this.mirror = mirror;
        switch (mirror) {
            case NONE:
                flipX = 1;
                flipY = 1;
                break;
            case VERTICAL:
                flipX = 1;
                flipY = -1;
                break;
            case HORIZONTAL:
                flipX = -1;
                flipY = 1;
                break;
            case BOTH:
                flipX = -1;
                flipY = -1;
                break;
        }
        // Rebuilds the matrix so the flip takes effect, but does not notify the host.
        updateMatrix(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Any translation, scale or rotation uses a hard clip to the shape path. The identity case
        // instead masks the bitmap through an offscreen layer, which keeps anti-aliased path
        // edges.
        boolean hasTranslate = (translateX != 0) || (translateY != 0);
        boolean hasScale = (scaleX != 1) || (scaleY != 1);
        if (hasTranslate || hasScale || degree != 0) {
            int layerCount = canvas.save();
            canvas.clipPath(shape.getPath());
            if (bitmap != null) {
                canvas.translate(translateX, translateY);
                // Rotation is about the shape's center and is applied after the canvas
                // translation.
                canvas.rotate(degree, shapeBounds.centerX(), shapeBounds.centerY());
                canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
            }
            canvas.restoreToCount(layerCount);
            return;
        }
        if (bitmap != null) {
            // The shape path is filled into a layer bounded by shapeBounds. SRC_IN then keeps
            // bitmap pixels only where that fill was drawn.
            int layerCount = canvas.saveLayer(shapeBounds, null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(translateX, translateY);
            canvas.rotate(degree, shapeBounds.centerX(), shapeBounds.centerY());
            canvas.drawPath(shape.getPath(), bitmapPaint);
            bitmapPaint.setXfermode(xfermode);
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
            // The Xfermode is cleared so the next path fill with this paint draws normally.
            bitmapPaint.setXfermode(null);
            canvas.restoreToCount(layerCount);
        }
    }

    /**
     * Holds the last pinch factor seen. Starting at 1 makes the first factor of a gesture count
     * from no change.
     */
    public float lastTouchX = 1;
    public float lastTouchY = 1;
    public final Matrix touchStartMatrix = new Matrix();

    public void scaleTo(float x, float y) {
        if (imageMatrix == null) imageMatrix = new Matrix();
        if (bitmapBounds == null) return;
        // Pinch factors are turned into increments: with lastTouchX at 1, a factor of 1.1 adds 0.1
        // to scaleX.
        float deltaX = x - lastTouchX;
        float deltaY = y - lastTouchY;

        scaleX += deltaX;
        scaleY += deltaY;

        // imageMatrix is scaled here about the fitted bitmap center. updateMatrix below then
        // rebuilds it from scaleX and scaleY, so those fields decide what is drawn.
        imageMatrix.set(touchStartMatrix);
        imageMatrix.mapRect(fitBounds, bitmapBounds);

        imageMatrix.postScale(x, y, fitBounds.centerX(), fitBounds.centerY());

        imageMatrix.mapRect(fitBounds, bitmapBounds);
        lastTouchX = x;
        lastTouchY = y;
        dirty = true;
        // Only scaleX is checked. When it is out of range, both axes are set to the limit; for
        // example, scaleX 0.4 gives 0.5 for both.
        if (scaleX < 0.5f) {
            scaleX = scaleY = 0.5f;
        }
        if (scaleX > 3.0f) {
            scaleX = scaleY = 3.0f;
        }

        //update matrix
        updateMatrix(true);
    }

    public void resetTouchPoint(MotionEvent event) {
        // Resets the baseline so the next gesture's factors are measured against 1 again.
        lastTouchX = 1;
        lastTouchY = 1;
    }

    public void setShape(PathElement shape) {
        // A shape with the same id is ignored, which keeps the current listener and bounds.
        if (this.shape != null && this.shape.getId() == shape.getId()) return;
        this.shape = shape;
        this.shape.setListener(this);
        // Fitting into originBounds waits until the host is ready; before then, only the shape and
        // its listener change.
        if (host != null && host.isReady()) {
            this.shape.transform(this.originBounds.left, this.originBounds.top,
                    this.originBounds.right, this.originBounds.bottom, null);
            shapeBounds.set(this.shape.getBounds());

            if (bitmap != null) {
                updateMatrix(true);
            }
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final void updateMatrix(boolean resetTitles) {
        // Needs both a loaded bitmap and shape bounds. Until both exist it does nothing, and the
        // old matrix stays.
        if (bitmapBounds == null || shapeBounds == null) {
            return;
        }
        final float bitmapWidth = bitmapBounds.width(), bitmapHeight = bitmapBounds.height();
        final float shapeWidth = shapeBounds.width(), shapeHeight = shapeBounds.height();

        final float widthRatio = shapeWidth / bitmapWidth;
        final float heightRatio = shapeHeight / bitmapHeight;

        float scale;

        float offset_x = 0;
        float offset_y = 0;

        // This is a cover fit: a relatively wider bitmap is scaled to the shape height and
        // centered horizontally. For example, a 200x100 bitmap in a 100x100 shape gives scale 1
        // and offset_x (100 - 200) * 0.5 = -50, so the bitmap overhangs 50 px on each side.
        if (bitmapWidth * shapeHeight > shapeWidth * bitmapHeight) {
            scale = heightRatio;
            offset_x = (shapeWidth - bitmapWidth * scale) * 0.5F;
        } else {
            scale = widthRatio;
            offset_y = (shapeHeight - bitmapHeight * scale) * 0.5F;
        }

        float w = shapeBounds.width() / 2;
        float h = shapeBounds.height() / 2;

        // Center minus half the size is the shape's left and top edge, so the offsets move from
        // shape-local to view coordinates.
        offset_x += shapeBounds.centerX() - w;
        offset_y += shapeBounds.centerY() - h;

        //初始化imageMatrix
        imageMatrix.reset();
        imageMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels before translating.
        imageMatrix.postTranslate(Math.round(offset_x), Math.round(offset_y));
        RectF mapRecF = new RectF();
        // mapRecF is the fitted rectangle before user scale, and its center stays the pivot for
        // both scale steps below.
        imageMatrix.mapRect(mapRecF, this.bitmapBounds);
        //缩放
        if (loadingPreset) {
            //读取模板后只处理平移
            if (Math.abs(translateX) > 0 || Math.abs(translateY) > 0) {
                float curMapViewBoundsWidth = mapRecF.width();
                float curMapViewBoundsHeight = mapRecF.height();
                // The saved translation is rescaled by how much the fitted bitmap has changed
                // since fitBounds was saved, times the stored zoom. For example, a fit now 300
                // wide against a saved 150, with scaleX 1, doubles translateX.
                float scaleViewBoundsWidth = curMapViewBoundsWidth / this.fitBounds.width();
                float scaleMapViewBoundsHeight = curMapViewBoundsHeight / this.fitBounds.height();
                translateX = translateX * scaleViewBoundsWidth * this.scaleX;
                translateY = translateY * scaleMapViewBoundsHeight * this.scaleY;
            }
        } else {
            //在设置缩放之前，无论如何，都把imagematrix恢复到合适的显示区域
            float centerMapX = mapRecF.centerX();
            float centerMapY = mapRecF.centerY();
            imageMatrix.postScale(this.scaleX, this.scaleY, centerMapX, centerMapY);
        }
        float centerMapViewRectFX = mapRecF.centerX();
        float centerMapViewRectFY = mapRecF.centerY();
        // Only the first call after parseJson applies zoom and flip together and clears the flag.
        // Later calls apply zoom in the branch above and only the flip here.
        if (loadingPreset) {
            loadingPreset = false;
            imageMatrix.postScale(this.scaleX * flipX, this.scaleY * flipY, centerMapViewRectFX, centerMapViewRectFY);
        } else {
            imageMatrix.postScale(1 * flipX, 1 * flipY, centerMapViewRectFX, centerMapViewRectFY);
        }
        // fitBounds ends as the drawn bitmap rectangle, which scaleTo and writeJson use.
        imageMatrix.mapRect(fitBounds, bitmapBounds);
    }

    public void loadFromSource() {
        // Switches to the original image and copies the current transform into the saved fields
        // before resetting it; restoreSaved reverses this.
        ImageHolder image = backupImage;
        if (image != null) {
            bitmap = image.getBitmap();
            if (bitmap != null) {
                bitmapBounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
                savedDegree = degree;
                savedTranslateX = translateX;
                savedTranslateY = translateY;

                savedFlipX = flipX;
                savedFlipY = flipY;
                savedScaleX = scaleX;
                savedScaleY = scaleY;
                savedMirror = mirror;
                resetTransform();
            }
            notifyChanged();
        }
    }

    public boolean swapImage(TransformableBitmapItem other) {
        Uri temp = other.getImageUri();
        // Each image field is cleared before onResult runs, so the image being handed over is not
        // recycled as the previous one.
        PresetItem tempImg = other.image;
        other.image = null;

        other.setImageUri(imageUri);
        other.onResult(image);
        this.image = null;

        this.setImageUri(temp);
        onResult(tempImg);
        return true;
    }

    public void translate(float dx, float dy) {
        dirty = true;
        // Only the fields change here. draw applies the translation to the canvas, so no matrix
        // rebuild is needed.
        translateX += dx;
        translateY += dy;
    }

    public float zoomIn() {
        // Steps up by 0.05 and caps at 3; for example, 2.98 becomes 3. The update runs only while
        // both axes are at least 0.5.
        scaleX += 0.05f;
        scaleY += 0.05f;
        if (scaleX >= 0.5f && scaleY >= 0.5f) {
            if (scaleX >= 3f) {
                scaleX = 3f;
            }
            if (scaleY >= 3f) {
                scaleY = 3f;
            }
            updateMatrix(true);
            notifyChanged();
        }
        return scaleX;
    }

    public ImageProcessGroup parseJson(JSONObject data, PipeType pipeType) {
        // Set first so the next updateMatrix rescales the stored translation and applies the
        // stored zoom and flip once.
        loadingPreset = true;
        Uri uri = Uri.parse(data.getString("IMAGE"));
        ImageProcessGroup result = new ImageProcessGroup(pipeType, uri);
        JSONArray pre = data.getJSONArray("PRESETS");
        int preSize = pre == null ? 0 : pre.size();
        for (int i = 0; i < preSize; i++) {
            JSONObject preset = pre.getJSONObject(i);
            int processType = preset.getIntValue("ProcessType");

            // Each preset becomes a paused task that reports its result to this item; the caller
            // runs the tasks through the returned group.
            ProcessTask step = new ProcessTask(pipeType, processType);
            step.setCallback(this);
            step.setPaused(true);
            step.setUri(uri);
            step.fromJson(preset, pipeType);
            result.addTask(step);
        }
        JSONObject params = data.getJSONObject("Params");
        if (params != null) {
            translateX = params.getFloatValue("TranslateX");
            translateY = params.getFloatValue("TranslateY");
            scaleX = params.getFloatValue("ScaleX");
            scaleY = params.getFloatValue("ScaleY");
            flipX = params.getFloatValue("FlipX");
            flipY = params.getFloatValue("FlipY");
            degree = params.getFloatValue("Degree");
            fillet = params.getFloatValue("Fillet");
            isRegular = params.getBoolean("isRegular");
            JSONArray originBoundsJson = params.getJSONArray("OriginMapViewBounds");
            if (originBoundsJson != null && originBoundsJson.size() == 4) {
                float left = originBoundsJson.getFloatValue(0);
                float top = originBoundsJson.getFloatValue(1);
                float right = originBoundsJson.getFloatValue(2);
                float bottom = originBoundsJson.getFloatValue(3);
                originBounds.set(left, top, right, bottom);
            }

            JSONArray fitBoundsJson = params.getJSONArray("FitBounds");
            if (fitBoundsJson != null && fitBoundsJson.size() == 4) {
                float left = fitBoundsJson.getFloatValue(0);
                float top = fitBoundsJson.getFloatValue(1);
                float right = fitBoundsJson.getFloatValue(2);
                float bottom = fitBoundsJson.getFloatValue(3);
                fitBounds.set(left, top, right, bottom);
            }
        }
        result.setCallback(this);
        return result;
    }

    public float zoomOut() {
        scaleX -= 0.05f;
        scaleY -= 0.05f;
        // The counterpart of zoomIn: steps down by 0.05 and floors at 0.5, updating only while
        // both axes are at most 3.
        if (scaleX <= 3f && scaleY <= 3f) {
            if (scaleX <= 0.5f) {
                scaleX = 0.5f;
            }
            if (scaleY <= 0.5f) {
                scaleY = 0.5f;
            }
            updateMatrix(true);
            notifyChanged();
        }
        return scaleX;
    }

    public float getDegree() {
        return this.degree;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Mirror getMirror() {
        return mirror;
    }

    public PresetItem getImage() {
        return image;
    }

    public float savedDegree;
    public float savedTranslateX;
    public float savedTranslateY;
    public float savedFlipX;
    public float savedFlipY;
    public float savedScaleX;
    public float savedScaleY;
    public Mirror savedMirror;
    public boolean dirty = false;

    /**
     * Reapplies the values stored by loadFromSource to the current image. If called before any
     * loadFromSource, the saved fields still hold 0 and null.
     */
    public void restoreSaved() {
        ImageHolder image = this.image;
        if (image != null) {
            bitmap = image.getBitmap();
            if (bitmap != null) {
                bitmapBounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
                degree = savedDegree;
                translateX = savedTranslateX;
                translateY = savedTranslateY;
                flipX = savedFlipX;
                flipY = savedFlipY;
                scaleX = savedScaleX;
                scaleY = savedScaleY;
                mirror = savedMirror;
                updateMatrix(true);
            }
            notifyChanged();
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public void notifyChanged() {
        if (host != null) {
            host.notifyChanged();
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        scaleBy(scale, scale);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Pinch scaling starts only when state is exactly 8; otherwise the detector drops the
        // gesture.
        if (state == 8) {
            scaling = true;
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. While a pinch is active, the event is consumed
        // without further handling.
        scaleDetector.onTouchEvent(event);
        boolean handled = true;
        if (scaling) return true;
        // Snapshot that scaleTo uses as the starting matrix for its next step.
        touchStartMatrix.set(imageMatrix);
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                boolean contained = containsPoint(x, y);
                // In state 8 the down event is always claimed; in other states, only a touch
                // inside the shape is.
                if (state != 8) {
                    handled = contained;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                event.getX(1);
                event.getY(1);
                handled = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A single-pointer move keeps handled true, while moves with more pointers return
                // false.
                if (event.getPointerCount() == 1) {
                    break;
                }
                handled = false;
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }
}
