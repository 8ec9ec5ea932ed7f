/*
 * Holds one picture placed in a cell of a splicing layout, and computes where it is drawn, how it
 * is clipped and how it is saved. An image comes in through onResult or setImageSource, which read
 * the bitmap, set sourceBounds and call updateMatrix. updateMatrix rebuilds imageMatrix from
 * sourceBounds, clipBounds and the host's offsets, then applies the user's scale and flip; draw
 * adds translateX/translateY and degree on the canvas. Layout changes arrive through updateBounds,
 * setLayer and onChanged, which refresh clipBounds from the SplicingPath and rebuild the matrix.
 * parseFromJson sets fromJson before any image arrives, so setImageSource and updateMatrix keep
 * the stored sizes; the first complete updateMatrix clears the flag.
 */
package app.editor.imagetool;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.os.Build;
import android.text.TextUtils;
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
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ProcessTask;
import app.imageprocess.ResultCallback;
import app.layout.Shape;
import app.poster.splicing.PosterLayer;
import app.poster.splicing.SplicingPath;
import app.splicing.layer.SplicingLayer;
import app.editor.layer.ImageUtils;

import java.io.IOException;

/**
 * Item that contains an image.
 */
public final class ImageLayer implements LayerItem<ImageProcessGroup>, ResultCallback<PresetItem>, Shape.Listener<Shape>, ShapeHolder {
    /**
     * Maps bitmap pixels (sourceBounds) to view coordinates. updateMatrix resets it and builds it
     * again on each call, so any change made to it elsewhere lasts only until the next rebuild.
     */
    public final Matrix imageMatrix;
    public Paint borderPaint;
    public Paint fillPaint;
    public Path clipPath;
    public DashPathEffect dashEffect;
    /**
     * Set by translateBy, applyScale and setRotation; read through isDirty and overwritten by
     * setDirty.
     */
    public boolean dirty;
    /**
     * Holds the mirrorMode stashed by restoreSource, so that reloadImage can put it back.
     */
    public Mirror mirror;
    public ScaleGestureDetector scaleDetector;
    /**
     * True from an accepted onScaleBegin until onScaleEnd; while it is set, onTouchEvent returns
     * true right after feeding the detector.
     */
    public boolean scaling;
    /**
     * Position of this picture in the host layout; it is passed to host.computeHeight or
     * host.computeOffsetAt and to the size listener.
     */
    public int index;
    public float paddingTop;
    /**
     * Chooses the placement mode. When true, the image covers the SplicingPath shape and is
     * clipped to it. When false, the image spans the width of viewBounds at a vertical distance
     * given by the host.
     */
    public boolean useTemplates;
    /**
     * Starts as CropOverlay.UNIT_RECT. While it still equals that rect and no JSON is being
     * loaded, updateBounds passes no scale matrix to layer.transform.
     */
    public final RectF viewBounds;
    public Resources resources;
    public float fillet;
    public boolean isRegular;
    /**
     * Bit flags read by drawBorder (0x20, 0x08, 0x10). onScaleBegin compares the whole value with
     * 8.
     */
    public int state;
    public Bitmap bitmap;
    public Uri imageUri;
    /**
     * Set from the bitmap only in non-template mode and outside a JSON load; otherwise the value
     * read by parseFromJson is kept.
     */
    public float bitmapWidth; // 原图宽度
    public float bitmapHeight; // 原图高度
    /**
     * The image's on-screen rect, that is sourceBounds mapped through the final imageMatrix.
     * During a JSON load it holds the stored rect, which updateMatrix uses to rescale the saved
     * translation.
     */
    public RectF fitBounds;
    public Paint strokePaint;
    public float viewBoundsWidth;
    /**
     * Area the image is clipped and hit-tested in. In template mode it comes from
     * layer.getBounds(); in the other mode updateMatrix overwrites it with the image rect.
     */
    public RectF clipBounds;
    public PresetItem imageSource;
    /**
     * The first result delivered to onResult. onResult never recycles it, and restoreSource shows
     * it again.
     */
    public PresetItem originalSource;
    public float degree;
    public int borderColor;
    /**
     * Offsets applied with canvas.translate in draw, not in imageMatrix, so changing them needs
     * only a redraw.
     */
    public float translateX;
    public float translateY;
    /**
     * restoreSource fills these from the live transform, and reloadImage copies them back; until
     * restoreSource runs they keep the constructor's zeros.
     */
    public float savedDegree;
    public float savedTranslateX;
    public float savedTranslateY;
    public float savedFlipX;
    public float savedFlipY;
    public float savedScaleX;
    public float savedScaleY;
    public float flipX;
    public float flipY;
    /**
     * Scratch matrix that drawBorder uses to shrink the outline path.
     */
    public Matrix pathMatrix;
    /**
     * Current mirror; setMirror turns it into the signs of flipX and flipY.
     */
    public Mirror mirrorMode;

    /**
     * Copy of imageMatrix taken on each touch event handled outside a scale gesture; applyScale
     * starts from this copy.
     */
    public final Matrix savedMatrix;
    /**
     * (0, 0, width, height) of the current bitmap. It is null until a bitmap arrives, and
     * updateMatrix does nothing while it is null.
     */
    public RectF sourceBounds;
    /**
     * Accumulated user zoom, held within 0.5 to 3 by applyScale, zoomIn and zoomOut.
     */
    public float scaleX;
    public float scaleY;

    /**
     * Multiplies the accumulated zoom by a gesture factor, clamps it and rebuilds the matrix.
     */
    public void applyScale(float scaleX, float scaleY) {
        // The detector reports a factor relative to the previous event, so scaleX is multiplied by
        // it. With scaleX 1 and a factor of 1.1, scaleX becomes 1.1. lastScale keeps the last
        // factor, and resetScaleState puts it back to 1 between gestures.
        this.scaleX *= scaleX;
        this.scaleY *= scaleY;
        // Starts from savedMatrix, the matrix copied before the gesture began, rather than from
        // the live imageMatrix.
        imageMatrix.set(savedMatrix);
        imageMatrix.mapRect(fitBounds, sourceBounds);

        imageMatrix.postScale(scaleX, scaleY, fitBounds.centerX(), fitBounds.centerY());
        imageMatrix.mapRect(fitBounds, sourceBounds);
        lastScaleX = scaleX;
        lastScaleY = scaleY;
        this.dirty = true;

        // The clamp tests only scaleX and sets both axes, so at a bound scaleY follows scaleX. For
        // example, 0.52 × 0.9 = 0.468 becomes 0.5, and 2.9 × 1.1 = 3.19 becomes 3.
        if (this.scaleX < 0.5f) {
            this.scaleY = 0.5f;
            this.scaleX = 0.5f;
        }

        if (this.scaleX > 3) {
            this.scaleY = 3f;
            this.scaleX = 3f;
        }
        // The final imageMatrix comes from this rebuild, which applies the clamped scaleX and
        // scaleY around the image center.
        updateMatrix(true);
    }

    /**
     * Rebuilds imageMatrix in three steps: base placement for the mode, then user scale and flip,
     * then fitBounds. It runs only when sourceBounds and clipBounds are both set; otherwise every
     * field stays as it was.
     */
    public void updateMatrix(boolean updateBounds) {
        if (sourceBounds != null && clipBounds != null) {
            float bitmapWidth = sourceBounds.width();
            float bitmapHeight = sourceBounds.height();
            float clipWidth = clipBounds.width();
            float clipHeight = clipBounds.height();

            float sx;
            float sy;
            float dy;
            float dx;
            // Compares aspect ratios by cross-multiplying, with no division. For a 400×200 bitmap
            // in a 100×100 clip, 40000 > 20000, so sx = 100 / 200 = 0.5. The scaled width is 200,
            // so dx = 0.5 × (100 − 200) = −50: the image fills the clip and overflows 50 on each
            // side.
            if (bitmapWidth * clipHeight > clipWidth * bitmapHeight) {
                // image is wider than the destination rect
                sx = clipHeight / bitmapHeight;
                sy = sx;
                dx = 0.5f * (clipWidth - (bitmapWidth * sx));
                dy = 0f;
            } else {
                // image is taller than the destination rect
                sx = clipWidth / bitmapWidth;
                sy = sx;
                dx = 0f;
                dy = 0.5f * (clipHeight - (bitmapHeight * sy));
            }

            // dx and dy so far are measured from the top-left of a box the size of the clip.
            // Adding centerX − width/2, which equals clipBounds.left, moves them into the clip;
            // with left = 20, dx becomes −30.
            float rcdx = clipWidth / 2;
            float rcdy = clipHeight / 2;

            dx += clipBounds.centerX() - rcdx;
            dy += clipBounds.centerY() - rcdy;

            imageMatrix.reset();
            // Template mode uses the cover scale, with the translation rounded to whole pixels.
            if (useTemplates) {
                imageMatrix.setScale(sx, sx);
                imageMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else {
                // 图片到容器的距离
                float distance;
                // The host gives the vertical distance: computeOffsetAt during a JSON load,
                // computeHeight otherwise. The scale makes the bitmap width equal the view width;
                // a 2160-wide bitmap in a 1080-wide view gets 0.5.
                if (fromJson) {
                    distance = host.computeOffsetAt(viewBounds.width(), index, false);
                } else {
                    distance = host.computeHeight(index, false);
                }
                float scale = viewBounds.width() / sourceBounds.width();
                imageMatrix.setScale(scale, scale);
                imageMatrix.postTranslate(0, Math.round(distance));
            }
            // imageRect is the placed image before user scale and flip.
            RectF imageRect = new RectF();
            imageMatrix.mapRect(imageRect, sourceBounds);

            // The local previewScale hides the field. It is view width over layoutWidth, so with
            // 540 / 1080 = 0.5, a getTextFont value of 20 moves the left edge to 10. getTextLong
            // pulls the right edge in by the same ratio.
            if (!useTemplates && editParams != null && editParams.isShowTop() && layoutWidth != 0) {
                float previewScale = viewBounds.width() / layoutWidth;
                imageRect.set(editParams.getTextFont() * previewScale,
                        imageRect.top,
                        imageRect.right - editParams.getTextLong() * previewScale,
                        imageRect.bottom);

            }
            // In non-template mode the clip follows the picture itself, so containsPoint and draw
            // work on the image rect.
            if (!useTemplates) {
                clipBounds.set(imageRect);
            }

            // Stored translations were measured against the stored fitBounds, so they are rescaled
            // to the new rect. With imageRect width 540, stored width 1080, translateX 100 and
            // scaleX 1, the result is 50.
            if (fromJson) {
                // 已经偏移了位置，所以现在还原位置需要校正位移距离 imageRect.width
                if (Math.abs(translateX) > 0 || Math.abs(translateY) > 0) {
                    float offsetX = imageRect.width() / fitBounds.width();
                    float offsetY = imageRect.height() / fitBounds.height();
                    translateX = (translateX * offsetX) * scaleX;
                    translateY = (translateY * offsetY) * scaleY;
                }
            } else {
                // User zoom is applied around the center of the placed image.
                dx = imageRect.centerX();
                dy = imageRect.centerY();

                imageMatrix.postScale(this.scaleX, this.scaleY, dx, dy);
            }


            float centerX = imageRect.centerX();
            float centerY = imageRect.centerY();
            // During a JSON load, zoom and flip go into one postScale. Clearing fromJson here,
            // after its earlier checks in this call, sends later rebuilds down the normal path.
            if (fromJson) {
                // 处理从Json传递过来的镜像
                fromJson = false;
                imageMatrix.postScale(this.scaleX * flipX, this.scaleY * flipY, centerX, centerY);
            } else {
                // 正常操作
                float scaleCenterX = 1f;
                float scaleCenterY = 1f;
                float finalScaleX = flipX * scaleCenterX;
                float finalScaleY = flipY * scaleCenterY;
                imageMatrix.postScale(finalScaleX, finalScaleY, centerX, centerY);
            }
            // fitBounds now holds the final on-screen rect that writeJson saves.
            imageMatrix.mapRect(fitBounds, sourceBounds);
        }

    }

    /**
     * Supplies the context, status, vertical offsets, controller and redraws; the second
     * constructor also makes it the size listener.
     */
    public SplicingLayer host;

    public SplicingPath layer;
    public int borderWidth;
    public int borderRadius;
    public boolean strokeEnabled;
    public float lastScaleX;
    public float lastScaleY;
    /**
     * View width over bitmap width, set in setImageSource and saved in JSON.
     */
    public float previewScale;
    /**
     * SRC_IN keeps bitmap pixels only where draw has just painted the shape in the same layer.
     */
    public Xfermode xfermode;

    public float topHeight;

    /**
     * Bitmap height times previewScale; a 1440-high bitmap at 0.5 gives 720.
     */
    public float scaledImageHeight;

    public ImageSizeListener listener = null;
    /**
     * Reference width for the editParams inset in updateMatrix; when it is 0 the inset is skipped.
     */
    public float layoutWidth;
    public PosterLayer editParams;

    /**
     * Sets an identity user transform: scale 1, flip 1, no translation or rotation. The saved
     * scale and flip stay 0 until restoreSource.
     */
    public ImageLayer() {
        this.imageMatrix = new Matrix();
        this.viewBounds = new RectF(CropOverlay.UNIT_RECT);
        this.fitBounds = new RectF();
        this.clipBounds = new RectF();
        this.clipPath = new Path();
        this.pathMatrix = new Matrix();
        // 镜像参数
        this.viewBoundsWidth = 0;
        this.translateX = 0;
        this.translateY = 0;
        this.degree = 0;
        this.scaleX = 1;
        this.scaleY = 1;
        this.mirrorMode = Mirror.NONE;
        this.flipX = 1;
        this.flipY = 1;

        this.fillet = 0.01f;
        this.isRegular = true;

        // 当前图层操作的参数
        this.savedDegree = 0;
        this.savedTranslateX = 0;
        this.savedTranslateY = 0;
        this.savedFlipX = 0;
        this.savedFlipY = 0;
        this.savedScaleX = 0;
        this.savedScaleY = 0;

        this.dirty = false;
        this.savedMatrix = new Matrix();

        this.previewScale = 1;
        this.lastScaleX = 1;
        this.lastScaleY = 1;
    }

    /**
     * Both arguments are dereferenced at once, so neither may be null. The layer calls onChanged
     * on this object, and the scale detector calls onScaleBegin, onScale and onScaleEnd.
     */
    public ImageLayer(SplicingLayer host, SplicingPath layer) {
        this();

        this.layer = layer;
        this.layer.setListener(this);
        this.host = host;
        this.resources = host.getContext().getResources();

        // 图标大小
        int mIconSize = resources.getDimensionPixelSize(EditorDimens.editor_sizeDrawIcon);

        // Compiles only because SplicingLayer implements ImageSizeListener; setImageSource reports
        // sizes to the host through it.
        listener = host;

        // 图层裁剪画笔
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);//此表示在开始和结束出
        strokePaint.setStrokeJoin(Paint.Join.ROUND);//此表示在连接处
        // 图层边框画笔
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStyle(Paint.Style.STROKE);
        PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Dashes 5 on and 15 off, used by drawBorder when bit 0x10 is set and bit 0x08 is clear.
        dashEffect = new DashPathEffect(new float[]{5, 15}, 0);

        this.fillPaint = new Paint();
        fillPaint.setStrokeWidth(1f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);//此表示在开始和结束出
        fillPaint.setAntiAlias(true);

        // With bit 0x20 set, drawBorder draws nothing until setState clears it.
        this.state = 0x20;
        this.scaleDetector = new ScaleGestureDetector(host.getContext(), this);

        borderColor = resources.getColor(ColorRes.editor_color_bolder);
        xfermode = new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN);
    }


    @Override
    public void drawSelection(Canvas canvas) {
        if (host != null) {
            host.getStatus();
        }
    }


    /**
     * Only accumulates the offset; there is no matrix rebuild and no host invalidation, so the
     * caller must trigger a redraw.
     */
    public void translateBy(float deltaX, float deltaY) {
        this.dirty = true;
        this.translateX += deltaX;
        this.translateY += deltaY;
    }

    /**
     * Steps up by 0.05 and caps at 3, so 2.98 becomes 3.03 and is then capped to 3. The rebuild
     * and redraw run only when both axes are at least 0.5; the raised scaleX is returned either
     * way.
     */
    public float zoomIn() {
        scaleX += 0.05f;
        scaleY += 0.05f;
        if (scaleX >= 0.5f && scaleY >= 0.5f) { // 缩放的最小比例
            if (scaleX >= 3) { // 放大的最大比例
                scaleX = 3;
            }
            if (scaleY >= 3) { // 放大的最大比例
                scaleY = 3;
            }
            updateMatrix(true);
            invalidateHost();
        }
        return scaleX;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    /**
     * Steps down by 0.05 with a floor of 0.5, so 0.52 becomes 0.47 and is then raised to 0.5. The
     * rebuild runs only when both axes are at most 3.
     */
    public float zoomOut() {
        scaleX -= 0.05f;
        scaleY -= 0.05f;
        if (scaleX <= 3 && scaleY <= 3) {
            // 缩放的最大比例
            if (scaleX <= 0.5f) { // 缩放的最小比例
                scaleX = 0.5f;
            }

            if (scaleY <= 0.5f) { // 缩放的最小比例
                scaleY = 0.5f;
            }
            updateMatrix(true);
            invalidateHost();
        }
        return scaleX;
    }

    public PresetItem getImageSource() {
        return imageSource;
    }

    public float getScaledImageHeight() {
        return scaledImageHeight;
    }


    public PosterLayer getEditParams() {
        return editParams;
    }

    /**
     * Template mode tests the shape path; the other mode tests the rectangle.
     */
    public boolean containsPoint(float x, float y) {
        if (useTemplates) {
            return layer.contains(x, y);
        }
        return clipBounds.contains(x, y);
    }

    @Override
    public void setFilletBorderSize(int size) {
        fillet = size;
        invalidateHost();
    }

    @Override
    public void setOuterBorderSize(int size) {
    }

    @Override
    public void setInnerBorderSize(int size) {
    }

    /**
     * Draws the outline only while the host status is 8 and bit 0x20 is clear. The stroke is solid
     * when bit 0x08 is set, dashed when only bit 0x10 is set, and solid otherwise.
     */
    @Override
    public void drawBorder(Canvas canvas) {
        int state = this.state;
        if (host != null && host.getStatus() == 8) {
            if ((state & 0x20) != 0x20) {
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(10f);
                strokePaint.setColor(borderColor);
                if ((state & 0x08) == 0x08) {
                    strokePaint.setPathEffect(null);
                } else if ((state & 0x10) == 0x10) {
                    strokePaint.setPathEffect(dashEffect);
                } else {
                    strokePaint.setPathEffect(null);
                }

                if (useTemplates) {
                    clipPath.set(layer.getPath());
                    pathMatrix.reset();
                    // Shrinks the path around its center by 5 px in total on each axis; a 200-wide
                    // clip gives a factor of 195 / 200 = 0.975.
                    pathMatrix.setScale((clipBounds.width() - 5) / clipBounds.width(), (clipBounds.height() - 5) / clipBounds.height(), clipBounds.centerX(), clipBounds.centerY());
                    clipPath.transform(pathMatrix);
                    canvas.drawPath(clipPath, strokePaint);
                } else {
                    canvas.drawRect(clipBounds, strokePaint);
                }
            }
        }
    }

    @Override
    public RectF getBounds2() {
        return clipBounds;
    }

    public float getTopHeight() {
        return topHeight;
    }

    public float getViewBoundsWidth() {
        return viewBoundsWidth;
    }

    /**
     * Reloads the current image and restores the saved transform.
     */
    public void reloadImage() {
        // Undoes restoreSource: the current source comes back with the stashed transform. The host
        // is redrawn even when the bitmap is null.
        if (imageSource != null) {
            this.bitmap = imageSource.getBitmap();
            if (this.bitmap != null) {
                this.sourceBounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
                this.degree = savedDegree;
                this.translateX = savedTranslateX;
                this.translateY = savedTranslateY;
                this.flipX = savedFlipX;
                this.flipY = savedFlipY;
                this.scaleX = savedScaleX;
                this.scaleY = savedScaleY;
                this.mirrorMode = mirror;
                updateMatrix(true);
            }
            invalidateHost();
        }
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        {

            writer.name("IMAGE");
            // imageUri must already be set here, since toString is called on it.
            writer.value(imageUri.toString());
            // Preset data from the host controller for this uri is written into the same object,
            // between IMAGE and Params, when the controller returns one.
            PresetList presetList = host.getController().loadImage(imageUri);
            if (presetList != null) {
                presetList.writeJson(writer);
            }
            writer.name("Params");
            {
                writer.beginObject();
                {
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
                    writer.name("ScaleImageHeight"); // 缩放比例后的高度
                    writer.value(scaledImageHeight);
                    writer.name("Index");
                    writer.value(index);

                    // 填充的高度
                    writer.name("PaddingTop");
                    writer.value(paddingTop);

                    // 是否使用裁剪
                    writer.name("IsUseTemplates");
                    writer.value(useTemplates);

                    // 预览界面图片显示宽度
                    writer.name("ViewBoundsWidth");
                    writer.value(viewBoundsWidth);

                    // 预览界面图片适配的比例
                    writer.name("PreviewScale");
                    writer.value(previewScale);

                    // 图片宽度
                    writer.name("BitmapWidth");
                    writer.value(bitmapWidth);

                    // 图片高度
                    writer.name("BitmapHeight");
                    writer.value(bitmapHeight);

                    // 顶标高度
                    writer.name("TopHeight");
                    writer.value(topHeight);

                    writer.name("LayoutWidth");
                    writer.value(layoutWidth);

                    // 原始窗口大小
                    writer.name("OriginMapViewBounds");
                    writer.beginArray();
                    writer.value(viewBounds.left);
                    writer.value(viewBounds.top);
                    writer.value(viewBounds.right);
                    writer.value(viewBounds.bottom);
                    writer.endArray();

                    // 适应窗口大小
                    writer.name("FitBounds");
                    writer.beginArray();
                    writer.value(fitBounds.left);
                    writer.value(fitBounds.top);
                    writer.value(fitBounds.right);
                    writer.value(fitBounds.bottom);
                    writer.endArray();

                    writer.name("ClipBounds");
                    writer.beginArray();
                    writer.value(clipBounds.left);
                    writer.value(clipBounds.top);
                    writer.value(clipBounds.right);
                    writer.value(clipBounds.bottom);
                    writer.endArray();
                }
                writer.endObject();
            }
        }
        writer.endObject();
    }

    public void invalidateHost() {
        if (host != null) {
            host.invalidate();
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void onChanged(Shape l) {
        clipBounds = layer.getBounds();
        if (bitmap != null) {
            updateMatrix(true);
        }
    }

    public void onClipChanged(RectF bounds) {

    }


    public void onEditFinished(boolean saving, float offsetX, float offsetY, float width, float height, Matrix appliedMatrix, boolean canceled) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onResult(PresetItem resultImageData) {

        // The previous source is recycled before it is replaced, unless it is kept as originalSource.
        if (imageSource != null && imageSource != originalSource) {
            imageSource.recycle();
        }
        // The first result becomes originalSource and is kept for restoreSource.
        if (originalSource == null) {
            originalSource = resultImageData;
        }
        setImageSource(resultImageData);
    }

    /**
     * Makes the image the source and sizes it for the current view bounds. The layout calls it
     * again with the current source when its sizes change; before the first image there is none.
     */
    public void setImageSource(PresetItem resultImageData) {
        // A null image is ignored, and no field changes.
        if (resultImageData == null) {
            return;
        }
        imageSource = resultImageData;

        bitmap = imageSource.getBitmap();
        imageUri = resultImageData.getUri();
        if (this.bitmap != null) {
            // Sizes are captured only outside template mode and outside a JSON load. A 2160×1440
            // bitmap in a 1080-wide view gives a previewScale of 0.5 and a scaledImageHeight of
            // 720.
            if (!useTemplates && !fromJson) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                previewScale = viewBounds.width() / bitmapWidth;
                scaledImageHeight = bitmap.getHeight() * previewScale;
            }
            this.sourceBounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            updateMatrix(true);
        }

        invalidateHost();

        // Only the non-template mode reports uri, index and view width to the listener.
        if (listener != null && resultImageData != null && !useTemplates) {
            listener.onImageSizeChanged(resultImageData.getUri(), index, viewBounds.width());
        }

    }


    public boolean isUseTemplates() {
        return useTemplates;
    }

    /**
     * Maps the shape to the new view rect, scaling it by new size over old size; going from width
     * 540 to 1080 gives 2 on that axis.
     */
    public void updateBounds(RectF bounds, RectF rectF, RectF bounds2, boolean b) {
        Matrix matrix = null;
        // The scale must be computed before viewBounds is overwritten below, because it divides by
        // the old size.
        if (!fromJson && CropOverlay.UNIT_RECT.equals(viewBounds)) { // 说明布局没有缩放
            matrix = null;
        } else {
            float scaleX = bounds.width() / viewBounds.width();
            float scaleY = bounds.height() / viewBounds.height();
            matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
        }

        this.viewBounds.set(bounds);

        layer.transform(bounds.left, bounds.top, bounds.right, bounds.bottom, matrix);
        clipBounds = layer.getBounds();

        if (bitmap != null) {
            updateMatrix(true);

        }
        // During a JSON load, the stored viewBoundsWidth is kept.
        if (!fromJson) {
            this.viewBoundsWidth = bounds.width();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        boolean translated = translateX != 0 || translateY != 0; // 是否偏移
        boolean scaled = this.scaleX != 1 || this.scaleY != 1;
        // Flips alone do not count; they are already inside imageMatrix.
        if (translated || scaled || degree != 0) {
            if (bitmap != null) {
                // 有平移、旋转、缩放时的绘制
                if (useTemplates) { // 裁剪后的区域
                    // Order matters: clip to the shape first, then translate, then rotate around
                    // the clip center, so the clip stays fixed while the picture moves.
                    int save = canvas.save();
                    canvas.clipPath(layer.getPath()); // 1.裁剪形状
                    canvas.translate(translateX, translateY); // 2.平移
                    canvas.rotate(degree, clipBounds.centerX(), clipBounds.centerY()); // 3. 旋转
                    canvas.drawBitmap(bitmap, imageMatrix, fillPaint);
                    canvas.restoreToCount(save);
                } else {
                    int save = canvas.save();
                    canvas.translate(translateX, translateY); // 2.平移
                    canvas.rotate(degree, clipBounds.centerX(), clipBounds.centerY()); // 3. 旋转
                    canvas.drawBitmap(bitmap, imageMatrix, fillPaint);
                    canvas.restoreToCount(save);
                }
            }
        } else {
            // 原图显示
            if (bitmap != null) {
                // An offscreen layer bounded by clipBounds holds the shape and the bitmap for the
                // SRC_IN step.
                int sc = canvas.saveLayer(clipBounds, null, 0x1F);
                if (!useTemplates) {
                    canvas.drawRoundRect(clipBounds, borderRadius * 1.4f, borderRadius * 1.4f, fillPaint);
                } else {
                    // 有裁剪路径的
                    canvas.translate(translateX, translateY); // 2.平移
                    canvas.rotate(degree, clipBounds.centerX(), clipBounds.centerY()); // 3. 旋转
                    canvas.drawPath(layer.getPath(), fillPaint);
                }

                // fillPaint is shared with the shape drawing, so the xfermode is set only for the
                // bitmap and cleared right after.
                fillPaint.setXfermode(xfermode);
                canvas.drawBitmap(bitmap, imageMatrix, fillPaint);
                fillPaint.setXfermode(null);

                if (strokeEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // borderWidth is an int, so the inset uses integer division: a width of 5
                        // insets each side by 2.
                        canvas.drawRoundRect(clipBounds.left + borderWidth / 2, clipBounds.top + borderWidth / 2, clipBounds.right - borderWidth / 2, clipBounds.bottom - borderWidth / 2, borderRadius, borderRadius, borderPaint);
                    } else {
                        canvas.drawRoundRect(clipBounds, borderRadius, borderRadius, borderPaint);
                    }
                }
                canvas.restoreToCount(sc);
            }
        }
    }

    public void resetScaleState(MotionEvent event) {
        lastScaleX = 1;
        lastScaleY = 1;
    }

    public void resetTransform() {
        if (imageMatrix != null) {
            scaleX = 1;
            scaleY = 1;
            degree = 0f;
            flipX = 1;
            flipY = 1;
            this.translateX = 0;
            this.translateY = 0;
            mirrorMode = Mirror.NONE;
            updateMatrix(true);
            invalidateHost();
        }
    }

    /**
     * Sets the same values as resetTransform but does not rebuild the matrix or redraw; the caller
     * has to call updateMatrix.
     */
    public void resetParams() {
        scaleX = 1;
        scaleY = 1;
        degree = 0f;
        flipX = 1;
        flipY = 1;
        this.translateX = 0;
        this.translateY = 0;
        mirrorMode = Mirror.NONE;
    }

    @Override
    public int getState() {
        return state;
    }


    /**
     * No redraw happens here; the canvas rotation is applied at the next draw.
     */
    public void setRotation(float degrees) {
        this.dirty = true;
        this.degree = degrees;
        // The remainder keeps its sign: 370 becomes 10 and −370 becomes −10.
        degree = degree % 360.0f;
    }


    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidateHost();
    }

    /**
     * Switches between the two border colors and redraws.
     */
    public void setBorderHighlight(boolean selected) {
        if (selected) {
            borderColor = resources.getColor(ColorRes.editor_color_bolder_swap);
        } else {
            borderColor = resources.getColor(ColorRes.editor_color_bolder);
        }
        invalidateHost();
    }


    public void scaleBy(float scaleX, float scaleY) {
        applyScale(scaleX, scaleY);
    }


    public boolean fromJson = false;

    public ImageProcessGroup parseFromJson(JSONObject jsonObject, PipeType pipeType) {
        // Set before any image arrives, so setImageSource, updateBounds and updateMatrix use the
        // stored sizes and translation instead of measuring again.
        fromJson = true;
        imageUri = Uri.parse(jsonObject.getString("IMAGE"));

        ImageProcessGroup imageProcGroup = new ImageProcessGroup(pipeType, imageUri);  // 用于图片处理


        JSONArray tps = jsonObject.getJSONArray("PRESETS");
        // Each PRESETS entry becomes a paused task with sample size 2 whose result comes back
        // through onResult. A missing array gives an empty group.
        for (int i = 0; tps != null && i < tps.size(); i++) {
            JSONObject tp = tps.getJSONObject(i);
            int processType = tp.getIntValue("ProcessType");

            ProcessTask pst = new ProcessTask(pipeType, processType);
            pst.setCallback(this);
            pst.setPaused(true);
            pst.setSampleSize(2);
            pst.setUri(imageUri);
            pst.fromJson(tp, pipeType);
            imageProcGroup.addTask(pst);
        }
        JSONObject jsonParams = jsonObject.getJSONObject("Params");
        // Without a Params object, all transform fields keep their current values.
        if (jsonParams != null) {
            translateX = jsonParams.getFloatValue("TranslateX");
            translateY = jsonParams.getFloatValue("TranslateY");
            scaleX = jsonParams.getFloatValue("ScaleX");
            scaleY = jsonParams.getFloatValue("ScaleY");
            flipX = jsonParams.getFloatValue("FlipX");
            flipY = jsonParams.getFloatValue("FlipY");
            degree = jsonParams.getFloatValue("Degree");
            fillet = jsonParams.getFloatValue("Fillet");
            isRegular = jsonParams.getBoolean("isRegular");
            scaledImageHeight = jsonParams.getFloatValue("ScaleImageHeight");
            index = jsonParams.getIntValue("Index");
            paddingTop = jsonParams.getFloatValue("PaddingTop");
            useTemplates = jsonParams.getBooleanValue("IsUseTemplates");
            viewBoundsWidth = jsonParams.getFloatValue("ViewBoundsWidth");
            previewScale = jsonParams.getFloatValue("PreviewScale");
            bitmapWidth = jsonParams.getFloatValue("BitmapWidth");
            bitmapHeight = jsonParams.getFloatValue("BitmapHeight");
            topHeight = jsonParams.getFloatValue("TopHeight");
            layoutWidth = jsonParams.getFloatValue("LayoutWidth");

            // A non-empty IMAGE inside Params replaces the top-level uri.
            String image = jsonParams.getString("IMAGE");
            if (!TextUtils.isEmpty(image)) {
                imageUri = Uri.parse(image);
            }

            JSONArray viewBoundsArray = jsonParams.getJSONArray("OriginMapViewBounds");
            // Each rect is applied only when its array has exactly four numbers.
            if (viewBoundsArray != null && viewBoundsArray.size() == 4) {
                float left = viewBoundsArray.getFloatValue(0);
                float top = viewBoundsArray.getFloatValue(1);
                float right = viewBoundsArray.getFloatValue(2);
                float bottom = viewBoundsArray.getFloatValue(3);
                viewBounds.set(left, top, right, bottom);
            }

            // 缩放到的shape匹配大小
            JSONArray fitBoundsArray = jsonParams.getJSONArray("FitBounds");
            if (fitBoundsArray != null && fitBoundsArray.size() == 4) {
                float left = fitBoundsArray.getFloatValue(0);
                float top = fitBoundsArray.getFloatValue(1);
                float right = fitBoundsArray.getFloatValue(2);
                float bottom = fitBoundsArray.getFloatValue(3);
                fitBounds.set(left, top, right, bottom);
            }

            // 缩放到的匹配大小之后的裁剪大小
            JSONArray clipBoundsArray = jsonParams.getJSONArray("ClipBounds");
            if (clipBoundsArray != null && clipBoundsArray.size() == 4) {
                float left = clipBoundsArray.getFloatValue(0);
                float top = clipBoundsArray.getFloatValue(1);
                float right = clipBoundsArray.getFloatValue(2);
                float bottom = clipBoundsArray.getFloatValue(3);
                clipBounds.set(left, top, right, bottom);
            }
        }
        // The group also reports its results to this layer.
        imageProcGroup.setCallback(this);

        return imageProcGroup;
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }


    @Override
    public void setState(int state) {
        this.state = state;
    }


    public void setIndex(int anInt) {
        index = anInt;
    }

    public void setLayoutWidth(float anFloat) {
        layoutWidth = anFloat;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }


    // This returns true if a scale has started
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // A pinch starts only when state equals exactly 8.
        if (state == 8) {
            scaling = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // One factor goes to both axes, so the zoom stays uniform.
        final float scaleFactor = detector.getScaleFactor();
        scaleBy(scaleFactor, scaleFactor);
        return true;
    }


    /**
     * 手指滑动图片
     *
     * @param event
     */
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees every event first; once a pinch is active, the event is consumed here.
        scaleDetector.onTouchEvent(event);
        if (scaling) return true;

        // Snapshot for applyScale. It is not taken during a pinch, so it keeps the matrix from
        // before the gesture.
        savedMatrix.set(imageMatrix);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                boolean contains = containsPoint(x, y);

                // In state 8 every press is taken; otherwise only a press inside containsPoint,
                // with the coordinates truncated to ints.
                if (state == 8)
                    return true;
                else return contains;

            case MotionEvent.ACTION_MOVE:
                // Only one-finger moves are consumed.
                return event.getPointerCount() == 1;

            case MotionEvent.ACTION_POINTER_UP:
                event.getX(1);
                event.getY(1);
                break;
        }

        return false;
    }

    public float getBitmapHeight() {
        return bitmapHeight;
    }

    public Mirror getMirror() {
        return mirrorMode;
    }

    /**
     * Turns the mirror into flip signs and rebuilds the matrix, without a redraw.
     */
    public void setMirror(Mirror mirror) {
        mirrorMode = mirror;
        switch (mirrorMode) {
            case NONE:
                flipX = 1;
                flipY = 1;
                break;
            case HORIZONTAL:
                this.flipX = -1;
                this.flipY = 1;
                break;
            case VERTICAL:
                this.flipX = 1;
                this.flipY = -1;
                break;
            case BOTH:
                this.flipX = -1;
                this.flipY = -1;
                break;
            // Any other value leaves flipX and flipY unchanged.
            default:
        }

        updateMatrix(true);
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }


    public float getBitmapWidth() {
        return bitmapWidth;
    }

    public void setLayer(SplicingPath layer) {
        // Swaps only when there is no layer yet or the ids differ; the argument is dereferenced,
        // so it must not be null.
        if (this.layer == null || this.layer.getId() != layer.getId()) {
            this.layer = layer;
            this.layer.setListener(this);
            // Before the host is ready, the shape is not placed and clipBounds keeps its old
            // values. When ready, the shape is placed in viewBounds without scaling and its bounds
            // are copied into the existing clipBounds object.
            if (host != null && host.isReady()) {
                this.layer.transform(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.bottom, null);
                clipBounds.set(this.layer.getBounds());
                if (bitmap != null) {
                    updateMatrix(true);
                }
            }
        }
    }


    public float getDegree() {
        return degree;
    }

    public void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    @Override
    public ShapeType getShape() {
        return ShapeTypeUtils.getShapeType(this);
    }

    public void setDirty(boolean clicked) {
        this.dirty = clicked;
    }

    /**
     * Sets the border from the edit parameters. Without params, a border paint or a host, the
     * border is turned off and the radius is 0.
     */
    public void setEditParams(PosterLayer editParams) {
        this.editParams = editParams;

        if (editParams != null && borderPaint != null && host != null) {
            strokeEnabled = editParams.isShowBorder();
            if (strokeEnabled) {
                String contentType = editParams.getContentType();
                borderWidth = ImageUtils.dpToPx(host.getContext(), editParams.getSize());
                borderRadius = ImageUtils.dpToPx(host.getContext(), editParams.getMaxWidth());

                borderPaint.setStrokeWidth(borderWidth);
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                borderPaint.setColor(Color.parseColor(contentType));
            } else {
                // A radius of 0 makes draw's rounded rect a plain rect.
                borderRadius = 0;
            }
        } else {
            strokeEnabled = false;
            borderRadius = 0;
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setTopHeight(float topHeight) {
        this.topHeight = topHeight;
    }

    public int getIndex() {
        return index;
    }

    public void setUseTemplates(boolean useTemplates) {
        this.useTemplates = useTemplates;
    }

    /**
     * Receives the uri, index and view width after each image is set outside template mode.
     */
    public interface ImageSizeListener {
        void onImageSizeChanged(Uri uri, int imageIndex, float itemWidth);
    }


    /**
     * Shows originalSource while stashing the current transform; reloadImage undoes this.
     * imageSource stays unchanged, and nothing happens while originalSource is null.
     */
    public void restoreSource() {
        if (originalSource != null) {
            this.bitmap = originalSource.getBitmap();
            if (this.bitmap != null) {
                this.sourceBounds = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());

                // 暂时保存原始图片修改内容，方便恢复
                this.savedDegree = this.degree;
                this.savedTranslateX = this.translateX;
                this.savedTranslateY = this.translateY;
                this.savedFlipX = this.flipX;
                this.savedFlipY = this.flipY;
                this.savedScaleX = this.scaleX;
                this.savedScaleY = this.scaleY;
                this.mirror = mirrorMode;

                resetTransform();
            }
            invalidateHost();
        }
    }


    /**
     * Exchanges images between two layers. Each side runs setImageSource in full, so it rebuilds
     * its matrix, redraws and notifies. Zoom, offset, rotation and flip stay with each layer
     * rather than moving with the image.
     */
    public boolean swapWith(ImageLayer targetLayer) {
        // The target's uri and source are read before target.setImageSource overwrites them.
        Uri uri = targetLayer.getImageUri();
        PresetItem imageSource = targetLayer.imageSource;
        targetLayer.setImageUri(imageUri);
        targetLayer.setImageSource(this.imageSource);
        setImageUri(uri);
        setImageSource(imageSource);
        // Always true.
        return true;
    }
}
