/*
 * Provides two helpers for the pipeline tests: one writes a small single-colour PNG into the app's
 * cache directory, and the other polls a result list while running main-looper work.
 */
package app.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.Shadows;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** A photo file for the pipeline tests, and a wait that runs the main looper meanwhile. */
public final class TestPhotos {
    private TestPhotos() {
    }

    public static Uri write(Context context, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The name includes the colour in hex, so each colour has its own file and writing the
        // same colour again replaces it.
        File file = new File(context.getCacheDir(), "photo" + Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pixels read back equal the erased colour.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static void await(List<?> results, int count) throws InterruptedException {
        // Tries up to 400 times at 25 ms each, about 10 seconds. Each pass runs posted main-thread
        // work so that callbacks can add results.
        for (int i = 0; i < 400 && results.size() < count; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        if (results.size() < count) {
            throw new AssertionError("no result after 10 s");
        }
    }
}
