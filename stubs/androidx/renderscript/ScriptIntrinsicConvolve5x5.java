/* Stand-in for androidx.renderscript.ScriptIntrinsicConvolve5x5 (see RenderScript.java). */
package androidx.renderscript;

public class ScriptIntrinsicConvolve5x5 {
    public final float[] coefficients = new float[25];
    public Allocation input;

    /**
     * Ignores e; the library throws on an unsupported element type.
     */
    public static ScriptIntrinsicConvolve5x5 create(RenderScript rs, Element e) {
        return new ScriptIntrinsicConvolve5x5();
    }

    public void setCoefficients(float[] v) {
        System.arraycopy(v, 0, coefficients, 0, 25);
    }

    public void setInput(Allocation in) {
        input = in;
    }

    public void forEach(Allocation out) {
        Convolution.apply(input, out, coefficients, 5);
    }

    public void destroy() {
        input = null;
    }
}
