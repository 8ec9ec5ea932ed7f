/*
 * Params stores an int and a float from the strength slider, but apply reads only floatValue / 100
 * as the strength. For each pixel, skinWeight decides how much of the flush applies: red and blue
 * are raised towards 255 and green is lowered. RosyFactory creates params with both values at 0,
 * so the default leaves images unchanged.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import imagefilters.effects.params.FilterParams;

/** Rosy: gives skin tones (red over green over blue) a pink flush, by strength 0..100. */
public class ImageFilterRosy extends ImageFilter {

    /** A strength slider value, read as an int and as a float. */
    public static class Params extends FilterParams {
        /**
         * intValue is stored and written to JSON but never used by apply.
         */
        public int intValue;
        public float floatValue;

        public Params() {
            super("ROSY");
        }

        /**
         * Subclasses use this constructor to reuse the same fields under another name, as
         * ImageFilterSkinWhiten does.
         */
        public Params(String name) {
            super(name);
        }

        public void setIntValue(int intValue) {
            this.intValue = intValue;
        }

        public void setFloatValue(float floatValue) {
            this.floatValue = floatValue;
        }

        @Override
        public void readJson(JSONObject p) {
            // Both keys are read every time, with no check for presence.
            intValue = p.getIntValue("intValue");
            floatValue = p.getFloatValue("floatValue");
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("intValue");
            writer.value(intValue);
            writer.name("floatValue");
            writer.value(floatValue);
            writer.endObject();
        }
    }

    public static class RosyFactory extends ParamsFactory<Params> {
        public RosyFactory() {
            super("ROSY", ImageFilterRosy.class);
        }

        @Override
        public Params createParams() {
            return new Params();
        }
    }

    /** 0 for colours far from skin, up to 1 for warm mid tones. */
    public static float skinWeight(int r, int g, int b) {
        // Rejects a pixel unless red is strictly above green, green is at least blue, and red is
        // at least 60.
        if (r <= g || g < b || r < 60) {
            return 0f;
        }
        // Example: (200,150,120) gives min(1, 80/120) ≈ 0.667, and (220,160,80) reaches the cap of
        // 1.
        return Math.min(1f, (r - b) / 120f);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        float s = ((Params) params).floatValue / 100f;
        // Only exactly 0 returns early; any other strength, negative included, goes through the
        // loop.
        if (s == 0) {
            return bitmap;
        }
        Bitmap out = Pixels.mutable(bitmap);
        int[] px = Pixels.read(out);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float w = s * skinWeight(r, g, b);
            // Example: with s=1 and a weight of 1, (200,150,120) becomes about (206.6, 144,
            // 128.1).
            px[i] = Pixels.rgb(c, r + w * 0.12f * (255 - r), g - w * 0.04f * g, b + w * 0.06f * (255 - b));
        }
        Pixels.write(out, px);
        return out;
    }
}
