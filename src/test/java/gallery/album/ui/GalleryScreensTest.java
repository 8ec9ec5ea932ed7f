package gallery.album.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.provider.MediaStore;

import androidx.startup.AppInitializer;

import com.android.providers.media.MediaProvider;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGallerySelectActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.PermissionActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.photos.gallery.library.activitys.CGallerySlideShowActivity;
import com.fenvaro.lib.cgallery.widget.SlideShowViewPager;

import fenvaro.app.photo.editor.effect.R;

import app.media.data.MediaStoreSync;
import com.fenvaro.lib.cgallery.widget.NumberKeyBoard;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import javax.mail.internet.MimeMessage;
import gallery.launcher.GalleryLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** The gallery's screens, each started as the app starts it: through GalleryLauncher. */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {
    private Application app;
    private File image;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Field f = AppInitializer.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        MediaStoreSync.instance = null;
        GalleryLauncher.instance = null;
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File file = image = new File(camera, "a.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProvider.imageValues(file));
        GalleryLauncher.initialize(app);
    }

    private Intent launch(GalleryLauncher.LaunchBuilder builder) {
        builder.build().start();
        return Shadows.shadowOf(builder.activity).getNextStartedActivity();
    }

    private static GalleryLauncher.LaunchBuilder builder(String action) {
        return new GalleryLauncher.LaunchBuilder(Robolectric.buildActivity(Activity.class).setup().get(), action);
    }

    /** Waits for the sync and the paged lists, running the main looper meanwhile, until the list has items. */
    private static RecyclerView list(Activity activity, int id) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list = activity.findViewById(id);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        throw new AssertionError("the list stayed empty");
    }

    @Test
    public void mainGalleryShowsTheTimeline() throws Exception {
        Intent intent = launch(builder("cgallery.intent.action.APP"));
        assertEquals(CGalleryActivity.class.getName(), intent.getComponent().getClassName());
        CGalleryActivity activity = Robolectric.buildActivity(CGalleryActivity.class, intent).setup().get();
        // One day header and the image under it.
        assertEquals(2, list(activity, R.id.cgallery_timeline_recyclerView).getAdapter().getItemCount());
    }

    @Test
    public void selectPickerReturnsThePickedItem() throws Exception {
        Intent intent = launch(builder("cgallery.intent.action.SELECT").setMaxPicked(1).setMediaType(1).setRequestCode(23));
        assertEquals(CGallerySelectActivity.class.getName(), intent.getComponent().getClassName());
        CGallerySelectActivity activity = Robolectric.buildActivity(CGallerySelectActivity.class, intent).setup().get();
        RecyclerView grid = list(activity, R.id.cgallery_sort_recycler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.isFinishing());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        ArrayList<Uri> uris = result.getParcelableArrayListExtra("key-select-uris");
        assertEquals(1, uris.size());
        assertEquals(image.getPath(), result.getStringArrayListExtra("key-select-paths").get(0));
    }

    private java.util.List<com.fenvaro.lib.cgallery.datas.bean.MediaItem> storedImages() throws Exception {
        app.media.manager.MediaManager manager = AppInitializer.getInstance(app).initializeComponent(com.fenvaro.lib.cgallery.start.DataRepoInitializer.class);
        return new ArrayList<>(java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> manager.getMediaDao().getHiddenImages()).get());
    }

    /** Runs a file task as the screens do and waits for it to end. */
    private static void run(java.util.function.Function<app.album.rename.TaskListener, app.album.rename.MediaTask> task) throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        task.apply(new app.album.rename.TaskListener() {
            public void onStart2(int max) { }
            public void onProgress(int progress) { }
            public void onComplete() { done.countDown(); }
        }).start();
        assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void type(View root, String digits) throws InterruptedException {
        NumberKeyBoard keyBoard = root.findViewById(R.id.cgallery_private_pinLockView);
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < keyBoard.getChildCount(); i++) {
                Button key = (Button) keyBoard.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(c))) key.performClick();
            }
        }
        idle();
    }

    /** The private album from the album list: first use sets the PIN and the e-mail, then the PIN opens it and recovery mails it. */
    @Test
    public void privateAlbumPinAndPasswordMail() throws Exception {
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        System.setProperty("gallery.smtp.host", "127.0.0.1");
        System.setProperty("gallery.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
        try {
            CGalleryActivity activity = Robolectric.buildActivity(CGalleryActivity.class, launch(builder("cgallery.intent.action.APP"))).setup().get();
            GalleryMainFragment main = (GalleryMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cgallery_main_fragment_container);
            main.onImmersiveEnter();
            idle();
            View album = activity.findViewById(R.id.cgallery_private_pinLockView).getRootView();
            type(album, "1234");
            ((EditText) album.findViewById(R.id.cgallery_mail)).setText("owner@example.org");
            ((EditText) album.findViewById(R.id.cgallery_confirm_mail)).setText("owner@example.org");
            album.findViewById(R.id.btn_confirm).performClick();
            idle();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
            assertEquals("1234", prefs.getString("key_prefs_private_password", null));
            assertEquals("owner@example.org", prefs.getString("key_prefs_retrieve_pwd_email", null));

            activity = Robolectric.buildActivity(CGalleryActivity.class, launch(builder("cgallery.intent.action.APP"))).setup().get();
            ((GalleryMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cgallery_main_fragment_container)).onImmersiveEnter();
            idle();
            album = activity.findViewById(R.id.cgallery_private_pinLockView).getRootView();
            View hideLayer = album.findViewById(R.id.cgallery_private_hide_layer);
            type(album, "0000");
            assertEquals(View.VISIBLE, hideLayer.getVisibility());
            type(album, "1234");
            assertEquals(View.GONE, hideLayer.getVisibility());

            album.findViewById(R.id.cgallery_retrievePassword).performClick();
            idle();
            ((EditText) album.findViewById(R.id.cgallery_mail)).setText("owner@example.org");
            album.findViewById(R.id.btn_confirm).performClick();
            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("owner@example.org", mail.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mail).contains("1234"));
        } finally {
            System.clearProperty("gallery.smtp.host");
            System.clearProperty("gallery.smtp.port");
            smtp.stop();
        }
    }

    /** A VIEW intent opens the detail viewer; edit opens the editor, and the slideshow setting starts the slideshow on the same item. */
    @Test
    public void detailViewerAndSlideshow() throws Exception {
        Uri uri = android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setClassName(app, CGalleryDetailActivity.class.getName());
        CGalleryDetailActivity activity = Robolectric.buildActivity(CGalleryDetailActivity.class, intent).setup().get();
        SlideShowViewPager pager = null;
        for (int i = 0; i < 100 && (pager == null || pager.getAdapter() == null || pager.getAdapter().getItemCount() == 0); i++) {
            idle();
            pager = activity.findViewById(R.id.cgallery_detail_pager2);
        }
        assertEquals(1, pager.getAdapter().getItemCount());
        // Edit hands the image to the editor through the callback that CallbackLoader loads by name.
        activity.findViewById(R.id.cgallery_detail_edit).performClick();
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        DetailFragment detail = (DetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cgallery_details_fragment_container);
        detail.onSettingsConfirmed(gallery.data.model.ClassifyConfig.getInstance());
        Intent show = Shadows.shadowOf(activity).getNextStartedActivity();
        CGallerySlideShowActivity slideShow = Robolectric.buildActivity(CGallerySlideShowActivity.class, show).setup().get();
        SlideShowViewPager slides = slideShow.findViewById(R.id.cgallery_slide_show_pager);
        for (int i = 0; i < 100 && (slides.getAdapter() == null || slides.getAdapter().getItemCount() == 0); i++) idle();
        assertEquals(1, slides.getAdapter().getItemCount());
        assertTrue(slides.isAutoPlaying());
    }

    @Test
    public void recycleBinListsTheTrashedItem() throws Exception {
        CGalleryActivity activity = Robolectric.buildActivity(CGalleryActivity.class, launch(builder("cgallery.intent.action.APP"))).setup().get();
        list(activity, R.id.cgallery_timeline_recyclerView);
        java.util.List<com.fenvaro.lib.cgallery.datas.bean.MediaItem> items = storedImages();
        run(l -> new app.album.rename.DeleteTask(app, items, l, true, false));
        ((GalleryMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cgallery_main_fragment_container)).onImmersiveExit();
        RecyclerView bin = list(activity, R.id.cgallery_recycleBin_recyclerView);
        assertEquals(1, bin.getAdapter().getItemCount());
        // The cell counts the 15 days from the moment the item went to the bin.
        com.fenvaro.lib.cgallery.widget.BaseGridItem cell = (com.fenvaro.lib.cgallery.widget.BaseGridItem) bin.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("15 days left", cell.daysLeftText.getText().toString());
    }

    /** COLLAGE hands the picks to the editor through the callback that CallbackLoader loads by name. */
    @Test
    public void collagePickerHandsThePicksToTheEditor() throws Exception {
        CGallerySelectActivity activity = Robolectric.buildActivity(CGallerySelectActivity.class,
                launch(builder("cgallery.intent.action.COLLAGE").setMaxPicked(9).setMediaType(1))).setup().get();
        RecyclerView grid = list(activity, R.id.cgallery_sort_recycler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        activity.findViewById(R.id.cgallery_select_multi_next).performClick();
        Intent editor = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.getComponent().getClassName());
        ArrayList<Uri> uris = editor.getParcelableArrayListExtra("extra-image-uris");
        assertEquals(1, uris.size());
    }

    @Test
    public void albumTabOpensTheAlbumContents() throws Exception {
        CGalleryActivity activity = Robolectric.buildActivity(CGalleryActivity.class, launch(builder("cgallery.intent.action.APP"))).setup().get();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.cgallery_main_view_pager)).setCurrentItem(1, false);
        RecyclerView albums = list(activity, R.id.cgallery_album_recycler_view);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, list(activity, R.id.cgallery_album_children_recyclerView).getAdapter().getItemCount());
    }

    /** Without storage access the gate asks for it, and once granted opens what was asked for. */
    @Test
    public void permissionGateForwardsOnceGranted() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Shadows.shadowOf(app).denyPermissions(storage);
        Intent view = new Intent(Intent.ACTION_VIEW, android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class, view.setClassName(app, PermissionActivity.class.getName())).setup().get();
        assertEquals(1, Shadows.shadowOf(gate).getLastRequestedPermission().requestCode);
        Shadows.shadowOf(app).grantPermissions(storage);
        gate.onRequestPermissionsResult(1, storage, new int[]{0, 0});
        assertEquals(CGalleryDetailActivity.class.getName(), Shadows.shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    /** Create album: a name, then the picked image is copied into the new folder. */
    @Test
    public void createAlbumCopiesThePickedImage() throws Exception {
        CGalleryActivity activity = Robolectric.buildActivity(CGalleryActivity.class, launch(builder("cgallery.intent.action.APP"))).setup().get();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.cgallery_main_view_pager)).setCurrentItem(1, false);
        list(activity, R.id.cgallery_album_recycler_view);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        activity.findViewById(R.id.cgallery_action_create_album).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cgallery_edit_text)).setText("Trip");
        dialog.findViewById(R.id.cgallery_input_name_confirm).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("Trip", pick.getStringExtra("key-new-album-name"));

        Activity picker = Robolectric.buildActivity(com.fenvaro.lib.photos.gallery.library.activitys.CGalleryMultiPickerActivity.class, pick).setup().get();
        list(picker, R.id.cgallery_multi_picker_album_recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        list(picker, R.id.cgallery_multi_picker_children_list).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        picker.findViewById(R.id.cgallery_multi_picker_ok).performClick();
        File copy = new File(g.e.c.b.util.AlbumNames.rootPath, "Trip/a.png");
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        for (int i = 0; i < 100 && !copy.exists(); i++) idle();
        assertTrue(copy.exists());
        assertTrue(image.exists());
    }

    /** The favourites album, last of the main albums, lists what the favourite task marked. */
    @Test
    public void favouritesAlbumListsTheFavourite() throws Exception {
        CGalleryActivity activity = Robolectric.buildActivity(CGalleryActivity.class, launch(builder("cgallery.intent.action.APP"))).setup().get();
        list(activity, R.id.cgallery_timeline_recyclerView);
        java.util.List<com.fenvaro.lib.cgallery.datas.bean.MediaItem> items = storedImages();
        run(l -> new app.album.rename.FavoriteTask(app, items, l, true));
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.cgallery_main_view_pager)).setCurrentItem(1, false);
        RecyclerView albums = list(activity, R.id.cgallery_album_recycler_view);
        albums.findViewHolderForAdapterPosition(albums.getAdapter().getItemCount() - 1).itemView.performClick();
        assertEquals(1, list(activity, R.id.cgallery_favorite_recyclerView).getAdapter().getItemCount());
    }

    /** The album picker of copy and move returns the tapped album. */
    @Test
    public void albumPickerReturnsTheAlbum() throws Exception {
        Intent intent = new Intent("cgallery.intent.action.ALBUM-PICK").setClassName(app, CGalleryPickerActivity.class.getName());
        CGalleryPickerActivity picker = Robolectric.buildActivity(CGalleryPickerActivity.class, intent).setup().get();
        list(picker, R.id.cgallery_picker_album_recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        AlbumItem album = Shadows.shadowOf(picker).getResultIntent().getParcelableExtra("key-result-pick-album");
        assertEquals(1, album.getMediaCount());
    }
}
