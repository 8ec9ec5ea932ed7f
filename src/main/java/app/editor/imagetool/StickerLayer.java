/*
 * Shows a free-layout sticker item as a transformable bitmap whose pixels come from an
 * image-processing pipeline. fromJson restores the image URI, item and mirror, and returns a group
 * of paused process tasks that report back to this layer. Each onResult takes the new bitmap and
 * keeps the first result as the original. While stickerRect is null it also builds stickerRect and
 * stickerMatrix from the item's scale, and reapplies the stored mirror for layers read from JSON.
 * drawContent paints the bitmap through stickerMatrix, and writeParams saves the URI, presets,
 * pose, index and mirror back out.
 */
package app.editor.imagetool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imagefilters.util.Mirror;
import com.fenvaro.photos.imageprocs.PipeType;

import app.imageprocess.ProcessTask;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ResultCallback;

import app.imagecache.PresetItem;
import app.imagecache.PresetList;

import app.editor.layer.AbstractEditLayer;
import app.splicing.layer.BaseLayer2;
import app.sticker.ui.ShopEventListener;

import editor.freelayout.FreeLayoutItem;
import editor.freelayout.FreeLayoutParser;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class StickerLayer extends TransformableElement implements ResultCallback<PresetItem> {
    /**
     * Set only by fromJson; it is passed to reset2 and makes onResult apply the restored mirror
     * instead of a plain refresh.
     */
    public boolean loadedFromJson = false;
    public Uri imageUri;
    public FreeLayoutItem sticker;
    public WeakReference<ShopEventListener> ownerRef;
    public Mirror mirror = Mirror.NONE;
    /**
     * originalResult is the first result, or the first one after pendingReset; currentResult is
     * always the latest one delivered.
     */
    public PresetItem currentResult, originalResult;
    public Bitmap bitmap;
    public Paint paint;
    public RectF stickerRect;
    /**
     * Plus or minus one factors chosen by applyMirror and multiplied into the sticker scale.
     */
    public float mirrorScaleX = 1f, mirrorScaleY = 1f;
    /**
     * Maps bitmap pixels onto the canvas in drawContent; its scale is taken about the centre of
     * the bitmap's own rect.
     */
    public Matrix stickerMatrix = new Matrix();
    public int layerIndex = 0;
    /**
     * When true, the next onResult may recycle the original and replaces it; the flag is cleared,
     * and the mirror reset, only when that result also rebuilds the layout.
     */
    public boolean pendingReset = false;

    /**
     * Paint is anti-aliased with a corner path effect of radius 2; the border is shown and
     * deleting is turned off from the start.
     */
    public StickerLayer(BaseLayer2 host, FreeLayoutItem sticker) {
        super(host);
        this.sticker = sticker;
        CornerPathEffect cornerPathEffect = new CornerPathEffect(2.0f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setPathEffect(cornerPathEffect);
        setShowBorder(true);
        setDeleteDisabled(true);
    }

    /**
     * Null input gives null; otherwise the parsed item's index is overwritten with the JSON
     * "index" value.
     */
    public static FreeLayoutItem readSticker(JSONObject sticker) {
        FreeLayoutItem result = null;
        if (sticker != null) {
            result = FreeLayoutParser.parseItem(sticker);
            int index = sticker.getIntValue("index");
            result.setIndex(index);
        }
        return result;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Nothing is drawn until a result has supplied a bitmap.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, stickerMatrix, paint);
        }
    }

    @Override
    public RectF getBounds2() {
        return stickerRect;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public int getTargetSize() {
        return -1;
    }

    public final void setMirror(Mirror mirror) {
        this.mirror = mirror;
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }

    @Override
    public ShopEventListener getScrollHost() {
        // Null when no owner reference was set or its referent has been collected.
        if (ownerRef != null) {
            return ownerRef.get();
        }
        return null;
    }

    public void setLayerIndex(int index) {
        this.layerIndex = index;
    }

    /**
     * The mirror is cleared first; the rect and matrix are rebuilt only when a bitmap exists. A
     * 200x100 bitmap at scale 0.5 is scaled about (100, 50), giving stickerRect (50, 25, 150, 75).
     */
    public void setSticker(FreeLayoutItem sticker) {
        this.sticker = sticker;
        clearMirror();
        if (bitmap != null && this.sticker != null) {
            float scale = this.sticker.getScale();
            RectF srcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            reset2(loadedFromJson);
            Matrix matrix = new Matrix();
            stickerRect = new RectF();
            matrix.postScale(scale, scale, srcRect.centerX(), srcRect.centerY());
            matrix.mapRect(stickerRect, srcRect);
            stickerMatrix.set(matrix);
            setPendingPose(this.sticker);
            initTransform();
            refresh();
        }
    }

    // Flips the drawn bitmap around the centre of the display rect.
    public void applyMirror(Mirror mirror) {
        // If any of these is missing, nothing changes except the refresh below.
        if (mirror != null && stickerMatrix != null && stickerRect != null && sticker != null) {
            setMirror(mirror);
            switch (mirror) {
                case NONE:
                    mirrorScaleX = 1.0f;
                    mirrorScaleY = 1.0f;
                    break;
                case HORIZONTAL:
                    mirrorScaleX = -1.0f;
                    mirrorScaleY = 1.0f;
                    break;
                case VERTICAL:
                    mirrorScaleX = 1.0f;
                    mirrorScaleY = -1.0f;
                    break;
                case BOTH:
                    mirrorScaleX = -1.0f;
                    mirrorScaleY = -1.0f;
                    break;
            }
            float scale = sticker.getScale();
            // setScale replaces all of stickerMatrix, so the mirror is folded into the sticker scale:
            // scale 0.5 with HORIZONTAL gives (-0.5, 0.5) about the rect centre.
            stickerMatrix.setScale(scale * mirrorScaleX, scale * mirrorScaleY, stickerRect.centerX(), stickerRect.centerY());
        }
        // Runs even when the guard fails, so a null mirror still redraws.
        refresh();
    }

    public void setPendingReset(boolean reset) {
        pendingReset = reset;
    }

    /**
     * Only the field changes; stickerMatrix keeps any flip until applyMirror or a rebuild rewrites
     * it.
     */
    public void clearMirror() {
        mirror = Mirror.NONE;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Mirror getMirror() {
        return mirror;
    }

    public PresetItem getCurrentResult() {
        return currentResult;
    }

    @Override
    public void writeParams(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.writeParams(writer);
        writer.name("IMAGE");
        writer.value(imageUri.toString());
        // Presets for the image come from the owner's controller; the owner must be an
        // AbstractEditLayer, and when no list is returned no presets are written.
        PresetList presets = ((AbstractEditLayer) host.getOwner()).getController().loadImage(imageUri);
        if (presets != null) {
            presets.writeJson(writer);
        }
        writer.name("Id");
        writer.value(sticker.getId());
        writer.name("X");
        writer.value(sticker.getX());
        writer.name("Y");
        writer.value(sticker.getY());
        writer.name("Rotate");
        writer.value(sticker.getRotate());
        writer.name("Width");
        writer.value(sticker.getWidth());
        writer.name("Height");
        writer.value(sticker.getHeight());
        writer.name("Scale");
        writer.value(sticker.getScale());
        writer.name("index");
        writer.value(layerIndex);
        // FreeMirror is written from mirror.value(), and fromJson reads it back as an int cast to
        // char.
        if (mirror != null) {
            writer.name("FreeMirror");
            writer.value(mirror.value());
        }
        writer.endObject();
    }

    @Override
    public void writeSubParams(JsonWriter writer) {

    }

    @Override
    public ImageProcessGroup fromJson(JSONObject jsonObject, PipeType pipeType) {
        super.fromJson(jsonObject, pipeType);
        if (jsonObject != null) {
            loadedFromJson = true;
            String uriStr = jsonObject.getString("IMAGE");
            imageUri = Uri.parse(uriStr);
            sticker = FreeLayoutParser.parseItem(jsonObject);
            ImageProcessGroup group = new ImageProcessGroup(pipeType, imageUri);
            // The mirror is only stored here; onResult applies it once the first bitmap arrives
            // and builds the layout.
            setMirror(Mirror.fromValue((char) jsonObject.getIntValue("FreeMirror")));
            JSONArray array = jsonObject.getJSONArray("PRESETS");
            if (array != null) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    JSONObject item = array.getJSONObject(i);
                    int processType = item.getIntValue("ProcessType");
                    ProcessTask task = new ProcessTask(pipeType, processType);
                    task.setUri(imageUri);
                    task.setCallback(this);
                    task.setPaused(true);
                    task.fromJson(item, pipeType);
                    group.addTask(task);
                }
            }
            group.setCallback(this);
            return group;
        }
        return null;
    }

    /**
     * Example: A arrives and becomes both original and current. B arrives, and A is kept because
     * it is the original. C arrives, and B is recycled. With pendingReset set, even the original
     * is recycled and the new item becomes the original.
     */
    @Override
    public void onResult(PresetItem presetItem) {
        // The previous result is recycled before it is replaced, unless it is still kept as the
        // original.
        if (currentResult != null && (currentResult != originalResult || pendingReset)) {
            currentResult.recycle();
        }
        if (originalResult == null || pendingReset) {
            originalResult = presetItem;
        }
        currentResult = presetItem;
        this.bitmap = currentResult.getBitmap();
        try {
            if (bitmap != null) {
                RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The layout is built only while stickerRect is null; clearDisplayRect forces a
                // rebuild on the next result.
                if (sticker != null && stickerRect == null) {
                    reset2(loadedFromJson);
                    Matrix matrix = new Matrix();
                    stickerRect = new RectF();
                    final float scale = sticker.getScale();
                    matrix.postScale(scale, scale, rectF.centerX(), rectF.centerY());
                    matrix.mapRect(stickerRect, rectF);
                    setPendingPose(sticker);
                    stickerMatrix.reset();
                    stickerMatrix.set(matrix);
                    initTransform();
                    // Reached only on a rebuild, so a reset requested while a layout exists waits
                    // for clearDisplayRect.
                    if (pendingReset) {
                        mirror = Mirror.NONE;
                        pendingReset = false;
                    }
                    // applyMirror rewrites stickerMatrix with the flip folded in and refreshes by
                    // itself.
                    if (loadedFromJson) {
                        applyMirror(mirror);
                    }else {
                        refresh();
                    }
                }else {
                    // The existing layout and matrix are kept, and the new bitmap is drawn through
                    // them.
                    refresh();
                }
            }
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    public void onFinished() {

    }

    /**
     * Both methods swap only the drawn bitmap; the current result shows the handles and the
     * original hides them, and neither touches the matrix.
     */
    public void showCurrentResult() {
        if (currentResult != null) {
            bitmap = currentResult.getBitmap();
            setShowHandles(true);
            refresh();
        }
    }

    public void showOriginalResult() {
        if (originalResult != null) {
            bitmap = originalResult.getBitmap();
            setShowHandles(false);
            refresh();
        }
    }

    /**
     * Makes the next onResult rebuild stickerRect and stickerMatrix from the sticker scale.
     */
    public void clearDisplayRect() {
        stickerRect = null;
    }
}
