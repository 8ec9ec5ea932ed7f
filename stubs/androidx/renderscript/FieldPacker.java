/* Stand-in for androidx.renderscript.FieldPacker (see RenderScript.java): a byte buffer. */
package androidx.renderscript;

public class FieldPacker {
    public final byte[] data;

    public FieldPacker(int length) {
        data = new byte[length];
    }
}
