package imagefilters.effects;

import android.graphics.Bitmap;

import com.fenvaro.photos.imagefilters.ImageFilter;

import imagefilters.effects.params.FilterParams;

/** Built by the registry and never registered or applied: it leaves the bitmap as it is. */
public class RenderImageFilter extends ImageFilter {
    public final RenderTarget target;

    public RenderImageFilter(RenderTarget target) {
        this.target = target;
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        return bitmap;
    }
}
