/*
 * Stand-in for the app's native library image-procs (not in the tree): white balance in Java.
 */
package nativecode;

import android.graphics.Bitmap;

public final class ImageProcs {
    private ImageProcs() {
    }

    /** Balances so that the 5x5 average around (x, y) becomes neutral grey. */
    public static void applyFilterLoc(Bitmap bitmap, int width, int height, int x, int y) {
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int j = Math.max(0, y - 2); j <= Math.min(height - 1, y + 2); j++) {
            for (int i = Math.max(0, x - 2); i <= Math.min(width - 1, x + 2); i++) {
                int c = bitmap.getPixel(i, j);
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                n++;
            }
        }
        if (n > 0) {
            applyFilterRGB(bitmap, width, height, (int) (r / n), (int) (g / n), (int) (b / n));
        }
    }

    /** Scales the channels so that the colour (wr, wg, wb) becomes neutral grey. */
    public static void applyFilterRGB(Bitmap bitmap, int width, int height, int wr, int wg, int wb) {
        float mean = (wr + wg + wb) / 3f;
        float kr = mean / Math.max(1, wr), kg = mean / Math.max(1, wg), kb = mean / Math.max(1, wb);
        int[] px = new int[width * height];
        bitmap.getPixels(px, 0, width, 0, 0, width, height);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | (clamp(((c >> 16) & 0xff) * kr) << 16)
                    | (clamp(((c >> 8) & 0xff) * kg) << 8) | clamp((c & 0xff) * kb);
        }
        bitmap.setPixels(px, 0, width, 0, 0, width, height);
    }

    static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }
}
