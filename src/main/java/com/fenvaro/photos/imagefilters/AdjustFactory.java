package com.fenvaro.photos.imagefilters;

import imagefilters.effects.params.IntRangeFilterParam;

/** Factory of an adjust tool: one slider from -range to range, neutral at 0, with its icon and title. */
public class AdjustFactory extends ParamsFactory<IntRangeFilterParam> {
    public final int range;
    public final int iconResId;
    public final int titleResId;

    public AdjustFactory(String name, Class<? extends ImageFilter> filterClass, int range, int iconResId, int titleResId) {
        super(name, filterClass);
        this.range = range;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    @Override
    public IntRangeFilterParam createParams() {
        return new IntRangeFilterParam(name, 0, -range, range);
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
