/*
 * Shows one image as an editor layer and drives an on-screen focus marker and a white-balance
 * picker over it. `draw` renders the current bitmap through `imageMatrix`, then an optional
 * vignette, the focus circle or band with its tick animation, and the white-balance crosshair.
 * Touches update `focusX`/`focusY`, rotation and radius. `previewFocus` and `applyTransform` then
 * map that view point into bitmap pixels and hand a preview `ProcessTask` to the controller, with
 * this layer as callback. `onResult` takes each processed `PresetItem`, recycles the previous one,
 * resizes `sourceRect`/`displayRect` and swaps the bitmap. Crop callbacks keep the rects in step,
 * `updateMatrix` turns them into `imageMatrix`, and `writeJson`/`parseJson` save and rebuild the
 * layer.
 */
package com.fenvaro.lib.photos.editor.layers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterWBalance;
import com.fenvaro.photos.imagefilters.util.Mirror;
import com.fenvaro.photos.imageprocs.PipeType;

import app.editor.layer.AbstractEditLayer;
import app.editor.layer.ColorRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.EditorDimens;
import app.editor.layer.StringRes;
import app.splicing.layer.BaseLayer;
import g.b.a.f.i.DragEvent;
import app.editor.listener.ColorListener;
import app.editor.listener.CropRectListener;
import app.editor.listener.ImageListProvider;
import app.editor.listener.WhiteBalanceListener;
import app.editor.layer.ImageUtils;
import imagefilters.effects.ImageFilterLut;
import imagefilters.effects.ImageFilterSkin;
import imagefilters.effects.params.FilterParams;
import app.imageprocess.FinalBitmapTarget;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ProcessTask;
import app.imageprocess.ResultCallback;
import app.crop.CropOverlay;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.task.BaseTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the `ResultCallback` for every `ProcessTask` it builds, so all preview and source
 * results come back to `onResult`.
 */
public class SingleImageLayer extends BaseLayer<ProcessTask, ImageProcessGroup<ProcessTask>> implements ResultCallback<PresetItem>, ImageListProvider, CropRectListener, WhiteBalanceListener {

    /**
     * Set to false by `getSource` and `parseJson`; `onTransform` and `computeBounds` return it to
     * their caller.
     */
    public boolean renderReady = true;
    public Uri imageUri;
    /**
     * True while white-balance picking is on. `onWhiteBalanceChanged` and `setEnabled(true)` set
     * it and `startAuto` clears it. While it is true, `draw` shows the crosshair and touches move
     * the focus and call `previewFocus`.
     */
    public boolean active = false;

    /**
     * Focus point in view coordinates, relative to the `viewRect` origin. The focus marker and the
     * white-balance picker share it.
     */
    public float focusX = 0;
    public float focusY = 0;
    /**
     * The constructor replaces this from a dimension resource. `applyTransform(true)` later sets
     * it to min(width, height)/5, and pinch zoom sets it to width*zoomScale/5.
     */
    public float focusRadius = 150;
    /**
     * Radius of the filled handle drawn in band mode. It is also the margin `clampFocusPoint`
     * keeps from the view edges, and twice it is the grab distance in `isNearFocus`.
     */
    public float focusRectRadius = 20;
    /**
     * Stroke color of the white-balance ring. `setTemperature` sets it, and a touch down or
     * `onDown` resets it to white.
     */
    public int focusColor = 0xffffffff;

    public int maxWidth, maxHeight;
    public Mirror mirror;

    public final Matrix imageMatrix = new Matrix();
    public ColorListener listener;
    /**
     * Full image size in pixels once `onResult` has run; until then it holds `UNIT_RECT`.
     */
    public final RectF sourceRect = new RectF(CropOverlay.UNIT_RECT);
    /**
     * Visible crop region, in `sourceRect` coordinates.
     */
    public final RectF displayRect = new RectF(CropOverlay.UNIT_RECT);
    /**
     * True while a crop layout is applied. `onTransform` then leaves `viewRect` alone, and
     * `applyTransform` converts the focus into source coordinates.
     */
    public boolean displayRectSet = false;
    /**
     * Last crop stored by `onCropRectChanged`, reapplied by `onReset`.
     */
    public final RectF savedRect = new RectF(CropOverlay.UNIT_RECT);
    /**
     * LUT parameters from `onParameterChanged`. When valid, their matrix replaces the plain scale
     * in `updateMatrix`. While null, `getSourceWidth` and `getSourceHeight` return 0.
     */
    public ImageFilterLut.LutParams matrixSource;
    public ImageFilterSkin.FocusParams editParams;
    public ImageFilterWBalance.WBalanceParams wBalance;
    /**
     * `currentData` owns the shown result and is recycled when the next result arrives.
     * `previousData` is fetched once from the controller by `loadPreviousBitmap`.
     */
    public PresetItem currentData;
    public PresetItem previousData;

    public Bitmap bitmap;
    /**
     * The vignette bounds are widened by this many pixels on each side of `viewRect`, so the
     * drawable covers the edges fully.
     */
    public int vignetteMargin = 2;
    public boolean vignetteShow = false;
    public Drawable vignetteDrawable;
    public int vignetteAlpha = 0;
    /**
     * Runs around a neutral 100. At or below 100 the black vignette is used, and above 100 the
     * white one; `setVignette` derives the alpha.
     */
    public int vignetteProgress = 100;
    public VelocityTracker velocityTracker = null;

    /**
     * `focusEnabled` turns on the focus marker. `idle` hides it: a touch down clears `idle`, and
     * `MSG_IDLE`, sent 1.5 s after a touch up, sets it again.
     */
    public boolean focusEnabled = false;
    public boolean idle = true;
    public float downX, downY;
    /**
     * `scaleX` and `scaleY` are the source-to-crop ratios stored by `onCropRectChanged`;
     * `getScaledWidth` and `getScaledHeight` multiply them by `baseScale`.
     */
    public float baseScale = 1f, scaleX = 1f, scaleY = 1f;
    public int touchSlop;

    /**
     * 0 draws a circle with radial ticks. 1 draws a rotatable band of two parallel lines with a
     * draggable centre handle. `setEditParams` takes the value from the params.
     */
    public int focusMode = 0;
    public boolean scaling = false;
    /**
     * `zoomScale` is kept in [0.5, 3] by pinching; `lastSpan` is the finger distance at the
     * previous pinch step.
     */
    public float zoomScale = 1f, lastSpan = 1f;
    public boolean animating = false;

    public int focusProgress = 90;
    /**
     * Tangent of `rotationDegrees`, used as the slope of the band lines and passed to the filter
     * as its angle.
     */
    public float tanAngle = 0;

    /**
     * `rotationDegrees` is clamped to ±89.999 by `updateRotation`. `baseRotation` holds its value
     * at the start of a drag. `ringOffset` is the vertical offset of each band line from the focus
     * point, which keeps their perpendicular distance at `focusRadius`.
     */
    public float rotationDegrees = 0, baseRotation = 0, ringOffset = 0;
    public boolean focusPressed = false;

    public int themeColor = Color.BLUE;
    public boolean ticksVisible = false;
    /**
     * Entry animation step 0 to 4. Higher phases drop the inner tick rings, and phase 4 draws no
     * ticks.
     */
    public int animPhase = 0;

    /**
     * Posts `MSG_IDLE` on the main looper. `cancelPendingCallbacks` sets it to null, after which a
     * touch up no longer schedules idling.
     */
    public LayerHandler handler = new LayerHandler(this);
    private static final int MSG_IDLE = 0;

    /**
     * Crop info from the last `onCropRectChanged`; `writeJson` appends it to the preset list.
     */
    public BaseTask viewInfo;

    public Paint strokePaint;
    public PaintFlagsDrawFilter drawFilter;
    public Paint dashPaint, fillPaint;
    public Paint tickPaint;
    /**
     * On-screen image bounds: (0, 0, w, h) from `onTransform` when uncropped, or the given bounds
     * from `computeBounds`.
     */
    public RectF viewRect = new RectF();
    /**
     * Radius of the largest tick dot; the outer rings use 95% and 90% of it.
     */
    public float circleRadius = 3;

    public SingleImageLayer(Context context, AbstractEditLayer layerView) {
        super(context, layerView);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        // Adds bitmap filtering and anti-aliasing to each canvas draw, so the scaled bitmap is
        // smoothed.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        vignetteDrawable = context.getResources().getDrawable(DrawableIds.vignette_white);
        // Alpha 0 keeps the vignette invisible until `setVignette` runs.
        vignetteDrawable.setAlpha(vignetteAlpha);

        Resources resources = context.getResources();
        focusRadius = resources.getDimensionPixelOffset(EditorDimens.editor_focus_radius_default);
        focusRectRadius = resources.getDimensionPixelOffset(EditorDimens.editor_focus_rect_radius_default);
        circleRadius = resources.getDimensionPixelOffset(EditorDimens.editor_focus_animation_circle_radius);
        themeColor = context.getResources().getColor(ColorRes.editor_theme_color);
        // Touch movement must exceed this many pixels on either axis before `ACTION_MOVE` counts
        // as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(0xffffffff);
        dashPaint.setStrokeWidth(3);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{20, 20, 20, 20, 20}, 1));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xffffffff);
        fillPaint.setStrokeWidth(3);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setColor(0xffffffff);
        tickPaint.setStrokeWidth(3);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public int getTypeId() {
        return StringRes.fenvaro_mime_type_image;
    }

    // Angle at the focus center between the two points, from the law of cosines
    public final float computeAngle(float lastX, float lastY, float x, float y) {
        float cX = focusX;
        float cY = focusY;
        float a = (float) Math.hypot(cX - lastX, cY - lastY);
        float b = (float) Math.hypot(cX - x, cY - y);
        float c = (float) Math.hypot(x - lastX, y - lastY);
        float cos = (a * a + b * b - c * c) / (2 * b * a);
        // Rounding can push cos slightly above 1, which `Math.acos` would turn into NaN, so it is
        // capped at 1.
        float acos = (float) Math.acos(cos > 1 ? 1 : cos);
        float degree = (float) Math.toDegrees(acos);
        // `acos` only yields 0..180, so the side of the focus the new point lies on supplies the
        // sign.
        if (x < focusX) {
            degree = -degree;
        }
        return degree;
    }

    /**
     * Reported from the LUT params rather than the bitmap, so this is 0 until `onParameterChanged`
     * has run.
     */
    public int getSourceWidth() {
        return matrixSource != null ? matrixSource.getWidth() : 0;
    }

    public int getSourceHeight() {
        return matrixSource != null ? matrixSource.getHeight() : 0;
    }

    public float getScaledWidth() {
        return baseScale * scaleX;
    }

    @Override
    public void setGridVisible(boolean visible) {
        // Showing the grid drops any crop. `displayRect` goes back to the full source and the
        // callback lays out uncropped (false). Hiding the grid changes nothing.
        if (visible) {
            displayRectSet = false;
            AbstractEditLayer layerView = this.layerView;
            if (layerView != null) {
                FinalBitmapTarget callback = layerView.getCallback();
                if (callback != null) {
                    displayRect.set(sourceRect);
                    callback.onLayout2(sourceRect, displayRect, false);
                }
            }
        }
    }

    public float getScaledHeight() {
        return baseScale * scaleY;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    /**
     * Shows the `currentData` bitmap again after `loadPreviousBitmap` swapped in the older one.
     * Does nothing before the first result.
     */
    public void refreshBitmap() {
        PresetItem presetItem = currentData;
        if (presetItem != null) {
            bitmap = presetItem.getBitmap();
            notifyChanged();
        }
    }

    public final boolean isNearFocus(float x, float y) {
        // Example: with `focusRectRadius` 20, any touch within 40 px of the focus centre grabs the
        // handle.
        float swipeRadius = focusRectRadius * 2f;
        return (float) Math.sqrt(Math.pow(x - focusX, 2) + Math.pow(y - focusY, 2)) < swipeRadius;
    }

    public final void clampFocusPoint() {
        // Keeps the handle inside (0, 0, width, height) of `viewRect`. Example: width 1080 and
        // radius 20 move an x of 1075 to 1060.
        if (focusX <= focusRectRadius) {
            focusX = focusRectRadius;
        }
        if (focusY <= focusRectRadius) {
            focusY = focusRectRadius;
        }
        if (focusX > viewRect.width() - focusRectRadius) {
            focusX = viewRect.width() - focusRectRadius;
        }
        if (focusY > viewRect.height() - focusRectRadius) {
            focusY = viewRect.height() - focusRectRadius;
        }
    }

    /**
     * `params` must be non-null. Recentres the focus, zeroes all rotation, then sends a first
     * preview with `check` true so `focusRadius` is recomputed from the view size, and starts the
     * tick animation.
     */
    public void setEditParams(final ImageFilterSkin.FocusParams params) {
        editParams = params;
        if (viewRect != null) {
            focusX = viewRect.width() / 2f;
            focusY = viewRect.height() / 2f;
        }
        focusMode = params.getMode();
        rotationDegrees = baseRotation = tanAngle = 0;
        applyTransform(true);
        startEntryAnimation();
    }

    /**
     * Drops any pending `MSG_IDLE` and detaches the handler; after this, touch ups no longer
     * return the overlay to idle.
     */
    public void cancelPendingCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Does nothing unless white-balance params are set, and needs a non-null bitmap. The focus is
     * first clamped into `viewRect`.
     */
    public final void previewFocus() {
        if (wBalance != null) {
            if (focusX < viewRect.left) {
                focusX = viewRect.left;
            }
            if (focusX > viewRect.right) {
                focusX = viewRect.right;
            }
            if (focusY < viewRect.top) {
                focusY = viewRect.top;
            }
            if (focusY > viewRect.bottom) {
                focusY = viewRect.bottom;
            }
            Matrix matrix = new Matrix();
            float[] pts = new float[]{focusX, focusY};
            // `rect` is `displayRect` scaled to view size, so `rect.width() / bitmap width` is
            // view pixels per bitmap pixel. Example: a 1080-wide view and a 2160-wide uncropped
            // bitmap give 0.5, so `focusX` 540 becomes `previewX` 1080.
            matrix.postScale(viewRect.width() / displayRect.width(), viewRect.height() / displayRect.height());
            RectF rect = new RectF();
            matrix.mapRect(rect, displayRect);
            matrix.postTranslate(-rect.left, -rect.top);
            matrix.mapPoints(pts);
            float scaleX = rect.width() / bitmap.getWidth();
            float scaleY = rect.height() / bitmap.getHeight();
            final float previewX = focusX / scaleX;
            final float previewY = focusY / scaleY;
            // The picked point is given in bitmap pixels together with `sourceRect`.
            wBalance.setParameters(sourceRect, (int) previewX, (int) previewY);
            IController controller = layerView.getController();
            if (controller != null) {
                // Sends a new `WBalanceParams` built from `wBalance`, not `wBalance` itself, to
                // the controller as a one-filter preview task.
                androidx.core.util.Pair<Class<? extends ImageFilter>, FilterParams> filter = new androidx.core.util.Pair(ImageFilterWBalance.class, new ImageFilterWBalance.WBalanceParams(wBalance));
                ProcessTask step = new ProcessTask(PipeType.Preview, 2);
                step.setUri(imageUri);
                step.setFilters(Collections.singletonList(filter));
                step.setCallback(this);
                controller.applyOperation(step);
            }
        }
    }

    @Override
    public List<PresetItem> getFilters() {
        return Collections.singletonList(currentData);
    }

    /**
     * Needs both focus params and a bitmap, and sends nothing otherwise. `check` true recomputes
     * `focusRadius` as a fifth of the shorter view side, as done on first entry.
     */
    public final void applyTransform(boolean check) {
        if (editParams != null && bitmap != null) {
            Matrix matrix = new Matrix();
            float width = viewRect.width();
            float height = viewRect.height();
            float[] pts = new float[]{focusX, focusY};
            matrix.postScale(width / displayRect.width(), height / displayRect.height());
            RectF rect = new RectF();
            matrix.mapRect(rect, displayRect);
            matrix.postTranslate(-rect.left, -rect.top);
            matrix.mapPoints(pts);
            if (check) {
                focusRadius = Math.min(width, height) / 5f;
            }
            float scaleX = rect.width() / bitmap.getWidth();
            float scaleY = rect.height() / bitmap.getHeight();
            // Focus centre converted from view pixels to bitmap pixels by the same ratio as in
            // `previewFocus`.
            float centerX = focusX / scaleX;
            float centerY = focusY / scaleY;
            // When cropped, the centre is rescaled by the crop-to-source ratio and offset by the
            // crop origin, so it lands in full-source coordinates. The larger of the two ratios is
            // passed as the filter scale.
            if (displayRectSet && sourceRect != null) {
                float scaleX2 = displayRect.width() / sourceRect.width();
                float scaleY2 = displayRect.height() / sourceRect.height();
                centerX = displayRect.left + (focusX / scaleX) * scaleX2;
                centerY = displayRect.top + (focusY / scaleY) * scaleY2;
                editParams.setScale(Math.max(scaleX2, scaleY2));
            }
            editParams.setCenter(centerX, centerY);
            // In band mode the radius sent is `ringOffset`, which equals
            // focusRadius/cos(rotation). Example: `focusRadius` 200 at 60° gives 400, and with
            // `scaleX` 0.5 that becomes 800 bitmap px.
            if (focusMode == 1) {
                if (Math.abs(rotationDegrees) == 90) {
                    ringOffset = focusRadius;
                } else {
                    double cos = (focusRadius * 2) / Math.cos(rotationDegrees * Math.PI / 180);
                    ringOffset = (float) cos / 2;
                }
                editParams.setRadius(ringOffset / scaleX);
            } else {
                editParams.setRadius(focusRadius / scaleX);
            }
            // Progress and strength both come from `focusProgress`.
            editParams.setProgress(focusProgress);
            editParams.setStrength(focusProgress);
            editParams.setAngle(tanAngle);
            editParams.setMirror(mirror);
            IController controller = layerView.getController();
            if (controller != null) {
                // The controller receives a new `FocusParams` built from `editParams` in a
                // one-filter preview task.
                androidx.core.util.Pair<Class<? extends ImageFilter>, FilterParams> filter = new androidx.core.util.Pair(ImageFilterSkin.class, new ImageFilterSkin.FocusParams(editParams));
                ProcessTask step = new ProcessTask(PipeType.Preview, 2);
                step.setUri(imageUri);
                step.setFilters(Collections.singletonList(filter));
                step.setCallback(this);
                controller.applyOperation(step);
            }
        }
    }

    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    public void setFocusProgress(int progress) {
        this.focusProgress = progress;
    }

    @Override
    public void startAuto() {
        active = false;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public void onCropRectChanged(RectF fromRect, RectF toRect, BaseTask viewInfo) {
        AbstractEditLayer layerView = this.layerView;
        if (layerView == null) {
            return;
        }
        FinalBitmapTarget callback = layerView.getCallback();
        if (callback == null) {
            return;
        }
        displayRectSet = true;
        Matrix matrix = new Matrix();
        // `fromRect` is the space `toRect` is given in; these ratios map it into source pixels.
        // Example: source 4000×3000 and `fromRect` 1000×750 give 4, so `toRect` (100,100,600,500)
        // becomes `displayRect` (400,400,2400,2000).
        float scaleX = sourceRect.width() / fromRect.width();
        float scaleY = sourceRect.height() / fromRect.height();
        matrix.postScale(scaleX, scaleY);
        matrix.mapRect(displayRect, toRect);
        // Kept so `onReset` can reapply this crop later.
        savedRect.set(displayRect);
        callback.onLayout2(sourceRect, displayRect, true);
        this.viewInfo = viewInfo;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setMirror(Mirror mirror) {
        this.mirror = mirror;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerName());
        writer.name("IMAGE");
        writer.value(imageUri.toString());
        writer.name("vignetteShow");
        writer.value(vignetteShow);
        writer.name("vignetteProgress");
        writer.value(vignetteProgress);
        writer.name("maxWidth");
        writer.value(maxWidth);
        writer.name("maxHeight");
        writer.value(maxHeight);
        writer.name("focusProgress");
        writer.value(focusProgress);
        IController controller = layerView.getController();
        PresetList presetList = controller.loadImage(imageUri);
        // The current crop info is added as one more preset item before the list is written, so
        // the saved presets include the crop.
        if (presetList != null && viewInfo != null) {
            presetList.addItem(presetList.createItem(viewInfo, imageUri));
        }
        if (presetList != null) {
            presetList.writeJson(writer);
        }
        writer.endObject();
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyChanged() {
        if (layerView != null) {
            layerView.notifyChanged();
        }
    }

    /**
     * At or below 100 the black vignette fades out as progress rises: 40 gives alpha 255 − 102 =
     * 153. Above 100 the white vignette fades in: 150 gives (50*255)/100 = 127. At 100 the alpha
     * is 0. `isPush` is not read.
     */
    public void setVignette(int process, boolean isPush) {
        vignetteProgress = process;
        if (context != null) {
            if (vignetteProgress <= 100) {
                vignetteDrawable = context.getResources().getDrawable(DrawableIds.vignette_black);
                vignetteAlpha = 255 - vignetteProgress * 255 / 100;
            } else {
                vignetteDrawable = context.getResources().getDrawable(DrawableIds.vignette_white);
                vignetteAlpha = (vignetteProgress - 100) * 255 / 100;
            }
            vignetteDrawable.setAlpha(vignetteAlpha);
        }
        notifyChanged();
    }

    @Override
    public void onWhiteBalanceChanged(ImageFilterWBalance.WBalanceParams wBalance) {
        this.active = true;
        this.wBalance = wBalance;
        focusX = getBoundsWidth() / 2f;
        focusY = getBoundsHeight() / 2f;
        notifyChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.active = enabled;
        if (!enabled) {
            notifyChanged();
        }
    }

    public void setVignetteShow(boolean vignetteShow) {
        this.vignetteShow = vignetteShow;
        notifyChanged();
    }

    /**
     * The last item of the controller's preset list is cached on first use, and later calls reuse
     * it. Only the shown bitmap changes, not `currentData`, so `refreshBitmap` can switch back.
     */
    public void loadPreviousBitmap() {
        if (previousData == null) {
            IController controller = layerView.getController();
            if (controller != null) {
                PresetList presetList = controller.loadImage(imageUri);
                if (presetList != null) {
                    int size = presetList.size();
                    if (size > 0) {
                        previousData = presetList.itemAt(size - 1);
                    }
                }
            }
        }
        if (previousData != null) {
            bitmap = previousData.getBitmap();
            notifyChanged();
        }
    }

    /**
     * `layer` must be set before execution, since `onPostExecute` reads its listener.
     */
    public class ComputeHistogramTask extends AsyncTask<Bitmap, Void, int[]> {
        public SingleImageLayer layer;

        @Override
        public int[] doInBackground(Bitmap... params) {
            // 768 bins: red counts at 0..255, green at 256..511, blue at 512..767. Alpha is
            // ignored.
            int[] h = new int[256 * 3];
            Bitmap bk = params[0];
            int width = 0;
            int height = 0;
            // A recycled bitmap yields a 0×0 pixel array, so every bin stays 0.
            if (!bk.isRecycled()) {
                width = bk.getWidth();
                height = bk.getHeight();
            }
            int[] mPixel = new int[width * height];
            if (!bk.isRecycled()) {
                bk.getPixels(mPixel, 0, width, 0, 0, width, height);
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        int indx = j * width + i;
                        int r = Color.red(mPixel[indx]);
                        int g = Color.green(mPixel[indx]);
                        int b = Color.blue(mPixel[indx]);
                        h[r]++;
                        h[g + 256]++;
                        h[b + 256 * 2]++;
                    }
                }
            }
            return h;
        }

        @Override
        public void onPostExecute(int[] result) {
            if (layer.listener != null) {
                layer.listener.onColorsChanged(result);
            }
        }
    }

    /**
     * The canvas turns 10° after each of the 36 passes, placing dots every 10° and ending a full
     * 360° turn back at the start. The three rings sit at 1.15, 1.3 and 1.45 times `focusRadius`,
     * with shrinking dots.
     */
    public final void drawRadialTicks(Canvas canvas) {
        float minW = circleRadius * 0.95f;
        float minH = circleRadius * 0.9f;
        for (float i = 1; i <= 36; i++) {
            // Phases 0 and 1 draw all rings, 2 drops the innermost, 3 keeps only the outermost,
            // and 4 draws none.
            if (animPhase == 1 || animPhase == 0) {
                canvas.drawCircle(focusX + 1.15f * focusRadius, focusY, circleRadius, tickPaint);
                canvas.drawCircle(focusX + 1.3f * focusRadius, focusY, minW, tickPaint);
                canvas.drawCircle(focusX + 1.45f * focusRadius, focusY, minH, tickPaint);
            } else if (animPhase == 2) {
                canvas.drawCircle(focusX + 1.3f * focusRadius, focusY, minW, tickPaint);
                canvas.drawCircle(focusX + 1.45f * focusRadius, focusY, minH, tickPaint);
            } else if (animPhase == 3) {
                canvas.drawCircle(focusX + 1.45f * focusRadius, focusY, minH, tickPaint);
            }
            canvas.rotate(10, focusX, focusY);
        }
    }

    public final void drawLinearTicks(Canvas canvas) {
        // Thirty columns spaced width/30 apart, from x = per to the full view width. They sit at
        // the same ring distances above and below `focusY` and do not follow the band rotation.
        float per = viewRect.width() / 30;
        float one = 1.15f * focusRadius;
        float two = 1.3f * focusRadius;
        float three = 1.45f * focusRadius;
        float minW = circleRadius * 0.95f;
        float minH = circleRadius * 0.9f;
        for (float i = 1; i <= 30; i++) {
            if (animPhase == 1 || animPhase == 0) {
                canvas.drawCircle(i * per, focusY - one, circleRadius, tickPaint);
                canvas.drawCircle(i * per, focusY - two, minW, tickPaint);
                canvas.drawCircle(i * per, focusY - three, minH, tickPaint);
                canvas.drawCircle(i * per, focusY + one, circleRadius, tickPaint);
                canvas.drawCircle(i * per, focusY + two, minW, tickPaint);
                canvas.drawCircle(i * per, focusY + three, minH, tickPaint);
            } else if (animPhase == 2) {
                canvas.drawCircle(i * per, focusY - two, minW, tickPaint);
                canvas.drawCircle(i * per, focusY - three, minH, tickPaint);
                canvas.drawCircle(i * per, focusY + two, minW, tickPaint);
                canvas.drawCircle(i * per, focusY + three, minH, tickPaint);
            } else if (animPhase == 3) {
                canvas.drawCircle(i * per, focusY - three, minH, tickPaint);
                canvas.drawCircle(i * per, focusY + three, minH, tickPaint);
            }
        }
    }

    @Override
    public void onReset() {
        if (!CropOverlay.UNIT_RECT.equals(displayRect)) {
            AbstractEditLayer layerView = this.layerView;
            if (layerView == null) {
                return;
            }
            FinalBitmapTarget callback = layerView.getCallback();
            if (callback == null) {
                return;
            }
            displayRectSet = true;
            if (savedRect.width() > 2) {
                displayRect.set(savedRect);
            }
            callback.onLayout2(sourceRect, displayRect, true);
        } else {
            displayRectSet = false;
        }
    }

    @Override
    public boolean onTransform(boolean leftChanged, float left, float top, float right, float bottom, Matrix matrix, boolean scaleChanged) {
        super.onTransform(leftChanged, left, top, right, bottom, matrix, scaleChanged);
        float width = right - left, height = bottom - top;
        if (!displayRectSet) {
            viewRect.set(0, 0, width, height);
            if (bitmap != null) {
                updateMatrix(scaleChanged);
            }
        }
        return renderReady;
    }

    @Override
    public void draw(Canvas canvas) {
        // Layers are drawn in order: bitmap, vignette, focus overlay, then the white-balance
        // marker. Nothing is drawn without a bitmap.
        if (bitmap != null) {
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(bitmap, imageMatrix, strokePaint);
            if (vignetteShow) {
                vignetteDrawable.setBounds((int) viewRect.left - vignetteMargin, (int) viewRect.top - vignetteMargin, (int) viewRect.right + vignetteMargin, (int) viewRect.bottom + vignetteMargin);
                vignetteDrawable.draw(canvas);
            }
            // The focus overlay shows only while focus editing is on and the layer is not idle.
            if (focusEnabled && !idle) {
                if (focusMode == 0) {
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(0xffffffff);
                    strokePaint.setStrokeWidth(3);
                    canvas.drawCircle(focusX, focusY, focusRadius, strokePaint);
                    if (ticksVisible)
                        drawRadialTicks(canvas);
                } else {
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(0xffffffff);
                    strokePaint.setStrokeWidth(3);
                    fillPaint.setAlpha(255);
                    canvas.drawCircle(focusX, focusY, focusRectRadius, fillPaint);
                    // `updateRotation` clamps to exactly ±89.999, so at that limit the band is
                    // drawn as two vertical red lines `focusRadius` either side of the focus
                    // instead of near-infinite slopes.
                    if (Math.abs(rotationDegrees) == 89.999f) {
                        strokePaint.setColor(0xffff0000);
                        canvas.drawLine(focusX - focusRadius, 0, focusX - focusRadius, viewRect.height(), strokePaint);
                        canvas.drawLine(focusX + focusRadius, 0, focusX + focusRadius, viewRect.height(), strokePaint);
                    } else {
                        strokePaint.setColor(0xffffffff);
                        // Lines run from x = 0 to twice the larger view side, so they reach past
                        // the view edges at any slope.
                        float maxSize = Math.max(viewRect.width(), viewRect.height()) * 2;
                        float top = focusY - tanAngle * focusX;//计算左点Y
                        float bottom = focusY + tanAngle * (maxSize - focusX);//计算右点Y

                        // Shifting both ends by ±`ringOffset` gives the two band edges parallel to
                        // the centre line.
                        canvas.drawLine(0, top - ringOffset, maxSize, bottom - ringOffset, strokePaint);
                        canvas.drawLine(0, top + ringOffset, maxSize, bottom + ringOffset, strokePaint);
                    }

                    if (ticksVisible)
                        drawLinearTicks(canvas);
                }
            }
            // A fixed 40 px red crosshair, then a 100 px ring 15 px wide in `focusColor`.
            if (active) {
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(0xffff0000);
                strokePaint.setStrokeWidth(3);
                canvas.drawLine(focusX - 20, focusY, focusX + 20, focusY, strokePaint);
                canvas.drawLine(focusX, focusY - 20, focusX, focusY + 20, strokePaint);
                strokePaint.setColor(focusColor);
                strokePaint.setStrokeWidth(15);
                canvas.drawCircle(focusX, focusY, 100, strokePaint);
            }
        }
    }

    @Override
    public boolean onHandleTouch(MotionEvent event) {
        // Events are consumed only in picking or focus mode with a bitmap present; each consumed
        // event ends with a redraw.
        if (active || focusEnabled) {
            if (bitmap != null) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // In picking mode the focus jumps to the finger. In focus mode it stays
                        // put, so a drag can rotate or move it.
                        if (!focusEnabled) {
                            focusX = event.getX();
                            focusY = event.getY();
                        }
                        downX = event.getX();
                        downY = event.getY();
                        // In band mode, pressing near the handle selects dragging and paints it in
                        // the theme color. Elsewhere a drag rotates the band.
                        if (focusMode == 1) {
                            focusPressed = isNearFocus(downX, downY);
                            if (focusPressed)
                                fillPaint.setColor(themeColor);
                            else fillPaint.setColor(0xffffffff);
                        }
                        idle = false;
                        focusColor = 0xffffffff;
                        // One tracker is reused across gestures and cleared on each new down. It
                        // is recycled only on cancel.
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        } else {
                            velocityTracker.clear();
                        }
                        velocityTracker.addMovement(event);
                        if (active) previewFocus();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (active) {
                            previewFocus();
                        } else if (focusEnabled) {
                            fillPaint.setColor(0xffffffff);
                            // The finished rotation becomes the base for the next drag. After a
                            // pinch the final preview is skipped, because each pinch step already
                            // sent one.
                            baseRotation = rotationDegrees;
                            if (scaling) {
                                scaling = false;
                            } else {
                                applyTransform(false);
                            }
                            if (handler != null) {
                                handler.removeMessages(MSG_IDLE);
                                // Restarts the 1.5 s countdown that hides the overlay.
                                handler.sendEmptyMessageDelayed(MSG_IDLE, 1500);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        boolean move = Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                        // During a pinch the focus point neither moves nor rotates.
                        if (!scaling) {
                            if (focusMode == 1) {
                                if (focusPressed) {
                                    focusX = event.getX();
                                    focusY = event.getY();
                                    clampFocusPoint();
                                } else if (move) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    // When the finger crosses the vertical line through the focus
                                    // relative to the down point, x is pinned to `focusX`,
                                    // stopping `computeAngle` from flipping sign mid-drag.
                                    boolean flag = (downX > focusX && x < focusX) || (downX < focusX && x > focusX);
                                    if (flag) x = focusX;
                                    updateRotation(x, y);
                                }
                            } else {
                                focusX = event.getX();
                                focusY = event.getY();
                            }
                        }

                        if (move && idle) {
                            idle = false;
                        }
                        if (velocityTracker != null && move && active) {
                            velocityTracker.addMovement(event);
                            velocityTracker.computeCurrentVelocity(1000);
                            float ySpeed = velocityTracker.getYVelocity();
                            float xSpeed = velocityTracker.getXVelocity();
                            // In picking mode a preview is sent only when the measured velocity is
                            // exactly zero, that is when the finger rests during a move.
                            boolean focus = ySpeed == 0 && xSpeed == 0;
                            if (focus) previewFocus();
                        }
                        if (move && focusEnabled) {
                            if (event.getPointerCount() == 2) {//双指缩放时
                                float span = spanDistance(event);//滑动间距
                                float scale = span - lastSpan;//滑动间距差值
                                // The span change is doubled and divided by the view width.
                                // Example: width 1080 and a 108 px span increase add 0.2, so
                                // `zoomScale` 1.2 gives a radius of 1080*1.2/5 = 259.2.
                                scale *= 2f;
                                scale = scale / viewRect.width();
                                zoomScale += scale;
                                if (zoomScale > 3)
                                    zoomScale = 3;//最大缩放范围
                                if (zoomScale < 0.5f)
                                    zoomScale = 0.5f;//最小缩放范围
                                if (zoomScale <= 3 && zoomScale >= 0.5f) {
                                    focusRadius = viewRect.width() * zoomScale / 5f;
                                }
                                lastSpan = span;
                                applyTransform(false);
                            } else if (event.getPointerCount() == 1 && !scaling) {
                                applyTransform(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger starts a pinch. `scaling` stays true until the final up,
                        // which is the only place it is cleared.
                        if (focusEnabled) {
                            scaling = true;
                            lastSpan = spanDistance(event);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel hides the overlay and releases the tracker, which the next down
                        // obtains again.
                        idle = true;
                        if (velocityTracker != null) {
                            velocityTracker.clear();
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                        break;
                }
                notifyChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean computeBounds(RectF bounds, RectF fromRect, RectF toRect, boolean cropped) {
        super.computeBounds(bounds, fromRect, toRect, cropped);
        viewRect.set(bounds);
        if (bitmap != null) {
            updateMatrix(cropped);
        }
        return renderReady;
    }

    /**
     * Holds the layer only weakly, so a pending idle message does not keep it alive; a collected
     * layer makes the message a no-op.
     */
    public static class LayerHandler extends Handler {
        public final WeakReference<SingleImageLayer> layerRef;

        public LayerHandler(SingleImageLayer layer) {
            super(Looper.getMainLooper());
            layerRef = new WeakReference<>(layer);
        }

        @Override
        public void handleMessage(Message msg) {
            SingleImageLayer layer = layerRef.get();
            if (layer != null) {
                switch (msg.what) {
                    case MSG_IDLE:
                        layer.idle = true;
                        layer.notifyChanged();
                        break;
                }
            }
        }
    }

    /**
     * A 720 ms run in four 180 ms phases, with tick alpha rising from 30 to 210. Start shows the
     * ticks and resets the band angle. End hides them and sends a preview; cancel does nothing.
     */
    public final void startEntryAnimation() {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        if (!animating && !anim.isRunning()) {
            anim.setDuration(720);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    tickPaint.setAlpha((int) (30 + 180 * value));
                    float current = valueAnimator.getCurrentPlayTime();
                    if (current < 180) {
                        animPhase = 1;
                    } else if (current < 360) {
                        animPhase = 2;
                    } else if (current < 540) {
                        animPhase = 3;
                    } else if (current < 720) {
                        animPhase = 4;
                    }
                    notifyChanged();
                }
            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    tanAngle = 0;
                    animPhase = 0;
                    ticksVisible = true;
                    idle = false;
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    idle = true;
                    ticksVisible = false;
                    animating = false;
                    applyTransform(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.start();
        }
    }

    @Override
    public void onParameterChanged(ImageFilterLut.Parameter parameter) {
        ImageFilterLut.LutParams params = new ImageFilterLut.LutParams(parameter, (int) sourceRect.width(), (int) sourceRect.height());
        Matrix matrix = params.computeMatrix(sourceRect, viewRect);
        this.matrixSource = params;
        imageMatrix.set(matrix);
        notifyChanged();
    }

    @Override
    public boolean onRotate(DragEvent event) {
        return false;
    }

    @Override
    public void onUp(MotionEvent event) {
    }

    @Override
    public void onFinished() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Resets the ring color to white; returning false leaves the gesture unhandled here.
        focusColor = 0xffffffff;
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
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public void setTemperature(int focusColor) {
        this.focusColor = focusColor;
    }

    @Override
    public void onResult(PresetItem presetItem) {
        // The old result is recycled. If it is still on screen, `bitmap` is cleared first so
        // `draw` never uses a recycled bitmap.
        if (currentData != null) {
            if (bitmap == currentData.getBitmap()) {
                bitmap = null;
            }
            currentData.recycle();
        }
        currentData = presetItem;
        // presetItem must be non-null. A null bitmap leaves the layer unchanged apart from
        // currentData and clearing a shown bitmap that was just recycled.
        Bitmap result = presetItem.getBitmap();
        if (result != null) {
            int width = result.getWidth();
            int height = result.getHeight();
            // On a size change: if a crop differs from the source, only `displayRect` takes the
            // new full size. Otherwise both rects do. Example: the first 4000×3000 result, with
            // both rects still `UNIT_RECT`, sets both to 4000×3000.
            if (sourceRect.width() != width || sourceRect.height() != height) {
                if (!displayRect.equals(sourceRect)) {
                    displayRect.set(0, 0, width, height);
                } else {
                    sourceRect.set(0, 0, width, height);
                    displayRect.set(sourceRect);
                }
                AbstractEditLayer layerView = this.layerView;
                if (layerView != null) {
                    FinalBitmapTarget callback = layerView.getCallback();
                    if (callback != null) {
                        callback.onLayout2(sourceRect, displayRect, false);
                    }
                }
            }
            ColorListener listener = this.listener;
            if (listener != null) {
                // The result's histogram goes to the listener before the new bitmap is shown.
                listener.onColorsChanged(presetItem.getHistogram());
            }
            bitmap = result;
            notifyChanged();
        }
    }

    /**
     * `callback` true fits the crop (`displayRect`) to the view, otherwise the whole source. Each
     * axis is scaled separately, so the aspect ratio is not forced.
     */
    public final void updateMatrix(boolean callback) {
        float scaleX = viewRect.width() / (callback ? displayRect : sourceRect).width();
        float scaleY = viewRect.height() / (callback ? displayRect : sourceRect).height();
        Matrix mat = new Matrix();
        mat.postScale(scaleX, scaleY);
        RectF rect = new RectF();
        mat.mapRect(rect, sourceRect);
        if (matrixSource != null && matrixSource.isValid()) {
            // A valid LUT matrix replaces the plain scale, targeting the scaled source rect.
            mat = matrixSource.computeMatrix(sourceRect, rect);
        }
        imageMatrix.set(mat);
        // The scaled crop origin is shifted to the view origin. Example: view 1000×750, source
        // 4000×3000 and crop (400,400,2400,1900) give scale 0.5 and a translation of (−200, −200).
        if (callback) {
            mat.reset();
            mat.postScale(scaleX, scaleY);
            mat.mapRect(rect, displayRect);
            imageMatrix.postTranslate(-rect.left, -rect.top);
        }
    }

    @Override
    public List<Uri> getUris() {
        return Collections.singletonList(imageUri);
    }

    /**
     * Needs `editParams`. The angle swept from the down point is negated when the finger is above
     * it, added to the drag's base rotation and wrapped into ±360. It is then clamped to ±89.999
     * so the tangent stays finite. Example: base 10 and a 30° sweep give 40° and `tanAngle` ≈
     * 0.839.
     */
    public final void updateRotation(float x, float y) {
        float degree = computeAngle(downX, downY, x, y);
        if (y < downY) degree = -degree;
        rotationDegrees = baseRotation + degree;
        if (rotationDegrees > 360) rotationDegrees -= 360;
        if (rotationDegrees < -360) rotationDegrees += 360;
        if (rotationDegrees >= 89.999f) {
            rotationDegrees = 89.999f;
        } else if (rotationDegrees <= -89.999f) {
            rotationDegrees = -89.999f;
        }
        tanAngle = (float) Math.tan(rotationDegrees * Math.PI / 180);
        editParams.setAngle(tanAngle);
    }

    @Override
    public List<ProcessTask> getFilterItems(List<androidx.core.util.Pair<Class<? extends ImageFilter>, ? extends FilterParams>> filters, boolean cache) {
        ProcessTask step = new ProcessTask(PipeType.Preview, 2);
        step.setUri(imageUri);
        step.setFilters(filters);
        step.setCallback(this);
        step.setCacheResult(cache);
        return Collections.singletonList(step);
    }

    @Override
    public ProcessTask getSource() {
        renderReady = false;
        ProcessTask step = new ProcessTask(PipeType.Preview, 1);
        step.setUri(imageUri);
        step.setCallback(this);
        return step;
    }

    @Override
    public ImageProcessGroup<ProcessTask> parseJson(JSONObject object, PipeType type) {
        renderReady = false;
        if (object != null) {
            vignetteShow = object.getBoolean("vignetteShow");
            vignetteProgress = object.getInteger("vignetteProgress");
            setVignette(vignetteProgress, false);
        }
        maxHeight = object.getInteger("maxHeight");
        maxWidth = object.getInteger("maxWidth");
        Uri uri = Uri.parse(object.getString("IMAGE"));
        ImageProcessGroup<ProcessTask> group = new ImageProcessGroup<>(type, uri);
        JSONArray presets = object.getJSONArray("PRESETS");
        for (int i = 0, size = presets == null ? 0 : presets.size(); i < size; i++) {
            JSONObject json = presets.getJSONObject(i);
            int processType = json.getIntValue("ProcessType");
            ProcessTask step = new ProcessTask(type, processType);
            if (!ImageUtils.isSupported()) {
                step.setPaused(true);
            }
            step.setMaxSize(maxWidth, maxHeight);
            step.setCallback(this);
            step.setUri(uri);
            step.fromJson(json, type);
            group.addTask(step);
        }
        group.setCallback(this);
        return group;
    }

    /**
     * The event must carry at least two pointers.
     */
    public final float spanDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);//利用滑动的坐标点两两构成的直角三角形的斜边计算实时缩放距离
    }

    public Matrix getMatrix() {
        return imageMatrix;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getFocusProgress() {
        return focusProgress;
    }

    /**
     * `baseScale` minus the larger view-to-source fit ratio. Example: view 1000×750 on a 4000×3000
     * source gives `baseScale` − 0.25.
     */
    public float getMinZoom() {
        float scaleX = viewRect.width() / sourceRect.width();
        float scaleY = viewRect.height() / sourceRect.height();
        return baseScale - Math.max(scaleX, scaleY);
    }

    public String getLayerName() {
        // Written as the `LAYER` value by `writeJson`.
        return "SingeImage";
    }

    public void onAction(int actionId) {
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getZ() {
        return 0;
    }

}
