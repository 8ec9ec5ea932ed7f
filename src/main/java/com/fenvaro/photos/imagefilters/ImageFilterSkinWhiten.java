/*
 * Reuses ImageFilterRosy.Params under the name "SKINWHITEN", and reads floatValue / 100 as the
 * strength. It builds one curve, 255 * log(1 + (beta − 1)x) / log(beta) with x = i/255, and
 * applies it to all three channels.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import imagefilters.effects.params.FilterParams;

/** Skin whitening: a logarithmic brightening curve whose bend grows with strength 0..100. */
public class ImageFilterSkinWhiten extends ImageFilter {

    public static class Params extends ImageFilterRosy.Params {
        public Params() {
            super("SKINWHITEN");
        }
    }

    public static class SkinWhitenFactory extends ParamsFactory<ImageFilterRosy.Params> {
        public SkinWhitenFactory() {
            super("SKINWHITEN", ImageFilterSkinWhiten.class);
        }

        @Override
        public ImageFilterRosy.Params createParams() {
            return new Params();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        float s = ((ImageFilterRosy.Params) params).floatValue / 100f;
        // At s=0, beta would be 1 and log(beta) 0, so stopping at s <= 0 keeps that division out
        // of the curve.
        if (s <= 0) {
            return bitmap;
        }
        // beta runs from 1 to 5. The curve keeps 0 at 0 and 255 at 255, and lifts only the levels
        // in between.
        double beta = 1 + s * 4;
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            // Example: at s=1, level 128 gives 255 * ln(3.008) / ln(5) ≈ 174.5.
            t[i] = Pixels.clamp((float) (255 * Math.log(i / 255.0 * (beta - 1) + 1) / Math.log(beta)));
        }
        return Pixels.applyTables(bitmap, t, t, t);
    }
}
