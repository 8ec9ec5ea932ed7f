/*
 * Stand-in for the support RenderScript library (androidx.renderscript), which no registry serves.
 * Allocations hold ARGB pixel arrays and scripts run their kernels in plain Java on the caller's
 * thread. Only the members the app calls are here.
 */
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    public final Context context;

    RenderScript(Context context) {
        this.context = context;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(context);
    }

    public void destroy() {
    }
}
