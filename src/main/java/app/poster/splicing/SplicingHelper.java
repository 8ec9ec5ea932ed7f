/*
 * Builds splicing layouts from bundled JSON assets using fastjson. loadLayouts reads
 * splicing/layoutN.json into a string and passes each entry of its Layout array to parseLayout,
 * collecting the results by id in an IdMap. parseLayout fills a SplicingLayout with image areas
 * from parseElement, which in turn uses parseImageCover and parseImageText. It also adds text
 * elements from parsePosterText and SplicingPath shapes, registering each one by id through
 * putElement. Most scalar keys are read with fastjson's Value getters, so an absent key gives 0 or
 * false, and getString gives null.
 */
package app.poster.splicing;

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
import java.util.ArrayList;
import java.util.List;

public class SplicingHelper {
    /**
     * Cover and text entries are parsed in array order, so list positions follow the JSON. An
     * absent ImageCover or ImageText array gives an empty list rather than null, and
     * PosterLayer.writeJson needs that because it iterates both lists.
     */
    public static PosterLayer parseElement(JSONObject jsonObject) {
        int id = jsonObject.getIntValue("Id");
        float x = jsonObject.getFloatValue("X");
        float y = jsonObject.getFloatValue("Y");
        float rotate = jsonObject.getFloatValue("Rotate");
        float width = jsonObject.getFloatValue("Width");
        float height = jsonObject.getFloatValue("Height");
        float paddingLeft = jsonObject.getFloatValue("paddingLeft");
        float paddingRight = jsonObject.getFloatValue("paddingRight");
        float paddingTop = jsonObject.getFloatValue("paddingTop");
        int index = jsonObject.getIntValue("index");
        float iconMarginTop = jsonObject.getFloatValue("IconMarginTop");
        float iconMarginLeft = jsonObject.getFloatValue("IconMarginLeft");
        String topAlign = jsonObject.getString("TopAlign");
        String iconTop = jsonObject.getString("IconTop");
        boolean showTop = jsonObject.getBooleanValue("ShowTop");
        boolean showBorder = jsonObject.getBooleanValue("isShowBorder");
        String borderColor = jsonObject.getString("ImageBorderColor");
        float borderSize = jsonObject.getFloatValue("ImageBorderSize");
        // The round size is read as an int and widened to float by the PosterLayer constructor.
        int borderRoundSize = jsonObject.getIntValue("ImageBorderRoundSize");
        JSONArray coverArray = jsonObject.getJSONArray("ImageCover");
        JSONArray textArray = jsonObject.getJSONArray("ImageText");
        List<ImageCover> imageCovers = new ArrayList<>();
        List<ImageText> imageTexts = new ArrayList<>();
        int i;
        if (coverArray != null) {
            for (i = 0; i < coverArray.size(); i++) {
                imageCovers.add(parseImageCover(coverArray.getJSONObject(i)));
            }
        }
        if (textArray != null) {
            for (i = 0; i < textArray.size(); i++) {
                imageTexts.add(parseImageText(textArray.getJSONObject(i)));
            }
        }
        return new PosterLayer(id, x, y, rotate, width, height,
                paddingLeft, paddingRight, paddingTop, index, iconMarginTop, iconMarginLeft, topAlign, 
                iconTop, showTop, showBorder, borderColor, borderSize, borderRoundSize, imageCovers, imageTexts);
    }

    public static ImageCover parseImageCover(JSONObject jsonObject) {
        // An absent string key comes back as null and a numeric one as 0, which is what
        // ImageCover.writeJson writes for unset fields.
        String imageIcon = jsonObject.getString("ImageIcon");
        String imageAlign = jsonObject.getString("ImageAlign");
        int coverRotate = jsonObject.getIntValue("ImageCoverRotate");
        float marginLeft = jsonObject.getFloatValue("MarginLeft");
        float marginRight = jsonObject.getFloatValue("MarginRight");
        float marginTop = jsonObject.getFloatValue("MarginTop");
        String special = jsonObject.getString("Special");
        return new ImageCover(imageIcon, imageAlign, coverRotate, marginLeft, marginRight, marginTop, special);
    }

    public static ImageText parseImageText(JSONObject jsonObject) {
        String content = jsonObject.getString("ImageContent");
        String align = jsonObject.getString("ImageTextAlign");
        String color = jsonObject.getString("ImageTextColor");
        float textSize = jsonObject.getFloatValue("ImageTextSize");
        boolean isChange = jsonObject.getBooleanValue("IsImageChange");
        String font = jsonObject.getString("ImageTextFont");
        float textHeight = jsonObject.getFloatValue("ImageTextHeight");
        int textLong = jsonObject.getIntValue("ImageTextLong");
        float maxWidth = jsonObject.getFloatValue("ImageTextMaxWidth");
        float marginLeft = jsonObject.getFloatValue("ImageTextMarginLeft");
        float marginTop = jsonObject.getFloatValue("ImageTextMarginTop");
        String positionAlign = jsonObject.getString("ImageTextPositionAlign");
        int textId = jsonObject.getIntValue("imageTextId");
        int contentType = jsonObject.getIntValue("ImageTextContentType");
        String special = jsonObject.getString("ImageTextSpecial");
        // The constructor receives textId first and maxWidth before textHeight, an order that
        // differs from the reads above. Check it against the ImageText constructor when adding a
        // field.
        return new ImageText(textId, content, align, color, textSize, isChange, font, maxWidth,
                textHeight, textLong, marginLeft, marginTop, positionAlign, contentType, special);
    }

    public static SplicingLayout parseLayout(JSONObject jsonObject) {
        // Id is required: getInteger yields null when the key is absent, and unboxing that to int
        // throws NullPointerException, which loadLayouts does not catch.
        int id = jsonObject.getInteger("Id");
        String icon = jsonObject.getString("Icon");
        JSONArray imageArray = jsonObject.getJSONArray("Image");
        JSONArray textArray = jsonObject.getJSONArray("Text");
        int i = 0;
        String backgroundColor;
        String backgroundImage;
        boolean useTemplates;
        int parentHeight;
        int parentWidth;
        float topHeight;
        float bottomHeight;
        if (jsonObject != null) {
            parentWidth = jsonObject.getIntValue("ParentWidth");
            parentHeight = jsonObject.getIntValue("ParentHeight");
            useTemplates = jsonObject.getBooleanValue("useTemplates");
            backgroundColor = jsonObject.getString("BackgroundColor");
            backgroundImage = jsonObject.getString("BackgroundImage");
            topHeight = jsonObject.getFloatValue("TopHeight");
            bottomHeight = jsonObject.getFloatValue("BottomHeight");
        } else {
            backgroundColor = "ffffff";
            backgroundImage = "";
            parentWidth = 0;
            parentHeight = 0;
            useTemplates = false;
            bottomHeight = 0.0f;
            topHeight = 0.0f;
        }
        // Only a layout with a PathShape array is built; without one the method returns null and
        // loadLayouts skips the entry.
        JSONArray pathArray = jsonObject.getJSONArray("PathShape");
        if (pathArray != null) {
            SplicingLayout splicingLayout = new SplicingLayout(id);
            splicingLayout.setLayoutName(icon);
            splicingLayout.setWidth(parentWidth);
            splicingLayout.setHeight(parentHeight);
            // The tag is the path count as a string, so a layout with three shapes gets "3".
            splicingLayout.setTag("" + pathArray.size());
            // useTemplates sets both the layout's changed flag and, further down, the selected
            // state of each path.
            splicingLayout.setChanged(useTemplates);
            splicingLayout.setBackgroundColor(backgroundColor);
            splicingLayout.setBackgroundImage(backgroundImage);
            splicingLayout.setTopHeight(topHeight);
            splicingLayout.setBottomHeight(bottomHeight);
            // Each image area and text goes into its own list and is also registered by id through
            // putElement, in the order images, texts, then paths.
            for (int j = 0; imageArray != null && j < imageArray.size(); j++) {
                PosterLayer posterLayer = parseElement(imageArray.getJSONObject(j));
                splicingLayout.addImage(posterLayer);
                splicingLayout.putElement(posterLayer.getId(), posterLayer);
            }
            for (int j = 0; textArray != null && j < textArray.size(); j++) {
                SplicingText splicingText = parsePosterText(textArray.getJSONObject(j));
                splicingLayout.addText(splicingText);
                splicingLayout.putElement(splicingText.getId(), splicingText);
            }
            if (pathArray != null) {
                for (i = 0; i < pathArray.size(); i++) {
                    JSONObject pathObject = pathArray.getJSONObject(i);
                    int pathId = pathObject.getIntValue("Id");
                    String pathData = pathObject.getString("Path");
                    // Each path gets the layout's ParentWidth and ParentHeight as its base size.
                    SplicingPath splicingPath = new SplicingPath(pathId, pathData, parentWidth, parentHeight);
                    splicingPath.setSelected(useTemplates);
                    splicingLayout.addPath(splicingPath);
                    splicingLayout.putElement(pathId, splicingPath);
                }
            }
            return splicingLayout;
        }
        return null;
    }

    /**
     * Maps a layout set number to its asset path, so 2 gives splicing/layout2.json.
     */
    public static String getLayoutPath(int i) {
        return "splicing/layout" + i + ".json";
    }

    /**
     * The text keys from Size through MaxWidth are the same ones PosterText.writeTo writes.
     */
    public static SplicingText parsePosterText(JSONObject jsonObject) {
        int id = jsonObject.getIntValue("Id");
        float x = jsonObject.getFloatValue("X");
        float y = jsonObject.getFloatValue("Y");
        float rotate = jsonObject.getFloatValue("Rotate");
        float width = jsonObject.getFloatValue("Width");
        float height = jsonObject.getFloatValue("Height");
        String color = jsonObject.getString("Color");
        int size = jsonObject.getIntValue("Size");
        String textFont = jsonObject.getString("TextFont");
        String content = jsonObject.getString("Content");
        int contentType = jsonObject.getIntValue("ContentType");
        String timeType = jsonObject.getString("TimeType");
        int textLong = jsonObject.getIntValue("TextLong");
        String align = jsonObject.getString("Align");
        boolean isEdit = jsonObject.getBooleanValue("IsEdit");
        boolean isChange = jsonObject.getBooleanValue("IsChange");
        int maxWidth = jsonObject.getIntValue("MaxWidth");
        return new SplicingText(id, x, y, rotate, width, height,
                size, color, textFont, content, contentType, timeType, textLong, align, isEdit, isChange, maxWidth);
    }

    /**
     * Plain concatenation under the layouts2 folder, so "a.json" gives splicing/layouts2/a.json.
     */
    public static String getLayouts2Path(String str) {
        return "splicing/layouts2/" + str;
    }

    /**
     * Returns null when there is no AssetManager, the asset cannot be read, the root parses to
     * null or it has no Layout array. Otherwise it returns an IdMap of every layout that parsed.
     */
    public static IdMap<SplicingLayout> loadLayouts(Context context, int i) {
        AssetManager assets = context.getAssets();
        if (assets != null) {

            String layoutPath = getLayoutPath(i);
            try {
                InputStream inputStream = assets.open(layoutPath);
                String json;
                try {
                    json = IOUtils.toString(inputStream, "UTF-8");
                } catch (NoClassDefFoundError error) {
                    // Read the stream by hand when the helper class is not available
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Reads in 1024-byte chunks until read returns -1 at end of stream, and copies
                    // only the bytes actually read each time.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    // This decodes with the platform default charset rather than an explicit
                    // UTF-8; on Android that default is UTF-8.
                    json = byteArrayOutputStream.toString();
                } finally {
                    // Closing in finally releases the asset stream whether reading succeeds, falls
                    // back or throws.
                    inputStream.close();
                }
                JSONObject root = JSON.parseObject(json);
                if (root != null) {
                    JSONArray layoutArray = root.getJSONArray("Layout");
                    if (layoutArray != null) {
                        IdMap<SplicingLayout> idMap = new IdMap<>();
                        int size = layoutArray.size();
                        for (int j = 0; j < size; j++) {
                            // A JSONException in one layout is logged and that entry skipped, so
                            // the rest still load; other exceptions are not caught here.
                            try {
                                SplicingLayout layout = parseLayout(layoutArray.getJSONObject(j));
                                if (layout != null) {
                                    idMap.put(layout.getId(), layout);
                                }
                            } catch (JSONException e) {
                                Log.e("SplicingHelper", e.getMessage());
                            }
                        }
                        // An empty Layout array yields an empty map, not null.
                        return idMap;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
