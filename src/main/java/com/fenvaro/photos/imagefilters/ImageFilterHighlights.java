/*
 * Builds one table for all channels. The weight is zero up to level 128 and rises quadratically to
 * 1 at 255. A positive value pushes levels towards 255; a negative one pulls them towards 0 at
 * half strength.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import fenvaro.app.photo.editor.effect.R;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** Highlights: brightens (value > 0) or darkens (value < 0) the tones above mid grey only. */
public class ImageFilterHighlights extends ImageFilter {

    public static class HighlightsFactory extends AdjustFactory {
        public HighlightsFactory() {
            super("HIGHLIGHTS", ImageFilterHighlights.class, 100, R.mipmap.ic_tune_highlights, R.string.tune_highlights);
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
            // Level 128 gives 0 and level 255 gives 1. Squaring makes the midway level about 191.5
            // count only 0.25.
            float w = i <= 128 ? 0f : (i - 128) / 127f;
            w = w * w;
            // Example: level 200 at s=1 has w ≈ (72/127)² ≈ 0.321, so it becomes 200 + 0.321 * 55
            // ≈ 217.7. Level 255 at s=-1 becomes 127.5.
            t[i] = Pixels.clamp(s > 0 ? i + s * w * (255 - i) : i + s * w * i * 0.5f);
        }
        return Pixels.applyTables(bitmap, t, t, t);
    }
}
