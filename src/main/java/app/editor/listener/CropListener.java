package app.editor.listener;

import android.graphics.RectF;

import com.fenvaro.photos.imageprocs.crop.CropRatio;

import app.imageprocess.task.BaseTask;
import imagefilters.effects.lut.LutParameter;

/**
 * Combines crop start and end calls with LutParameter access. The parameter can be read and is
 * also reported on change and on apply.
 */
public interface CropListener {
    LutParameter getCurrentParameter();

    void onCropEnd();

    void onCropStart();

    void onParameterApplied(LutParameter lutParameter);

    void onParameterChanged(LutParameter lutParameter);

    void onReset();

    void setCropMode(BaseTask baseTask);

    void setCropRatio(CropRatio cropRatio);

    void setCropRectF(RectF rectF, boolean animate);

    void setCropState(boolean state);
}
