/*
 * Holds one text slot of a poster template as public fields, all filled in by the constructor. The
 * fields cover content, alignment, colour and font strings, text size, layout metrics, margins,
 * position alignment, content type and a special string. Only content and the imageChange flag
 * have setters. writeJson opens and closes its own JSON object, so callers can place it directly
 * as an array element or after a property name. The getters return the raw fields unchanged.
 */
package app.poster.splicing;

import android.util.JsonWriter;

import app.imageprocess.callback.Callback;

import java.io.IOException;

public class ImageText implements Callback<Void> {
    public int imageTextId;
    public String content;
    public String align;
    public String color;
    public float textSize;
    /**
     * Written as IsImageChange and changed only through setImageChange.
     */
    public boolean imageChange;
    public String font;
    public float maxWidth;
    public float height;
    public int textLong;
    public float marginLeft;
    public float marginTop;
    public String  positionAlign;
    public int contentType;
    public String special;

    /**
     * Stores each argument as given, with no validation. Null strings are later written as JSON
     * null. The parameter order differs from the key order used by writeJson.
     */
    public ImageText(int imageTextId, String content, String align, String color, float textSize, boolean imageChange, String font, float maxWidth, float height, int textLong, float marginLeft, float marginTop, String positionAlign, int contentType, String special) {
        this.imageTextId = imageTextId;
        this.content = content;
        this.align = align;
        this.color = color;
        this.textSize = textSize;
        this.imageChange = imageChange;
        this.font = font;
        this.maxWidth = maxWidth;
        this.height = height;
        this.textLong = textLong;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.positionAlign = positionAlign;
        this.contentType = contentType;
        this.special = special;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getSpecial() {
        return special;
    }

    public boolean isImageChange() {
        return imageChange;
    }

    public void setImageChange(boolean imageChange) {
        this.imageChange = imageChange;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        // No property name is written here, unlike EditorSticker, so the caller must either be
        // inside an array or have written the name already.
        jsonWriter.beginObject();
        jsonWriter.name("ImageContent");
        jsonWriter.value(content);
        jsonWriter.name("ImageTextAlign");
        jsonWriter.value(align);
        jsonWriter.name("ImageTextColor");
        jsonWriter.value(color);
        jsonWriter.name("ImageTextSize");
        // A NaN or infinite float makes JsonWriter throw IllegalArgumentException unless the
        // writer is lenient. This applies to textSize, height, maxWidth and both margins.
        jsonWriter.value(textSize);
        jsonWriter.name("IsImageChange");
        jsonWriter.value(imageChange);
        jsonWriter.name("ImageTextFont");
        jsonWriter.value(font);
        jsonWriter.name("ImageTextHeight");
        jsonWriter.value(height);
        jsonWriter.name("ImageTextLong");
        jsonWriter.value(textLong);
        jsonWriter.name("ImageTextMaxWidth");
        jsonWriter.value(maxWidth);
        jsonWriter.name("ImageTextMarginLeft");
        jsonWriter.value(marginLeft);
        jsonWriter.name("ImageTextMarginTop");
        jsonWriter.value(marginTop);
        jsonWriter.name("ImageTextPositionAlign");
        jsonWriter.value(positionAlign);
        // This key is lower-camel "imageTextId", while every other key carries the "ImageText" or
        // "Image" prefix. Readers must match each key exactly.
        jsonWriter.name("imageTextId");
        jsonWriter.value(imageTextId);
        jsonWriter.name("ImageTextContentType");
        jsonWriter.value(contentType);
        jsonWriter.name("ImageTextSpecial");
        jsonWriter.value(special);
        jsonWriter.endObject();
    }

    public String getContent() {
        return content;
    }

    public String getAlign() {
        return align;
    }

    public String getColor() {
        return color;
    }

    public int getContentType() {
        return contentType;
    }

    public String getFont() {
        return font;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Returns imageTextId, the same value written under the "imageTextId" key.
     */
    public int getId() {
        return imageTextId;
    }

    public int getTextLong() {
        return textLong;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public String getPositionAlign() {
        return positionAlign;
    }
}
