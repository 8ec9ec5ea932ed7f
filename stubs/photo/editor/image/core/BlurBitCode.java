/*
 * Stand-in for the app's compiled RenderScript kernel bitcode, which the tree does not hold. The
 * Java ScriptC stand-in runs the kernel by its resource name, so no bitcode is needed.
 */
package photo.editor.image.core;

public final class BlurBitCode {
    private BlurBitCode() {
    }

    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
