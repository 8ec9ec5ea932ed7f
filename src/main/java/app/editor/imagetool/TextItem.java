/*
 * Keeps one text's style in public fields, turns them into a StaticLayout and a bounds rectangle
 * in relayout, draws that layout through the element's matrix, and writes and reads the same
 * fields as JSON. The text panel's TextStyleListener setters each store fields and then call
 * relayout, which rebuilds the layout and asks the host to redraw. Drawing and bounds only see a
 * field that was changed directly after the next relayout.
 */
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
import app.editor.layer.StringRes;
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
        /**
         * False until startEditing or setBold(true) turns it on; onReset turns it off.
         */
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public final TextEditor textEditor = new TextEditor();
    /**
     * StaticLayout draws with this same paint object, so relayout's settings and drawContent's
     * temporary stroke style both reach the drawn text.
     */
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept in the item's own coordinates, from 0,0 to the widest line and the layout height, never
     * below 1 by 1; getBounds2 hands out this same object.
     */
    public final RectF bounds = new RectF();
    /**
     * Must not be null, because relayout calls replaceAll and split on it.
     */
    public String text;
    public int textColor = Color.WHITE;
    public int textSize = 64;
    /**
     * Set after textColor in relayout, so it replaces the colour's own alpha.
     */
    public int textAlpha = 255;
    public int backgroundColor = Color.TRANSPARENT;
    public int strokeColor = Color.TRANSPARENT;
    public int outlineWidth;
    public int shadowRadius;
    public int shadowDx;
    public int shadowDy;
    /**
     * Only its red, green and blue are used; shadowAlpha supplies the alpha.
     */
    public int shadowColor = Color.BLACK;
    /**
     * Measured in ems, as Paint.setLetterSpacing takes it; setLineSpacing divides the panel's
     * value by 100, so 25 becomes 0.25.
     */
    public float letterSpacing;
    /**
     * Passed to StaticLayout as extra space added to each line, in pixels.
     */
    public float lineSpacing;
    public String fontName = "default";
    public int shadowAlpha = 150;
    public int backgroundAlpha = 150;
    /**
     * Zero draws no box; any other value draws the same plain rectangle over bounds.
     */
    public int backgroundStyle;
    public boolean vertical;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Rebuilt by every relayout, which the constructor already calls, so it is set before the
     * first draw.
     */
    public StaticLayout layout;

    public TextItem(TextLayer layer) {
        super(layer);
        text = layer.getContext().getString(StringRes.editor_brush_default_text);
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
        // Sets the same state as showOptions but without a redraw; openText runs only when the
        // owner is an AbstractEditLayer with a controller and an eraser state.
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
        // enterEditMode sets the same state but leaves this flag unchanged.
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
        textPaint.setLetterSpacing(letterSpacing);
        // The shadow needs a nonzero offset; the radius is raised to at least 1 because a radius
        // of 0 would remove the shadow layer. Example: shadowColor 0xFF112233 with shadowAlpha 150
        // gives 0x96112233.
        if (shadowDx != 0 || shadowDy != 0) {
            textPaint.setShadowLayer(Math.max(1, shadowRadius), shadowDx, shadowDy,
                    (shadowColor & 0x00FFFFFF) | (shadowAlpha << 24));
        } else {
            textPaint.clearShadowLayer();
        }
        // The typeface is looked up again on every relayout, so each style change reopens the font
        // asset.
        textPaint.setTypeface(typeface());
        // Vertical text gets a line break after every character but the last, e.g. "abc" becomes
        // "a\nb\nc".
        String shown = vertical ? text.replaceAll("(.)(?!$)", "$1\n") : text;
        int width = 0;
        // The limit of -1 keeps trailing empty lines; the width is the widest line rounded up,
        // e.g. lines of 30.2 and 71.6 pixels give 72.
        for (String line : shown.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(textPaint.measureText(line)));
        }
        // The width is at least 1 so that empty text still gets a layout. Because the layout is
        // exactly as wide as the widest line, alignment only shifts shorter lines, e.g. centring
        // 30 pixels in 72 moves the line by 21.
        layout = new StaticLayout(shown, textPaint, Math.max(width, 1), alignment, 1f, lineSpacing, false);
        bounds.set(0, 0, Math.max(width, 1), Math.max(layout.getHeight(), 1));
        hasBounds = true;
        host.notifyChanged();
    }

    /** The chosen font file from the assets, or the default face. */
    private Typeface typeface() {
        if ("default".equals(fontName)) {
            return Typeface.DEFAULT;
        }
        try {
            return Typeface.createFromAsset(host.getContext().getAssets(), fontName);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    @Override
    public RectF getBounds2() {
        return bounds;
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // The box needs a nonzero style and a colour with nonzero alpha; backgroundAlpha then
        // replaces that alpha.
        if (backgroundStyle != 0 && Color.alpha(backgroundColor) != 0) {
            backgroundPaint.setColor(backgroundColor);
            backgroundPaint.setAlpha(backgroundAlpha);
            canvas.drawRect(bounds, backgroundPaint);
        }
        if (outlineWidth > 0 && Color.alpha(strokeColor) != 0) {
            // The stroked pass uses strokeColor's own alpha rather than textAlpha. Colour and fill
            // style are put back afterwards, and the fill pass that follows covers the inner half
            // of the stroke.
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

    /** One entry of the text layer's array: an object holding the item's "Params". */
    @Override
    public void writeParams(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.writeParams(writer);
        writer.endObject();
    }

    /**
     * These keys must match the ones fromJson reads; Alignment is stored by enum name, such as
     * ALIGN_CENTER, so that valueOf can read it back.
     */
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
        writer.name("Font").value(fontName);
        writer.name("ShadowAlpha").value(shadowAlpha);
        writer.name("BackgroundAlpha").value(backgroundAlpha);
        writer.name("BackgroundStyle").value(backgroundStyle);
        writer.name("Vertical").value(vertical);
        writer.name("Alignment").value(alignment.name());
    }

    @Override
    public ImageProcessGroup fromJson(JSONObject jsonObject, PipeType pipeType) {
        super.fromJson(jsonObject, pipeType);
        JSONObject params = jsonObject.getJSONObject("Params");
        // Without a "Text" key no style field changes and no relayout runs. With it, fastjson's
        // getIntValue, getFloatValue and getBooleanValue give 0 or false for a missing key, so a
        // missing TextSize makes the size 0.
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
            fontName = params.getString("Font");
            shadowAlpha = params.getIntValue("ShadowAlpha");
            backgroundAlpha = params.getIntValue("BackgroundAlpha");
            backgroundStyle = params.getIntValue("BackgroundStyle");
            vertical = params.getBooleanValue("Vertical");
            // A missing or unknown name makes valueOf throw, which leaves the fields above set but
            // not laid out.
            alignment = Layout.Alignment.valueOf(params.getString("Alignment"));
            restored = true;
            relayout();
        }
        return null;
    }

    // The text panel (TextEditorFragment) calls these with the meanings below, which are not
    // always the ones the names suggest; each method keeps the panel's meaning.

    /** The panel's cancel: the text is dropped. */
    @Override
    public void onApply() {
        ((TextLayer) host).removeElement(this);
    }

    /** The panel's confirm: the text stays on the photo, no longer being edited. */
    @Override
    public void onReset() {
        textEditor.setEnabled(false);
        clearSelection();
    }

    @Override
    public void setAlignment(Layout.Alignment alignment) {
        // As in every panel setter below, the field changes first and relayout then rebuilds the
        // layout and bounds and redraws; without relayout the old layout stays on screen.
        this.alignment = alignment;
        relayout();
    }

    /** The opacity (0..255) of the background box. */
    @Override
    public void setBackgroundColor(int opacity) {
        // The box still shows only with a nonzero backgroundStyle and a non-transparent
        // backgroundColor.
        backgroundAlpha = opacity;
        relayout();
    }

    /** The keyboard button: the text takes edits, typed in a field of a small dialog. */
    @Override
    public void setBold(boolean editing) {
        // The flag follows the argument either way, but the dialog opens only when editing is
        // true. Cancel leaves the text as it was; only OK replaces the text and lays it out again.
        textEditor.setEnabled(editing);
        if (editing) {
            final android.widget.EditText input = new android.widget.EditText(host.getContext());
            input.setText(text);
            new android.app.AlertDialog.Builder(host.getContext()).setView(input)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // As in the brush's text, an emptied field falls back to the default text.
                        String typed = input.getText().toString();
                        text = typed.isEmpty() ? host.getContext().getString(StringRes.editor_brush_default_text) : typed;
                        relayout();
                    }).show();
        }
    }

    /** The shadow's x offset. */
    @Override
    public void setFont(int dx) {
        // Setting 0 here while shadowDy is 0 removes the shadow at this relayout.
        shadowDx = dx;
        relayout();
    }

    /** The text's opacity (0..255). */
    @Override
    public void setItalicAngle(int opacity) {
        textAlpha = opacity;
        relayout();
    }

    /** The line spacing slider. */
    @Override
    public void setLetterSpacing(float spacing) {
        lineSpacing = spacing;
        relayout();
    }

    /** The letter spacing slider. */
    @Override
    public void setLineSpacing(float spacing) {
        letterSpacing = spacing / 100f;
        relayout();
    }

    /** The outline width. */
    @Override
    public void setOpacity(int width) {
        // The outline is drawn only if strokeColor also has nonzero alpha.
        outlineWidth = width;
        relayout();
    }

    /** The shadow colour. */
    @Override
    public void setOutlineWidth(int color) {
        shadowColor = color;
        relayout();
    }

    @Override
    public void setRotation(int rotation) {
        // Rotates by the change from the last angle, about displayRect's centre, and keeps the
        // absolute angle in degree; going from 30 to 45 adds 15 degrees. The text itself is
        // unchanged, so no relayout is needed.
        matrix.postRotate(rotation - degree, displayRect.centerX(), displayRect.centerY());
        degree = rotation;
        host.notifyChanged();
    }

    @Override
    public void setShadow(int dx, int dy, int alpha) {
        shadowDx = dx;
        shadowDy = dy;
        shadowAlpha = alpha;
        relayout();
    }

    /** The text colour. */
    @Override
    public void setShadowColor(int color) {
        textColor = color;
        relayout();
    }

    /** The outline colour. */
    @Override
    public void setShearX(int color) {
        strokeColor = color;
        relayout();
    }

    /** The background box colour. */
    @Override
    public void setShearY(int color) {
        backgroundColor = color;
        relayout();
    }

    /** The shadow's opacity (0..255). */
    @Override
    public void setStrokeColor(int alpha) {
        shadowAlpha = alpha;
        relayout();
    }

    /** The font: a font file in the assets, or "default". */
    @Override
    public void setText(String font) {
        fontName = font;
        relayout();
    }

    /** Copies the style of a poster text. */
    @Override
    public void setTextAlignment(TextStyle textStyle) {
        // Five fields are copied; size, font, shadow, outline and background keep their values.
        alignment = textStyle.alignment;
        letterSpacing = textStyle.letterSpacing;
        lineSpacing = textStyle.lineSpacing;
        textColor = textStyle.textColor;
        textAlpha = textStyle.alpha;
        relayout();
    }

    /** One line (horizontal text) or one character a line (vertical text). */
    @Override
    public void setTextAlpha(int maxLines) {
        // Any value other than 1, including 0, gives vertical text.
        vertical = maxLines != 1;
        relayout();
    }

    /** The background style: 0 is none. */
    @Override
    public void setTextColor(int style) {
        backgroundStyle = style;
        relayout();
    }

    /** The shadow's y offset. */
    @Override
    public void setTextSize(int dy) {
        shadowDy = dy;
        relayout();
    }
}
