package imagefilters.effects.params;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * Parameters of one filter, named after the filter's factory. A preset is saved as
 * {"FILTER": name, "PARAMETER": {...}}; subclasses write and read the PARAMETER object.
 */
public class FilterParams {
    public final String name;

    public FilterParams(String name) {
        this.name = name;
    }

    public FilterParams(FilterParams p) {
        this.name = p.name;
    }

    public String getName() {
        return name;
    }

    public void readJson(JSONObject p) {
    }

    public void writeJson(JsonWriter writer) throws IOException {
        writer.name("PARAMETER");
        writer.beginObject();
        writer.endObject();
    }

    public void writeTo(JsonWriter writer, String key) throws IOException {
        writer.beginObject();
        writer.name(key);
        writer.value(name);
        writeJson(writer);
        writer.endObject();
    }

    public void readFrom(JSONObject p) {
        if (p != null) {
            readJson(p);
        }
    }
}
