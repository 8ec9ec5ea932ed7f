/*
 * Describes one slot of a free layout, namely an image id, position, rotation, size, scale and an
 * index, and writes them as a JSON object. FreeLayoutParser.parseItem reads the same keys back, so
 * key names in writeJson and parseItem must match, including the lowercase "index".
 */
package editor.freelayout;

import android.util.JsonWriter;

import app.imageprocess.callback.Callback;

import java.io.IOException;

public class FreeLayoutItem implements Callback<Void> {
    public int id;
    public float x;
    public float y;
    public float rotate;
    public float width;
    public float height;
    public float scale;
    public int index;

    /**
     * Leaves every field at zero.
     */
    public FreeLayoutItem() {
    }

    public FreeLayoutItem(int id, float x, float y, float rotate, float width, float height, float scale, int index) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.rotate = rotate;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.index = index;
    }

    @Override
    public void writeJson(JsonWriter stream) throws IOException {
        // Written as an unnamed object, because FreeLayout.writeJson places it inside the "Line"
        // array.
        stream.beginObject();
        stream.name("Id");
        stream.value(getId());
        stream.name("X");
        stream.value(getX());
        stream.name("Y");
        stream.value(getY());
        stream.name("Rotate");
        stream.value(getRotate());
        stream.name("Width");
        stream.value(getWidth());
        stream.name("Height");
        stream.value(getHeight());
        stream.name("Scale");
        stream.value(getScale());
        // Reads the field directly, unlike the other values, which go through their getters.
        stream.name("index");
        stream.value(index);
        stream.endObject();
    }


    public int getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRotate() {
        return rotate;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The only setter; the other values are set through the constructor or the public fields.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
