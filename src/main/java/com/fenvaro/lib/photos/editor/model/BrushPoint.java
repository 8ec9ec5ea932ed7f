package com.fenvaro.lib.photos.editor.model;

import app.editor.brush.StrokeSample;

/**
 * A point of a brush stroke: position, width and alpha of a {@link StrokeSample}, settable in place.
 */
public class BrushPoint extends StrokeSample {

    public BrushPoint() {
        this(0, 0);
    }

    public BrushPoint(float x, float y) {
        super(x, y, 0, 255);
    }

    public void set(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public void set(BrushPoint point) {
        set(point.x, point.y, point.width);
        this.alpha = point.alpha;
    }
}
