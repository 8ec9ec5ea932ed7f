package com.fenvaro.photos.imagefilters;

import imagefilters.effects.params.FilterParams;

/** Factory of a registered filter by name and class; a panel with its own art has no icon or title here. */
public abstract class ParamsFactory<P extends FilterParams> implements ImageFilter.Factory<P> {
    public final String name;
    public final Class<? extends ImageFilter> filterClass;

    public ParamsFactory(String name, Class<? extends ImageFilter> filterClass) {
        this.name = name;
        this.filterClass = filterClass;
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
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }
}
