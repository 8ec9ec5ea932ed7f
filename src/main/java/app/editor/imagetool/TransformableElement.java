/*
 * Abstract base for an editor layer element that places its content on a canvas through one
 * Matrix. It maps the local bounds from getBounds2 into view space as displayRect and four corner
 * handlePoints, and it keeps the delete, rotate, layer-up and layer-down icons on those corners.
 * Bounds arrive through setBounds2 or setBoundsWithMatrix, which call initTransform and then
 * updateHandles. initTransform fits the content to getTargetSize, maps it from crop space into the
 * container, and applies a pending pose or centering. Gesture callbacks change the matrix through
 * moveBy, rotateBy and applyScale, and reach the host to reorder or remove the layer; translation,
 * rotation and pinch scaling run only in state 8. writeParams and fromJson save and reload the
 * transform fields, the three bounds rects and the nine matrix values, and subclasses add their
 * own data through writeSubParams and drawContent.
 */
package app.editor.imagetool;

import static app.crop.CropOverlay.UNIT_RECT;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.OvershootInterpolator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.layers.elements.brush.BrushNewElement;
import com.fenvaro.photos.imageprocs.PipeType;

import app.editor.layer.ColorRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.DrawableRes;
import app.editor.layer.EditorDimens;
import app.imageprocess.BaseLayerView;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.LayerStack;
import app.imageprocess.util.GeometryUtils;
import editor.freelayout.FreeLayoutItem;
import app.splicing.layer.BaseLayer2;
import app.sticker.ui.ShopEventListener;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Core interactive layer element with pinch, scroll, handles, and alignment guides.
 * Handles transforms, selection UI, and serialization.
 */
public abstract class TransformableElement implements LayerItem<ImageProcessGroup>, GestureDetector.OnGestureListener {
    /**
     * The one transform from the content's local bounds into view coordinates. draw applies it
     * with canvas.setMatrix, and updateHandles maps it into displayRect and handlePoints. It is
     * not final because applyScale recreates it when it is null.
     */
    public Matrix matrix;
    /** Backing layer host. */
    public final BaseLayer2 host;
    /** Backup of matrix before gestures. */
    public final Matrix savedMatrix;
    /** When set, the alignment offset is re-applied on the next handle update. */
    public final AtomicBoolean matrixDirty;
    /** Current display rect (mapped bounds). */
    public final RectF displayRect;
    /** Mapped corner points (x/y pairs). */
    public final float[] handlePoints;
    /** Original local corners. */
    public final float[] handleCorners;
    /** Layer z id used for serialization/restore. */
    public int layerId;
    /** Target container bounds inside the crop view. */
    public RectF containerBounds;
    /** Crop base bounds before crop applied. */
    public RectF cropBaseBounds;
    /** Final cropped bounds mapped to view size. */
    public RectF croppedBounds;
    /** Original mapped bounds (pre-manipulation). */
    public RectF originBounds;
    /** Initial restored bounds. */
    public RectF initialBounds;
    /** Translation accumulators. */
    public float translateX;
    /**
     * moveBy, translateBy, updateHandles and the pending-pose step in initTransform add to these
     * accumulators or overwrite them. They are saved in writeParams, and the matrix is rebuilt
     * from them only when needsRecenter replays them.
     */
    public float translateY;
    /** Rotation angle in degrees. */
    public float degree;
    /** Current scale factors. */
    public float scaleX;
    /**
     * applyScale adds the change from prevScaleX/Y rather than the factor itself. For example,
     * with prev 1, applyScale(1.2) gives 1.2, and a later applyScale(1.5) adds 0.3 for 1.5.
     */
    public float scaleY;
    /** Previous scale factors (used by gesture math). */
    public float prevScaleX;
    /**
     * Reset to 1 by resetInteraction at the end of each gesture, so the next applyScale measures
     * its delta from 1.
     */
    public float prevScaleY;
    /** Whether initial centering is pending. */
    public boolean centerPending;
    /** Resource helper. */
    public Resources resources;
    /** Frame paint used for selection border. */
    public Paint framePaint;
    /** Icon sizes and bounds. */
    public int iconSize;
    /**
     * Each rect is an iconSize square that updateHandles re-centers on one corner of the mapped
     * quad. hitTest counts these squares as part of the element in state 8.
     */
    public Rect deleteBounds;
    public Rect rotateBounds;
    public Rect layerUpBounds;
    public Rect layerDownBounds;
    /** Drawables for handles. */
    public Drawable deleteIcon;
    public Drawable rotateIcon;
    public Drawable layerUpIcon;
    public Drawable layerDownIcon;
    /** Border width and color. */
    public int selectFrameWidth;
    /**
     * draw() strokes this border in borderColor after the content, separately from the selectColor
     * frame that drawSelection draws.
     */
    public boolean showBorder;
    public int borderColor;
    /** Delete action disabled flag. */
    public boolean deleteDisabled;
    /** Handles visibility toggle. */
    public boolean handlesVisible;
    /** Whether element remains within bounds. */
    public boolean withinBounds;
    /** Re-apply the stored translation after the next transform init. */
    public boolean needsRecenter;
    /** Hit test region */
    public Region hitRegion;
    /** Rotated outline path */
    public Path outlinePath;
    /** Content region */
    public Region contentRegion;
    /** True if matrix transform is initialized. */
    public boolean hasTransform;
    /** True if bounds set externally. */
    public boolean hasBounds;
    /** True once state restored. */
    public boolean restored;
    /** Gesture state flags. */
    public boolean rotating;
    /** Whether the delete handle is pressed. */
    public boolean deletePressed;
    /** Whether layer order changed. */
    public boolean layerChanged;
    /** Whether user is scaling. */
    public boolean scaling;
    /** Movable flag. */
    public boolean movable;
    /** True when displayed within collage. */
    public boolean collage;
    /** Hides the selection frame and handles. */
    public boolean hidden;
    /** Start x/y of current gesture. */
    public int touchStartX, touchStartY;
    /** Angle helpers used by alignment logic. */
    public float slope;
    /** Center guide flags. */
    public boolean showCenterGuide;
    /**
     * Set on each onScroll and cleared by resetInteraction. While it is true, drawGuides draws the
     * container's center lines.
     */
    public boolean scrolling;
    public Paint guidePaint;
    /**
     * Dash pattern of 5 px drawn and 5 px skipped, with a phase of 5, shared by the center cross
     * and the unsnapped container guides.
     */
    public PathEffect dashEffect;
    /** Frame color used for drawing. */
    public int selectColor;
    /** Alignment snap hints for scroll guides. */
    public boolean snapX;
    /**
     * True when the element's center was within 3 px of the container center on that axis at the
     * last onScroll. A snapped axis draws its guide solid in selectColor.
     */
    public boolean snapY;
    /** Pinch interaction accumulators. */
    public float pinchProgress;
    /**
     * The factor passed to the previous scaleBy call. Its difference from the new factor estimates
     * how far the pinch moves this step.
     */
    public float lastPinch;
    /** Current interaction state. */
    public int state;

    public boolean dirty;
    /** Pending pose to apply after layout. */
    public FreeLayoutItem pendingPose;

    /**
     * Every rect starts as UNIT_RECT, and initTransform compares originBounds with UNIT_RECT to
     * tell whether a view mapping has been recorded. The host must already have a Context, because
     * the colors, dimensions and drawables are all loaded from its Resources here.
     */
    public TransformableElement(BaseLayer2 host) {
        containerBounds = new RectF(UNIT_RECT);
        cropBaseBounds = new RectF(UNIT_RECT);
        croppedBounds = new RectF(UNIT_RECT);
        originBounds = new RectF(UNIT_RECT);
        initialBounds = new RectF(UNIT_RECT);
        translateX = 0;
        translateY = 0;
        degree = 0;
        scaleX = 1.0f;
        scaleY = 1.0f;
        prevScaleX = 1.0f;
        prevScaleY = 1.0f;
        centerPending = false;
        matrix = new Matrix();
        savedMatrix = new Matrix();
        matrixDirty = new AtomicBoolean();
        displayRect = new RectF();
        handlePoints = new float[8];
        handleCorners = new float[8];
        hasTransform = false;
        restored = false;
        rotating = false;
        deletePressed = false;
        layerChanged = false;
        scaling = false;
        movable = true;
        collage = true;
        hidden = false;
        slope = 0f;
        showCenterGuide = false;
        scrolling = false;
        snapX = false;
        snapY = false;
        selectFrameWidth = 2;
        showBorder = false;
        borderColor = Color.WHITE;
        deleteDisabled = false;
        handlesVisible = true;
        withinBounds = true;
        needsRecenter = false;
        // New elements start in state 8, the state that drawSelection and the move, rotate and
        // scale methods require. fromJson switches restored elements to 16.
        state = 8;
        this.host = host;
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resources = host.getContext().getResources();
        selectColor = resources.getColor(ColorRes.editor_colorSelectFrame);
        framePaint.setColor(selectColor);
        iconSize = resources.getDimensionPixelSize(EditorDimens.editor_sizeElementIcon);
        deleteBounds = new Rect(0, 0, iconSize, iconSize);
        rotateBounds = new Rect(0, 0, iconSize, iconSize);
        layerUpBounds = new Rect(0, 0, iconSize, iconSize);
        layerDownBounds = new Rect(0, 0, iconSize, iconSize);
        deleteIcon = resources.getDrawable(DrawableIds.editor_ic_selected_delete);
        rotateIcon = resources.getDrawable(DrawableIds.editor_ic_selected_rotate);
        resources.getDrawable(DrawableRes.ic_corp_flip);
        layerUpIcon = resources.getDrawable(DrawableRes.editor_ic_top_layer);
        layerDownIcon = resources.getDrawable(DrawableRes.editor_ic_bottom_layer);
        selectFrameWidth = resources.getDimensionPixelSize(EditorDimens.editor_widthSelectFrame);
        hitRegion = new Region();
        contentRegion = new Region();
        outlinePath = new Path();
        // Dash intervals {5, 5} with phase 5, reused by drawGuides for the center cross and the
        // unsnapped container lines.
        dashEffect = new DashPathEffect(new float[]{5, 5}, 5);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(3);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void drawSelection(Canvas canvas) {
        // Nothing is drawn unless both this element and its host layer are in state 8 and the
        // element is not hidden.
        if (getState() != 8 || host.getLayerState() != 8 || hidden) {
            return;
        }
        // The frame is drawn first so the icons and guides paint over it. drawFrame itself draws
        // nothing when handlesVisible is false.
        drawFrame(canvas, selectColor, handlePoints);
        // StickerItem and StickerLayer instances get only the frame and the rotate icon. Every
        // other element also shows the two layer-order icons and the delete icon.
        if (!(this instanceof StickerItem)) {
            boolean isStickerLayer = this instanceof StickerLayer;
            if (!isStickerLayer) {
                layerUpIcon.draw(canvas);
                layerDownIcon.draw(canvas);
            }
            if (!isStickerLayer) deleteIcon.draw(canvas);
        }
        // The rotate icon is shown only when the element can move and handles are enabled, which
        // matches onTouchEvent, where a rotate drag runs only when movable is set.
        if (movable && handlesVisible) {
            rotateIcon.draw(canvas);
        }
        drawGuides(canvas);
    }

    /**
     * Apply current scales to the quad bounds.
     * Caller should invalidate or refresh afterwards.
     */
    public void applyScale(float sx, float sy, boolean reset) {
        // With reset, sx is an absolute factor relative to savedMatrix. Without it, sx compounds
        // on the current matrix. Before initTransform has run, only the scale fields change.
        // Example: saved width 200 and sx 1.5 give a width of 300 around the same center.
        float dx = sx - prevScaleX;
        float dy = sy - prevScaleY;
        scaleX += dx;
        scaleY += dy;
        if (matrix == null) matrix = new Matrix();
        if (hasTransform) {
            if (reset) {
                matrix.set(savedMatrix);
            }
            // The first mapRect finds the current on-screen center so the scale pivots there. The
            // second mapRect refreshes displayRect with the scaled size.
            RectF b = getBounds2();
            matrix.mapRect(displayRect, b);
            matrix.postScale(sx, sy, displayRect.centerX(), displayRect.centerY());
            matrix.mapRect(displayRect, b);
        }

        // Stored so that the next call's delta, and so scaleX/scaleY, is measured from this
        // factor.
        prevScaleX = sx;
        prevScaleY = sy;
    }

    /**
     * Toggle border visibility when selected.
     */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    /**
     * Translate by delta (view pixels) without scaling or rotation.
     */
    public void translateBy(float dx, float dy) {
        // Unlike moveBy, this does not call updateHandles, so handlePoints, the icon bounds and
        // hitRegion keep their old positions until the next updateHandles or refresh. It runs only
        // in state 8 with a transform set.
        if (hasTransform && state == 8) {
            matrix.postTranslate(dx, dy);
            RectF b = getBounds2();
            matrix.mapRect(displayRect, b);
            translateX += dx;
            translateY += dy;
        }

    }

    /**
     * Recompute the mapped corner points from the current bounds.
     */
    public final void updateHandlePoints() {
        // Same corner layout as updateHandles, but it does not move the icons or rebuild the hit
        // region. draw uses it for restored elements just before stroking the border.
        RectF bounds = getBounds2();
        if (bounds != null) {
            handleCorners[0] = bounds.left;
            handleCorners[1] = bounds.top;
            handleCorners[2] = bounds.right;
            handleCorners[3] = bounds.top;
            handleCorners[4] = bounds.left;
            handleCorners[5] = bounds.bottom;
            handleCorners[6] = bounds.right;
            handleCorners[7] = bounds.bottom;
            matrix.mapPoints(handlePoints, handleCorners);
        }
    }

    public RectF getOriginBounds() {
        return originBounds;
    }

    /**
     * Move element by delta in view coordinates (translation only).
     */
    public void moveBy(float dx, float dy) {
        // The translation is applied after the existing transform, so the deltas are in view
        // pixels whatever the rotation or scale. updateHandles keeps the icons and hit region in
        // step at once.
        if (hasTransform && state == 8 && matrix != null && getBounds2() != null) {
            matrix.postTranslate(dx, dy);
            RectF b = getBounds2();
            matrix.mapRect(displayRect, b);
            translateX += dx;
            translateY += dy;
            updateHandles();
        }
    }

    /**
     * Size of the rotated element, centered on the display rect and scaled by the crop ratio.
     */
    public RectF computeDisplayRect() {
        // Scale bounds to crop space using cropped/cropBase width and height ratios.
        float scX = croppedBounds.width() / cropBaseBounds.width();
        float scY = croppedBounds.height() / cropBaseBounds.height();
        // w is the length of the top edge (top-left to top-right) and h the length of the right
        // edge (top-right to bottom-right). These are the element's own side lengths even when it
        // is rotated: a 100x50 element turned 90 degrees has a 50x100 displayRect but still gives
        // w=100 and h=50.
        float dx = handlePoints[2] - handlePoints[0];
        float dy = handlePoints[3] - handlePoints[1];
        float w = (float) Math.sqrt((dx * dx + dy * dy));
        dx = handlePoints[6] - handlePoints[2];
        dy = handlePoints[7] - handlePoints[3];
        float h = (float) Math.sqrt((dx * dx + dy * dy));
        RectF b = new RectF(0, 0, w, h);
        // The unrotated w x h box is centered on displayRect's center before scaling.
        b.offset(displayRect.centerX() - b.centerX(), displayRect.centerY() - b.centerY());
        Matrix m0 = new Matrix();
        // postScale without a pivot scales about the origin, so the center coordinates shrink or
        // grow too. With cropped width 500 and base width 1000, scX is 0.5 and a box centered at
        // x=400 ends up centered at x=200.
        m0.postScale(scX, scY);
        RectF result = new RectF();
        m0.mapRect(result, b);
        return result;
    }

    /**
     * m0 is 0 whenever xa is nonzero, so tmp is 1 and the result is atan(-m1) in degrees. Example:
     * (10,0) to (20,10) gives m1=1 and a result of -45. When xa is 0, m0 is 0/0, which is NaN.
     * When xb equals xa, m1 is infinite and 0 times infinity is NaN. Either way the NaN check
     * returns 0.
     */
    public float computeAngle(float xa, float ya, float xb, float yb) {
        double m0 = (double) (ya - ya) / (2 * xa - xa);
        double m1 = (double) (yb - ya) / (xb - xa);
        double tmp = 1 + m0 * m1;
        double angle;
        if (tmp == 0 || Float.isNaN((float) tmp)) {
            angle = 0;
        } else {
            // atan already yields values strictly between -90 and 90 degrees, so the remainder by
            // 90 only changes results at that boundary.
            angle = (float) (Math.atan((m0 - m1) / tmp) / Math.PI * 180) % 90;
        }
        return (float) angle;
    }

    /**
     * @return true once after layer structure changed by user.
     */
    public boolean consumeLayerChanged() {
        // Read-and-clear: after a true result, further calls return false until onDown sets the
        // flag again by pressing a layer-order icon.
        boolean changed = layerChanged;
        if (changed) {
            layerChanged = false;
        }
        return changed;
    }

    /**
     * Hit-test the mapped rect.
     *
     * @return true if point is inside rotated bounds or handles.
     */
    public boolean hitTest(float x, float y) {
        // hitRegion is the rotated quad, clipped to the axis-aligned displayRect, built in
        // updateHandles. Coordinates are truncated to int. In state 8 the four icon squares also
        // count, so a tap on a corner icon hits the element even outside the quad.
        boolean contains = false;
        if (hasTransform) {
            contains = hitRegion.contains((int) x, (int) y);
        }

        if (state == 8 && !contains) {
            contains = rotateBounds.contains((int) x, (int) y) || deleteBounds.contains((int) x, (int) y) || layerUpBounds.contains((int) x, (int) y) || layerDownBounds.contains((int) x, (int) y);
        }
        return contains;

    }

    /**
     * @return current scale of the element.
     */
    public float getScaleX() {
        return scaleX;
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    /**
     * Returns false until bounds have been supplied through setBounds2 or setBoundsWithMatrix.
     * After fromJson has restored a matrix and a transform exists, it returns true at once without
     * remapping.
     */
    public final boolean initTransform() {
        if (restored && hasTransform) {
            return true;
        }
        final int targetSize = getTargetSize();
        final RectF b = getBounds2();
        if (b != null && hasBounds) {
            handleCorners[0] = b.left;
            handleCorners[1] = b.top;
            handleCorners[2] = b.right;
            handleCorners[3] = b.top;
            handleCorners[4] = b.left;
            handleCorners[5] = b.bottom;
            handleCorners[6] = b.right;
            handleCorners[7] = b.bottom;
            // The initial fit runs once, for a new element only: the longer side is scaled to
            // targetSize. Example: a 400x200 bound with target 100 gives scale 0.25 and a 100x50
            // result. A target of -1 skips the fit.
            if (targetSize != -1 && !restored && !hasTransform) {
                float w = b.width();
                float h = b.height();
                float cx = b.centerX();
                float cy = b.centerY();
                float scale = w > h ? (targetSize / w) : (targetSize / h);
                matrix.postScale(scale, scale, cx, cy);
            }

            matrix.mapRect(displayRect, b);
            hasTransform = true;
        }
        if (hasTransform) {
            //compute transform matrix adapt to CropOverlayView
            //(cropped bounds scale matrix postTranslate)->(croppedBounds in CropImageView)
            //->(originBounds scale matrix)->
            //(croppedBounds scale matrix)->(cropBaseBounds translate matrix)->displayRect
            Matrix scaleToView = new Matrix();
            // Builds the crop-to-container map. Example: container 1000x800, croppedBounds
            // (100,100,600,500) and base (0,0,1000,800). The scale is 2, the cropped rect maps to
            // (200,200,1200,1000), and the translation by (-200,-200) sends the base to
            // (-200,-200,1800,1400) as croppedViewBounds.
            scaleToView.postScale(containerBounds.width() / croppedBounds.width(),
                    containerBounds.height() / croppedBounds.height());
            RectF croppedViewBounds = new RectF();
            scaleToView.mapRect(croppedViewBounds, croppedBounds);
            scaleToView.postTranslate(-croppedViewBounds.left, -croppedViewBounds.top);
            scaleToView.mapRect(croppedViewBounds, cropBaseBounds);
            if (!UNIT_RECT.equals(originBounds) && !croppedViewBounds.equals(originBounds)) {
                //如果不进入编辑页面初始化matrix（UNIT_RECT），
                //或者原图从编辑页面初始化的，不重新计算matrix参数
                scaleToView.reset();
                // Only the height ratio is used, and it is applied to both axes, so the content
                // keeps its aspect ratio even if the old and new mapped bounds differ in shape.
                float croppedScaleY = croppedViewBounds.height() / originBounds.height();
                if (collage) {
                    //拼接页面
                    float croppedScale = croppedViewBounds.height() / originBounds.height();
                    scaleToView.setScale(croppedScale, croppedScale, originBounds.centerX(), originBounds.centerY());
                    scaleToView.postTranslate(containerBounds.centerX() - originBounds.centerX(), containerBounds.centerY() - originBounds.centerY());
                } else {
                    //编辑页面
                    scaleToView.postScale(croppedScaleY, croppedScaleY);
                    scaleToView.postTranslate(croppedViewBounds.left, croppedViewBounds.top);
                }
                // The matrix first moves originBounds' top-left to the origin. scaleToView is
                // built relative to that corner, so reversing the postTranslate and postConcat
                // would place the content wrongly.
                matrix.postTranslate(-originBounds.left, -originBounds.top);
                matrix.postConcat(scaleToView);
            }
            // Recording the new mapped bounds makes the next call under the same crop state find
            // them equal and skip the remap, so the mapping is not applied twice.
            originBounds.set(croppedViewBounds);
            if (this.pendingPose != null && !this.restored && displayRect != null) {
                // The pose's x and y are multiplied by the container size and divided by 98, then
                // offset by half the local bounds and by their left/top so that the content's
                // center is placed there. The rotation pivots on displayRect's center. The
                // translation overwrites translateX/Y instead of adding to them, and the pose is
                // cleared so it applies once and never to restored elements.
                float tx = (pendingPose.getX() * containerBounds.width()) / 98.0f - b.width() / 2.0f - b.left;
                float ty =
                        (pendingPose.getY() * containerBounds.height()) / 98.0f - b.height() / 2.0f - b.top;
                matrix.postRotate(this.pendingPose.getRotate(), this.displayRect.centerX(), this.displayRect.centerY());
                matrix.postTranslate(tx, ty);
                this.translateX = tx;
                this.translateY = ty;
                this.pendingPose = null;
            }

            if (centerPending) {
                // centerAt throws unless centerPending is set, which this branch ensures. It also
                // clears the flag itself, and its move only takes effect in state 8.
                centerAt(containerBounds.width() / 2.0f, containerBounds.height() / 2.0f);
                centerPending = false;
            }

            if (needsRecenter) {
                // Replays the stored translation through moveBy, which requires state 8 and adds
                // the same amounts to translateX/Y again.
                moveBy(translateX, translateY);
                needsRecenter = false;
            }
        }
        return hasTransform;
    }

    /**
     * The keys and array lengths here must match what fromJson reads. Rects are written as left,
     * top, right, bottom. The caller must have an open JSON object, because this starts with
     * name("Params"). Subclass data goes inside the same Params object through writeSubParams.
     */
    public void writeParams(JsonWriter writer) throws IOException {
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
        writer.name("Degree");
        writer.value(degree);
        writer.name("isCollage");
        writer.value(collage);
        writer.name("layerId");
        writer.value(layerId);
        writer.name("isShowBorder");
        writer.value(showBorder);
        writer.name("CropBaseBounds");
        writer.beginArray();
        writer.value(cropBaseBounds.left);
        writer.value(cropBaseBounds.top);
        writer.value(cropBaseBounds.right);
        writer.value(cropBaseBounds.bottom);
        writer.endArray();
        writer.name("CroppedBounds");
        writer.beginArray();
        writer.value(croppedBounds.left);
        writer.value(croppedBounds.top);
        writer.value(croppedBounds.right);
        writer.value(croppedBounds.bottom);
        writer.endArray();
        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(originBounds.left);
        writer.value(originBounds.top);
        writer.value(originBounds.right);
        writer.value(originBounds.bottom);
        writer.endArray();
        float[] mats = new float[9];
        // getValues fills the 3x3 matrix in row-major order (scale X, skew X, translate X, then
        // the Y row, then the perspective row). fromJson passes the same order back to setValues.
        matrix.getValues(mats);
        writer.name("TransformMatrix");
        writer.beginArray();
        for (int i = 0; i < 9; i++) {
            writer.value(mats[i]);
        }
        writer.endArray();
        writeSubParams(writer);
        writer.endObject();
    }

    /**
     * Called by draw with the canvas matrix already set to matrix, so implementations draw in the
     * local coordinates of getBounds2.
     */
    public abstract void drawContent(Canvas canvas);

    /**
     * initTransform scales the longer side of the local bounds to this size once, for new
     * elements. Returning -1 keeps the natural size.
     */
    public abstract int getTargetSize();

    /**
     * When this returns a listener, onScroll and each single-pointer move in onTouchEvent call its
     * onEvent. The default of null turns that off.
     */
    public ShopEventListener getScrollHost() {
        return null;
    }

    public abstract void writeSubParams(JsonWriter writer) throws IOException;

    /**
     * Refresh transform and draw result.
     */
    public synchronized void refresh() {
        updateHandles();
        host.invalidate();
    }

    /**
     * @return true when delete icon is pressed.
     */
    public boolean isDeletePressed() {
        return deletePressed;
    }

    /**
     * @return true while user is scrolling/moving the element.
     */
    public boolean isScrolling() {
        return scrolling;
    }

    public final int saveLayer(int count, Canvas canvas) {
        // Only BrushNewElement instances get an offscreen layer, anchored at (0,0) and sized from
        // originBounds. Other elements return count unchanged, and draw restores to its own saved
        // count in both cases.
        if (originBounds != null && this instanceof BrushNewElement) {
            BrushNewElement brush = (BrushNewElement) this;
            float scaleX = 1.0f;
            float scaleY = 1.0f;
            // Outside collage mode the layer is enlarged by the brush's scale factors, never below 1.
            if (collage) {
                scaleX = 1.0f;
                scaleY = 1.0f;
            } else {
                // Inverse scales below 1 are clamped to 1, so the layer is never smaller than
                // originBounds. For example, 0.8 becomes 1 and 2.0 doubles that axis.
                scaleX = brush.getInverseScaleX();
                scaleX = scaleX < 1.0f ? 1.0f : scaleX;
                scaleY = brush.getInverseScaleY();
                scaleY = scaleY < 1.0f ? 1.0f : scaleY;
            }
            count = canvas.saveLayer(0, 0, originBounds.width() * scaleX, originBounds.height() * scaleY,null, Canvas.ALL_SAVE_FLAG);
        }

        return count;
    }

    public void updateHandles() {
        // Order matters here: the optional alignment step needs displayRect to still hold the
        // previous pose, so it must run before displayRect is remapped below. Then the corners are
        // mapped, the icons are re-centered, the hit region is rebuilt, and finally updateRotation
        // runs even when there is no transform.
        if (hasTransform && matrix != null) {
            if (matrixDirty.compareAndSet(true, false)) {
                RectF bounds = getBounds2();
                if (bounds != null) {
                    handleCorners[0] = bounds.left;
                    handleCorners[1] = bounds.top;
                    handleCorners[2] = bounds.right;
                    handleCorners[3] = bounds.top;
                    handleCorners[4] = bounds.left;
                    handleCorners[5] = bounds.bottom;
                    handleCorners[6] = bounds.right;
                    handleCorners[7] = bounds.bottom;
                }
                // CENTER moves the content so its new mapped center matches the old displayRect
                // center. For example, an old center at (300,200) and a new one at (320,200) give
                // tx=-20. LEFT just adopts the new mapped rect. RIGHT shifts horizontally so the
                // right edge stays put. Each shift is added to translateX/Y.
                Paint.Align textAlign = getTextAlign();
                if (textAlign == Paint.Align.CENTER) {
                    RectF r = new RectF();
                    matrix.mapRect(r, bounds);
                    float tx = displayRect.centerX() - r.centerX();
                    float ty = displayRect.centerY() - r.centerY();
                    matrix.postTranslate(tx, ty);
                    translateX += tx;
                    translateY += ty;
                } else if (textAlign == Paint.Align.LEFT) {
                    matrix.mapRect(displayRect, bounds);
                } else if (textAlign == Paint.Align.RIGHT) {
                    RectF r = new RectF();
                    matrix.mapRect(r, bounds);
                    float tx = displayRect.right - r.right;
                    matrix.postTranslate(tx, 0);
                    translateX += tx;
                }
            }


            if (getBounds2() != null) {
                matrix.mapRect(displayRect, getBounds2());
            }

            matrix.mapPoints(handlePoints, handleCorners);

            // Truncating to int can leave icons up to a pixel off the exact corner. Delete goes to
            // top-left, rotate to bottom-right, layer-up to top-right and layer-down to
            // bottom-left.
            int deltaX = (int) handlePoints[0] - deleteBounds.centerX();
            int deltaY = (int) handlePoints[1] - deleteBounds.centerY();
            deleteBounds.offset(deltaX, deltaY);
            deleteIcon.setBounds(deleteBounds.left, deleteBounds.top, deleteBounds.right, deleteBounds.bottom);
            deltaX = (int) handlePoints[6] - rotateBounds.centerX();
            deltaY = (int) handlePoints[7] - rotateBounds.centerY();
            rotateBounds.offset(deltaX, deltaY);
            rotateIcon.setBounds(rotateBounds.left, rotateBounds.top, rotateBounds.right, rotateBounds.bottom);

            deltaX = (int) handlePoints[2] - layerUpBounds.centerX();
            deltaY = (int) handlePoints[3] - layerUpBounds.centerY();
            layerUpBounds.offset(deltaX, deltaY);
            layerUpIcon.setBounds(layerUpBounds);

            deltaX = (int) handlePoints[4] - layerDownBounds.centerX();
            deltaY = (int) handlePoints[5] - layerDownBounds.centerY();
            layerDownBounds.offset(deltaX, deltaY);
            layerDownIcon.setBounds(layerDownBounds);

            // The outline follows top-left, top-right, bottom-right, bottom-left so the path does
            // not cross itself. setPath keeps only the part of the quad inside contentRegion, the
            // truncated displayRect.
            contentRegion.set((int) displayRect.left, (int) displayRect.top, (int) displayRect.right, (int) displayRect.bottom);
            outlinePath.reset();
            outlinePath.moveTo(handlePoints[0], handlePoints[1]);
            outlinePath.lineTo(handlePoints[2], handlePoints[3]);
            outlinePath.lineTo(handlePoints[6], handlePoints[7]);
            outlinePath.lineTo(handlePoints[4], handlePoints[5]);
            outlinePath.lineTo(handlePoints[0], handlePoints[1]);
            outlinePath.close();
            hitRegion.setPath(outlinePath, contentRegion);
        }

        updateRotation();
    }

    /**
     * @return true when center alignment guide is visible.
     */
    public boolean isShowingCenterGuide() {
        return showCenterGuide;
    }

    /**
     * Move element center to target view coordinates.
     */
    public void moveCenterTo(float cx, float cy) {
        // The shift is the difference between centers and goes through moveBy, so it has no effect
        // without a transform or outside state 8.
        float tx = cx - displayRect.centerX();
        float ty = cy - displayRect.centerY();
        moveBy(tx, ty);
    }

    /**
     * Draw content with current matrix.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!hasTransform) return;
        // The save count is taken before saveLayer so restoreToCount also pops a brush layer if
        // one was pushed. setMatrix replaces the canvas matrix rather than concatenating, and it
        // is reset to identity before restoring.
        int save = canvas.getSaveCount();
        saveLayer(0, canvas);
        canvas.setMatrix(matrix);
        drawContent(canvas);
        canvas.setMatrix(null);
        canvas.restoreToCount(save);
        if (!showBorder) return;
        // fromJson sets the matrix without updating handlePoints, so restored elements refresh the
        // points before the border is stroked in view coordinates.
        if (restored) {
            updateHandlePoints();
        }
        drawFrame(canvas, borderColor, handlePoints);
    }

    public void setBounds2(RectF container, RectF cropBoundsBeforeCrop, RectF cropBoundsAfterCrop, boolean flag) {
        // The container always updates. The crop rects are kept once restored, so values loaded by
        // fromJson survive later layout passes.
        containerBounds.set(container);
        if (!restored) {
            cropBaseBounds.set(cropBoundsBeforeCrop);
            croppedBounds.set(cropBoundsAfterCrop);
        }

        if (hasTransform && !hasBounds) {
            // Centering here runs only on the first bounds after a transform already exists, and
            // it targets half the cropped size, not the container center that initTransform uses.
            if (centerPending) {
                centerAt(croppedBounds.width() / 2.0f, croppedBounds.height() / 2.0f);
            }
            centerPending = false;
        }
        hasBounds = true;
        initTransform();
        updateHandles();

    }

    public void setBoundsWithMatrix(boolean flag, float left, float top, float right, float bottom, Matrix m, boolean secondFlag) {
        // Same sequence as setBounds2, but the container comes from four coordinates and the crop
        // rects are left alone. The extra matrix m is post-concatenated only on the first bounds
        // after a transform exists.
        if (hasTransform && !hasBounds) {
            if (centerPending) {
                centerAt((right - left) / 2.0f, (bottom - top) / 2.0f);
            }
            centerPending = false;
            if (m != null)
                matrix.postConcat(m);
        }
        containerBounds.set(left, top, right, bottom);
        hasBounds = true;
        initTransform();
        updateHandles();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Current interaction state.
     */
    @Override
    public int getState() {
        return state;
    }

    @Override
    public void drawBorder(Canvas canvas) {
        ItemUtils.drawItem(this, canvas);
    }

    /**
     * degree comes from the top edge, top-left to top-right, so it follows every move, scale or
     * rotation that updateHandles picks up.
     */
    public final void updateRotation() {
        degree = computeAngle(handlePoints[0], handlePoints[1], handlePoints[2], handlePoints[3]);
    }

    public boolean resetInteraction(MotionEvent event) {
        // Ends a gesture: prevScale goes back to 1 so the next applyScale delta starts fresh, and
        // the scroll and snap flags are cleared so drawGuides stops drawing container lines.
        // Always returns false.
        setPrevScale(1);
        scrolling = false;
        snapX = false;
        snapY = false;

        refresh();
        return false;
    }

    /**
     * Clear translation, rotation and scale unless keepScale is true.
     */
    public void reset2(boolean keepScale) {
        // When keepScale is true nothing changes. Otherwise translation, rotation, scale and the
        // matrix return to identity and displayRect is emptied. prevScale and handlePoints are not
        // touched until the next applyScale or updateHandles.
        if (!keepScale) {
            translateX = 0;
            translateY = 0;
            degree = 0;
            displayRect.set(0, 0, 0, 0);
            matrix.reset();
            scaleX = 1;
            scaleY = 1;
        }
    }

    public void setPrevScale(float scale) {
        prevScaleX = scale;
        prevScaleY = scale;
    }

    public void ensureInitialized() {
        // The test is only whether the first corner x is zero, so it is also true for elements
        // whose local bounds start at left 0. For those, every call reruns initTransform, which
        // returns early only for restored elements.
        if (handleCorners[0] == 0) {
            initTransform();
        }
    }

    /**
     * Center this element at screen coordinates.
     * Only call after initTransform or setBounds2.
     */
    public void centerAt(float cx, float cy) {
        // Callers must set centerPending first, and a transform must exist. The flag is cleared
        // before moving, so a second call without setting it again throws. The move goes through
        // moveBy and therefore only happens in state 8.
        if (!hasTransform || !centerPending) {
            throw new IllegalStateException("Please calls initializeTransform()");
        }
        centerPending = false;
        float centerX = displayRect.centerX();
        float centerY = displayRect.centerY();
        float tx = cx - centerX;
        float ty = cy - centerY;
        moveBy(tx, ty);
    }

    /**
     * Rotate by degrees around its center.
     */
    public void rotateBy(float degrees) {
        // preRotate applies the rotation in local space before the existing transform, so the
        // pivot is the content's local center. That center stays at the visible center after any
        // translation or scale; for example, a 0..100 bound always pivots on (50,50).
        if (!hasTransform || getState() != 8) {
            return;
        }
        RectF bounds = getBounds2();
        if (bounds != null) {
            float cx = bounds.centerX();
            float cy = bounds.centerY();
            matrix.preRotate(degrees, cx, cy);
            updateHandles();
        }
    }

    /**
     * Scale by factor relative to the pinch start.
     *
     * @param scaleX width scale factor
     * @param scaleY height scale factor
     */
    public void scaleBy(float scaleX, float scaleY) {
        if (!hasTransform || getState() != 8) {
            return;
        }

        if (matrix != null) {
            // pinchProgress is the element's current width as a share of the container plus this
            // step's change in factor. Scaling is applied only when this exceeds 0.15. Example:
            // width 150 in a 1000 container gives 0.15, and a factor step from 1.0 to 0.98 gives
            // 0.13, so nothing is applied. lastPinch is updated either way.
            float scale = displayRect.width() / containerBounds.width();
            float ps = lastPinch;
            float e = scaleX - ps;
            this.pinchProgress = scale + e;
            if (pinchProgress > 0.15f) {
                // reset makes the factor apply to savedMatrix, taken in onDown, rather than to the
                // matrix left by the previous step.
                applyScale(scaleX, scaleY, true);
                updateHandles();
            }
            lastPinch = scaleX;
        }
    }

    /**
     * Change interaction state and refresh.
     */
    @Override
    public void setState(int state) {
        // Refreshes only on a real change, so setting the same state twice does not recompute
        // handles or redraw.
        if (this.state != state) {
            this.state = state;
            refresh();
        }
    }

    /**
     * Bounce the scale from {@code from} to {@code to} and back.
     */
    public void animateBounce(float from, float to) {
        // The value goes out to "to" and back to "from". With reset, each frame's factor is
        // absolute relative to the pose saved when the animation starts.
        savedMatrix.set(matrix);
        // The animated value runs through three keyframes, from, to and from, over 450 ms.
        // Example: from 1 to 1.2 makes the element grow by 20% and settle back. Each frame calls
        // applyScale with reset and then refresh.
        ValueAnimator animator = ValueAnimator.ofFloat(from, to, from);
        animator.setDuration(450);
        animator.start();
        animator.setInterpolator(new OvershootInterpolator(3));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                applyScale(value, value, true);
                refresh();
            }
        });

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The snapshot taken here is what applyScale restores during a later pinch or rotate drag.
        // In state 8 the icons are tested in a fixed priority: rotate, delete, layer-up,
        // layer-down, and only then the element body.
        savedMatrix.set(matrix);
        int x = (int) e.getX();
        int y = (int) e.getY();
        boolean consumed = true;
        if (state == 8) {
            rotating = rotateBounds.contains(x, y);
            deletePressed = deleteBounds.contains(x, y);
            // A rotate press turns off host scaling until ACTION_UP or ACTION_CANCEL in
            // onTouchEvent turns it back on. Pressed icons get drawable level 1, which the release
            // paths set back to 0.
            if (rotating) {
                if (host != null) {
                    host.setScaling(false);
                }

                rotateIcon.setLevel(1);
            } else if (deletePressed) {
                deleteIcon.setLevel(1);
            } else if (layerUpBounds.contains(x, y)) {
                // Layer-up moves the host layer to the last index of the stack. An icon press
                // reports the touch as consumed even though hitTest is not run.
                layerChanged = true;
                if (host != null) {
                    BaseLayerView layer = host.getLayerView();
                    if (layer != null) {
                        LayerStack layers = layer.getLayerStack();
                        int idx = layers.indexOf(this.host);
                        layers.moveLayer(idx, layers.size() - 1);
                        refresh();
                    }
                }

            } else if (layerDownBounds.contains(x, y)) {
                layerChanged = true;
                if (host != null) {
                    BaseLayerView layer = host.getLayerView();
                    if (layer != null) {
                        LayerStack layers = layer.getLayerStack();
                        int idx = layers.indexOf(this.host);
                        // Example: at index 5 with a background, the layer moves to 2; at index 2
                        // or lower it stays put, though refresh still runs.
                        if (layers.hasBackground()) {
                            // keep the element above the two lowest layers
                            if (idx > 2) layers.moveLayer(idx, 2);
                            refresh();
                        } else {
                            // keep the element above the lowest layer
                            if (idx > 1) layers.moveLayer(idx, 1);
                            refresh();
                        }
                    }
                }

            } else {
                consumed = hitTest(x, y);
            }
        } else {
            consumed = hitTest(x, y);
        }

        // Stored for onTouchEvent. Move drags use it as the last point, and rotate drags as the
        // gesture start.
        touchStartX = x;
        touchStartY = y;
        return consumed;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press cancels a pending delete, so lifting the finger afterwards does not remove
        // the element.
        if (deletePressed) {
            deletePressed = false;
            deleteIcon.setLevel(0);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The detector's factor goes straight to scaleBy, which only acts in state 8. The explicit
        // refresh redraws even when scaleBy skipped the step.
        float factor = detector.getScaleFactor();
        scaleBy(factor, factor);
        refresh();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // While this is set, onTouchEvent reports its events as consumed.
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Multi-pointer scrolls are reported as consumed but move nothing, leaving them to the
        // pinch path.
        if (e2.getPointerCount() != 1) {
            return true;
        }
        float w = displayRect.width();
        float h = displayRect.height();
        // The element may go at most half its own size past each container side, measured from 0
        // to the container's width and height. Example: w=200, left=-90 and distanceX=20 give
        // -110, which is below -100, so this event is dropped.
        if (displayRect.left - distanceX < -w / 2
                || displayRect.top - distanceY < -h / 2
                || displayRect.right - distanceX > containerBounds.width() + w / 2
                || displayRect.bottom - distanceY > containerBounds.height() + h / 2
        ) {
            withinBounds = false;
        } else {
            withinBounds = true;
        }

        // Dragging cancels a pending delete, so a drag that starts on the delete icon never
        // removes the element.
        if (deletePressed) {
            deletePressed = false;
            deleteIcon.setLevel(0);
        }

        ShopEventListener listener = getScrollHost();
        if (listener != null) {
            listener.onEvent();
        }
        scrolling = true;
        float alignX = displayRect.centerX() - containerBounds.centerX();
        float alignY = displayRect.centerY() - containerBounds.centerY();
        // Snapping uses the center before this event's move. When the center is within 3 px and
        // the finger moved less than 3 px, the distance is replaced by the offset, so moveBy lands
        // the center exactly on the container center. Example: 2 px right of center gives
        // alignX=2, and moveBy(-2) aligns it.
        snapX = Math.abs(alignX) < 3f;
        snapY = Math.abs(alignY) < 3f;
        if (snapX) {
            if (Math.abs(alignX) > 0 && Math.abs(distanceX) < 3f) {
                distanceX = alignX;
            }
        }

        if (snapY) {
            if (Math.abs(alignY) > 0 && Math.abs(distanceY) < 3f) {
                distanceY = alignY;
            }
        }
        if (withinBounds) {
            // GestureDetector reports distance as the previous position minus the current one,
            // hence the negation.
            moveBy(-distanceX, -distanceY);
        }

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Deletion happens only on a tap that began on the delete icon and was not cancelled by a
        // drag or long press. When delete is disabled, deletePressed stays set until the release
        // path in onTouchEvent clears it.
        if (deletePressed) {
            if (!deleteDisabled) {
                deletePressed = false;
                deleteIcon.setLevel(0);
                host.removeElement(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Handle rotate-handle drags and single-pointer moves.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Starts as consumed while a pinch is in progress, so pinch-related events are not passed
        // on even if nothing below handles them.
        boolean consumed = scaling;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (movable) {
                        if (rotating) {
                            showCenterGuide = true;
                            float distX = this.displayRect.centerX();
                            float distY = this.displayRect.centerY();
                            // Scale and rotation are both measured about displayRect's center,
                            // from the gesture start to the current point. touchStartX/Y stay
                            // fixed during a rotate drag.
                            float scale = GeometryUtils.computeScale(distX, distY, touchStartX, touchStartY, x, y);
                            float rotation = GeometryUtils.computeRotation(distX, distY, touchStartX, touchStartY, x, y);
                            applyScale(scale, scale, true);
                            rotateBy(rotation);
                            float dx = handlePoints[2] - handlePoints[0];
                            float dy = handlePoints[3] - handlePoints[1];
                            if (handlePoints != null && dx != 0) {
                                // slope is the top edge's rise over run, and toDegrees treats it
                                // as an angle. For small tilts tan θ ≈ θ, so a 3 degree tilt gives
                                // slope ≈ 0.0524 and degree ≈ 3.0. Under 5 degrees the element is
                                // rotated back to level.
                                slope = dy / dx;
                            }
                            degree = (float) (Math.toDegrees(slope));
                            if (Math.abs(degree) < 5) {
                                rotateBy(-degree);
                                refresh();
                                degree = 0;
                            } else if (degree >= 360) {
                                degree = 360;
                            }

                        } else {
                            // A plain drag moves by the delta since the last point and then
                            // advances the start point, so each move is incremental.
                            moveBy(x - touchStartX, y - touchStartY);
                            touchStartX = x;
                            touchStartY = y;
                        }

                        ShopEventListener listener = getScrollHost();
                        if (listener != null) {
                            listener.onEvent();
                        }
                        refresh();
                        consumed = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release hides the center cross and turns host scaling back on. Only a release
                // inside the rotate icon is reported as consumed. Both icon levels go back to 0.
                showCenterGuide = false;
                touchStartX = x;
                touchStartY = y;
                if (host != null) {
                    host.setScaling(true);
                }
                consumed = rotateBounds.contains(x, y);
                if (rotating) {
                    rotating = false;
                    rotateIcon.setLevel(0);

                }
                if (deletePressed) {
                    deletePressed = false;
                    deleteIcon.setLevel(0);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                event.getX(1);
                event.getY(1);
                break;
        }
        return consumed;
    }


    public ImageProcessGroup fromJson(JSONObject jsonObject, PipeType pipeType) {
        // Reads the keys that writeParams writes. Each array is applied only when it has exactly
        // the expected length. OriginMapViewBounds is also copied to initialBounds. A
        // TransformMatrix sets restored, which makes initTransform keep this matrix and makes
        // setBounds2 keep the loaded crop rects.
        JSONObject params = jsonObject.getJSONObject("Params");
        if (params != null) {
            translateX = params.getFloatValue("TranslateX");
            translateY = params.getFloatValue("TranslateY");
            scaleX = params.getFloatValue("ScaleX");
            scaleY = params.getFloatValue("ScaleY");
            degree = params.getFloat("Degree");
            collage = params.getBoolean("isCollage");
            layerId = params.getIntValue("layerId");
            showBorder = params.getBoolean("isShowBorder");
            JSONArray jsonArray = null;
            jsonArray = params.getJSONArray("CropBaseBounds");
            if (jsonArray != null && jsonArray.size() == 4) {
                float[] values = new float[4];
                for (int i = 0; i < 4; i++) {
                    values[i] = jsonArray.getFloatValue(i);
                }
                cropBaseBounds.set(values[0], values[1], values[2], values[3]);
            }
            jsonArray = params.getJSONArray("CroppedBounds");
            if (jsonArray != null && jsonArray.size() == 4) {
                float[] values = new float[4];
                for (int i = 0; i < 4; i++) {
                    values[i] = jsonArray.getFloatValue(i);
                }
                croppedBounds.set(values[0], values[1], values[2], values[3]);
            }
            jsonArray = params.getJSONArray("OriginMapViewBounds");
            if (jsonArray != null && jsonArray.size() == 4) {
                float[] values = new float[4];
                for (int i = 0; i < 4; i++) {
                    values[i] = jsonArray.getFloatValue(i);
                }
                originBounds.set(values[0], values[1], values[2], values[3]);
                initialBounds.set(originBounds);
            }
            jsonArray = params.getJSONArray("TransformMatrix");
            if (jsonArray != null && jsonArray.size() == 9) {
                float[] values = new float[9];
                for (int i = 0; i < 9; i++) {
                    values[i] = jsonArray.getFloatValue(i);
                }
                matrix.setValues(values);
                restored = true;
            }

            // Any Params block switches the element to state 16, so the methods that require state
            // 8 do nothing until setState(8). The method always returns null.
            state = 16;
        }
        return null;
    }

    /**
     * Store a pending pose to apply once the bounds are known.
     */
    public void setPendingPose(FreeLayoutItem pose) {
        this.pendingPose = pose;
    }

    /**
     * Hide the selection frame and handles.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * The lines run top-left, top-right, bottom-right, bottom-left and back, using the
     * handlePoints layout. Style, width and color are set on the shared framePaint on every call,
     * so the color argument applies to this draw.
     */
    public final void drawFrame(Canvas canvas, int color, float[] pts) {
        if (!handlesVisible) {
            return;
        }
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeJoin(Paint.Join.ROUND);
        framePaint.setStrokeCap(Paint.Cap.ROUND);
        framePaint.setStrokeWidth(selectFrameWidth);
        framePaint.setColor(color);
        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], framePaint);
        canvas.drawLine(pts[2], pts[3], pts[6], pts[7], framePaint);
        canvas.drawLine(pts[6], pts[7], pts[4], pts[5], framePaint);
        canvas.drawLine(pts[4], pts[5], pts[0], pts[1], framePaint);
    }

    /**
     * Allow or prevent moving the element.
     */
    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public final void drawGuides(Canvas canvas) {
        // The center cross appears only during a rotate drag that is within 5 degrees of level.
        // Each arm is a third of the shorter side; for example, a 300x150 rect gives 50 px on each
        // side of the center.
        if (Math.abs(degree) <= 5 && showCenterGuide) {
            guidePaint.setColor(Color.WHITE);
            guidePaint.setPathEffect(dashEffect);
            float len = Math.min(displayRect.width(), displayRect.height()) / 3;
            canvas.drawLine(displayRect.centerX() - len, displayRect.centerY(), displayRect.centerX() + len, displayRect.centerY(), guidePaint);
            canvas.drawLine(displayRect.centerX(), displayRect.centerY() - len, displayRect.centerX(), displayRect.centerY() + len, guidePaint);
        }
        if (scrolling) {
            if (containerBounds != null) {
                //draw horizontal line
                if (snapY) {
                    guidePaint.setPathEffect(null);
                    guidePaint.setColor(selectColor);
                } else {
                    guidePaint.setPathEffect(dashEffect);
                    guidePaint.setColor(Color.WHITE);
                }
                // setColor replaces alpha too, so alpha is set after the color to keep the guides
                // half transparent. The lines sit at bottom/2 and right/2, which is the
                // container's center only when its top and left are 0.
                guidePaint.setAlpha(125);
                canvas.drawLine(
                        containerBounds.left,
                        containerBounds.bottom / 2,
                        containerBounds.right,
                        containerBounds.bottom / 2, guidePaint);
                //draw vertical line
                if (snapX) {
                    guidePaint.setPathEffect(null);
                    guidePaint.setColor(selectColor);
                } else {
                    guidePaint.setPathEffect(dashEffect);
                    guidePaint.setColor(Color.WHITE);
                }
                guidePaint.setAlpha(125);
                canvas.drawLine(containerBounds.right / 2,
                        containerBounds.top,
                        containerBounds.right / 2,
                        containerBounds.bottom, guidePaint);
            }
        }
    }

    /**
     * Toggle collage mode (collage page vs editor page).
     */
    public void setCollage(boolean isCollage) {
        // Selects which mapping branch initTransform uses and whether saveLayer enlarges brush
        // layers.
        collage = isCollage;
    }


    /**
     * Restore transform fields from persisted data.
     */
    public void restoreTransform(float tx, float ty, float degree, float cropWidth, float cropHeight) {
        // tx and ty go to applyScale as scale factors without reset. The branch depends on the
        // element's stored degree field, not the degree argument: at zero the element is centered
        // in the container; otherwise it is shifted by cropWidth and cropHeight and rotated by the
        // argument. Each step runs only in state 8.
        applyScale(tx, ty, false);
        if (this.degree == 0) {
            moveCenterTo(containerBounds.width() / 2.0f, containerBounds.height() / 2.0f);
        } else {
            translateBy(cropWidth, cropHeight);
            if (this.degree != 0) {
                rotateBy(degree);
            }
        }

    }

    /**
     * Toggle handles visibility (borders/selection handles).
     */
    public void setShowHandles(boolean showHandles) {
        handlesVisible = showHandles;
    }

    /**
     * updateHandles uses this to choose how content keeps its place when matrixDirty is set. The
     * default CENTER keeps the visible center fixed.
     */
    public Paint.Align getTextAlign() {
        return Paint.Align.CENTER;
    }

    /**
     * Update frame color for highlight.
     */
    public void setFrameColor(int color) {
        framePaint.setColor(color);
    }


    /**
     * @return bounds after crop applied (view coords).
     */
    public RectF getCroppedBounds() {
        return croppedBounds;
    }

    /**
     * Disable the delete handle.
     */
    public void setDeleteDisabled(boolean disabled) {
        this.deleteDisabled = disabled;
    }

    public float getDegree() {
        // A NaN angle is replaced by 0 and stored back, so later reads also see 0.
        if (Float.isNaN(degree)) {
            degree = 0;
        }
        return degree;
    }

    public final void setCenterPending(boolean centerPending) {
        this.centerPending = centerPending;
    }

    public float getRotationAngle() {
        // computeAngle yields the top edge's slope angle. Whether the bottom-right corner lies
        // right of and below the top-left corner picks the quadrant: the result is either -ang or
        // -ang-180. Example: unrotated TL(0,0), TR(100,0), BR(100,50) gives 0, while upside down,
        // TL(100,50), TR(0,50), BR(0,0), gives -180.
        float ang = computeAngle(handlePoints[0], handlePoints[1], handlePoints[2], handlePoints[3]);
        if (Float.isNaN(ang)) {
            ang = 0;
        }
        boolean xUp = handlePoints[6] > handlePoints[0];
        boolean yUp = handlePoints[7] > handlePoints[1];
        if (ang < 0) {
            if (!xUp && yUp) {
                return -ang;
            } else if ((xUp && !yUp) || (!xUp && !yUp)) {
                return -ang - 180;
            }
        } else {
            if (xUp && yUp) {
                return -ang;
            } else if ((!xUp && !yUp) || (!xUp && yUp)) {
                return -ang - 180;
            }
        }

        return -ang;
    }

    /**
     * Request that the stored translation is re-applied after the next transform init.
     */
    public void setNeedsRecenter(boolean centered) {
        // Read by initTransform, which replays translateX/Y through moveBy once and then clears
        // the flag.
        needsRecenter = centered;
    }

    /**
     * Only the fields change and the matrix is untouched. Pair this with setNeedsRecenter to apply
     * the values on the next initTransform.
     */
    public void setTranslation(float translateX, float translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /** No-op hook for subclasses. */
    public void onFlagChanged(boolean flag) {
    }
}
