/*
 * Extends SplicingItem with the padding, top title, border and nested icon and text lists of one
 * image area in a splicing layout. writeJson opens an object and lets SplicingItem write into it,
 * then adds the scalar fields. It ends by writing imageCovers and imageTexts as arrays, passing
 * each item to that item's own writeJson.
 */
package app.poster.splicing;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Image layer for splicing layouts. writeJson uses the same keys that SplicingHelper.parseElement
 * reads, so a change on one side needs the same change on the other.
 */
public class PosterLayer extends SplicingItem {
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;
    public int index;
    public String iconTop;
    public float iconMarginTop;//顶部图标marginTop
    public float iconMarginLeft;//顶部图标marginLeft
    public String topAlign;//顶部位置
    public List<ImageCover> imageCovers;//多个图标
    public List<ImageText> imageTexts;//多个文字
    public boolean showTop;//是否展示顶部标题
    /**
     * This false default holds only for the no-arg constructor; the full constructor overwrites
     * it.
     */
    public boolean showBorder = false;//是否展示边框
    public String borderColor;
    public float borderSize;//边框宽度
    public float borderRoundSize;//圆角大小

    public PosterLayer() {
        super();
    }

    public float getTextFont() {
        return paddingLeft;
    }

    public float getTextLong() {
        return paddingRight;
    }

    public float getTimeType() {
        return paddingTop;
    }

    public List<ImageCover> isChange() {
        return imageCovers;
    }

    public List<ImageText> isEdit() {
        return imageTexts;
    }

    public String getTopAlign() {
        return topAlign;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public boolean isShowTop() {
        return showTop;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        // SplicingItem's fields go into this same object, ahead of the keys below.
        super.writeJson(writer);
        writer.name("paddingLeft");
        writer.value(paddingLeft);
        writer.name("paddingRight");
        writer.value(paddingRight);
        writer.name("paddingTop");
        writer.value(paddingTop);
        writer.name("index");
        writer.value(index);

        writer.name("IconTop");//顶部文字
        writer.value(iconTop);
        writer.name("TopAlign");//顶部位置
        writer.value(topAlign);
        writer.name("IconMarginTop");
        writer.value(iconMarginTop);
        writer.name("IconMarginLeft");
        writer.value(iconMarginLeft);

        writer.name("ShowTop");//是否显示顶部标题
        writer.value(showTop);
        writer.name("isShowBorder");
        writer.value(showBorder);
        writer.name("ImageBorderColor");
        writer.value(borderColor);
        writer.name("ImageBorderSize");
        writer.value(borderSize);
        writer.name("ImageBorderRoundSize");
        // parseElement reads this key with getIntValue, so the value comes back through an int
        // before it is widened to float.
        writer.value(borderRoundSize);

        writer.name("ImageCover");//多个图片组件
        writer.beginArray();
        // imageCovers and imageTexts must be non-null here. parseElement always passes lists,
        // empty when the JSON lacks an array, but the no-arg constructor leaves both null.
        for (ImageCover imageCover : imageCovers) {
            imageCover.writeJson(writer);
        }
        writer.endArray();
        writer.name("ImageText");//多个文字组件
        writer.beginArray();
        for (ImageText imageText : imageTexts) {
            imageText.writeJson(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    public float getAlign() {
        return iconMarginLeft;
    }

    public float getColor() {
        return iconMarginTop;
    }

    public String getContent() {
        return iconTop;
    }

    public String getContentType() {
        return borderColor;
    }

    public float getMaxWidth() {
        return borderRoundSize;
    }

    public float getSize() {
        return borderSize;
    }

    public PosterLayer(int id, float x, float y, float rotation, float baseWidth, float baseHeight,
                       float paddingLeft, float paddingRight, float paddingTop,
                       int index, float iconMarginTop, float iconMarginLeft, String topAlign, String iconTop,
                       boolean showTop, boolean showBorder, String borderColor, float borderSize, float borderRoundSize,
                       List<ImageCover> imageCovers, List<ImageText> imageTexts) {
        // Position, rotation and base size go to SplicingItem; every other argument is stored
        // here.
        super(id, x, y, rotation, baseWidth, baseHeight);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.index = index;
        this.iconMarginTop = iconMarginTop;
        this.iconMarginLeft = iconMarginLeft;
        this.topAlign = topAlign;
        this.iconTop = iconTop;
        this.showTop = showTop;
        this.showBorder = showBorder;
        this.borderColor = borderColor;
        this.borderSize = borderSize;
        this.borderRoundSize = borderRoundSize;

        // The lists are kept by reference, so whatever the caller later adds or removes is what
        // writeJson emits.
        this.imageCovers = imageCovers;
        this.imageTexts = imageTexts;
    }
}
