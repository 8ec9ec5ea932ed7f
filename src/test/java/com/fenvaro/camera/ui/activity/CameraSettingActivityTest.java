package com.fenvaro.camera.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.camera.AppPreferences;
import app.camera.ResourceIds;

/** The camera settings screen: size lists of the cameras, and the no-ads entry behind its ad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraSettingActivityTest {

    @Test
    public void listsCameraSizesAndKeepsNoAdsWithoutAWatchedAd() {
        AppPreferences preferences = AppPreferences.getInstanceOrCreate(RuntimeEnvironment.getApplication());
        // What the camera screen stores once the back camera has opened.
        preferences.putString("pictureBackSizeValue", "4000x3000,1920x1080");
        preferences.putString("videoBackSizesValue", "1920x1080,1280x720");

        CameraSettingActivity activity = Robolectric.setupActivity(CameraSettingActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);

        ListPreference pictureSizes = fragment.findPreference("picture_size_back");
        assertArrayEquals(new CharSequence[]{"4000x3000", "1920x1080"}, pictureSizes.getEntryValues());
        assertArrayEquals(new CharSequence[]{"1920x1080 (Full HD)", "1280x720 (HD)"},
                ((ListPreference) fragment.findPreference("pref_video_size_back")).getEntries());
        // No front camera sizes are known, so the front camera's section is gone.
        assertNull(fragment.findPreference("pref_picture_front"));

        fragment.onPreferenceTreeClick(fragment.findPreference("pref_no_ad"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.findPreference("pref_no_ad"));
    }
}
