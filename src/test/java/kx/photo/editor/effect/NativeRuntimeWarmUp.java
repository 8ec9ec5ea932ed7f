package kx.photo.editor.effect;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;

/**
 * Robolectric's native runtime, loaded as its default loader does, then made to cache the JNI classes
 * that it looks up on first use (file descriptors and NIO buffers) on the thread that loads it, the
 * test's main thread, before the app starts threads of its own. Left to the app's threads, two of them
 * can make that first lookup at once, and the JVM aborts ("JniConstants: Class not found:
 * java/nio/FloatBuffer"). Named in META-INF/services, where Robolectric prefers it to its default
 * for every test and for the start command.
 */
public final class NativeRuntimeWarmUp extends DefaultNativeRuntimeLoader {
    @Override
    public synchronized void ensureLoaded() {
        super.ensureLoaded();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }
}
