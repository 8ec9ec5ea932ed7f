/*
 * Rotates the hue with a 3x3 colour matrix built from the cosine and sine of the angle. Each
 * pixel's red, green and blue are multiplied by the matrix. The factory gives a range of ±180
 * degrees, and a value of 0 returns the input unchanged.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import fenvaro.app.photo.editor.effect.R;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** Hue: turns every colour round the colour wheel by value degrees; greys stay. */
public class ImageFilterHue extends ImageFilter {

    public static class HueFactory extends AdjustFactory {
        public HueFactory() {
            super("HUE", ImageFilterHue.class, 180, R.mipmap.ic_tune_hue, R.string.tune_hue);
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        int v = ((IntRangeFilterParam) params).getValue();
        if (v == 0) {
            return bitmap;
        }
        double a = Math.toRadians(v);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        // The three luminance weights sum to 1, which makes every row of the matrix below sum to 1
        // for any angle. That is why r=g=b maps to the same level.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        // At angle 0 (cos 1, sin 0) this reduces to the identity matrix. The sine terms in each
        // column of the three rows cancel against the luminance weights.
        float[] m = {
                lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb),
                lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * (-0.283f),
                lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb};
        Bitmap out = Pixels.mutable(bitmap);
        int[] px = Pixels.read(out);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // The products may fall outside 0..255 and are handed to Pixels.rgb as floats.
            px[i] = Pixels.rgb(c, m[0] * r + m[1] * g + m[2] * b, m[3] * r + m[4] * g + m[5] * b, m[6] * r + m[7] * g + m[8] * b);
        }
        Pixels.write(out, px);
        return out;
    }
}
