/*
 * Robolectric tests that drive the home screen with native graphics, so pixels that views draw can
 * be read back and checked. Each test starts from setUp, which puts three photos into the media
 * store through AppUser. Two of them are in Camera with different modified times, and a newer one
 * is in Screenshots. The helpers idle the main looper, read the centre pixel of views and reduce
 * it to one of the three photo colours. From these they wait for pickers and galleries to show all
 * three photos, and they check which photo the editor received. Intents started by taps are
 * checked for their target class, action, extras and request code.
 */
package kx.photo.editor.effect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.widget.BaseGridItem;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import fenvaro.app.photo.editor.effect.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ui.common.AppUtils;
import kx.photo.editor.effect.AppUser;
import server.UpdateListServer;

import static kx.photo.editor.effect.AppUser.tap;

/** The home screen: its photo strip, the photos it opens in the editor, and what each of its controls opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * A fresh AppUser is made in setUp for each test, so no app state or photo carries over
     * between tests.
     */
    private AppUser user;
    /**
     * The two Camera photos. The strip must list newer before older because newer's modified time
     * is later.
     */
    private Uri older, newer;

    /** A photo of the device, modified at the second given. */
    private Uri photo(String folder, String name, int color, long modified) throws Exception {
        Uri uri = user.photo(folder, name, 64, 48, color);
        // DATE_MODIFIED is in seconds, and it is written after the photo is created so that each
        // test controls the sort order.
        ContentValues date = new ContentValues();
        date.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        user.app.getContentResolver().update(uri, date, null, null);
        return uri;
    }

    @Before
    public void setUp() throws Exception {
        user = new AppUser();
        older = photo("Camera", "older.jpg", Color.RED, 1_600_000_000L);
        newer = photo("Camera", "newer.jpg", Color.BLUE, 1_700_000_000L);
        // This photo is the newest of the three, but it is outside Camera, so the strip must leave
        // it out while the pickers and galleries still show it.
        photo("Screenshots", "elsewhere.jpg", Color.GREEN, 1_750_000_000L);
    }

    private String path(Uri photo) {
        // The DATA column holds the file path that home.imagePaths is compared against.
        // moveToFirst must come before getString, and try-with-resources closes the cursor.
        try (android.database.Cursor row = user.app.getContentResolver().query(photo,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /** The colour at the middle of what the view shows, once a crossfade into it has had time to end. */
    private static int shownColor(View view) {
        // The bitmap is drawn before and after 30 idle passes, so the pixel that is read comes
        // from a frame drawn after any transition has had time to run.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        for (int frame = 0; frame < 30; frame++) {
            AppUser.idle();
        }
        view.draw(new Canvas(drawn));
        // This is the centre pixel; for a 64 x 48 view it is (32, 24).
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Red, green or blue, the photo colour that the pixel shows (JPEG and scaling move it a little). */
    private static int photoColor(int pixel) {
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            // The match is the sum of the absolute channel differences. For example, pixel (250,
            // 3, 5) against red (255, 0, 0) gives 5 + 3 + 5 = 13, which is under 24, so the pixel
            // counts as red.
            if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                    + Math.abs(Color.blue(pixel) - Color.blue(color)) < 24) {
                return color;
            }
        }
        // If no colour matches, the raw pixel is returned, so a failed comparison shows what was
        // actually drawn.
        return pixel;
    }

    /** The photo colours of the grid's photo cells, each cell scrolled to as a user does. */
    private static Set<Integer> cellColors(RecyclerView grid) throws Exception {
        Set<Integer> colors = new HashSet<>();
        // The adapter and its count are read again on each pass. A grid with no adapter gives an
        // empty set.
        for (int position = 0; grid.getAdapter() != null && position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            // at is a copy because the lambda needs an effectively final value. The holder exists
            // only after the scroll has been laid out, hence the await.
            int at = position;
            AppUser.await("cell " + position, () -> grid.findViewHolderForAdapterPosition(at) != null);
            View cell = grid.findViewHolderForAdapterPosition(position).itemView;
            // Only BaseGridItem cells add a colour; any other cell view is skipped.
            if (cell instanceof BaseGridItem) {
                colors.add(photoColor(shownColor(cell)));
            }
        }
        return colors;
    }

    /** Waits until the grid's cells show the three photos. */
    private static void assertShowsEachPhoto(RecyclerView grid) throws Exception {
        Set<Integer> photos = new HashSet<>(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE));
        // The whole scan is repeated until the set equals exactly red, green and blue, so a cell
        // still drawing something else keeps the wait going.
        AppUser.await("cells showing " + photos, () -> cellColors(grid).equals(photos));
    }

    /** The editor opened the photo and shows its pixels. */
    private static void assertEditorShows(PhotoEditorActivity editor, Uri photo, int color) throws Exception {
        // The editor must have received exactly one URI, the given photo.
        assertEquals(Arrays.asList(photo), editor.imageUris);
        // The bitmap must be loaded before sampling; otherwise the editor view would be read
        // empty.
        AppUser.await("the photo in the editor", () -> editor.imageLayer.bitmap != null);
        assertEquals(color, photoColor(shownColor(editor.editorView)));
    }

    /** Opens the drawer with the toolbar's navigation button, as a user does, while the display draws its slide. */
    private static void openDrawer(HomeActivity home) {
        // The navigation button is reached as an ImageButton inside the toolbar, not by an id.
        tap(AppUser.find(home.toolbar, ImageButton.class));
        View screen = home.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            AppUser.idle();
            screen.draw(new Canvas(frame));
        }
    }

    /**
     * The queue is cleared after reading, so the next tap's intent is the next one returned.
     * buttonsOpenCameraAndPickers relies on this for its sequence of taps.
     */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing was started", started);
        shadowOf(activity).clearNextStartedActivities();
        return started;
    }

    private static void assertOpens(String activityClass, String action, Intent intent) {
        assertEquals(activityClass, intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
    }

    private static final String SELECT = "com.fenvaro.lib.photos.gallery.library.activitys.CGallerySelectActivity";

    @Test
    public void stripShowsTheCameraFolderNewestFirst() throws Exception {
        HomeActivity home = user.home();
        // Paths are compared, not URIs, and the Screenshots photo must be absent even though it is
        // the newest.
        assertEquals(Arrays.asList(path(newer), path(older)), home.imagePaths);
        assertEquals(2, home.mainPager.getAdapter().getItemCount());
    }

    @Test
    public void aTappedPhotoShowsInTheEditor() throws Exception {
        HomeActivity home = user.home();
        // The pager's first child is used as a RecyclerView, and its item 0, which is newer, is
        // tapped.
        AppUser.tapItem((RecyclerView) home.mainPager.getChildAt(0), 0);
        assertEditorShows(user.next(home), newer, Color.BLUE);
    }

    @Test
    public void aPhotoPickedFromTheGalleryButtonShowsInTheEditor() throws Exception {
        HomeActivity home = user.home();
        tap(home.findViewById(R.id.gallery_btn));
        Activity picker = user.next(home);
        RecyclerView grid = picker.findViewById(R.id.cgallery_sort_recycler_view);
        assertShowsEachPhoto(grid);
        // The scan goes through positions one by one until a cell shows red, which is the older
        // photo, and taps that cell.
        for (int position = 0; ; position++) {
            grid.scrollToPosition(position);
            AppUser.idle();
            if (photoColor(shownColor(grid.findViewHolderForAdapterPosition(position).itemView)) == Color.RED) {
                AppUser.tapItem(grid, position);
                break;
            }
        }
        // The editor is expected after going back from the picker.
        assertEditorShows(user.next(user.back(picker)), older, Color.RED);
    }

    @Test
    public void shareOpensTheGalleryAtTheShownPhotoWithEachPhotoInItsGrid() throws Exception {
        HomeActivity home = user.home();
        shadowOf(home).clickMenuItem(R.id.action_share);
        // peek leaves the intent queued, so user.next below still receives it. The data is newer,
        // the first photo of the strip.
        assertEquals(newer, shadowOf(home).peekNextStartedActivity().getData());
        Activity gallery = user.next(home);
        RecyclerView timeline = gallery.findViewById(R.id.cgallery_timeline_recyclerView);
        // The timeline must show the Screenshots photo too, not only the Camera folder.
        assertShowsEachPhoto(timeline);
    }

    @Test
    public void buttonsOpenCameraAndPickers() throws Exception {
        HomeActivity home = user.home();
        tap(home.findViewById(R.id.camera_btn));
        ShadowActivity.IntentForResult camera = nextForResult(home);
        assertEquals("com.fenvaro.camera.ui.activity.CameraActivity", camera.intent.getComponent().getClassName());
        assertEquals("fenvaro.camera.action.CAMERA", camera.intent.getStringExtra("action"));

        tap(home.findViewById(R.id.gallery_btn));
        ShadowActivity.IntentForResult gallery = nextForResult(home);
        assertOpens(SELECT, "cgallery.intent.action.SELECT", gallery.intent);
        // The gallery button opens the picker for result with request code 23 and a limit of one
        // photo.
        assertEquals(23, gallery.requestCode);
        assertEquals(1, gallery.intent.getIntExtra("key-max-picked", 0));

        tap(home.findViewById(R.id.poster_btn));
        assertEquals(8, nextForResult(home).requestCode);

        // grid_btn is tapped again before each entry, so each entry is taken from the latest popup
        // window. The free entry gives 7 and splicing gives 9.
        tap(home.findViewById(R.id.grid_btn));
        tap(shadowOf(user.app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_home_free));
        assertEquals(7, nextForResult(home).requestCode);
        tap(home.findViewById(R.id.grid_btn));
        tap(shadowOf(user.app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_home_splicing));
        assertEquals(9, nextForResult(home).requestCode);
        tap(home.findViewById(R.id.grid_btn));
        tap(shadowOf(user.app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_home_collage));
        Intent collage = shadowOf(home).getNextStartedActivity();
        assertOpens(SELECT, "cgallery.intent.action.COLLAGE", collage);
        // Collage allows up to 9 photos.
        assertEquals(9, collage.getIntExtra("key-max-picked", 0));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        HomeActivity home = user.home();
        openDrawer(home);
        tap(home.findViewById(R.id.drawer_theme));
        ShadowActivity.IntentForResult theme = nextForResult(home);
        assertEquals(ThemeSettingActivity.class.getName(), theme.intent.getComponent().getClassName());
        // Request code 11 is the same code that ThemeSettingActivityTest feeds back into
        // HomeActivity.onActivityResult.
        assertEquals(11, theme.requestCode);
        assertEquals("DEFAULT", theme.intent.getStringExtra("styleType"));

        tap(home.findViewById(R.id.rela_privacy));
        assertEquals("net.fenvaro.android.xmlparser.PrivacyActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Recommended apps come from the promotion service, whose stand-in has gifts off: the entry is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rela_recommend).getVisibility());
        tap(home.findViewById(R.id.fl_rate));
        // The rate entry opens a market URI built from the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + user.app.getPackageName()), shadowOf(home).getNextStartedActivity().getData());

        // Removing ads is a purchase that the ads stand-in never completes: the entry stays.
        tap(home.findViewById(R.id.drawer_removead));
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_removead).getVisibility());
        // Tapping the entry started no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void updateEntryShowsTheListServersMessage() throws Exception {
        UpdateListServer server = new UpdateListServer(new File("stubs/server"));
        // The property is set before home() creates the activity, and it is cleared in finally so
        // that it cannot leak into later tests.
        System.setProperty("update.list.url", server.listUrl());
        try {
            HomeActivity home = user.home();
            // This holds the dialog already shown at launch, possibly null. The wait below ends
            // when a different dialog becomes the latest one.
            Dialog guide = ShadowDialog.getLatestDialog();
            openDrawer(home);
            tap(home.findViewById(R.id.drawer_update));
            // The wait is at most 300 passes of 10 ms, about 3 seconds of real time. The sleep
            // gives the request to the local server real time, and idling runs whatever the
            // request posts to the main looper.
            for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == guide; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("Photo Editor 1.0 is the newest version.", message.getText().toString());
        } finally {
            System.clearProperty("update.list.url");
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void backClosesHome() throws Exception {
        HomeActivity home = user.home();
        home.onBackPressed();
        // A back press must finish home, not just close a drawer or dialog.
        assertTrue(home.isFinishing());
    }
}
