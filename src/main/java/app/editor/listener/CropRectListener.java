/*
 * Reports a crop rect change from one RectF to another with its BaseTask, plus LUT parameter
 * changes, reset and grid visibility.
 */
package app.editor.listener;

import android.graphics.RectF;

import app.imageprocess.task.BaseTask;
import imagefilters.effects.ImageFilterLut;

public interface CropRectListener {
    void onCropRectChanged(RectF fromRect, RectF toRect, BaseTask baseTask);

    void onParameterChanged(ImageFilterLut.Parameter lutParameter);

    void onReset();

    void setGridVisible(boolean visible);
}
