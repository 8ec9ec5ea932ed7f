package imagefilters.effects;

import android.graphics.Bitmap;

import com.fenvaro.photos.imagefilters.ImageFilter;

import imagefilters.effects.params.FilterParams;

/** Built by the registry and never registered or applied: it leaves the bitmap as it is. */
public class SimpleImageFilter extends ImageFilter {
    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        return bitmap;
    }
}
