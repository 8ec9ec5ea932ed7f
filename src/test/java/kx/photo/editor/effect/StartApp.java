/*
 * Runs the app from its manifest's launcher activity under Robolectric, the way a user would start
 * it. The storage and camera permissions are granted first, and three one-colour photos are added
 * to DCIM/Camera together with their media-store rows. After that, each screen that is reached is
 * set up, and its timers get up to 15 seconds to start the next one. A PNG of each screen is
 * written to the screens folder and the screen's visible text is printed. The loop stops at eight
 * screens, when no screen is started, or when the started intent names no component.
 */
package kx.photo.editor.effect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.providers.media.MediaProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the manifest's launcher activity under Robolectric as a user
 * would, grants the permissions it asks for, lets the splash pass, follows each activity that is
 * started, and for each screen reached saves a screenshot under target/screens and prints its text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Caps the number of screens followed, so a cycle of screens that keep starting each other
     * still ends.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before any activity exists, so the app finds them already
        // held and does not ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The device: its media provider (a stand-in, see README) with a few photos in DCIM/Camera.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        int[] colors = {Color.rgb(200, 60, 50), Color.rgb(60, 140, 200), Color.rgb(240, 190, 40)};
        for (int i = 0; i < colors.length; i++) {
            File photo = new File(camera, "IMG_" + (i + 1) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Gives the photos modified times one minute apart, so IMG_1 is the oldest and IMG_3
            // the newest, and their order by date is fixed.
            photo.setLastModified(1_700_000_000_000L + i * 60_000L);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProvider.imageValues(photo));
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Of the activities that answer MAIN with LAUNCHER in the app's own package, the first one
        // found is started.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        if (launchers.isEmpty()) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        for (int screen = 1; screen <= MAX_SCREENS && intent != null; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Clearing the intent here means the loop below waits only for a screen that this
            // activity starts.
            intent = null;
            // Let timers such as the splash run out, a second at a time, until another screen starts.
            for (int second = 0; second < 15 && intent == null; second++) {
                // Each step advances the main looper by one second, so delayed posts such as a
                // splash timer can fire. getNextStartedActivity then takes the next intent from
                // the application's queue, or returns null.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(app).getNextStartedActivity();
            }
            // The screen's number plus its class name, for example 02-HomeActivity for a second
            // screen of that class, so the file names sort in the order the screens were reached.
            String name = String.format("%02d-%s", screen, type.getSimpleName());
            View root = activity.getWindow().getDecorView();
            File png = new File(dir, name + ".png");
            save(root, png);
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("== screen " + name + " (" + png + ")");
            System.out.println(text.length() == 0 ? "(no visible text)" : text.toString().trim());
            // An implicit intent names no component, so it is printed but not followed, and the
            // run ends there.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("== started outside the app: " + intent);
                intent = null;
            }
        }
    }

    private static void save(View root, File png) throws Exception {
        // Bitmap.createBitmap rejects a width or height of zero, so a window that was never
        // measured is drawn as 1 x 1.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the saved pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children, so hidden
        // text inside it is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, buttons included. Views are visited depth first, so their
        // text comes out one per line in the order of the layout tree.
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            if (value != null && value.length() > 0) {
                text.append(value).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
