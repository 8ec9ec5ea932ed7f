/*
 * Runs image filters on small bitmaps under Robolectric's native graphics and checks the pixels,
 * sizes or whole pixel arrays that come out. Each test builds its own input, either
 * FilterTestImages' ramp or a tiny bitmap painted pixel by pixel. It then sets one filter's
 * parameters, calls apply and compares the result with the input or with a hand-worked value. The
 * tests share only the application context; every filter and parameter object is made inside its
 * own test.
 */
package com.fenvaro.photos.imagefilters;

import android.app.Application;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvaro.photos.imagefilters.util.Mirror;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import imagefilters.effects.FilterRegistry;
import imagefilters.effects.FilterTestImages;
import imagefilters.effects.ImageFilterBlemish;
import imagefilters.effects.ImageFilterCurves;
import imagefilters.effects.ImageFilterLut;
import imagefilters.effects.ImageFilterSkin;

/** The looks, geometry, tone curves, focus, beauty, blend and white balance filters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class LookFiltersTest {
    /**
     * Robolectric's application context: ImageFilterFx takes its resources, ImageFilterSkin and
     * ImageFilterBlemish take the context itself, and the double-exposure test writes its PNG to
     * its cache directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fxLookMapsThroughItsLutByIntensity() {
        ImageFilterFx fx = new ImageFilterFx(context.getResources());
        // The cast holds only while the registry's "BW_1" entry creates FxParams; its default
        // intensity is what the first check runs with.
        ImageFilterFx.FxParams bw = (ImageFilterFx.FxParams) FilterRegistry.findFilter("BW_1").createParams();
        int c = fx.apply(FilterTestImages.ramp(), bw).getPixel(0, 8);
        // A grey result has equal red, green and blue, so one pixel of the ramp shows the look
        // removed colour.
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        // At intensity 0 the output must equal the input pixel for pixel; each side gets its own
        // fresh ramp, so the check does not hinge on whether apply writes into its input.
        bw.intensity = 0f;
        assertArrayEquals(FilterTestImages.pixels(FilterTestImages.ramp()), FilterTestImages.pixels(fx.apply(FilterTestImages.ramp(), bw)));
    }

    @Test
    public void geometryMirrorsAndTurnsQuarterTurns() {
        Bitmap in = FilterTestImages.ramp();
        ImageFilterLut.Parameter p = new ImageFilterLut.Parameter();
        p.setMirror(Mirror.HORIZONTAL);
        Bitmap m = new ImageFilterLut().apply(in, p);
        // A horizontal mirror keeps the row and sends column x to width-1-x, so column 0 is
        // expected at column 15.
        assertEquals(in.getPixel(0, 3), m.getPixel(15, 3));
        Bitmap wide = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        wide.setPixel(0, 0, Color.RED);
        // reset clears the mirror, so only the 90 degree turn acts on the next image.
        p.reset();
        p.setAngle(90);
        Bitmap turned = new ImageFilterLut().apply(wide, p);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
        // A clockwise quarter turn sends (x, y) of a 4x2 image to (height-1-y, x) of a 2x4 one:
        // the red (0,0) lands at (2-1-0, 0) = (1, 0).
        assertEquals(Color.RED, turned.getPixel(1, 0));
    }

    @Test
    public void curvesFollowTheirPointsAndStartAsIdentity() {
        // A new CurveSet must leave every pixel of the ramp unchanged.
        ImageFilterCurves.CurveSet set = new ImageFilterCurves.CurveSet();
        ImageFilterCurves curves = new ImageFilterCurves();
        assertArrayEquals(FilterTestImages.pixels(FilterTestImages.ramp()), FilterTestImages.pixels(curves.apply(FilterTestImages.ramp(), set)));
        // Only curve 1 gets the point (0.5, 1): at ramp column 8 red is pushed to full 255 while
        // green keeps its unfiltered 136, so curve 1 is expected to drive red.
        set.getCurve(1).addPoint(0.5f, 1f);
        int c = curves.apply(FilterTestImages.ramp(), set).getPixel(8, 0);
        assertEquals(255, Color.red(c));
        assertEquals(136, Color.green(c));
    }

    @Test
    public void focusBlursOutsideTheCircleOnly() {
        Bitmap checker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A one-pixel checkerboard: any blur mixes white and black toward grey, while an untouched
        // pixel stays pure white or black.
        for (int y = 0; y < 40; y++)
            for (int x = 0; x < 40; x++) checker.setPixel(x, y, (x + y) % 2 == 0 ? Color.WHITE : Color.BLACK);
        ImageFilterSkin.FocusParams p = new ImageFilterSkin.FocusParams();
        p.setStrength(100);
        p.setCenter(20, 20);
        p.setRadius(8);
        // The second constructor argument is null; focus needs only the context.
        Bitmap out = new ImageFilterSkin(context, null).apply(checker, p);
        // (20, 20) has an even x+y, so it starts white and must stay exactly white inside the
        // radius-8 circle.
        assertEquals(Color.WHITE, out.getPixel(20, 20));
        int corner = Color.red(out.getPixel(1, 1));
        // (1, 1) also starts white; a red between 60 and 200 shows it was averaged with its black
        // neighbours.
        assertTrue(corner > 60 && corner < 200);
    }

    @Test
    public void beautyFiltersChangeSkinAndBrightenByStrength() {
        // Pixel 0 is a warm skin-like colour and pixel 1 a strong blue, so each filter is checked
        // for changing one and sparing the other.
        Bitmap in = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        in.setPixel(0, 0, Color.rgb(200, 150, 120));
        in.setPixel(1, 0, Color.rgb(40, 80, 200));
        ImageFilterRosy.Params rosy = new ImageFilterRosy.Params();
        rosy.setFloatValue(100);
        // Each filter gets its own mutable copy, so the rosy result never reaches the whitening
        // input and `in` stays the reference.
        Bitmap r = new ImageFilterRosy().apply(in.copy(Bitmap.Config.ARGB_8888, true), rosy);
        assertTrue(Color.red(r.getPixel(0, 0)) > 200);
        // The blue pixel must come out unchanged.
        assertEquals(in.getPixel(1, 0), r.getPixel(1, 0));
        ImageFilterSkinWhiten.Params white = new ImageFilterSkinWhiten.Params();
        white.setFloatValue(100);
        Bitmap w = new ImageFilterSkinWhiten().apply(in.copy(Bitmap.Config.ARGB_8888, true), white);
        assertTrue(Color.green(w.getPixel(0, 0)) > 150);
    }

    @Test
    public void doubleExposureScreensTheSecondImage() throws Exception {
        Bitmap second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The second image is a flat mid-grey saved as PNG, because the filter reads its second
        // image from a file path.
        second.eraseColor(Color.rgb(128, 128, 128));
        File file = new File(context.getCacheDir(), "second.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            second.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageFilterBlemish.Builder b = new ImageFilterBlemish.Builder();
        b.setSourcePath(file.getPath());
        b.setStrength(100);
        Bitmap dark = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.rgb(64, 64, 64));
        int c = new ImageFilterBlemish(context).apply(dark, b).getPixel(1, 1);
        // A screen blend gives 255 - (255-64)(255-128)/255 = 255 - 95.1, about 160, hence the
        // tolerance of 2.
        assertEquals(160, Color.red(c), 2);
    }

    @Test
    public void whiteBalanceMakesTheChosenColourGrey() {
        Bitmap in = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        in.setPixel(0, 0, Color.rgb(200, 160, 120));
        ImageFilterWBalance.WBalanceParams p = new ImageFilterWBalance.WBalanceParams();
        // The picked colour equals the pixel itself, so balancing on it must turn that pixel grey
        // to within one level per channel.
        p.wr = 200;
        p.wg = 160;
        p.wb = 120;
        int c = new ImageFilterWBalance().apply(in, p).getPixel(0, 0);
        assertEquals(Color.red(c), Color.blue(c), 1);
        assertEquals(Color.red(c), Color.green(c), 1);
    }
}
