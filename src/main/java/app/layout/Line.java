/*
 * Represents one divider of a layout: two id-tagged points whose coordinates are percentages, plus
 * pixel endpoints placed later. The constructor classifies the line once from its points as slope
 * zero (type 1), infinite slope (type 2) or other (type 3). That type then decides whether
 * setEndpoints and the move methods update slope, intercept or endpoints. The move methods notify
 * the listener only when asked. writeJson emits only point ids and the relation, in the form
 * Layout2.parseJson reads for quadrangle edges.
 */
package app.layout;

import android.graphics.PointF;
import android.util.JsonWriter;

import androidx.core.util.Pair;

import app.imageprocess.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Line implements Callback<Void> {

    public final int id;
    public final Point2[] points = new Point2[2];
    public final List<Integer> childIds = new ArrayList<>();
    /**
     * Pixel endpoints. They are null until placeEndpoints or setEndpoints runs, and reset clears
     * them.
     */
    public final PointF[] endpoints = new PointF[2];
    public final int lineType;
    public final PointF center = new PointF();
    public float intercept = 0;
    public float slope = 1;
    public Relation relation;
    public Listener listener;

    public Line(int id, Point2 point1, Point2 point2) {
        this.id = id;
        points[0] = point1;
        points[1] = point2;
        // Example: points (0,10) and (100,10) give slope 0 and intercept 10, so type 1. Points
        // (50,0) and (50,100) give an infinite slope, so type 2. Coinciding points give NaN, which
        // is neither zero nor infinite, so they fall into type 3.
        Pair<Float, Float> couple = slopeAndIntercept(points);
        this.slope = couple.first;
        this.intercept = couple.second;
        if (slope == 0) {
            lineType = 1;
        } else if (Float.isInfinite(this.slope)) {
            lineType = 2;
        } else {
            lineType = 3;
        }
    }

    /**
     * Solves y = slope·x + intercept through both points by plain float division, so equal x
     * values produce infinities or NaN instead of an exception.
     */
    public static Pair<Float, Float> slopeAndIntercept(float x, float y, float x2, float y2) {
        Float slope = (y - y2) / (x - x2);
        Float intercept = (y2 * x - y * x2) / (x - x2);
        return new Pair<>(slope, intercept);
    }

    public static Pair<Float, Float> slopeAndIntercept(PointF[] points) {
        return slopeAndIntercept(points[0].x, points[0].y, points[1].x, points[1].y);
    }

    public static Pair<Float, Float> slopeAndIntercept(Point2[] points) {
        return slopeAndIntercept(points[0].posX, points[0].posY, points[1].posX, points[1].posY);
    }

    public int getId() {
        return id;
    }

    public void addChildId(int id) {
        childIds.add(id);
    }

    public float getIntercept() {
        return intercept;
    }

    public float getSlope() {
        return slope;
    }

    /**
     * Reuses the single center object, so a caller holding an earlier result sees it overwritten.
     * The endpoints must be placed first.
     */
    public final PointF getCenter() {
        float x = (endpoints[0].x + endpoints[1].x) / 2;
        float y = (endpoints[0].y + endpoints[1].y) / 2;
        center.x = x;
        center.y = y;
        return center;
    }

    /**
     * Maps the percentage points into the box from (cx, cy) to (w, h). Example: cx 10, cy 20, w
     * 110, h 220 and point (50, 50) give (60, 120). It does nothing while both endpoints are set,
     * so reset must run before placing again.
     */
    public void placeEndpoints(float cx, float cy, float w, float h) {
        float p1x, p1y, p2x, p2y;
        final float maxWidth = w - cx;
        final float maxHeight = h - cy;
        p1x = maxWidth * points[0].posX / 100;
        p1y = maxHeight * points[0].posY / 100;
        p2x = maxWidth * points[1].posX / 100;
        p2y = maxHeight * points[1].posY / 100;
        if (endpoints[0] == null || endpoints[1] == null) {
            endpoints[0] = new PointF(p1x, p1y);
            endpoints[1] = new PointF(p2x, p2y);
            endpoints[0].offset(cx, cy);
            endpoints[1].offset(cx, cy);
            // For type 3 this recomputes slope and intercept in pixel space, replacing the values
            // the constructor derived from percentages.
            setEndpoints(endpoints[0], endpoints[1]);
        }
    }

    /**
     * Unlike setEndpoints, this stores the endpoints without touching slope or intercept.
     */
    public void setPoints(PointF p1, PointF p2) {
        endpoints[0] = p1;
        endpoints[1] = p2;
    }

    public void setEndpoints(PointF p1, PointF p2) {
        endpoints[0] = p1;
        endpoints[1] = p2;
        if (lineType == 3) {
            Pair<Float, Float> couple = slopeAndIntercept(endpoints);
            this.slope = couple.first;
            this.intercept = couple.second;
        } else if (lineType == 1) {//水平
            intercept = endpoints[0].y;
        } else if (lineType == 2) {//垂直
            slope = 0;
        }
    }

    public void reset() {
        endpoints[0] = null;
        endpoints[1] = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<Integer> getChildIds() {
        return childIds;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public final Relation getRelation() {
        return relation;
    }

    public Point2 getPoint(int index) {
        return points[index];
    }

    public int getLineType() {
        return lineType;
    }

    public PointF getEndpoint(int index) {
        return endpoints[index];
    }

    /**
     * Type 3 moves by shifting the intercept: y = slope·(x − dx) + b gives the new intercept b −
     * slope·dx, so slope 2 and dx 5 lower it by 10. Other types move both endpoints, which must
     * already be placed.
     */
    public void moveHorizontal(float dx, boolean callback) {
        if (lineType == 3) {//其他
            intercept -= slope * dx;
        } else {
            endpoints[0].x += dx;
            endpoints[1].x += dx;
        }
        if (callback) {
            if (null != listener)
                listener.onLineChanged(this);
        }
    }


    /**
     * Type 3 shifts the intercept by dy; the other types move both endpoints, which must already
     * be placed.
     */
    public void moveVertical(float dy, boolean callback) {
        if (lineType == 3) {//其他
            intercept += dy;
        } else {
            endpoints[0].y += dy;
            endpoints[1].y += dy;
        }
        if (callback) {
            if (null != listener)
                listener.onLineChanged(this);
        }
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Id");
        writer.value(getId());
        writer.name("Point");
        writer.beginArray();
        writer.beginObject();
        writer.name("Id");
        writer.value(points[0].getPointId());
        writer.endObject();
        writer.beginObject();
        writer.name("Id");
        writer.value(points[1].getPointId());
        writer.endObject();
        writer.endArray();
        // The relation is written as an object holding one Parent or Neighbor object with the
        // target id. Any other kind throws IllegalArgumentException.
        if (relation != null) {
            writer.name("Relation");
            int kind = relation.getKind();
            writer.beginObject();
            if (kind == Relation.KIND_PARENT) {
                writer.name("Parent");
            } else if (kind == Relation.KIND_NEIGHBOR) {
                writer.name("Neighbor");
            } else {
                throw new IllegalArgumentException("");
            }
            writer.beginObject();
            writer.name("Id");
            writer.value(relation.getTargetId());
            writer.endObject();
            writer.endObject();
        }
        writer.endObject();
    }

    public interface Listener {
        void onLineChanged(Line line);
    }
}
