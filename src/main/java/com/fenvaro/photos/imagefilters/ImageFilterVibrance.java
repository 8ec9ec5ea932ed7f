/*
 * Reads its value from an IntRangeFilterParam and returns the input at 0. For each pixel it
 * measures saturation as (max − min) / 255, then scales the distance from luma by 1 + value/100 *
 * (1 − saturation).
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** Vibrance: like saturation, but weighted towards the pixels that are least saturated. */
public class ImageFilterVibrance extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        int v = ((IntRangeFilterParam) params).getValue();
        if (v == 0) {
            return bitmap;
        }
        Bitmap out = Pixels.mutable(bitmap);
        int[] px = Pixels.read(out);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float sat = (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b))) / 255f;
            // A grey pixel (sat 0) gets the full factor, and pure red (255,0,0) gets f=1 and stays
            // unchanged. With v=100, (150,100,100) has sat ≈ 0.196, so f ≈ 1.804.
            float f = 1f + v / 100f * (1f - sat);
            float y = Pixels.luma(c);
            px[i] = Pixels.rgb(c, y + (r - y) * f, y + (g - y) * f, y + (b - y) * f);
        }
        Pixels.write(out, px);
        return out;
    }
}
