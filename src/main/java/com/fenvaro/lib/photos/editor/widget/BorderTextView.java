/*
 * Shows a text view that can outline itself with a stroked rectangle, colored from the
 * editor_colorSaveBg resource by default. Unlike the image button above, its color can be changed
 * at runtime through setBorderColor, which updates both the field and the paint and then redraws.
 * Here the border is painted before the text.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.editor.layer.ColorRes;
import app.editor.layer.EditorDimens;

public class BorderTextView extends AppCompatTextView {
    public int borderColor;
    public Paint borderPaint;
    public boolean showBorder;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.showBorder = false;
        this.borderColor = getResources().getColor(ColorRes.editor_colorSaveBg);
        int strokeWidth = getResources().getDimensionPixelSize(EditorDimens.editor_bg_border_size);
        Paint paint = new Paint();
        this.borderPaint = paint;
        paint.setColor(this.borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth((float) strokeWidth);
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing the border before super.onDraw puts the text above it wherever the two overlap.
        if (this.showBorder) {
            Rect rect = canvas.getClipBounds();
            // Shrinking the exclusive right and bottom edges by one pixel keeps those strokes
            // inside the view's pixels.
            rect.bottom--;
            rect.right--;
            canvas.drawRect(rect, this.borderPaint);
        }
        super.onDraw(canvas);
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        // The paint must be updated as well, because onDraw reads the color from borderPaint and
        // not from the field.
        this.borderPaint.setColor(color);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }
}
