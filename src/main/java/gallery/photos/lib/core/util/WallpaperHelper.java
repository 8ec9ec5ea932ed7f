package gallery.photos.lib.core.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets an image file as the wallpaper, off the main thread, and says when it is done.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** which: WallpaperManager.FLAG_SYSTEM or FLAG_LOCK, or -1 for both; backup allows a backup of it. */
    public static void setWallpaper(Fragment fragment, String path, int which, boolean backup) {
        Context context = fragment.requireContext().getApplicationContext();
        new Thread(() -> {
            boolean ok;
            try (InputStream in = new FileInputStream(path)) {
                WallpaperManager manager = WallpaperManager.getInstance(context);
                if (which < 0) manager.setStream(in);
                else manager.setStream(in, null, backup, which);
                ok = true;
            } catch (IOException | RuntimeException e) {
                ok = false;
            }
            boolean done = ok;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> Toast.makeText(context,
                    done ? fenvaro.app.photo.editor.effect.R.string.cgallery_wallpaper_set : fenvaro.app.photo.editor.effect.R.string.cgallery_wallpaper_failed,
                    Toast.LENGTH_SHORT).show());
        }).start();
    }
}
