/*
 * Holds one poster layout: its id, its size, the location of its preview file, and the images,
 * texts and path shapes that PosterHelper.parseLayout fills in. Each element sits in a typed list
 * that writeTo serialises in order. Each is also kept in elementsByType, which groups elements by
 * runtime class, with one IdMap per class for lookup by id.
 */
package app.poster.element;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.editor.util.IdMap;
import app.imageprocess.callback.Callback;

public class PosterLayout implements Callback<Void> {
    /**
     * Set by PosterHelper to the image count as text and used as part of the path that getAssetUri
     * builds.
     */
    public String folder;
    public String fileName;
    public int id;
    public List<PosterImage> images = new ArrayList<PosterImage>();
    public List<PosterText> texts = new ArrayList<PosterText>();

    public final ArrayList<PathElement>
            shapes = new ArrayList<PathElement>();

    public int width;
    public int height;

    public void setWidth(int w) {
        width = w;
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        // The object is written under the name "Layout", so the writer must already be inside an
        // enclosing object.
        writer.name("Layout");
        writer.beginObject();
        writer.name("Id");
        writer.value(id);
        writer.name("Width");
        writer.value(width);
        writer.name("Height");
        writer.value(height);
        // Only the Image array is nested inside this check; Text and PathShape are always written.
        if (images.size() > 0) {
            writer.name("Image");
            writer.beginArray();
            for (PosterImage image : images) {
                // PosterImage.writeTo opens and closes its own object for each entry.
                image.writeTo(writer);
            }
            writer.endArray();
        }


            writer.name("Text");
            writer.beginArray();
            for (PosterText text : texts) {
                text.writeTo(writer);
            }
            writer.endArray();

            writer.name("PathShape");
            writer.beginArray();
            for (PathElement e : shapes) {
                e.writeJson(writer);
            }
            writer.endArray();


        writer.endObject();
    }

    public PosterLayout(int id) {
        this.id = id;
        // Created here and final, so putElement can rely on the map being present.
        elementsByType = new HashMap<Class, IdMap>();
    }

    public void addImage(PosterImage image) {
        images.add(image);
    }

    public void addShape(PathElement p) {
        shapes.add(p);
    }

    public int getId() {
        return id;
    }

    public void addText(PosterText text) {
        texts.add(text);
    }

    public int getHeight() {
        return height;
    }

    public String getAssetUri() {
        return "file:///android_asset/poster/layouts" + folder + "/" + fileName;
    }


    /**
     * Returns the live list, as getTexts does, so changes made through it also change what writeTo
     * writes.
     */
    public List<PathElement> getShapes() {
        return shapes;
    }


    public List<PosterText> getTexts() {
        return texts;
    }

    public int getWidth() {
        return width;
    }

    public final HashMap<Class, IdMap> elementsByType;

    // Elements are grouped by their runtime class, each group keyed by element id
    public <V> void putElement(int id, V e) {
        // getClass gives the runtime class, so a subclass instance goes into its own group, apart
        // from its parent class.
        Class c = e.getClass();

        IdMap idMap = elementsByType.get(c);
        if (idMap == null) {
            idMap = new IdMap();
            elementsByType.put(c, idMap);
        }
        idMap.put(id, e);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
