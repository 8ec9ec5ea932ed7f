package app.splicing.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.fenvaro.lib.photos.editor.controller.IController;

import app.editor.layer.AbstractEditLayer;
import app.imageprocess.Layer;
import app.imageprocess.task.BaseTask;
import g.b.a.f.i.DragEvent;

/**
 * Base of the editor's layers: keeps the context, the edit layer that hosts the layer, the state
 * the view sets (8 active, 4 locked, 0 idle) and the layer's flags. Every hook answers "not
 * handled" until a layer overrides it.
 */
public abstract class BaseLayer<Src extends BaseTask, Req> implements Layer<Src, Req> {
    public final Context context;
    public final AbstractEditLayer layerView;
    public int state = 0;
    public boolean changed;
    public boolean dirty;
    public boolean active;
    public boolean initialized;
    public boolean enabled = true;

    public BaseLayer(Context context, AbstractEditLayer layerView) {
        this.context = context;
        this.layerView = layerView;
    }

    public Context getContext() {
        return context;
    }

    public Context getLayerContext() {
        return context;
    }

    /** The editor that hosts the layer view. */
    public IController getController() {
        return layerView != null ? layerView.getController() : null;
    }

    /** Width of the edited image on screen, as the hosting edit layer knows it. */
    public int getBoundsWidth() {
        return layerView != null ? layerView.getBoundsWidth() : 0;
    }

    public int getBoundsHeight() {
        return layerView != null ? layerView.getBoundsHeight() : 0;
    }

    public void notifyChanged() {
        if (layerView != null) {
            layerView.notifyChanged();
        }
    }

    @Override
    public void invalidate() {
        notifyChanged();
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** True once the layer has been laid out in the view's bounds. */
    public boolean isReady() {
        return initialized;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** True: the view's gesture detectors handle the layer's touches. */
    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getStatus() {
        return state;
    }

    @Override
    public int getType() {
        return 0;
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
    public Src getSource() {
        return null;
    }

    @Override
    public void onDrawOverlay(Canvas canvas) {
    }

    @Override
    public boolean onHandleTouch(MotionEvent event) {
        return false;
    }

    /** Lays the layer out in the view's bounds; the first call marks the layer ready. */
    @Override
    public boolean computeBounds(RectF result, RectF content, RectF tempRect, boolean onScale) {
        initialized = true;
        return false;
    }

    @Override
    public boolean onTransform(boolean scale, float dx, float dy, float content, float tempRect, Matrix finalMatrix,
                               boolean isUntouchable) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onUp(MotionEvent event) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onRotateStart(DragEvent d) {
        return false;
    }

    @Override
    public boolean onRotate(DragEvent d) {
        return false;
    }

    @Override
    public void onRotateEnd(DragEvent d) {
    }
}
