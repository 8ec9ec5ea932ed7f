package kx.photo.editor.effect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import fenvaro.app.photo.editor.effect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ui.common.AppUtils;
import g.e.c.b.n.CallbackLoader;
import server.UpdateListServer;

/** The home screen: its photo strip and what each of its controls opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File older, newer;

    /** A real image file in the folder, registered with the media store stand-in. */
    private File photo(File dir, String name, int color, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProvider.imageValues(file));
        return file;
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File camera = new File(AppUtils.cameraDirPath);
        older = photo(camera, "older.jpg", Color.RED, 1_600_000_000_000L);
        newer = photo(camera, "newer.jpg", Color.BLUE, 1_700_000_000_000L);
        photo(new File(camera.getParentFile(), "Screenshots"), "elsewhere.jpg", Color.GREEN, 1_750_000_000_000L);
    }

    /** Starts the home screen and waits until its strip has loaded. */
    private HomeActivity home() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < 200 && home.permissionPending; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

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
    private static final String EDITOR = "com.fenvaro.lib.photos.editor.PhotoEditorActivity";

    @Test
    public void stripShowsTheCameraFolderNewestFirst() throws Exception {
        HomeActivity home = home();
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), home.imagePaths);
        assertEquals(2, home.mainPager.getAdapter().getItemCount());
    }

    @Test
    public void buttonsOpenCameraAndPickers() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.camera_btn).performClick();
        ShadowActivity.IntentForResult camera = nextForResult(home);
        assertEquals("com.fenvaro.camera.ui.activity.CameraActivity", camera.intent.getComponent().getClassName());
        assertEquals("fenvaro.camera.action.CAMERA", camera.intent.getStringExtra("action"));

        home.findViewById(R.id.gallery_btn).performClick();
        ShadowActivity.IntentForResult gallery = nextForResult(home);
        assertOpens(SELECT, "cgallery.intent.action.SELECT", gallery.intent);
        assertEquals(23, gallery.requestCode);
        assertEquals(1, gallery.intent.getIntExtra("key-max-picked", 0));

        home.findViewById(R.id.poster_btn).performClick();
        assertEquals(8, nextForResult(home).requestCode);

        home.findViewById(R.id.grid_btn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_home_free).performClick();
        assertEquals(7, nextForResult(home).requestCode);
        home.findViewById(R.id.grid_btn).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_home_splicing).performClick();
        assertEquals(9, nextForResult(home).requestCode);
        home.findViewById(R.id.grid_btn).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_home_collage).performClick();
        Intent collage = next(home);
        assertOpens(SELECT, "cgallery.intent.action.COLLAGE", collage);
        assertEquals(9, collage.getIntExtra("key-max-picked", 0));
    }

    @Test
    public void pickedOrTappedPhotosOpenTheEditor() throws Exception {
        HomeActivity home = home();
        ArrayList<Uri> picked = new ArrayList<>(Arrays.asList(Uri.parse("content://media/external/images/media/1"),
                Uri.parse("content://media/external/images/media/2")));
        home.onActivityResult(7, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("key-select-uris", picked));
        Intent free = next(home);
        assertEquals(EDITOR, free.getComponent().getClassName());
        assertEquals(picked, free.getParcelableArrayListExtra("extra-image-uris"));
        assertEquals(AppUtils.getCameraDirPath(), free.getStringExtra("key-save-path"));

        // The collage picker hands its pick to the gallery callback, which opens the editor.
        CallbackLoader.loadCallback().getCallback().onMediaListSelected(home, picked);
        assertEquals(picked, next(home).getParcelableArrayListExtra("extra-image-uris"));

        home.onItemClick(0);
        Intent tapped = next(home);
        assertEquals(EDITOR, tapped.getComponent().getClassName());
        String id = AppUtils.getImageIdByPath(app, newer.getPath());
        assertEquals(Arrays.asList(AppUtils.buildImageUri(id)), tapped.getParcelableArrayListExtra("extra-image-uris"));
    }

    @Test
    public void shareOpensTheGalleryAtTheShownPhoto() throws Exception {
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent gallery = next(home);
        assertEquals("cgallery.intent.action.Camera2Main", gallery.getAction());
        assertEquals(AppUtils.buildImageUri(AppUtils.getImageIdByPath(app, newer.getPath())), gallery.getData());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.drawer_theme).performClick();
        ShadowActivity.IntentForResult theme = nextForResult(home);
        assertEquals(ThemeSettingActivity.class.getName(), theme.intent.getComponent().getClassName());
        assertEquals(11, theme.requestCode);
        assertEquals("DEFAULT", theme.intent.getStringExtra("styleType"));

        home.findViewById(R.id.rela_privacy).performClick();
        assertEquals("net.fenvaro.android.xmlparser.PrivacyActivity", next(home).getComponent().getClassName());
        // Recommended apps come from the promotion service, whose stand-in has gifts off: the entry is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rela_recommend).getVisibility());
        home.findViewById(R.id.rela_recommend).performClick();
        assertEquals("net.fenvaro.android.xmlparser.gift.GiftWithGameActivity", next(home).getComponent().getClassName());
        home.findViewById(R.id.fl_rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), next(home).getData());

        // Removing ads is a purchase that the ads stand-in never completes: the entry stays.
        home.findViewById(R.id.drawer_removead).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_removead).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void updateEntryShowsTheListServersMessage() throws Exception {
        UpdateListServer server = new UpdateListServer(new File("stubs/server"));
        System.setProperty("update.list.url", server.listUrl());
        try {
            HomeActivity home = home();
            Dialog guide = ShadowDialog.getLatestDialog();
            home.findViewById(R.id.drawer_update).performClick();
            for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == guide; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("Photo Editor 1.0 is the newest version.", message.getText().toString());
        } finally {
            System.clearProperty("update.list.url");
            server.stop();
        }
    }

    @Test
    public void backClosesHome() throws Exception {
        HomeActivity home = home();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
