/*
 * Receives text style settings one at a time: alignment, font, bold, italic angle, spacing,
 * opacity, outline, rotation, shear, shadow, colors, size and the text itself, with apply and
 * reset.
 */
package app.editor.listener;

import android.text.Layout;

import poster.model.TextStyle;

public interface TextStyleListener {
    void onApply();

    void onReset();

    void setAlignment(Layout.Alignment alignment);

    void setBackgroundColor(int color);

    void setBold(boolean bold);

    void setFont(int font);

    void setItalicAngle(int angle);

    void setLetterSpacing(float spacing);

    void setLineSpacing(float spacing);

    void setOpacity(int opacity);

    void setOutlineWidth(int width);

    void setRotation(int rotation);

    /**
     * The radius and both offsets arrive together as ints, while the shadow color has its own
     * setter.
     */
    void setShadow(int radius, int dx, int dy);

    void setShadowColor(int color);

    void setShearX(int shear);

    void setShearY(int shear);

    void setStrokeColor(int color);

    void setText(String str);

    void setTextAlignment(TextStyle textStyle);

    void setTextAlpha(int alpha);

    void setTextColor(int color);

    void setTextSize(int size);
}
