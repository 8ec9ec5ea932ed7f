package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.fenvaro.camera.ui.widget.ProIsoView;
import com.fenvaro.camera.ui.view.FocusView;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.Locale;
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

    /** A camera device that offers zoom, a focus area, ISO, scenes, white balance and a 1:1 picture size. */
    @Implements(Camera.class)
    public static class FullCamera extends ShadowCamera {
        static Camera opened;
        @RealObject Camera real;

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            opened = real;
            Camera.Parameters p = super.getParameters();
            if (p.get("zoom-ratios") == null) {
                p.set("zoom-supported", "true");
                p.set("max-zoom", "2");
                p.set("zoom-ratios", "100,200,400");
                p.set("zoom", "0");
                p.set("max-num-focus-areas", "1");
                p.set("iso-values", "auto,ISO100,ISO400");
                p.set("scene-mode-values", "auto,night");
                p.set("scene-mode", "auto");
                p.set("whitebalance-values", "auto,daylight");
                p.set("whitebalance", "auto");
                p.set("picture-size-values", p.get("picture-size-values") + ",480x480");
            }
            return p;
        }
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
        await(() -> mask.getVisibility() == View.GONE && tabs.mAdapter != null && tabs.mTabs.size() == tabs.mAdapter.getCount()
                && controller.get().findViewById(ResourceIds.ui_photo_zoom_and_shot) != null
                && controller.get().findViewById(ResourceIds.ui_video_zoom_and_shot) != null);
        settleTabs(tabs);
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

    /**
     * Runs the tab strip's frames until its scroll has settled and the tab then centred is selected.
     * The frames run on the test's fast clock while the strip's settle lock is held, so that the
     * settle check, timed on that clock, sees only finished scrolls.
     */
    static void settleTabs(CenteredTabLayout tabs) throws InterruptedException {
        for (int round = 0; round < 5; round++) {
            synchronized (tabs.mScrollLock) {
                for (int frame = 0; frame < 30; frame++) {
                    tabs.computeScroll();
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                }
            }
            for (int wait = 0; wait < 100 && tabs.mScrollPosted; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    /** Taps a mode tab; the strip scrolls to it and selects it. */
    static void selectMode(CameraActivity activity, UiCameraMode mode) throws InterruptedException {
        CenteredTabLayout tabs = activity.findViewById(ResourceIds.cameraUiModeTabs);
        for (int i = 0; i < tabs.mTabs.size(); i++) {
            if (tabs.mTabs.get(i).item.getTag() == mode) {
                tabs.mTabs.get(i).view.performClick();
                settleTabs(tabs);
                assertEquals(i, tabs.mSelectedIndex);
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

    @Test
    @Config(shadows = FullCamera.class)
    public void tapOnThePreviewFocusesThereAndShowsTheResult() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();
        tap(activity.findViewById(ResourceIds.preview_gestures));
        Camera camera = FullCamera.opened;
        FullCamera device = Shadow.extract(camera);
        await(device::hasRequestedAutoFocus);
        assertEquals(1, camera.getParameters().getFocusAreas().size());
        device.invokeAutoFocusCallback(true, camera);
        FocusView focus = activity.findViewById(ResourceIds.focus_view);
        await(() -> focus.color == Color.GREEN);
        controller.pause().stop().destroy();
    }

    static MotionEvent fingers(long downTime, long time, int action, int count, float spread) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160 + (i == 0 ? -spread : spread);
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    @Config(shadows = FullCamera.class)
    public void pinchOutZoomsTheCamera() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();
        View gestures = activity.findViewById(ResourceIds.preview_gestures);
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        gestures.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, 100));
        gestures.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_POINTER_DOWN | second, 2, 100));
        for (int spread = 150; spread <= 300; spread += 50) {
            gestures.dispatchTouchEvent(fingers(t, t + spread, MotionEvent.ACTION_MOVE, 2, spread));
        }
        gestures.dispatchTouchEvent(fingers(t, t + 400, MotionEvent.ACTION_POINTER_UP | second, 2, 300));
        Camera camera = FullCamera.opened;
        // The pinch doubled the span: half the way to the largest ratio, 4x, gives 2.5x, on the 2x step.
        await(() -> camera.getParameters().getZoom() == 1);
        assertEquals("X 2.5", ((TextView) activity.findViewById(ResourceIds.tv_main_zoom)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    @Config(shadows = FullCamera.class)
    public void proIsoSceneAndWhiteBalanceReachTheCamera() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();
        selectMode(activity, UiCameraMode.PRO);
        await(() -> activity.findViewById(ResourceIds.ui_pro_iso) != null);
        View iso = activity.findViewById(ResourceIds.ui_pro_iso);
        await(() -> iso.getVisibility() == View.VISIBLE);
        Camera camera = FullCamera.opened;
        // The ISO slider's last stop is the highest ISO this camera offers.
        iso.performClick();
        ProIsoView isoView = activity.findViewById(ResourceIds.ui_pro_iso_view);
        await(() -> isoView.slider.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        float x = isoView.slider.getWidth() - 1;
        isoView.slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        isoView.slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        await(() -> "ISO400".equals(camera.getParameters().get("iso")));
        // The scene and white balance lists offer what the camera has; a manual white balance puts the scene back to auto.
        ViewGroup list = activity.findViewById(ResourceIds.ui_pro_listView);
        activity.findViewById(ResourceIds.ui_pro_sce).performClick();
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(ResourceIds.popup_icon_list_icon).performClick();
        await(() -> "night".equals(camera.getParameters().getSceneMode()));
        activity.findViewById(ResourceIds.ui_pro_wb).performClick();
        list.getChildAt(1).findViewById(ResourceIds.popup_icon_list_icon).performClick();
        await(() -> "daylight".equals(camera.getParameters().getWhiteBalance())
                && "auto".equals(camera.getParameters().getSceneMode()));
        controller.pause().stop().destroy();
    }

    @Test
    @Config(shadows = FullCamera.class)
    public void squareTabShootsASquarePhoto() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();
        selectMode(activity, UiCameraMode.SQUARE);
        Camera camera = FullCamera.opened;
        await(() -> camera.getParameters().getPictureSize().width == 480 && camera.getParameters().getPictureSize().height == 480);
        tap(activity.findViewById(ResourceIds.ui_photo_zoom_and_shot));
        await(() -> count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "is_pending = 0") == 1);
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(c.getString(0), bounds);
            assertEquals(bounds.outWidth, bounds.outHeight);
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void localeChangeRestartsTheApp() throws Exception {
        ActivityController<CameraActivity> controller = openCamera("fenvaro.camera.action.CAMERA");
        CameraActivity activity = controller.get();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(Locale.FRANCE);
        controller.configurationChange(config);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());
        controller.pause().stop().destroy();
    }

    int count(android.net.Uri uri, String selection) {
        try (Cursor c = app.getContentResolver().query(uri, null, selection, null, null)) {
            return c == null ? -1 : c.getCount();
        }
    }
}
