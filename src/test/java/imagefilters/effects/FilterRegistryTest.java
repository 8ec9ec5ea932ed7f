/*
 * Checks the built-in filter registry and the effect classes behind it, using the filter instances
 * held by a ProcessManager. Each test looks up a tool's factory by name, sets an integer value on
 * its parameters and applies the matching instance to a fresh copy of the 16 x 16 test image from
 * FilterTestImages. It then asserts the direction of change, and a few exact values, at fixed
 * pixels. The registry's static lists are also checked: the order of the tools, the count of looks
 * and whether their LUT resources are distinct.
 */
package imagefilters.effects;

import android.app.Application;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterContrast;
import com.fenvaro.photos.imagefilters.ImageFilterExposure;
import com.fenvaro.photos.imagefilters.ImageFilterFx;
import com.fenvaro.photos.imagefilters.ImageFilterHighlights;
import com.fenvaro.photos.imagefilters.ImageFilterHue;
import com.fenvaro.photos.imagefilters.ImageFilterSaturated;
import com.fenvaro.photos.imagefilters.ImageFilterShadows;
import com.fenvaro.photos.imagefilters.ImageFilterTemperature;
import com.fenvaro.photos.imagefilters.ImageFilterBw;
import com.fenvaro.photos.imagefilters.ImageFilterVibrance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import app.imagecache.PresetCache;
import app.imageprocess.ProcessManager;
import androidx.renderscript.RenderScript;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** The registry's tools and looks, run through ProcessManager's filter instances. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class FilterRegistryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test object for each test, so each test gets its own ProcessManager,
     * RenderScript and preset list, all built for the same file uri.
     */
    private final FilterRegistry registry = new ProcessManager(context, RenderScript.create(context),
            new PresetCache().getList(Uri.parse("file:///x.jpg"))).filterFactory;

    /**
     * Works for any tool whose default parameters are an IntRangeFilterParam; for any other kind
     * the cast throws. The factory is found by name, but the filter is found by class, so both
     * arguments must name the same tool.
     */
    private Bitmap run(Class<? extends ImageFilter> cls, String name, int value) {
        IntRangeFilterParam p = (IntRangeFilterParam) FilterRegistry.findFilter(name).createParams();
        p.setValue(value);
        return registry.getFilter(cls).apply(FilterTestImages.ramp(), p);
    }

    @Test
    public void registryListsTenToolsAndEveryLookWithItsOwnLut() {
        String[] tools = {"CONTRAST", "SHARPEN", "HIGHLIGHTS", "SATURATION", "SHADOWS", "EXPOSURE", "HUE", "TEMPERATURE", "BW", "VIGNETTE"};
        // The registry must hold exactly these ten tools in this order, because each position is
        // compared by name below.
        assertEquals(tools.length, FilterRegistry.getBuiltinFilters().size());
        for (int i = 0; i < tools.length; i++) {
            assertEquals(tools[i], FilterRegistry.getBuiltinFilters().get(i).getName());
            // Each tool's filter class must have an instance in ProcessManager's registry, or the
            // tool could not be applied.
            assertNotNull(registry.getFilter(FilterRegistry.getBuiltinFilters().get(i).getFilterClass()));
        }
        assertEquals(107, FilterRegistry.getFxFilters().size());
        Set<Integer> luts = new HashSet<>();
        for (String[] row : FilterRegistry.filterLutNames) {
            for (String name : row) {
                FilterParams params = FilterRegistry.findFilter(name).getParams();
                luts.add(((ImageFilterFx.FxParams) params).getFilterType());
            }
        }
        // The 107 look names must map to 107 different FxParams filter types, so no two looks
        // share a LUT resource, even across rows.
        assertEquals(107, luts.size());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Turning off density scaling makes the decoded size the file's own size, so the LUT must
        // be exactly 256 x 16.
        o.inScaled = false;
        Bitmap lut = BitmapFactory.decodeResource(context.getResources(), luts.iterator().next(), o);
        assertEquals(256, lut.getWidth());
        assertEquals(16, lut.getHeight());
        // each group row has its own previews (the travel row once named travel_3 twice)
        for (int[] row : FilterRegistry.filterPreviewIds) {
            Set<Integer> seen = new HashSet<>();
            // A row may not repeat a preview id, because a duplicate makes add return false; the
            // same id may still appear in two different rows.
            for (int id : row) assertTrue(seen.add(id));
        }
    }

    @Test
    public void everyToolAtItsDefaultLeavesPixelsAsTheyAre() {
        for (ImageFilter.Factory f : FilterRegistry.getBuiltinFilters()) {
            // At its default parameters every tool must return the input pixels unchanged, bit for
            // bit; the tool's name is the assertion message.
            Bitmap out = registry.getFilter(f.getFilterClass()).apply(FilterTestImages.ramp(), f.createParams());
            assertArrayEquals(f.getName(), FilterTestImages.pixels(FilterTestImages.ramp()), FilterTestImages.pixels(out));
        }
    }

    @Test
    public void toneToolsMoveTheTonesTheirNamesSay() {
        // grey ramp row 0: x = 1 (dark, 17), x = 8 (136), x = 14 (bright, 238)
        Bitmap c = run(ImageFilterContrast.class, "CONTRAST", 50);
        // Contrast 50 must push the dark grey 17 lower and the bright grey 238 higher.
        assertTrue(Color.red(c.getPixel(1, 0)) < 17 && Color.red(c.getPixel(14, 0)) > 238);
        Bitmap e = run(ImageFilterExposure.class, "EXPOSURE", 100);
        // Exposure 100 is expected to double the dark grey, from 17 to 34.
        assertEquals(34, Color.red(e.getPixel(1, 0)));
        Bitmap h = run(ImageFilterHighlights.class, "HIGHLIGHTS", 100);
        // Highlights leave the dark end exactly at 17 and raise the bright end, while shadows
        // below do the reverse: they raise the dark end and leave 238 as it is.
        assertEquals(17, Color.red(h.getPixel(1, 0)));
        assertTrue(Color.red(h.getPixel(14, 0)) > 238);
        Bitmap s = run(ImageFilterShadows.class, "SHADOWS", 100);
        assertTrue(Color.red(s.getPixel(1, 0)) > 17);
        assertEquals(238, Color.red(s.getPixel(14, 0)));
        Bitmap d = run(ImageFilterShadows.class, "SHADOWS", -100);
        assertTrue(Color.red(d.getPixel(1, 0)) < 17);
    }

    @Test
    public void colourToolsMoveTheColoursTheirNamesSay() {
        // Pixel (0, 8) lies in the colour rows: red 255 - 8 * 8 = 191, green 60, blue 8 * 12 = 96,
        // so red starts above blue.
        int red = FilterTestImages.ramp().getPixel(0, 8);
        Bitmap grey = run(ImageFilterSaturated.class, "SATURATION", -100);
        int g = grey.getPixel(0, 8);
        assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
        Bitmap warm = run(ImageFilterTemperature.class, "TEMPERATURE", 100);
        assertTrue(Color.red(warm.getPixel(8, 0)) > 136 && Color.blue(warm.getPixel(8, 0)) < 136);
        Bitmap hue = run(ImageFilterHue.class, "HUE", 180);
        // A hue turn of 180 leaves the grey 136 close to where it was, but moves the reddish
        // colour pixel so that blue ends up above red.
        assertEquals(FilterTestImages.ramp().getPixel(8, 0), hue.getPixel(8, 0), 0x030303);
        assertTrue(Color.red(hue.getPixel(0, 8)) < Color.blue(hue.getPixel(0, 8)));
        assertTrue(Color.red(red) > Color.blue(red));
        Bitmap bw = run(ImageFilterBw.class, "BW", 100);
        int b = bw.getPixel(0, 8);
        assertTrue(Color.red(b) == Color.green(b) && Color.green(b) == Color.blue(b));
    }

    @Test
    public void vibranceRaisesDullColoursMoreThanVividOnes() {
        Bitmap in = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        in.setPixel(0, 0, Color.rgb(140, 120, 120));
        in.setPixel(1, 0, Color.rgb(250, 20, 20));
        IntRangeFilterParam p = new IntRangeFilterParam("VIBRANCE", 0, -100, 100);
        p.setValue(100);
        Bitmap out = registry.getFilter(ImageFilterVibrance.class).apply(in, p);
        // Each gain is the pixel's red-minus-green gap after the filter, divided by its gap
        // before: 140 - 120 = 20 for the dull pixel and 250 - 20 = 230 for the vivid one.
        float dullGain = (Color.red(out.getPixel(0, 0)) - Color.green(out.getPixel(0, 0))) / 20f;
        float vividGain = (Color.red(out.getPixel(1, 0)) - Color.green(out.getPixel(1, 0))) / 230f;
        // At vibrance 100 the dull pixel's gap of 20 must grow past 30, and by a larger factor
        // than the vivid pixel's gap.
        assertTrue(dullGain > 1.5f);
        assertTrue(dullGain > vividGain);
    }

    @Test
    public void vignetteDarkensCornersAndSharpenRaisesEdgeContrast() {
        Bitmap flat = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(200, 200, 200));
        IntRangeFilterParam v = (IntRangeFilterParam) FilterRegistry.findFilter("VIGNETTE").createParams();
        v.setValue(100);
        Bitmap out = registry.getFilter(ImageFilterVignette.class).apply(flat, v);
        // On a flat 200 grey, the centre of a 9 x 9 image must keep its value exactly, while the
        // corner must fall below 20.
        assertEquals(200, Color.red(out.getPixel(4, 4)));
        assertTrue(Color.red(out.getPixel(0, 0)) < 20);
        IntRangeFilterParam s = (IntRangeFilterParam) FilterRegistry.findFilter("SHARPEN").createParams();
        s.setValue(100);
        Bitmap sharp = registry.getFilter(SharpenFilter.class).apply(FilterTestImages.ramp(), s);
        // across the boundary between the grey rows (y = 7) and the colour rows (y = 8)
        assertNotEquals(FilterTestImages.ramp().getPixel(8, 7), sharp.getPixel(8, 7));
        // Row 3 lies inside the grey rows, away from the colour boundary, so sharpening must leave
        // it within a small tolerance.
        assertEquals(FilterTestImages.ramp().getPixel(8, 3), sharp.getPixel(8, 3), 0x020202);
    }
}
