package app.editor.listener;

import app.sticker.entity.Sticker;
import poster.model.MaskStyle;
import imagefilters.effects.ImageFilterBlemish;

/**
 * onFilterChanged pairs a MaskStyle with ImageFilterBlemish.Builder, and setFilterLabel also takes
 * ImageFilterBlemish.Builder. Intensity, progress and position are plain ints.
 */
public interface FilterListener {
    void onFilterApplied(Sticker sticker);

    void onFilterChanged(MaskStyle maskStyle, ImageFilterBlemish.Builder blemishParams);

    void onProgress(int progress);

    void onReset();

    void setEnabled(boolean enabled);

    void setFilterLabel(ImageFilterBlemish.Builder blemishParams);

    void setIntensity(int intensity);

    void setPosition(int position);

    void setVisible(boolean visible);
}
