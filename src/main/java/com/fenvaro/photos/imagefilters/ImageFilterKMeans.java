package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import imagefilters.effects.params.FilterParams;

/** Built by the registry and never registered or applied: it leaves the bitmap as it is. */
public class ImageFilterKMeans extends ImageFilter {
    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        return bitmap;
    }
}
