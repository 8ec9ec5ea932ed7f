/*
 * Builds three separate tables from d = 0.4 * value: red is shifted by +d, green by +0.2d and blue
 * by -d. A value of 0 returns the input.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import fenvaro.app.photo.editor.effect.R;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** Temperature: warmer (more red, less blue) for value > 0, cooler for value < 0. */
public class ImageFilterTemperature extends ImageFilter {

    public static class TemperatureFactory extends AdjustFactory {
        public TemperatureFactory() {
            super("TEMPERATURE", ImageFilterTemperature.class, 100, R.mipmap.ic_tune_temperature, R.string.tune_temperature);
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        int v = ((IntRangeFilterParam) params).getValue();
        if (v == 0) {
            return bitmap;
        }
        // Example: v=100 gives red +40, green +8, blue -40. v=-50 gives d=-20, so red -20, green
        // -4, blue +20.
        float d = v * 0.4f;
        int[] r = new int[256], g = new int[256], b = new int[256];
        for (int i = 0; i < 256; i++) {
            r[i] = Pixels.clamp(i + d);
            g[i] = Pixels.clamp(i + d * 0.2f);
            b[i] = Pixels.clamp(i - d);
        }
        return Pixels.applyTables(bitmap, r, g, b);
    }
}
