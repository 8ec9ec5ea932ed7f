/*
 * Builds one 256-entry lookup table that maps each level around 127.5, and passes it to
 * Pixels.applyTables for all three channels. The table is built only when the value is not 0.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import fenvaro.app.photo.editor.effect.R;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** Contrast: stretches (value > 0) or flattens (value < 0) each channel around mid grey. */
public class ImageFilterContrast extends ImageFilter {

    public static class ContrastFactory extends AdjustFactory {
        public ContrastFactory() {
            super("CONTRAST", ImageFilterContrast.class, 100, R.mipmap.ic_tune_contrast, R.string.tune_contrast);
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        int v = ((IntRangeFilterParam) params).getValue();
        if (v == 0) {
            return bitmap;
        }
        // Squaring makes the factor run from 0 to 4: v=100 gives 4, v=-50 gives 0.25, and v=-100
        // gives 0, which sends every level to 127.5.
        float f = (100f + v) / 100f;
        f = f * f;
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            // Example: with f = 4, level 200 becomes 72.5 * 4 + 127.5 = 417.5 before Pixels.clamp.
            t[i] = Pixels.clamp((i - 127.5f) * f + 127.5f);
        }
        return Pixels.applyTables(bitmap, t, t, t);
    }
}
