/*
 * Marks an image slot in a poster layout and writes its inherited fields wrapped in a JSON object
 * of its own.
 */
package app.poster.element;

import android.util.JsonWriter;

import java.io.IOException;

public class PosterImage extends PosterElement {

    public PosterImage() {
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.writeTo(writer);
        writer.endObject();
    }

    public PosterImage(int id, float x, float y, float r, float w, float h) {
        super(id, x, y, r, w, h);

    }

}
