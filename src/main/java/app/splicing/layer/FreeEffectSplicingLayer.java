/*
 * Manages the photos of a free splicing layout as StickerLayer elements, pairing each with a URI
 * and a FreeLayoutItem from a FreeLayout. setSource builds elements from uris and the layout's
 * items; getSource and parseJson produce the preview tasks that load their pictures, and the first
 * computeBounds or onTransform call decides whether a load is still needed. Through
 * ImageListProvider it exposes the URIs, each element's current preset and filter tasks over all
 * elements. Replacing an image swaps the URI in place, hands a new preview to the activity and
 * reapplies the old photo's presets to the new one.
 */
package app.splicing.layer;

import androidx.core.util.Pair;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.PipeType;

import app.splicing.R;
import editor.freelayout.FreeLayout;
import editor.freelayout.FreeLayoutItem;
import app.editor.imagetool.LayerItem;
import app.editor.imagetool.StickerLayer;
import app.editor.listener.ImageListProvider;
import editor.panel.FreeOperateFragment;
import app.editor.sticker.BlankDrawableLoader;
import imagefilters.effects.params.FilterParams;
import app.imageprocess.BaseLayerView;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ListTask;
import app.imageprocess.ProcessTask;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.task.BaseTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FreeEffectSplicingLayer extends BaseLayer2<StickerLayer, List<ImageProcessGroup>> implements ImageListProvider {

    /**
     * Kept index-aligned with elements: setSource and parseJson extend both together, moveToTop
     * rebuilds this list from elements, and replaceImage relies on matching indexes.
     */
    public List<Uri> uris = new ArrayList<>();
    public boolean initialized = false;
    /**
     * Cleared by getSource and parseJson, after which the first layout pass no longer asks for a
     * load.
     */
    public boolean enabled = true;
    /**
     * writeJson calls layout.writeJson, so setSource or updateSource must have set a layout before
     * saving.
     */
    public FreeLayout layout;

    /**
     * Order matters: replaceImage, updateSource and writeJson all work by position in this list.
     */
    public List<StickerLayer> elements = new ArrayList<>();

    public FreeEffectSplicingLayer(Context context, BaseLayerView layerView) {
        super(context, layerView);
        setEnabled(true);
    }

    @Override
    public int getTypeId() {
        return R.id.fenvaro_stickers;
    }

    /**
     * uris is left unchanged here, so callers keep it in step. A preview task is returned only
     * after initialized is set. Before that the result is null and getSource loads the
     * element.
     */
    public ProcessTask addElement(Uri uri, boolean isCool, FreeLayoutItem item) {
        // The element joins items and elements whether or not a task is returned.
        StickerLayer element = new StickerLayer(this, item);
        element.setImageUri(uri);
        element.setLayerIndex(item.getIndex());
        element.setCenterPending(false);
        element.setCollage(isCool);
        addItem(element);
        element.setState(16);
        elements.add(element);
        if (initialized) {
            ProcessTask task = new ProcessTask(PipeType.Preview, 1);
            task.setUri(element.getImageUri());
            task.setCacheResult(true);
            task.setCallback(element);
            return task;
        }
        return null;
    }

    /**
     * Moves each element in state 8 to state 32 and refreshes it; hasSelectedElement looks for the
     * same state 8, so afterwards it returns false.
     */
    public void removeFinished() {
        if (items != null) {
            for (StickerLayer item : items) {
                if (item.getState() == 8) {
                    item.setState(32);
                    item.refresh();
                }
            }
        }
    }

    public boolean hasSelectedElement() {
        if (items != null) {
            for (LayerItem item : items) {
                if (item.getState() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A touch on a photo selects it and opens its operations strip; a touch beside the photos closes the strip. */
    @Override
    public boolean onDown(MotionEvent e) {
        // The base result is both reported to the activity, with a new FreeOperateFragment each
        // time, and returned; other contexts only get the return value.
        boolean selected = super.onDown(e);
        if (context instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) context).onPhotoSelected(selected, new FreeOperateFragment());
        }
        return selected;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void onUp(MotionEvent event) {

    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // The layout's own fields go inside the layer object, ahead of the FreeElement array.
        writer.beginObject();

        writer.name("LAYER");
        writer.value(getLayerName());

        layout.writeJson(writer);

        // Elements are saved in their current order, so moveToTop changes the saved order.
        writer.name("FreeElement");
        writer.beginArray();
        for (StickerLayer element : elements) {
            element.writeParams(writer);
        }
        writer.endArray();

        writer.endObject();
    }

    /**
     * Switches every element back to its current result, the counterpart of showOriginals.
     */
    public void releaseElements() {
        for (StickerLayer element : elements) {
            element.showCurrentResult();
        }
    }

    @Override
    public BaseTask getSource() {
        // Clearing enabled stops the first layout pass from asking for a second load.
        enabled = false;
        // One preview task per element; unlike addElement, these tasks do not call setCacheResult.
        ListTask task = new ListTask(PipeType.Preview);
        for (StickerLayer element : elements) {
            ProcessTask subTask = new ProcessTask(PipeType.Preview, 1);
            subTask.setUri(element.getImageUri());
            subTask.setCallback(element);
            task.addTask(subTask);
        }
        return task;
    }

    @Override
    public boolean onTransform(boolean layout, float translateX, float translateY, float displayWidth, float displayHeight, Matrix matrix, boolean normalized) {
        super.onTransform(layout, translateX, translateY, displayWidth, displayHeight, matrix, normalized);
        // initialized is shared with computeBounds, so only the first of the two calls can return
        // true.
        if (!initialized) {
            initialized = true;
            if (enabled && elements.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean computeBounds(RectF displayRect, RectF containerSource, RectF containerDest, boolean layout) {
        super.computeBounds(displayRect, containerSource, containerDest, layout);
        if (!initialized) {
            initialized = true;
            if (enabled && elements.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<ImageProcessGroup> parseJson(JSONObject json, PipeType pipeType) {
        // Restored elements load through the returned tasks, so the layout pass is told not to
        // load them again.
        enabled = false;
        JSONArray elementsJson = json.getJSONArray("FreeElement");
        // Unlike DualExposureLayer, a missing array is an error here and stops inflation with
        // InflateException.
        if (elementsJson == null) {
            throw new InflateException("deSerialize CollageLayer failed!");
        }

        int itemCount = elementsJson.size();

        List<ImageProcessGroup> tasks = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            JSONObject elementJson = elementsJson.getJSONObject(i);
            // Each entry yields its layout item, its IMAGE URI and one task group from
            // StickerLayer.fromJson; uris, elements and items grow together so indexes match.
            FreeLayoutItem item = StickerLayer.readSticker(elementJson);
            Uri uri = Uri.parse(elementJson.getString("IMAGE"));
            StickerLayer element = new StickerLayer(this, item);
            element.setImageUri(uri);
            tasks.add(element.fromJson(elementJson, pipeType));
            uris.add(uri);
            elements.add(element);
            items.add(element);
        }

        return tasks;
    }

    /**
     * Copies the given URIs; setSource then pairs them by index with layout items.
     */
    public void setUris(List<Uri> _uris) {
        uris.clear();
        uris.addAll(_uris);
    }

    public void setSource(FreeLayout layout) {
        this.layout = layout;
        if (uris != null && uris.size() > 0 && layout != null) {
            List<FreeLayoutItem> transform = layout.getItems();
            // Elements are built only when the counts match, e.g. 3 URIs and 3 items give elements
            // with indexes 0, 1 and 2; otherwise the layout is stored and nothing is added.
            if (transform != null && uris.size() == transform.size()) {
                for (int index = 0; index < uris.size(); index++) {
                    FreeLayoutItem item = transform.get(index);
                    item.setIndex(index);
                    addElement(uris.get(index), false, item);
                }
                // New elements: the next layout pass hands their photos to the service.
                initialized = false;
            }
        }
    }

    /**
     * Moves the given element to the end of elements and rebuilds uris from the new order.
     * Example: elements A, B, C with B passed become A, C, B, and uris follows. An element not in
     * the list leaves the order alone, but uris is still rebuilt.
     */
    public void moveToTop(StickerLayer layer) {
        if (elements != null && elements.size() > 0) {
            int selectedPosition = 0;
            StickerLayer layer1 = null;
            for (int i =0;i<elements.size();i++) {
                if (layer==elements.get(i)){
                    selectedPosition= i;
                    layer1 = elements.get(i);
                    break;
                }
            }
            if (layer1!=null){
                elements.remove(selectedPosition);
                elements.add(layer1);
            }
            if ( uris != null) {
                uris.clear();
                for (StickerLayer layer2 : elements) {
                    uris.add(layer2.getImageUri());
                }
            }
        }
    }

    @Override
    public List<Uri> getUris() {
        return uris;
    }

    @Override
    public List<PresetItem> getFilters() {
        // Elements without a current result are skipped, so indexes here need not match elements.
        List<PresetItem> results= new ArrayList<>();
        for (StickerLayer element : elements) {
            PresetItem item = element.getCurrentResult();
            if (item!=null) {
                results.add(item);
            }
        }
        return results;
    }

    @Override
    public List<ProcessTask> getFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> filters, boolean push) {
        List<ProcessTask> tasks = new ArrayList<>();
        for (StickerLayer element : elements) {
            // Every task uses the same filters and process type 2 and reports to its own element.
            ProcessTask task = new ProcessTask(PipeType.Preview, 2);
            task.setUri(element.getImageUri());
            task.setFilters(filters);
            task.setCallback(element);
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Needs a selected element that is in elements, and only its own slot is replaced. Always
     * returns null, because the work is queued on the activity.
     */
    public BlankDrawableLoader replaceImage(Uri uri, PhotoEditorActivity activity) {
        StickerLayer layer = getSelectedElement();
        layer.clearDisplayRect();
        Uri oldUri = layer.getImageUri();
        // The loop walks uris but compares elements at the same index, so both lists must have
        // equal length and order.
        for (int indexA = 0; indexA < uris.size(); indexA++) {
            Uri element = uris.get(indexA);
            if (elements.get(indexA) == layer) {
                // The old preset list is read before the URI changes so its presets can be
                // reapplied to the new photo.
                PresetList oldOption = activity.loadImage(layer.getImageUri());
                layer.setImageUri(uri);
                layer.setPendingReset(true);
                uris.set(indexA, uri);
                elements.set(indexA, layer);
                PresetList newOption = activity.loadImage(uri);
                // Presets already recorded for the new URI are cleared before its preview is
                // queued.
                if (newOption.getItems().size() > 0) {
                    newOption.getItems().clear();
                }
                ProcessTask task = new ProcessTask(PipeType.Preview, 1);
                task.setUri(uri);
                task.setCallback(layer);
                activity.applyOperation(task);
                refreshPresets(uri, oldOption, activity);
                break;
            }
        }
        return null;
    }

    /**
     * Walks the old presets from last to first and queues, in one ListTask, paused copies of each
     * ProcessTask preset on the new URI; copies of process type 1 are not queued and other presets
     * are skipped. Example: old presets of types 1, 3, 2 give a list holding the type 2 then the
     * type 3 task.
     */
    public final void refreshPresets(Uri uri, PresetList oldOption, PhotoEditorActivity activity) {
        ListTask listTask = new ListTask(PipeType.Preview);
        List<PresetItem> oldItems = oldOption.getItems();
        // An empty old list sends nothing to the activity.
        if (oldItems.size() > 0) {
            for (int index = oldItems.size() - 1; index >= 0; index--) {
                PresetItem item = oldItems.get(index);
                BaseTask task = item.getProcessor();
                if (task instanceof ProcessTask) {
                    ProcessTask process = (ProcessTask) task;
                    int type = process.getProcessType();
                    ProcessTask subTask = new ProcessTask(PipeType.Preview, process.getProcessType());
                    subTask.setUri(uri);
                    subTask.setFilters(process.getFilters());
                    subTask.setCacheResult(true);
                    // Each copy reports to the currently selected element, looked up again for
                    // every preset.
                    subTask.setCallback(getSelectedElement());
                    subTask.setPaused(true);
                    if (type != 1) {
                        listTask.addTask(subTask);
                    }
                }
            }
            activity.applyOperation(listTask);
        }
    }

    public String getLayerName() {
        return "FreeEffectSplicingLayer";
    }

    @Override
    public boolean onHandleTouch(MotionEvent event) {
        return false;
    }

    /**
     * Counterpart of releaseElements: each element shows its original instead of its current
     * result.
     */
    public void showOriginals() {
        for (StickerLayer element : elements) {
            element.showOriginalResult();
        }
    }

    /**
     * Reassigns layout items to the existing elements by index without adding or removing any; the
     * layout needs at least as many items as there are elements.
     */
    public void updateSource(FreeLayout layout) {
        this.layout = layout;
        if (layout == null || elements == null) {
            return;
        }
        List<FreeLayoutItem> tranFormItems = layout.getItems();
        for (int indexA = 0; indexA < elements.size(); indexA++) {
            FreeLayoutItem item = tranFormItems.get(indexA);
            item.setIndex(indexA);
            elements.get(indexA).setSticker(item);
        }
    }
}
