/*
 * End-to-end Robolectric tests that open the camera screen the way a user does and check what
 * reaches MediaStore, EXIF, the camera parameters and started intents. The Device rule describes
 * two Camera1 cameras before each test and tears everything down afterwards. The static opened
 * field, set by ready(), tells releaseDevice which screen to close. Helpers open the screen,
 * advance frames in await(), tap with press() and read rows with column() and count(). The
 * FullCamera shadow, enabled per test through @Config, adds zoom, a focus area, ISO, scene, white
 * balance and a 480x480 size to the stock parameters.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.camera.ui.UiCameraMode;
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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.effects.EffectFragment;
import fenvaro.app.photo.editor.effect.R;
import kx.photo.editor.effect.AppUser;
import kx.photo.editor.effect.activity.HomeActivity;

/** The camera screen as a user opens it from Home's camera button, on a described Camera1 device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {
    @Rule
    public final Device device = new Device();
    private AppUser user;
    /**
     * Static so that releaseDevice, which is itself static, can reach the last screen ready()
     * returned.
     */
    private static CameraActivity opened;

    @Before
    public void setUp() {
        user = device.user;
    }

    /** The app's user on the described device for each test; the camera screen is closed after it. */
    public static final class Device extends ExternalResource {
        public AppUser user;

        @Override
        protected void before() throws Exception {
            // A fresh AppUser per test, so no app state carries over from one test to the next.
            user = new AppUser();
            describeDevice(user);
        }

        @Override
        protected void after() {
            releaseDevice(user);
        }
    }

    /** The device: a back and a front camera, with the microphone and network granted at an earlier start. */
    static void describeDevice(AppUser user) {
        // Only network and microphone are granted here. The sensor orientations below are 90
        // degrees for the back camera and 270 for the front.
        shadowOf(user.app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        // Camera id 0 is the back camera and id 1 the front one;
        // switchesToTheFrontCameraAndShootsAfterTheCountdown waits for id 1.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Closes the camera screen as the system does when the app goes, so that none of its threads outlives the test. */
    static void releaseDevice(AppUser user) {
        if (opened != null) {
            ActivityController<?> screen = user.lifecycle(opened);
            Lifecycle.State state = opened.getLifecycle().getCurrentState();
            // Each step is taken only if the screen reached that state, so the calls follow the
            // real order: pause, stop, destroy.
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                screen.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                screen.stop();
            }
            screen.destroy();
            opened = null;
        }
        // Cleared so that the next test's describeDevice adds its two cameras to an empty list.
        ShadowCamera.clearCameraInfo();
        // Dropping the camera singleton makes the next test build a new one instead of reusing
        // this test's.
        CooCamera.instance = null;
        // Resets the process-wide uncaught-exception handler, so it cannot carry over to the next
        // test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** A camera device that offers zoom, a focus area, ISO, scenes, white balance and a 1:1 picture size. */
    @Implements(Camera.class)
    public static class FullCamera extends ShadowCamera {
        /**
         * Records the last Camera whose parameters were read; the tests use it to inspect what the
         * screen set.
         */
        static Camera opened;
        @RealObject Camera real;

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            opened = real;
            Camera.Parameters p = super.getParameters();
            // Parameters that already carry zoom-ratios are returned untouched, so values the
            // screen writes back are not reset to these defaults.
            if (p.get("zoom-ratios") == null) {
                p.set("zoom-supported", "true");
                // With max-zoom 2 there are zoom indices 0 to 2, matching the three ratios 1x, 2x
                // and 4x.
                p.set("max-zoom", "2");
                p.set("zoom-ratios", "100,200,400");
                p.set("zoom", "0");
                // Allows one focus area; tapOnThePreviewFocusesThereAndShowsTheResult asserts
                // exactly one.
                p.set("max-num-focus-areas", "1");
                p.set("iso-values", "auto,ISO100,ISO400");
                p.set("scene-mode-values", "auto,night");
                p.set("scene-mode", "auto");
                p.set("whitebalance-values", "auto,daylight");
                p.set("whitebalance", "auto");
                // Appends a 1:1 size to the stock list; squareTabShootsASquarePhoto expects the
                // square tab to choose it.
                p.set("picture-size-values", p.get("picture-size-values") + ",480x480");
            }
            return p;
        }
    }

    /** Home's camera button: the camera screen, once its preview runs and its mode strip has settled. */
    public static CameraActivity openCamera(AppUser user) throws Exception {
        HomeActivity home = user.home();
        AppUser.tap(home.findViewById(R.id.camera_btn));
        // Returns only after ready(), so every test starts with a settled screen.
        return ready(user.next(home));
    }

    /** The camera screen for another app's request; no screen of this app asks for these actions. */
    static CameraActivity openCamera(AppUser user, String action) throws Exception {
        HomeActivity home = user.home();
        CameraLauncher.forActivity(home).withAction(action).launch();
        return ready(user.next(home));
    }

    static CameraActivity ready(CameraActivity camera) throws Exception {
        // Set before the wait, so releaseDevice still closes the screen when the wait fails.
        opened = camera;
        View mask = camera.findViewById(ResourceIds.preview_transitionMask);
        CenteredTabLayout tabs = camera.findViewById(ResourceIds.cameraUiModeTabs);
        // Ready means all of these hold: the transition mask is gone, a tab exists for every
        // adapter item, no scroll is pending while the strip is visible, and both shutter views
        // exist.
        await(camera, "the preview and the mode strip", () -> mask.getVisibility() == View.GONE && tabs.mAdapter != null
                && tabs.mTabs.size() == tabs.mAdapter.getCount() && (!tabs.isShown() || !tabs.mIsPendingScroll)
                && camera.findViewById(ResourceIds.ui_photo_zoom_and_shot) != null
                && camera.findViewById(ResourceIds.ui_video_zoom_and_shot) != null);
        return camera;
    }

    /**
     * Waits for the condition while the screen's frames go on: the mode strip scrolls, and its settle
     * check, on a thread of its own, sees more than a frame's time pass.
     */
    public static void await(CameraActivity camera, String what, Callable<Boolean> done) throws Exception {
        // Each poll runs one frame by hand.
        AppUser.await(what, () -> {
            CenteredTabLayout tabs = camera.findViewById(ResourceIds.cameraUiModeTabs);
            if (tabs != null) {
                // Frames are not drawn on their own here, so the strip's scroller advances only
                // when computeScroll is called.
                tabs.computeScroll();
            }
            // Runs posted and delayed main-thread work and moves the clock 50 ms, longer than a
            // frame, which the strip's settle check needs to see.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.call();
        });
    }

    /** A finger's tap at the view's centre, given to the screen as a whole: whatever lies on top there gets it. */
    public static void press(View view) {
        int[] at = new int[2];
        // Window coordinates are what the root view's dispatch expects. For example, a 100x40 view
        // at (20, 300) is tapped at (70, 320).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, which reads as a tap, not a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppUser.idle();
    }

    /** Taps the shutter and returns the saved photo's row, once it is no longer pending. */
    public static Uri shoot(CameraActivity camera) throws Exception {
        press(camera.findViewById(ResourceIds.ui_photo_zoom_and_shot));
        // The wait needs exactly one finished image, so each test can shoot once; a second photo
        // makes the count 2 and this condition is never met.
        await(camera, "the saved photo", () -> count(camera, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "is_pending = 0") == 1);
        try (Cursor c = camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            // The store is expected to hold only this photo, so its first row is taken as the new
            // one.
            c.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
    }

    static String column(Activity activity, Uri row, String column) {
        try (Cursor c = activity.getContentResolver().query(row, new String[]{column}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    static int count(Activity activity, Uri uri, String selection) {
        try (Cursor c = activity.getContentResolver().query(uri, null, selection, null, null)) {
            // Returns -1 when the provider gives no cursor, which tells a failed query apart from
            // zero rows; a null selection counts every row.
            return c == null ? -1 : c.getCount();
        }
    }

    /** The top menu's filter button: the filter panel, once its category list is laid out. */
    public static EffectFragment openFilterPanel(CameraActivity camera) throws Exception {
        AppUser.tap(camera.findViewById(ResourceIds.iv_main_filter));
        // Waits until at least one category has been laid out, so tests can read the children's
        // positions.
        await(camera, "the filter panel", () -> camera.getSupportFragmentManager().findFragmentById(ResourceIds.effect_fragment) != null
                && ((EffectFragment) camera.getSupportFragmentManager().findFragmentById(ResourceIds.effect_fragment)).coverRecycler.getChildCount() > 0);
        return (EffectFragment) camera.getSupportFragmentManager().findFragmentById(ResourceIds.effect_fragment);
    }

    /** The "more" menu's settings button: the settings screen, over the camera, which the system pauses and stops. */
    public static CameraSettingActivity openSettings(AppUser user, CameraActivity camera) throws Exception {
        PopupGroupPrefsView more = camera.findViewById(ResourceIds.iv_main_more);
        AppUser.tap(more);
        await(camera, "the more menu", () -> more.popupContent != null && more.popupContent.findViewById(ResourceIds.iv_main_setting) != null);
        AppUser.tap(more.popupContent.findViewById(ResourceIds.iv_main_setting));
        // Robolectric does not move the covered screen's lifecycle, so the test pauses and stops
        // it here, as the system would when settings opens.
        user.lifecycle(camera).pause().stop();
        return user.next(camera);
    }

    /** Taps the settings row of the preference. */
    public static void tapPreference(CameraSettingActivity settings, String key) throws Exception {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
        RecyclerView list = fragment.getListView();
        // The preference adapter maps a key to a list position, and scrolling there first makes
        // sure the row is bound before it is tapped.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        AppUser.tapItem(list, position);
    }

    /** Taps a mode tab: the strip scrolls to it and selects it once the scroll has settled. */
    static void selectMode(CameraActivity camera, UiCameraMode mode) throws Exception {
        CenteredTabLayout tabs = camera.findViewById(ResourceIds.cameraUiModeTabs);
        for (int i = 0; i < tabs.mTabs.size(); i++) {
            // Tabs are found by the mode stored in their item's tag, not by position, so the order
            // of the strip does not matter.
            if (tabs.mTabs.get(i).item.getTag() == mode) {
                int index = i;
                AppUser.tap(tabs.mTabs.get(i).view);
                // Selection happens only after the scroll settles, so the test waits on
                // mSelectedIndex instead of checking right after the tap.
                await(camera, "the " + mode + " tab", () -> tabs.mSelectedIndex == index);
                return;
            }
        }
        // Fails fast when the strip has no tab for this mode.
        throw new AssertionError("no tab " + mode);
    }

    @Test
    public void shutterSavesTheJpegWithItsMediaStoreRowAndTheThumbnailOpensIt() throws Exception {
        CameraActivity camera = openCamera(user);
        Uri row = shoot(camera);
        String path = column(camera, row, MediaStore.MediaColumns.DATA);
        // The saved path lies under DCIM/Camera, and the file name starts with IMG_.
        assertTrue(path, path.contains("DCIM/Camera/IMG_"));
        assertTrue(new File(path).length() > 0);
        // The new photo becomes the thumbnail, which opens it in the gallery's viewer.
        UiCameraBottomView bottom = camera.findViewById(ResourceIds.cameraUiBottom);
        await(camera, "the thumbnail", () -> bottom.photoController.albumItem != null);
        AppUser.tap(camera.findViewById(ResourceIds.ui_photo_thumbnail));
        Intent detail = shadowOf(camera).getNextStartedActivity();
        // The thumbnail opens the photo through this action, with the photo's own content URI as
        // the data.
        assertEquals("cgallery.intent.action.Camera2Detail", detail.getAction());
        assertEquals(bottom.photoController.albumItem.getCoverItem().getUri(), detail.getData());
    }

    @Test
    public void filterPanelShowsCategoriesSideBySideAboveTheShutter() throws Exception {
        CameraActivity camera = openCamera(user);
        EffectFragment panel = openFilterPanel(camera);
        AppUser.screenshot(camera, "camera_filter_panel");
        RecyclerView categories = panel.coverRecycler;
        assertTrue(categories.getChildCount() >= 3);
        for (int i = 1; i < 3; i++) {
            // Each category starts at or after the previous one's right edge and ends inside the
            // list, so the first three sit in one row and none runs off the edge.
            assertTrue(categories.getChildAt(i).getLeft() >= categories.getChildAt(i - 1).getRight());
            assertTrue(categories.getChildAt(i).getRight() <= categories.getWidth());
        }
        // With the panel open, a tap on the shutter takes the photo.
        shoot(camera);
    }

    @Test
    public void locationSettingPutsTheDevicesFixInThePhotosRowAndExif() throws Exception {
        LocationManager locations = (LocationManager) user.app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled and a fix simulated before the camera opens, so the screen finds
        // a fix as soon as the location setting turns on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        CameraActivity camera = openCamera(user);

        // The location switch in the camera's settings, then back to the camera.
        CameraSettingActivity settings = openSettings(user, camera);
        tapPreference(settings, "pref_camera_location_key");
        settings.onBackPressed();
        user.back(settings);
        // Returning from settings restarts and resumes the camera, which reopens its preview, so
        // ready() is needed again.
        user.lifecycle(camera).restart().resume();
        ready(camera);

        Uri row = shoot(camera);
        // The row is checked to within 1e-6 degrees and the EXIF data more loosely, because EXIF
        // stores coordinates as rational degrees, minutes and seconds.
        assertEquals(48.8584, Double.parseDouble(column(camera, row, MediaStore.Images.ImageColumns.LATITUDE)), 1e-6);
        assertEquals(2.2945, Double.parseDouble(column(camera, row, MediaStore.Images.ImageColumns.LONGITUDE)), 1e-6);
        double[] exif = new ExifInterface(column(camera, row, MediaStore.MediaColumns.DATA)).getLatLong();
        assertNotNull(exif);
        assertEquals(48.8584, exif[0], 1e-5);
        assertEquals(2.2945, exif[1], 1e-5);
    }

    @Test
    public void imageCaptureShowsTheWatermarkedShotAndReturnsItsUri() throws Exception {
        // Another app's capture request: after the shot, the screen shows a preview and waits for
        // a confirm.
        CameraActivity camera = openCamera(user, "fenvaro.camera.action.IMAGE_CAPTURE");
        press(camera.findViewById(ResourceIds.ui_photo_zoom_and_shot));
        View shot = camera.findViewById(ResourceIds.show_preview_image);
        await(camera, "the shot", () -> shot.getVisibility() == View.VISIBLE);
        AppUser.tap(camera.findViewById(ResourceIds.ui_photo_determine));
        await(camera, "the result", camera::isFinishing);
        // The result carries the saved image's URI, and the count shows the photo was also stored.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertNotNull(shadowOf(camera).getResultIntent().getData());
        assertEquals(1, count(camera, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "is_pending = 0"));
    }

    @Test
    public void proTabShowsOnlyTheControlsThisCameraHasAndShoots() throws Exception {
        CameraActivity camera = openCamera(user);
        selectMode(camera, UiCameraMode.PRO);
        View pro = camera.findViewById(ResourceIds.cameraUiPro);
        await(camera, "the pro controls", () -> pro.getVisibility() == View.VISIBLE && camera.findViewById(ResourceIds.ui_pro_iso) != null);
        // This camera offers no ISO, scene or white balance choice, and Camera1 no exposure time.
        for (int id : new int[]{ResourceIds.ui_pro_iso, ResourceIds.ui_pro_sce, ResourceIds.ui_pro_wb, ResourceIds.ui_pro_shutter_speed}) {
            View button = camera.findViewById(id);
            await(camera, "a hidden pro control", () -> button.getVisibility() == View.GONE);
        }
        shoot(camera);
    }

    @Test
    public void videoTabRecordsIntoAMediaStoreRow() throws Exception {
        CameraActivity camera = openCamera(user);
        selectMode(camera, UiCameraMode.VIDEO);
        View shutter = camera.findViewById(ResourceIds.ui_video_zoom_and_shot);
        await(camera, "the video shutter", () -> shutter.isShown() && shutter.getWidth() > 0);
        press(shutter);
        // While recording, the video's row is pending (is_pending = 1); the second press completes
        // it, which makes it non-pending.
        await(camera, "the recording", () -> count(camera, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "is_pending = 1") == 1);
        assertTrue(CooCamera.getInstance().isRecording());
        awaitRecordedTime(camera);
        press(shutter);
        await(camera, "the video", () -> count(camera, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "is_pending = 0") == 1);
    }

    /** The shutter stops a recording once the recorder has counted some time. */
    static void awaitRecordedTime(CameraActivity camera) throws Exception {
        UiCameraBottomView bottom = camera.findViewById(ResourceIds.cameraUiBottom);
        // The bottom view intercepts shutter taps until the recorder has counted some time;
        // stopping any earlier would not end the recording.
        await(camera, "the recorded time", () -> !bottom.isIntercepting);
    }

    @Test
    public void videoCaptureShowsTheClipAndReturnsItsUri() throws Exception {
        CameraActivity camera = openCamera(user, "fenvaro.camera.action.VIDEO_CAPTURE");
        View shutter = camera.findViewById(ResourceIds.ui_video_zoom_and_shot);
        await(camera, "the video shutter", () -> shutter.isShown() && shutter.getWidth() > 0);
        press(shutter);
        await(camera, "the recording", () -> CooCamera.getInstance().isRecording());
        awaitRecordedTime(camera);
        press(shutter);
        // A video capture request shows a confirm view for the clip; tapping it ends the screen
        // with RESULT_OK.
        await(camera, "the clip", () -> camera.findViewById(ResourceIds.ui_fragment_video_determine) != null);
        AppUser.tap(camera.findViewById(ResourceIds.ui_fragment_video_determine));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(1, count(camera, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "is_pending = 0"));
    }

    @Test
    public void switchesToTheFrontCameraAndShootsAfterTheCountdown() throws Exception {
        CameraActivity camera = openCamera(user);
        View mask = camera.findViewById(ResourceIds.preview_transitionMask);
        AppUser.tap(camera.findViewById(ResourceIds.ui_photo_switchCameraBtn));
        // Id 1 is the front camera described in describeDevice, and the mask clearing shows its
        // preview is running.
        await(camera, "the front camera", () -> CooCamera.getInstance().cameraController.getCurrentCameraId() == 1 && mask.getVisibility() == View.GONE);

        PopupGroupPrefsView more = camera.findViewById(ResourceIds.iv_main_more);
        AppUser.tap(more);
        await(camera, "the more menu", () -> more.popupContent != null && more.popupContent.getChildCount() > 0);
        // The first entry in the more row is the countdown, and one tap sets it to 3 seconds.
        AppUser.tap(more.popupContent.getChildAt(0));
        assertEquals("3", AppPreferences.getInstance(user.app).getString("pref_picture_time", null));

        press(camera.findViewById(ResourceIds.ui_photo_zoom_and_shot));
        View countdown = camera.findViewById(ResourceIds.countdownView);
        await(camera, "the countdown", countdown::isShown);
        // No row exists yet while the countdown runs, so the photo is taken only when the
        // countdown ends.
        assertEquals(0, count(camera, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null));
        // The thumbnail, which leaves for the gallery, is off while the countdown runs.
        View thumbnail = camera.findViewById(ResourceIds.ui_photo_thumbnail);
        assertFalse(thumbnail.isEnabled());
        await(camera, "the saved photo", () -> count(camera, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "is_pending = 0") == 1);
        assertTrue(thumbnail.isEnabled());
    }

    @Test
    public void topMenuSetsFlashAndGridAndOpensSettingsAndIdlingBlanksTheScreen() throws Exception {
        CameraActivity camera = openCamera(user);

        // Five minutes without a touch: the black screen covers the camera until the next touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        BlackActivity black = user.next(camera);
        press(black.findViewById(ResourceIds.black_wake_activity));
        assertTrue(black.isFinishing());

        // The flash toggle steps off, auto, on; the camera gets the mode chosen.
        AppUser.tap(camera.findViewById(ResourceIds.iv_main_flash));
        // One tap moves the flash from off to auto.
        await(camera, "the flash mode", () -> CooCamera.getInstance().getCameraParameters().flashMode == CameraCapabilities.FlashMode.AUTO);

        PopupGroupPrefsView more = camera.findViewById(ResourceIds.iv_main_more);
        AppUser.tap(more);
        await(camera, "the more menu", () -> more.popupContent != null && more.popupContent.findViewById(ResourceIds.iv_main_setting) != null);
        // The row holds the photo menu's "more" group in order: countdown, grid, tap to shoot, beep.
        AppUser.tap(more.popupContent.getChildAt(1));
        View grid = camera.findViewById(ResourceIds.guideLineView);
        await(camera, "the grid", () -> grid.getVisibility() == View.VISIBLE);

        AppUser.tap(more.popupContent.findViewById(ResourceIds.iv_main_setting));
        assertEquals(CameraSettingActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = FullCamera.class)
    public void tapOnThePreviewFocusesThereAndShowsTheResult() throws Exception {
        CameraActivity camera = openCamera(user);
        // The FullCamera shadow records the opened camera, so device is only known once the screen
        // has read the parameters.
        press(camera.findViewById(ResourceIds.preview_gestures));
        Camera device = FullCamera.opened;
        FullCamera shadow = Shadow.extract(device);
        await(camera, "the focus request", shadow::hasRequestedAutoFocus);
        assertEquals(1, device.getParameters().getFocusAreas().size());
        // Reports a successful focus, which the focus view shows in green.
        shadow.invokeAutoFocusCallback(true, device);
        FocusView focus = camera.findViewById(ResourceIds.focus_view);
        await(camera, "the focus result", () -> focus.color == Color.GREEN);
    }

    /**
     * Builds one event with count fingers on a horizontal line at y 200, placed symmetrically
     * around x 160; with a spread of 100 they sit at 60 and 260, 200 apart.
     */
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
        CameraActivity camera = openCamera(user);
        View gestures = camera.findViewById(ResourceIds.preview_gestures);
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        gestures.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, 1, 100));
        gestures.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_POINTER_DOWN | second, 2, 100));
        // Moves the fingers apart in steps of 50 (spreads 150, 200, 250 and 300), with event times
        // growing by the same amounts.
        for (int spread = 150; spread <= 300; spread += 50) {
            gestures.dispatchTouchEvent(fingers(t, t + spread, MotionEvent.ACTION_MOVE, 2, spread));
        }
        gestures.dispatchTouchEvent(fingers(t, t + 400, MotionEvent.ACTION_POINTER_UP | second, 2, 300));
        Camera device = FullCamera.opened;
        // The pinch doubled the span: half the way to the largest ratio, 4x, gives 2.5x, on the 2x step.
        await(camera, "the zoom", () -> device.getParameters().getZoom() == 1);
        assertEquals("X 2.5", ((TextView) camera.findViewById(ResourceIds.tv_main_zoom)).getText().toString());
    }

    @Test
    @Config(shadows = FullCamera.class)
    public void proIsoSceneAndWhiteBalanceReachTheCamera() throws Exception {
        CameraActivity camera = openCamera(user);
        selectMode(camera, UiCameraMode.PRO);
        await(camera, "the ISO button", () -> camera.findViewById(ResourceIds.ui_pro_iso) != null
                && camera.findViewById(ResourceIds.ui_pro_iso).getVisibility() == View.VISIBLE);
        View iso = camera.findViewById(ResourceIds.ui_pro_iso);
        Camera device = FullCamera.opened;
        // The ISO slider's last stop is the highest ISO this camera offers.
        AppUser.tap(iso);
        ProIsoView isoView = camera.findViewById(ResourceIds.ui_pro_iso_view);
        await(camera, "the ISO slider", () -> isoView.slider.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // The last pixel of the slider selects its final stop, which here is ISO400, the highest
        // of auto, ISO100 and ISO400.
        float x = isoView.slider.getWidth() - 1;
        isoView.slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        isoView.slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        await(camera, "ISO 400", () -> "ISO400".equals(device.getParameters().get("iso")));
        // The scene and white balance lists offer what the camera has; a manual white balance puts the scene back to auto.
        ViewGroup list = camera.findViewById(ResourceIds.ui_pro_listView);
        AppUser.tap(camera.findViewById(ResourceIds.ui_pro_sce));
        // Two entries, matching the camera's scene modes auto and night.
        assertEquals(2, list.getChildCount());
        AppUser.tap(list.getChildAt(1).findViewById(ResourceIds.popup_icon_list_icon));
        await(camera, "the night scene", () -> "night".equals(device.getParameters().getSceneMode()));
        AppUser.tap(camera.findViewById(ResourceIds.ui_pro_wb));
        // The ui_pro_wb tap refills the same list with the white balance values, so child 1 is now
        // daylight.
        AppUser.tap(list.getChildAt(1).findViewById(ResourceIds.popup_icon_list_icon));
        await(camera, "daylight", () -> "daylight".equals(device.getParameters().getWhiteBalance())
                && "auto".equals(device.getParameters().getSceneMode()));
    }

    @Test
    @Config(shadows = FullCamera.class)
    public void squareTabShootsASquarePhoto() throws Exception {
        CameraActivity camera = openCamera(user);
        selectMode(camera, UiCameraMode.SQUARE);
        Camera device = FullCamera.opened;
        // 480x480 is the camera's only 1:1 size, so the square tab has to select it.
        await(camera, "the square size", () -> device.getParameters().getPictureSize().width == 480
                && device.getParameters().getPictureSize().height == 480);
        Uri row = shoot(camera);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the image's dimensions are decoded, not its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(column(camera, row, MediaStore.MediaColumns.DATA), bounds);
        assertEquals(bounds.outWidth, bounds.outHeight);
    }

    @Test
    public void localeChangeRestartsTheApp() throws Exception {
        CameraActivity camera = openCamera(user);
        Configuration config = new Configuration(camera.getResources().getConfiguration());
        config.setLocale(Locale.FRANCE);
        // A locale change ends the camera screen and starts the app's launch screen again, rather
        // than recreating the camera in place.
        user.lifecycle(camera).configurationChange(config);
        assertTrue(camera.isFinishing());
        Intent restart = shadowOf(camera).getNextStartedActivity();
        assertEquals(user.app.getPackageManager().getLaunchIntentForPackage(user.app.getPackageName()).getComponent(),
                restart.getComponent());
    }
}
