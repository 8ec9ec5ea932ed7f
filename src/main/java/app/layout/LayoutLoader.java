/*
 * Loads the layout list from one asset file and turns each entry into a Layout2. loadLayouts reads
 * the whole asset as text, parses it with fastjson and passes each element of its "Layout" array
 * to parseLayout, collecting the results by layout id. parseLayout picks the shape type from
 * whichever array is present. It creates and registers lines and points before the quadrangles, so
 * that edges can find them by id. parsePoint is also used by Layout2.parseJson.
 */
package app.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.InflateException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.geom.ShapeType;

import org.apache.commons.io.IOUtils;

import app.editor.util.IdMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LayoutLoader {

    public LayoutLoader() {
    }

    /**
     * Id and isRegular are read as boxed values and unboxed, so a missing key throws
     * NullPointerException, which loadLayouts logs before skipping the layout.
     */
    public static Layout2 parseLayout(JSONObject object) {
        int layoutId = object.getInteger("Id");
        String icon = object.getString("Icon");
        boolean regular = object.getBoolean("isRegular");
        // A Quadrangle array takes precedence. PathShape is read only when it is absent, and a
        // layout with neither array yields null.
        JSONArray quadArray = object.getJSONArray("Quadrangle");
        if (quadArray != null) {
            Layout2<QuadShape> layout = new Layout2<>(layoutId, ShapeType.QUADRANGLE);
            layout.setAssetName(icon);
            // Example: 4 quadrangles give folder "4", which getAssetPath turns into the layouts_4
            // subfolder.
            layout.setFolder("" + quadArray.size());
            layout.setRegular(regular);
            // Top-level lines are parsed first so that their points and ids are registered before
            // any quadrangle edge or parent relation looks them up.
            JSONArray lineArray = object.getJSONArray("Line");
            if (lineArray != null) {
                int lineSize = lineArray.size();
                for (int i = 0; i < lineSize; i++) {
                    JSONObject lineObject = lineArray.getJSONObject(i);
                    int lineId = lineObject.getIntValue("Id");
                    JSONArray pointArray = lineObject.getJSONArray("Point");
                    if (pointArray == null || pointArray.size() != 2) {
                        throw new InflateException("Two points connected into line.");
                    }

                    Point2 startPoint, endPoint;
                    startPoint = parsePoint(pointArray.getJSONObject(0));
                    layout.register(startPoint.getPointId(), startPoint);
                    endPoint = parsePoint(pointArray.getJSONObject(1));
                    layout.register(endPoint.getPointId(), endPoint);
                    Line line = new Line(lineId, startPoint, endPoint);
                    layout.addLine(line);
                    layout.register(lineId, line);
                }
            }

            int quadSize = quadArray.size();
            for (int i = 0; i < quadSize; i++) {
                JSONObject quadObject = quadArray.getJSONObject(i);
                int quadId = quadObject.getIntValue("Id");
                JSONArray pointArray = quadObject.getJSONArray("Point");
                if (pointArray == null || pointArray.size() != 4) {
                    throw new InflateException("Four points form a quadrangle.");
                }
                // Corner points are only registered here, so the edge lines below can resolve them
                // by id. A corner repeated across quadrangles is registered once per occurrence.
                for (int j = 0; j < pointArray.size(); j++) {
                    JSONObject pointObject = pointArray.getJSONObject(j);
                    Point2 point = parsePoint(pointObject);
                    layout.register(point.getPointId(), point);
                }

                JSONArray quadLineArray = quadObject.getJSONArray("Line");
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
                        // An unregistered id gives a null point, and the Line constructor then
                        // throws NullPointerException; loadLayouts catches it for that layout.
                        startPoint = layout.getValue(startId, Point2.class);
                        endPoint = layout.getValue(endId, Point2.class);
                        Line line = new Line(lineId, startPoint, endPoint);
                        JSONObject relationObject = lineObject.getJSONObject("Relation");
                        if (relationObject != null) {
                            JSONObject parentObject = relationObject.getJSONObject("Parent");
                            // A Parent relation also records this edge as a child of the parent
                            // line, which must already be registered. Neighbor is read only when
                            // Parent is absent.
                            if (parentObject != null) {
                                int lineRId = parentObject.getIntValue("Id");
                                Relation relation = Relation.of(Relation.KIND_PARENT, lineRId);
                                line.setRelation(relation);
                                Line parentLine = layout.getValue(lineRId, Line.class);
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
                        // Registering after construction lets later edges, in this or another
                        // quadrangle, name this line as their parent.
                        layout.register(lineId, line);
                    }
                    QuadShape shape = new QuadShape(quadId, edges[0], edges[1], edges[2], edges[3]);
                    layout.addShape(shape);
                    // The shape is registered as well, so getValue(quadId, QuadShape.class) finds
                    // it.
                    layout.register(quadId, shape);
                } else {
                    throw new InflateException("Quadrangle consists of four lines.");
                }
            }
            return layout;
        } else {
            JSONArray pathShapeArray = object.getJSONArray("PathShape");
            if (pathShapeArray != null) {
                Layout2<PathShape> layout = new Layout2<>(layoutId, ShapeType.PATH);
                layout.setAssetName(icon);
                layout.setFolder("" + pathShapeArray.size());
                layout.setRegular(regular);
                int size = pathShapeArray.size();
                for (int i = 0; i < size; i++) {
                    JSONObject shapeObject = pathShapeArray.getJSONObject(i);
                    int shapeId = shapeObject.getIntValue("Id");
                    String pathData = shapeObject.getString("Path");
                    PathShape shape = new PathShape(shapeId, pathData);
                    layout.addShape(shape);
                    layout.register(shapeId, shape);
                }
                return layout;
            } else {
                return null;
            }
        }
    }

    /**
     * Example: id 3 gives the asset path layouts/layout3.json.
     */
    public static final String layoutPath(int id) {
        return "layouts/layout" + id + ".json";
    }

    /**
     * fastjson's getIntValue and getFloatValue return 0 for a missing key, so a point without X or
     * Y lands at 0 rather than failing. Line.placeEndpoints later treats these coordinates as
     * percentages.
     */
    public static Point2 parsePoint(JSONObject pointObject) {
        int pointId = pointObject.getIntValue("Id");
        float x, y;
        x = pointObject.getFloatValue("X");
        y = pointObject.getFloatValue("Y");
        return new Point2(pointId, x, y);
    }


    /**
     * Returns a map from layout id to layout. It returns null when the asset cannot be opened, is
     * not a JSON object, or has no "Layout" array. A layout throwing JSONException or missing "Id" or
     * "isRegular" is logged and skipped, while InflateException propagates.
     */
    public static IdMap<Layout2> loadLayouts(Context context, int flag) {
        AssetManager manager = context.getAssets();
        if (manager != null) {
            String key = layoutPath(flag);
            // try-with-resources closes the asset stream on every exit, including exceptions
            // thrown while parsing.
            try (InputStream inputStream = manager.open(key)) {
                String json;
                try {
                    json = IOUtils.toString(inputStream, "UTF-8");
                } catch (NoClassDefFoundError notClassErr) {
                    // commons-io not available at runtime: read the stream by hand
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The fallback reads 1024-byte chunks until read returns -1.
                    // ByteArrayOutputStream.toString then decodes the bytes with the platform
                    // default charset.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    json = out.toString();
                }
                JSONObject object = JSON.parseObject(json);
                if (object != null) {
                    JSONArray array = object.getJSONArray("Layout");
                    if (array != null) {
                        IdMap<Layout2> layoutIdMap = new IdMap<>();
                        int size = array.size();
                        // Each layout is parsed in its own try, so one broken entry is logged and
                        // skipped while the rest still load. A null from parseLayout, meaning no
                        // shape array, is dropped without logging.
                        for (int i = 0; i < size; i++) {
                            try {
                                Layout2 layout = parseLayout(array.getJSONObject(i));
                                if (layout != null) {
                                    layoutIdMap.put(layout.getId(), layout);
                                }
                            } catch (JSONException e) {
                                Log.e("LayoutHelper", e.getMessage());
                            } catch (NullPointerException e) {
                                Log.e("LayoutHelper", "Layout " + i + " is missing a required key", e);
                            }
                        }
                        return layoutIdMap;
                    }
                }
            } catch (IOException e) {
                // An IOException from opening or reading is printed, and the method falls through
                // to return null.
                e.printStackTrace();
            }
        }
        return null;
    }
}
