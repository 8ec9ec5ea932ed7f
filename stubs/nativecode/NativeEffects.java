/*
 * Stand-in for the app's native libraries cpng and native-effects (not in the tree). Effect
 * handles are kept in a table: a data effect keeps its LUT, which the off-screen calls apply to a
 * JPEG or bitmap in Java; a legacy effect is a plain identity. The GL drawing calls belong to a
 * renderer and do nothing.
 */
package nativecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvaro.photos.imagefilters.ImageFilterFx;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeEffects {
    private NativeEffects() {
    }

    /** One effect: a LUT (null for legacy types) and its intensity. */
    static final class State {
        int[] lut;
        int lutWidth;
        int type;
        float intensity = 1f;
    }

    static final AtomicLong nextHandle = new AtomicLong(1);
    static final Map<Long, State> effects = new ConcurrentHashMap<>();
    static final Map<Long, Object> renders = new ConcurrentHashMap<>();

    public static long effectCreate(byte[] rgba, int width, int height) {
        State s = new State();
        s.type = 256;
        s.lutWidth = width;
        s.lut = new int[width * height];
        // The bytes are a bitmap's pixels as Bitmap.copyPixelsToBuffer gave them, in the host's own
        // channel order: a bitmap of this host reads them back as ARGB colours.
        Bitmap map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        map.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        map.getPixels(s.lut, 0, width, 0, 0, width, height);
        map.recycle();
        long h = nextHandle.getAndIncrement();
        effects.put(h, s);
        return h;
    }

    public static long effectCreateLegacy(int type) {
        State s = new State();
        s.type = type;
        long h = nextHandle.getAndIncrement();
        effects.put(h, s);
        return h;
    }

    public static boolean effectIsInited(long handle) {
        return effects.containsKey(handle);
    }

    public static boolean effectHasIntensity(long handle) {
        State s = effects.get(handle);
        return s != null && s.lut != null;
    }

    public static void effectSetIntensity(long handle, float intensity) {
        State s = effects.get(handle);
        if (s != null) {
            s.intensity = intensity;
        }
    }

    public static void effectDestroy(long handle) {
        effects.remove(handle);
    }

    public static int[] checkJpegSize(byte[] jpeg) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    public static long offScreenCreate(Object render) {
        long h = nextHandle.getAndIncrement();
        renders.put(h, render);
        return h;
    }

    public static boolean offScreenIsInited(long handle) {
        return renders.containsKey(handle);
    }

    public static void offScreenRelease(long handle) {
        renders.remove(handle);
    }

    /** Applies the effect's LUT to the bitmap's pixels in place. */
    public static void processBitmap(Bitmap bitmap, long effectHandle) {
        State s = effects.get(effectHandle);
        if (s == null || s.lut == null) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        ImageFilterFx.applyLut(px, s.lut, s.lutWidth, s.intensity < 0 ? 1f : s.intensity);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** Decodes the JPEG, applies the effect and encodes it again (quality 95). */
    public static byte[] processJpeg(byte[] jpeg, long effectHandle) {
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (decoded == null) {
            return jpeg;
        }
        Bitmap bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
        processBitmap(bitmap, effectHandle);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
