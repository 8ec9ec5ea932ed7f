/*
 * Models a four-sided layout block whose sides are four Line objects keyed 0 top, 1 right, 2
 * bottom, 3 left, and whose corners are the cross points of adjacent sides. transform must run
 * first: it either places the lines in a frame and intersects them, or maps preset corners through
 * a matrix, then sets initialized, stores the frame and applies any pending scale. After that, a
 * side change reaches onLineChanged, and setScaleX/setScaleY move the corners or sides. Each of
 * these recomputes cornerPoints and bounds, which contains, getPath and writeJson read, and then
 * notifies the listener.
 */
package app.layout;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.JsonWriter;

import java.io.IOException;

import app.editor.util.IdMap;

public class QuadShape implements Shape, Line.Listener {
    public final IdMap<Line> lines = new IdMap<>();
    /**
     * Endpoint objects taken from the top and bottom sides at construction; writeJson reads only
     * their ids and stored positions, while the live geometry is kept in cornerPoints.
     */
    public final Point2[] corners = new Point2[4];
    /**
     * Corner i is the cross point of two adjacent sides: 0 left/top, 1 top/right, 2 right/bottom,
     * 3 bottom/left. Elements stay null until updateCorners first runs or setCorners supplies
     * them.
     */
    public final PointF[] cornerPoints = new PointF[4];
    public Path path;
    public Matrix matrix = new Matrix();
    public RectF bounds = new RectF();
    /**
     * Stored inset amounts; the setters compare a new value with the stored one, and transform
     * applies a positive value once on its first uncustomized call.
     */
    public float scaleX;
    public float scaleY;
    /**
     * Frame passed to the last transform; scaleCorners uses it for the pivot and for the width and
     * height.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Listener<QuadShape> listener;
    /**
     * True once cornerPoints hold objects; from then on updateCorners writes into them instead of
     * allocating.
     */
    public boolean initialized = false;
    /**
     * When true and transform gets a matrix, the corners are mapped through it instead of being
     * rebuilt from the lines; set by setCorners and at the end of the first uncustomized
     * transform.
     */
    public boolean customized = false;

    public final int shapeId;

    /**
     * Registers this shape as listener of all four sides so a change to any of them reaches
     * onLineChanged. The corners array takes both endpoints of top and of bottom.
     */
    public QuadShape(int id, Line top, Line right, Line bottom, Line left) {
        shapeId = id;
        lines.put(0, top);
        lines.put(1, right);
        lines.put(2, bottom);
        lines.put(3, left);

        corners[0] = top.getPoint(0);
        corners[1] = top.getPoint(1);
        corners[2] = bottom.getPoint(0);
        corners[3] = bottom.getPoint(1);

        top.setListener(this);
        right.setListener(this);
        bottom.setListener(this);
        left.setListener(this);
    }

    /**
     * Takes the min and max of x and y over all points, e.g. (0,0), (10,5), (4,-2), (1,8) give
     * left 0, top -2, right 10, bottom 8.
     */
    public static void computeBounds(PointF[] points, RectF bounds) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (PointF point : points) {
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }
        bounds.set(minX, minY, maxX, maxY);
    }

    /**
     * Returns {x, y} of the cross point, reading the fixed coordinate from an endpoint of a
     * horizontal or vertical line and using y = slope*x + intercept for a sloped one. Lines y = x
     * and y = -x + 4 give x = (4 - 0) / (1 + 1) = 2 and y = (-1*0 - 1*4) / (-1 - 1) = 2. Two
     * horizontal or two vertical lines throw, and a sloped line1 with a line2 of any other type
     * returns (0, 0).
     */
    public static float[] intersect(Line line1, Line line2) {
        float x = 0.0f, y = 0.0F;
        // 求直线和直线的交点 (line types: 1 horizontal, 2 vertical, 3 sloped)
        if (line1.getLineType() == 1) {
            y = line1.getEndpoint(1).y;
            if (line2.getLineType() == 2) {
                x = line2.getEndpoint(0).x;
            } else if (line2.getLineType() == 3) {
                // Solves y = slope*x + intercept for x at the horizontal line's height.
                x = (y - line2.getIntercept()) / line2.getSlope();
            } else {
                throw new IllegalArgumentException("Parallel lines have no cross point.");
            }
        } else if (line1.getLineType() == 3) {
            if (line2.getLineType() == 3) {
                float k1 = line1.getSlope();
                float b1 = line1.getIntercept();
                float k2 = line2.getSlope();
                float b2 = line2.getIntercept();
                x = (b2 - b1) / (k1 - k2);
                y = (k2 * b1 - k1 * b2) / (k2 - k1);
            } else if (line2.getLineType() == 1) {
                y = line2.getEndpoint(0).y;
                x = (y - line1.getIntercept()) / line1.getSlope();
            } else if (line2.getLineType() == 2) {
                x = line2.getEndpoint(0).x;
                y = line1.getSlope() * x + line1.getIntercept();
            }
        } else if (line1.getLineType() == 2) {
            x = line1.getEndpoint(1).x;
            if (line2.getLineType() == 1) {
                y = line2.getEndpoint(0).y;
            } else if (line2.getLineType() == 3) {
                y = line2.getSlope() * x + line2.getIntercept();
            } else {
                throw new IllegalArgumentException("Parallel lines have no cross point.");
            }
        }
        return new float[]{x, y};
    }

    public static PointF intersectPoint(Line line1, Line line2) {
        float[] res = intersect(line1, line2);
        PointF point = new PointF();
        point.set(res[0], res[1]);
        return point;
    }

    /**
     * Writes into an existing PointF instead of allocating, so cornerPoints elements keep their
     * identity.
     */
    public static void intersectInto(Line line1, Line line2, PointF into) {
        float[] res = intersect(line1, line2);
        into.set(res[0], res[1]);
    }

    @Override
    public RectF getBounds() {
        // Returns a copy so callers cannot alter the stored bounds.
        return new RectF(bounds);
    }

    @Override
    public boolean contains(float x, float y) {
        // Cheap rejection by the axis-aligned box before the polygon test; relies on bounds
        // already matching cornerPoints.
        if (!bounds.contains(x, y)) return false;
        int i, j;
        boolean result = false;
        // ray casting: toggle for every edge crossed by the horizontal ray through (x, y)
        for (i = 0, j = cornerPoints.length - 1; i < cornerPoints.length; j = i++) {
            float xi = cornerPoints[i].x;
            float yi = cornerPoints[i].y;
            float xj = cornerPoints[j].x;
            float yj = cornerPoints[j].y;
            // Horizontal edges never cross a horizontal ray and would divide by zero below.
            if (yi == yj) continue;
            float minX;
            if (xi < xj) {
                // The ray runs toward +x, so an edge lying wholly at or left of x cannot be
                // crossed.
                if (x >= xj) continue;
                minX = xi;
            } else {
                if (x >= xi) continue;
                minX = xj;
            }
            double dx;
            double dy;
            if (yi < yj) {
                // Half-open range in y so a vertex shared by two edges counts once.
                if (y < yi || y >= yj) continue;
                // The point lies left of the whole edge, so the ray crosses it.
                if (x < minX) {
                    result = !result;
                    continue;
                }
                dx = x - xi;
                dy = y - yi;
            } else {
                if (y < yj || y >= yi) continue;
                if (x < minX) {
                    result = !result;
                    continue;
                }
                dx = x - xj;
                dy = y - yj;
            }
            // Compares the point with the edge's x offset at height y; both branches yield the
            // same offset. For the square (0,0),(10,0),(10,10),(0,10) and point (5,5) only the
            // edge x = 10 toggles, so the result is true.
            if (dx < dy / (yj - yi) * (xj - xi)) {
                result = !result;
            }
        }
        return result;
    }

    @Override
    public void setRotation(float degree) {
    }

    @Override
    public void setScaleX(float scaleX) {
        // Before the first transform only the value is stored and transform applies it later. The
        // field is assigned after scaleCorners because that call takes the old value as current.
        if (initialized) {
            scaleCorners(scaleX, this.scaleX);
            if (listener != null) listener.onChanged(this);
        }
        this.scaleX = scaleX;
    }

    // rescales the corners about the center of the frame from the current value to the target one
    public final void scaleCorners(float target, float current) {
        // The factor is (width - target) / (width - current) on x and (height - target) / (height
        // - current) on y, both using the x value; e.g. width 100, current 0, target 10 give 0.9,
        // shrinking the quad by 10 units across about the frame center.
        float width = right - left;
        float height = bottom - top;
        float shortX = width - target;
        float shortY = height - target;

        float shortXD = width - current;
        float shortYD = height - current;

        matrix.setScale(shortX / shortXD, shortY / shortYD, (right + left) / 2, (bottom + top) / 2);
        float[] values = new float[2 * 4];
        values[0] = cornerPoints[0].x;
        values[1] = cornerPoints[0].y;
        values[2] = cornerPoints[1].x;
        values[3] = cornerPoints[1].y;
        values[4] = cornerPoints[2].x;
        values[5] = cornerPoints[2].y;
        values[6] = cornerPoints[3].x;
        values[7] = cornerPoints[3].y;

        float[] dest = new float[2 * 4];
        matrix.mapPoints(dest, values);
        cornerPoints[0].x = dest[0];
        cornerPoints[0].y = dest[1];
        cornerPoints[1].x = dest[2];
        cornerPoints[1].y = dest[3];
        cornerPoints[2].x = dest[4];
        cornerPoints[2].y = dest[5];
        cornerPoints[3].x = dest[6];
        cornerPoints[3].y = dest[7];

        // Pushes the moved corners back to the sides in order top, right, bottom, left, so each
        // side runs between its two corners.
        lines.get(0).setEndpoints(cornerPoints[0], cornerPoints[1]);
        lines.get(1).setEndpoints(cornerPoints[1], cornerPoints[2]);
        lines.get(2).setEndpoints(cornerPoints[2], cornerPoints[3]);
        lines.get(3).setEndpoints(cornerPoints[3], cornerPoints[0]);

        computeBounds(cornerPoints, bounds);
    }

    /**
     * Shifts each side that has a relation by target - current, e.g. 6 and 2 give 4: top and left
     * by +shift, right and bottom by -shift, so opposite sides move in opposite directions. Sides
     * without a relation stay put, and the corners are then re-intersected from the moved sides.
     */
    public final void shiftLines(float target, float current) {
        float shift = target - current;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.valueAt(i);
            if (line.getRelation() == null) continue;

            switch (lines.keyAt(i)) {
                case 0:
                    line.moveVertical(shift, false);
                    break;
                case 1:
                    line.moveHorizontal(-shift, false);
                    break;
                case 2:
                    line.moveVertical(-shift, false);
                    break;
                case 3:
                    line.moveHorizontal(shift, false);
                    break;
            }
        }
        updateCorners(lines.get(3), lines.get(0), lines.get(1), lines.get(2));
        computeBounds(cornerPoints, bounds);
    }

    @Override
    public void setScaleY(float scaleY) {
        if (initialized) {
            // Unlike setScaleX, this value moves the sides rather than scaling the corners.
            shiftLines(scaleY, this.scaleY);
            if (listener != null) listener.onChanged(this);
        }
        this.scaleY = scaleY;
    }

    /**
     * Writes an object with Id, a Point array of the four corners and a Line array; it reads
     * cornerPoints, which stay null before the first updateCorners or setCorners.
     */
    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Id");
        writer.value(shapeId);

        writer.name("Point");
        writer.beginArray();
        for (int i = 0; i < 4; i++) {
            Point2 point2 = corners[i];
            writer.beginObject();
            writer.name("Id");
            writer.value(point2.getPointId());
            writer.name("X");
            writer.value(point2.posX);
            writer.name("Y");
            writer.value(point2.posY);
            writer.name("PointX");
            // JsonWriter rejects NaN unless lenient, so a NaN x is written as 0.
            if (Float.isNaN(cornerPoints[i].x)) {
                writer.value(0L);
            } else {
                writer.value(cornerPoints[i].x);
            }
            writer.name("PointY");
            writer.value(cornerPoints[i].y);
            writer.endObject();
        }
        writer.endArray();

        writer.name("Line");
        writer.beginArray();
        for (Line line : lines) {
            line.writeJson(writer);
        }
        writer.endArray();

        writer.endObject();
    }

    /**
     * The changed line is ignored; all four corners are recomputed, since moving one side moves
     * two corners.
     */
    @Override
    public void onLineChanged(Line line) {
        updateCorners(lines.get(3), lines.get(0), lines.get(1), lines.get(2));
        computeBounds(cornerPoints, bounds);
        if (listener != null) listener.onChanged(this);
    }

    /**
     * Reuses one Path across calls; before initialization it is returned empty. The outline joins
     * corners 0 to 3 and back to 0.
     */
    @Override
    public Path getPath() {
        if (path == null) {
            path = new Path();
        }
        path.reset();
        if (initialized) {
            path.moveTo(cornerPoints[0].x, cornerPoints[0].y);
            path.lineTo(cornerPoints[1].x, cornerPoints[1].y);
            path.lineTo(cornerPoints[2].x, cornerPoints[2].y);
            path.lineTo(cornerPoints[3].x, cornerPoints[3].y);
            path.lineTo(cornerPoints[0].x, cornerPoints[0].y);
            path.close();
        }
        return path;
    }

    @Override
    public int getId() {
        return shapeId;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Arguments come in left, top, right, bottom order, which callers fill from keys 3, 0, 1, 2.
     * The first call allocates the corner objects and sets initialized; later calls overwrite them
     * in place.
     */
    public final void updateCorners(Line left, Line top, Line right, Line bottom) {
        // find corners by computing cross points of adjacent lines
        if (!initialized) {
            cornerPoints[0] = intersectPoint(left, top);
            cornerPoints[1] = intersectPoint(top, right);
            cornerPoints[2] = intersectPoint(right, bottom);
            cornerPoints[3] = intersectPoint(bottom, left);
            initialized = true;
        } else {
            intersectInto(left, top, cornerPoints[0]);
            intersectInto(top, right, cornerPoints[1]);
            intersectInto(right, bottom, cornerPoints[2]);
            intersectInto(bottom, left, cornerPoints[3]);
        }
        // move end points to corner points
        top.setPoints(cornerPoints[0], cornerPoints[1]);
        right.setPoints(cornerPoints[1], cornerPoints[2]);
        bottom.setPoints(cornerPoints[2], cornerPoints[3]);
        left.setPoints(cornerPoints[3], cornerPoints[0]);
    }

    /**
     * Clears scale, frame and flags and resets each side; cornerPoints keep their old objects, but
     * with initialized false the next updateCorners replaces them.
     */
    @Override
    public void reset() {
        scaleX = 0;
        scaleY = 0;
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
        matrix.reset();
        initialized = false;
        customized = false;
        if (path != null) path.reset();
        for (Line line : lines) {
            if (line != null) line.reset();
        }
    }

    /**
     * Returns the side key (0 top to 3 left), not the internal position, or -1 when the line is
     * not one of the sides.
     */
    public int indexOfLine(Line line) {
        int idx = lines.indexOfValue(line);
        if (idx != -1) {
            return lines.keyAt(idx);
        }
        return -1;
    }

    public IdMap<Line> getLines() {
        return lines;
    }

    /**
     * Stores the caller's PointF objects themselves, so later in-place updates by transform or
     * scaling change the caller's points too. The array must have length 4; the next transform
     * with a matrix maps these corners.
     */
    public void setCorners(PointF[] dst) {
        customized = true;
        if (dst == null || cornerPoints.length != dst.length)
            throw new IllegalArgumentException();
        for (int i = 0; i < cornerPoints.length; i++) {
            cornerPoints[i] = dst[i];
        }
    }

    /**
     * Either rebuilds the geometry from the frame (when uncustomized or without a matrix) or maps
     * the current corners through the matrix and sets them as side endpoints; the mapping branch
     * needs cornerPoints already filled.
     */
    @Override
    public void transform(float left, float top, float right, float bottom, Matrix matrix) {
        Line l1 = lines.get(0);
        Line l2 = lines.get(1);
        Line l3 = lines.get(2);
        Line l4 = lines.get(3);
        if (!customized || matrix == null) {
            // phase1: place end points of lines in the frame
            for (Line line : lines) {
                line.placeEndpoints(left, top, right, bottom);
            }

            // phase2: update corners
            updateCorners(l4, l1, l2, l3);
            computeBounds(cornerPoints, this.bounds); // update bounds
        } else {
            float values[] = new float[2 * 4];
            values[0] = cornerPoints[0].x;
            values[1] = cornerPoints[0].y;
            values[2] = cornerPoints[1].x;
            values[3] = cornerPoints[1].y;
            values[4] = cornerPoints[2].x;
            values[5] = cornerPoints[2].y;
            values[6] = cornerPoints[3].x;
            values[7] = cornerPoints[3].y;

            float[] dest = new float[2 * 4];
            matrix.mapPoints(dest, values);
            cornerPoints[0].x = dest[0];
            cornerPoints[0].y = dest[1];
            cornerPoints[1].x = dest[2];
            cornerPoints[1].y = dest[3];
            cornerPoints[2].x = dest[4];
            cornerPoints[2].y = dest[5];
            cornerPoints[3].x = dest[6];
            cornerPoints[3].y = dest[7];

            l1.setEndpoints(cornerPoints[0], cornerPoints[1]);
            l2.setEndpoints(cornerPoints[1], cornerPoints[2]);
            l3.setEndpoints(cornerPoints[2], cornerPoints[3]);
            l4.setEndpoints(cornerPoints[3], cornerPoints[0]);

            computeBounds(cornerPoints, bounds);
            initialized = true;
        }

        // The frame is stored before the pending scale below, since scaleCorners reads it.
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        if (!customized) {
            // First fitting only: applies the stored values from zero, e.g. frame width 200 and
            // scaleX 20 give factor 180 / 200 = 0.9 about the frame center. Setting customized
            // makes later transforms with a matrix map the corners.
            if (scaleX > 0) scaleCorners(scaleX, 0);
            if (scaleY > 0) shiftLines(scaleY, 0);
            customized = true;
        }
    }
}
