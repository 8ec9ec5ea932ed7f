/*
 * Lays out several photos as one vertical splice, with one ImageLayer per image URI, each bound to
 * the SplicingPath at the same index of a SplicingLayout template. setTemplate, setImageUris or
 * parseJson build the elements. computeHeight and computeOffsetAt turn template-unit heights into
 * view units using bounds.width() / template width, and onImageSizeChanged counts per-image
 * callbacks before reporting the total height to the ItemSelectionListener. Touch callbacks go
 * through selectAt and are routed to the selected element, with state code 8 marking the chosen
 * element and 32 the rest. The consumesEvents flag is shared: setTemplate sets it when it rebuilds
 * cells, parseJson and getSource clear it, and computeBounds and onTransform return it.
 */
package app.splicing.layer;

import androidx.core.util.Pair;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.util.Mirror;
import com.fenvaro.photos.imageprocs.PipeType;

import g.b.a.f.i.DragEvent;
import app.editor.layer.AbstractEditLayer;
import app.editor.layer.ColorRes;
import app.editor.imagetool.ImageLayer;
import app.editor.imagetool.LayerItem;
import app.editor.listener.ImageListProvider;
import app.editor.listener.ItemSelectionListener;
import app.poster.splicing.PosterLayer;
import app.poster.splicing.SplicingHelper;
import app.poster.splicing.SplicingLayout;
import app.poster.splicing.SplicingPath;
import imagefilters.effects.params.FilterParams;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ListTask;
import app.imageprocess.ProcessTask;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.crop.CropOverlay;
import app.imageprocess.task.BaseTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each ImageLayer is built with this layer as its first argument, and this layer receives the
 * image size callbacks through onImageSizeChanged.
 */
public class SplicingLayer extends BaseLayer<ListTask, List<ImageProcessGroup>> implements ImageListProvider, ImageLayer.ImageSizeListener {

    /**
     * Both are in template units: contentHeight is the last PosterLayer's getTimeType value and
     * baseHeight the template bottom height; getScaledOffset and getScaledBaseOffset convert them
     * to view units.
     */
    public float contentHeight, baseHeight;
    /**
     * Written by setState and read by getStatus; any value other than 8 also drops the selection.
     */
    public int mode;
    /**
     * Number of onImageSizeChanged calls since the last height report; setTemplate and each report
     * reset it to zero.
     */
    public int callbackCount;
    /**
     * Set by replaceImage so the next onImageSizeChanged reports the height whatever the callback
     * count; the report clears it.
     */
    public boolean forceUpdate = false;
    /**
     * useTemplates comes from lt.isChanged() or the JSON "isUseTemplates" key; when true,
     * PosterLayer params are skipped, gestures move, scale and rotate the selected cell, and
     * count-based height reports stop. needsLayout stays true until the first height report.
     */
    public boolean useTemplates, needsLayout;
    /**
     * Set by updateSelectionAt when a new cell is under the finger, and consumed by swapSelected.
     */
    public boolean editable = true;
    public boolean touchOnSelected = true;
    /**
     * Scratch sum that computeHeight and computeOffsetAt overwrite on every call; after a call it
     * holds that call's element total.
     */
    public float offsetSum = 0f;
    /**
     * selected is the cell in state 8; lastSelected is the previous selection, used as the partner
     * in swapSelected.
     */
    public ImageLayer selected, lastSelected;
    /**
     * Index i of this list pairs with path i of the template and, when built, with imageUris entry
     * i.
     */
    public List<ImageLayer> elements;
    public SplicingLayout template;
    public ItemSelectionListener listener;
    /**
     * Kept in element order; swapSelected swaps entries and replaceImage overwrites one in place.
     */
    public List<Uri> imageUris = new ArrayList<>();
    public boolean consumesEvents = true;
    /**
     * A copy of the unit rect until computeBounds overwrites it; its width is the view-space width
     * used for every template-to-view scale.
     */
    public final RectF bounds = new RectF(CropOverlay.UNIT_RECT);

    /**
     * Rotation of the selected cell at touch-down; onRotate adds the gesture angle to it, so
     * rotation is measured from the gesture start.
     */
    public float savedOffset = 0f;
    /**
     * Wall-clock milliseconds of the previous single tap, compared in onSingleTapUp.
     */
    public long last = 0;
    /**
     * True when the current tap came within 300 ms of the previous one; selectAt then resets the
     * hit cell instead of toggling selection.
     */
    public boolean quickTap = false;

    public SplicingLayer(Context context, AbstractEditLayer parent) {
        super(context, parent);
        elements = new ArrayList<>();
        contentHeight = 0f;
        baseHeight = 0f;
        callbackCount = 0;
        useTemplates = false;
        needsLayout = true;
        mode = 0;
        // Starting clean makes the first setTemplate take the rebuild branch, since it reuses
        // cells only when the layer is dirty.
        setDirty(false);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditing() {
        return editable;
    }

    /**
     * Converts contentHeight to view units; for example, bounds width 540, template width 1080 and
     * contentHeight 40 give 20. Without a template the raw value is returned.
     */
    public float getScaledOffset() {
        if (bounds == null || template == null) {
            return contentHeight;
        }
        float scale = bounds.width() / template.getWidth();
        return contentHeight * scale;
    }

    /**
     * Same conversion as getScaledOffset, applied to baseHeight.
     */
    public float getScaledBaseOffset() {
        if (bounds == null || template == null) {
            return baseHeight;
        }
        float scale = bounds.width() / template.getWidth();
        return baseHeight * scale;
    }

    /**
     * Sums the scaled height plus scaled paddingTop of every element whose index is below offset,
     * then adds the first element's scaled top height. With withBase, the scaled template bottom
     * height is added and the scaled contentHeight is subtracted. For example, scale 0.5, top 100,
     * heights 300 and 200, paddings 20 and 20, bottom 60 and contentHeight 20 give 520 + 50 + 30 -
     * 10 = 590. The template must be set when elements is non-empty; an empty list yields 0 or the
     * negative scaled offset.
     */
    public float computeHeight(int offset, boolean withBase) {
        ImageLayer li;
        offsetSum = 0f;
        float scale = 1f;
        float baseOffset = 0f;
        float top = 0f;

        for (LayerItem ih : elements) {
            li = (ImageLayer) ih;

            // top starts at zero, so this block runs on the first element; if the scaled bottom
            // height is zero it runs again for later elements, with the same scale.
            if (top == 0f) {
                scale = bounds.width() / template.getWidth();
                baseOffset = li.getTopHeight() * scale;
                top = template.getBottomHeight() * scale;
            }

            // Passing imageUris.size() counts every element, as setTemplate and onImageSizeChanged
            // do.
            if (li.getIndex() < offset) {
                offsetSum += li.getScaledImageHeight() + li.getPaddingTop() * scale;
            }
        }
        if (!withBase) {
            return offsetSum + baseOffset;
        } else {
            return offsetSum + baseOffset + top - getScaledOffset();
        }
    }

    /**
     * Same layout sum as computeHeight, but each counted element's height is recomputed for width
     * x from its bitmap aspect ratio. For example, x 500 with a 1000x800 bitmap gives 400 plus the
     * scaled padding. Here top holds the first element's top height and remained holds the bottom
     * height, and no contentHeight is subtracted.
     */
    public float computeOffsetAt(float x, int idx, boolean withBase) {
        offsetSum = 0f;
        float scale = 1f;
        float top = 0f;
        float remained = 0f;
        for (LayerItem ih : elements) {
            ImageLayer li = (ImageLayer) ih;

            if (top == 0f) {
                scale = bounds.width() / template.getWidth();
                top = li.getTopHeight() * scale;
                remained = template.getBottomHeight() * scale;
            }

            if (li.getIndex() < idx) {
                // height of the element when its width is scaled to x
                float normalize = x / li.getBitmapWidth();
                float s = li.getPaddingTop() * scale;
                offsetSum += normalize * li.getBitmapHeight() + s;
            }
        }
        if (!withBase) {
            return offsetSum + top;
        } else {
            return offsetSum + top + remained;
        }
    }

    /**
     * Copies the URIs into imageUris, which is replaced before the path count is checked. A count
     * mismatch throws InflateException. elements is cleared and rebuilt from the new URIs.
     */
    public void setImageUris(List<Uri> uris) {
        imageUris.clear();
        imageUris.addAll(uris);
        // Without a template only the URI list changes; the existing elements are left as they
        // were.
        if (template != null) {
            List<SplicingPath> shapes = template.getPaths();
            List<PosterLayer> items = template.getImages();
            int newSize = imageUris.size();
            if (shapes.size() != newSize) {
                throw new InflateException("deSerialize SplicingHelper failed:[Shape.size != element.Size]");
            }

            elements.clear();
            for (int i = 0; i < newSize; i++) {
                SplicingPath layer = shapes.get(i);
                layer.reset();
                ImageLayer ih = new ImageLayer(this, layer);
                // PosterLayer params apply only outside template mode and when the template has
                // images; items.get(i) then needs at least as many images as paths.
                if (items != null && !useTemplates && items.size() > 0) {
                    PosterLayer item = items.get(i);
                    ih.setEditParams(item);
                    // The PosterLayer's getTimeType value is used as this cell's top padding in
                    // template units.
                    float paddingTop = item.getTimeType();
                    ih.setPaddingTop(paddingTop);
                    ih.setTopHeight(template.getTopHeight());
                    ih.setLayoutWidth(template.getWidth());
                    // The last image's padding becomes contentHeight, which computeHeight
                    // subtracts in its withBase total.
                    if (i == items.size() - 1) {
                        contentHeight = paddingTop;
                        baseHeight = template.getBottomHeight();
                    }
                } else {
                    ih.setStrokeEnabled(false);
                }
                ih.setImageUri(imageUris.get(i));
                ih.setUseTemplates(useTemplates);
                ih.setIndex(i);
                elements.add(ih);
            }
        }
    }

    /**
     * Installs a layout and rebuilds or rebinds the cells for the current URIs. lt must be
     * non-null. callbackCount is reset even when the same layout id returns early. With no URIs,
     * the template is stored and no cells are touched.
     */
    public void setTemplate(SplicingLayout lt, boolean notify) {
        this.callbackCount = 0;
        if (template != null) {
            if (template.getId() == lt.getId()) {
                return;
            }
        }
        this.template = lt;
        // Template mode follows the layout's changed flag, so switching layouts can switch modes.
        this.useTemplates = lt.isChanged();
        int size = imageUris.size();
        if (size > 0) {
            List<SplicingPath> shapes = template.getPaths();
            List<PosterLayer> images = template.getImages();
            if (shapes.size() != size) {
                throw new InflateException("deSerialize SplicingHelper failed:[Shape.size != element.Size]");
            }

            // existing elements are reused only when the layer is dirty and the count matches
            if (!isDirty() || elements.size() != shapes.size()) {
                // New cells: the next layout pass hands their photos to the service.
                consumesEvents = true;
                elements.clear();
                for (int i = 0; i < size; i++) {
                    SplicingPath layer = shapes.get(i);
                    layer.reset();
                    ImageLayer li = new ImageLayer(this, layer);
                    li.setImageUri(imageUris.get(i));
                    if (images != null && !useTemplates && images.size() > 0) {
                        PosterLayer image = images.get(i);
                        li.setEditParams(image);
                        float paddingTop = image.getTimeType();
                        li.setPaddingTop(paddingTop);
                        li.setTopHeight(template.getTopHeight());
                        li.setLayoutWidth(template.getWidth());
                        if (i == images.size() - 1) {
                            contentHeight = paddingTop;
                            baseHeight = template.getBottomHeight();
                        }
                    } else {
                        li.setStrokeEnabled(false);
                    }
                    li.setIndex(i);
                    // resetParams runs after setEditParams, in the same order as the reuse branch
                    // below.
                    li.resetParams();
                    li.setUseTemplates(useTemplates);
                    elements.add(li);
                }

            } else {
                // Reuse branch: each ImageLayer keeps its URI and edits but is rebound to path i
                // and re-indexed.
                for (int i = 0; i < size; i++) {
                    ImageLayer ih = elements.get(i);
                    SplicingPath layer = shapes.get(i);
                    if (images != null && !useTemplates && images.size() > 0) {
                        PosterLayer image = images.get(i);
                        ih.setEditParams(image);
                        float paddingTop = image.getTimeType();
                        ih.setPaddingTop(paddingTop);
                        ih.setTopHeight(template.getTopHeight());
                        ih.setLayoutWidth(template.getWidth());
                        if (i == images.size() - 1) {
                            contentHeight = paddingTop;
                            baseHeight = template.getBottomHeight();
                        }
                    } else {
                        ih.setStrokeEnabled(false);
                    }
                    layer.reset();
                    ih.resetParams();
                    ih.setIndex(i);
                    ih.setUseTemplates(useTemplates);
                    ih.setLayer(shapes.get(i));
                }
            }
            // In template mode no report is sent; otherwise the total height over all URIs goes
            // out at once when notify is set.
            if (listener != null && !useTemplates && notify) {
                listener.onItemsChanged(bounds.width(), computeHeight(imageUris.size(), true), elements);
            }

            // Runs after the listener call, so the listener sees the cells before their sources
            // are re-assigned.
            updateElementSizes();
        }
    }

    public void setListener(ItemSelectionListener l) {
        this.listener = l;
    }

    /**
     * Written as the "LAYER" value in writeJson.
     */
    public String getLayerName() {
        return "SplicingLayer";
    }

    /**
     * Collects each element's non-null image source in element order, so the list can be shorter
     * than elements.
     */
    @Override
    public List<PresetItem> getFilters() {
        List<PresetItem> filters = new ArrayList<>();
        for (LayerItem ih : elements) {
            ImageLayer ps = (ImageLayer) ih;
            PresetItem src = ps.getImageSource();
            if (src != null) {
                filters.add(src);
            }
        }
        return filters;
    }

    @Override
    public List<Uri> getUris() {
        // Returns the field itself, so callers that change it change this layer's URI order.
        return imageUris;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getZ() {
        return 0;
    }


    /**
     * parseJson reads these same key names back. template must be set, or this throws. The "Layout"
     * object that parseJson requires is not written here directly.
     */
    @Override
    public void writeJson(android.util.JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER").value(getLayerName());
        writer.name("Width").value(template.getWidth());
        writer.name("Height").value(template.getHeight());
        writer.name("isUseTemplates").value(useTemplates);
        // The template writes into the still-open object, between "isUseTemplates" and
        // "SplicingElement".
        template.writeJson(writer);
        writer.name("SplicingElement");
        writer.beginArray();
        // Element order matches path order, which parseJson relies on when pairing element i with
        // path i.
        for (ImageLayer ih : elements) {
            ih.writeJson(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Returns null for a null object. Throws InflateException when "Layout" or "SplicingElement"
     * is missing, or when the path and element counts differ. Otherwise returns one ImageProcessGroup per
     * element, in element order. URIs and elements are appended to the existing lists.
     */
    @Override
    public List<ImageProcessGroup> parseJson(JSONObject object, PipeType type) {
        // From here on, computeBounds and onTransform return false.
        consumesEvents = false;
        if (object != null) {
            int width = object.getIntValue("Width");
            int height = object.getIntValue("Height");
            useTemplates = object.getBooleanValue("isUseTemplates");

            JSONObject lt = object.getJSONObject("Layout");
            if (lt == null) {
                throw new InflateException("deSerialize SplicingLayer failed by no layout.");
            }

            // fastjson's getIntValue yields 0 for an absent key, so a layout without "Id" gets id
            // 0.
            int id = lt.getIntValue("Id");
            String icon = lt.getString("Icon");
            JSONArray shapes = lt.getJSONArray("PathShape");
            SplicingLayout splicingLayout = new SplicingLayout(id);
            splicingLayout.setWidth(width);
            splicingLayout.setHeight(height);
            splicingLayout.setLayoutName(icon);
            // Keeps the rebuilt layout's changed flag equal to the stored template mode, which
            // setTemplate reads back through isChanged.
            splicingLayout.setChanged(useTemplates);

            if (shapes != null) {
                // The tag is the path count as a string; with no "PathShape" array no tag is set
                // and the path list stays empty.
                splicingLayout.setTag(shapes.size() + "");
                for (int i = 0; i < shapes.size(); i++) {
                    JSONObject shapeObj = shapes.getJSONObject(i);
                    int shapeId = shapeObj.getIntValue("Id");
                    String path = shapeObj.getString("Path");
                    SplicingPath layer = new SplicingPath(shapeId, path, width, height);
                    splicingLayout.addPath(layer);
                    splicingLayout.putElement(shapeId, layer);
                }
            }

            JSONArray images = lt.getJSONArray("Image");
            if (images != null) {
                for (int i = 0; i < images.size(); i++) {
                    PosterLayer item = SplicingHelper.parseElement(images.getJSONObject(i));
                    splicingLayout.addImage(item);
                    splicingLayout.putElement(item.getId(), item);
                }
            }
            // The template is replaced before the element check, so a later InflateException still
            // leaves this new layout installed.
            template = splicingLayout;

            JSONArray element = object.getJSONArray("SplicingElement");
            int size;
            if (template != null && element != null) {
                List<SplicingPath> shapeList = template.getPaths();
                size = element.size();
                if (shapeList.size() != size) {
                    throw new InflateException("deSerialize SplicingLayer failed:[Shape.size != element.Size]");
                }
                List<ImageProcessGroup> filterGroups = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject e = element.getJSONObject(i);
                    SplicingPath layer = shapeList.get(i);
                    ImageLayer li = new ImageLayer(this, layer);
                    // images.get(i) needs at least as many layout images as paths outside template
                    // mode.
                    if (template.getImages() != null && !useTemplates && template.getImages().size() > 0) {
                        PosterLayer item = template.getImages().get(i);
                        li.setEditParams(item);
                    }
                    // The element's URI is filled by parseFromJson, so getImageUri is read only
                    // after this call.
                    ImageProcessGroup filters = li.parseFromJson(e, type);
                    filterGroups.add(filters);
                    // imageUris and elements stay index-aligned only if both were empty before
                    // parsing.
                    imageUris.add(li.getImageUri());
                    elements.add(li);
                }
                return filterGroups;
            } else {
                throw new InflateException("deSerialize SplicingLayer failed!");
            }

        } else {
            return null;
        }
    }


    /**
     * Builds one Preview task with process type 2 per element, all sharing the same filter list;
     * each element is its task's callback.
     */
    @Override
    public List<ProcessTask> getFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> filters, boolean cacheResult) {
        List<ProcessTask> items = new ArrayList<>();
        for (LayerItem ih : elements) {
            ImageLayer li = (ImageLayer) ih;
            ProcessTask parcel = new ProcessTask(PipeType.Preview, 2);
            parcel.setUri(li.getImageUri());
            parcel.setFilters(filters);
            parcel.setCallback(li);
            items.add(parcel);
        }
        return items;
    }


    /**
     * Builds one Preview task with process type 1 per element, without filters, so each element
     * gets its own source image back.
     */
    @Override
    public ListTask getSource() {
        // From here on, computeBounds and onTransform return false.
        consumesEvents = false;
        ListTask pipe = new ListTask(PipeType.Preview);
        for (LayerItem ih : elements) {
            ImageLayer li = (ImageLayer) ih;
            ProcessTask parcel = new ProcessTask(PipeType.Preview, 1);
            parcel.setUri(li.getImageUri());
            parcel.setCallback(li);
            pipe.addTask(parcel);
        }
        return pipe;
    }

    /**
     * Puts the selected cell in state 8 and every other cell in state 32, turning border
     * highlights off everywhere; only the selected cell redraws its host here.
     */
    public void updateSelectionStates() {
        for (LayerItem ih : elements) {
            ImageLayer li = (ImageLayer) ih;
            if (li == selected) {
                selected.setState(8);
                selected.setBorderHighlight(false);
                selected.invalidateHost();
            } else {
                li.setState(32);
                li.setBorderHighlight(false);
            }

        }
    }

    /**
     * Demotes any cell in state 8 and clears selected. editable is cleared even when no cell was
     * selected.
     */
    public void removeInvalidSelection() {
        if (elements != null) {
            for (LayerItem ih : elements) {
                ImageLayer li = (ImageLayer) ih;
                if (li.getState() == 8) {
                    li.setState(32);
                    li.invalidateHost();
                    selected = null;
                }
            }
        }
        editable = false;
    }

    public void invalidateAll() {
        for (LayerItem ih : elements) {
            ImageLayer li = (ImageLayer) ih;
            li.reloadImage();
        }
    }

    /**
     * True as soon as one element reports dirty; a null or empty list gives false.
     */
    public boolean hasDirtyElement() {
        if (elements != null) {
            for (LayerItem ih : elements) {
                ImageLayer li = (ImageLayer) ih;
                if (li.isDirty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * State 8 is the selected state set by selectAt and updateSelectionAt, so this tells whether
     * any cell is chosen.
     */
    public boolean hasActiveElement() {
        if (elements != null) {
            for (LayerItem ih : elements) {
                ImageLayer li = (ImageLayer) ih;
                if (li.getState() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each element is updated with the same rects before bounds takes src, so bounds still holds
     * the previous src during those updates. The return value is consumesEvents, not the super
     * result.
     */
    @Override
    public boolean computeBounds(RectF src, RectF preTrans, RectF transformed, boolean force) {
        super.computeBounds(src, preTrans, transformed, force);
        for (LayerItem ih : elements) {
            ImageLayer ps = (ImageLayer) ih;
            ps.updateBounds(src, preTrans, transformed, force);
        }
        bounds.set(src);
        return consumesEvents;
    }

    public void refreshElements() {
        for (LayerItem ih : elements) {
            ImageLayer ps = (ImageLayer) ih;
            ps.restoreSource();
        }
    }

    /**
     * Only whole-set transforms reach the elements, through onEditFinished; the return value is
     * consumesEvents.
     */
    @Override
    public boolean onTransform(boolean wholeSet, float diffX, float diffY, float diffRotation, float scale, Matrix matrix, boolean keep) {
        super.onTransform(wholeSet, diffX, diffY, diffRotation, scale, matrix, keep);
        if (wholeSet) {
            for (LayerItem ih : elements) {
                ImageLayer ps = (ImageLayer) ih;
                ps.onEditFinished(true, diffX, diffY, diffRotation, scale, matrix, keep);
            }
        }
        return consumesEvents;
    }

    /**
     * Returns needsLayout, which stays true until onImageSizeChanged makes its first height
     * report.
     */
    public boolean isReady() {
        return needsLayout;
    }

    /**
     * Re-assigns each element its own current source; skipped in template mode.
     */
    public void updateElementSizes() {
        if (!useTemplates) {
            for (LayerItem ih : elements) {
                ImageLayer il = (ImageLayer) ih;
                il.setImageSource(il.getImageSource());
            }
        }
    }

    /**
     * All images are drawn before any border, so no cell's image covers a neighbour's border;
     * restoring the saved count undoes any saves the elements leave open.
     */
    @Override
    public void draw(Canvas canvas) {
        int success = canvas.getSaveCount();
        for (LayerItem ih : elements) {
            ih.draw(canvas);
        }

        for (LayerItem ih : elements) {
            ih.drawBorder(canvas);
        }
        canvas.restoreToCount(success);
    }

    public boolean isTouchingSelected() {
        return touchOnSelected;
    }

    @Override
    public void onUp(MotionEvent e) {
        if (selected != null) {
            selected.resetScaleState(e);
        }
    }

    /**
     * Records the selected cell's rotation for onRotate and forwards the touch; it always returns
     * false, and touchOnSelected is refreshed here only in template mode.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (selected != null) {
            if (selected.isUseTemplates()) {
                touchOnSelected = selected.containsPoint(e.getX(), e.getY());
            }
            savedOffset = selected.getDegree();
            selected.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Scroll distances are previous minus current position, hence the negation. It returns true
     * whenever a cell is selected, even when no translation happens.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (selected != null) {
            touchOnSelected = selected.containsPoint(e2.getX(), e2.getY());
            if (touchOnSelected && useTemplates) {
                selected.translateBy(-distanceX, -distanceY);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        return false;
    }

    /**
     * Taps within 300 ms count as quick; for example, taps at 1000 and 1250 ms differ by 250, so
     * quickTap is true. last is updated after selectAt so that call still sees the previous tap's
     * flag. The listener finishes when the tap misses or leaves nothing selected.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        long curr = System.currentTimeMillis();
        long interval = 300;
        if (curr - last > interval) {
            quickTap = false;
        } else {
            quickTap = true;
        }
        boolean hit = selectAt(e.getX(), e.getY());
        last = System.currentTimeMillis();
        if (selected == null || !hit) {
            if (listener != null) {
                listener.onFinish();
            }
        }
        if (selected != null) {
            touchOnSelected = true;
        }
        return hit;
    }

    /**
     * With at most one element and a listener, the gesture just finishes; without a listener
     * nothing happens at all. Otherwise a press outside the selection first selects the cell under
     * the finger, and state 8 is set again after the listener call.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        if (elements != null && elements.size() <= 1) {
            if (listener != null) {
                listener.onFinish();
                return;
            }
        }

        if (listener != null) {
            touchOnSelected = true;
            if (selected != null && selected.containsPoint(x, y)) {
                listener.onTouchEvent(e);
            } else {
                selectAt(x, y);
                listener.onTouchEvent(e);
                if (selected != null) {
                    selected.setState(8);
                }
            }

        }
    }

    /**
     * Applies the gesture's scale factor to both axes of the selected cell, only in template mode.
     */
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (selected != null && useTemplates) {
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            selected.scaleBy(scaleFactor, scaleFactor);
            return true;
        }
        return false;
    }

    /**
     * The angle is absolute from the touch-down rotation, for example 30 saved plus 15 from the
     * gesture sets 45.
     */
    @Override
    public boolean onRotate(DragEvent e) {
        if (selected != null && useTemplates) {
            float deg = savedOffset + e.getAngle();
            selected.setRotation(deg);
            return true;
        }
        return false;
    }

    @Override
    public boolean onHandleTouch(MotionEvent e) {
        return false;
    }

    /**
     * Forwards every raw event to the selected cell but never claims it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (selected != null) {
            selected.onTouchEvent(e);
        }
        return false;
    }


    /**
     * Tests cells from last to first, and only the first hit changes selection: a quick tap resets
     * that cell and drops the selection, a hit on the selected cell deselects it, and any other
     * hit selects it. Misses, and cells after the first hit, are set to state 32, except after a
     * quick-tap break, which leaves the rest untouched.
     */
    public final boolean selectAt(float x, float y) {
        boolean hit = false;
        ImageLayer _liHit;
        // walk from the topmost element down; only the first hit is handled
        for (int i = elements.size() - 1; i >= 0; i--) {
            _liHit = elements.get(i);
            if (!hit) {
                hit = _liHit.containsPoint(x, y);
                if (hit) {
                    // quick second tap: reset the hit element and drop the selection
                    if (quickTap) {
                        // Without a listener a quick-tap hit changes nothing but still ends the
                        // loop.
                        if (_liHit != null && listener != null) {
                            _liHit.resetTransform();
                            listener.onItemChanged(_liHit, false);
                            if (selected != null) {
                                selected.setState(32);
                                selected = null;
                            }
                        }
                        break;
                    }

                    // A hit on the selected cell toggles it off and tells the listener with false.
                    if (selected == _liHit) {
                        if (selected != null && listener != null) {
                            listener.onItemChanged(selected, false);
                        }
                        selected = null;
                        _liHit.setState(32);
                    } else {
                        // The outgoing selection, possibly null, becomes the swap partner for
                        // swapSelected.
                        if (lastSelected != selected) {
                            lastSelected = selected;
                        }
                        selected = _liHit;
                        _liHit.setState(8);
                        if (selected != null && listener != null) {
                            listener.onItemChanged(selected, true);
                        }
                    }
                } else {
                    _liHit.setState(32);
                }
            } else {
                _liHit.setState(32);
            }
        }

        // Marking the layer dirty lets a later setTemplate with the same count reuse these cells.
        if (selected != null) {
            setDirty(true);
        }
        return hit;
    }

    /**
     * Puts every cell under the point in state 8; any such cell other than the selection gets
     * highlighted, becomes lastSelected and arms editable. Cells elsewhere, apart from the
     * selection, fall back to state 32. It returns true only when a non-selected cell was hit.
     */
    public boolean updateSelectionAt(float rawX, float rawY) {
        boolean updated = false;
        editable = false;
        for (LayerItem ih : elements) {
            ImageLayer ps = (ImageLayer) ih;
            if (ps.containsPoint(rawX, rawY)) {
                ps.setState(8);
                if (ps == selected) {
                    ps.setBorderHighlight(false);
                } else {
                    updated = true;
                    editable = true;
                    ps.setBorderHighlight(true);
                    if (lastSelected != ps) {
                        lastSelected = ps;
                    }
                }
            } else {
                if (ps != selected) {
                    ps.setState(32);
                    ps.setBorderHighlight(false);
                }
            }
        }
        return updated;
    }

    /**
     * Needs editable plus both selected and lastSelected; otherwise it disarms and returns false.
     * After a successful swapWith, both cache lists get their cell as callback and the two URIs
     * trade places in imageUris. The border reset and disarming run whether or not the swap
     * succeeded.
     */
    public boolean swapSelected(PhotoEditorActivity acvite) {
        if (editable) {
            if (selected == null || lastSelected == null) {
                editable = false;
                return false;
            }

            if (selected.swapWith(lastSelected)) {
                PresetList selCached = acvite.loadImage(selected.getImageUri());
                PresetList lastCached = acvite.loadImage(lastSelected.getImageUri());
                selCached.attachCallback(selected);
                lastCached.attachCallback(lastSelected);
                int selIndex = 0;
                int lastIndex = 0;
                // An index whose URI is not found stays 0, so a missing URI swaps with the first
                // entry.
                for (int i = 0; i < imageUris.size(); i++) {
                    Uri uri = imageUris.get(i);
                    if (selected.getImageUri().equals(uri)) {
                        selIndex = i;
                    }
                    if (lastSelected.getImageUri().equals(uri)) {
                        lastIndex = i;
                    }
                }
                Collections.swap(imageUris, selIndex, lastIndex);
            }
            int colorBorder = acvite.getResources().getColor(ColorRes.editor_color_bolder);
            lastSelected.setBorderColor(colorBorder);
            lastSelected = null;
            editable = false;

            updateElementSizes();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Any mode other than 8 drops the selection but leaves the cell states as they are.
     */
    @Override
    public void setState(int mode) {
        this.mode = mode;
        if (mode != 8) {
            selected = null;
        }
    }

    @Override
    public int getStatus() {
        return mode;
    }

    /**
     * Only the selected cell is mirrored; with no selection nothing changes and no notification is
     * sent.
     */
    public void applyMirror(Mirror mirror) {
        if (selected != null) {
            selected.setMirror(mirror);
            notifyChanged();
        }
    }

    /**
     * Puts every cell in state 32, clears its dirty flag and highlight, then drops the selection.
     */
    public void clearSelection() {
        if (elements != null) {
            for (LayerItem ih : elements) {
                ImageLayer ps = (ImageLayer) ih;
                ps.setState(32);
                ps.setDirty(false);
                ps.setBorderHighlight(false);
            }
            if (selected != null) {
                selected = null;
            }

        }
    }

    /**
     * Counts size callbacks and reports once the count equals the URI count outside template mode,
     * or at once when forceUpdate is set. For example, with 3 URIs the third callback reports and
     * resets the count. needsLayout is cleared by the first report.
     */
    @Override
    public void onImageSizeChanged(Uri key, int size, float currWidth) {
        callbackCount++;
        // report the total height once every image has reported its size
        if (listener != null && ((imageUris != null && callbackCount == imageUris.size() && !useTemplates) || forceUpdate)) {
            forceUpdate = false;
            float height = computeHeight(imageUris.size(), true);
            listener.onItemsChanged(currWidth, height, elements);
            callbackCount = 0;
            needsLayout = false;
        }
    }

    /**
     * Finds the selected cell's URI in imageUris, replaces it, and queues a plain load plus a
     * replay of the old edits for the new URI. forceUpdate makes the next size callback report the
     * new height. With no matching URI only lastSelected is cleared.
     */
    public void replaceImage(Uri uri, PhotoEditorActivity activity, int previewSize) {
        if (selected != null) {
            forceUpdate = true;
            for (int i = 0; i < imageUris.size(); i++) {
                Uri selUri = selected.getImageUri();
                if (selUri.equals(imageUris.get(i))) {
                    imageUris.set(i, uri);
                    // The cell still holds the old URI here, so this loads the old edit list to
                    // replay; the new URI's list is emptied first.
                    PresetList cache = activity.loadImage(selected.getImageUri());
                    PresetList cached = activity.loadImage(uri);
                    if (cached.getItems().size() > 0) {
                        cached.getItems().clear();
                    }
                    ProcessTask cachedTask = new ProcessTask(PipeType.Preview, 1);
                    cachedTask.setUri(uri);
                    cachedTask.setCallback(selected);
                    activity.applyOperation(cachedTask);
                    rebuildPreview(uri, cache, activity, previewSize);
                    selected.setImageUri(uri);
                    elements.set(i, selected);
                    break;
                }
            }

            lastSelected = null;
        }
    }

    /**
     * Walks the old cache from last to first and copies each ProcessTask's filters onto a paused,
     * result-caching task for the new URI with the selection as callback. Process type 1, the
     * plain load that replaceImage already queued, is skipped. An empty cache queues nothing.
     */
    public final void rebuildPreview(Uri uri, PresetList cache, PhotoEditorActivity activity, int previewSize) {
        ListTask previewTask = new ListTask(PipeType.Preview);
        List<PresetItem> items = cache.getItems();
        int size = items.size();
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                PresetItem item = items.get(i);
                BaseTask task = item.getProcessor();
                if (task instanceof ProcessTask) {
                    ProcessTask fp = (ProcessTask) task;
                    int procType = fp.getProcessType();
                    ProcessTask parcel = new ProcessTask(PipeType.Preview, fp.getProcessType());
                    parcel.setUri(uri);
                    parcel.setFilters(fp.getFilters());
                    parcel.setCacheResult(true);
                    parcel.setCallback(selected);
                    parcel.setPaused(true);
                    if (procType != 1) {
                        previewTask.addTask(parcel);
                    }
                }
            }
            activity.applyOperation(previewTask);
        }
    }

}
