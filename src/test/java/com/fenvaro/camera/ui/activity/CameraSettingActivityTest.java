/*
 * Tests the camera settings screen on the simulated device from the Device rule, opened through
 * the CameraScreenTest helpers from a running camera activity. The first test reads the size lists
 * built from the back camera and taps the no-ads entry; the second feeds a hand-made permission
 * result to the activity. Both tests look up the PreferenceFragmentCompat in the fragment
 * container and query its preferences by key.
 */
package com.fenvaro.camera.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.camera.CameraScreenTest;
import app.camera.ResourceIds;
import kx.photo.editor.effect.AppUser;

/** The camera settings screen, from the camera's "more" menu: the sizes of the camera opened, and the no-ads entry behind its ad. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {
    /**
     * The rule provides device.user to each test; as a rule field it is created again for every
     * test method.
     */
    @Rule
    public final CameraScreenTest.Device device = new CameraScreenTest.Device();

    @Test
    public void listsTheOpenedCameraSizesAndKeepsNoAdsWithoutAWatchedAd() throws Exception {
        CameraActivity camera = CameraScreenTest.openCamera(device.user);
        CameraSettingActivity settings = CameraScreenTest.openSettings(device.user, camera);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);

        // The back camera's picture and video sizes, largest first.
        ListPreference pictureSizes = fragment.findPreference("picture_size_back");
        // Picture sizes are compared by entry values, the strings that get stored, while video
        // sizes are compared by entries, the labels that are shown with their suffixes.
        assertArrayEquals(new CharSequence[]{"800x600", "640x480", "320x240"}, pictureSizes.getEntryValues());
        assertArrayEquals(new CharSequence[]{"640x480 (VGA)", "320x240 (QVGA)"},
                ((ListPreference) fragment.findPreference("pref_video_size_back")).getEntries());
        // The front camera has not been opened, so its sizes are not known and its section is gone.
        assertNull(fragment.findPreference("pref_picture_front"));

        // After the tap the entry is looked up again; it must still be in the fragment, since no
        // ad has been watched.
        CameraScreenTest.tapPreference(settings, "pref_no_ad");
        assertNotNull(fragment.findPreference("pref_no_ad"));
    }

    @Test
    public void locationSwitchStaysOnWhenOnlyApproximateLocationIsAllowed() throws Exception {
        // Both location permissions start denied, so tapping the switch makes the activity ask for
        // them.
        shadowOf(device.user.app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        CameraActivity camera = CameraScreenTest.openCamera(device.user);
        CameraSettingActivity settings = CameraScreenTest.openSettings(device.user, camera);
        CameraScreenTest.tapPreference(settings, "pref_camera_location_key");
        // The system's dialog: the user allows approximate location, not precise.
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        // The shadow's grant is set before the callback, so any permission check made inside the
        // callback sees coarse location as granted.
        shadowOf(device.user.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result array pairs with request.requestedPermissions by index: the first requested
        // permission is granted and the second is denied.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Runs the main-looper work posted by the callback, so the switch's state is final before
        // it is read.
        AppUser.idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
        assertTrue(((SwitchPreference) fragment.findPreference("pref_camera_location_key")).isChecked());
    }
}
