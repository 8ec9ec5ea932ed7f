/*
 * Builds one lookup table, t[i] = i * 2^(value/100), and applies it to the red, green and blue
 * channels alike. A value of 0 returns the input unchanged.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import fenvaro.app.photo.editor.effect.R;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** Exposure: scales light by up to one stop up (value 100) or down (value -100). */
public class ImageFilterExposure extends ImageFilter {

    public static class ExposureFactory extends AdjustFactory {
        public ExposureFactory() {
            super("EXPOSURE", ImageFilterExposure.class, 100, R.mipmap.ic_tune_exposure, R.string.tune_exposure);
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        int v = ((IntRangeFilterParam) params).getValue();
        if (v == 0) {
            return bitmap;
        }
        // v=100 gives f=2, so level 200 becomes 400 before clamping; v=-100 gives 0.5, so level
        // 200 becomes 100. Black stays 0 for every value.
        float f = (float) Math.pow(2, v / 100f);
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = Pixels.clamp(i * f);
        }
        return Pixels.applyTables(bitmap, t, t, t);
    }
}
