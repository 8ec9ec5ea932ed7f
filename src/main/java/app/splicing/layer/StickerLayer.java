/*
 * Manages the stickers of one layer, creating a DrawableSticker for each and pairing it with an
 * AssetStickerLoader whose callback is that sticker. Stickers come from addSticker or from
 * parseJson when a saved layer is restored. getSource reloads all of them in bulk by wrapping one
 * loader per item in an ImageProcessGroup. The initialized flag is set by whichever of onTransform
 * or computeBounds runs first, and it decides whether addSticker returns a loader. writeJson
 * stores each item's parameters under StickerElement, the same key parseJson reads back.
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

import app.editor.imagetool.DrawableSticker;
import app.editor.imagetool.LayerItem;
import app.editor.imagetool.TransformableElement;
import app.editor.layer.StringRes;
import app.editor.sticker.AssetStickerLoader;
import app.editor.sticker.EditorSticker;
import app.imageprocess.BaseLayerView;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.task.BaseTask;
import app.sticker.ui.ShopEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerLayer extends BaseLayer2<DrawableSticker, List<AssetStickerLoader>> {
    /**
     * Holds sticker data added through addSticker only; stickers restored by parseJson are not
     * recorded here.
     */
    public final List<EditorSticker> elements = new ArrayList<>();
    public boolean initialized = false;
    /**
     * Cleared by parseJson and getSource; onTransform and computeBounds can report true only while
     * it is set.
     */
    public boolean selectable = true;
    public boolean editable = true;
    /**
     * Translation given to each new sticker when the layer is not editable.
     */
    public float offsetX = 0;
    public float offsetY = 0;

    public StickerLayer(Context context, BaseLayerView layerView) {
        super(context, layerView);
        context.getAssets();
        setEnabled(true);
    }

    @Override
    public int getTypeId() {
        return StringRes.fenvaro_stickers;
    }

    /**
     * Returns a loader the caller must run to supply the sticker's image. Before the layer is
     * initialized it returns null, and the sticker waits for getSource to load it.
     */
    public AssetStickerLoader addSticker(EditorSticker element, boolean async) {
        elements.add(element);
        DrawableSticker sticker = new DrawableSticker(this, element);
        // Non-editable layers place new stickers at the offset from setOffset and flag them for
        // recentering.
        if (!editable) {
            sticker.setNeedsRecenter(true);
            sticker.setTranslation(offsetX, offsetY);
        }
        sticker.setCenterPending(editable);
        sticker.setCollage(async);
        addItem(sticker);
        // A loader is only created once the layer has been laid out
        if (initialized) {
            AssetStickerLoader loader = new AssetStickerLoader(getContext(), element);
            loader.setCallback(sticker);
            return loader;
        }
        return null;
    }


    @Override
    public List<AssetStickerLoader> parseJson(JSONObject object, PipeType type) {
        selectable = false;
        final JSONArray tileInfos = object.getJSONArray("StickerElement");
        if (tileInfos != null) {
            List<AssetStickerLoader> tasks = new ArrayList<>();
            final int len = tileInfos.size();
            for (int i = 0; i < len; i++) {
                DrawableSticker sticker = DrawableSticker.fromJson(this, tileInfos.getJSONObject(i));
                items.add(sticker);
                AssetStickerLoader loader = new AssetStickerLoader(getContext(), sticker.getData());
                loader.setCallback(sticker);
                tasks.add(loader);
            }
            return tasks;
        }
        return null;
    }

    @Override
    public BaseTask getSource() {
        // Each call creates new loaders for every current item, each reporting to its own sticker.
        selectable = false;
        ImageProcessGroup group = new ImageProcessGroup(PipeType.Extend, null);

        for (DrawableSticker sticker : items) {
            AssetStickerLoader loader = new AssetStickerLoader(getContext(), sticker.getData());
            loader.setCallback(sticker);
            group.addTask(loader);
        }
        return group;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Gives the listener to every current item; items added later do not receive it.
     */
    public void bindCache(ShopEventListener listener) {
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            items.get(i).setListener(listener);
        }
    }


    public String getLayerName() {
        return "StickerLayer";
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // An empty layer writes nothing at all, not even the LAYER entry.
        if (items.size() > 0) {
            writer.beginObject();
            writer.name("LAYER");
            writer.value(getLayerName());
            writer.name("StickerElement");
            writer.beginArray();
            int len = items.size();
            for (int i = 0; i < len; i++) {
                //获取描述参数
                items.get(i).writeParams(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }

    /**
     * Read only by addSticker, and only for non-editable layers.
     */
    public void setOffset(float left, float top) {
        this.offsetX = left;
        this.offsetY = top;
    }

    /**
     * This and computeBounds share the initialized flag. Whichever runs first returns true
     * once, and only if the layer is selectable and has items. Every later call returns false.
     * Setting the flag also makes addSticker start returning loaders.
     */
    @Override
    public boolean onTransform(boolean changed, float x2, float y2, float r2, float b2, Matrix matrix, boolean needsClearWork) {
        super.onTransform(changed, x2, y2, r2, b2, matrix, needsClearWork);
        if (!initialized) {
            initialized = true;
            return selectable && items.size() > 0;
        }
        return false;
    }

    @Override
    public boolean computeBounds(RectF viewport, RectF outRect, RectF available, boolean secondLayout) {
        super.computeBounds(viewport, outRect, available, secondLayout);
        if (!initialized) {
            initialized = true;
            return selectable && items.size() > 0;
        }
        return false;
    }


    /**
     * Always false, so this layer never claims a touch through this method.
     */
    @Override
    public boolean onHandleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onUp(MotionEvent event) {
        // Passes the up event to every item that is a TransformableElement, so each runs its own
        // tap timing in resetInteraction.
        List<DrawableSticker> items = this.items;
        if (items != null) {
            for (LayerItem item : items) {
                if (item instanceof TransformableElement) {
                    ((TransformableElement) item).resetInteraction(event);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {

    }
}
