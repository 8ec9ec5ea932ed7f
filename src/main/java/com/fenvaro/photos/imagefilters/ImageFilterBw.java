/*
 * Returns the input unchanged at 0. Otherwise it builds a writable bitmap, computes a weighted
 * grey for each pixel, and moves each channel towards that grey by |value| / 100. The factory
 * gives a range of ±100.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import fenvaro.app.photo.editor.effect.R;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** Black and white: mixes towards grey by |value| percent, a warm grey (red weighted) for value > 0, a cool one (blue weighted) for value < 0. */
public class ImageFilterBw extends ImageFilter {

    public static class BwFactory extends AdjustFactory {
        public BwFactory() {
            super("BW", ImageFilterBw.class, 100, R.mipmap.ic_tune_bw, R.string.tune_bw);
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        int v = ((IntRangeFilterParam) params).getValue();
        if (v == 0) {
            return bitmap;
        }
        float s = Math.abs(v) / 100f;
        // Both weight sets sum to 1 (0.5+0.4+0.1 and 0.2+0.4+0.4), so a pixel that is already grey
        // keeps its level. Only the red and blue weights depend on the sign.
        float wr = v > 0 ? 0.5f : 0.2f, wg = v > 0 ? 0.4f : 0.4f, wb = v > 0 ? 0.1f : 0.4f;
        Bitmap out = Pixels.mutable(bitmap);
        int[] px = Pixels.read(out);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float y = wr * r + wg * g + wb * b;
            // Example: with v = 100, the pixel (200,100,50) gives y = 100 + 40 + 5 = 145, and
            // every channel becomes 145. With v = 50, red becomes 200 + (145 - 200) * 0.5 = 172.5.
            px[i] = Pixels.rgb(c, r + (y - r) * s, g + (y - g) * s, b + (y - b) * s);
        }
        Pixels.write(out, px);
        return out;
    }
}
