package com.fenvaro.camera.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.camera.AppPreferences;

/** The camera preferences are made when the app starts, by the startup provider of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class UserPreferenceInitializerTest {

    @Test
    public void appStartCreatesTheCameraPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer initializer = AppInitializer.getInstance(app);
        // A device creates the manifest's providers as the process starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        assertTrue(initializer.isEagerlyInitialized(UserPreferenceInitializer.class));
        assertSame(initializer.initializeComponent(UserPreferenceInitializer.class), AppPreferences.getInstance(app));
    }
}
