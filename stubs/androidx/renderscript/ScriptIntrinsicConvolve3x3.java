/* Stand-in for androidx.renderscript.ScriptIntrinsicConvolve3x3 (see RenderScript.java). */
package androidx.renderscript;

public class ScriptIntrinsicConvolve3x3 {
    /**
     * Zero until setCoefficients; the library starts from the identity kernel.
     */
    public final float[] coefficients = new float[9];
    public Allocation input;

    public static ScriptIntrinsicConvolve3x3 create(RenderScript rs, Element e) {
        return new ScriptIntrinsicConvolve3x3();
    }

    public void setCoefficients(float[] v) {
        System.arraycopy(v, 0, coefficients, 0, 9);
    }

    public void setInput(Allocation in) {
        input = in;
    }

    public void forEach(Allocation out) {
        Convolution.apply(input, out, coefficients, 3);
    }

    public void destroy() {
        input = null;
    }
}
