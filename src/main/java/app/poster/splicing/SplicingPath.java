/*
 * A Shape built from SVG path data. The constructor parses pathData into basePath and records its
 * untransformed bounds, along with the design width and height the data was drawn for. transform
 * fits that design box into a target rectangle through this.matrix. updateBounds then maps the
 * path and bounds through the matrix and rebuilds the Regions used for hit testing. getBounds,
 * getPath and contains read the state left by the last updateBounds, so they reflect the layout
 * only after transform or setScaleX has run.
 */
package app.poster.splicing;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.JsonWriter;

import app.layout.Shape;
import androidx.core.graphics.PathParser;

import java.io.IOException;

public class SplicingPath implements Shape {

    public final float width;
    public final float height;

    /**
     * Bounds of basePath in design coordinates, computed once in the constructor.
     */
    public final RectF bounds = new RectF();
    public final String pathData;
    public final int pathId;
    public final Path basePath;
    /**
     * Starts as an empty Path, so getPath returns an empty path until updateBounds fills it in.
     * The fallback to basePath applies only if a caller sets this field to null.
     */
    public Path transformedPath = new Path();

    /**
     * The transformed path clipped to its integer bounding box; contains tests against it.
     */
    public final Region hitRegion = new Region();
    public final Region clipRegion = new Region();
    public final RectF transformedBounds = new RectF();
    public Matrix matrix = new Matrix();

    public Listener<SplicingPath> listener;


    public SplicingPath(int pathId, String pathData, int width, int height) {
        this.pathId = pathId;
        this.pathData = pathData;
        basePath = PathParser.createPathFromPathData(pathData);
        basePath.computeBounds(bounds, true);
        this.width = width;
        this.height = height;
    }

    @Override
    public RectF getBounds() {
        // Returns a copy, so callers cannot alter the stored bounds.
        return new RectF(transformedBounds);
    }

    @Override
    public boolean contains(float x, float y) {
        // Coordinates are truncated toward zero, so the point (10.9, 4.2) tests pixel (10, 4).
        return hitRegion.contains((int) x, (int) y);
    }

    @Override
    public void setRotation(float rotation) {

    }

    public void setSelected(boolean selected) {

    }

    @Override
    public void setScaleX(float scaleX) {
        // The argument is not read. The geometry is recomputed from the current matrix and the
        // listener, if any, is told about the change.
        updateBounds();
        if (this.listener != null) {
            listener.onChanged(this);
        }
    }

    @Override
    public void setScaleY(float scaleY) {

    }

    public String getType() {
        return "Path";
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        // Writes {"Id": pathId, "Path": pathData}. The key comes from getType, and the
        // untransformed path data is written, not the fitted path.
        jsonWriter.beginObject();
        jsonWriter.name("Id");
        jsonWriter.value(pathId);
        jsonWriter.name(getType());
        jsonWriter.value(pathData);
        jsonWriter.endObject();
    }

    @Override
    public Path getPath() {
        Path path = transformedPath;
        if (transformedPath == null) path = basePath;
        return path;
    }

    @Override
    public void reset() {

    }

    @Override
    public int getId() {
        return pathId;
    }

    public final void updateBounds() {
        // Order matters. The path and bounds are transformed first, then the clip rectangle is
        // taken from the bounds, and finally the hit region is built from both. Parts of the path
        // outside the clip rectangle are left out of the hit region.
        basePath.transform(matrix, transformedPath);
        matrix.mapRect(transformedBounds, bounds);
        // Each edge is truncated toward zero, so fractional bounds such as 10.7 become 10.
        clipRegion.set((int) transformedBounds.left,
                (int) transformedBounds.top,
                (int) transformedBounds.right,
                (int) transformedBounds.bottom);
        hitRegion.setPath(transformedPath, clipRegion);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // Scales the path to the given bounds and centres it within them.
    @Override
    public void transform(float left, float top, float right, float bottom, Matrix matrix) {
        float maxWidth = right - left;
        float maxHeight = bottom - top;
        // The x and y scales are chosen independently, so the aspect ratio is not kept. For a
        // 100x50 design fitted to (0,0,200,200), scaleX is 2 and scaleY is 4, and both centring
        // offsets are 0. Because the scaled size always matches the target, the translation
        // reduces to round(left) and round(top). A zero design width or height divides by zero and
        // gives an infinite scale.
        float matchingScaleX = maxWidth / width;
        float matchingScaleY = maxHeight / height;
        this.matrix.setScale(matchingScaleX, matchingScaleY);
        this.matrix.postTranslate(Math.round(left + (maxWidth - width * matchingScaleX) * 0.5f),
                Math.round(top + (maxHeight - height * matchingScaleY) * 0.5f));
        updateBounds();
    }
}
