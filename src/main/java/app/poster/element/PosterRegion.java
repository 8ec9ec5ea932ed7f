/*
 * Pairs a rectangle with the poster text it belongs to; both are stored by reference and start
 * null.
 */
package app.poster.element;

import android.graphics.RectF;

public class PosterRegion {
    public RectF bounds;
    public PosterText element;

    public PosterText getElement() {
        return element;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setElement(PosterText element) {
        this.element = element;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }
}
