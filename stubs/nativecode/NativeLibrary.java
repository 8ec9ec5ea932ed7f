/*
 * Stand-in for loading the app's own native libraries (image-procs, cpng, native-effects), whose
 * compiled code the tree does not hold. Their work is done in Java by ImageProcs and NativeEffects
 * in this folder, so loading them is a no-op; any other library is loaded as usual.
 */
package nativecode;

public final class NativeLibrary {
    private NativeLibrary() {
    }

    public static void loadLibrary(String name) {
        switch (name) {
            case "image-procs":
            case "cpng":
            case "native-effects":
            case "native-effects-v26":
                return;
            default:
                System.loadLibrary(name);
        }
    }
}
