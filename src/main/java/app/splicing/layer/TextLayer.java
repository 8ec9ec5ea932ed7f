/*
 * Holds text items on a layer and routes gestures to them: a long press or double tap on the
 * selected item opens editing, and a single tap shows its options. Selection is recomputed through
 * findSelectedItem and counts as active only when the item's state is 8. Taps are timed against
 * lastTapTime, which only advances when a tap finds a selected item. writeJson saves the items
 * under TextElement, and parseJson rebuilds them from that array. Non-editable layers place new
 * items at the offset from setOffset.
 */
package app.splicing.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.PipeType;

import app.editor.imagetool.TextItem;
import app.editor.imagetool.TransformableElement;
import app.editor.layer.StringRes;
import app.imageprocess.BaseLayerView;
import app.imageprocess.task.BaseTask;

import java.io.IOException;
import java.util.List;

public class TextLayer extends BaseLayer2<TextItem, Void> {
    /**
     * Time of the last tap that found a selected item; it starts at 0, so the first tap is never a
     * double tap.
     */
    public long lastTapTime;
    public boolean doubleTap = false;

    /**
     * Reassigned by attachItem and by each selection lookup, and it may hold an item that is not
     * in state 8.
     */
    public TextItem selectedItem;
    public boolean editable = true;
    public float offsetX = 0;
    public float offsetY = 0;

    public TextLayer(Context context, BaseLayerView layerView) {
        super(context, layerView);
        setEnabled(true);
    }

    @Override
    public int getTypeId() {
        return StringRes.fenvaro_text;
    }

    /**
     * The new item becomes selectedItem at once, without its state being checked.
     */
    public void attachItem(TextItem item) {
        // Only non-editable layers offset and recenter the item; setCenterPending always receives
        // false here because editable is false in this branch.
        if (!editable) {
            item.setNeedsRecenter(true);
            item.setTranslation(offsetX, offsetY);
            item.setCenterPending(editable);
        }
        super.addItem(item);

        selectedItem = item;
    }

    @Override
    public Void parseJson(JSONObject object, PipeType type) {
        // Each entry becomes a TextItem restored with the given pipe type and appended straight to
        // items; a missing array leaves the layer unchanged.
        final JSONArray infoArray = object.getJSONArray("TextElement");
        if (infoArray != null) {
            final int len = infoArray.size();
            for (int i = 0; i < len; i++) {
                TextItem item = new TextItem(this);
                item.fromJson(infoArray.getJSONObject(i), type);
                items.add(item);
            }
        }
        return null;
    }

    public TextItem getActiveItem() {
        selectedItem = findSelectedItem();
        // state 8: the item is selected
        return selectedItem != null && selectedItem.getState() == 8 ? selectedItem : null;
    }

    public boolean isBusy() {
        // While the layer view is locked, taps and long presses do not start editing.
        return layerView.isLocked();
    }


    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // An empty layer writes nothing at all.
        if (items.size() > 0) {
            writer.beginObject();
            writer.name("LAYER");
            writer.value(getLayerName());
            writer.name("TextElement");
            writer.beginArray();
            for (TextItem item : items) {
                item.writeParams(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }

    @Override
    public void onItemAdded(TextItem item) {
        super.onItemAdded(item);
        // Runs after super.onItemAdded, so the editor is enabled only if items is still empty at
        // that point.
        if (items.size() == 0) {
            item.getTextEditor().setEnabled(true);
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOffset(float left, float top) {
        this.offsetX = left;
        this.offsetY = top;
    }

    @Override
    public boolean onTransform(boolean changed, float x2, float y2, float r2, float b2, Matrix matrix, boolean needsClearWork) {
        return super.onTransform(changed, x2, y2, r2, b2, matrix, needsClearWork);
    }

    @Override
    public void onUp(MotionEvent event) {
        List<TextItem> items = this.items;
        if (items != null) {
            for (TextItem item : items) {
                if (item instanceof TransformableElement) {
                    ((TransformableElement) item).resetInteraction(event);
                }
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        boolean result = super.onDown(event);
        return result;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        selectedItem = findSelectedItem();
        // Editing starts only for a selected item in state 8 that has an editor, when the press
        // lands on it and the view is not locked.
        if (selectedItem != null && selectedItem instanceof TextItem && selectedItem.getState() == 8) {
            if (selectedItem.getTextEditor() != null) {
                final float x = event.getX();
                final float y = event.getY();
                boolean doInterception = selectedItem.hitTest(x, y) && !isBusy();
                if (doInterception) {
                    selectedItem.startEditing();
                }
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Captured before super.onSingleTapUp, which may change the selection.
        final TransformableElement last = selectedItem;
        boolean isEnterEdit = last != null && last.getState() == 8;
        boolean result = super.onSingleTapUp(event);
        selectedItem = findSelectedItem();
        int unselectedCount = 0;
        // Clears the selection of the first item in state 8 and stops, so unselectedCount ends as
        // 0 or 1.
        for (TextItem item : items) {
            if (item.getState() == 8) {
                item.clearSelection();
                unselectedCount++;
                break;
            }
        }
        // With no selected item, the tap neither records its time nor changes doubleTap.
        if (selectedItem == null) {
            return result;
        }
        // two taps within 300 ms count as a double tap
        long time = System.currentTimeMillis();
        // A gap of exactly 300 ms still counts as a double tap. Example: taps at 1000 and 1250
        // give a gap of 250, so doubleTap becomes true.
        if (time - lastTapTime > 300) {
            doubleTap = false;
        } else {
            doubleTap = true;
        }
        if (selectedItem.getTextEditor() != null) {
            final float x = event.getX();
            final float y = event.getY();
            boolean doInterception = selectedItem.hitTest(x, y) && !isBusy();
            // A hit on a double tap enters edit mode, and a hit on a single tap shows options.
            if (doInterception) {
                if (doubleTap) {
                    selectedItem.enterEditMode();
                } else {
                    selectedItem.showOptions();
                }
            }
        }
        lastTapTime = System.currentTimeMillis();
        // When no item was unselected above, the selected item's editor is enabled.
        if (unselectedCount == 0 && selectedItem.getTextEditor() != null) {
            selectedItem.getTextEditor().setEnabled(true);
        }
        if (last == selectedItem && !isEnterEdit) {

        }
        return result;
    }

    public String getLayerName() {
        return "Text";
    }

    @Override
    public BaseTask getSource() {
        // This layer provides no loading task.
        return null;
    }

    @Override
    public boolean onHandleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
