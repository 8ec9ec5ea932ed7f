package app.splicing.layer;

import android.content.Context;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.layers.elements.brush.BrushNewElement;
import com.fenvaro.photos.imageprocs.PipeType;

import java.io.IOException;

import app.imageprocess.BaseLayerView;

/**
 * Layer of the drawing tool: holds its brush elements and saves them as "BrushNewLayer". Each
 * element keeps its strokes in the brush store under its layer id.
 */
public class BrushLayer extends BaseLayer2<BrushNewElement, Void> {

    public BrushLayer(Context context, BaseLayerView layerView) {
        super(context, layerView);
    }

    public String getLayerName() {
        return "BrushNewLayer";
    }

    /** An empty layer writes nothing, as the sticker and text layers do. */
    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        if (items.size() > 0) {
            writer.beginObject();
            writer.name("LAYER");
            writer.value(getLayerName());
            writer.name("BrushElement");
            writer.beginArray();
            for (BrushNewElement item : items) {
                item.writeParams(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }

    @Override
    public Void parseJson(JSONObject object, PipeType type) {
        JSONArray elements = object.getJSONArray("BrushElement");
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                BrushNewElement element = new BrushNewElement(this, i);
                element.fromJson(elements.getJSONObject(i), type);
                items.add(element);
            }
        }
        return null;
    }
}
