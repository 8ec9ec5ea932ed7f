package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

/** Pixel access shared by the Java filters: ARGB int arrays in and out of a bitmap. */
public final class Pixels {
    private Pixels() {
    }

    /** The bitmap itself when it can be written, else a mutable ARGB copy. */
    public static Bitmap mutable(Bitmap bitmap) {
        return bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static int[] read(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    public static void write(Bitmap bitmap, int[] px) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    public static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }

    public static int rgb(int alphaOf, float r, float g, float b) {
        return (alphaOf & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /** Rec. 601 luma of an ARGB pixel, 0..255. */
    public static float luma(int c) {
        return 0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff);
    }

    /** Maps each channel through a 256-entry table per channel (r, g, b). */
    public static Bitmap applyTables(Bitmap bitmap, int[] r, int[] g, int[] b) {
        Bitmap out = mutable(bitmap);
        int[] px = read(out);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | (r[(c >> 16) & 0xff] << 16) | (g[(c >> 8) & 0xff] << 8) | b[c & 0xff];
        }
        write(out, px);
        return out;
    }
}
