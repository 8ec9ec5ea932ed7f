package imagefilters.effects;

import android.graphics.Bitmap;

/** Small images the filter tests run on. */
public final class FilterTestImages {
    private FilterTestImages() {
    }

    /** A 16 x 16 image: a grey ramp across x, with a colour stripe (red to blue) across y. */
    public static Bitmap ramp() {
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int v = x * 17;
                b.setPixel(x, y, y < 8 ? 0xff000000 | v << 16 | v << 8 | v
                        : 0xff000000 | (255 - y * 8) << 16 | 60 << 8 | (y * 12));
            }
        }
        return b;
    }

    public static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }
}
