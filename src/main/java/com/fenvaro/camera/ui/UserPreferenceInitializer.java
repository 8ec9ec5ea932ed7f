/*
 * App Startup initializer that makes AppPreferences available at launch via getInstanceOrCreate;
 * with no dependencies it waits on no other initializer.
 */
package com.fenvaro.camera.ui;

import android.content.Context;

import androidx.startup.Initializer;

import app.camera.AppPreferences;

import java.util.Collections;
import java.util.List;

public class UserPreferenceInitializer implements Initializer<AppPreferences> {
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }



    @Override
    public AppPreferences create(Context context) {
        return AppPreferences.getInstanceOrCreate(context);
    }
}
