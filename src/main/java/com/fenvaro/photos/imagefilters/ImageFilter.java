package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import imagefilters.effects.params.FilterParams;

/** One image filter: apply changes the bitmap's pixels as its parameters say. */
public abstract class ImageFilter {

    /** Describes a registered filter: its name, class, default parameters and panel art. */
    public interface Factory<P extends FilterParams> {
        String getName();

        Class<? extends ImageFilter> getFilterClass();

        P createParams();

        int getIconResId();

        int getTitleResId();

        default P getParams() {
            return createParams();
        }
    }

    public abstract Bitmap apply(Bitmap bitmap, FilterParams params);

    public String getName() {
        return getClass().getSimpleName();
    }
}
