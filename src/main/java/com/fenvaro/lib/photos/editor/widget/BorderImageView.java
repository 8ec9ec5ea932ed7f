/*
 * Shows an image button that can outline itself with a stroked rectangle in the editor theme
 * color. The paint is built once in the constructor, setShowBorder toggles the outline and
 * requests a redraw, and onDraw paints the outline over the button's own content.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.editor.layer.ColorRes;
import app.editor.layer.EditorDimens;

public class BorderImageView extends AppCompatImageButton {
    public int borderColor;
    public Paint borderPaint;
    public boolean showBorder;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.showBorder = false;
        // The color is read once here and copied into the paint, so assigning borderColor later
        // does not change what is drawn.
        this.borderColor = getResources().getColor(ColorRes.editor_theme_color);
        int strokeWidth = getResources().getDimensionPixelSize(EditorDimens.editor_bg_border_size);
        Paint paint = new Paint();
        this.borderPaint = paint;
        paint.setColor(this.borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth((float) strokeWidth);
    }

    public boolean isShowBorder() {
        return this.showBorder;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The superclass draws first so the border lands on top of the image.
        super.onDraw(canvas);
        if (this.showBorder) {
            Rect rect = canvas.getClipBounds();
            // Rect right and bottom are exclusive, so pulling them in by one pixel keeps the right
            // and bottom strokes inside the drawn area; a clip of 0..100 wide becomes 0..99.
            rect.bottom--;
            rect.right--;
            canvas.drawRect(rect, this.borderPaint);
        }
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }
}
