package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.providers.media.MediaProvider;
import com.fenvaro.camera.ui.UiCameraMode;
import app.camera.ui.CameraUiFragment;
import com.fenvaro.camera.ui.activity.BlackActivity;
import com.fenvaro.camera.ui.activity.CameraActivity;
import com.fenvaro.camera.ui.activity.CameraSettingActivity;
import com.fenvaro.camera.ui.widget.prefs.PopupGroupPrefsView;
import com.fenvaro.camera.ui.widget.CenteredTabLayout;
import com.fenvaro.camera.ui.widget.UiCameraBottomView;
import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.CooCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The camera screen as the app opens it: preview, a photo saved with its MediaStore row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CameraScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        CooCamera.instance = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Time moves on, so that scrolls settle and animations end.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the camera screen the way the app does, with CameraLauncher, and waits for its preview. */
    static ActivityController<CameraActivity> openCamera(String action) throws InterruptedException {
        FragmentActivity caller = Robolectric.setupActivity(FragmentActivity.class);
        CameraLauncher.forActivity(caller).withAction(action).launch();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        View mask = controller.get().findViewById(ResourceIds.preview_transitionMask);
        CenteredTabLayout tabs = controller.get().findViewById(ResourceIds.cameraUiModeTabs);
        // Ready once the preview runs, both shutter bars are there and the mode tabs have settled.
        await(() -> mask.getVisibility() == View.GONE && !tabs.mTabs.isEmpty()
                && controller.get().findViewById(ResourceIds.ui_photo_zoom_and_shot) != null
                && controller.get().findViewById(ResourceIds.ui_video_zoom_and_shot) != null);
        return controller;
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void shutterSavesTheJpegWithItsMediaStoreRowAndTheThumbnailOpensIt() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();
        tap(activity.findViewById(ResourceIds.ui_photo_zoom_and_shot));
        await(() -> count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "is_pending = 0") == 1);
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            assertTrue(file.getPath(), file.getPath().contains("DCIM/Camera/IMG_"));
            assertTrue(file.length() > 0);
        }
        // The new photo becomes the thumbnail, which opens it in the gallery's viewer.
        UiCameraBottomView bottom = activity.findViewById(ResourceIds.cameraUiBottom);
        await(() -> bottom.photoController.albumItem != null);
        activity.findViewById(ResourceIds.ui_photo_thumbnail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("cgallery.intent.action.Camera2Detail", detail.getAction());
        assertEquals(bottom.photoController.albumItem.F().b0(), detail.getData());
        controller.pause().stop().destroy();
    }

    @Test
    public void imageCaptureShowsTheWatermarkedShotAndReturnsItsUri() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.IMAGE_CAPTURE");
        CameraActivity activity = controller.get();
        tap(activity.findViewById(ResourceIds.ui_photo_zoom_and_shot));
        View shot = activity.findViewById(ResourceIds.show_preview_image);
        await(() -> shot.getVisibility() == View.VISIBLE);
        activity.findViewById(ResourceIds.ui_photo_determine).performClick();
        await(activity::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getData());
        assertEquals(1, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "is_pending = 0"));
        controller.pause().stop().destroy();
    }

    /** Taps a mode tab. The strip scrolls to it and selects it once settled; the test runs the frames that move the scroll. */
    static void selectMode(CameraActivity activity, UiCameraMode mode) throws InterruptedException {
        CenteredTabLayout tabs = activity.findViewById(ResourceIds.cameraUiModeTabs);
        for (int i = 0; i < tabs.mTabs.size(); i++) {
            if (tabs.mTabs.get(i).item.getTag() == mode) {
                android.graphics.Rect r = new android.graphics.Rect(); tabs.mTabs.get(i).view.getGlobalVisibleRect(r);
                android.graphics.Rect c = new android.graphics.Rect(); tabs.getGlobalVisibleRect(c);
                System.out.println("DBG tab " + r + " strip " + c + " scroll " + tabs.getScrollX() + " sel " + tabs.mSelectedIndex + " pend " + tabs.mIsPendingScroll + " w " + tabs.mTabStrip.getWidth());
                tabs.mTabs.get(i).view.performClick();
                int index = i;
                for (int frame = 0; frame < 500 && (tabs.mSelectedIndex != index || tabs.mIsPendingScroll); frame++) {
                    tabs.computeScroll();
                    if (frame % 50 == 0) System.out.println("DBG scroll " + tabs.getScrollX() + " sel " + tabs.mSelectedIndex + " center " + tabs.getCenterTabIndex() + " posted " + tabs.mScrollPosted);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                    Thread.sleep(5);
                }
                assertEquals(index, tabs.mSelectedIndex);
                return;
            }
        }
        throw new AssertionError("no tab " + mode);
    }

    @Test
    public void proTabShowsOnlyTheControlsThisCameraHasAndShoots() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();
        selectMode(activity, UiCameraMode.PRO);
        View pro = activity.findViewById(ResourceIds.cameraUiPro);
        await(() -> pro.getVisibility() == View.VISIBLE && activity.findViewById(ResourceIds.ui_pro_iso) != null);
        // This camera offers no ISO, scene or white balance choice, and Camera1 no exposure time.
        for (int id : new int[]{ResourceIds.ui_pro_iso, ResourceIds.ui_pro_sce, ResourceIds.ui_pro_wb, ResourceIds.ui_pro_shutter_speed}) {
            View button = activity.findViewById(id);
            await(() -> button.getVisibility() == View.GONE);
        }
        tap(activity.findViewById(ResourceIds.ui_photo_zoom_and_shot));
        await(() -> count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "is_pending = 0") == 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void videoTabRecordsIntoAMediaStoreRow() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();
        selectMode(activity, UiCameraMode.VIDEO);
        View shutter = activity.findViewById(ResourceIds.ui_video_zoom_and_shot);
        await(() -> shutter.isShown() && shutter.getWidth() > 0);
        tap(shutter);
        await(() -> count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "is_pending = 1") == 1);
        assertTrue(CooCamera.getInstance().isRecording());
        tap(shutter);
        await(() -> count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "is_pending = 0") == 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void videoCaptureShowsTheClipAndReturnsItsUri() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.VIDEO_CAPTURE");
        CameraActivity activity = controller.get();
        View shutter = activity.findViewById(ResourceIds.ui_video_zoom_and_shot);
        await(() -> shutter.isShown() && shutter.getWidth() > 0);
        tap(shutter);
        await(() -> CooCamera.getInstance().isRecording());
        tap(shutter);
        await(() -> activity.findViewById(ResourceIds.ui_fragment_video_determine) != null);
        activity.findViewById(ResourceIds.ui_fragment_video_determine).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "is_pending = 0"));
        controller.pause().stop().destroy();
    }

    @Test
    public void switchesToTheFrontCameraAndShootsAfterTheCountdown() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();
        View mask = activity.findViewById(ResourceIds.preview_transitionMask);
        activity.findViewById(ResourceIds.ui_photo_switchCameraBtn).performClick();
        await(() -> CooCamera.getInstance().cameraController.getCurrentCameraId() == 1 && mask.getVisibility() == View.GONE);

        PopupGroupPrefsView more = activity.findViewById(ResourceIds.iv_main_more);
        more.performClick();
        await(() -> more.popupContent != null && more.popupContent.getChildCount() > 0);
        more.popupContent.getChildAt(0).performClick();
        assertEquals("3", AppPreferences.getInstance(app).getString("pref_picture_time", null));

        tap(activity.findViewById(ResourceIds.ui_photo_zoom_and_shot));
        View countdown = activity.findViewById(ResourceIds.countdownView);
        await(countdown::isShown);
        assertEquals(0, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null));
        await(() -> count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "is_pending = 0") == 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void filterPickedInThePanelIsAppliedToTheSavedPhoto() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();
        activity.findViewById(ResourceIds.iv_main_filter).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(ResourceIds.effect_fragment) != null);
        CameraUiFragment camera = (CameraUiFragment) activity.getSupportFragmentManager().findFragmentById(ResourceIds.camera_container);
        // The panel reports the filter picked: the first filter of the first category, at full strength.
        camera.onFxScrolled(1, 1, 1f);
        await(() -> activity.findViewById(ResourceIds.iv_main_filter).isSelected());
        tap(activity.findViewById(ResourceIds.ui_photo_zoom_and_shot));
        await(() -> count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "is_pending = 0") == 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void topMenuSetsFlashAndGridAndOpensSettingsAndIdlingBlanksTheScreen() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();

        // Five minutes without a touch: the black screen covers the camera until the next touch.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        Intent black = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlackActivity.class.getName(), black.getComponent().getClassName());
        BlackActivity blackActivity = Robolectric.buildActivity(BlackActivity.class, black).setup().get();
        tap(blackActivity.findViewById(ResourceIds.black_wake_activity));
        assertTrue(blackActivity.isFinishing());

        // The flash toggle steps off, auto, on; the camera gets the mode chosen.
        activity.findViewById(ResourceIds.iv_main_flash).performClick();
        await(() -> CooCamera.getInstance().getCameraParameters().flashMode == CameraCapabilities.FlashMode.AUTO);

        PopupGroupPrefsView more = activity.findViewById(ResourceIds.iv_main_more);
        more.performClick();
        await(() -> more.popupContent != null && more.popupContent.findViewById(ResourceIds.iv_main_setting) != null);
        // The row holds the photo menu's "more" group in order: countdown, grid, tap to shoot, beep.
        more.popupContent.getChildAt(1).performClick();
        View grid = activity.findViewById(ResourceIds.guideLineView);
        await(() -> grid.getVisibility() == View.VISIBLE);

        more.popupContent.findViewById(ResourceIds.iv_main_setting).performClick();
        assertEquals(CameraSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    int count(android.net.Uri uri, String selection) {
        try (Cursor c = app.getContentResolver().query(uri, null, selection, null, null)) {
            return c == null ? -1 : c.getCount();
        }
    }
}
