/*
 * Editor layer that owns a stack of child layers, draws them, saves and restores them as JSON, and
 * passes bounds changes on to each child. When a child reports through onTransform or
 * computeBounds that it changed, its source task goes to the controller, if one is still held. The
 * four bounds fields hold the rect that applyBounds scales from; parseJson fills them from JSON
 * and sets needsMatrixReset, and writeJson writes them back. parseJson also rebuilds the children
 * by type tag and returns the tasks they need, while onLayerAdded fits layers added later to the
 * current bounds.
 */
package app.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.editor.layers.SingleImageLayer;
import com.fenvaro.photos.imageprocs.PipeType;

import app.imageprocess.FinalBitmapTarget;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.Layer;
import app.imageprocess.LayerStack;
import app.imageprocess.ListTask;
import app.imageprocess.task.BaseTask;
import app.splicing.layer.BrushLayer;
import app.splicing.layer.CollageLayer;
import app.splicing.layer.DualExposureLayer;
import app.splicing.layer.FreeBackgroundLayer;
import app.splicing.layer.FreeEffectSplicingLayer;
import app.splicing.layer.PosterLayer;
import app.splicing.layer.PosterLayer2;
import app.splicing.layer.SplicingBackgroundLayer;
import app.splicing.layer.SplicingCoverLayer;
import app.splicing.layer.StickerLayer;
import app.splicing.layer.TextLayer;

import java.io.IOException;
import java.util.List;

public class LayerEditor extends AbstractEditLayer implements LayerStack.LayerListener {
    /**
     * Set by parseJson and cleared by applyBounds, forcing one scaling matrix to be built from the
     * restored bounds even before the layer has been marked changed.
     */
    public boolean needsMatrixReset = false;
    /**
     * These four fields are the previous bounds for applyBounds, updated at its end and read from
     * or written to the Bounds JSON object.
     */
    public float boundsBottom;
    public float boundsLeft;
    public float boundsRight;
    public float boundsTop;

    /** True while the white-balance picker is shown over the image. */
    public boolean wBalanceMode;

    public LayerEditor(Context context, IController controller) {
        super(context, controller);
    }

    public void setWBalanceMode(boolean wBalanceMode) {
        this.wBalanceMode = wBalanceMode;
    }

    @Override
    public void onDraw(Canvas canvas) {
        LayerStack layerStack = getLayerStack();
        for (Layer layer : layerStack) {
            layer.draw(canvas);
        }
        for (Layer item : layerStack) {
            item.onDrawOverlay(canvas);
        }
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // Writes {Bounds: {Left, Right, Top, Bottom}, Layers: [...]} with the same keys parseJson
        // reads back; each child writes its own entry.
        writer.beginObject();
        writer.name("Bounds");
        writer.beginObject();
        writer.name("Left");
        writer.value(boundsLeft);
        writer.name("Right");
        writer.value(boundsRight);
        writer.name("Top");
        writer.value(boundsTop);
        writer.name("Bottom");
        writer.value(boundsBottom);
        writer.endObject();
        writer.name("Layers");
        writer.beginArray();
        for (Layer layer : getLayerStack()) {
            layer.writeJson(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    @Override
    public void applyBounds(float left, float top, float right, float bottom, boolean checkOverlap) {
        Matrix matrix = null;
        if (isChanged() || needsMatrixReset) {
            needsMatrixReset = false;
            // Example: previous 0,0,100,50 and new 0,0,200,100 give a scale of 2 by 2 around
            // (50,25), mapping the corners to (-50,-25) and (150,75); the translation round(100 -
            // 50), round(50 - 25) = 50, 25 then moves them onto (0,0) and (200,100). A previous
            // width or height of 0 makes the float scale infinite or NaN.
            float previousWidth = boundsRight - boundsLeft;
            float previousHeight = boundsBottom - boundsTop;
            float newWidth = right - left;
            float newHeight = bottom - top;
            matrix = new Matrix();
            matrix.setScale(newWidth / previousWidth, newHeight / previousHeight,
                    (boundsRight + boundsLeft) / 2.0f, (boundsBottom + boundsTop) / 2.0f);
            matrix.postTranslate((float) (Math.round(newWidth / 2.0f - previousWidth / 2.0f)), (float) (Math.round(newHeight / 2.0f - previousHeight / 2.0f)));
        }
        for (Layer layer : getLayerStack()) {
            // Only children whose onTransform returns true have their task sent to the controller.
            if (layer.onTransform(true, left, top, right, bottom, matrix, checkOverlap)) {
                BaseTask dataSource = layer.getSource();
                IController controller = getController();
                // Tasks are dropped once releaseController has cleared the controller.
                if (!(controller == null)) {
                    controller.applyOperation(dataSource);
                }
            }
        }
        // Stored after the loop, so the children above were given the matrix built from the old
        // bounds, and the next call scales from these.
        boundsLeft = left;
        boundsRight = right;
        boundsTop = top;
        boundsBottom = bottom;
    }

    @Override
    public void onRectChanged(RectF originalBounds, RectF previousBounds, RectF cropBounds, boolean preserveRatio) {
        for (Layer layer : getLayerStack()) {
            if (layer.computeBounds(originalBounds, previousBounds, cropBounds, preserveRatio)) {
                BaseTask task = layer.getSource();
                IController controller = getController();
                if (!(controller == null)) {
                    controller.applyOperation(task);
                }
            }
        }
    }

    @Override
    public ListTask parseJson(JSONObject jsonObject, PipeType pipeType) {
        needsMatrixReset = true;
        JSONObject boundsJson = jsonObject.getJSONObject("Bounds");
        boundsLeft = boundsJson.getFloatValue("Left");
        boundsRight = boundsJson.getFloatValue("Right");
        boundsTop = boundsJson.getFloatValue("Top");
        boundsBottom = boundsJson.getFloatValue("Bottom");
        JSONArray jsonArray = jsonObject.getJSONArray("Layers");
        // Tasks are collected in layer order; which list a layer's tasks go to depends on its tag.
        ListTask listTaskFactory = new ListTask(pipeType);
        // Without a Layers array no layers are added and an empty ListTask is returned.
        if (!(jsonArray == null)) {
            // Nothing here clears the stack first, so parsed layers are appended to any already
            // present.
            LayerStack layerStack = getLayerStack();
            int jsonArraySize = jsonArray.size();
            ImageProcessGroup groupTaskFactory = null;
            for (int i = 0; i < jsonArraySize; ++i) {
                JSONObject jsonItemObject = jsonArray.getJSONObject(i);
                // Tags are compared exactly, and a tag that matches none of the branches is
                // skipped without error. BACKGROUND and FREE_BACKGROUND both build a
                // FreeBackgroundLayer, and the shared group is created lazily on the first grouped
                // tag.
                String layerType = jsonItemObject.getString("LAYER");
                if ("BACKGROUND".equals(layerType)) {
                    FreeBackgroundLayer backgroundLayer = new FreeBackgroundLayer(getContext(), this);
                    List list = backgroundLayer.parseJson(jsonItemObject, pipeType);
                    if (groupTaskFactory == null) {
                        groupTaskFactory = new ImageProcessGroup(PipeType.Extend, null);
                    }
                    groupTaskFactory.addAll(list);
                    layerStack.addLayer(backgroundLayer);
                } else if ("COLLAGE".equals(layerType)) {
                    CollageLayer collageLayer = new CollageLayer(getContext(), this);
                    listTaskFactory.addAll(collageLayer.parseJson(jsonItemObject, pipeType));
                    layerStack.addLayer(collageLayer);
                } else if ("SingeImage".equals(layerType)) {
                    SingleImageLayer singleImageLayer = new SingleImageLayer(getContext(), this);
                    // This layer's parseJson yields one task, added with addTask rather than
                    // addAll.
                    listTaskFactory.addTask(singleImageLayer.parseJson(jsonItemObject, pipeType));
                    layerStack.addLayer(singleImageLayer);
                } else if ("StickerLayer".equals(layerType)) {
                    StickerLayer stickerLayer = new StickerLayer(getContext(), this);
                    List list = stickerLayer.parseJson(jsonItemObject, pipeType);
                    // Tasks from sticker, dual exposure, free background, poster background,
                    // splicing cover and splicing background layers share one ImageProcessGroup. That
                    // group is appended after all tasks added directly.
                    if (groupTaskFactory == null) {
                        groupTaskFactory = new ImageProcessGroup(PipeType.Extend, null);
                    }
                    groupTaskFactory.addAll(list);
                    layerStack.addLayer(stickerLayer);
                } else if ("Text".equals(layerType)) {
                    TextLayer textLayer = new TextLayer(getContext(), this);
                    // Text and brush layers are restored but add no tasks to the result.
                    textLayer.parseJson(jsonItemObject, pipeType);
                    layerStack.addLayer(textLayer);
                } else if ("BrushNewLayer".equals(layerType)) {
                    BrushLayer brushLayer = new BrushLayer(getContext(), this);
                    brushLayer.parseJson(jsonItemObject, pipeType);
                    layerStack.addLayer(brushLayer);
                } else if ("DualExposureLayer".equals(layerType)) {
                    DualExposureLayer dualExposureLayer = new DualExposureLayer(getContext(), this);
                    List list = dualExposureLayer.parseJson(jsonItemObject, pipeType);
                    if (groupTaskFactory == null) {
                        groupTaskFactory = new ImageProcessGroup(PipeType.Extend, null);
                    }
                    groupTaskFactory.addAll(list);
                    layerStack.addLayer(dualExposureLayer);
                } else if ("FreeEffectSplicingLayer".equals(layerType)) {
                    FreeEffectSplicingLayer freeEffectSplicingLayer = new FreeEffectSplicingLayer(getContext(), this);
                    listTaskFactory.addAll(freeEffectSplicingLayer.parseJson(jsonItemObject, pipeType));
                    layerStack.addLayer(freeEffectSplicingLayer);
                } else if ("FREE_BACKGROUND".equals(layerType)) {
                    FreeBackgroundLayer freeBackgroundLayer = new FreeBackgroundLayer(getContext(), this);
                    List list = freeBackgroundLayer.parseJson(jsonItemObject, pipeType);
                    if (groupTaskFactory == null) {
                        groupTaskFactory = new ImageProcessGroup(PipeType.Extend, null);
                    }
                    groupTaskFactory.addAll(list);
                    layerStack.addLayer(freeBackgroundLayer);
                } else if ("PosterLayer".equals(layerType)) {
                    // The PosterLayer tag builds PosterLayer2, while POSTER_BACKGROUND builds
                    // PosterLayer and joins the shared group.
                    PosterLayer2 posterBackgroundLayer = new PosterLayer2(getContext(), this);
                    listTaskFactory.addAll(posterBackgroundLayer.parseJson(jsonItemObject, pipeType));
                    layerStack.addLayer(posterBackgroundLayer);
                } else if ("POSTER_BACKGROUND".equals(layerType)) {
                    PosterLayer posterLayer = new PosterLayer(getContext(), this);
                    List list = posterLayer.parseJson(jsonItemObject, pipeType);
                    if (groupTaskFactory == null) {
                        groupTaskFactory = new ImageProcessGroup(PipeType.Extend, null);
                    }
                    groupTaskFactory.addAll(list);
                    layerStack.addLayer(posterLayer);
                } else if ("SplicingLayer".equals(layerType)) {
                    app.splicing.layer.SplicingLayer splicingLayer = new app.splicing.layer.SplicingLayer(getContext(), this);
                    listTaskFactory.addAll(splicingLayer.parseJson(jsonItemObject, pipeType));
                    layerStack.addLayer(splicingLayer);
                } else if ("SPLICING_COVER".equals(layerType)) {
                    SplicingCoverLayer splicingCoverLayer = new SplicingCoverLayer(getContext(), this);
                    List list = splicingCoverLayer.parseJson(jsonItemObject, pipeType);
                    if (groupTaskFactory == null) {
                        groupTaskFactory = new ImageProcessGroup(PipeType.Extend, null);
                    }
                    groupTaskFactory.addAll(list);
                    layerStack.addLayer(splicingCoverLayer);
                } else if ("SPLICING_BACKGROUND".equals(layerType)) {
                    SplicingBackgroundLayer splicingBackgroundLayer = new SplicingBackgroundLayer(getContext(), this);
                    List list = splicingBackgroundLayer.parseJson(jsonItemObject, pipeType);
                    if (groupTaskFactory == null) {
                        groupTaskFactory = new ImageProcessGroup(PipeType.Extend, null);
                    }
                    groupTaskFactory.addAll(list);
                    layerStack.addLayer(splicingBackgroundLayer);
                }
            }
            // The group is added only if a grouped layer gave it a task: an empty group would
            // never report progress, and the save would wait for it forever.
            if (!(groupTaskFactory == null) && !groupTaskFactory.children.isEmpty()) {
                listTaskFactory.addTask(groupTaskFactory);
            }
        }
        return listTaskFactory;
    }

    @Override
    public void onLayerAdded(int position) {
        if (!isLocked2() && isChanged()) {
            Layer layer = getLayerStack().getLayer(position);
            if (layer.computeBounds(bounds, previousBounds, cropBounds, false)) {
                BaseTask task = layer.getSource();
                IController controller = getController();
                if (!(controller == null)) {
                    controller.applyOperation(task);
                }
            }
            FinalBitmapTarget target = getCallback();
            if (!(target == null)) {
                target.onChanged();
            }
        }
    }

    @Override
    public void onLayerRemoved(int layerIndex, int count) {
    }

    @Override
    public void onLayerMoved(int fromPosition, int toPosition) {
    }

    @Override
    public void onLayersChanged(int position, int count) {
        notifyChanged();
    }

    /**
     * Always false here, so onLayerAdded depends only on the changed flag.
     */
    public boolean isLocked2() {
        return false;
    }
}
