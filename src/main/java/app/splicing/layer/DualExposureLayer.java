/*
 * Holds dual-exposure stickers, each a StickerItem wrapping an EditorSticker, and turns them into
 * GlideStickerLoader tasks. Elements come from createElementLayer, which returns a loader only
 * after the first layout pass, or from parseJson, which restores saved entries and returns one
 * loader per entry. computeBounds and onTransform share the initialized flag, and pending, cleared
 * by parseJson and getSource, decides whether that first pass asks for a load. writeJson writes
 * the items under the same DualExposureElement key that parseJson reads.
 */
package app.splicing.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.PipeType;

import app.splicing.R;
import app.editor.imagetool.LayerItem;
import app.editor.imagetool.StickerItem;
import app.editor.imagetool.TransformableElement;
import app.editor.sticker.EditorSticker;
import app.editor.sticker.GlideStickerLoader;
import app.sticker.ui.ShopEventListener;
import app.imageprocess.BaseLayerView;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.task.BaseTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DualExposureLayer extends BaseLayer2<StickerItem, List<GlideStickerLoader>> {

    /**
     * Filled only by createElementLayer; parseJson adds to items alone, so this list can be
     * shorter than items.
     */
    public final List<EditorSticker> elements = new ArrayList<>();
    public boolean initialized = false;
    /**
     * Stays true until parseJson or getSource runs; while true, a first layout pass with items
     * present returns true.
     */
    public boolean pending = true;

    public DualExposureLayer(Context context, BaseLayerView layerView) {
        super(context, layerView);
        context.getAssets();

        setEnabled(true);
    }

    /**
     * Registers the sticker in both elements and items, sized to the view and marked to be
     * centered. Called before any layout pass, it returns null and the element waits for that
     * pass; called after, it returns a loader whose callback is the new element, and this method
     * does not start it.
     */
    public GlideStickerLoader createElementLayer(EditorSticker sticker, boolean isCool, int width, int height) {
        elements.add(sticker);
        StickerItem element = new StickerItem(this, sticker);
        element.setViewSize(width, height);
        element.setCenterPending(true);
        element.setCollage(isCool);

        addItem(element);
        if (initialized) {
            GlideStickerLoader task = new GlideStickerLoader(getContext(), sticker);
            task.setCallback(element);
            return task;
        }

        return null;
    }

    @Override
    public List<GlideStickerLoader> parseJson(JSONObject json, PipeType pipeType) {
        // Restored items load through the returned tasks, so the first layout pass will not ask
        // for them again.
        pending = false;
        JSONArray elementsJson = json.getJSONArray("DualExposureElement");
        if (elementsJson != null) {
            List<GlideStickerLoader> tasks = new ArrayList<>();
            int itemCount = elementsJson.size();
            for (int i = 0; i < itemCount; i++) {
                JSONObject elementJson = elementsJson.getJSONObject(i);
                StickerItem element = StickerItem.fromJson(this, elementJson);
                // Added straight to items, not through addItem, and not to elements.
                items.add(element);
                GlideStickerLoader task = new GlideStickerLoader(getContext(), element.getSticker());
                task.setCallback(element);
                tasks.add(task);
            }
            return tasks;
        }
        // A missing DualExposureElement array gives null, not an empty list.
        return null;
    }

    @Override
    public int getTypeId() {
        return R.id.editor_dual_exposure;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void onUp(MotionEvent event) {
        // Ends the current gesture on each item that is a TransformableElement; other item types
        // are skipped.
        if (items != null) {
            for (LayerItem item : items) {
                if (item instanceof TransformableElement) {
                    TransformableElement transformable = (TransformableElement) item;
                    transformable.resetInteraction(event);
                }
            }
        }
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // An empty layer writes nothing at all, not even its LAYER name.
        if (items.size() > 0) {
            writer.beginObject();
            writer.name("LAYER");
            writer.value(getLayerName());
            writer.name("DualExposureElement");
            writer.beginArray();
            for (StickerItem item : items) {
                item.writeParams(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }

    @Override
    public boolean onHandleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    public void setListener(DualExposureListener listener) {

    }


    /**
     * Opening the selection disables the layer and closing enables it; notifyToggled gets the same
     * value either way.
     */
    public void toggleSelection(boolean open) {
        if (open) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
        notifyToggled(open);
    }

    public String getLayerName() {
        return "DualExposureLayer";
    }

    // Only the first layout pass may ask for the restored elements to be loaded.
    @Override
    public boolean computeBounds(RectF displayRect, RectF containerSource, RectF containerDest, boolean layout) {
        // initialized is shared with onTransform, so whichever of the two runs first is the
        // only call that can return true.
        super.computeBounds(displayRect, containerSource, containerDest, layout);
        if (!initialized) {
            initialized = true;
            if (pending && items.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTransform(boolean layout, float translateX, float translateY, float displayWidth, float displayHeight, Matrix matrix, boolean normalized) {
        super.onTransform(layout, translateX, translateY, displayWidth, displayHeight, matrix, normalized);
        // Same one-shot rule as computeBounds, using the same flag.
        if (!initialized) {
            initialized = true;
            if (pending && items.size() > 0) {
                return true;
            }
        }
        return false;
    }


    public void applyToElements(ShopEventListener listener) {
        for (StickerItem item : items) {
            item.setCache(listener);
        }
    }

    @Override
    public BaseTask getSource() {
        // Clearing pending here keeps a later first layout pass from requesting the same load
        // again.
        pending = false;
        // One group holds a loader per item, each sized to viewRect in whole pixels by truncation,
        // e.g. 1080.6 by 720.2 becomes 1080 by 720.
        ImageProcessGroup task = new ImageProcessGroup<>(PipeType.Extend, null);
        for (StickerItem item : items) {
            GlideStickerLoader subTask = new GlideStickerLoader(getContext(), item.getSticker());
            subTask.setSize((int) viewRect.width(), (int) viewRect.height());
            subTask.setCallback(item);
            task.addTask(subTask);
        }
        return task;
    }

    public interface DualExposureListener {

    }
}
