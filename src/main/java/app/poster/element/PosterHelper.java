/*
 * Loads poster layouts from a JSON asset into an IdMap keyed by layout id. loadLayouts reads the
 * asset file for a page index, takes its "Layout" array and hands each entry to parseLayout.
 * parseLayout builds a PosterLayout from the "Image", "Text" and "PathShape" arrays, using
 * parseImage, parseText and PathElement for the elements. Each element is added to its typed list
 * and to the layout's per-class id map. A layout with no "Image" array is left out, and a layout
 * that fails to parse is logged and skipped while the others still load.
 */
package app.poster.element;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

import app.editor.util.IdMap;

public class PosterHelper {
    public static PosterLayout parseLayout(JSONObject obj) {
        // getInteger gives a boxed value, so a missing "Id" unboxes null and throws
        // NullPointerException; loadLayouts catches and logs it for this layout alone.
        int id = obj.getInteger("Id");
        String icon = obj.getString("Icon");
        JSONArray imagesArr = obj.getJSONArray("Image");
        JSONArray txtArr = obj.getJSONArray("Text");

        int w = 0;
        int h = 0;

        if (obj != null) {
            // A missing "ParentWidth" or "ParentHeight" fails the same way; these values size the
            // layout and are passed to each PathElement.
            w = obj.getInteger("ParentWidth");
            h = obj.getInteger("ParentHeight");
        }

        JSONArray shapeArr = obj.getJSONArray("PathShape");

        PosterLayout layout;
        // A layout without an "Image" array yields null, and loadLayouts leaves it out of the map.
        if (imagesArr != null) {
            layout = new PosterLayout(id);
            layout.setFileName(icon);
            layout.setWidth(w);
            layout.setHeight(h);
            // The folder is the image count as text; for example, three images give "3", which
            // getAssetUri puts into the preview path.
            layout.setFolder(imagesArr.size() + "");

            for (int i = 0; i < imagesArr.size(); i++) {
                JSONObject imgObj = imagesArr.getJSONObject(i);
                PosterImage p = PosterHelper.parseImage(imgObj);
                layout.addImage(p);
                // Each element lands in its typed list and, through putElement, in the per-class
                // id map.
                layout.putElement(p.getId(), p);
            }

            // The "Text" array is optional; when it is missing, no texts are added and parsing
            // goes on to the shapes.
            for (int i = 0; txtArr != null && i < txtArr.size(); i++) {
                JSONObject txtObj = txtArr.getJSONObject(i);
                PosterText p = PosterHelper.parseText(txtObj);
                layout.addText(p);
                layout.putElement(p.getId(), p);
            }

            if (shapeArr != null) {
                for (int i = 0; i < shapeArr.size(); i++) {
                    JSONObject pObj = shapeArr.getJSONObject(i);
                    int pId = pObj.getIntValue("Id");
                    String pDesc = pObj.getString("Path");
                    PathElement p = new PathElement(pId, pDesc, w, h);
                    layout.addShape(p);
                    layout.putElement(pId, p);
                }
            }
        } else {
            layout = null;
        }


        return layout;
    }

    public static String getLayoutPath(int layoutIndex) {
        // For example, index 2 gives "poster/layout2.json", which loadLayouts opens from the app's
        // assets.
        return "poster/layout" + layoutIndex + ".json";
    }

    public static PosterImage parseImage(JSONObject obj) {
        // getIntValue and getFloatValue return 0 for a missing key, so absent fields default to
        // zero instead of failing.
        int id = obj.getIntValue("Id");
        float x = obj.getFloatValue("X");
        float y = obj.getFloatValue("Y");
        float r = obj.getFloatValue("Rotate");
        float w = obj.getFloatValue("Width");
        float h = obj.getFloatValue("Height");
        return new PosterImage(id, x, y, r, w, h);
    }

    public static PosterText parseText(JSONObject obj) {
        int id = obj.getIntValue("Id");
        float x = obj.getFloatValue("X");
        float y = obj.getFloatValue("Y");
        float r = obj.getFloatValue("Rotate");
        float w = obj.getFloatValue("Width");
        float h = obj.getFloatValue("Height");

        String color = obj.getString("Color");
        int size = obj.getIntValue("Size");

        String font = obj.getString("TextFont");
        String content = obj.getString("Content");
        int type = obj.getIntValue("ContentType");

        String timeType = obj.getString("TimeType");
        int textLong = obj.getIntValue("TextLong");
        String align = obj.getString("Align");
        // getBoolean returns a boxed value, so a missing "IsEdit" or "IsChange" throws
        // NullPointerException on unboxing.
        boolean isEdit = obj.getBoolean("IsEdit");
        boolean isChange = obj.getBoolean("IsChange");
        int maxWidth = obj.getIntValue("MaxWidth");
        return new PosterText(id, x, y, r, w, h, size, color, font, content, type, timeType, textLong, align, isEdit, isChange, maxWidth);
    }

    /**
     * Returns null when there is no asset manager, the file cannot be read, or the JSON has no
     * "Layout" array; otherwise it returns a map, which is empty if every layout failed.
     */
    public static IdMap<PosterLayout> loadLayouts(Context context, int pageIndex) {
        final AssetManager assets = context.getAssets();
        if (assets != null) {
            try {
                String path = PosterHelper.getLayoutPath(pageIndex);
                // A missing file throws IOException here, and the outer catch turns it into a null
                // result.
                InputStream inputStream = assets.open(path);
                String str;
                try {
                    str = IOUtils.toString(inputStream, "UTF-8");
                } catch (NoClassDefFoundError e) {
                    // The stream helper library is missing at runtime, read the stream by hand
                    ByteArrayOutputStream baos;
                    baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n = 0;
                    while ((n = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, n);
                    }
                    str = baos.toString();
                } finally {
                    // Runs after both read paths and also when reading throws, so the asset stream
                    // is closed either way.
                    inputStream.close();
                }
                JSONObject obj = JSON.parseObject(str);
                if (obj != null) {
                    JSONArray layoutsArr = obj.getJSONArray("Layout");
                    if (layoutsArr != null) {
                        IdMap<PosterLayout> layouts = new IdMap<PosterLayout>();
                        int len = layoutsArr.size();
                        for (int i = 0; i < len; i++) {
                            JSONObject objLayout = null;
                            // Each layout is parsed in its own try block, so one bad entry is
                            // logged and skipped while the rest still load.
                            try {
                                objLayout = layoutsArr.getJSONObject(i);
                                PosterLayout p = PosterHelper.parseLayout(objLayout);
                                if (p != null) {
                                    layouts.put(p.getId(), p);
                                }
                            } catch (JSONException e) {
                                Log.e("PosterHelper", e.getMessage());
                            } catch (NullPointerException e) {
                                Log.e("PosterHelper", "Layout " + i + " is missing a required key", e);
                            }
                        }
                        return layouts;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
