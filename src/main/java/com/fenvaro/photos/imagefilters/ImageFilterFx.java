/*
 * Holds a Resources object to decode LUT images, and caches their pixels by drawable id. FxFactory
 * builds FxParams that carry that id and the current intensity. apply finds the LUT in the cache,
 * or decodes it under a lock, then maps a writable copy of the pixels through applyLut. FxParams
 * writes and reads only the intensity as JSON; the LUT id always comes from the constructor.
 */
package com.fenvaro.photos.imagefilters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.JsonWriter;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import imagefilters.effects.params.FilterParams;

/**
 * The fx looks: each maps colours through a LUT image (n levels a channel, n x n tiles, blue picks
 * the tile, red the column and green the row in it: 256x16 or 512x512), mixed with the original by
 * the intensity.
 */
public class ImageFilterFx extends ImageFilter {
    public final Resources fxSource;
    /**
     * luts and lutSizes share the same keys, and lutSizes holds the LUT width in a one-element
     * array. Both are written together inside the lock on luts, so a cached LUT always has its
     * width.
     */
    public final SparseArray<int[]> luts = new SparseArray<>();
    public final SparseArray<int[]> lutSizes = new SparseArray<>();

    public ImageFilterFx(Resources fxSource) {
        this.fxSource = fxSource;
    }

    public static class FxParams extends FilterParams {
        public final int lutResId;
        public float intensity;

        public FxParams(String name, int lutResId, float intensity) {
            super(name);
            this.lutResId = lutResId;
            this.intensity = intensity;
        }

        public FxParams(FxParams p) {
            this(p.name, p.lutResId, p.intensity);
        }

        /** The LUT drawable; the camera builds its effect from it too. */
        public int getFilterType() {
            return lutResId;
        }

        /**
         * A missing key leaves the intensity as it was.
         */
        @Override
        public void readJson(JSONObject p) {
            if (p.containsKey("intensity")) {
                intensity = p.getFloatValue("intensity");
            }
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            // Writes a "PARAMETER" member, so the caller must already have opened the enclosing
            // object.
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("intensity");
            writer.value(intensity);
            writer.endObject();
        }
    }

    /** One fx look: its name, title, preview, LUT drawable and intensity. */
    public static class FxFactory implements ImageFilter.Factory<FxParams> {
        public final String name;
        public final int titleStr;
        public final int previewMipmap;
        public final int lutDrawable;
        /**
         * createParams copies the current intensity into each new FxParams. A later setIntensity
         * does not change params that were already made.
         */
        public float intensity;

        public FxFactory(String name, int titleStr, int previewMipmap, int lutDrawable, float intensity) {
            this.name = name;
            this.titleStr = titleStr;
            this.previewMipmap = previewMipmap;
            this.lutDrawable = lutDrawable;
            this.intensity = intensity;
        }

        public void setIntensity(float intensity) {
            this.intensity = intensity;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterFx.class;
        }

        @Override
        public FxParams createParams() {
            return new FxParams(name, lutDrawable, intensity);
        }

        @Override
        public int getIconResId() {
            return previewMipmap;
        }

        @Override
        public int getTitleResId() {
            return titleStr;
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        FxParams p = (FxParams) params;
        int[] lut;
        int lutWidth;
        // The lock covers the lookup, the decode and both puts, so two threads never decode the
        // same LUT into the cache twice.
        synchronized (luts) {
            lut = luts.get(p.lutResId);
            if (lut == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Without density scaling the LUT keeps its pixel size. Any other size would break
                // the tile arithmetic in applyLut.
                options.inScaled = false;
                Bitmap map = BitmapFactory.decodeResource(fxSource, p.lutResId, options);
                if (map == null) {
                    // A failed decode caches nothing and returns the input, so the next call tries
                    // again.
                    return bitmap;
                }
                lut = Pixels.read(map);
                luts.put(p.lutResId, lut);
                lutSizes.put(p.lutResId, new int[]{map.getWidth()});
                // Only the int array is kept; the decoded bitmap is released at once.
                map.recycle();
            }
            lutWidth = lutSizes.get(p.lutResId)[0];
        }
        Bitmap out = Pixels.mutable(bitmap);
        int[] px = Pixels.read(out);
        applyLut(px, lut, lutWidth, p.intensity);
        Pixels.write(out, px);
        return out;
    }

    /** Maps ARGB pixels in place through an RGBA-tiled LUT of lutWidth columns. */
    public static void applyLut(int[] px, int[] lut, int lutWidth, float intensity) {
        // n is the cube root of the pixel count: 256x16 = 4096 gives 16, and 512x512 gives 64.
        // tilesPerRow is then 16 or 8, and k scales 0..255 onto 0..n-1.
        int n = (int) Math.round(Math.cbrt(lut.length));
        int tilesPerRow = lutWidth / n;
        float k = (n - 1) / 255f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // Example for 512x512: blue 128 gives tile round(128 * 63 / 255) = 32, which is tile
            // column 0 and tile row 4. Red 255 gives x = 63, and green 0 gives y = 256.
            int tile = Math.round(b * k);
            int x = (tile % tilesPerRow) * n + Math.round(r * k);
            int y = (tile / tilesPerRow) * n + Math.round(g * k);
            int m = lut[y * lutWidth + x];
            // The result is a linear mix: intensity 0 keeps the pixel, and 1 takes the LUT colour.
            // Red 100 against a LUT red of 200 at 0.5 gives 150.
            px[i] = Pixels.rgb(c, r + (((m >> 16) & 0xff) - r) * intensity,
                    g + (((m >> 8) & 0xff) - g) * intensity, b + ((m & 0xff) - b) * intensity);
        }
    }
}
