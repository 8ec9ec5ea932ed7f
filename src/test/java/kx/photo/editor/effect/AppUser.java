package kx.photo.editor.effect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.android.providers.media.MediaProvider;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.editor.layer.ViewIds;
import app.media.data.MediaStoreSync;
import app.ui.common.AppUtils;
import gallery.launcher.GalleryLauncher;
import kx.photo.editor.effect.activity.HomeActivity;

/**
 * A user of the app on the host device: the app's own Application, storage and camera granted as on
 * a device where an earlier start asked for them, the device's media provider (the stand-in) with the
 * photos given, and the app's services bound as the system would. Screens are started as the app
 * starts them: from the launcher, then each activity that the one before starts, with results handed
 * back when a screen finishes.
 */
public final class AppUser {
    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<Activity, Activity> parents = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    public AppUser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProcessingService.class), service.onBind(null));
        // The gallery's singletons outlive a test in this JVM; a new start of the app has none.
        Field initializer = AppInitializer.class.getDeclaredField("sInstance");
        initializer.setAccessible(true);
        initializer.set(null, null);
        MediaStoreSync.instance = null;
        Field click = app.editor.layer.ImageUtils.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.set(null, 0L);
        GalleryLauncher.instance = null;
        // So does the time of the last tap that the editor's guard against double taps keeps.
        Field lastTap = app.editor.layer.ImageUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L);
        // Each test has a storage of its own; the app reads its camera folder once in a JVM.
        AppUtils.cameraDirPath = AppUtils.getCameraDirPath();
        com.bumptech.glide.Glide.tearDown();
    }

    /** A JPEG photo of one colour in DCIM/folder, with its row in the media store; returns its content:// uri. */
    public Uri photo(String folder, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return photo(folder, name, bitmap);
    }

    /** The bitmap saved as a photo (PNG when the name says so, else JPEG) in DCIM/folder, with its row. */
    public Uri photo(String folder, String name, Bitmap bitmap) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        file.setLastModified(1_700_000_000_000L + file.getPath().hashCode() % 1000 * 60_000L);
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProvider.imageValues(file));
    }

    /** Starts the app from its launcher activity, lets the splash pass, and returns Home once its photos are in. */
    public HomeActivity home() throws Exception {
        // The gallery loads at the app's start when storage is granted, as on a later start of the app.
        GalleryLauncher.initialize(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        for (int second = 0; second < 15 && shadowOf(splash).peekNextStartedActivity() == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        HomeActivity home = next(splash);
        int photos;
        try (android.database.Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{AppUtils.cameraDirPath + "%"}, null)) {
            photos = rows.getCount();
        }
        RecyclerView strip = (RecyclerView) home.mainPager.getChildAt(0);
        await("Home's " + photos + " photos", () -> home.imagePaths.size() == photos
                && (photos == 0 || strip.findViewHolderForAdapterPosition(0) != null));
        return home;
    }

    /** The screen that the activity started last, created, started and resumed; a result goes back to the activity. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Activity from) throws Exception {
        idle();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Intent intent = started.intent;
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        ActivityController<?> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        parents.put(activity, from);
        requestCodes.put(activity, started.requestCode);
        idle();
        return (T) activity;
    }

    /** Hands a finished screen's result to the screen that started it for one, and returns that screen. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T back(Activity finished) throws Exception {
        idle();
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        Activity parent = parents.get(finished);
        if (requestCodes.get(finished) >= 0) {
            shadowOf(parent).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        idle();
        return (T) parent;
    }

    /** The screen's lifecycle as the system drives it: when another screen covers it, or the device's settings change. */
    public ActivityController<?> lifecycle(Activity screen) {
        return controllers.get(screen);
    }

    /**
     * Saves the photo editor's edit as a user does, with its toolbar's save button, and waits until the
     * save screen shows the saved row's uri. Checks that the save added exactly one media row and one
     * file, the row's DATA, and returns that file decoded.
     */
    public Bitmap save(Activity editor) throws Exception {
        PhotoEditorActivity photoEditor = (PhotoEditorActivity) editor;
        int rows = rows();
        Set<String> files = storageFiles();
        tap(editor.findViewById(ViewIds.editor_toolbarMenuSave));
        await("the save screen's uri", () -> photoEditor.saveFragment.fileUri != null);
        String data;
        try (Cursor row = app.getContentResolver().query(photoEditor.saveFragment.fileUri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new AssertionError("no row for " + photoEditor.saveFragment.fileUri);
            }
            data = row.getString(0);
        }
        Set<String> added = storageFiles();
        added.removeAll(files);
        if (rows() != rows + 1 || !added.equals(Collections.singleton(data))) {
            throw new AssertionError("the save made " + (rows() - rows) + " rows and the files " + added + ", its row points at " + data);
        }
        return BitmapFactory.decodeFile(data);
    }

    private int rows() {
        try (Cursor all = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
            return all.getCount();
        }
    }

    /** The files in the device's shared storage (here its root and its public folders are two places). */
    private static Set<String> storageFiles() {
        Set<String> files = files(Environment.getExternalStorageDirectory(), new HashSet<>());
        return files(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), files);
    }

    /** The paths of the files under the folder, added to the set. */
    private static Set<String> files(File dir, Set<String> into) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                files(child, into);
            } else {
                into.add(child.getPath());
            }
        }
        return into;
    }

    /** Taps the item of the popup menu that is showing. */
    public void tapMenuItem(int id) {
        ListView list = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("the menu has no such item");
    }

    /** Taps the view as a finger does: a click that reaches the view's own listener. */
    public static void tap(View view) {
        if (!view.isShown()) {
            throw new AssertionError("the view " + name(view) + " is not on screen");
        }
        view.performClick();
        idle();
    }

    /** Taps the item at the position of a list that is on screen. */
    public static void tapItem(RecyclerView list, int position) throws Exception {
        await("item " + position + " of " + name(list), () -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Runs the main looper, with the app's background threads running meanwhile, until the condition holds (at most 20 s). */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 800; i++) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("waited 20 s for " + what);
    }

    /** Picks the first photos of the gallery picker's grid, a tap on each cell, and confirms unless a single pick ended it. */
    public static void pick(Activity picker, int count) throws Exception {
        RecyclerView grid = picker.findViewById(fenvaro.app.photo.editor.effect.R.id.cgallery_sort_recycler_view);
        for (int i = 0; i < count; i++) {
            pause();
            tapItem(grid, i);
        }
        if (!picker.isFinishing()) {
            tap(picker.findViewById(fenvaro.app.photo.editor.effect.R.id.cgallery_select_multi_next));
        }
    }

    /** The moment a user waits before the next tap, past the app's guards against double taps. */
    public static void pause() throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs what the main looper has due, and lets a frame's time pass so that layout and animations go on. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** What the screen shows, drawn to a PNG under the build's screens folder, for a person to look at. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The first view under the root that is of the type, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException none) {
            return view.getClass().getSimpleName();
        }
    }
}
