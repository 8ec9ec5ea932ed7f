/*
 * Lays out a set of photos inside the path shapes of a poster layout, with one editable bitmap
 * item per shape, and draws, selects and transforms those items from touch gestures. A layout and
 * its photos arrive through setLayout and loadImages or through parseJson, and each of these
 * requires the layout's shape count to equal the photo count. imageUris is kept in the same index
 * order as elements. Taps move the choice between selected and previousSelected in selectElementAt
 * and selectAtPoint, and swapSelected then exchanges the photos of those two items. resultFlag is
 * cleared by parseJson and getSource and set by setLayout when it builds fresh items, and it is
 * the value onTransform and computeBounds return.
 */
package app.splicing.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.util.Mirror;
import com.fenvaro.photos.imageprocs.PipeType;

import app.editor.imagetool.LayerItem;
import app.editor.imagetool.TransformableBitmapItem;
import app.editor.layer.AbstractEditLayer;
import app.editor.layer.ColorRes;
import app.editor.layer.StringRes;
import app.editor.listener.ImageListProvider;
import app.editor.listener.TouchCallback;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ListTask;
import app.imageprocess.ProcessTask;
import app.imageprocess.task.BaseTask;
import app.poster.element.PathElement;
import app.poster.element.PosterHelper;
import app.poster.element.PosterImage;
import app.poster.element.PosterLayout;
import g.b.a.f.i.DragEvent;
import imagefilters.effects.params.FilterParams;
import androidx.core.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PosterLayer2 extends BaseLayer<ListTask, List<ImageProcessGroup>> implements ImageListProvider {
    public Context context;
    /**
     * Fills the background rectangle drawn under the items in draw, white from paintColor.
     */
    public Paint paint;
    public TouchCallback listener;
    /**
     * Live list handed out by getUris; parseJson, loadImages and setLayout fill it in the same
     * order as elements.
     */
    public List<Uri> imageUris = new ArrayList();
    public PosterLayout layout;
    public boolean resultFlag = true;
    /**
     * Drawn in list order, so later items paint over earlier ones; selectElementAt hit-tests in
     * reverse to match.
     */
    public List<TransformableBitmapItem> elements = new ArrayList();
    public TransformableBitmapItem selected;
    /**
     * Second item for swapSelected: selectAtPoint sets it to a hit item other than selected, and
     * selectElementAt sets it to the item selected before.
     */
    public TransformableBitmapItem previousSelected;
    /**
     * Computed by onSingleTapUp just before selectElementAt reads it; onLongPress reuses whatever
     * value the last tap left.
     */
    public boolean isDoubleTap = false;
    public long lastTapTime;
    /**
     * Degree of the selected item captured in onDown, so onRotate applies the gesture angle
     * relative to the start of the gesture rather than adding it on every event.
     */
    public float initialAngle = 0f;
    public boolean selectMode = false;
    public int paintColor = Color.WHITE;
    public int state = 0;

    public PosterLayer2(Context context, AbstractEditLayer pLayer) {
        super(context, pLayer);
        this.context = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        // Marks the new layer unchanged; selectElementAt sets it changed once an item is selected.
        setChanged(false);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public int getType() {
        return 1;
    }

    public String getName() {
        return "PosterLayer";
    }

    /**
     * Asks each item to load again from its source.
     */
    public void releaseElements() {
        for (TransformableBitmapItem element : elements) {
            element.loadFromSource();
        }
    }

    /**
     * Does nothing and returns false outside select mode. With either chosen item missing, it
     * shows a toast, leaves select mode and returns false.
     */
    public boolean swapSelected(PhotoEditorActivity activity) {
        if (selectMode) {
            if (previousSelected == null || selected == null) {
                Toast.makeText(context, context.getText(StringRes.editor_no_select), Toast.LENGTH_SHORT).show();
                selectMode = false;
                return false;
            }

            // swap the images of the two chosen elements, along with their order in the uri list
            if (selected.swapImage(previousSelected)) {
                // Attaches each item as the callback of the preset list for its uri, so results
                // for that uri reach the item that now shows it.
                PresetList selectedPresets = activity.loadImage(selected.getImageUri());
                PresetList previousPresets = activity.loadImage(previousSelected.getImageUri());
                selectedPresets.attachCallback(selected);
                previousPresets.attachCallback(previousSelected);
                // A uri that is not found leaves its index at 0; if neither is found, the swap of
                // index 0 with itself changes nothing.
                int selectedIndex = 0, previousIndex = 0;
                for (int i = 0; i < imageUris.size(); i++) {
                    if (selected.getImageUri().equals(imageUris.get(i))) {
                        selectedIndex = i;
                    }
                    if (previousSelected.getImageUri().equals(imageUris.get(i))) {
                        previousIndex = i;
                    }
                }
                Collections.swap(imageUris, selectedIndex, previousIndex);
            }
            // Runs whether or not swapImage succeeded: the previous item's border returns to the
            // separator color and the swap pairing ends.
            int separatorColor = activity.getResources().getColor(ColorRes.editor_color_bolder);
            previousSelected.setBorderColor(separatorColor);
            previousSelected = null;
            selectMode = false;
            return true;
        }
        return false;
    }

    @Override
    public List<PresetItem> getFilters() {
        // One preset per item in element order; items without a preset are skipped, so the list
        // can be shorter than elements.
        List<PresetItem> presetArray = new ArrayList<>();
        for (TransformableBitmapItem element : elements) {
            PresetItem preset = element.getImage();
            if (preset != null) {
                presetArray.add(preset);
            }
        }
        return presetArray;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        // Width, Height and PosterElement are the keys parseJson reads back.
        writer.name("LAYER").value(getName());
        // layout must already be set here, since its size and its own fields are written.
        writer.name("Width").value(layout.getWidth());
        writer.name("Height").value(layout.getHeight());
        layout.writeTo(writer);
        writer.name("PosterElement");
        writer.beginArray();
        // Items are written in list order, which parseJson pairs with the layout's shapes by
        // index.
        for (TransformableBitmapItem element : elements) {
            element.writeJson(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public boolean onTransform(boolean changed, float sourceWidth, float sourceHeight, float previewWidth, float previewHeight, Matrix previewMatrix, boolean inverse) {
        super.onTransform(changed, sourceWidth, sourceHeight, previewWidth, previewHeight, previewMatrix, inverse);
        // Items are told about the change only when the base layer reports one, and always with
        // changed passed as true.
        if (changed) {
            for (TransformableBitmapItem element : elements) {
                element.onLayoutChanged(true, sourceWidth, sourceHeight, previewWidth, previewHeight, previewMatrix, inverse);
            }
        }
        return resultFlag;
    }

    @Override
    public void draw(Canvas canvas) {
        int saved = canvas.getSaveCount();
        // Background first, then every image, then every border in a second pass, so no image
        // covers a neighbour's border.
        canvas.drawRect(0, 0, getBoundsWidth(), getBoundsHeight(), paint);
        for (LayerItem item : elements) {
            item.draw(canvas);
        }
        for (LayerItem element : elements) {
            element.drawBorder(canvas);
        }
        // Returns the canvas to the save depth it had on entry, undoing any saves an item leaves
        // open.
        canvas.restoreToCount(saved);
    }

    @Override
    public void onUp(MotionEvent event) {
        if (selected != null) {
            selected.resetTouchPoint(event);
        }
    }

    public void resetSelection() {
        if (elements != null) {
            // Items in state 8 move to state 32 and are notified; selected is cleared only if at
            // least one such item exists, while select mode always ends.
            for (TransformableBitmapItem element : elements) {
                if (element.getState() == 8) {
                    element.setState(32);
                    element.notifyChanged();
                    selected = null;
                }
            }
        }
        selectMode = false;
    }


    @Override
    public List<ImageProcessGroup> parseJson(JSONObject editData, PipeType type) {
        // While false, onTransform and computeBounds report false.
        resultFlag = false;
        // The poster size from the top-level keys is also handed to every PathElement built below.
        int posterWidth = editData.getIntValue("Width");
        int posterHeight = editData.getIntValue("Height");
        JSONObject layoutObj = editData.getJSONObject("Layout");
        if (layoutObj == null) {
            throw new InflateException("deSerialize PosterLayer failed by no layout.");
        }
        int layoutId = layoutObj.getIntValue("Id");
        String layoutIcon = layoutObj.getString("Icon");
        JSONArray shapeArray = layoutObj.getJSONArray("PathShape");
        PosterLayout posterLayout = new PosterLayout(layoutId);
        posterLayout.setWidth(posterWidth);
        posterLayout.setHeight(posterHeight);
        posterLayout.setFileName(layoutIcon);
        // The folder is set to the shape count as text, so four shapes give "4".
        posterLayout.setFolder("" + shapeArray.size());
        for (int i = 0; i < shapeArray.size(); i++) {
            JSONObject elemObject = shapeArray.getJSONObject(i);
            int elemId = elemObject.getIntValue("Id");
            String pathStr = elemObject.getString("Path");
            PathElement elem = new PathElement(elemId, pathStr, posterWidth, posterHeight);
            posterLayout.addShape(elem);
            posterLayout.putElement(elemId, elem);
        }
        JSONArray sourceArray = layoutObj.getJSONArray("Image");
        // Each image entry is parsed and registered under its own id, alongside the shapes
        // registered above.
        for (int i = 0; i < sourceArray.size(); i++) {
            JSONObject sourceObj = sourceArray.getJSONObject(i);
            PosterImage imgSource = PosterHelper.parseImage(sourceObj);
            posterLayout.addImage(imgSource);
            posterLayout.putElement(imgSource.getId(), imgSource);
        }

        layout = posterLayout;
        JSONArray eleArray = editData.getJSONArray("PosterElement");
        if (layout == null || eleArray == null) {
            throw new InflateException("deSerialize PosterLayer failed!");
        }
        List<PathElement> shapes = layout.getShapes();
        int count = eleArray.size();
        // Each PosterElement entry needs a shape; for example, three shapes and two entries
        // throws.
        if (shapes.size() != count) {
            throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
        }
        List<ImageProcessGroup> result = new ArrayList<>();
        // Entry i is bound to shape i and its process group is added to the result at index i;
        // uris and items are appended to whatever the lists already hold.
        for (int i = 0; i < count; i++) {
            JSONObject elementData = eleArray.getJSONObject(i);
            PathElement element = shapes.get(i);
            TransformableBitmapItem imgItem = new TransformableBitmapItem(this, element);
            ImageProcessGroup tasks = imgItem.parseJson(elementData, type);
            result.add(tasks);
            imageUris.add(imgItem.getImageUri());
            elements.add(imgItem);
        }
        return result;
    }


    @Override
    public boolean computeBounds(RectF sb, RectF sp, RectF dp, boolean fullScreen) {
        // The base bounds come first, then each item gets the same rectangles as its origin
        // bounds.
        super.computeBounds(sb, sp, dp, fullScreen);
        for (TransformableBitmapItem element : elements) {
            element.setOriginBounds(sb, sp, dp, fullScreen);
        }
        return resultFlag;
    }

    public void updateSelection() {
        // The selected item gets state 8 and is notified, every other item gets state 32, and all
        // swap borders are turned off.
        for (TransformableBitmapItem element : elements) {
            if (element == selected) {
                selected.setState(8);
                selected.setBorderSwap(false);
                selected.notifyChanged();
            } else {
                element.setState(32);
                element.setBorderSwap(false);
            }
        }
    }

    @Override
    public boolean onRotate(DragEvent e) {
        if (selected != null) {
            // For example, an item at 30 degrees when the finger went down, plus a gesture angle
            // of 15, is set to 45.
            float angle = initialAngle + e.getAngle();
            selected.setDegree(angle);
            return true;
        }
        return false;
    }

    public boolean selectAtPoint(MotionEvent detector, float paddingTop) {
        float x = detector.getX();
        // Only y is shifted by paddingTop into layer coordinates; x is used as given.
        float y = detector.getY() - paddingTop;
        // Reset first, so it ends true only if this tap hits an item other than selected.
        selectMode = false;
        for (TransformableBitmapItem element : elements) {
            // Every hit item gets state 8; a hit on selected just shows its normal border, while a
            // hit on another item marks it as the swap partner with a swap border.
            if (element.containsPoint(x, y)) {
                element.setState(8);
                if (element == selected) {
                    element.setBorderSwap(false);
                } else {
                    selectMode = true;
                    element.setBorderSwap(true);
                    if (previousSelected != element) {
                        previousSelected = element;
                    }
                }
            } else if (element != selected) {
                element.setState(32);
                element.setBorderSwap(false);
            }
        }
        return selectMode;
    }

    @Override
    public void setState(int state) {
        // Any state other than 8 drops the selection, without changing the item's own state.
        if (state != 8) {
            selected=null;
        }
        this.state = state;
    }

    public void applyMirror(Mirror mirror) {
        if (selected != null) {
            selected.setMirror(mirror);
            notifyChanged();
        }
    }


    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public ListTask getSource() {
        // One type 1 preview task per item, carrying its uri and reporting back to the item, in
        // element order.
        resultFlag = false;
        ListTask groupTask = new ListTask(PipeType.Preview);
        for (TransformableBitmapItem element : elements) {
            ProcessTask task = new ProcessTask(PipeType.Preview, 1);
            task.setUri(element.getImageUri());
            task.setCallback(element);
            groupTask.addTask(task);
        }
        return groupTask;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (selected != null) {
            // Captures the starting angle for onRotate before forwarding the event to the item.
            initialAngle = selected.getDegree();
            selected.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // With at most one item and a listener set, the long press only calls onFinish.
        if (elements != null && elements.size() <= 1 && listener != null) {
            listener.onFinish();
            return;
        }

        if (listener != null) {
            // A press outside the current selection selects the item under it, then forces that
            // item's state to 8 after the listener has seen the event.
            if (selected == null || !selected.containsPoint(x, y)) {
                selectElementAt(x, y);
                listener.onTouchEvent(event);
                if (selected != null) {
                    selected.setState(8);
                }
            } else {
                listener.onTouchEvent(event);
            }
        }
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (selected != null) {
            float factor = detector.getScaleFactor();
            // Scales both axes by the same factor, for example 1.1 for a slight pinch outwards.
            selected.scaleBy(factor, factor);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Acts only while the finger is inside the selected item; the scroll distances are
        // previous minus current position, so negating them moves the item with the finger.
        if (selected != null && selected.containsPoint(e2.getX(), e2.getY())) {
            selected.translate(-distanceX, -distanceY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        long currentTime = System.currentTimeMillis();
        // two taps within 300 ms count as a double tap
        isDoubleTap = !(currentTime - lastTapTime > 300);
        // This local shadows the field; it reports whether any item was hit, while this.selected
        // is the field.
        boolean selected = selectElementAt(e.getX(), e.getY());
        lastTapTime = System.currentTimeMillis();
        // The listener is told to finish when the tap hits nothing or leaves nothing selected.
        if (this.selected == null || !selected) {
            if (listener != null) {
                listener.onFinish();
            }
        }
        return selected;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selected != null) {
            // Forwards every event to the selected item and always returns false.
            selected.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onHandleTouch(MotionEvent event) {
        return false;
    }

    public boolean hasPendingDelete() {
        if (elements != null) {
            for (TransformableBitmapItem element : elements) {
                // True as soon as any item is in state 8.
                if (element.getState() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    public void finishElements() {
        for (TransformableBitmapItem element : elements) {
            element.restoreSaved();
        }
    }

    public boolean hasActiveElement() {
        if (elements != null) {
            for (TransformableBitmapItem element : elements) {
                // True as soon as any item reports dirty.
                if (element.isDirty()) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public List<Uri> getUris() {
        return imageUris;
    }


    public boolean getSelectMode() {
        return selectMode;
    }

    @Override
    public List<ProcessTask> getFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> filter, boolean apply) {
        // One type 2 preview task per item, each carrying the same filter list.
        List<ProcessTask> filterTasks = new ArrayList<>();
        for (TransformableBitmapItem element : elements) {

            ProcessTask task = new ProcessTask(PipeType.Preview, 2);
            task.setUri(element.getImageUri());
            task.setFilters(filter);
            task.setCallback(element);
            filterTasks.add(task);
        }
        return filterTasks;
    }

    public void replaceImage(Uri image, PhotoEditorActivity activity, int outputSize) {
        if (selected == null) {
            return;
        }
        for (int i = 0; i < imageUris.size(); i++) {
            // Only the first slot whose uri matches the selected item is replaced.
            if (selected.getImageUri().equals(imageUris.get(i))) {
                imageUris.set(i, image);
                // The old uri's preset list is read before the item switches uri, so copyFilters
                // can replay its operations onto the new image.
                PresetList abandon = activity.loadImage(selected.getImageUri());
                PresetList newImage = activity.loadImage(image);
                // Preset items already recorded for the new uri are dropped, so only the load
                // below and the copied operations apply to it.
                if (newImage.getItems().size() > 0) {
                    newImage.getItems().clear();
                }
                ProcessTask task = new ProcessTask(PipeType.Preview, 1);
                task.setUri(image);
                task.setCallback(selected);
                activity.applyOperation(task);
                copyFilters(image, abandon, activity, outputSize);
                selected.setImageUri(image);
                // Stores selected at the same index the replaced uri had.
                elements.set(i, selected);
                break;
            }

        }

        // Cleared even when no slot matched.
        previousSelected = null;
    }


    public void deactivateElements() {
        if (elements != null) {
            for (TransformableBitmapItem element : elements) {
                element.setDirty(false);
            }
        }
    }

    @Override
    public int getStatus() {
        return state;
    }

    public void setListener(TouchCallback listener) {
        this.listener = listener;
    }

    // re-applies the non-preset operations of the replaced image to the new one
    public final void copyFilters(Uri newImage, PresetList abandon, PhotoEditorActivity activity, int outputSize) {
        ListTask taskGroup = new ListTask(PipeType.Preview);
        // Walks the replaced image's presets from last to first; for example, items of types 1, 2
        // and 3 queue type 3, then type 2.
        List<PresetItem> filters = abandon.getItems();
        int size = filters.size();
        if (filters.size() > 0) {
            for (int i = size - 1; i >= 0; i--) {
                PresetItem temp = filters.get(i);
                BaseTask task = temp.getProcessor();
                if (task instanceof ProcessTask) {
                    ProcessTask ptTask = (ProcessTask) task;
                    int type = ptTask.getProcessType();
                    ProcessTask task1 = new ProcessTask(PipeType.Preview, ptTask.getProcessType());
                    task1.setUri(newImage);
                    task1.setFilters(ptTask.getFilters());
                    task1.setCacheResult(true);
                    // selected is the item being replaced, non-null because replaceImage checks it
                    // before calling.
                    task1.setCallback(selected);
                    task1.setPaused(true);
                    // Type 1 is the type getSource and replaceImage use to load the image, so it
                    // is not queued a second time.
                    if (type != 1) {
                        taskGroup.addTask(task1);
                    }

                }
            }
            // Queued only when the preset list is non-empty; the group may still be empty if every
            // task was type 1.
            activity.applyOperation(taskGroup);
        }
    }


    public void loadImages(List<Uri> images) {
        // The new uris are stored before any check, so they are kept even if no layout exists or
        // the count check throws.
        imageUris.clear();
        imageUris.addAll(images);
        if (layout == null) return;
        List<PathElement> shapes = layout.getShapes();
        int count = imageUris.size();
        // Same one-to-one rule between shapes and images as in parseJson. With no layout yet
        // only the uris are stored.
        if (shapes.size() != count) {
            throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
        }
        // Every item is rebuilt from its shape, so earlier transforms and selections are lost.
        elements.clear();
        for (int i = 0; i < count; i++) {
            PathElement element = shapes.get(i);
            element.reset();
            TransformableBitmapItem imgItem = new TransformableBitmapItem(this, element);
            imgItem.setImageUri(imageUris.get(i));
            elements.add(imgItem);
        }
    }

    public void setLayout(PosterLayout layout) {
        // The same layout id returns at once with nothing changed.
        if (this.layout != null && this.layout.getId() == layout.getId()) {
            return;
        }
        this.layout = layout;
        // The layout is stored before the count check, so a mismatch throws with the new layout
        // already in place.
        if (imageUris.size() <= 0) return;
        List<PathElement> shapes = this.layout.getShapes();
        int count = imageUris.size();
        if (shapes.size() != count) {
            throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
        }
        // When the layer is ready and item count matches shape count, the items and their photos
        // are kept and only moved onto the new shapes with reset parameters.
        if (isReady() && elements.size() == shapes.size()) {
            for (int i = 0; i < count; i++) {
                TransformableBitmapItem element = elements.get(i);
                shapes.get(i).reset();
                element.resetParams();
                element.setShape(shapes.get(i));
            }
            notifyChanged();
        } else {
            // New items: the next layout pass hands their photos to the service.
            resultFlag = true;
            elements.clear();
            for (int i = 0; i < count; i++) {
                PathElement element = shapes.get(i);
                element.reset();
                TransformableBitmapItem imgItem = new TransformableBitmapItem(this, element);
                imgItem.setImageUri(imageUris.get(i));
                imgItem.resetParams();
                elements.add(imgItem);
            }
        }
    }

    // hit-tests from the topmost element down; a double tap resets the hit element instead of selecting it
    public final boolean selectElementAt(float x, float y) {
        boolean found = false;
        // After the first hit, every lower item is reset to state 32.
        for (int i = elements.size() - 1; i >= 0; i--) {
            TransformableBitmapItem element = elements.get(i);
            if (!found) {
                found = element.containsPoint(x, y);
                if (found) {
                    // A double tap on a hit item resets its transform and clears any selection,
                    // but only when a listener is set. The loop then stops, so items below keep
                    // their states.
                    if (isDoubleTap) {
                        if (element != null && listener != null) {
                            element.resetTransform();
                            listener.onItemChanged(element, false);
                            if (selected != null) {
                                selected.setState(32);
                                selected = null;
                            }
                        }
                        break;
                    }
                    // A hit on an unselected item selects it and remembers the old one as
                    // previousSelected; a hit on the selected item deselects it instead, so
                    // repeated taps toggle.
                    if (selected != element) {
                        if (previousSelected != selected) {
                            previousSelected = selected;
                        }
                        selected = element;
                        selected.setState(8);
                        if (selected != null && listener != null) {
                            listener.onItemChanged(selected, true);
                        }
                    } else {
                        if (selected != null && listener != null) {
                            listener.onItemChanged(selected, false);
                        }
                        selected = null;
                        element.setState(32);
                    }
                } else {
                    element.setState(32);
                }
            } else {
                element.setState(32);
            }
        }
        // Marks the layer changed only when a selection remains.
        if (selected != null) {
            setChanged(true);
        }
        return found;
    }
}
