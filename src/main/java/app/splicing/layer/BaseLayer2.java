/*
 * Routes the editor's gestures to one selected element among a list of movable items, and keeps
 * all the items laid out and drawn. The items list is in drawing order, so the last item is drawn
 * on top and is searched first on a touch down. State 8 marks the selected item, and addItem and
 * onDown move that selection to the item they pick. Layout calls (computeBounds, onTransform) go
 * to every item, while scroll, scale, rotate, tap and raw touch events go only to the selected
 * one, with a notifyChanged whenever it handles them. isActive is true exactly while some item is
 * selected.
 */
package app.splicing.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;

import app.editor.imagetool.TransformableElement;
import app.imageprocess.BaseLayerView;
import app.imageprocess.task.BaseTask;
import g.b.a.f.i.DragEvent;

/**
 * A layer that holds movable elements (stickers, texts, free-layout photos). The view's gestures
 * go to the selected element (state 8); a touch down selects the topmost element under it.
 */
public abstract class BaseLayer2<Item extends TransformableElement, Req> extends BaseLayer3<Item, Req> {
    /**
     * Drawing and hit-test order: index 0 is the bottom and the last item is the top.
     */
    public final List<Item> items = new ArrayList<>();
    public final BaseLayerView layerView;
    /** The container rect of the last layout. */
    public final RectF viewRect = new RectF();
    /** Degrees of the current two-finger rotation already applied to the selected element. */
    public float rotationApplied;
    /**
     * Only onDown checks this flag. Turning it off stops new selections, but an item that is
     * already selected still gets scroll, scale and rotate.
     */
    public boolean enabled = true;

    public BaseLayer2(Context context, BaseLayerView layerView) {
        super(context, layerView);
        this.layerView = layerView;
    }

    public BaseLayerView getLayerView() {
        return layerView;
    }

    /** The edit layer that owns this layer. */
    public BaseLayerView getOwner() {
        return layerView;
    }

    public int getLayerState() {
        return getStatus();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void notifyChanged() {
        invalidate();
    }

    /**
     * onItemAdded runs before the add, so its loop clears only the older items. The new item ends
     * up as the sole selected item, at the top.
     */
    public void addItem(Item item) {
        onItemAdded(item);
        items.add(item);
        notifyChanged();
    }

    /** Runs before the item joins items: the new item takes the selection. */
    public void onItemAdded(Item item) {
        for (Item other : items) {
            if (other.getState() == 8) {
                other.setState(0);
            }
        }
        item.setState(8);
    }

    /**
     * Removing the selected element leaves nothing selected, so isActive turns false until the
     * next touch down selects again.
     */
    public void removeElement(TransformableElement element) {
        items.remove(element);
        notifyChanged();
    }

    /**
     * Returns the first item in state 8 in list order, or null when none is selected.
     */
    public Item findSelectedItem() {
        for (Item item : items) {
            if (item.getState() == 8) {
                return item;
            }
        }
        return null;
    }

    public Item getSelectedElement() {
        return findSelectedItem();
    }

    public void notifyToggled(boolean open) {
        notifyChanged();
    }

    /** Name (string or id resource) of the layer's kind. */
    public int getTypeId() {
        return 0;
    }

    @Override
    public int getZ() {
        return 0;
    }

    @Override
    public BaseTask getSource() {
        return null;
    }

    @Override
    public boolean isActive() {
        return findSelectedItem() != null;
    }

    @Override
    public boolean computeBounds(RectF result, RectF content, RectF tempRect, boolean onScale) {
        // Keeps the container rect and passes the same layout to each item; this method always
        // answers false.
        viewRect.set(result);
        for (Item item : items) {
            item.setBounds2(result, content, tempRect, onScale);
        }
        return false;
    }

    @Override
    public boolean onTransform(boolean scale, float dx, float dy, float content, float tempRect, Matrix finalMatrix,
                               boolean isUntouchable) {
        for (Item item : items) {
            item.setBoundsWithMatrix(scale, dx, dy, content, tempRect, finalMatrix, isUntouchable);
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void onDrawOverlay(Canvas canvas) {
        // Drawing in list order paints later items over earlier ones, which matches onDown's
        // top-first search.
        for (Item item : items) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onHandleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onUp(MotionEvent event) {
    }

    /** Selects the topmost element that takes the touch; the selected one is asked first. */
    @Override
    public boolean onDown(MotionEvent e) {
        if (!enabled) {
            return false;
        }
        Item selected = findSelectedItem();
        // The selected item is asked first even if another item lies above it, so a selected item
        // under an overlapping one keeps the touch.
        if (selected != null && selected.onDown(e)) {
            return true;
        }
        // Otherwise the search runs from the top. Example: items [A, B, C] with B selected and a
        // touch over A and C: C, at index 2, is asked before A, takes state 8, and B drops to 0.
        // If no item takes the touch, the selection stays as it was and false is returned.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            if (item != selected && item.onDown(e)) {
                if (selected != null) {
                    selected.setState(0);
                }
                item.setState(8);
                notifyChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Item selected = findSelectedItem();
        if (selected != null) {
            // Answers true whenever an item is selected, whatever the item returns.
            selected.onSingleTapUp(e);
            notifyChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Item selected = findSelectedItem();
        if (selected != null && selected.onScroll(e1, e2, distanceX, distanceY)) {
            notifyChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Item selected = findSelectedItem();
        if (selected != null) {
            selected.onLongPress(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Item selected = findSelectedItem();
        if (selected != null && selected.onTouchEvent(event)) {
            notifyChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // No redraw here; onScale redraws once the item handles a step.
        Item selected = findSelectedItem();
        return selected != null && selected.onScaleBegin(detector);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Item selected = findSelectedItem();
        if (selected != null && selected.onScale(detector)) {
            notifyChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Item selected = findSelectedItem();
        if (selected != null) {
            selected.onScaleEnd(detector);
        }
    }

    @Override
    public boolean onRotateStart(DragEvent d) {
        // Resets the applied angle so that the next onRotate measures from this gesture's start.
        rotationApplied = 0;
        return findSelectedItem() != null;
    }

    @Override
    public boolean onRotate(DragEvent d) {
        Item selected = findSelectedItem();
        if (selected != null) {
            // The event's angle is the total turn since the gesture began.
            selected.rotateBy(d.getAngle() - rotationApplied);
            rotationApplied = d.getAngle();
            notifyChanged();
            return true;
        }
        return false;
    }
}
