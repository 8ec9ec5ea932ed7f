package imagefilters.effects;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

/** The allocations the RenderScript filters read and write; ProcessManager owns one. */
public interface RenderTarget {
    Resources getResources();

    RenderScript getRenderScript();

    Allocation getInputAllocation();

    Allocation getOutputAllocation();

    /** Copies the bitmap into the output allocation; true when the allocations were recreated. */
    boolean loadBitmap(Bitmap bitmap);

    /** Where the fx filter decodes its LUT images from. */
    default Resources getFxSource() {
        return getResources();
    }
}
