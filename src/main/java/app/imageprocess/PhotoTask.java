/*
 * Carries a final-output request: a path, a layer view configuration, a FinalBitmapTarget for the
 * outcome and photo parameters, always at the Final pipe type. writeJson writes nothing, so the
 * task has no serialized form.
 */
package app.imageprocess;

import android.net.Uri;
import android.util.JsonWriter;

import com.fenvaro.photos.imageprocs.PhotoParameter;
import com.fenvaro.photos.imageprocs.PipeType;

import app.imageprocess.task.BaseTask;

public class PhotoTask extends BaseTask<PipeType, Uri, Void> {
    public BaseLayerView config;
    public final FinalBitmapTarget callbacks;
    public final PhotoParameter photoParameter;
    public final String path;

    public PhotoTask(String path, BaseLayerView config,
                     FinalBitmapTarget callbacks,
                     PhotoParameter parameter) {
        super(PipeType.Final);
        this.path = path;
        // config is the only field not declared final, so it can be replaced after construction.
        this.config = config;
        this.callbacks = callbacks;
        this.photoParameter = parameter;
    }

    public BaseLayerView getConfig() {
        return config;
    }

    public FinalBitmapTarget getCallbacks() {
        return callbacks;
    }

    public PhotoParameter getPhotoParameter() {
        return photoParameter;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeJson(JsonWriter writer) {

    }
}
