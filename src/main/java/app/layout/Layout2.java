/*
 * Builds one layout's geometry from fastjson objects and writes it back through an Android
 * JsonWriter. In the quadrangle branch, parseJson registers each point and line it creates in
 * valuesByClass under its exact class and id, and later edge and parent lookups go through
 * getValue, so points and parent lines must be parsed before the lines that name them. writeJson
 * emits the shared lines first, then the shapes under the key chosen by shapeType. T is checked
 * only through unchecked casts, so callers must pair QuadShape with QUADRANGLE and PathShape with
 * PATH.
 */
package app.layout;

import android.graphics.PointF;
import android.util.JsonWriter;
import android.view.InflateException;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.geom.ShapeType;
import com.fenvaro.photos.imageprocs.PipeType;

import app.editor.util.IdMap;
import app.imageprocess.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one layout, made of either quadrangle cells built from shared lines and points or path
 * cells. shapeType decides which parseJson branch runs and which shape key writeJson emits.
 */
public class Layout2<T extends Shape> implements Callback<Void> {

    public final int id;
    public final ShapeType shapeType;
    /**
     * Registry of parsed objects: one IdMap per exact runtime class. register creates each IdMap
     * on first use, and getValue and getStore read them.
     */
    public final HashMap<Class, IdMap> valuesByClass;

    /**
     * LayoutLoader sets this to the shape count as text, and getAssetPath uses it to choose the
     * asset subfolder.
     */
    public String folder;
    public String assetName;
    /**
     * Defaults to true until LayoutLoader overwrites it from the isRegular key.
     */
    public boolean regular = true;

    public final ArrayList<Line> lines = new ArrayList<>();
    public final ArrayList<T> shapes = new ArrayList<>();

    public Layout2(int id, ShapeType shapeType) {
        this.id = id;
        this.shapeType = shapeType;
        this.valuesByClass = new HashMap<>();
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setRegular(boolean regular) {
        this.regular = regular;
    }

    /**
     * Writes a "Layout" name before its object, so the writer must already be inside an open JSON
     * object. An empty lines or shapes list is left out entirely rather than written as an empty
     * array.
     */
    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.name("Layout");
        writer.beginObject();
        writer.name("Id");
        writer.value(id);
        if (lines.size() > 0) {
            writer.name("Line");
            writer.beginArray();
            for (Line line : lines) {
                line.writeJson(writer);
            }
            writer.endArray();
        }

        if (shapes.size() > 0) {
            writer.name(getShapeKey());
            writer.beginArray();
            for (T shape : shapes) {
                shape.writeJson(writer);
            }
            writer.endArray();
        }
        writer.endObject();
    }

    public void addLine(Line line) {
        this.lines.add(line);
    }

    public void addShape(T shape) {
        this.shapes.add(shape);
    }

    /**
     * The store key is obj.getClass(), not V, so a subclass instance lands in its own store and
     * getValue with the superclass finds nothing. A null obj throws NullPointerException here.
     */
    public <V> void register(int id, V obj) {
        Class cls = obj.getClass();
        IdMap<V> store = valuesByClass.get(cls);
        if (store == null) {
            store = new IdMap<>();
            valuesByClass.put(cls, store);
        }
        store.put(id, obj);
    }

    public int getId() {
        return this.id;
    }

    /**
     * Each shape type's key must match what parseJson and LayoutLoader read back.
     */
    public String getShapeKey() {
        return shapeType == ShapeType.QUADRANGLE ? "Quadrangle": "PathShape";
    }

    @Override
    public Void parseJson(JSONObject object, PipeType pipeType) {
        // Only QUADRANGLE and PATH are handled. Any other shape type leaves the layout empty and
        // still returns null.
        if (this.shapeType == ShapeType.QUADRANGLE) {
            // Top-level lines carry full point objects, so their points are created and registered
            // here. The edges below only refer to point ids.
            JSONArray lineArray = object.getJSONArray("Line");
            if (lineArray != null) {
                int lineSize = lineArray.size();
                for (int i = 0; i < lineSize; i++) {
                    JSONObject lineObject = lineArray.getJSONObject(i);
                    int lineId = lineObject.getIntValue("Id");
                    JSONArray pointArray = lineObject.getJSONArray("Point");
                    // A top-level line must list exactly two points; otherwise the whole parse
                    // stops with InflateException rather than skipping that line.
                    if (pointArray == null || pointArray.size() != 2) {
                        throw new InflateException("Two points connected into line.");
                    }

                    Point2 startPoint, endPoint;
                    startPoint = LayoutLoader.parsePoint(pointArray.getJSONObject(0));
                    register(startPoint.getPointId(), startPoint);
                    endPoint = LayoutLoader.parsePoint(pointArray.getJSONObject(1));
                    register(endPoint.getPointId(), endPoint);
                    Line line = new Line(lineId, startPoint, endPoint);
                    addLine(line);
                    register(lineId, line);
                }
            }
            JSONArray quadArray = object.getJSONArray("Quadrangle");
            int quadSize = quadArray.size();
            for (int i = 0; i < quadSize; i++) {
                JSONObject quadObject = quadArray.getJSONObject(i);
                int quadId = quadObject.getIntValue("Id");
                JSONArray pointArray = quadObject.getJSONArray("Point");
                if (pointArray == null || pointArray.size() != 4) {
                    throw new InflateException("Four points form a quadrangle.");
                }
                // Corner coordinates come from each point object's PointX and PointY keys,
                // separately from the X and Y values that parsePoint stores in the registered
                // Point2.
                PointF[] corners = new PointF[pointArray.size()];
                for (int j = 0; j < pointArray.size(); j++) {
                    JSONObject pointObject = pointArray.getJSONObject(j);
                    Point2 point = LayoutLoader.parsePoint(pointObject);
                    register(point.getPointId(), point);
                    float x, y;
                    x = pointObject.getFloat("PointX");
                    y = pointObject.getFloat("PointY");
                    corners[j] = new PointF(x, y);
                }
                JSONArray quadLineArray = quadObject.getJSONArray("Line");
                // Each edge builds a fresh Line from point ids, so a line id shared by two
                // quadrangles yields two distinct Line instances.
                if (quadLineArray != null && quadLineArray.size() == 4) {
                    Line[] edges = new Line[4];
                    int quadLineSize = quadLineArray.size();
                    for (int j = 0; j < quadLineSize; j++) {
                        JSONObject lineObject = quadLineArray.getJSONObject(j);
                        int lineId = lineObject.getIntValue("Id");
                        JSONArray linePointArray = lineObject.getJSONArray("Point");
                        if (linePointArray == null || linePointArray.size() != 2) {
                            throw new InflateException("Two points connected into line.");
                        }
                        Point2 startPoint, endPoint;
                        JSONObject startObject, endObject;
                        startObject = linePointArray.getJSONObject(0);
                        endObject = linePointArray.getJSONObject(1);
                        int startId = startObject.getIntValue("Id"), endId = endObject.getIntValue("Id");
                        // Points are looked up, not parsed. An id that was not registered earlier
                        // yields null, and the Line constructor then throws NullPointerException
                        // when it reads that point's coordinates.
                        startPoint = getValue(startId, Point2.class);
                        endPoint = getValue(endId, Point2.class);
                        Line line = new Line(lineId, startPoint, endPoint);
                        JSONObject relationObject = lineObject.getJSONObject("Relation");
                        // Parent wins over Neighbor: when both keys exist, only the parent
                        // relation is kept.
                        if (relationObject != null) {
                            JSONObject parentObject = relationObject.getJSONObject("Parent");
                            if (parentObject != null) {
                                int lineRId = parentObject.getIntValue("Id");
                                Relation relation = Relation.of(Relation.KIND_PARENT, lineRId);
                                line.setRelation(relation);
                                // The parent must already be registered, from the top-level Line
                                // array or an earlier edge; otherwise getValue returns null and
                                // addChildId throws.
                                Line parentLine = getValue(lineRId, Line.class);
                                parentLine.addChildId(lineId);
                            } else {
                                JSONObject neighbourObject = relationObject.getJSONObject("Neighbor");
                                if (neighbourObject != null) {
                                    int nid = neighbourObject.getIntValue("Id");
                                    Relation relation = Relation.of(Relation.KIND_NEIGHBOR, nid);
                                    line.setRelation(relation);
                                }
                            }
                        }
                        edges[j] = line;
                        register(line.getId(), line);
                    }
                    // edges[0..3] keep the order of the quadrangle's own Line array.
                    QuadShape shape = new QuadShape(quadId, edges[0], edges[1], edges[2], edges[3]);
                    shape.setCorners(corners);
                    // This unchecked cast holds only when T is QuadShape, which callers must
                    // ensure by pairing it with the QUADRANGLE shape type.
                    addShape((T) shape);
                } else {
                    throw new InflateException("Quadrangle consists of four lines.");
                }
            }

        } else if (this.shapeType == ShapeType.PATH) {
            JSONArray pathShapeArray = object.getJSONArray("PathShape");
            if (pathShapeArray != null) {
                int size = pathShapeArray.size();
                for (int i = 0; i < size; i++) {
                    JSONObject shapeObject = pathShapeArray.getJSONObject(i);
                    int shapeId = shapeObject.getIntValue("Id");
                    // The path string is passed on unparsed; PathShape builds the Path from it.
                    String pathData = shapeObject.getString("Path");
                    PathShape shape = new PathShape(shapeId, pathData);
                    addShape((T) shape);
                }
            }
        }
        return null;
    }

    public ShapeType getShapeType() {
        return this.shapeType;
    }

    public List<T> getShapes() {
        return this.shapes;
    }

    /**
     * Returns null, not an empty store, for a class that was never registered.
     */
    public <V> IdMap<V> getStore(Class<V> klass) {
        return valuesByClass.get(klass);
    }

    /**
     * Returns null when no object of exactly that class was registered; otherwise returns the
     * store's entry for id.
     */
    public <V> V getValue(int id, Class<V> klass) {
        V value = null;
        IdMap<V> store = valuesByClass.get(klass);
        if (store != null) {
            value = store.get(id);
        }
        return value;
    }

    /**
     * Example: folder "4" and assetName "a.png" give a path ending in layouts_4/a.png. Both fields
     * must be set first, or string concatenation puts "null" into the path.
     */
    public String getAssetPath() {
        return "file:///android_asset/layouts/layouts_" + folder + "/" + assetName;
    }

    public boolean isRegular() {
        return regular;
    }
}
