package app.editor.listener;

import app.sticker.entity.Sticker;
import poster.model.MaskStyle;
import imagefilters.effects.blemish.BlemishParams;

/**
 * onFilterChanged pairs a MaskStyle with BlemishParams, and setFilterLabel also takes
 * BlemishParams. Intensity, progress and position are plain ints.
 */
public interface FilterListener {
    void onFilterApplied(Sticker sticker);

    void onFilterChanged(MaskStyle maskStyle, BlemishParams blemishParams);

    void onProgress(int progress);

    void onReset();

    void setEnabled(boolean enabled);

    void setFilterLabel(BlemishParams blemishParams);

    void setIntensity(int intensity);

    void setPosition(int position);

    void setVisible(boolean visible);
}
