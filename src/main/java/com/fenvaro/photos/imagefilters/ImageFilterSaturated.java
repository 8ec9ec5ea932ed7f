/*
 * Computes a factor f = 1 + value/100, which runs from 0 to 2. Each channel becomes y + (channel −
 * y) * f, where y is the pixel's Pixels.luma value. A value of 0 returns the input.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import fenvaro.app.photo.editor.effect.R;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** Saturation: moves each pixel away from (value > 0) or towards (value < 0) its grey; -100 is grey. */
public class ImageFilterSaturated extends ImageFilter {

    public static class SaturatedFactory extends AdjustFactory {
        public SaturatedFactory() {
            super("SATURATION", ImageFilterSaturated.class, 100, R.mipmap.ic_tune_saturation, R.string.tune_saturation);
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        int v = ((IntRangeFilterParam) params).getValue();
        if (v == 0) {
            return bitmap;
        }
        // Example: with v=100, f=2 doubles the distance, so luma 100 with red 150 gives red 200.
        // With v=-100, f=0 sets every channel to y.
        float f = 1f + v / 100f;
        Bitmap out = Pixels.mutable(bitmap);
        int[] px = Pixels.read(out);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float y = Pixels.luma(c);
            px[i] = Pixels.rgb(c, y + (((c >> 16) & 0xff) - y) * f, y + (((c >> 8) & 0xff) - y) * f, y + ((c & 0xff) - y) * f);
        }
        Pixels.write(out, px);
        return out;
    }
}
