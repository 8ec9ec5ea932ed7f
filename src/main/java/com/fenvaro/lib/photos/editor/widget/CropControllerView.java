/*
 * Hosts a crop overlay and renders it centered in the view. The crop rectangle follows the image
 * bounds supplied through onBoundsChanged, and updateMatrices keeps a translation that moves that
 * rectangle's center onto the view's center. The inverse translation is applied to touch events,
 * so the overlay receives coordinates in its own space. Crop start, end and reset callbacks show
 * or hide the overlay and relay grid visibility and parameter changes to the listener set by
 * setOnCropParamsChangeListener. The showAll flag decides whether externally requested crop
 * rectangles are used or replaced by the full image bounds; it is cleared once the user drags the
 * overlay.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.photos.imagefilters.util.Mirror;
import com.fenvaro.photos.imageprocs.crop.CropRatio;

import app.editor.layer.BoundsListener;
import app.editor.listener.CropListener;
import app.editor.listener.CropRectListener;
import imagefilters.effects.ImageFilterLut.Parameter;
import app.crop.CropOverlay;
import app.imageprocess.task.BaseTask;

public class CropControllerView extends View implements BoundsListener, CropListener {
    public PaintFlagsDrawFilter drawFilter;
    public CropOverlay cropHelper;
    public Matrix drawMatrix;
    public RectF viewRect;
    /**
     * Gates both drawing and touch handling. Only onCropEnd sets it and only onReset clears it,
     * independently of the View visibility set in the constructor.
     */
    public boolean cropVisible;
    public RectF cropRect;
    public CropRatio cropRatio;
    public boolean cropState;
    public CropRectListener paramsChangeListener;
    public Matrix inverseMatrix;
    /**
     * While true, setCropRectF snaps the overlay to the whole image bounds. A handled touch clears
     * it, and choosing the Free ratio sets it again.
     */
    public boolean showAll;
    public Parameter currentParameter;

    public CropControllerView(Context context) {
        this(context, null);
    }

    public CropControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.cropVisible = false;
        this.viewRect = new RectF(CropOverlay.UNIT_RECT);
        this.cropRect = new RectF(CropOverlay.UNIT_RECT);
        this.cropRatio = CropRatio.Free;
        this.drawMatrix = new Matrix();
        this.inverseMatrix = new Matrix();
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        this.cropState = false;
        this.showAll = true;
        this.cropHelper = new CropOverlay(getContext(), this.cropRect);
        setVisibility(VISIBLE);
        // On API 24 and below the view is rendered into a hardware layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    public CropRatio getCropRatio() {
        return this.cropRatio;
    }

    /**
     * Returns the overlay's own rectangle, in the untranslated space that cropRect also uses, not
     * in view coordinates; it is null only if there is no overlay.
     */
    public RectF getCropRectF() {
        CropOverlay clipOverlay = this.cropHelper;
        if (clipOverlay != null) {
            return clipOverlay.getCropRect();
        }
        return null;
    }

    @Override
    public Parameter getCurrentParameter() {
        return this.currentParameter;
    }

    /**
     * Before any parameter has been recorded, the mirror falls back to NONE and the strength
     * (below) to 0.
     */
    public Mirror getMirror() {
        Parameter parameter = this.currentParameter;
        if (parameter != null) {
            return parameter.getMirror();
        }
        return Mirror.NONE;
    }

    public float getStrength() {
        Parameter parameter = this.currentParameter;
        if (parameter != null) {
            return parameter.getStrength();
        }
        return 0.0f;
    }

    @Override
    public void onBoundsChanged(float left, float top, float right, float bottom) {
        // The new bounds replace both cropRect and the overlay's bounds, and the matrices are
        // rebuilt because cropRect's center feeds the translation.
        this.cropRect.set(left, top, right, bottom);
        this.cropHelper.setBounds(this.cropRect);
        updateMatrices();
        invalidate();
    }

    @Override
    public void onCropEnd() {
        this.cropVisible = true;
        CropRectListener cropRectListener = this.paramsChangeListener;
        if (cropRectListener != null) {
            cropRectListener.setGridVisible(true);
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onCropStart() {
        CropRectListener cropRectListener = this.paramsChangeListener;
        if (cropRectListener != null) {
            cropRectListener.onReset();
        }
    }

    @Override
    public void onParameterApplied(Parameter parameter) {
        // The parameter receives both the image bounds and the overlay's crop rectangle before it
        // is stored; a null parameter would throw here.
        parameter.applyCrop(this.cropRect, this.cropHelper.getCropRect());
        this.currentParameter = parameter;
    }

    @Override
    public void onParameterChanged(Parameter parameter) {
        CropRectListener cropRectListener = this.paramsChangeListener;
        if (cropRectListener != null) {
            // The parameter is stored only when a listener is set, so without one, getMirror and
            // getStrength keep reporting the previous value.
            cropRectListener.onParameterChanged(parameter);
            this.currentParameter = parameter;
        }
    }

    @Override
    public void onReset() {
        this.cropVisible = false;
        CropRectListener cropRectListener = this.paramsChangeListener;
        if (cropRectListener != null) {
            cropRectListener.setGridVisible(false);
        }
        setVisibility(GONE);
    }

    @Override
    public void setCropMode(BaseTask baseTask) {
        if (this.paramsChangeListener != null) {
            this.cropHelper.getCropRect();
            // The listener receives the image bounds, the overlay's current crop rectangle and the
            // task together.
            this.paramsChangeListener.onCropRectChanged(this.cropRect, this.cropHelper.getCropRect(), baseTask);
        }
    }

    @Override
    public void setCropRatio(CropRatio clipRatio) {
        CropOverlay clipOverlay = this.cropHelper;
        if (clipOverlay != null) {
            this.cropRatio = clipRatio;
            // Only Free switches showAll back on; picking a fixed ratio leaves it as it was, so a
            // crop dragged earlier remains in use.
            if (clipRatio == CropRatio.Free) {
                this.showAll = true;
            }
            clipOverlay.applyRatio(this.cropRatio);
            invalidate();
        }
    }

    @Override
    public void setCropRectF(RectF rectF, boolean animate) {
        CropOverlay clipOverlay = this.cropHelper;
        if (clipOverlay != null) {
            // With showAll set, the passed rectangle is ignored and the overlay takes its own
            // image bounds.
            if (this.showAll) {
                clipOverlay.setCropRect(this.cropHelper.getImageBounds(), animate);
            } else {
                clipOverlay.setCropRect(rectF, animate);
            }
            invalidate();
        }
    }

    @Override
    public void setCropState(boolean cropState) {
        this.cropState = cropState;
    }

    public void setDrawCoverJust(boolean isCircular) {
        CropOverlay clipOverlay = this.cropHelper;
        if (clipOverlay != null) {
            clipOverlay.setCircular(isCircular);
        }
    }

    public void setFirstInit(boolean visible) {
        CropOverlay clipOverlay = this.cropHelper;
        if (clipOverlay != null) {
            clipOverlay.setVisible(visible);
        }
    }

    public void setFirstSate(boolean state) {
        setFirstInit(false);
    }

    public void setOnCropParamsChangeListener(CropRectListener paramsChangeListener) {
        this.paramsChangeListener = paramsChangeListener;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public final void updateMatrices() {
        this.drawMatrix.reset();
        this.inverseMatrix.reset();
        // The translation moves the crop center onto the view center: a view of 1000x800 (center
        // 500,400) and a crop of 100..500 by 100..300 (center 300,200) give dx = dy = 200, and the
        // inverse subtracts 200 from both.
        float sDx = this.viewRect.centerX() - this.cropRect.centerX();
        float sDy = this.viewRect.centerY() - this.cropRect.centerY();
        this.drawMatrix.postTranslate(sDx, sDy);
        this.inverseMatrix.postTranslate(-sDx, -sDy);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.cropVisible && this.cropHelper != null) {
            canvas.setDrawFilter(this.drawFilter);
            // setMatrix replaces the canvas transform instead of concatenating to it, and
            // setMatrix(null) returns it to identity before the save count is restored.
            int count = canvas.getSaveCount();
            canvas.setMatrix(this.drawMatrix);
            this.cropHelper.draw(canvas);
            canvas.setMatrix(null);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // viewRect starts at the origin, so its center is half the width and height; the matrices
        // are rebuilt because that center may have moved.
        this.viewRect.set(0.0f, 0.0f, (float) (right - left), (float) (bottom - top));
        CropOverlay clipOverlay = this.cropHelper;
        if (clipOverlay != null) {
            clipOverlay.setMinRect(this.viewRect);
        }
        updateMatrices();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.cropVisible || this.cropHelper == null) {
            // Returning false while the overlay is hidden lets the touch reach the views beneath.
            return false;
        }
        // transform changes this event in place, mapping view coordinates into the overlay's
        // space; with the example in updateMatrices, a touch at (500,400) becomes (300,200).
        event.transform(this.inverseMatrix);
        boolean clipState = this.cropHelper.handleTouch(event);
        this.cropState = clipState;
        if (clipState) {
            // A touch the overlay handled counts as a user-chosen crop, so later setCropRectF
            // calls use the supplied rectangle instead of the full image bounds.
            this.showAll = false;
            invalidate();
        }
        return true;
    }
}
