/*
 * Supplies the MediaManager through androidx.startup: create builds one from the given Context,
 * and the empty dependency list lets it run without waiting on any other initializer.
 */
package com.fenvaro.lib.cgallery.start;

import android.content.Context;

import androidx.annotation.NonNull;

import app.media.manager.MediaManager;

import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

public class DataRepoInitializer implements Initializer<MediaManager> {

    @NonNull
    @Override
    public MediaManager create(@NonNull Context context) {
        return new MediaManager(context);
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
