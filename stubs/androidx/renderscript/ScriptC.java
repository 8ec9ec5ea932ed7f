/*
 * Stand-in for androidx.renderscript.ScriptC (see RenderScript.java). The app's compiled kernels
 * are not in the tree, so the two the app ships ("blur" and "blur_circle", kernel dualBlur) run
 * here in Java: a box blur of the radius times the offset, mixed in by strength outside the sharp
 * area round (clickX, clickY): a circle of radius circle for "blur_circle", a horizontal band of
 * half-height circle for "blur".
 */
package androidx.renderscript;

public class ScriptC extends Script {
    public final String resourceName;

    protected ScriptC(RenderScript rs, String resourceName, byte[] bitcode32, byte[] bitcode64) {
        super(rs);
        this.resourceName = resourceName;
    }

    @Override
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, LaunchOptions sc) {
        int w = ain.type.x, h = ain.type.y;
        int r = Math.max(1, Math.round(floatVar(3, 3f) * floatVar(4, 1f)));
        float cx = floatVar(5, w / 2f), cy = floatVar(6, h / 2f), circle = floatVar(7, 0f);
        float strength = Math.min(1f, floatVar(8, 3f) / 3f);
        float[] k = new float[(2 * r + 1) * (2 * r + 1)];
        java.util.Arrays.fill(k, 1f / k.length);
        Allocation blurred = Allocation.createTyped(rs, ain.type);
        Convolution.apply(ain, blurred, k, 2 * r + 1);
        boolean round = "blur_circle".equals(resourceName);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = round ? (float) Math.hypot(x - cx, y - cy) : Math.abs(y - cy);
                float m = circle <= 0 ? strength : Math.max(0f, Math.min(1f, (d - circle) / circle)) * strength;
                int i = y * w + x, a = ain.pixels[i], b = blurred.pixels[i];
                aout.pixels[i] = (a & 0xff000000) | mix(a, b, m, 16) | mix(a, b, m, 8) | mix(a, b, m, 0);
            }
        }
    }

    static int mix(int a, int b, float m, int shift) {
        int ca = (a >> shift) & 0xff, cb = (b >> shift) & 0xff;
        return Math.round(ca + (cb - ca) * m) << shift;
    }
}
