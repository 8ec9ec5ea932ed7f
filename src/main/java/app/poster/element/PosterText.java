/*
 * Holds the style and content of one poster text element and writes it out as JSON. writeTo opens
 * an object and runs PosterElement's writeTo inside it before adding the text fields under
 * capitalised keys, so the base fields come first. The full constructor hands position, rotation
 * and base size to PosterElement and sets the label. The no-arg constructor leaves every field at
 * its default value.
 */
package app.poster.element;

import android.util.JsonWriter;

import java.io.IOException;

public class PosterText extends PosterElement {
    public int size;
    public String color;
    public String textFont;
    public String content;
    public int contentType;
    public String timeType;
    public int textLong;
    public String align;
    public boolean isEdit;
    public boolean isChange;
    public int maxWidth;

    public PosterText() {
        super();
    }

    public String getTextFont() {
        return textFont;
    }

    public int getTextLong() {
        return textLong;
    }

    public String getTimeType() {
        return timeType;
    }

    public boolean isChange() {
        return isChange;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeTo(JsonWriter writer) throws IOException {
        writer.beginObject();
        // This call comes after beginObject, so whatever PosterElement writes lands inside this
        // object, ahead of the text keys.
        super.writeTo(writer);
        writer.name("Size");
        writer.value(size);
        writer.name("Color");
        writer.value(color);
        writer.name("TextFont");
        writer.value(textFont);
        writer.name("Content");
        // JsonWriter writes a null String as JSON null, so unset string fields still appear as
        // keys.
        writer.value(content);
        writer.name("TimeType");
        writer.value(timeType);
        writer.name("ContentType");
        writer.value(contentType);
        writer.name("TextLong");
        writer.value(textLong);
        writer.name("Align");
        writer.value(align);
        writer.name("IsEdit");
        writer.value(isEdit);
        writer.name("IsChange");
        writer.value(isChange);
        writer.name("MaxWidth");
        writer.value(maxWidth);
        writer.endObject();
    }

    public String getAlign() {
        return align;
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getSize() {
        return size;
    }


    public PosterText(int id, float x, float y, float rotation, float baseWidth, float baseHeight, int size, String color, String textFont, String content, int contentType, String timeType, int textLong, String align, boolean isEdit, boolean isChange, int maxWidth) {
        super(id, x, y, rotation, baseWidth, baseHeight);
        this.size = size;
        this.color = color;
        this.textFont = textFont;
        this.content = content;
        this.contentType = contentType;
        this.timeType = timeType;
        this.textLong = textLong;
        this.align = align;
        this.isEdit = isEdit;
        this.isChange = isChange;
        this.maxWidth = maxWidth;
        // Only this constructor sets the label; the no-arg constructor does not call setLabel.
        setLabel("PosterText");
    }
}
