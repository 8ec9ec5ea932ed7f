/*
 * Darkens or lightens pixels in proportion to their squared distance from the centre, scaled so
 * the corners get the full effect; the slider value sets the amount, and zero returns the input
 * bitmap itself.
 */
package imagefilters.effects;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvaro.photos.imagefilters.AdjustFactory;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.Pixels;

import fenvaro.app.photo.editor.effect.R;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** Vignette: darkens (value > 0) or lightens (value < 0) the image towards its corners. */
public class ImageFilterVignette extends ImageFilter {
    public final Context context;
    public final RenderTarget target;

    public ImageFilterVignette(Context context, RenderTarget target) {
        this.context = context;
        this.target = target;
    }

    public static class VignetteFactory extends AdjustFactory {
        public VignetteFactory() {
            super("VIGNETTE", ImageFilterVignette.class, 100, R.mipmap.ic_tune_vignette, R.string.tune_vignette);
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        int v = ((IntRangeFilterParam) params).getValue();
        if (v == 0) {
            return bitmap;
        }
        float s = v / 100f;
        Bitmap out = Pixels.mutable(bitmap);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = Pixels.read(out);
        float cx = (w - 1) / 2f, cy = (h - 1) / 2f;
        float maxD = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // d runs from 0 at the centre to 1 at the corners; the guard avoids dividing by
                // zero for a 1×1 image.
                float d = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (maxD == 0 ? 1 : maxD);
                int c = px[y * w + x];
                // Darkening multiplies each channel by 1 − s·d, so at value 100 the corners turn
                // black; lightening adds −s·d·255 scaled by how far the channel is from white, so
                // a channel of 100 at a corner with value −100 becomes 255.
                float f = s > 0 ? 1f - s * d : 1f;
                float add = s < 0 ? -s * d * 255f : 0f;
                px[y * w + x] = Pixels.rgb(c, ((c >> 16) & 0xff) * f + add * (1 - ((c >> 16) & 0xff) / 255f),
                        ((c >> 8) & 0xff) * f + add * (1 - ((c >> 8) & 0xff) / 255f),
                        (c & 0xff) * f + add * (1 - (c & 0xff) / 255f));
            }
        }
        Pixels.write(out, px);
        return out;
    }
}
