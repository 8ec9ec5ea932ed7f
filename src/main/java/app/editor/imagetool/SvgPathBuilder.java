/*
 * Records every drawing call made on an Android Path as SVG path-data text while still building
 * the real Path geometry. Each override first forwards to Path and then appends one command letter
 * and its comma-separated coordinates to one shared buffer. Absolute calls use uppercase letters
 * and relative calls lowercase, so the text follows call order. toString returns that text, and
 * reset empties both the geometry and the text.
 */
package app.editor.imagetool;

import android.graphics.Path;

import app.imageprocess.callback.Callback;

public class SvgPathBuilder extends Path implements Callback<Void> {
    /**
     * Commands are appended in call order with no separator between them. For example, moveTo(0,
     * 0) then lineTo(10, 5) gives M0.0,0.0L10.0,5.0, because each float is appended in
     * Float.toString form.
     */
    private final StringBuilder pathData = new StringBuilder();

    public SvgPathBuilder(String svgPath) {
    }

    @Override
    public void close() {
        super.close();
        // Z takes no coordinates and closes the current contour in SVG, matching Path.close.
        pathData.append('Z');
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        // super is called before the text is appended, so the Path and the recorded text describe
        // the same segments.
        super.cubicTo(x1, y1, x2, y2, x3, y3);

        pathData.append('C');
        pathData.append(x1);
        pathData.append(',');
        pathData.append(y1);
        pathData.append(',');
        pathData.append(x2);
        pathData.append(',');
        pathData.append(y2);
        pathData.append(',');
        pathData.append(x3);
        pathData.append(',');
        pathData.append(y3);
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);

        pathData.append('L');
        pathData.append(x);
        pathData.append(',');
        pathData.append(y);
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);

        pathData.append('M');
        pathData.append(x);
        pathData.append(',');
        pathData.append(y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        super.quadTo(x1, y1, x2, y2);

        pathData.append('Q');
        pathData.append(x1);
        pathData.append(',');
        pathData.append(y1);
        pathData.append(',');
        pathData.append(x2);
        pathData.append(',');
        pathData.append(y2);
    }

    @Override
    public void rCubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        super.rCubicTo(x1, y1, x2, y2, x3, y3);

        // Lowercase c marks all three points as offsets from the current point, the same way
        // rCubicTo treats them.
        pathData.append('c');
        pathData.append(x1);
        pathData.append(',');
        pathData.append(y1);
        pathData.append(',');
        pathData.append(x2);
        pathData.append(',');
        pathData.append(y2);
        pathData.append(',');
        pathData.append(x3);
        pathData.append(',');
        pathData.append(y3);
    }

    @Override
    public void rLineTo(float dx, float dy) {
        super.rLineTo(dx, dy);

        pathData.append('l');
        pathData.append(dx);
        pathData.append(',');
        pathData.append(dy);
    }

    @Override
    public void rMoveTo(float dx, float dy) {
        super.rMoveTo(dx, dy);

        pathData.append('m');
        pathData.append(dx);
        pathData.append(',');
        pathData.append(dy);
    }

    @Override
    public void rQuadTo(float dx1, float dy1, float dx2, float dy2) {
        super.rQuadTo(dx1, dy1, dx2, dy2);

        pathData.append('q');
        pathData.append(dx1);
        pathData.append(',');
        pathData.append(dy1);
        pathData.append(',');
        pathData.append(dx2);
        pathData.append(',');
        pathData.append(dy2);
    }

    @Override
    public void reset() {
        super.reset();
        // Deleting the whole range leaves toString returning an empty string until new drawing
        // calls arrive.
        int size = pathData.length();
        if (size > 0) pathData.delete(0, size);
    }

    /**
     * Returns the recorded SVG path text.
     */
    @Override
    public String toString() {
        return pathData.toString();
    }

}
