/*
 * Holds one free-form layout: its id, an icon file, the ordered list of item slots and a per-class
 * cache of objects keyed by id. writeJson emits the layout as a named "Layout" object with its
 * items under "Line", and getAssetUrl builds the icon's asset path from version and icon.
 */
package editor.freelayout;

import android.util.JsonWriter;

import androidx.collection.SparseArrayCompat;

import app.imageprocess.callback.Callback;
import app.editor.util.IdMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreeLayout implements Callback<Void> {
    public int id;
    public String icon;
    public List<FreeLayoutItem> items = new ArrayList<>();
    /**
     * Maps each object's runtime class to an IdMap from id to object; putObject fills it.
     */
    public final HashMap<Class, IdMap> cache;
    public String version;

    public FreeLayout(int id) {
        this.id = id;
        cache = new HashMap<>();
    }

    @Override
    public void writeJson(JsonWriter stream) throws IOException {
        stream.name("Layout");
        stream.beginObject();
        stream.name("Id");
        stream.value(id);
        // An empty layout writes only its Id, with no "Line" key at all.
        if (items.size() > 0) {
            stream.name("Line");
            stream.beginArray();
            for (FreeLayoutItem item : items) {
                item.writeJson(stream);
            }

            stream.endArray();
        }
        stream.endObject();
    }

    public void addItem(FreeLayoutItem item) {
        items.add(item);
    }

    public List<FreeLayoutItem> getItems() {
        return items;
    }

    public int getId() {
        return id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAssetUrl() {
        return "file:///android_asset/free/layouts_" + version + "/" + icon;
    }

    public <V> void putObject(int id, V object) {
        // The key is the object's exact runtime class, so a subclass gets its own map.
        Class<?> key = object.getClass();
        SparseArrayCompat<V> list = cache.get(key);
        if (list == null) {
            list = new IdMap<>();
            ((HashMap) cache).put(key, list);
        }
        list.put(id, object);
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
