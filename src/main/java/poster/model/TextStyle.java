/*
 * Collects the settings for styling a text element: font name, letter and line spacing, alignment,
 * indent, alpha, shadow, stroke, highlight and text colours, padding, a line limit and an outline
 * width. Every field is public, with a plain getter and setter and no range check, so any value
 * passed in is kept as it is.
 */
package poster.model;

import android.text.Layout;

public class TextStyle {
    /**
     * Holds only a name; no font is looked up here, and "default" stays until setFontName is
     * called.
     */
    public String fontName = "default";
    public float letterSpacing = 0;
    /**
     * Android's ALIGN_CENTER centres each line within the layout width.
     */
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public float lineSpacing = 0;
    /**
     * Has no initialiser, so it starts at 0, as do paddingTop and outlineWidth below.
     */
    public int indent;
    public int alpha = 255;
    public float shadowRadius = 0;
    public int shadowAlpha = 150;
    /**
     * Colours are packed ARGB ints; 0xFFFFFFFF is opaque white and 0xFF000000 is opaque black.
     */
    public int strokeColor = 0xFFFFFFFF;
    public int shadowColor = 0xFF000000;
    public int highlightColor = 0xFF12EFFF;
    public int textColor = 0xFFFFFFFF;
    public float paddingTop;
    /**
     * Starts at one line until setMaxLines changes it.
     */
    public int maxLines = 1;
    public float outlineWidth;
    public float strokeWidth = 0;
    public float paddingBottom = 0;


    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getIndent() {
        return indent;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public String getFontName() {
        return fontName;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setLineSpacing(float value) {
        this.lineSpacing = value;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
