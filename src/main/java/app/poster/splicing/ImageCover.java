/*
 * Describes one icon placed over a splicing image: the icon reference, alignment, rotation, three
 * margins and a special tag. writeJson emits these under the same keys that
 * SplicingHelper.parseImageCover reads, so a key renamed on one side must be renamed on the other
 * to round-trip.
 */
package app.poster.splicing;

import android.util.JsonWriter;

import app.imageprocess.callback.Callback;

import java.io.IOException;

public class ImageCover implements Callback<Void> {
    public String imageAlign;
    public String imageIcon;
    public float marginLeft;
    public float marginRight;
    public float marginTop;
    public int coverRotate;
    public String special;

    public ImageCover(String imageIcon, String imageAlign, int coverRotate, float marginLeft,
                      float marginRight, float marginTop, String special) {
        this.imageIcon = imageIcon;
        this.imageAlign = imageAlign;
        this.coverRotate = coverRotate;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.special = special;
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("ImageIcon");
        jsonWriter.value(imageIcon);
        jsonWriter.name("ImageAlign");
        jsonWriter.value(imageAlign);
        jsonWriter.name("ImageCoverRotate");
        // The rotation is kept and written as an int, which matches the getIntValue read in
        // parseImageCover.
        jsonWriter.value(coverRotate);
        jsonWriter.name("MarginLeft");
        jsonWriter.value(marginLeft);
        jsonWriter.name("MarginRight");
        jsonWriter.value(marginRight);
        jsonWriter.name("MarginTop");
        jsonWriter.value(marginTop);
        jsonWriter.name("Special");
        // A null string is written as JSON null, and getString reads it back as null.
        jsonWriter.value(special);
        jsonWriter.endObject();
    }


    public String getImageAlign() {
        return this.imageAlign;
    }

    public String getImageIcon() {
        return this.imageIcon;
    }

    public float getMarginLeft() {
        return this.marginLeft;
    }

    public float getMarginRight() {
        return this.marginRight;
    }

    public float getMarginTop() {
        return this.marginTop;
    }

    public String getSpecial() {
        return this.special;
    }
}
