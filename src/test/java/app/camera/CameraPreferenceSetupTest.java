/*
 * Robolectric tests of CameraPreferenceSetup against a fixed set of capabilities built in setUp:
 * four picture sizes in three aspect ratios, two preview sizes, two flash modes and one scene
 * mode. One test checks the photo menu it builds for camera 0, including the ratio entry that
 * writes a picture size. The others check the size defaults it stores and its static size filter
 * and exposure formatter.
 */
package app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.core.util.Pair;

import com.fenvaro.camera.ui.PictureRatioPreference;
import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.camera.advance.CameraSize;

/** The camera menus built for what the opened camera supports, and the sizes they store. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreferenceSetupTest {
    private Context context;
    private AppPreferences preferences;
    private CameraCapabilities caps;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The tests share the application's preference store, so values written by one test may be
        // read by another; sizeDefaultsListTheCameraSizesLargestFirst clears picture_size_back
        // first for that reason.
        preferences = AppPreferences.getInstanceOrCreate(context);
        caps = new CameraCapabilities();
        // The sizes are deliberately unsorted. 4000x3000 and 640x480 share the 4:3 ratio,
        // 1920x1080 is 16:9 and 1080x1080 is 1:1.
        caps.pictureSizes.addAll(Arrays.asList(new CameraSize(4000, 3000), new CameraSize(640, 480),
                new CameraSize(1920, 1080), new CameraSize(1080, 1080)));
        caps.previewSizes.addAll(Arrays.asList(new CameraSize(1280, 720), new CameraSize(640, 480)));
        caps.flashModes.addAll(Arrays.asList(CameraCapabilities.FlashMode.OFF, CameraCapabilities.FlashMode.ON));
        caps.sceneModes.add(CameraCapabilities.SceneMode.AUTO);
    }

    @Test
    public void menusKeepOnlySupportedEntriesAndRatiosStoreTheLargestSize() {
        CameraPreferenceSetup setup = new CameraPreferenceSetup(preferences, context);
        // Camera id 0 is the back camera, which is why the chosen size lands under the _back keys.
        PreferenceGroup group = setup.getPreferenceGroup(XmlIds.photo_menu_preferences, 0, caps);

        IconListPreference flash = (IconListPreference) group.findPreference("pref_camera_flash_mode_key");
        // Only the flash modes the camera reports remain, in the order given in setUp.
        assertArrayEquals(new CharSequence[]{"off", "on"}, flash.getEntryValues());
        // The icon array is trimmed along with the values, so index i still gives the icon for
        // value i.
        assertEquals(2, flash.getImageIds().length);
        // One scene mode is no choice, and Camera1 sets no exposure time: both leave the menu.
        assertNull(group.findPreference("pref_camera_scene_mode_key"));
        assertNull(group.findPreference("pref_camera_exposure_time_key"));

        PictureRatioPreference ratio = (PictureRatioPreference) group.findPreference("pref_camera_picture_ratio_key");
        // There is one entry per aspect ratio, holding its largest size: 640x480 is left out
        // because 4000x3000 has the same 4:3 ratio and is larger.
        assertArrayEquals(new CharSequence[]{"4000x3000", "1920x1080", "1080x1080"}, ratio.getEntryValues());
        // Choosing index 1 (16:9) writes that ratio's size to picture_size_back straight away.
        ratio.setValueIndex(1);
        assertEquals("1920x1080", preferences.getString("picture_size_back", null));
        // This holds because 1080x1080 gives the camera a 1:1 size.
        assertTrue(setup.isSquareRatioSupported());
    }

    @Test
    public void sizeDefaultsListTheCameraSizesLargestFirst() {
        // With no stored size, initSizeDefaults must pick one.
        preferences.putString("picture_size_back", null);
        new CameraPreferenceSetup(preferences, context).initSizeDefaults(0, caps);
        // The sizes are ordered by area: 12,000,000, then 2,073,600, then 1,166,400, then 307,200
        // pixels.
        assertEquals("4000x3000,1920x1080,1080x1080,640x480", preferences.getString("pictureBackSizeValue", null));
        // The default picture size is the first entry, which is the largest.
        assertEquals("4000x3000", preferences.getString("picture_size_back", null));
        // The video size list is built from the preview sizes, not the picture sizes.
        assertEquals("1280x720,640x480", preferences.getString("videoBackSizesValue", null));
    }

    @Test
    public void sizeLimitKeepsSizesThatFitEitherWayRound() {
        // The limit of 1080 by 2000 allows either orientation: 1920x1080 fits turned (1080 ≤ 1080,
        // 1920 ≤ 2000), 4000x3000 fits neither way, and the input order is kept.
        List<CameraSize> kept = CameraPreferenceSetup.filterBySize(caps.pictureSizes, new Pair<>(1080, 2000));
        assertEquals(Arrays.asList(new CameraSize(640, 480), new CameraSize(1920, 1080), new CameraSize(1080, 1080)), kept);
        // Exposure times are in nanoseconds: 8,000,000 ns is 8 ms, shown as 1/125, while
        // 2,000,000,000 ns is a whole 2 seconds.
        assertEquals("1/125", CameraPreferenceSetup.formatExposureTime(8000000));
        assertEquals("2s", CameraPreferenceSetup.formatExposureTime(2000000000L));
    }
}
