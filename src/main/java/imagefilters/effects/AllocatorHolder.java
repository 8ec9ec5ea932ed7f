package imagefilters.effects;

import android.graphics.Bitmap;

import androidx.renderscript.Allocation;

import com.fenvaro.photos.imagefilters.ImageFilter;

import imagefilters.effects.params.FilterParams;

/**
 * A filter that runs a RenderScript kernel over the target's allocations: the bitmap goes into
 * the input allocation, the kernel writes the output allocation, which is copied back.
 */
public abstract class AllocatorHolder extends ImageFilter {
    public final RenderTarget target;

    public AllocatorHolder(RenderTarget target) {
        this.target = target;
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        if (bitmap == null || target == null || target.getRenderScript() == null) {
            return bitmap;
        }
        synchronized (target) {
            boolean recreated = target.loadBitmap(bitmap);
            Allocation input = target.getInputAllocation();
            input.copyFrom(bitmap);
            if (recreated) {
                onInputChanged(input);
            }
            prepare(1f, 0);
            applyParams(params);
            target.getOutputAllocation().copyTo(bitmap);
        }
        return bitmap;
    }

    public abstract void applyParams(FilterParams params);

    public abstract void prepare(float widthFactor, int col);

    public abstract void onInputChanged(Allocation input);

    public abstract void release();
}
