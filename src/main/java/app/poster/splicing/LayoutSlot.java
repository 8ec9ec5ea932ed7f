/*
 * A mutable holder for an ImageText, a SplicingText and two RectF values, with plain getters and
 * setters.
 */
package app.poster.splicing;

import android.graphics.RectF;

public class LayoutSlot {

    public ImageText pathElement;
    public RectF rect;
    public RectF bounds;
    public SplicingText textElement;

    public RectF getBounds() {
        return this.bounds;
    }

    public ImageText getPathElement() {
        return this.pathElement;
    }

    public SplicingText getTextElement() {
        return this.textElement;
    }

    public RectF getRect() {
        return this.rect;
    }

    /**
     * The RectF is kept by reference, not copied, so later edits by the caller show through
     * getBounds.
     */
    public void setBounds(RectF rectF) {
        this.bounds = rectF;
    }



    public void setPathElement(ImageText imageText) {
        this.pathElement = imageText;
    }

    public void setTextElement(SplicingText text) {
        this.textElement = text;
    }



    public void setRect(RectF rectF) {
        this.rect = rectF;
    }
}
