/*
 * Places one bitmap inside one collage cell shape: the bitmap is center-cropped into the shape's
 * bounds, a pose (pan, zoom, rotation, mirror) is applied on top, and the result is drawn clipped
 * or masked to the shape, with an optional border and drag handles. Layout arrives through
 * setBounds2, setShape and the shape's onChanged callback; each refreshes shapeBounds, calls
 * fitBitmap when a bitmap exists and re-centers the handles. Touches go first to a pinch detector
 * that feeds applyScale, then to onTouchEvent, which either pans the image or passes drags of a
 * quad shape's side lines to the listener. Bitmaps arrive through onResult, and writeJson and
 * fromJson save and restore the pose.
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
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.collection.SparseArrayCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.geom.ShapeType;
import com.fenvaro.photos.imagefilters.util.Mirror;
import com.fenvaro.photos.imageprocs.PipeType;

import app.editor.layer.ColorRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.DrawableRes;
import app.editor.layer.EditorDimens;
import app.splicing.layer.BaseLayer;
import app.splicing.layer.CollageLayer;
import app.layout.Line;
import app.layout.QuadShape;
import app.layout.Shape;
import app.editor.listener.ShapeHolder;
import app.editor.listener.ShapeTypeUtils;
import app.editor.layer.ImageUtils;
import app.editor.util.Pair;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ProcessTask;
import app.imageprocess.ResultCallback;
import app.imagecache.ImageHolder;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.crop.CropOverlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImageOverlay implements LayerItem<ImageProcessGroup>, ResultCallback<PresetItem>, Shape.Listener<Shape>, ShapeHolder {
    /**
     * Callbacks to the owning layer, which the constructor installs as the listener. The two
     * line-moved methods carry the pixel delta of a handle drag, and shouldRedraw decides whether
     * that drag step invalidates the layer.
     */
    public interface OverlayListener {
        void onImageChanged(Uri uri);

        void onLineMovedHorizontal(Line line, float delta);

        void onLineMovedVertical(Line line, float delta);

        void onOverlayReleased(ImageOverlay imageOverlay);

        void onOverlaySelected(ImageOverlay imageOverlay);

        boolean shouldRedraw(boolean horizontal);
    }

    /**
     * Rebuilds the handle list from scratch for a quad shape. Only lines whose relation is
     * non-null get a handle, so a side with no neighbouring cell cannot be dragged. Keys other
     * than 0 to 3 get no icon. Each icon gets square bounds of iconSize at the origin, and
     * positionDragIcons later moves it onto its line.
     */
    public static void buildDragIcons(List<Pair<Line, Drawable>> list, QuadShape quadShape, Resources resources, int iconSize) {
        list.clear();
        SparseArrayCompat lines = quadShape.getLines();
        for (int i = 0; i < lines.size(); i++) {
            Line line = (Line) lines.valueAt(i);
            if (line.getRelation() != null) {
                Drawable drawable = null;
                // keys 0 and 2 are horizontal sides, 1 and 3 vertical sides
                int lineTypeAt = lines.keyAt(i);
                if (lineTypeAt != 0 && lineTypeAt != 2) {
                    if (lineTypeAt == 3 || lineTypeAt == 1) {
                        if (ImageUtils.isNewUi()) {
                            drawable = resources.getDrawable(DrawableIds.ic_drag_vertical1);
                        } else {
                            drawable = resources.getDrawable(DrawableRes.ic_drag_vertical_img);
                        }
                    }
                } else if (ImageUtils.isNewUi()) {
                    drawable = resources.getDrawable(DrawableIds.ic_drag_horizonal1);
                } else {
                    drawable = resources.getDrawable(DrawableRes.ic_drag_horizonal_img);
                }
                // Only keys 0 to 3 produce a drawable, so this check drops lines with any other
                // key.
                if (drawable != null) {
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    list.add(new Pair(line, drawable));
                }
            }
        }
    }

    /**
     * The layer can be null, so callers may ask for a redraw at any time without checking.
     */
    public void invalidateLayer() {
        BaseLayer baseLayer = this.layer;
        if (baseLayer != null) {
            baseLayer.invalidate();
        }
    }

    /**
     * Moves each handle so its center sits on its line's center, truncated to whole pixels. For
     * example, a 48-pixel icon at (0,0,48,48) has center 24, and a line center of (100.7, 50)
     * gives an offset of (76, 26) and bounds (76,26,124,74). Size is kept; only position changes.
     */
    public final void positionDragIcons() {
        List<Pair<Line, Drawable>> list = this.dragIcons;
        if (list != null) {
            for (Pair<Line, Drawable> pair : list) {
                Line line = pair.first;
                Drawable drawable = pair.second;
                if (!(line == null || drawable == null)) {
                    PointF center = line.getCenter();
                    Rect bounds = drawable.getBounds();
                    bounds.offset(((int) center.x) - bounds.centerX(), ((int) center.y) - bounds.centerY());
                    drawable.setBounds(bounds);
                }
            }
        }
    }

    /**
     * Applies a pinch factor relative to previousMatrix, the matrix recorded at the last touch
     * event handled before scaling began. Because onScale returns false, the detector keeps
     * accumulating, so the factor is measured from the start of the gesture, not from the previous
     * step. Factors outside the open range 0.5 to 3 leave the matrix alone, but the derived scale
     * is still recomputed and clamped.
     */
    public void applyScale(float scaleX, float scaleY) {
        if (this.fitBounds != null && this.imageBounds != null) {
            if (scaleX < 3.0f && scaleX > 0.5f && scaleY < 3.0f && scaleY > 0.5f) {
                // Restarting from the snapshot each time keeps repeated onScale calls from
                // compounding the accumulated factor.
                this.imageMatrix.set(this.previousMatrix);
                this.imageMatrix.mapRect(this.fitBounds, this.imageBounds);
                this.imageMatrix.postScale(scaleX, scaleX, this.fitBounds.centerX(), this.fitBounds.centerY());
                this.imageMatrix.mapRect(this.fitBounds, this.imageBounds);
                this.dirty = true;
            }
            // The current zoom relative to the first fit: baseScale is the image-to-fit width
            // ratio recorded when fitBitmap first ran. For example, a 1000-pixel image first
            // fitted at 500 gives baseScale 2; if fitBounds then grows to 750, the zoom is 750 × 2
            // / 1000 = 1.5. If baseScale is still 0, the result is 0, which clamps to 0.5 below.
            float width = (this.fitBounds.width() * this.baseScale) / this.imageBounds.width();
            this.scaleX = width;
            this.scaleY = width;
            // Going past either limit pins the zoom at that limit and rebuilds the matrix from
            // scratch with fitBitmap. This replaces the over-scaled matrix computed above.
            if (width < 0.5f) {
                this.scaleY = 0.5f;
                this.scaleX = 0.5f;
                fitBitmap();
            }
            if (this.scaleX > 3.0f) {
                this.scaleY = 3.0f;
                this.scaleX = 3.0f;
                fitBitmap();
            }
        }
    }

    public float getDegree() {
        return this.degree;
    }

    public Uri getImageUri() {
        return this.imageUri;
    }

    public Mirror getMirror() {
        return this.mirror;
    }

    public PresetItem getPreset() {
        return this.preset;
    }

    /**
     * Returns the pose to its defaults: zoom 1, no rotation, pan or mirror. It then refits and
     * redraws. savePose uses this after storing the current pose.
     */
    public void resetParams() {
        if (this.imageMatrix != null) {
            this.scaleX = 1.0f;
            this.scaleY = 1.0f;
            this.degree = 0.0f;
            this.flipX = 1.0f;
            this.flipY = 1.0f;
            this.translateX = 0.0f;
            this.translateY = 0.0f;
            this.mirror = Mirror.NONE;
            fitBitmap();
            invalidateLayer();
        }
    }

    /**
     * Steps the zoom up by 0.05 and caps it at 3. For example, 2.98 becomes 3.03 and is capped to
     * 3. The refit runs only when both axes are at least 0.5. The returned scaleX is the new value
     * even when no refit happened.
     */
    public float zoomIn() {
        this.scaleX += 0.05f;
        this.scaleY += 0.05f;
        if (this.scaleX >= 0.5f && this.scaleY >= 0.5f) {
            if (this.scaleX >= 3.0f) {
                this.scaleX = 3.0f;
            }
            if (this.scaleY >= 3.0f) {
                this.scaleY = 3.0f;
            }
            fitBitmap();
            invalidateLayer();
        }
        return this.scaleX;
    }

    /**
     * Mirror of zoomIn: it steps down by 0.05 and floors at 0.5. The refit runs only when both
     * axes are at most 3.
     */
    public float zoomOut() {
        this.scaleX -= 0.05f;
        this.scaleY -= 0.05f;
        if (this.scaleX <= 3.0f && this.scaleY <= 3.0f) {
            if (this.scaleX <= 0.5f) {
                this.scaleX = 0.5f;
            }
            if (this.scaleY <= 0.5f) {
                this.scaleY = 0.5f;
            }
            fitBitmap();
            invalidateLayer();
        }
        return this.scaleX;
    }

    /**
     * Rebuilds imageMatrix from nothing: a center-crop into shapeBounds, then zoom and flip about
     * the fitted image's center. Pan and rotation are not put in the matrix; draw applies them to
     * the canvas. Nothing happens until both a bitmap size and shape bounds exist.
     */
    public final void fitBitmap() {
        if (this.imageBounds != null && this.shapeBounds != null) {
            float imageWidth = this.imageBounds.width();
            float imageHeight = this.imageBounds.height();
            float shapeWidth = this.shapeBounds.width();
            float shapeHeight = this.shapeBounds.height();
            // center-crop the bitmap into the shape bounds
            float scale;
            float offsetX;
            float offsetY;
            // Compares aspect ratios without dividing. If the image is relatively wider, its
            // height fills the shape and the width overflows equally on both sides. For example, a
            // 1000×500 image in a 400×400 shape gives scale 400/500 = 0.8, a width of 800 and
            // offsetX (400 − 800)/2 = −200. The drawing clips off 200 pixels each side.
            if (imageWidth * shapeHeight > shapeWidth * imageHeight) {
                scale = shapeHeight / imageHeight;
                offsetX = (shapeWidth - imageWidth * scale) * 0.5f;
                offsetY = 0.0f;
            } else {
                scale = shapeWidth / imageWidth;
                offsetY = (shapeHeight - imageHeight * scale) * 0.5f;
                offsetX = 0.0f;
            }
            float halfShapeWidth = shapeWidth / 2.0f;
            float halfShapeHeight = shapeHeight / 2.0f;
            float left = offsetX + (this.shapeBounds.centerX() - halfShapeWidth);
            float top = offsetY + (this.shapeBounds.centerY() - halfShapeHeight);
            this.imageMatrix.reset();
            this.imageMatrix.setScale(scale, scale);
            // The offset is rounded so the fitted image starts on whole pixels.
            this.imageMatrix.postTranslate(Math.round(left), Math.round(top));
            RectF fitted = new RectF();
            this.imageMatrix.mapRect(fitted, this.imageBounds);
            // After fromJson, the stored pan belongs to the old layout. It is rescaled by how much
            // the fitted size changed relative to the saved fitBounds, and by the saved zoom. Zoom
            // is then applied together with the flip in the next block, and the flag is cleared so
            // later refits take the normal path.
            if (this.restored) {
                if (Math.abs(this.translateX) > 0.0f || Math.abs(this.translateY) > 0.0f) {
                    float ratioX = fitted.width() / this.fitBounds.width();
                    float ratioY = fitted.height() / this.fitBounds.height();
                    this.translateX = (this.translateX * ratioX) * this.scaleX;
                    this.translateY = (this.translateY * ratioY) * this.scaleY;
                }
            } else {
                this.imageMatrix.postScale(this.scaleX, this.scaleY, fitted.centerX(), fitted.centerY());
            }
            float centerX = fitted.centerX();
            float centerY = fitted.centerY();
            if (this.restored) {
                this.restored = false;
                this.imageMatrix.postScale(this.scaleX * this.flipX, this.scaleY * this.flipY, centerX, centerY);
            } else {
                // A flip is a scale of −1 about the image center, so mirroring keeps the image in
                // place.
                this.imageMatrix.postScale(this.flipX, this.flipY, centerX, centerY);
            }
            // fitBounds now holds the on-screen rectangle of the zoomed, flipped image, which
            // applyScale reads.
            this.imageMatrix.mapRect(this.fitBounds, this.imageBounds);
            // baseScale is set once, at the first fit with a non-empty result, and stays fixed as
            // the zoom reference for applyScale.
            if (this.fitBounds.width() > 0.0f && this.imageBounds.width() > 0.0f && this.baseScale == 0.0f) {
                this.baseScale = this.imageBounds.width() / this.fitBounds.width();
            }
        }
    }

    /**
     * Exchanges image URI and preset with another overlay; each side then refits through onResult.
     * Both preset fields are cleared first so that onResult does not recycle a preset that is
     * moving to the other overlay. The pose fields are not exchanged. Always returns true.
     */
    public boolean swapWith(ImageOverlay imageOverlay) {
        Uri imageUri = imageOverlay.getImageUri();
        PresetItem preset = imageOverlay.getPreset();
        PresetItem ownPreset = this.preset;
        imageOverlay.preset = null;
        this.preset = null;
        imageOverlay.setImageUri(this.imageUri);
        imageOverlay.onResult(ownPreset);
        setImageUri(imageUri);
        onResult(preset);
        return true;
    }

    /**
     * Pan accumulates in pixels and is applied in draw as a canvas translate, so it does not
     * change imageMatrix or fitBounds.
     */
    public void translateBy(float dx, float dy) {
        this.dirty = true;
        this.translateX += dx;
        this.translateY += dy;
    }

    /**
     * Also serves as the listener, and supplies the context, readiness, status and controller.
     */
    public final CollageLayer layer;
    public final Matrix imageMatrix;
    /**
     * Bitmap size in its own pixels, from (0,0). Null until a bitmap arrives, and fitBitmap does
     * nothing while it is null.
     */
    public RectF imageBounds;
    /**
     * Bounds of the shape in layer coordinates. The clip, mask and border are built from them, and
     * fitBitmap fits the image into them.
     */
    public RectF shapeBounds;
    /**
     * Screen rectangle of the zoomed, flipped image after the last fit. fromJson overwrites it
     * with saved values so the restored fit can rescale the pan.
     */
    public RectF fitBounds;
    public Uri imageUri;
    /**
     * Container given to the last setBounds2. It starts as the unit rectangle, and any other value
     * tells setBounds2 that an earlier layout exists to scale from.
     */
    public final RectF originBounds;
    /**
     * Matrix at the last touch event handled before a pinch began; applyScale scales from it.
     */
    public final Matrix previousMatrix;
    public Shape shape;
    public PresetItem preset;
    /**
     * First preset ever received. onResult never recycles it, and savePose shows its bitmap.
     */
    public PresetItem initialPreset;
    public float translateX;
    public float translateY;
    /**
     * Dragged side of a quad shape: first is the line's index in the shape or −1 when none, second
     * is the line itself.
     */
    public final Pair<Integer, Line> activeHandle;
    public Bitmap bitmap;
    public int borderColor;
    public float degree;
    public float filletSize;
    public int iconSize;
    public List<Pair<Line, Drawable>> dragIcons;
    public Resources resources;
    public Paint maskPaint;
    public Paint strokePaint;
    public final DashPathEffect dashEffect;
    public OverlayListener listener;
    /**
     * Bit flags read by drawBorder and drawSelection: 8 shows handles and a solid border, 16 a
     * dashed border, and 32 hides the border. The constructor starts at 32. onScaleBegin and
     * handle picking require the value to be exactly 8.
     */
    public int state;
    public Xfermode srcInMode;
    public float flipX;
    public float flipY;
    /**
     * Rounded-rectangle path reused for clip, mask and border in regular mode, rebuilt on each
     * draw from shapeBounds and filletSize.
     */
    public Path roundPath;
    public Path outlinePath;
    public Matrix outlineMatrix;
    public ScaleGestureDetector scaleDetector;
    public float scaleX;
    public float scaleY;
    public Mirror mirror;
    /**
     * True uses a rounded rectangle over shapeBounds; false uses the shape's own path for clip,
     * mask and border.
     */
    public boolean regular;
    /**
     * 保存上一次的状态
     */
    public float savedDegree;
    public float savedTranslateX;
    public float savedTranslateY;
    public float savedFlipX;
    public float savedFlipY;
    public float savedScaleX;
    public float savedScaleY;
    public Mirror savedMirror;
    /**
     * True between onScaleBegin and onScaleEnd. While it is set, onTouchEvent consumes every event
     * and skips pan and handle handling.
     */
    public boolean scaling = false;
    /**
     * Last touch position, updated at the end of each event, from which move deltas are taken.
     */
    public int lastTouchX;
    public int lastTouchY;
    /**
     * Set by fromJson so the next fitBitmap adapts the saved pan and zoom; fitBitmap clears it.
     */
    public boolean restored;
    /**
     * Set by pan, rotation, pinch and handle drags, and read through isDirty. Clearing it is left
     * to setDirty.
     */
    public boolean dirty;
    /**
     * Result of the listener's shouldRedraw after the last handle drag. A plain pan redraws only
     * if the last value was true.
     */
    public boolean needsRedraw;
    /**
     * Image width over fitted width at the first fit. It stays 0 until then.
     */
    public float baseScale;

    public ImageOverlay(CollageLayer aLayer, Shape aShape) {
        this.roundPath = new Path();
        this.baseScale = 0.0f;
        this.outlinePath = new Path();
        this.outlineMatrix = new Matrix();
        this.imageMatrix = new Matrix();
        this.fitBounds = new RectF();
        this.restored = false;
        this.originBounds = new RectF(CropOverlay.UNIT_RECT);
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        this.degree = 0.0f;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.mirror = Mirror.NONE;
        this.flipX = 1.0f;
        this.flipY = 1.0f;
        this.filletSize = 0.0f;
        this.regular = true;
        this.savedDegree = 0.0f;
        this.savedTranslateX = 0.0f;
        this.savedTranslateY = 0.0f;
        this.savedFlipX = 0.0f;
        this.savedFlipY = 0.0f;
        this.savedScaleX = 0.0f;
        this.savedScaleY = 0.0f;
        this.needsRedraw = true;
        this.dirty = false;
        this.previousMatrix = new Matrix();
        this.layer = aLayer;
        this.resources = aLayer.getContext().getResources();
        this.shape = aShape;
        // Registering for shape changes makes onChanged refresh bounds and handles whenever the
        // shape moves.
        this.shape.setListener(this);
        this.iconSize = this.resources.getDimensionPixelSize(EditorDimens.editor_sizeDrawIcon);
        this.listener = aLayer;
        aLayer.getContext().getResources().getDimension(EditorDimens.editor_toleranceDistPoint2Line);
        this.dragIcons = new ArrayList<>();
        if (this.shape instanceof QuadShape) {
            buildDragIcons(this.dragIcons, (QuadShape) this.shape, this.resources, this.iconSize);
        }
        this.activeHandle = new Pair<>(-1, null);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        new PaintFlagsDrawFilter(0, 3);
        // Dash pattern of 5 pixels drawn and 15 skipped, used for the border when state bit 16 is
        // set.
        this.dashEffect = new DashPathEffect(new float[]{5.0f, 15.0f}, 0.0f);
        this.maskPaint = new Paint();
        this.maskPaint.setStrokeWidth(10.0f);
        this.maskPaint.setStyle(Paint.Style.FILL);
        this.maskPaint.setStrokeCap(Paint.Cap.ROUND);
        this.maskPaint.setAntiAlias(true);
        // Start with the border hidden (bit 32 set), so nothing outlines the cell until the state
        // changes.
        this.state = 32;
        this.scaleDetector = new ScaleGestureDetector(aLayer.getContext(), this);
        this.borderColor = this.resources.getColor(ColorRes.editor_color_bolder);
        this.srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void draw(Canvas canvas) {
        boolean scaled = true;
        boolean panned = this.translateX != 0.0f || this.translateY != 0.0f;
        if (this.scaleX == 1.0f && this.scaleY == 1.0f) {
            scaled = false;
        }
        if (panned || scaled || this.degree != 0.0f) {
            int save = canvas.save();
            if (this.regular) {
                this.roundPath.reset();
                this.roundPath.addRoundRect(this.shapeBounds, this.filletSize, this.filletSize, Path.Direction.CW);
                // The clip is set before the translate and rotate, so the cell outline stays fixed
                // while the image moves under it.
                canvas.clipPath(this.roundPath);
            } else {
                canvas.clipPath(this.shape.getPath());
            }
            if (this.bitmap != null) {
                canvas.translate(this.translateX, this.translateY);
                canvas.rotate(this.degree, this.shapeBounds.centerX(), this.shapeBounds.centerY());
                canvas.drawBitmap(this.bitmap, this.imageMatrix, this.maskPaint);
            }
            canvas.restoreToCount(save);
        } else if (this.bitmap != null) {
            // The mask shape is drawn into an offscreen layer first. Drawing the bitmap with
            // SRC_IN then keeps bitmap pixels only where the mask covers, which gives the mask's
            // anti-aliased edge.
            int saveLayer = canvas.saveLayer(this.shapeBounds, null, 31);
            canvas.translate(this.translateX, this.translateY);
            canvas.rotate(this.degree, this.shapeBounds.centerX(), this.shapeBounds.centerY());
            if (this.regular) {
                this.roundPath.reset();
                this.roundPath.addRoundRect(this.shapeBounds, this.filletSize, this.filletSize, Path.Direction.CW);
                canvas.drawPath(this.roundPath, this.maskPaint);
            } else {
                canvas.drawPath(this.shape.getPath(), this.maskPaint);
            }
            this.maskPaint.setXfermode(this.srcInMode);
            canvas.drawBitmap(this.bitmap, this.imageMatrix, this.maskPaint);
            // maskPaint is shared with the mask path and the clip branch, so the transfer mode
            // must be removed or later draws would also be masked.
            this.maskPaint.setXfermode(null);
            canvas.restoreToCount(saveLayer);
        }
    }

    @Override
    public void drawSelection(Canvas canvas) {
        // Handles are drawn only when the layer's status is 8 and this overlay's state has bit 8.
        if (this.layer != null && this.layer.getStatus() == 8 && (this.state & 8) == 8) {
            for (Pair<Line, Drawable> next : this.dragIcons) {
                Line line = next.first;
                Drawable drawable = next.second;
                if (!(line == null || drawable == null)) {
                    float degrees = (float) Math.toDegrees(Math.tan(line.getSlope()));
                    Rect bounds = drawable.getBounds();
                    int save = canvas.save();
                    canvas.rotate(degrees, bounds.centerX(), bounds.centerY());
                    // Before Lollipop the handle is drawn from its bitmap, which requires that
                    // drawable to be a BitmapDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, bounds, this.strokePaint);
                    } else {
                        drawable.draw(canvas);
                    }
                    canvas.restoreToCount(save);
                }
            }
        }
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Lays the shape out in a new container. When a layout already exists (or a restore is
     * pending), a matrix scaling from the old container size to the new one goes to the shape; the
     * first layout passes null. For example, going from width 400 to 800 gives a horizontal factor
     * of 2. Only container is used from the parameters.
     */
    public void setBounds2(RectF container, RectF cropBoundsBeforeCrop, RectF cropBoundsAfterCrop, boolean flag) {
        Matrix matrix = null;
        if (this.restored || !CropOverlay.UNIT_RECT.equals(this.originBounds)) {
            float width = container.width() / this.originBounds.width();
            float height = container.height() / this.originBounds.height();
            matrix = new Matrix();
            matrix.postScale(width, height);
        }
        this.originBounds.set(container);
        this.shape.transform(container.left, container.top, container.right, container.bottom, matrix);
        this.shapeBounds = this.shape.getBounds();
        if (this.bitmap != null) {
            fitBitmap();
        }
        positionDragIcons();
    }

    public void setBoundsWithMatrix(boolean flag, float left, float top, float right, float bottom, Matrix m, boolean secondFlag) {
    }

    public boolean hitTest(float x, float y) {
        return this.shape.contains(x, y);
    }

    /**
     * The remainder keeps the angle below one turn and keeps its sign: 370 becomes 10 and −370
     * becomes −10.
     */
    public void setDegree(float degree) {
        this.dirty = true;
        this.degree = degree % 360.0f;
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }

    /**
     * Maps the mirror mode to flip signs, −1 for each flipped axis. Other values keep the current
     * flips. The refit applies them as a scale about the image center.
     */
    public void setMirror(Mirror mirror2) {
        this.mirror = mirror2;
        switch (mirror2) {
            case NONE:
                this.flipX = 1.0f;
                this.flipY = 1.0f;
                break;
            case HORIZONTAL:
                this.flipX = -1.0f;
                this.flipY = 1.0f;
                break;
            case VERTICAL:
                this.flipX = 1.0f;
                this.flipY = -1.0f;
                break;
            case BOTH:
                this.flipX = -1.0f;
                this.flipY = -1.0f;
                break;
            default:
                break;
        }
        fitBitmap();
    }

    @Override
    public void onChanged(Shape shape) {
        this.shapeBounds = this.shape.getBounds();
        if (this.bitmap != null) {
            fitBitmap();
        }
        positionDragIcons();
    }

    @Override
    public void onFinished() {
    }

    /**
     * Recycles the previous preset before replacing it, unless it is initialPreset. The first preset ever received is kept as
     * initialPreset for savePose.
     */
    @Override
    public void onResult(PresetItem presetItem) {
        if (this.preset != null && this.preset != this.initialPreset) {
            this.preset.recycle();
        }
        if (this.initialPreset == null) {
            this.initialPreset = presetItem;
        }
        this.preset = presetItem;
        // The bounds are rebuilt from each new bitmap, because a processed result may differ in
        // size from the last one.
        this.bitmap = presetItem.getBitmap();
        if (this.bitmap != null) {
            this.imageBounds = new RectF(0.0f, 0.0f, this.bitmap.getWidth(), this.bitmap.getHeight());
            fitBitmap();
        }
        invalidateLayer();
        if (this.listener != null) {
            // Reports the URI carried by the new preset, even when it has no bitmap.
            this.listener.onImageChanged(presetItem.getUri());
        }
    }

    @Override
    public void setFilletBorderSize(int size) {
        this.filletSize = size;
        invalidateLayer();
    }

    @Override
    public void setOuterBorderSize(int size) {
        if (this.shape != null) {
            this.shape.setScaleX(size);
        }
    }

    @Override
    public void setInnerBorderSize(int size) {
        if (this.shape != null) {
            this.shape.setScaleY(size);
        }
    }

    /**
     * Changes only the clip mode when the new shape has the same id as the current one. A new
     * shape gets its handles rebuilt or cleared and takes over the listener. It is laid out in the
     * stored container only once the layer is ready; otherwise it waits for the next setBounds2.
     */
    public void setShape(Shape newShape, boolean regular) {
        this.regular = regular;
        if (this.shape == null || this.shape.getId() != newShape.getId()) {
            this.shape = newShape;
            if (newShape instanceof QuadShape) {
                buildDragIcons(this.dragIcons, (QuadShape) newShape, this.resources, this.iconSize);
            } else {
                this.dragIcons.clear();
            }
            this.shape.setListener(this);
            BaseLayer baseLayer = this.layer;
            if (baseLayer != null && baseLayer.isReady()) {
                this.shape.transform(this.originBounds.left, this.originBounds.top, this.originBounds.right, this.originBounds.bottom, null);
                this.shapeBounds = this.shape.getBounds();
                if (this.bitmap != null) {
                    fitBitmap();
                }
                positionDragIcons();
            }
        }
    }

    @Override
    public ShapeType getShape() {
        return ShapeTypeUtils.getShapeType(this);
    }

    @Override
    public void drawBorder(Canvas canvas) {
        int i = this.state;
        if (this.layer != null && this.layer.getStatus() == 8 && (i & 32) != 32) {
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(5.0f);
            this.strokePaint.setColor(this.borderColor);
            if ((i & 8) == 8) {
                this.strokePaint.setPathEffect(null);
            } else if ((i & 16) == 16) {
                this.strokePaint.setPathEffect(this.dashEffect);
            } else {
                this.strokePaint.setPathEffect(null);
            }
            if (this.regular) {
                this.roundPath.reset();
                this.roundPath.addRoundRect(this.shapeBounds, this.filletSize, this.filletSize, Path.Direction.CW);
                this.outlinePath.set(this.roundPath);
            } else {
                this.outlinePath.set(this.shape.getPath());
            }
            this.outlineMatrix.reset();
            // Shrinks the outline by 5 pixels in total on each axis about the center, 2.5 per
            // side. Half of the 5-pixel stroke width then sits inside that gap, so the outer edge
            // of the stroke meets the cell edge. For example, a width of 400 gives a factor of
            // 395/400.
            this.outlineMatrix.setScale((this.shapeBounds.width() - 5.0f) / this.shapeBounds.width(), (this.shapeBounds.height() - 5.0f) / this.shapeBounds.height(), this.shapeBounds.centerX(), this.shapeBounds.centerY());
            this.outlinePath.transform(this.outlineMatrix);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop, regular mode strokes the bounding rectangle of the outline
                // instead of the rounded path.
                if (this.regular) {
                    RectF rectF = new RectF();
                    this.outlinePath.computeBounds(rectF, false);
                    canvas.drawRect(rectF, this.strokePaint);
                } else {
                    canvas.drawPath(this.outlinePath, this.strokePaint);
                }
            } else {
                canvas.drawPath(this.outlinePath, this.strokePaint);
            }
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidateLayer();
    }

    /**
     * Switches between the normal border color and the swap border color, then redraws.
     */
    public void setSwapBorder(boolean swap) {
        if (swap) {
            this.borderColor = this.resources.getColor(ColorRes.editor_color_bolder_swap);
        } else {
            this.borderColor = this.resources.getColor(ColorRes.editor_color_bolder);
        }
        invalidateLayer();
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        scaleBy(scaleFactor, scaleFactor);
        invalidateLayer();
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        if (this.state != 8) {
            return false;
        }
        this.scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        this.scaling = false;
    }

    /**
     * Returns whether this overlay takes the touch. The pinch detector sees every event first, and
     * once scaling starts every event is consumed here. Otherwise the current matrix is saved as
     * the base for a later pinch, and the event is handled by action.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        this.scaleDetector.onTouchEvent(motionEvent);
        boolean consumed = true;
        if (this.scaling) {
            return true;
        }
        this.previousMatrix.set(this.imageMatrix);
        int action = motionEvent.getAction();
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // A handle is picked only in state 8 with a quad shape, and the first icon
        // containing the touch wins.
        if (action == MotionEvent.ACTION_DOWN) {
            boolean hit = hitTest(x, y);
            this.activeHandle.first = -1;
            this.activeHandle.second = null;
            if (this.state == 8 && this.shape instanceof QuadShape) {
                boolean handleTouched = false;
                if (this.dragIcons != null) {
                    for (Pair<Line, Drawable> next : this.dragIcons) {
                        if (next.first != null && next.second != null && next.second.getBounds().contains(x, y)) {
                            this.activeHandle.first = ((QuadShape) this.shape).indexOfLine(next.first);
                            this.activeHandle.second = next.first;
                            handleTouched = true;
                            break;
                        }
                    }
                }
                // touching a drag handle always consumes the event
                if (!handleTouched) {
                    consumed = hit;
                }
                if (this.activeHandle.second != null && this.listener != null) {
                    this.listener.onOverlaySelected(this);
                }
            } else {
                consumed = hit;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // On release, the event is consumed only if it ends inside the shape. A held handle is
            // reported to the listener and cleared whether or not the touch ended inside.
            consumed = hitTest(x, y);
            if (!(this.activeHandle == null || this.activeHandle.first == null || -1 == this.activeHandle.first)) {
                if (this.listener != null) {
                    this.listener.onOverlayReleased(this);
                }
                this.activeHandle.first = -1;
                this.activeHandle.second = null;
                invalidateLayer();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Only single-finger moves act. Indexes 0 and 2 (horizontal sides) move by the
            // vertical delta, and 1 and 3 by the horizontal delta. With no handle held, index −1
            // falls to the default and pans the image. For example, a move from y 200 to 212 on
            // side 0 reports a delta of 12.
            if (motionEvent.getPointerCount() == 1) {
                switch (this.activeHandle.first) {
                    case 0:
                    case 2:
                        int dy = y - this.lastTouchY;
                        Line horizontalLine = this.activeHandle.second;
                        if (this.listener != null) {
                            this.dirty = true;
                            this.listener.onLineMovedVertical(horizontalLine, dy);
                            this.needsRedraw = this.listener.shouldRedraw(false);
                        }
                        break;
                    case 1:
                    case 3:
                        int dx = x - this.lastTouchX;
                        Line verticalLine = this.activeHandle.second;
                        if (this.listener != null) {
                            this.dirty = true;
                            this.listener.onLineMovedHorizontal(verticalLine, dx);
                            this.needsRedraw = this.listener.shouldRedraw(true);
                        }
                        break;
                    default:
                        translateBy(x - this.lastTouchX, y - this.lastTouchY);
                        break;
                }
                if (this.needsRedraw) {
                    invalidateLayer();
                }
            } else {
                // Moves with two or more pointers are left unconsumed.
                consumed = false;
            }
        } else {
            // On a pointer up, the last touch is taken from pointer index 1, so the next move's
            // delta starts from that pointer and does not jump.
            if (action == MotionEvent.ACTION_POINTER_UP) {
                x = (int) motionEvent.getX(1);
                y = (int) motionEvent.getY(1);
            }
            consumed = false;
        }
        // Updated for every event handled here, including down, up and ignored multi-touch moves,
        // so each move delta starts from the previous event.
        this.lastTouchX = x;
        this.lastTouchY = y;
        return consumed;
    }

    /**
     * Shows the first preset's bitmap in the default pose after storing the current pose.
     * restorePose later brings both back. Nothing changes when no preset has been received. If the
     * first bitmap is null, the pose is neither stored nor reset.
     */
    public void savePose() {
        ImageHolder imageHolder = this.initialPreset;
        if (imageHolder != null) {
            this.bitmap = imageHolder.getBitmap();
            if (this.bitmap != null) {
                this.imageBounds = new RectF(0.0f, 0.0f, this.bitmap.getWidth(), this.bitmap.getHeight());
                this.savedDegree = this.degree;
                this.savedTranslateX = this.translateX;
                this.savedTranslateY = this.translateY;
                this.savedFlipX = this.flipX;
                this.savedFlipY = this.flipY;
                this.savedScaleX = this.scaleX;
                this.savedScaleY = this.scaleY;
                this.savedMirror = this.mirror;
                resetParams();
            }
            invalidateLayer();
        }
    }

    /**
     * Shows the current preset's bitmap again with the pose stored by savePose, then refits. If no
     * savePose ran before, the stored fields still hold the constructor's zeros, including zoom
     * and flip.
     */
    public void restorePose() {
        ImageHolder imageHolder = this.preset;
        if (imageHolder != null) {
            this.bitmap = imageHolder.getBitmap();
            if (this.bitmap != null) {
                this.imageBounds = new RectF(0.0f, 0.0f, this.bitmap.getWidth(), this.bitmap.getHeight());
                this.degree = this.savedDegree;
                this.translateX = this.savedTranslateX;
                this.translateY = this.savedTranslateY;
                this.flipX = this.savedFlipX;
                this.flipY = this.savedFlipY;
                this.scaleX = this.savedScaleX;
                this.scaleY = this.savedScaleY;
                this.mirror = this.savedMirror;
                fitBitmap();
            }
            invalidateLayer();
        }
    }

    /**
     * Pinch entry point; the limits and the snapshot base are handled in applyScale.
     */
    public void scaleBy(float scaleX, float scaleY) {
        applyScale(scaleX, scaleY);
    }

    @Override
    public RectF getBounds2() {
        // Null until the first layout or shape change sets shapeBounds.
        return this.shapeBounds;
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("IMAGE");
        jsonWriter.value(this.imageUri.toString());
        PresetList findPresetList = this.layer.getController().loadImage(this.imageUri);
        if (findPresetList != null) {
            findPresetList.writeJson(jsonWriter);
        }
        jsonWriter.name("Params");
        jsonWriter.beginObject();
        jsonWriter.name("TranslateX");
        jsonWriter.value(this.translateX);
        jsonWriter.name("TranslateY");
        jsonWriter.value(this.translateY);
        jsonWriter.name("ScaleX");
        jsonWriter.value(this.scaleX);
        jsonWriter.name("ScaleY");
        jsonWriter.value(this.scaleY);
        jsonWriter.name("FlipX");
        jsonWriter.value(this.flipX);
        jsonWriter.name("FlipY");
        jsonWriter.value(this.flipY);
        jsonWriter.name("Fillet");
        jsonWriter.value(this.filletSize);
        jsonWriter.name("Degree");
        jsonWriter.value(this.degree);
        jsonWriter.name("isRegular");
        jsonWriter.value(this.regular);
        jsonWriter.name("OriginMapViewBounds");
        jsonWriter.beginArray();
        jsonWriter.value(this.originBounds.left);
        jsonWriter.value(this.originBounds.top);
        jsonWriter.value(this.originBounds.right);
        jsonWriter.value(this.originBounds.bottom);
        jsonWriter.endArray();
        jsonWriter.name("FitBounds");
        jsonWriter.beginArray();
        jsonWriter.value(this.fitBounds.left);
        jsonWriter.value(this.fitBounds.top);
        jsonWriter.value(this.fitBounds.right);
        jsonWriter.value(this.fitBounds.bottom);
        jsonWriter.endArray();
        jsonWriter.endObject();
        jsonWriter.endObject();
    }

    /**
     * Rebuilds the pose from JSON and returns a processing group for the saved image. Each entry
     * of PRESETS becomes a paused task that has this overlay as its callback, so results arrive in
     * onResult. Setting restored first makes the next fitBitmap rescale the saved pan instead of
     * applying it as is. A missing PRESETS array gives an empty group, and a missing Params object
     * leaves the pose unchanged.
     */
    public ImageProcessGroup fromJson(JSONObject json, PipeType pipeType) {
        this.restored = true;
        Uri uri = Uri.parse(json.getString("IMAGE"));
        this.imageUri = uri;
        ImageProcessGroup imageProcessGroup = new ImageProcessGroup<>(pipeType, uri);
        JSONArray presets = json.getJSONArray("PRESETS");
        int size = presets == null ? 0 : presets.size();
        for (int i = 0; i < size; i++) {
            JSONObject presetJson = presets.getJSONObject(i);
            int processType = presetJson.getIntValue("ProcessType");
            ProcessTask processStep = new ProcessTask(pipeType, processType);
            processStep.setCallback(this);
            processStep.setPaused(true);
            processStep.setUri(uri);
            processStep.fromJson(presetJson, pipeType);
            imageProcessGroup.addTask(processStep);
        }
        JSONObject params = json.getJSONObject("Params");
        if (params != null) {
            this.translateX = params.getFloatValue("TranslateX");
            this.translateY = params.getFloatValue("TranslateY");
            this.scaleX = params.getFloatValue("ScaleX");
            this.scaleY = params.getFloatValue("ScaleY");
            this.flipX = params.getFloatValue("FlipX");
            this.flipY = params.getFloatValue("FlipY");
            this.degree = params.getFloatValue("Degree");
            this.filletSize = params.getFloatValue("Fillet");
            this.regular = params.getBoolean("isRegular");
            JSONArray originArray = params.getJSONArray("OriginMapViewBounds");
            // The two rectangles are taken only when exactly four values are present; otherwise
            // the current values stay.
            if (originArray != null && originArray.size() == 4) {
                this.originBounds.set(originArray.getFloatValue(0), originArray.getFloatValue(1), originArray.getFloatValue(2), originArray.getFloatValue(3));
            }
            JSONArray fitArray = params.getJSONArray("FitBounds");
            if (fitArray != null && fitArray.size() == 4) {
                this.fitBounds.set(fitArray.getFloatValue(0), fitArray.getFloatValue(1), fitArray.getFloatValue(2), fitArray.getFloatValue(3));
            }
        }
        imageProcessGroup.setCallback(this);
        return imageProcessGroup;
    }
}
