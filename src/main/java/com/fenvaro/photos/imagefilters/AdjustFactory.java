package com.fenvaro.photos.imagefilters;

import imagefilters.effects.params.IntRangeFilterParam;

/** Factory of an adjust tool: one slider from min to max, neutral at 0. */
public class AdjustFactory implements ImageFilter.Factory<IntRangeFilterParam> {
    public final String name;
    public final Class<? extends ImageFilter> filterClass;
    public final int min;
    public final int max;
    public final int iconResId;
    public final int titleResId;

    public AdjustFactory(String name, Class<? extends ImageFilter> filterClass, int range, int iconResId, int titleResId) {
        this.name = name;
        this.filterClass = filterClass;
        this.min = -range;
        this.max = range;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Class<? extends ImageFilter> getFilterClass() {
        return filterClass;
    }

    @Override
    public IntRangeFilterParam createParams() {
        return new IntRangeFilterParam(name, 0, min, max);
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public int getTitleResId() {
        return titleResId;
    }
}
