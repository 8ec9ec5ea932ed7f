/*
 * Base for editor layers that tracks three rectangles, the current, previous and crop bounds, each
 * starting as a copy of the unit rect, plus a flag marking that bounds have changed. layout copies
 * all three and calls the subclass hook onRectChanged only when the current or crop rect differs.
 * transform calls applyBounds first and stores the new bounds afterwards. Nothing in this class
 * resets changed once it is set, and the controller reference is kept until releaseController
 * drops it.
 */
package app.editor.layer;

import android.content.Context;
import android.graphics.RectF;

import app.crop.CropOverlay;
import app.imageprocess.BaseLayerView;

import com.fenvaro.lib.photos.editor.controller.IController;

public abstract class AbstractEditLayer extends BaseLayerView {

    public RectF bounds = new RectF(CropOverlay.UNIT_RECT);

    public RectF previousBounds = new RectF(CropOverlay.UNIT_RECT);

    public RectF cropBounds = new RectF(CropOverlay.UNIT_RECT);

    public IController controller;

    public boolean changed;

    public IController.TypeOfEditor editorType;

    /**
     * editorType is left null when no controller is given.
     */
    public AbstractEditLayer(Context context, IController controller) {
        super(context);
        this.controller = controller;
        changed = false;
        if (controller != null) {
            editorType = controller.getEditorType();
        }
    }

    @Override
    public void layout(RectF originalBounds, RectF previousBounds, RectF cropBounds, boolean preserveRatio) {
        // A change only in previousBounds does not trigger an update, so it is stored just when
        // the current or crop rect also moved.
        if (!this.bounds.equals(originalBounds) || !this.cropBounds.equals(cropBounds)) {
            changed = true;
            this.bounds.set(originalBounds);
            this.previousBounds.set(previousBounds);
            this.cropBounds.set(cropBounds);
            onRectChanged(originalBounds, previousBounds, cropBounds, preserveRatio);
        }
    }

    public abstract void onRectChanged(RectF originalBounds, RectF previousBounds, RectF cropBounds,
                                       boolean preserveRatio);

    @Override
    public final void transform(boolean changed, float left, float top, float right, float bottom,
                                      boolean checkOverlap) {
        if (this.bounds.left != left || this.bounds.top != top || this.bounds.right != right
                || this.bounds.bottom != bottom) {
            // applyBounds runs before bounds is overwritten, so a subclass still sees the old rect
            // in the field while handling the new edges.
            applyBounds(left, top, right, bottom, checkOverlap);
            this.changed = true;
            this.bounds.set(left, top, right, bottom);
        }
    }

    public abstract void applyBounds(float left, float top, float right, float bottom, boolean checkOverlap);

    public IController getController() {
        return controller;
    }

    /**
     * The float height is truncated toward zero, so 99.7 becomes 99; getBoundsWidth does the same.
     */
    public final int getBoundsHeight() {
        return (int) (bounds.height());
    }

    public IController.TypeOfEditor getEditorType() {
        return editorType;
    }

    public final int getBoundsWidth() {
        return (int) (bounds.width());
    }

    public boolean isChanged() {
        return changed;
    }

    public void releaseController() {
        if (controller != null) {
            controller = null;
        }
    }
}
