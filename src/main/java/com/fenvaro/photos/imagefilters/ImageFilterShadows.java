/*
 * Builds one table for all channels. The weight is 1 at black and falls quadratically to 0 at
 * level 128. A positive value lifts levels by up to half their gap to 255; a negative one scales
 * them down towards 0.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import fenvaro.app.photo.editor.effect.R;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** Shadows: lifts (value > 0) or deepens (value < 0) the tones below mid grey only. */
public class ImageFilterShadows extends ImageFilter {

    public static class ShadowsFactory extends AdjustFactory {
        public ShadowsFactory() {
            super("SHADOWS", ImageFilterShadows.class, 100, R.mipmap.ic_tune_shadows, R.string.tune_shadows);
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        int v = ((IntRangeFilterParam) params).getValue();
        if (v == 0) {
            return bitmap;
        }
        float s = v / 100f;
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            // Level 0 gives 1. Level 64 gives 0.5, which becomes 0.25 after squaring, and level
            // 128 or above gives 0.
            float w = i >= 128 ? 0f : (128 - i) / 128f;
            w = w * w;
            // Example: level 0 at s=1 becomes 127.5, and level 64 at s=-1 becomes 64 - 0.25 * 64 =
            // 48.
            t[i] = Pixels.clamp(s > 0 ? i + s * w * (255 - i) * 0.5f : i + s * w * i);
        }
        return Pixels.applyTables(bitmap, t, t, t);
    }
}
