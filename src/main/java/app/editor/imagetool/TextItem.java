package app.editor.imagetool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.PipeType;

import java.io.IOException;

import app.editor.layer.AbstractEditLayer;
import app.editor.listener.TextStyleListener;
import app.imageprocess.ImageProcessGroup;
import app.splicing.layer.TextLayer;
import poster.model.TextStyle;

/**
 * One styled text on a text layer: the text panel's styles are applied to it, and it draws itself
 * as a movable element.
 */
public class TextItem extends TransformableElement implements TextStyleListener {

    /** Whether the item takes edits from the text panel. */
    public static class TextEditor {
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public final TextEditor textEditor = new TextEditor();
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public String text = "";
    public int textColor = Color.WHITE;
    public int textSize = 64;
    public int textAlpha = 255;
    public int backgroundColor = Color.TRANSPARENT;
    public int strokeColor = Color.TRANSPARENT;
    public int outlineWidth;
    public int shadowRadius;
    public int shadowDx;
    public int shadowDy;
    public int shadowColor = Color.BLACK;
    public float letterSpacing;
    public float lineSpacing;
    public int font;
    public boolean bold;
    public int italicAngle;
    public int shearX;
    public int shearY;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public StaticLayout layout;

    public TextItem(TextLayer layer) {
        super(layer);
        relayout();
    }

    public TextEditor getTextEditor() {
        return textEditor;
    }

    public void clearSelection() {
        setState(0);
        host.notifyChanged();
    }

    /** Opens the text panel for this item. */
    public void enterEditMode() {
        setState(8);
        if (host.getOwner() instanceof AbstractEditLayer) {
            AbstractEditLayer owner = (AbstractEditLayer) host.getOwner();
            if (owner.getController() != null && owner.getController().getEraserState() != null) {
                owner.getController().getEraserState().openText();
            }
        }
    }

    public void startEditing() {
        textEditor.setEnabled(true);
        enterEditMode();
    }

    /** Shows the selection frame and its handles. */
    public void showOptions() {
        setState(8);
        handlesVisible = true;
        host.notifyChanged();
    }

    public void setTranslation(float x, float y) {
        translateX = x;
        translateY = y;
    }

    public void setNeedsRecenter(boolean needsRecenter) {
        this.needsRecenter = needsRecenter;
    }

    public String getText() {
        return text;
    }

    /** Lays the text out again after a style change and redraws. */
    public final void relayout() {
        textPaint.setColor(textColor);
        textPaint.setAlpha(textAlpha);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(bold);
        textPaint.setTextSkewX(-italicAngle / 100f);
        textPaint.setLetterSpacing(letterSpacing);
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        textPaint.setTypeface(font == 0 ? Typeface.DEFAULT : Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        int width = 0;
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(textPaint.measureText(line)));
        }
        layout = new StaticLayout(text, textPaint, Math.max(width, 1), alignment, 1f, lineSpacing, false);
        bounds.set(0, 0, Math.max(width, 1), Math.max(layout.getHeight(), 1));
        hasBounds = true;
        host.notifyChanged();
    }

    @Override
    public RectF getBounds2() {
        return bounds;
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.skew(shearX / 100f, shearY / 100f);
        if (Color.alpha(backgroundColor) != 0) {
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRect(bounds, backgroundPaint);
        }
        if (outlineWidth > 0 && Color.alpha(strokeColor) != 0) {
            int color = textPaint.getColor();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(outlineWidth);
            textPaint.setColor(strokeColor);
            layout.draw(canvas);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(color);
        }
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getTargetSize() {
        return -1;
    }

    @Override
    public void writeSubParams(JsonWriter writer) throws IOException {
        writer.name("Text").value(text);
        writer.name("TextColor").value(textColor);
        writer.name("TextSize").value(textSize);
        writer.name("TextAlpha").value(textAlpha);
        writer.name("BackgroundColor").value(backgroundColor);
        writer.name("StrokeColor").value(strokeColor);
        writer.name("OutlineWidth").value(outlineWidth);
        writer.name("ShadowRadius").value(shadowRadius);
        writer.name("ShadowDx").value(shadowDx);
        writer.name("ShadowDy").value(shadowDy);
        writer.name("ShadowColor").value(shadowColor);
        writer.name("LetterSpacing").value(letterSpacing);
        writer.name("LineSpacing").value(lineSpacing);
        writer.name("Font").value(font);
        writer.name("Bold").value(bold);
        writer.name("ItalicAngle").value(italicAngle);
        writer.name("ShearX").value(shearX);
        writer.name("ShearY").value(shearY);
        writer.name("Alignment").value(alignment.name());
    }

    @Override
    public ImageProcessGroup fromJson(JSONObject jsonObject, PipeType pipeType) {
        super.fromJson(jsonObject, pipeType);
        JSONObject params = jsonObject.getJSONObject("Params");
        if (params != null && params.containsKey("Text")) {
            text = params.getString("Text");
            textColor = params.getIntValue("TextColor");
            textSize = params.getIntValue("TextSize");
            textAlpha = params.getIntValue("TextAlpha");
            backgroundColor = params.getIntValue("BackgroundColor");
            strokeColor = params.getIntValue("StrokeColor");
            outlineWidth = params.getIntValue("OutlineWidth");
            shadowRadius = params.getIntValue("ShadowRadius");
            shadowDx = params.getIntValue("ShadowDx");
            shadowDy = params.getIntValue("ShadowDy");
            shadowColor = params.getIntValue("ShadowColor");
            letterSpacing = params.getFloatValue("LetterSpacing");
            lineSpacing = params.getFloatValue("LineSpacing");
            font = params.getIntValue("Font");
            bold = params.getBooleanValue("Bold");
            italicAngle = params.getIntValue("ItalicAngle");
            shearX = params.getIntValue("ShearX");
            shearY = params.getIntValue("ShearY");
            alignment = Layout.Alignment.valueOf(params.getString("Alignment"));
            restored = true;
            relayout();
        }
        return null;
    }

    @Override
    public void onApply() {
        textEditor.setEnabled(false);
        clearSelection();
    }

    @Override
    public void onReset() {
        text = "";
        relayout();
    }

    @Override
    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        relayout();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        relayout();
    }

    @Override
    public void setBold(boolean bold) {
        this.bold = bold;
        relayout();
    }

    @Override
    public void setFont(int font) {
        this.font = font;
        relayout();
    }

    @Override
    public void setItalicAngle(int angle) {
        italicAngle = angle;
        relayout();
    }

    @Override
    public void setLetterSpacing(float spacing) {
        letterSpacing = spacing;
        relayout();
    }

    @Override
    public void setLineSpacing(float spacing) {
        lineSpacing = spacing;
        relayout();
    }

    @Override
    public void setOpacity(int opacity) {
        textAlpha = opacity;
        relayout();
    }

    @Override
    public void setOutlineWidth(int width) {
        outlineWidth = width;
        relayout();
    }

    @Override
    public void setRotation(int rotation) {
        matrix.postRotate(rotation - degree, displayRect.centerX(), displayRect.centerY());
        degree = rotation;
        host.notifyChanged();
    }

    @Override
    public void setShadow(int radius, int dx, int dy) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        relayout();
    }

    @Override
    public void setShadowColor(int color) {
        shadowColor = color;
        relayout();
    }

    @Override
    public void setShearX(int shear) {
        shearX = shear;
        relayout();
    }

    @Override
    public void setShearY(int shear) {
        shearY = shear;
        relayout();
    }

    @Override
    public void setStrokeColor(int color) {
        strokeColor = color;
        relayout();
    }

    @Override
    public void setText(String str) {
        text = str == null ? "" : str;
        relayout();
    }

    @Override
    public void setTextAlignment(TextStyle textStyle) {
        alignment = textStyle.alignment;
        letterSpacing = textStyle.letterSpacing;
        lineSpacing = textStyle.lineSpacing;
        relayout();
    }

    @Override
    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
        relayout();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        relayout();
    }

    @Override
    public void setTextSize(int size) {
        textSize = size;
        relayout();
    }
}
