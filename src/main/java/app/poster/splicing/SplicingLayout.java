/*
 * Describes one splicing poster layout. It holds the canvas size, a background colour and image
 * name, top and bottom heights, and three ordered element lists: image layers, texts and path
 * shapes. It also keeps a per-class registry of elements keyed by id. Elements arrive through
 * addImage, addText and addPath. writeJson serialises everything under the name "Layout" and lets
 * each element write itself inside its array. Asset locations for the background and the preview
 * are built by prefixing the splicing/layouts2 folder.
 */
package app.poster.splicing;

import android.util.JsonWriter;

import app.imageprocess.callback.Callback;
import app.editor.util.IdMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplicingLayout implements Callback<Void> {

    public int width;
    public int height;
    public String backgroundColor;
    public String backgroundImage;
    public float topHeight;
    public float bottomHeight;

    /**
     * getImages returns this live list, so changes a caller makes to it show up in the next
     * writeJson.
     */
    public List<PosterLayer> images;

    public List<SplicingText> texts;



    /**
     * Only read and written through isChanged and setChanged; no code here changes it.
     */
    public boolean changed = false;

    public int layoutId;
    public String layoutName;

    /**
     * The list reference is final, but addPath still grows it. getPaths hands out the same list.
     */
    public final ArrayList<SplicingPath> paths = new ArrayList<>();

    /**
     * Maps an element's exact runtime class to an IdMap. Filled only by putElement.
     */
    public final HashMap<Class, IdMap> elementsByClass;

    public SplicingLayout(int layoutId) {
        // Defaults to a white background and an empty image name. Until the name is set,
        // getBackgroundImagePath returns just "splicing/layouts2/".
        backgroundColor = "#ffffff";
        backgroundImage = "";
        images = new ArrayList<>();
        texts = new ArrayList<>();
        this.layoutId = layoutId;
        elementsByClass = new HashMap<>();
    }

    public float getTopHeight() {
        return topHeight;
    }

    public int getWidth() {
        return width;
    }

    public boolean isChanged() {
        return changed;
    }

    // Elements are grouped by their class and keyed by id.
    public <V> void putElement(int id, V element) {
        // getClass returns the exact runtime type, so a SplicingText and a plain SplicingItem go
        // into separate maps even though one extends the other. A null element throws
        // NullPointerException here.
        Class<?> clazz = element.getClass();
        IdMap<V> idMap = elementsByClass.get(clazz);
        // The IdMap for a class is created lazily, the first time an element of that class is put.
        if (idMap == null) {
            idMap = new IdMap<>();
            elementsByClass.put(clazz, idMap);
        }
        idMap.put(id, element);
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setBottomHeight(float bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        // Writes its own name first, so the caller must be inside an open JSON object.
        jsonWriter.name("Layout");
        jsonWriter.beginObject();
        jsonWriter.name("Id");
        jsonWriter.value(layoutId);
        jsonWriter.name("Width");
        jsonWriter.value(width);
        jsonWriter.name("Height");
        jsonWriter.value(height);
        jsonWriter.name("BackgroundColor");
        jsonWriter.value(backgroundColor);
        jsonWriter.name("BackgroundImage");
        jsonWriter.value(backgroundImage);
        jsonWriter.name("TopHeight");
        jsonWriter.value(topHeight);
        jsonWriter.name("BottomHeight");
        jsonWriter.value(bottomHeight);
        jsonWriter.name("Image");
        jsonWriter.beginArray();
        // Each layer writes one complete value. The arrays stay valid only while every element
        // opens and closes its own object, as SplicingText and SplicingPath do.
        for (PosterLayer image : images) {
            image.writeJson(jsonWriter);
        }
        jsonWriter.endArray();
        jsonWriter.name("Text");
        jsonWriter.beginArray();
        for (SplicingText text : texts) {
            text.writeJson(jsonWriter);
        }
        jsonWriter.endArray();
        jsonWriter.name("PathShape");
        jsonWriter.beginArray();
        for (SplicingPath path : paths) {
            path.writeJson(jsonWriter);
        }
        jsonWriter.endArray();
        jsonWriter.endObject();
    }


    public void setTopHeight(float topHeight) {
        this.topHeight = topHeight;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void addImage(PosterLayer image) {
        images.add(image);
    }

    public void addPath(SplicingPath path) {
        paths.add(path);
    }

    public int getId() {
        return layoutId;
    }



    public void addText(SplicingText text) {
        texts.add(text);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImagePath() {
        // Builds a relative asset path. For example, backgroundImage "bg1.png" gives
        // "splicing/layouts2/bg1.png".
        return "splicing/layouts2/" + backgroundImage;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public float getBottomHeight() {
        return bottomHeight;
    }

    public int getHeight() {
        return height;
    }

    public String getPreviewUrl() {
        return "file:///android_asset/splicing/layouts2/" + layoutName;
    }

    public List<PosterLayer> getImages() {
        return images;
    }

    public List<SplicingPath> getPaths() {
        return paths;
    }

    public List<SplicingText> getTexts() {
        return texts;
    }

    public void setTag(String tag) {
    }
}
