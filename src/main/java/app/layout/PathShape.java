/*
 * Defines a layout cell from SVG-style path data, in a 100 by 100 space by default. transform fits
 * the parsed path into a target rectangle through matrix and reapplies any inset held in scale.
 * updateBounds then rebuilds the transformed path, its bounds and the hit region that contains
 * checks. setScaleX changes the inset step by step and notifies the listener.
 */
package app.layout;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.JsonWriter;

import androidx.core.graphics.PathParser;

import java.io.IOException;

public class PathShape implements Shape {

    public final Path originalPath;
    public final RectF bounds = new RectF();
    public final Path transformedPath = new Path();
    public final int id;
    public final Region hitRegion = new Region();
    public final Region boundsRegion = new Region();
    public final float width;
    public final float height;
    public final RectF transformedBounds = new RectF();
    public final String pathData;
    public Matrix matrix = new Matrix();
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float scale;
    public Listener<PathShape> listener;


    public PathShape(int id, String data) {
        this(id, data, 100, 100);
    }

    public PathShape(int id, String data, int width, int height) {
        this.id = id;
        this.pathData = data;
        this.originalPath = PathParser.createPathFromPathData(data);
        // These are the bounds of the untransformed path; updateBounds maps them through matrix
        // instead of measuring the transformed path again.
        originalPath.computeBounds(this.bounds, true);
        this.width = width;
        this.height = height;
    }

    @Override
    public RectF getBounds() {
        // Returns a copy so callers cannot change the stored bounds.
        return new RectF(transformedBounds);
    }

    @Override
    public void reset() {

    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean contains(float x, float y) {
        // Coordinates are truncated to ints, and the region stays empty until updateBounds has
        // run.
        return hitRegion.contains((int) x, (int) y);
    }

    @Override
    public void setRotation(float degrees) {

    }

    public final void updateBounds() {
        originalPath.transform(matrix, transformedPath);
        matrix.mapRect(transformedBounds, bounds);
        // setPath keeps only the part of the transformed path that lies inside this int-truncated
        // rectangle.
        boundsRegion.set((int) transformedBounds.left, (int) transformedBounds.top,
                (int) transformedBounds.right, (int) transformedBounds.bottom);
        hitRegion.setPath(transformedPath, boundsRegion);
    }


    /**
     * Shrinks the cell about its center from an inset of oldScale to one of newScale. Example:
     * width 200, oldScale 0 and newScale 20 give an x factor of 180/200 = 0.9. postScale stacks
     * this step on top of the current matrix.
     */
    public final void applyScaleStep(float oldScale, float newScale) {
        float w = right - left, h = bottom - top;
        float xScale = (w - newScale) / (w - oldScale);
        float yScale = (h - newScale) / (h - oldScale);
        matrix.postScale(xScale, yScale, (right + left) / 2, (bottom + top) / 2);
    }


    @Override
    public Path getPath() {
        return transformedPath == null ? originalPath : transformedPath;
    }

    @Override
    public void setScaleX(float scaleX) {
        // The listener runs after the bounds are updated but before scale is stored, so it still
        // sees the old value in scale.
        applyScaleStep(scale, scaleX);
        updateBounds();
        if (listener != null) {
            listener.onChanged(this);
        }
        scale = scaleX;
    }

    @Override
    public void setScaleY(float scaleY) {

    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Id");
        writer.value(id);
        writer.name(getTypeKey());
        writer.value(pathData);
        writer.endObject();
    }

    public String getTypeKey() {
        return "Path";
    }

    @Override
    public void transform(float left, float top, float right, float bottom, Matrix matrix) {
        float w = right - left;
        float h = bottom - top;
        // Example: rectangle (10, 20, 210, 120) on the 100 by 100 default gives scale factors 2
        // and 1 and a translation of (10, 20).
        final float xScale = w / width;
        final float yScale = h / height;
        this.matrix.setScale(xScale, yScale);
        float tx = Math.round((w - width * xScale) * 0.5f + left);
        float ty = Math.round((h - height * yScale) * 0.5f + top);
        this.matrix.postTranslate(tx, ty);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // setScale above replaced the whole matrix, so the stored inset is reapplied here from
        // zero.
        if (scale > 0) {
            applyScaleStep(0, scale);
        }

        updateBounds();

    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
