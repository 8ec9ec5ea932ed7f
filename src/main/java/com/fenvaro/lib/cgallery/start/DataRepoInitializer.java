package com.fenvaro.lib.cgallery.start;

import android.content.Context;

import androidx.annotation.NonNull;

import app.media.manager.MediaManager;

import f.d0.b;

import java.util.Collections;
import java.util.List;

public class DataRepoInitializer implements b<MediaManager> {

    @NonNull
    @Override
    public MediaManager b(@NonNull Context context) {
        return new MediaManager(context);
    }

    @NonNull
    @Override
    public List<Class<? extends b<?>>> a() {
        // Always returns the shared immutable empty list, so callers cannot add entries to it.
        return Collections.emptyList();
    }
}
