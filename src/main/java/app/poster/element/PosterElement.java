/*
 * Stores one poster element's id, position, rotation and size, and writes them as JSON name and
 * value pairs for an enclosing object to hold.
 */
package app.poster.element;

import android.util.JsonWriter;

import java.io.IOException;

import app.imageprocess.callback.Callback;

public class PosterElement implements Callback<Void> {
    public int id;
    public float x;
    public float y;
    public float rotate;


    public float width;
    public float height;


    public float getHeight() {
        return height;
    }

    public float getRotate() {
        return rotate;
    }

    public int getId() {
        return id;
    }

    public float getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }


    public PosterElement() {
    }


    /**
     * Writes bare pairs with no surrounding object, so the caller must begin and end it, as
     * PosterImage does; the keys match those PosterHelper.parseImage reads.
     */
    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.name("Id");
        writer.value(getId());
        writer.name("X");
        writer.value(getX());
        writer.name("Y");
        writer.value(getY());
        writer.name("Rotate");
        writer.value(getRotate());
        writer.name("Width");
        writer.value(getWidth());
        writer.name("Height");
        writer.value(getHeight());
    }


    /**
     * Arguments arrive in the order id, x, y, rotation, width, height, which is the order
     * PosterHelper passes them.
     */
    public PosterElement(int id, float xx, float yy, float r, float ww, float hh) {

        this.id = id;
        x = xx;
        y = yy;
        rotate = r;
        width = ww;
        height = hh;

    }

    public void setLabel(String label) {
    }
}
