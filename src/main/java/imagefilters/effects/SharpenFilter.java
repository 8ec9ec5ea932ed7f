/*
 * Sharpens a bitmap with a RenderScript 3x3 or 5x5 convolution whose centre weight is boosted
 * above its negative neighbours. applyWithSizeTier picks the kernel size and strength tier from
 * the pixel count and then calls the inherited apply. prepare lazily creates the matching script,
 * and applyParams fills its coefficients and convolves the target's input allocation into its
 * output allocation. The tier fields must be set before prepare and applyParams read them.
 */
package imagefilters.effects;

import android.graphics.Bitmap;

import app.camera.MipmapIds;
import fenvaro.app.photo.editor.effect.R;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.ScriptIntrinsicConvolve3x3;
import androidx.renderscript.ScriptIntrinsicConvolve5x5;

import com.fenvaro.photos.imagefilters.ImageFilter;

import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;
import imagefilters.effects.params.PresetParams;

public class SharpenFilter extends AllocatorHolder {

    public ScriptIntrinsicConvolve3x3 convolve3x3;
    public ScriptIntrinsicConvolve5x5 convolve5x5;

    /**
     * Supplies the title, icon, default parameters, implementing class and name; the name matches
     * the one given to PresetParams.
     */
    public static class Descriptor implements ImageFilter.Factory<IntRangeFilterParam> {
        @Override
        public int getTitleResId() {
            return R.string.fenvaro_sharpness;
        }

        @Override
        public int getIconResId() {
            return MipmapIds.ic_tune_sharpen;
        }

        @Override
        public IntRangeFilterParam createParams() {
            return new PresetParams("SHARPEN", 0, 0, 100);
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return SharpenFilter.class;
        }

        @Override
        public String getName() {
            return "SHARPEN";
        }
    }

    /**
     * Decides which script prepare creates and which one updateCoefficients and applyParams use.
     */
    public boolean useLargeKernel = false;

    public int sizeTier = 0;

    public SharpenFilter(RenderTarget target) {
        super(target);
    }

    @Override
    public void applyParams(FilterParams params) {
        applyParams((IntRangeFilterParam) params);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        applyWithSizeTier(bitmap, (IntRangeFilterParam) params);

        return bitmap;
    }

    @Override
    public void prepare(float widthFactor, int col) {
        // Only the script for the current kernel size is created. If useLargeKernel changes later,
        // the other field stays null until prepare runs again.
        if (useLargeKernel) {
            if (convolve5x5 == null) {
                convolve5x5 = ScriptIntrinsicConvolve5x5.create(target.getRenderScript(),
                        Element.U8_4(target.getRenderScript()));
            }
        } else {
            if (convolve3x3 == null) {
                convolve3x3 = ScriptIntrinsicConvolve3x3.create(target.getRenderScript(), Element.U8_4(target.getRenderScript()));
            }
        }
    }

    public Bitmap applyWithSizeTier(Bitmap bitmap, IntRangeFilterParam params) {

        // Large images switch to a 5x5 kernel; medium ones get a stronger 3x3 kernel
        if (bitmap != null) {
            // A 4000x3000 bitmap has 12,000,000 pixels and lands in tier 1, while 6000x4000 gives
            // 24,000,000 and tier 2. The checks are strict, so exactly 16,000,000 pixels stays in
            // tier 1. A null bitmap keeps the previous tier.
            int pixelCount = bitmap.getWidth() * bitmap.getHeight();

            if (pixelCount > 16000000) {
                sizeTier = 2;
                useLargeKernel = true;
            } else if (pixelCount > 3686400) {
                sizeTier = 1;
                useLargeKernel = false;
            } else {
                sizeTier = 0;
                useLargeKernel = false;
            }
        }

        super.apply(bitmap, params);

        return bitmap;
    }

    /**
     * Nothing is needed here, because applyParams binds the current input allocation on every
     * call.
     */
    @Override
    public void onInputChanged(Allocation input) {

    }

    @Override
    public void release() {
        // Nulling after destroy makes a later prepare recreate the scripts instead of reusing
        // destroyed ones.
        if (convolve3x3 != null) {
            convolve3x3.destroy();
            convolve3x3 = null;
        }
        if (convolve5x5 != null) {
            convolve5x5.destroy();
            convolve5x5 = null;
        }
    }

    @Override
    public String getName() {
        return "Sharpen";
    }

    public final void updateCoefficients(IntRangeFilterParam params) {
        float strength = params.getStrength();
        float scaleMultiplier = params.getScale();

        float effectiveStrength = strength;
        float effectiveScale = scaleMultiplier;

        // Tier 1 folds strength into the scale and substitutes a fixed 1.2, giving 1.2 times the
        // tier-0 base value.
        if (sizeTier == 1) {
            effectiveScale = scaleMultiplier * strength;
            effectiveStrength = 1.2f;
        }

        float baseValue = effectiveScale * effectiveStrength / 100.0f;

        int matrixSize = useLargeKernel ? 25 : 9;
        float[] coeff = new float[matrixSize];

        // The centre is (n-1)*base+1 and every other weight is -base, so the weights sum to 1.
        // With strength 50 and scale 1 the base is 0.5, so a 3x3 kernel has 5 at index 4 and a 5x5
        // kernel has 13 at index 12.
        for (int i = 0; i < matrixSize; i++) {
            if (i == (matrixSize - 1) / 2) {
                coeff[i] = (matrixSize - 1) * baseValue + 1;
            } else {
                coeff[i] = -baseValue;
            }
        }

        // The matching script must already exist from prepare, otherwise this call hits a null
        // field.
        if (useLargeKernel) {
            convolve5x5.setCoefficients(coeff);
        } else {
            convolve3x3.setCoefficients(coeff);
        }
    }

    public void applyParams(IntRangeFilterParam params) {
        if (params == null) {
            return;
        }

        updateCoefficients(params);

        Allocation tmpIn = target.getInputAllocation();
        Allocation tmpOut = target.getOutputAllocation();

        if (useLargeKernel) {
            convolve5x5.setInput(tmpIn);
            convolve5x5.forEach(tmpOut);
        } else {
            convolve3x3.setInput(tmpIn);
            convolve3x3.forEach(tmpOut);
        }
    }
}
