/*
 * Base geometry for an element of a splicing layout: an id, an x/y position, a rotation, a width
 * and a height. writeJson adds these six values as named fields but neither opens nor closes an
 * object. Subclasses such as SplicingText therefore wrap the call in their own beginObject and
 * endObject.
 */
package app.poster.splicing;

import android.util.JsonWriter;

import app.imageprocess.callback.Callback;

import java.io.IOException;

public class SplicingItem implements Callback<Void> {
    public int itemId;
    public float positionX;
    public float positionY;
    public float rotation;
    public float width;
    public float height;

    // Writes the fields into the object opened by the caller.
    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        // Each value is read through its getter, so a subclass that overrides getX, getRotate and
        // the like changes what is written.
        jsonWriter.name("Id");
        jsonWriter.value(getId());
        jsonWriter.name("X");
        jsonWriter.value(getX());
        jsonWriter.name("Y");
        jsonWriter.value(getY());
        jsonWriter.name("Rotate");
        jsonWriter.value(getRotate());
        jsonWriter.name("Width");
        jsonWriter.value(getWidth());
        jsonWriter.name("Height");
        jsonWriter.value(getHeight());
    }

    public float getHeight() {
        return height;
    }

    public float getRotate() {
        return rotation;
    }

    public int getId() {
        return itemId;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return positionX;
    }

    public float getY() {
        return positionY;
    }

    /**
     * Leaves the id and every geometry value at 0.
     */
    public SplicingItem() {
    }

    public SplicingItem(int itemId, float positionX, float positionY, float rotation, float width, float height) {
        this.itemId = itemId;
        this.positionX = positionX;
        this.positionY = positionY;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
    }

    public void setLabel(String label) {
    }
}
