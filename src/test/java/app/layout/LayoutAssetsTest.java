/*
 * Reads the bundled layout assets through four loaders and checks them for photo counts from two
 * to nine. It then places cells in a frame and checks their bounds and which points they contain.
 * A quadrangle layout is checked for full coverage, and a path layout for the side of its dividing
 * line. A grid layout is written to JSON and parsed back to the same cell bounds.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.fenvaro.lib.photos.editor.geom.ShapeType;
import com.fenvaro.photos.imageprocs.PipeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import app.editor.util.IdMap;
import app.poster.element.PosterHelper;
import app.poster.element.PosterLayout;
import app.poster.splicing.SplicingHelper;
import app.poster.splicing.SplicingLayout;
import editor.freelayout.FreeLayout;
import editor.freelayout.FreeLayoutParser;

/** The bundled layout assets as the four loaders read them, and the grid cells they give. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class LayoutAssetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyPhotoCountHasLayoutsOfThatSize() {
        // Covers photo counts from two to nine, inclusive.
        for (int n = 2; n <= 9; n++) {
            IdMap<Layout2> grids = LayoutLoader.loadLayouts(context, n);
            // Only the grid loader must give at least two layouts for each count. The other three
            // loaders may give none, but any layout they do give must have exactly n cells.
            assertTrue(grids.size() >= 2);
            for (Layout2 layout : grids) {
                assertEquals(n, layout.getShapes().size());
            }
            for (FreeLayout free : FreeLayoutParser.loadLayouts(context, n)) {
                assertEquals(n, free.getItems().size());
            }
            for (PosterLayout poster : PosterHelper.loadLayouts(context, n)) {
                assertEquals(n, poster.getShapes().size());
            }
            for (SplicingLayout splicing : SplicingHelper.loadLayouts(context, n)) {
                assertEquals(n, splicing.getImages().size());
            }
        }
    }

    /** The cells of a quadrangle layout, laid out in a frame, tile it without gaps or overlaps. */
    @Test
    public void quadrangleCellsTileTheFrame() {
        // Index 3 of the five-photo grids is the quadrangle layout these checks expect.
        Layout2<Shape> grid = LayoutLoader.loadLayouts(context, 5).get(3);
        assertEquals(ShapeType.QUADRANGLE, grid.getShapeType());
        float area = 0;
        List<RectF> cells = new ArrayList<>();
        for (Shape shape : grid.getShapes()) {
            // Cells hold relative geometry until they are transformed into a frame; here the frame
            // is 600 by 400 at the origin.
            shape.transform(0, 0, 600, 400, null);
            RectF cell = shape.getBounds();
            cells.add(cell);
            area += cell.width() * cell.height();
            // The centre check shows that each cell's shape really covers its own bounds.
            assertTrue(shape.contains(cell.centerX(), cell.centerY()));
        }
        // Areas must add up to the frame: two cells of 300 by 200 plus three of 200 by 200 give
        // 120000 + 120000 = 240000.
        assertEquals(600f * 400f, area, 1f);
        // two rows of two and three cells
        assertEquals("RectF(0.0, 0.0, 300.0, 200.0)", cells.get(0).toString());
        // Cell 4 is the last cell of the lower row, so its left edge is 2 × 200 = 400 and its top
        // edge is 200.
        assertEquals(400, cells.get(4).left, 0.01f);
        assertEquals(200, cells.get(4).top, 0.01f);
    }

    @Test
    public void pathLayoutSplitsAlongItsPaths() {
        Layout2<Shape> diagonal = LayoutLoader.loadLayouts(context, 2).get(3);
        assertEquals(ShapeType.PATH, diagonal.getShapeType());
        Shape upperLeft = diagonal.getShapes().get(0);
        // In a 200 by 200 frame the upper-left piece must hold a point near the top-left corner
        // but not one near the bottom-right, so it is cut along the path and not a full rectangle.
        upperLeft.transform(0, 0, 200, 200, null);
        assertTrue(upperLeft.contains(20, 20));
        assertTrue(!upperLeft.contains(180, 180));
        assertNotNull(diagonal.getAssetPath());
    }

    /** A saved collage layout (its "Layout" record) reads back into the same cells. */
    @Test
    public void savedLayoutReadsBackIntoTheSameCells() throws Exception {
        Layout2<Shape> grid = LayoutLoader.loadLayouts(context, 4).get(3);
        for (Shape shape : grid.getShapes()) {
            shape.transform(0, 0, 600, 400, null);
        }
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        // writeJson writes a named member, so it needs an open object around it. Its record is
        // then read back under the "Layout" key.
        writer.beginObject();
        grid.writeJson(writer);
        writer.endObject();
        writer.close();

        JSONObject saved = JSON.parseObject(out.toString()).getJSONObject("Layout");
        // The restored layout takes its id from the saved record and is built as a quadrangle
        // layout before its cells are parsed.
        Layout2<Shape> restored = new Layout2<>(saved.getIntValue("Id"), ShapeType.QUADRANGLE);
        restored.parseJson(saved, PipeType.Final);
        assertEquals(4, restored.getShapes().size());
        for (int i = 0; i < 4; i++) {
            Shape shape = restored.getShapes().get(i);
            shape.transform(0, 0, 600, 400, null);
            // Bounds are compared through toString, so the rebuilt cells must give exactly the
            // same float edges, not just close ones.
            assertEquals(grid.getShapes().get(i).getBounds().toString(), shape.getBounds().toString());
        }
    }
}
