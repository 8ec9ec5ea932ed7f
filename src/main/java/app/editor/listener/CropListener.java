package app.editor.listener;

import android.graphics.RectF;

import com.fenvaro.photos.imageprocs.crop.CropRatio;

import app.imageprocess.task.BaseTask;
import imagefilters.effects.ImageFilterLut;

/**
 * Combines crop start and end calls with ImageFilterLut.Parameter access. The parameter can be read and is
 * also reported on change and on apply.
 */
public interface CropListener {
    ImageFilterLut.Parameter getCurrentParameter();

    void onCropEnd();

    void onCropStart();

    void onParameterApplied(ImageFilterLut.Parameter lutParameter);

    void onParameterChanged(ImageFilterLut.Parameter lutParameter);

    void onReset();

    void setCropMode(BaseTask baseTask);

    void setCropRatio(CropRatio cropRatio);

    void setCropRectF(RectF rectF, boolean animate);

    void setCropState(boolean state);
}
