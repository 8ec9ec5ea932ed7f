/*
 * Stands in for the free-crop tool: it reports its type id, and every other override does nothing
 * or returns false or null.
 */
package app.splicing.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.splicing.R;
import app.editor.imagetool.RectStickerLayer;
import app.imageprocess.BaseLayerView;
import app.imageprocess.task.BaseTask;

public class CropFreeLayer extends BaseLayer2<RectStickerLayer, Void> {

    public CropFreeLayer(Context context, BaseLayerView layerView) {
        super(context, layerView);
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) {
    }

    @Override
    public BaseTask getSource() {
        // Returning null gives the caller no load task for this layer.
        return null;
    }

    @Override
    public int getTypeId() {
        return R.id.imgprocs_cropFree;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public boolean onHandleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onUp(MotionEvent event) {
    }
}
