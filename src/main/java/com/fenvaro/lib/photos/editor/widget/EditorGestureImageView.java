/*
 * Shows a drawable through an image matrix and lets the user pinch-zoom between a fit-to-view
 * scale and 4x, drag the image, double-tap for an animated zoom, and single-tap to notify a
 * listener. onMeasure records the view and drawable sizes and, when either changes, fitImageToView
 * rebuilds the matrix to fit and center the drawable and makes that fit scale the zoom floor. All
 * touches go through onTouch, which passes them to the double-tap detector, then the pinch
 * detector, then its own drag logic on the pointer centroid. Every change is made on imageMatrix,
 * kept in bounds by centerImage or clampTranslation, and then pushed to the view with
 * setImageMatrix.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

@SuppressLint("ClickableViewAccessibility")
public class EditorGestureImageView extends AppCompatImageView implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    public ScaleGestureDetector scaleDetector = null;
    public GestureDetector gestureDetector;
    public Matrix imageMatrix;
    /**
     * Fit scale from the last fitImageToView call, copied into minScale.
     */
    public PointF baseScale;
    /**
     * Drawable size times the scale last passed to setImageScale; fitImageToView reads it to
     * center the image.
     */
    public PointF scaledSize;
    /**
     * Lower bound for pinch zoom and the double-tap zoom-out target; fitImageToView replaces the
     * 0.5 default with the fit scale.
     */
    public float minScale = 0.5f;
    /**
     * Scratch buffer that getScale reuses so that reading the scale does not allocate.
     */
    public final float[] matrixValue = new float[9];
    /**
     * Last translation passed to setImageTranslation.
     */
    public PointF translation;
    public PointF viewSize;
    public PointF drawableSize;
    public GestureImageListener listener;
    /**
     * True while a ZoomAnimation runs; further double taps are ignored until it clears the flag.
     */
    public boolean animating;

    public EditorGestureImageView(Context context) {
        super(context);
        init(context);
    }

    public EditorGestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditorGestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init(Context context) {
        setOnTouchListener(this);
        // MATRIX scale type is required for setImageMatrix to take effect instead of the view
        // applying its own scaling.
        setScaleType(ScaleType.MATRIX);
        imageMatrix = new Matrix();
        baseScale = new PointF();
        scaledSize = new PointF();
        translation = new PointF();
        gestureDetector = new GestureDetector(
                context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (animating) {
                            return true;
                        }
                        float x = e.getX();
                        float y = e.getY();
                        // Below 0.5 the image animates up to 0.5; otherwise it animates back to
                        // minScale, which is the fit scale once the view has been measured.
                        if (getScale() < 0.5f) {
                            postDelayed(new ZoomAnimation(0.5f, x, y), 16);
                            animating = true;
                        } else {
                            postDelayed(new ZoomAnimation(minScale, x, y), 16);
                            animating = true;
                        }
                        return true;
                    }

                });
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used directly as the view size, not the measured dimensions.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // fitImageToView rebuilds the matrix, so it runs only when the view or drawable size
        // changes; a re-measure at the same sizes keeps the zoom and pan.
        boolean sizeChanged = this.viewSize == null || !this.viewSize.equals(width, height);
        this.viewSize = new PointF(width, height);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            Log.e("GestureImageView", "drawable is nullPtr");
        } else {
            // The change check compares the drawable's minimum width and height, the same values
            // stored below.
            sizeChanged |= this.drawableSize == null || !this.drawableSize.equals(
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.drawableSize = new PointF(
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()
            );
        }
        if (sizeChanged) {
            fitImageToView();
        }
    }

    /**
     * Reads only the X scale, which matches Y because every scale applied in this class is
     * uniform.
     */
    public final float getScale() {
        this.imageMatrix.getValues(matrixValue);
        return matrixValue[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // Zooming in works only below 4x and zooming out only above minScale, and the factor is
        // clipped so the result stays within those bounds: at scale 3.5 a factor of 1.3 would give
        // 4.55, so it becomes 4 / 3.5 ≈ 1.143.
        if ((scale < 4f && scaleFactor > 1f) || (scale > minScale && scaleFactor < 1f)) {
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }
            if (scaleFactor * scale > 4f) {
                scaleFactor = 4f / scale;
            }
            this.imageMatrix.postScale(
                    scaleFactor,
                    scaleFactor,
                    detector.getFocusX(),
                    detector.getFocusY()
            );
            // Re-centering before the matrix is applied keeps a zoom around an off-center focus
            // from leaving gaps at the edges.
            centerImage();
            setImageMatrix(this.imageMatrix);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Pointer count of the previous event; the drag anchor is reset whenever this changes.
     */
    public int lastPointerCount;

    public boolean onTouch(View v, MotionEvent event) {
        // When the gesture detector consumes the event, as on the second tap of a double tap,
        // neither pinch nor drag sees it.
        if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        this.scaleDetector.onTouchEvent(event);
        float sumX = 0;
        float sumY = 0;
        // Drag follows the centroid of all pointers, so a two-finger pinch also pans.
        final int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        float x = sumX / count;
        float y = sumY / count;
        // When a finger is added or lifted, the centroid jumps; re-anchoring lastX and lastY here
        // stops that jump from being applied as a drag.
        if (count != this.lastPointerCount) {
            this.dragStarted = false;
            this.lastX = x;
            this.lastY = y;
        }
        this.lastPointerCount = count;
        RectF matrixRectF = this.getMatrixRectF();
        // getAction keeps the pointer-index bits, so secondary pointer down and up events match no
        // case here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // An image larger than the view on either axis asks the ancestors not to
                // intercept, so a scrolling parent does not take over the pan.
                if (matrixRectF.width() > getWidth()
                        || matrixRectF.height() > getHeight()) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (matrixRectF.width() > getWidth()
                        || matrixRectF.height() > getHeight()) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = x - this.lastX;
                float dy = y - this.lastY;
                // With a threshold of 0 this test always passes, so the drag starts on the first
                // move after each anchor reset.
                if (!this.dragStarted) {
                    this.dragStarted = exceedsDragThreshold(dx, dy);
                }
                if (this.dragStarted && getDrawable() != null) {
                    this.allowVertical = true;
                    this.allowHorizontal = true;
                    // On an axis where the image is smaller than the view, movement is dropped and
                    // clamping is turned off, which keeps the centering done by centerImage.
                    if (matrixRectF.width() < getWidth()) {
                        this.allowHorizontal = false;
                        dx = 0;
                    }
                    if (matrixRectF.height() < getHeight()) {
                        this.allowVertical = false;
                        dy = 0;
                    }
                    this.imageMatrix.postTranslate(dx, dy);
                    // The clamp runs after the translate, so a drag past an edge is pulled back
                    // before the matrix is shown.
                    this.clampTranslation();
                    this.setImageMatrix(this.imageMatrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float distance_x = Math.abs(event.getX() - downX);
                float distance_y = Math.abs(event.getY() - downY);
                // Movement under 5 px on both axes counts as a tap, and this fires only on
                // ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_UP && distance_x < 5 && distance_y < 5) {
                    if (listener != null) {
                        listener.onSingleTap();
                    }
                }
                // Resetting the count makes the first event of the next gesture re-anchor the
                // drag.
                this.lastPointerCount = 0;
                break;
        }
        return true;
    }

    public float lastX;
    public float lastY;
    public boolean dragStarted;

    public float downX;
    public float downY = 0;

    public boolean allowVertical = true;
    public boolean allowHorizontal = true;

    public void setGestureImageListener(GestureImageListener listener) {
        this.listener = listener;
    }


    public interface GestureImageListener {
        void onSingleTap();
    }

    /**
     * setScale replaces the whole matrix, so any earlier translation is lost; callers must
     * translate afterwards.
     */
    public void setImageScale(PointF scale) {
        this.imageMatrix.setScale(scale.x, scale.y);
        this.scaledSize.set(scale.x * this.drawableSize.x, scale.y * this.drawableSize.y);
        this.setImageMatrix(this.imageMatrix);
    }

    public void setImageTranslation(PointF translation) {
        this.imageMatrix.postTranslate(translation.x, translation.y);
        this.translation.set(translation);
        this.setImageMatrix(this.imageMatrix);
    }

    /**
     * On an axis where the image covers the view, this closes any gap at an edge; on an axis where
     * it is smaller, it centers the image. It changes only imageMatrix, and the caller applies it.
     */
    public final void centerImage() {
        RectF matrixRectF = this.getMatrixRectF();
        float deltaX = 0;
        float deltaY = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (matrixRectF.width() >= viewWidth) {
            if (matrixRectF.left > 0) {
                deltaX = -matrixRectF.left;
            }
            if (matrixRectF.right < viewWidth) {
                deltaX = viewWidth - matrixRectF.right;
            }
        }
        if (matrixRectF.height() >= viewHeight) {
            if (matrixRectF.top > 0) {
                deltaY = -matrixRectF.top;
            }
            if (matrixRectF.bottom < viewHeight) {
                deltaY = viewHeight - matrixRectF.bottom;
            }
        }
        // Moves the image center to the view center: for view width 1000 and image left 100, right
        // 500, the center is 300, so deltaX = 500 − 500 + 200 = 200.
        if (matrixRectF.width() < viewWidth) {
            deltaX = viewWidth * 0.5f - matrixRectF.right
                    + 0.5f * matrixRectF.width();
        }
        if (matrixRectF.height() < viewHeight) {
            deltaY = viewHeight * 0.5f - matrixRectF.bottom
                    + 0.5f * matrixRectF.height();
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Closes gaps at the edges only on the axes the current drag allows, so a smaller-than-view
     * axis is left where centerImage put it.
     */
    public final void clampTranslation() {
        RectF matrixRectF = this.getMatrixRectF();
        float deltaX = 0;
        float deltaY = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (matrixRectF.top > 0 && allowVertical) {
            deltaY = -matrixRectF.top;
        }
        // If both top and bottom show gaps, this later assignment wins and the bottom edge is
        // aligned.
        if (matrixRectF.bottom < viewHeight && allowVertical) {
            deltaY = viewHeight - matrixRectF.bottom;
        }
        if (matrixRectF.left > 0 && allowHorizontal) {
            deltaX = -matrixRectF.left;
        }
        if (matrixRectF.right < viewWidth && allowHorizontal) {
            deltaX = viewWidth - matrixRectF.right;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix to get its on-screen rectangle; with
     * no drawable it returns an empty rectangle at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = this.imageMatrix;
        RectF rectF = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rectF.set(
                    0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight()
            );
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Does nothing until onMeasure has recorded both sizes, which needs a drawable to be set.
     */
    public void fitImageToView() {
        if (this.viewSize == null
                || this.drawableSize == null) {
            return;
        }
        float scaleY = this.viewSize.y / this.drawableSize.y;
        float scaleX = this.viewSize.x / this.drawableSize.x;
        // The smaller ratio fits the whole image: view 1080×1920 and drawable 2000×1000 give
        // scaleX 0.54 and scaleY 1.92, so the scale is 0.54, the scaled size is 1080×540, and the
        // else branch below shifts it down by 960 − 270 = 690.
        float scale = scaleY < scaleX ? scaleY : scaleX;
        this.setImageScale(new PointF(scale, scale));
        this.baseScale.set(scale, scale);
        PointF translate;
        if (scaleY < scaleX) {
            translate = new PointF(
                    (viewSize.x / 2) - (scaledSize.x / 2), 0
            );
        } else {
            translate = new PointF(
                    0, (viewSize.y / 2) - (scaledSize.y / 2)
            );
        }
        // Must follow setImageScale, which resets the matrix and fills in the scaledSize used
        // above.
        this.setImageTranslation(translate);
        // The fit scale becomes the zoom floor, so the user cannot pinch out past a fully visible
        // image.
        minScale = this.baseScale.x;
    }

    /**
     * dist is never negative, so against a threshold of 0 the result is true for any movement,
     * including none.
     */
    public final boolean exceedsDragThreshold(float dx, float dy) {
        float threshold = 0;
        double dist = Math.sqrt(dx * dx + dy * dy);
        return dist >= threshold;
    }

    /**
     * Zooms by a fixed factor per frame around the tap point, re-centering after each step, until
     * the target is reached or passed, then makes one correcting scale to land exactly on it.
     */
    public class ZoomAnimation implements Runnable {
        public float targetScale;
        public float focusX, focusY;
        public float stepFactor;

        public ZoomAnimation(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // When the scale already equals the target, the else branch picks the zoom-out step;
            // run then takes one 0.43 step and the final correction scales it back to the target.
            float scale = getScale();
            // Zooming in steps by the reciprocal of 0.43; zooming out steps by 0.43.
            if (scale < targetScale) {
                stepFactor = 1f / 0.43f;
            } else {
                stepFactor = 0.43f;
            }
        }

        @Override
        public void run() {
            imageMatrix.postScale(stepFactor, stepFactor, focusX, focusY);
            centerImage();
            setImageMatrix(imageMatrix);

            float scale = getScale();
            // Another frame is posted 16 ms later while the scale has not yet reached the target
            // in the chosen direction.
            if ((stepFactor > 1f && scale < targetScale) || (stepFactor < 1f && targetScale < scale)) {
                postDelayed(this, 16);
            } else {
                // Undoes the overshoot: from 0.2 toward 0.5 the steps give 0.465 and then 1.082,
                // so this factor is 0.5 / 1.082 ≈ 0.462, which lands on 0.5.
                final float factor = targetScale / scale;
                imageMatrix.postScale(factor, factor, focusX, focusY);
                centerImage();
                setImageMatrix(imageMatrix);
                // Clearing the flag lets the next double tap start a new animation.
                EditorGestureImageView.this.animating = false;
            }
        }
    }
}
