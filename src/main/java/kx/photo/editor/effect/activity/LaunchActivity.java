/*
 * Launch-screen settings for the superclass: HomeActivity is opened next, storage read and write
 * permissions are requested, and the splash cannot be skipped and has splashDuration set to 5.
 */
package kx.photo.editor.effect.activity;

import android.Manifest;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class LaunchActivity extends AbstractLaunchActivity {

    @Override
    public Class getNextActivityClass() {
        return HomeActivity.class;
    }

    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public boolean isSplashSkippable() {
        return false;
    }

    @Override
    public void setSplashDuration() {
        splashDuration = 5;
    }
}
