/*
 * Manages a photo collage as a list of ImageOverlay elements, each bound by index to one Shape of
 * a Layout2 layout, with a parallel list of image URIs. Taps pick an active element through
 * selectAt, and scroll, scale, rotate and raw touch events then go to that element alone. Border
 * sizes set on the layer are stored and pushed to every element, and the next layout pass after
 * parseJson rescales them once from the saved layer size to the new bounds. Preview processing
 * tasks are built per element, while replaceImage and swapSelected keep imageUris and each image's
 * presets in step with the overlays.
 */
package app.splicing.layer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.geom.ShapeType;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.util.Mirror;
import com.fenvaro.photos.imageprocs.PipeType;

import g.b.a.f.i.DragEvent;
import imagefilters.effects.params.FilterParams;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ListTask;
import app.imageprocess.ProcessTask;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.task.BaseTask;
import app.editor.layer.AbstractEditLayer;
import app.editor.layer.ColorRes;
import app.editor.layer.EditorDimens;
import app.editor.layer.StringRes;
import app.editor.imagetool.ImageOverlay;
import app.editor.imagetool.ImageOverlay.OverlayListener;
import app.editor.imagetool.LayerItem;
import app.editor.listener.ImageEditListener;
import app.editor.listener.ImageListProvider;
import app.editor.listener.ShapeHolder;
import app.layout.Layout2;
import app.layout.Line;
import app.layout.Relation;
import app.layout.Shape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CollageLayer extends BaseLayer<ListTask<BaseTask>, List<ImageProcessGroup>> implements OverlayListener, ShapeHolder, ImageListProvider {
    /**
     * One overlay per layout shape, in the same index order as shape.getShapes(). Drawing follows
     * list order and selectAt hit-tests from the end, so a later element wins where two overlap.
     */
    public List<ImageOverlay> elements;
    /**
     * Built in element order by setImages, setShape and parseJson. swapSelected and replaceImage
     * later change entries by matching URIs for equality, not by element index.
     */
    public List<Uri> imageUris;
    public ImageEditListener callback;
    public int outerBorderSize;
    public int innerBorderSize;
    /**
     * Null until setShape or parseJson runs. Its shape count must equal the number of image URIs,
     * or InflateException is thrown.
     */
    public Layout2<Shape> shape;
    /**
     * Size of the layer bounds at the last layout pass, or as loaded by parseJson. The one-shot
     * border rescale divides the new bounds size by these values.
     */
    public float layerWidth;
    public float layerHeight;
    /**
     * Overlay that receives gestures. It is cleared by setState with any value other than 8, by a
     * second tap on it in selectAt, by a quick tap and by removeSelected.
     */
    public ImageOverlay activeElement;
    public float startRotation = 0f;
    /**
     * Returned by getStatus. Only the value 8 lets setState keep activeElement.
     */
    public int state = 0;
    /**
     * Set by parseJson and consumed by whichever of onTransform (with sizeChanged) or
     * computeBounds runs first, so the border rescale happens at most once per load.
     */
    public boolean pendingRelayout = false;
    public int filletBorderSize;
    /**
     * Set by selectByTouch when the touch lands on an overlay other than the active one, then read
     * and cleared by swapSelected.
     */
    public boolean swapPending = false;
    /**
     * Taken from shape.isRegular() in setShape.
     */
    public boolean keepRatio = true;
    /**
     * Time in milliseconds of the previous single tap. Zero before the first tap, so the first tap
     * is never quick.
     */
    public long lastTapTime;

    //Counts the preview tasks loaded for a replaced image
    public int imageCount = 0;
    /**
     * Number of load notifications counted for the active element's URI since replaceImage. It is
     * compared with imageCount.
     */
    public int loadedCount = 0;
    /**
     * Set by replaceImage so that onImageChanged starts counting loads. Cleared once the expected
     * count is reached.
     */
    public boolean waitingLoad = false;
    /**
     * Overlay selected before the current one. swapSelected uses it as the swap partner of
     * activeElement.
     */
    public ImageOverlay previousElement;
    /**
     * True when this tap came within 300 ms of the previous one. selectAt then deselects instead
     * of selecting.
     */
    public boolean quickTap = false;

    /**
     * Return value of onTransform and computeBounds. It starts true and becomes false after
     * parseJson or getSource.
     */
    public boolean consumeTouch = true;

    /**
     * Border sizes start at the editor dimension resources and can later be replaced by setShape,
     * parseJson or the setters. The layer is marked changed from the start.
     */
    public CollageLayer(Context context, AbstractEditLayer host) {
        super(context, host);
        elements = new ArrayList<>();
        imageUris = new ArrayList<>();
        setChanged(true);
        Resources res = context.getResources();
        outerBorderSize = res.getDimensionPixelSize(EditorDimens.editor_outer_border_size);
        innerBorderSize = res.getDimensionPixelSize(EditorDimens.editor_inner_border_size);
        filletBorderSize = res.getDimensionPixelSize(EditorDimens.editor_fillet_border_size);
    }

    public void setCallback(ImageEditListener callback) {
        this.callback = callback;
    }

    public String getLayerName() {
        return "COLLAGE";
    }

    @Override
    public int getTypeId() {
        return StringRes.editor_collage;
    }

    @Override
    public boolean onRotate(DragEvent e) {
        if (activeElement != null) {
            float angle = startRotation + e.getAngle();
            activeElement.setDegree(angle);
            return true;
        }
        return false;
    }

    /**
     * Builds one paused preview ProcessTask per preset whose processor is a ProcessTask of a type
     * other than 1. Each task targets uri, copies the preset's filters, caches its result and
     * reports to the active element. If the preset list is empty, imageCount becomes 0 and nothing
     * is applied, so onImageChanged never fires its callback.
     */
    public final void applyLayerPreview(Uri uri, PresetList filters, PhotoEditorActivity activity, int degree) {
        //界面内预浏览
        ListTask<BaseTask> task = new ListTask<>(PipeType.Preview);
        List<PresetItem> list = filters.getItems();
        // imageCount counts every preset, including type-1 and non-ProcessTask ones that add no
        // task, and onImageChanged waits for that many loads.
        imageCount = list.size();
        if (list.size() > 0) {
            // Walks presets from last to first, so tasks are queued in reverse preset order.
            for (int i = list.size() -1; i >= 0; i--) {
                PresetItem item = list.get(i);
                BaseTask origin = item.getProcessor();
                if (origin instanceof ProcessTask) {
                    ProcessTask originTask = (ProcessTask)origin;
                    int type = originTask.getProcessType();
                    ProcessTask workTask = new ProcessTask(PipeType.Preview, originTask.getProcessType());
                    workTask.setUri(uri);
                    workTask.setFilters(originTask.getFilters());
                    workTask.setCacheResult(true);
                    workTask.setCallback(activeElement);
                    workTask.setPaused(true);
                    // Type-1 presets add no task; replaceImage queues its own type-1 task for the
                    // new image.
                    if (type != 1) {
                        task.addTask(workTask);
                    }
                }
            }
            // Applied even when every preset was skipped and the list task holds no subtasks.
            activity.applyOperation(task);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Moves the overlay only while the finger's current point is inside it. The distances are
        // negated because GestureDetector reports the previous position minus the current one.
        if (activeElement != null && activeElement.hitTest(e2.getX(), e2.getY())) {
            activeElement.translateBy(-distanceX, -distanceY);
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        if (callback != null && activeElement != null) {
            if (activeElement.hitTest(x, y)) {
                callback.onTouchEvent(e);
            } else {
                selectAt(x, y);
                callback.onTouchEvent(e);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // With no active element nothing happens. The method returns false in every case.
        if (activeElement != null) {
            // Records the start angle so onRotate sets an absolute angle. For example, a
            // start of 30 plus a gesture angle of 15 gives 45, rather than adding every event's
            // angle.
            startRotation = activeElement.getDegree();
            setChanged(true);
            activeElement.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onHandleTouch(MotionEvent ev) {
        return false;
    }

    @Override
    public void onUp(MotionEvent e) {

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // getScaleFactor is relative to the previous scale event, so each call applies only the
        // step change since the last event.
        if (activeElement != null) {
            float scaleFactor = detector.getScaleFactor();
            activeElement.scaleBy(scaleFactor, scaleFactor);
            return true;
        }
        return false;
    }

    /**
     * Hit-tests elements from last to first, and the first hit decides the outcome. A quick tap
     * deselects the hit item and the old active one. A hit on a new item makes it active in state
     * 8 and remembers the old one as previousElement. A hit on the active item deselects it. It
     * returns whether any element was hit.
     */
    public final boolean selectAt(float x, float y) {
        int size = elements.size();
        boolean handled = false;
        for (int i = size - 1; i >= 0; i--) {
            ImageOverlay item = elements.get(i);
            // After a hit, every remaining lower element is set to state 32.
            if (!handled) {
                handled = item.hitTest(x, y);
                if (handled) {
                    // The quick-tap path returns at once, leaving the states of lower elements
                    // untouched. It does nothing unless a callback is set.
                    if (quickTap) {
                        if (item != null && callback != null) {
                            item.setState(32);
                            callback.onItemChanged(item, false);
                            if (activeElement != null) {
                                activeElement.setState(32);
                                activeElement = null;
                            }
                        }
                        return handled;
                    }
                    if (!(activeElement == item)) {
                        if (previousElement != activeElement) {
                            previousElement = activeElement;
                        }

                        activeElement = item;
                        activeElement.setState(8);
                        if (activeElement != null && callback != null) {
                            callback.onItemChanged(activeElement, true);
                        }
                    } else {
                        if (activeElement != null && callback != null) {
                            callback.onItemChanged(activeElement, false);
                        }
                        activeElement = null;
                        swapPending = false;
                        item.setState(32);
                    }
                } else {
                    item.setState(32);
                }
            } else {
                item.setState(32);
            }
        }
        return handled;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        // For example, taps ending at 1000 ms and 1250 ms give a duration of 250, which is at most
        // 300, so quickTap becomes true.
        long duration = System.currentTimeMillis() - lastTapTime;
        if (duration > 300) {
            quickTap = false;
        } else {
            quickTap = true;
        }
        boolean catchEvent = selectAt(ev.getX(), ev.getY());
        // Recorded after selectAt, so the interval is measured from the end of one tap to the
        // next.
        lastTapTime = System.currentTimeMillis();
        return catchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (activeElement != null) {
            activeElement.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onOverlaySelected(ImageOverlay bound) {
        int size = elements.size();
        for (int i = size - 1; i >= 0; i--) {
            ImageOverlay item = elements.get(i);
            // Unlike onOverlayReleased, this uses state 16 and marks the layer unchanged.
            if (item != bound) {
                item.setState(16);
            }
        }
        setChanged(false);
    }

    @Override
    public void onOverlayReleased(ImageOverlay bound) {
        int size = elements.size();
        for (int i = size - 1; i >= 0; i--) {
            ImageOverlay item = elements.get(i);
            if (item != bound) {
                item.setState(32);
            }
        }
        setChanged(true);
    }

    public void setSwapPending(boolean b) {
        swapPending = b;
    }

    /**
     * Each overlay resets its own parameters. Selection, URIs and border sizes are left as they
     * are.
     */
    public void resetAll() {
        for (ImageOverlay bound : elements) {
            bound.resetParams();
        }
    }

    /**
     * Swaps the images of the two selected overlays, returns true if both overlays were selected.
     */
    public boolean swapSelected(PhotoEditorActivity activity) {
        // Returns true whenever both overlays are present, even if swapWith refuses and nothing
        // is swapped. The previous overlay's border colour is reset either way.
        if (swapPending && previousElement != null && activeElement != null) {
            // Swap image content
            if (activeElement.swapWith(previousElement)) {
                // Presets are loaded for each overlay's current URI and attached to that overlay,
                // so its filtered preview reaches it.
                PresetList fromFilters = activity.loadImage(activeElement.getImageUri());
                PresetList toFilters = activity.loadImage(previousElement.getImageUri());

                fromFilters.attachCallback(activeElement);
                toFilters.attachCallback(previousElement);

                int fromIndex = 0;
                int toIndex = 0;
                // Finds the last imageUris entry equal to each overlay's URI, with index 0 when
                // none matches. For example, if the active URI equals entry 2 and the previous URI
                // equals entry 0, those two entries are exchanged.
                for (int i = 0; i < imageUris.size(); i++) {
                    if (activeElement.getImageUri().equals(imageUris.get(i))) {
                        fromIndex = i;
                    }
                    if (previousElement.getImageUri().equals(imageUris.get(i))) {
                        toIndex = i;
                    }
                }
                Collections.swap(imageUris, fromIndex, toIndex);
            }

            // The previous overlay gets the border colour from the color resource, and the pair is
            // then cleared, so the next swap needs a fresh selection.
            int highlightColorId = activity.getResources().getColor(ColorRes.editor_color_bolder);
            previousElement.setBorderColor(highlightColorId);
            previousElement = null;
            swapPending = false;
            return true;
        } else {
            // The toast appears only when a swap was requested but one of the two overlays is
            // missing.
            if (swapPending) {
                Toast.makeText(context, context.getText(StringRes.editor_no_select), Toast.LENGTH_SHORT).show();
            }
            swapPending = false;
            return false;
        }
    }

    @Override
    public void setFilletBorderSize(int size) {
        filletBorderSize = size;
        for (ImageOverlay element : elements) {
            element.setFilletBorderSize(size);
        }
        notifyChanged();
    }

    /**
     * 获取滤镜列表集合
     */
    @Override
    public List<PresetItem> getFilters() {
        List<PresetItem> filters = new ArrayList<>();
        for (ImageOverlay element : elements) {
            PresetItem item = element.getPreset();
            if (item != null) {
                filters.add(item);
            }
        }
        return filters;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();

        writer.name("LAYER");
        writer.value(getLayerName());

        writer.name("PARAMS");
        writer.beginObject();
        writer.name("LayerWidth");
        writer.value(layerWidth);
        writer.name("LayerHeight");
        writer.value(layerHeight);
        writer.name("InnerBorderWidth");
        writer.value(innerBorderSize);
        writer.name("OuterBorderWidth");
        writer.value(outerBorderSize);
        writer.name("FilletBorderWidth");
        writer.value(filletBorderSize);
        writer.endObject();

        // parseJson expects the layout under the key Layout, with either Quadrangle or PathShape
        // inside it.
        shape.writeJson(writer);

        writer.name("ShapeElement");
        writer.beginArray();
        for (ImageOverlay item : elements) {
            item.writeJson(writer);
        }
        writer.endArray();

        writer.endObject();
    }

    @Override
    public void onImageChanged(Uri uri) {
        if (activeElement != null && uri.equals(activeElement.getImageUri()) && waitingLoad) {
            loadedCount++;
            if (loadedCount == imageCount && callback != null && imageCount > 0) {
                callback.onImageSelected(uri);
                loadedCount = 0;
                imageCount = 0;
                waitingLoad = false;
            }
        }
    }

    @Override
    public void setInnerBorderSize(int size) {
        innerBorderSize = size;
        for (ImageOverlay element : elements) {
            element.setInnerBorderSize(size);
        }
        notifyChanged();
    }

    @Override
    public boolean onTransform(boolean sizeChanged, float left, float top, float right, float bottom, Matrix prevMatrix, boolean ori) {
        super.onTransform(sizeChanged, left, top, right, bottom, prevMatrix, ori);
        if (sizeChanged) {
            if (pendingRelayout) {
                pendingRelayout = false;
                //根据宽高比别计算新的描边宽度
                if (outerBorderSize > 0 || innerBorderSize > 0) {
                    float wScale = (getBoundsWidth() / layerWidth);
                    float hScale = (getBoundsHeight() / layerHeight);
                    // For example, a saved size of 1000x800 and new bounds of 500x600 give 0.5 and
                    // 0.75. The larger ratio, 0.75, turns a border of 20 into 15, and the int cast
                    // truncates any fraction.
                    float scale = Math.max(wScale, hScale);
                    outerBorderSize = (int)(outerBorderSize * scale);
                    innerBorderSize = (int)(innerBorderSize * scale);
                    filletBorderSize = (int)(filletBorderSize * scale);
                }
            }

            for (ImageOverlay element : elements) {
                //更新overlay范围
                element.setOuterBorderSize(outerBorderSize);
                element.setInnerBorderSize(innerBorderSize);
                element.setFilletBorderSize(filletBorderSize);
                element.setBoundsWithMatrix(true, left, top, right, bottom, prevMatrix, ori);
            }
            // Stored so that any later rescale uses the bounds the borders were just fitted to.
            layerWidth = getBoundsWidth();
            layerHeight = getBoundsHeight();
        }
        // onHandleTouch becomes false after parseJson or getSource.
        return consumeTouch;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws every image before any border, so no image covers a neighbour's border.
        // restoreToCount undoes any saves that the items left on the canvas.
        int saved = canvas.getSaveCount();
        //Refresh Items
        for (LayerItem item : elements) {
            item.draw(canvas);
        }
        //Mark active
        for (LayerItem item : elements) {
            item.drawBorder(canvas);
        }
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean shouldRedraw(boolean horizontal) {
        return checkAllSizes(horizontal);
    }

    /**
     * Returns false if any overlay is at most 50 px wide (scaleH) or at most 50 px tall. A width
     * of 50 fails and 50.5 passes, and an empty list passes.
     */
    public final boolean checkAllSizes(boolean scaleH) {
        final float minWidth = 50;
        final float minHeight = 50;
        List<ImageOverlay> list = this.elements;
        if (list != null) {
            for (ImageOverlay s : list) {
                RectF bound = s.getBounds2();
                if (scaleH) {
                    float w = bound.right - bound.left;
                    if (w <= minWidth) {
                        return false;
                    }
                } else {
                    float h = bound.bottom - bound.top;
                    if (h <= minHeight) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean computeBounds(RectF bound, RectF prevBounds, RectF viewBound, boolean changeAll) {
        super.computeBounds(bound, prevBounds, viewBound, changeAll);
        // Same one-shot rescale as onTransform; whichever of the two runs first after parseJson
        // does it.
        if (pendingRelayout) {
            pendingRelayout = false;
            //根据宽高比别计算新的描边宽度
            if (outerBorderSize > 0 || innerBorderSize > 0) {
                float wScale = (getBoundsWidth() / layerWidth);
                float hScale = (getBoundsHeight() / layerHeight);
                float scale = Math.max(wScale, hScale);
                outerBorderSize = (int)(outerBorderSize * scale);
                innerBorderSize = (int)(innerBorderSize * scale);
                filletBorderSize = (int)(filletBorderSize * scale);
            }
        }

        for (ImageOverlay element : elements) {
            //更新范围
            element.setOuterBorderSize(outerBorderSize);
            element.setInnerBorderSize(innerBorderSize);
            element.setFilletBorderSize(filletBorderSize);
            element.setBounds2(bound, prevBounds, viewBound, changeAll);
        }
        layerWidth = getBoundsWidth();
        layerHeight = getBoundsHeight();
        return consumeTouch;
    }

    @Override
    public void onDrawOverlay(Canvas canvas) {
        // Selection marks are drawn per overlay in a separate overlay pass.
        for (LayerItem item : elements) {
            item.drawSelection(canvas);
        }
    }

    public int getFilletBorderSize() {
        return filletBorderSize;
    }

    public int getInnerBorderSize() {
        return innerBorderSize;
    }

    public int getOuterBorderSize() {
        return outerBorderSize;
    }

    @Override
    public int getStatus() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
        if (state != 8) {
            activeElement = null;
        }
    }

    @Override
    public void setOuterBorderSize(int size) {
        outerBorderSize = size;
        for (ImageOverlay element : elements) {
            element.setOuterBorderSize(size);
        }
        notifyChanged();
    }

    public boolean isKeepRatio() {
        return keepRatio;
    }

    /**
     * Replaces the URI list and, if a layout is already set, rebuilds one overlay per shape with
     * reset shapes. A layout of 4 shapes with 3 URIs throws InflateException after imageUris has
     * already been replaced. With no layout yet, setShape builds the overlays later.
     */
    public void setImages(List<Uri> uris) {
        imageUris.clear();
        imageUris.addAll(uris);
        if (shape != null) {
            List<Shape> shapes = this.shape.getShapes();
            final int size = imageUris.size();
            if (shapes.size() != size) {
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            }
            elements.clear();
            for (int i = 0; i < size; i++) {
                Shape shape = shapes.get(i);
                shape.reset();
                ImageOverlay element = new ImageOverlay(this, shape);
                element.setImageUri(imageUris.get(i));
                elements.add(element);
            }
        }
    }

    public void setShape(Layout2 layout) {
        // A layout with the same id is ignored, so reselecting the current layout keeps every
        // overlay as it is.
        if (shape != null && shape.getId() == layout.getId()) {
            return;
        }
        shape = layout;
        keepRatio = shape.isRegular();
        // Path layouts use no outer border. Other layouts restore the default outer size when it
        // is 0.
        if (shape.getShapeType() == ShapeType.PATH) {
            outerBorderSize = 0;
        } else {
            if (outerBorderSize == 0 && context != null) {
                outerBorderSize = context.getResources().getDimensionPixelSize(EditorDimens.editor_outer_border_size);
            }
        }

        if (imageUris.size() > 0) {
            List<Shape> list = this.shape.getShapes();
            final int size = imageUris.size();
            if (list.size() != size) {
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            }
            // Existing overlays are reused only when the layer is ready and their count matches.
            // They keep their images and are given the new shapes, and only this path passes the
            // border sizes to the shapes through setScaleX, setScaleY and setRotation. Otherwise
            // every overlay is rebuilt.
            if (isReady() && elements.size() == list.size()) {
                for (int i = 0; i < size; i++) {
                    ImageOverlay element = elements.get(i);
                    Shape item = list.get(i);
                    item.reset();
                    item.setScaleX(outerBorderSize);
                    item.setScaleY(innerBorderSize);
                    item.setRotation(filletBorderSize);
                    element.setShape(list.get(i), shape.isRegular());
                }
                notifyChanged();
            } else {
                elements.clear();
                for (int i = 0; i < size; i++) {
                    Shape item = list.get(i);
                    item.reset();
                    ImageOverlay element = new ImageOverlay(this, item);
                    element.setImageUri(imageUris.get(i));
                    elements.add(element);
                }
            }
        }
    }

    /**
     * Checks the overlays' states for 8 rather than the activeElement field.
     */
    public boolean hasActiveElement() {
        List<ImageOverlay> list = this.elements;
        if (list != null) {
            for (ImageOverlay element : list) {
                if (element.getState() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each overlay in state 8 goes back to state 32 and to its saved pose. activeElement is
     * cleared only if such an overlay is found.
     */
    public void removeSelected() {
        List<ImageOverlay> list = this.elements;
        if (list != null) {
            for (ImageOverlay element : list) {
                if (element.getState() == 8) {
                    element.setState(32);
                    element.restorePose();
                    activeElement = null;
                }
            }
        }
        swapPending = false;
    }

    /**
     * True if any overlay has its dirty flag set.
     */
    public boolean hasChangedElement() {
        List<ImageOverlay> list = this.elements;
        if (list != null) {
            for (ImageOverlay element : list) {
                if (element.isDirty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Saves every overlay's current pose, which removeSelected and refreshSelection later restore.
     */
    public void updateElements() {
        for (ImageOverlay element : elements) {
            element.savePose();
        }
    }

    /**
     * The active overlay stays selected but returns to its saved pose. Every dirty flag is
     * cleared.
     */
    public void refreshSelection() {
        for (ImageOverlay element : elements) {
            if (element == activeElement) {
                activeElement.setState(8);
                activeElement.setDirty(false);
                activeElement.restorePose();
            } else {
                element.setState(32);
                element.setDirty(false);
            }
        }
    }

    public boolean isSwapPending() {
        return swapPending;
    }

    /**
     * Subtracts scrollY from the touch y so the point is in layer coordinates. Each hit overlay
     * goes to state 8, and a hit on a non-active one marks it dirty, records it as previousElement
     * and requests a swap. The active overlay stays selected even when missed. It returns whether
     * a swap is now pending.
     */
    public boolean selectByTouch(MotionEvent ev, float scrollY) {
        float x = ev.getX();
        float y = ev.getY() - scrollY;
        swapPending = false;
        for (ImageOverlay item : elements) {
            boolean selected = item.hitTest(x, y);
            if (selected) {
                item.setState(8);
                if (item == activeElement) {
                    item.setDirty(false);
                } else {
                    swapPending = true;
                    item.setDirty(true);
                    if (previousElement != item) {
                        previousElement = item;
                    }
                }
            } else {
                if (item == activeElement) {
                    continue;
                }
                item.setState(32);
                item.setDirty(false);
            }
        }
        return swapPending;
    }

    public void clearHighlight() {
        List<ImageOverlay> list = this.elements;
        if (list != null) {
            for (ImageOverlay element : list) {
                // Turns off the swap border on every overlay.
                element.setSwapBorder(false);
            }
        }
    }

    @Override
    public void onLineMovedVertical(Line line, float delta) {
        // Moves larger than 60 px are ignored here.
        if (Math.abs(delta) > 60) {
            //非拖拽，自动调整
            return;
        }
        // Blocks the move if any overlay at most 60 px tall would shrink. For example, an overlay
        // spanning 100 to 150 whose top equals the line centre y of 100 blocks a delta of +5. The
        // edge test uses exact float equality.
        boolean skipMove = false;
        for (ImageOverlay element : elements) {
            RectF rect = element.getBounds2();
            PointF p = line.getCenter();
            if (rect.bottom - rect.top > 60) {
                continue;
            }
            if ((p.y == rect.top && delta > 0) || (p.y == rect.bottom && delta < 0)) {
                skipMove = true;
                break;
            }
        }

        if (skipMove) {
            return;
        }

        Relation relation = line.getRelation();
        if (relation != null && shape != null) {
            int targetId = relation.getTargetId();
            Line lineItem = shape.getValue(targetId, Line.class);
            if (lineItem != null) {
                // Kind 1 moves every child line of the target and leaves this line alone unless it
                // is one of them. Any other kind moves this line and the target together.
                if (relation.getKind() == 1) {
                    for (Integer id : lineItem.getChildIds()) {
                        Line item = shape.getStore(Line.class).get(id);
                        if (item != null) {
                            item.moveVertical(delta, true);
                        }
                    }
                } else {
                    line.moveVertical(delta, true);
                    lineItem.moveVertical(delta, true);
                }
            }
        }

    }

    @Override
    public void onLineMovedHorizontal(Line line, float delta) {
        if (Math.abs(delta) > 60) {
            //非拖拽，自动调整
            return;
        }
        boolean skipMove = false;
        for (ImageOverlay element : elements) {
            RectF rect = element.getBounds2();
            PointF p = line.getCenter();
            if (rect.right - rect.left > 60) {
                continue;
            }
            // Horizontal counterpart of onLineMovedVertical: a thin overlay whose left or right edge is on
            // the line blocks a move that would narrow it.
            if ((p.x == rect.left && delta > 0) || (p.x == rect.right && delta < 0)) {
                skipMove = true;
                break;
            }
        }

        if (skipMove) {
            return;
        }

        // Relations are handled as in the vertical case, but along x.
        Relation relation = line.getRelation();
        if (relation != null) {
            int targetId = relation.getTargetId();
            Line lineItem = shape.getValue(targetId, Line.class);
            if (lineItem != null) {
                if (relation.getKind() == 1) {
                    for (Integer id : lineItem.getChildIds()) {
                        Line item = shape.getStore(Line.class).get(id);
                        if (item != null) {
                            item.moveHorizontal(delta, true);
                        }
                    }
                } else {
                    if (line != null) {
                        line.moveHorizontal(delta, true);
                    }
                    lineItem.moveHorizontal(delta, true);
                }
            }
        }
    }

    public void mirrorSelected(Mirror mirror) {
        // With no active overlay nothing changes and no redraw is requested.
        if (activeElement != null) {
            activeElement.setMirror(mirror);
            notifyChanged();
        }
    }

    @Override
    public List<ImageProcessGroup> parseJson(JSONObject json, PipeType from) {
        consumeTouch = false;
        pendingRelayout = true;
        JSONObject params = json.getJSONObject("PARAMS");
        if (params != null) {
            layerWidth = params.getFloatValue("LayerWidth");
            layerHeight = params.getFloatValue("LayerHeight");
            innerBorderSize = params.getIntValue("InnerBorderWidth");
            outerBorderSize = params.getIntValue("OuterBorderWidth");
            filletBorderSize = params.getIntValue("FilletBorderWidth");
        }

        JSONObject layoutJson = json.getJSONObject("Layout");
        if (layoutJson == null) {
            throw new InflateException("deSerialize CollageLayer failed by no layout.");
        }
        if (layoutJson.containsKey("Quadrangle")) {
            int id = layoutJson.getIntValue("Id");
            Layout2 layout = new Layout2(id, ShapeType.QUADRANGLE);
            layout.parseJson(layoutJson, from);
            shape = layout;
        } else if (layoutJson.containsKey("PathShape")) {
            int id = layoutJson.getIntValue("Id");
            Layout2 layout = new Layout2(id, ShapeType.PATH);
            layout.parseJson(layoutJson, from);
            shape = layout;
        }

        JSONArray elementArray = json.getJSONArray("ShapeElement");
        if (shape != null && elementArray != null) {
            List<Shape> list = shape.getShapes();
            final int size = elementArray.size();
            if (list.size() != size) {
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            }
            List<ImageProcessGroup> taskOfGroup = new ArrayList<>();
            // Elements are paired with layout shapes by index, giving one ImageProcessGroup per element in
            // the same order.
            for (int i = 0; i < size; i++) {
                JSONObject itemJson = elementArray.getJSONObject(i);
                Shape item = list.get(i);
                ImageOverlay element = new ImageOverlay(this, item);
                taskOfGroup.add(element.fromJson(itemJson, from));
                imageUris.add(element.getImageUri());
                elements.add(element);
            }
            return taskOfGroup;
        }
        // Reached when no layout type key matched and no earlier shape exists, or when
        // ShapeElement is absent.
        throw new InflateException("deSerialize CollageLayer failed!");
    }

    @Override
    public ShapeType getShape() {
        return shape != null ? shape.getShapeType() : null;
    }

    /**
     * Replaces the image of the selected overlay with the given uri and reapplies its presets.
     */
    public void replaceImage(Uri uri, PhotoEditorActivity activity, int degree) {
        if (activeElement != null) {
            // Set before any task is queued, so that onImageChanged counts every load that
            // follows.
            waitingLoad = true;
            for (int i = 0; i < imageUris.size(); i++) {
                if (!activeElement.getImageUri().equals(imageUris.get(i))) {
                    continue;
                }
                imageUris.set(i, uri);
                // The old presets must be read while the overlay still reports its old URI, which
                // is why setImageUri comes last.
                PresetList oldFilters = activity.loadImage(activeElement.getImageUri());
                PresetList newFilters = activity.loadImage(uri);
                if (newFilters.getItems().size() > 0) {
                    newFilters.getItems().clear();
                }
                ProcessTask workTask = new ProcessTask(PipeType.Preview, 1);
                workTask.setUri(uri);
                workTask.setCallback(activeElement);
                activity.applyOperation(workTask);
                applyLayerPreview(uri, oldFilters, activity, degree);
                activeElement.setImageUri(uri);
                elements.set(i, activeElement);
                break;
            }
            previousElement = null;
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    //<editor-fold desc="Generate Processing Task">
    @Override
    public ListTask<BaseTask> getSource() {
        // One type-1 preview task per overlay, each reporting back to its own overlay. Calling
        // this turns off consumeTouch.
        ListTask<BaseTask> task = new ListTask<>(PipeType.Preview);
        for (ImageOverlay element : elements) {
            ProcessTask workTask = new ProcessTask(PipeType.Preview, 1);
            workTask.setUri(element.getImageUri());
            workTask.setCallback(element);
            task.addTask(workTask);
        }
        consumeTouch = false;
        return task;
    }

    @Override
    public List<Uri> getUris() {
        return imageUris;
    }

    @Override
    public List<ProcessTask> getFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> effects, boolean singleElement) {
        // One type-2 preview task per overlay, all sharing the same effects list.
        List<ProcessTask> task = new ArrayList<>();
        for (ImageOverlay element : elements) {
            ProcessTask workTask = new ProcessTask(PipeType.Preview, 2);
            workTask.setUri(element.getImageUri());
            workTask.setFilters(effects);
            workTask.setCallback(element);
            task.add(workTask);
        }
        return task;
    }
    //</editor-fold>
}
