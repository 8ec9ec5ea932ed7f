/*
 * Smooths a brush stroke into quadratic Bézier segments whose ends are midpoints between raw
 * samples and whose control is the raw sample between them. reset seeds the first segment,
 * pushSample advances it by one sample, and finishStroke ends the stroke on the last raw sample.
 * After each of these calls the caller can evaluate the segment with pointAt for t from 0 to 1.
 */
package app.editor.brush;

import com.fenvaro.lib.photos.editor.model.BrushPoint;

public class BrushSmoother {
    public BrushPoint twoBack = new BrushPoint(); // control point of the current curve segment.
    public BrushPoint previous = new BrushPoint(); // end point of the current curve segment.
    public BrushPoint current = new BrushPoint(); // keeps track of the most recent raw input point.
    public BrushPoint threeBack = new BrushPoint(); // start point of the current curve segment.

    public BrushSmoother() {
    }

    public void reset(BrushPoint pointSrc, BrushPoint pointDst) {
        reset(pointSrc.x, pointSrc.y, pointSrc.width, pointDst.x, pointDst.y, pointDst.width);
    }

    /**
     * Seeds a straight first segment: with x1 0 and x2 8 it runs from 0 to 4 with control 2, and 8
     * is held as the raw sample for the next push.
     */
    public void reset(float x1, float y1, float width1, float x2, float y2, float width2) {
        this.threeBack.set(x1, y1, width1);
        float midX = midpoint(x1, x2);
        float midY = midpoint(y1, y2);
        float midWidth = midpoint(width1, width2);
        this.previous.set(midX, midY, midWidth);
        this.twoBack.set(midpoint(x1, midX), midpoint(y1, midY), midpoint(width1, midWidth));
        this.current.set(x2, y2, width2);
    }

    public void pushPoint(BrushPoint brushPoint) {
        pushSample(brushPoint.x, brushPoint.y, brushPoint.width);
    }

    /**
     * With current x 8, end 4 and a new x 16, the segment becomes 4 to 12 with control 8, so each
     * segment is drawn one sample behind the input.
     */
    public void pushSample(float x, float y, float width) {
        this.threeBack.set(this.previous);
        this.twoBack.set(this.current);
        this.previous.set(midpoint(this.current.x, x), midpoint(this.current.y, y), midpoint(this.current.width, width));
        this.current.set(x, y, width);
    }



    /**
     * Builds a straight last segment from the last midpoint to the raw sample, for example 12 to
     * 16 with control 14.
     */
    public void finishStroke() {
        this.threeBack.set(this.previous);
        float midX = midpoint(this.current.x, this.threeBack.x);
        float midY = midpoint(this.current.y, this.threeBack.y);
        float midWidth = midpoint(this.current.width, this.threeBack.width);
        this.twoBack.set(midX, midY, midWidth);
        this.previous.set(this.current);
    }

    public final float midpoint(float p1, float p2) {
        return (float) ((p1 + p2) / 2.0d);
    }

    public BrushPoint pointAt(double position) {
        float xAt = (float) xAt(position);
        float yAt = (float) yAt(position);
        float widthAt = (float) widthAt(position);
        BrushPoint brushPoint = new BrushPoint();
        brushPoint.set(xAt, yAt, widthAt);
        return brushPoint;
    }

    public final double xAt(double t) {
        return quadratic(this.threeBack.x, this.twoBack.x, this.previous.x, t);
    }

    public final double yAt(double t) {
        return quadratic(this.threeBack.y, this.twoBack.y, this.previous.y, t);
    }

    /**
     * Width blends only the two ends linearly; the control point's width is not used.
     */
    public final double widthAt(double t) {
        return lerp(this.threeBack.width, this.previous.width, t);
    }

    /**
     * Expanded form of (1-t)²·p1 + 2t(1-t)·control + t²·end; t 0.5 on 4, 8, 12 gives 8.
     */
    public final double quadratic(double p1, double control, double end, double t) {
        return ((((end - (control * 2.0d)) + p1) * t * t) + ((control - p1) * 2.0d * t)) + p1;
    }

    public final double lerp(double p1, double end, double t) {
        return p1 + ((end - p1) * t);
    }
}
