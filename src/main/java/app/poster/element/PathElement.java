/*
 * Turns a path-data string into a layout Shape. The constructor parses the string once into
 * basePath and measures its bounds. transform fits that path into a target box by rebuilding
 * matrix, and updateTransform derives the transformed path, its mapped bounds and a hit-test
 * region from matrix. getPath, getBounds and contains read those results. setScaleX reruns
 * updateTransform with the current matrix and then notifies listener.
 */
package app.poster.element;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.JsonWriter;

import app.layout.Shape;
import androidx.core.graphics.PathParser;

import java.io.IOException;

public class PathElement implements Shape {
    public final int elementId;
    public final String pathData;
    public final float baseWidth;
    public final float baseHeight;
    public final Path basePath;
    public final RectF bounds = new RectF();

    public final Path transformedPath = new Path();
    public final Region hitRegion = new Region();
    public final Region boundsRegion = new Region();
    public final RectF transformedBounds = new RectF();

    public Matrix matrix = new Matrix();

    public Listener<PathElement> listener;

    public PathElement(int pathId, String pathData, int baseWidth, int baseHeight) {
        this.elementId = pathId;
        this.pathData = pathData;
        // computeBounds with exact set to true measures the real extent of the parsed path, which
        // updateTransform later maps through matrix.
        this.basePath = PathParser.createPathFromPathData(pathData);
        this.basePath.computeBounds(this.bounds, true);
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    @Override
    public void setRotation(float degrees) {

    }

    @Override
    public RectF getBounds() {
        return new RectF(transformedBounds);
    }

    @Override
    public boolean contains(float x, float y) {
        // Region works on whole pixels, so the point is truncated to int; hitRegion stays empty,
        // and this returns false, until updateTransform has run.
        return hitRegion.contains((int) x, (int) y);
    }

    @Override
    public void setScaleY(float y) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setScaleX(float x) {
        updateTransform();
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Id");
        writer.value(elementId);
        writer.name(getType());
        writer.value(pathData);
        writer.endObject();
    }

    /**
     * Must run after every change to matrix. The order matters because the clip region is built
     * from the mapped bounds, and hitRegion is the transformed path clipped to that region.
     */
    public final void updateTransform() {
        basePath.transform(this.matrix, transformedPath);
        this.matrix.mapRect(transformedBounds, this.bounds);
        boundsRegion.set((int) transformedBounds.left, (int) transformedBounds.top,
                (int) transformedBounds.right, (int) transformedBounds.bottom);
        hitRegion.setPath(transformedPath, boundsRegion);
    }

    public String getType() {
        return "Path";
    }

    @Override
    public Path getPath() {
        return transformedPath == null ? basePath : transformedPath;
    }

    @Override
    public int getId() {
        return elementId;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void transform(float left, float top, float right, float bottom, Matrix mtx) {
        // Scale the base path to the target box and center it there
        float w = right - left;
        float h = bottom - top;
        // Each axis is scaled on its own, so a 200x100 base drawn into a 400x300 box gives sx 2
        // and sy 3. Then baseWidth*sx equals w, and the centering offset reduces to the rounded
        // left and top.
        float sx = w / baseWidth;
        float sy = h / baseHeight;
        this.matrix.setScale(sx, sy);
        this.matrix.postTranslate(Math.round((w - baseWidth * sx) * 0.5f + left),
                Math.round((h - baseHeight * sy) * 0.5f + top));
        updateTransform();
    }

}
