/*
 * A SplicingItem that also carries text content and styling. It adds size, colour, font, content
 * and content type, a time type, a length, alignment, edit and change flags, and a maximum width.
 * writeJson puts the inherited geometry fields and these fields inside one JSON object, which lets
 * SplicingLayout write each text as an array element. Only content and the change flag have
 * setters; everything else is fixed at construction.
 */
package app.poster.splicing;

import android.util.JsonWriter;

import java.io.IOException;

public class SplicingText extends SplicingItem {

    /**
     * An int here, whereas ImageText keeps its text size as a float. maxWidth is an int for the
     * same reason.
     */
    public int size;
    public String color;
    public String font;
    public String content;
    public int contentType;
    public String timeType;
    public int textLong;
    public String align;
    public boolean isEdit;
    public boolean isChange;
    public int maxWidth;

    /**
     * Leaves every field at its Java default: 0, null or false.
     */
    public SplicingText() {
    }

    /**
     * The first six arguments go to SplicingItem, which stores the id and geometry.
     */
    public SplicingText(int itemId, float positionX, float positionY, float rotation, float width, float height, int size, String color, String font, String content, int contentType, String timeType, int textLong, String align, boolean isEdit, boolean isChange, int maxWidth) {
        super(itemId, positionX, positionY, rotation, width, height);
        this.size = size;
        this.color = color;
        this.font = font;
        this.content = content;
        this.contentType = contentType;
        this.timeType = timeType;
        this.textLong = textLong;
        this.align = align;
        this.isEdit = isEdit;
        this.isChange = isChange;
        this.maxWidth = maxWidth;

        setLabel("SplicingText");
    }

    public String getFont() {
        return font;
    }

    public int getTextLong() {
        return textLong;
    }

    public String getTimeType() {
        return timeType;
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

    public boolean isChange() {
        return isChange;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public int getSize() {
        return size;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        // The object is opened here because SplicingItem.writeJson writes bare fields. Id, X, Y,
        // Rotate, Width and Height therefore come first, followed by the text keys.
        jsonWriter.beginObject();
        super.writeJson(jsonWriter);
        jsonWriter.name("Size");
        jsonWriter.value(size);
        jsonWriter.name("Color");
        jsonWriter.value(color);
        jsonWriter.name("TextFont");
        jsonWriter.value(font);
        jsonWriter.name("Content");
        // A null content or other string field is written as JSON null.
        jsonWriter.value(content);
        jsonWriter.name("TimeType");
        jsonWriter.value(timeType);
        jsonWriter.name("ContentType");
        jsonWriter.value(contentType);
        jsonWriter.name("TextLong");
        jsonWriter.value(textLong);
        jsonWriter.name("Align");
        jsonWriter.value(align);
        jsonWriter.name("IsEdit");
        jsonWriter.value(isEdit);
        jsonWriter.name("IsChange");
        jsonWriter.value(isChange);
        jsonWriter.name("MaxWidth");
        jsonWriter.value(maxWidth);
        // Closes the object opened at the top of this method. The two calls must stay paired, or
        // the surrounding "Text" array in SplicingLayout becomes malformed.
        jsonWriter.endObject();
    }
}
