/* Stand-in for androidx.renderscript.RSRuntimeException (see RenderScript.java). */
package androidx.renderscript;

public class RSRuntimeException extends RuntimeException {
    public RSRuntimeException(String message) {
        super(message);
    }
}
