/*
 * Reads free-layout definitions from bundled JSON assets with fastjson and turns them into
 * FreeLayout and FreeLayoutItem objects. loadLayouts opens the asset for a photo count, reads it
 * as text and hands each entry of its "Layout" array to parseLayout, which builds the items
 * through parseItem and also registers each item in the layout's object cache. Failing to open or
 * read the asset returns null, while a single entry that throws a JSONException is logged and
 * skipped.
 */
package editor.freelayout;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import app.editor.util.IdMap;

import java.io.ByteArrayOutputStream;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class FreeLayoutParser {

    public static FreeLayoutItem parseItem(JSONObject object) {
        // getIntValue and getFloatValue return 0 for a missing key, so an absent field becomes 0
        // rather than an error.
        int imageId = object.getIntValue("Id");
        float x = object.getFloatValue("X");
        float y = object.getFloatValue("Y");
        float rotate = object.getFloatValue("Rotate");
        float width = object.getFloatValue("Width");
        float height = object.getFloatValue("Height");
        float scale = object.getFloatValue("Scale");
        int index = object.getIntValue("index");
        return new FreeLayoutItem(imageId, x, y, rotate, width, height, scale, index);
    }

    public static FreeLayout parseLayout(JSONObject object) {
        int id = object.getInteger("Id");
        String icon = object.getString("Icon");
        JSONArray child = object.getJSONArray("Child");
        FreeLayout layout = null;
        // An entry without a "Child" array yields null, and loadLayouts leaves it out.
        if (child != null) {
            layout = new FreeLayout(id);
            layout.setIcon(icon);
            // The version is the child count as text: four children give "4", which getAssetUrl
            // turns into the layouts_4 folder.
            layout.setVersion("" + child.size());
            for (int i = 0; i < child.size(); i++) {
                JSONObject object1 = child.getJSONObject(i);
                FreeLayoutItem item = parseItem(object1);
                layout.addItem(item);
                layout.putObject(item.getId(), item);
            }
        }
        return layout;
    }

    public static String layoutAssetPath(int index) {
        // Example: index 3 gives free/layout3.json.
        return "free/layout" + index + ".json";
    }

    public static IdMap<FreeLayout> loadLayouts(Context context, int photoCount) {
        AssetManager manager = context.getAssets();
        if (manager != null) {
            String assetPath = layoutAssetPath(photoCount);
            try {
                InputStream stream = manager.open(assetPath);
                String text;
                try {
                    text = IOUtils.toString(stream, "UTF-8");
                } catch (NoClassDefFoundError e) {
                    // Read the stream by hand when the IO helper class is unavailable
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = stream.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                    // Decodes with the default charset, which on Android is UTF-8, matching the
                    // main path.
                    text = os.toString();
                } finally {
                    // Closes the stream on both the normal and the fallback path.
                    stream.close();
                }
                JSONObject object = JSON.parseObject(text);
                if (object != null) {
                    JSONArray array = object.getJSONArray("Layout");
                    if (array != null) {
                        IdMap<FreeLayout> layouts = new IdMap<>();
                        int n = array.size();
                        for (int i = 0; i < n; i++) {
                            try {
                                FreeLayout layout = parseLayout(array.getJSONObject(i));
                                if (layout != null) {
                                    layouts.put(layout.getId(), layout);
                                }
                            } catch (JSONException e) {
                                // Only this entry is lost; the loop goes on with the rest.
                                Log.e("FreeHelper", e.getMessage());
                            }
                        }
                        return layouts;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no asset manager, the file cannot be opened or read, or the text
        // has no top-level object or "Layout" array.
        return null;
    }
}
