/*
 * Sizes an editing surface to the ratio of an image or crop rectangle, lays out the attached
 * BaseLayerView inside it, and handles zoom and pan gestures in single mode. Bounds arrive through
 * onLayout2 or onRatioSelected, which store them and request layout; onMeasure then runs
 * measureEditor and computeSize to pick editorWidth and editorHeight, and onLayout hands that size
 * and both rectangles to the editor and the bounds listener. Gestures only change the view's scale
 * and translation properties, and the shared scaling flag blocks every sizing path during a pinch
 * so the rectangles stay fixed. Drawing and every touch event are passed on to the editor.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.photos.imageprocs.AspectRatio;
import com.fenvaro.photos.imageprocs.PhotoParameter;

import androidx.core.util.Pair;

import app.editor.layer.BoundsListener;
import app.editor.layer.EditorDimens;
import app.editor.listener.AspectRatioListener;
import app.editor.layer.LayerEditor;
import app.imageprocess.BaseLayerView;
import app.imageprocess.FinalBitmapTarget;
import app.crop.CropOverlay;

public final class EditorView
        extends View
        implements FinalBitmapTarget, AspectRatioListener {
    /**
     * Set while animateFling or animateScale runs; both return without starting an animator while
     * it is true, and their listeners clear it on end or cancel.
     */
    public boolean animating;

    /**
     * When false, onTouchEvent skips its own gesture handling and only forwards the event to the
     * editor.
     */
    public boolean canScale;

    /**
     * Read only by computeSize for the Splicing type, where it lets the height be capped to the
     * available height.
     */
    public boolean exchangeMode;

    /**
     * Set by a one-finger drag past the slop; ACTION_UP starts animateFling only if it is still
     * set, scale is above 1 and either velocity exceeds 200 px/s.
     */
    public boolean flinging;

    /**
     * Receives layout rectangles, draw calls and touch events; while null, nothing is drawn and
     * onTouchEvent returns false.
     */
    public BaseLayerView editor;

    /**
     * True from the first two-finger move past the slop until an ACTION_UP or CANCEL that starts
     * no animation; while set, onMeasure, onLayout, onLayout2 and onRatioSelected return early.
     */
    public boolean scaling;
    public boolean wBalanceMode;
    /**
     * Last ratio passed to onRatioSelected, returned by getRatio.
     */
    public AspectRatio aspectRatio;
    /**
     * Told the editor bounds on each layout outside rect mode, and once on registration if a
     * layout has already happened.
     */
    public BoundsListener layerOverEditor;
    public IController.TypeOfEditor editorType;
    /**
     * Image bounds from onLayout2; their width/height ratio sizes the view when rectMode is off.
     */
    public RectF imageRect;
    /**
     * Crop bounds from onLayout2; their ratio sizes the view when rectMode is on.
     */
    public RectF cropRect;
    /**
     * Reused on each layout to hold (0, 0, editorWidth, editorHeight).
     */
    public RectF layoutRect;
    /**
     * Released and nulled on detach, obtained again on attach.
     */
    public VelocityTracker velocityTracker;
    /**
     * When true the crop rectangle decides the ratio and onLayout does not notify the bounds
     * listener.
     */
    public boolean rectMode;
    /**
     * Set by the first onLayout that is not skipped; setEditor and setLayerOverEditor push the
     * current size to a newcomer only after that.
     */
    public boolean layoutDone;
    /**
     * Cleared on ACTION_DOWN and set by any drag past the slop; a second finger lifted with it
     * still false resets zoom and pan.
     */
    public boolean moved;
    /**
     * True only for the Single editor type; gestures are handled here only in that mode.
     */
    public boolean singleMode;
    /**
     * Time of the last ACTION_UP or CANCEL, compared with the next one to detect a double tap.
     */
    public long lastTapTime;
    /**
     * Both set by computeSize and used as the measured size and the layout rectangle.
     */
    public int editorHeight;
    public int editorWidth;
    /**
     * Largest bitmap size the canvas accepts, refreshed on each draw; zero until the first draw.
     */
    public int maxHeight;
    public int maxWidth;
    /**
     * The 5 px default is replaced in the constructor by a dimension resource; measureEditor
     * subtracts it from both sides of each axis.
     */
    public int padding = 5;
    /**
     * Divisor of each fling step; 50 until the constructor reads a dimension resource.
     */
    public int speed;
    /**
     * First pointer position at ACTION_DOWN; move and pointer-up offsets are measured from it.
     */
    public float downX;
    public float downY;
    /**
     * Width/height ratio used by Poster and Splicing, set through setRadio; zero means unset and
     * computeSize turns it into 1, while the Free type overwrites it with 2/3.
     */
    public float fixedRatio = 0.0f;
    /**
     * Scale after the previous pinch move; a move that lowers the scale also adds the finger
     * offset to the pan.
     */
    public float prevScale;
    /**
     * Scale stored when a gesture ends without starting an animation; a pointer-up pans only when
     * the current scale is below it.
     */
    public float savedScale;
    /**
     * Zoom factor applied to scaleX and scaleY; a pinch keeps it within 0.8 to 5, a double tap
     * sets 4 or animates back to 1.
     */
    public float scale;
    /**
     * Finger distance at ACTION_POINTER_DOWN; pinch moves measure their growth from it.
     */
    public float startDistance;
    /**
     * Accumulated pan applied to translationX and translationY; moveBy clamps it to the area the
     * zoomed view extends past its bounds.
     */
    public float translateX;
    public float translateY;
    /**
     * Pointer velocity in px/s from the last one-finger drag, read by the fling animation.
     */
    public float velocityX;
    public float velocityY;
    /**
     * Fallback height for measureEditor when the height spec leaves nothing after padding.
     */
    public int screenHeight;

    public int touchSlop;


    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageRect = new RectF(CropOverlay.UNIT_RECT);
        cropRect = new RectF(CropOverlay.UNIT_RECT);
        layoutRect = new RectF(CropOverlay.UNIT_RECT);
        rectMode = false;
        singleMode = false;
        canScale = true;
        scale = 1.0F;
        prevScale = 1.0F;
        startDistance = 1.0F;
        downX = 0.0F;
        downY = 0.0F;
        scaling = false;
        moved = true;
        savedScale = 1.0F;
        animating = false;
        flinging = false;
        lastTapTime = 0L;
        speed = 50;
        exchangeMode = false;
        screenHeight = 0;
        // On API 24 and lower the view draws through a hardware layer; setTypeOfEditor turns it
        // off again for the Splicing type.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        padding = getResources().getDimensionPixelSize(EditorDimens.editor_edit_padding);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        velocityTracker = VelocityTracker.obtain();
        speed = getResources().getDimensionPixelSize(EditorDimens.editor_single_speed_adjust);
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers;
     * pointers at (0,0) and (30,40) give 50.
     */
    public final float getPinchDistance(MotionEvent event) {
        float distanceX = event.getX(0) - event.getX(1);
        float distanceY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((distanceX * distanceX) + (distanceY * distanceY));
    }

    /**
     * Takes the spec sizes minus padding on both sides and passes computeSize the width/height
     * ratio of the crop rectangle in rect mode or of the image rectangle otherwise. A height of
     * zero or less falls back to screenHeight, then to the width; e.g. width spec 1080 with
     * padding 5 leaves 1070.
     */
    public final void measureEditor(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - padding * 2;
        int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec) - padding * 2;
        if (availableHeight <= 0) {
            if (screenHeight > 0) {
                availableHeight = screenHeight;
            } else {
                availableHeight = availableWidth;
            }
        }
        float rectWidth;
        float rectHeight;
        if (rectMode) {
            rectWidth = cropRect.width();
            rectHeight = cropRect.height();
        } else {
            rectWidth = imageRect.width();
            rectHeight = imageRect.height();
        }
        computeSize(availableWidth, availableHeight, rectWidth / rectHeight);
    }

    /**
     * Adds the offset to the pan and clamps each axis to plus or minus size times (scale - 1) / 2;
     * width 1000 at scale 2 allows translateX from -500 to 500, and at scale 1 the limit is zero
     * so the pan snaps back to 0.
     */
    public final void moveBy(float dx, float dy) {
        if ((dx != 0.0f) || (dy != 0.0f)) {
            float maxX;
            float maxY;
            // the translation is limited to the area the scaled view exceeds its bounds
            maxX = getWidth() * (scale - 1.0F) / 2.0f;
            maxY = getHeight() * (scale - 1.0F) / 2.0f;
            translateX += dx;
            translateY += dy;
            // Only an axis beyond its limit is changed; the sign tests pick which edge it is
            // clamped to.
            if ((Math.abs(translateX) > maxX) || (Math.abs(translateY) > maxY)) {
                if ((translateX > 0.0f) && (translateX > maxX)) {
                    translateX = maxX;
                }
                if ((translateX < 0.0f) && (translateX < -maxX)) {
                    translateX = (-maxX);
                }
                if ((translateY > 0.0f) && (translateY > maxY)) {
                    translateY = maxY;
                }
                if ((translateY < 0.0f) && (translateY < -maxY)) {
                    translateY = (-maxY);
                }
            }
            // Only the view's translation moves; the layout rectangles and the editor are
            // unaffected.
            setTranslationX(translateX);
            setTranslationY(translateY);
        }
    }

    @Override
    public Bitmap getFinalBitmap() {
        return null;
    }

    @Override
    public void recycle() {

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public int getEditorHeight() {
        return editorHeight;
    }

    public int getEditorWidth() {
        return editorWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public AspectRatio getRatio() {
        return aspectRatio;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public void onChanged() {
        postInvalidate();
    }

    /**
     * Copies the bounds into the existing rectangles and requests a measure and layout pass, which
     * resizes the view to the new ratio and lays out the editor; ignored during a pinch.
     */
    @Override
    public void onLayout2(RectF imageBounds, RectF cropBounds, boolean rectMode) {
        if (scaling) {
            return;
        }
        imageRect.set(imageBounds);
        cropRect.set(cropBounds);
        this.rectMode = rectMode;
        requestLayout();
    }

    /**
     * Obtains a new tracker if an earlier detach released it, so a re-attached view can track
     * velocity again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Records the canvas bitmap size limits for getMaxWidth and getMaxHeight before handing the
     * canvas to the editor.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            maxHeight = canvas.getMaximumBitmapHeight();
            maxWidth = canvas.getMaximumBitmapWidth();
        }
        if (editor != null) {
            editor.onDraw(canvas);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case 4:
                keyEvent.getAction();
                break;
            default:
                break;
        }
        return super.onKeyPreIme(keyCode, keyEvent);
    }

    /**
     * Lays everything out in a rectangle at the origin sized by the last onMeasure; the left, top,
     * right and bottom arguments are not used.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout is skipped while scaling, for the same reason as in onLayout2.
        if (scaling) {
            return;
        }
        if (!layoutDone) {
            layoutDone = true;
        }
        layoutRect.set(0.0F, 0.0F, editorWidth, editorHeight);
        if (editor != null) {
            editor.layout(layoutRect, imageRect, cropRect, rectMode);
        }
        if (!rectMode && (layerOverEditor != null)) {
            layerOverEditor.onBoundsChanged(0.0F, 0.0F, editorWidth, editorHeight);
        }
    }

    /**
     * super.onMeasure runs first so a measured size exists even when a pinch skips the editor
     * sizing; otherwise the computed editor size replaces it.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (scaling) {
            return;
        }
        measureEditor(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(editorWidth, editorHeight);
    }

    /**
     * Turns the ratio into a pixel size through PhotoParameter's P1024 size and uses it as both
     * image and crop bounds with rect mode off, so the next layout resizes the view to that ratio.
     */
    @Override
    public void onRatioSelected(int position, AspectRatio ratio) {
        if (scaling) {
            return;
        }
        aspectRatio = ratio;
        Pair size = PhotoParameter.PhotoSize.P1024.convert(ratio);
        RectF rect = new RectF(0.0F, 0.0F, ((Integer) size.first).intValue(), ((Integer) size.second).intValue());
        onLayout2(rect, rect, false);
    }

    /**
     * Handles zoom and pan here only in single mode, when scaling is allowed and the editor
     * reports its top layer is not touched; in every case the event then goes to the editor, whose
     * result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if ((singleMode) && (editor != null) && (!editor.isTopLayerTouched()) && (canScale)) {
            int masked = action & MotionEvent.ACTION_MASK;
            switch (masked) {
                case MotionEvent.ACTION_DOWN:
                    // Only the down event and one-finger drags are added to the tracker.
                    velocityTracker.addMovement(event);
                    moved = false;
                    flinging = false;
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Offsets are taken from the down position, not from the previous move event.
                    float moveX = event.getX() - downX;
                    float moveY = event.getY() - downY;
                    boolean beyondSlop;
                    if ((Math.abs(moveX) <= touchSlop) && (Math.abs(moveY) <= touchSlop)) {
                        beyondSlop = false;
                    } else {
                        beyondSlop = true;
                    }
                    if ((event.getPointerCount() == 2) && (beyondSlop)) {

                        moved = true;
                        scaling = true;
                        flinging = false;

                        float distance = getPinchDistance(event);
                        // Growth is relative to view width: width 1000, start distance 200 and
                        // distance 400 raise scale by 0.2. startDistance changes only at
                        // ACTION_POINTER_DOWN, so each move adds the full spread since then.
                        scale = (scale + (distance - startDistance) / getWidth());
                        if (scale > 5.0F) {
                            scale = 5.0F;
                        }
                        if (scale < 0.8F) {
                            scale = 0.8F;
                        }
                        if ((scale <= 5.0F) && (scale >= 0.8F)) {
                            setScaleX(scale);
                            setScaleY(scale);
                        }

                        // While shrinking, the offset since down is added to the pan directly,
                        // without moveBy's clamp.
                        if (scale < prevScale) {
                            translateX += moveX;
                            translateY += moveY;
                            setTranslationX(translateX);
                            setTranslationY(translateY);
                        }
                        prevScale = scale;
                    } else if ((event.getPointerCount() == 1) && (beyondSlop) && (!scaling)) {

                        moved = true;
                        flinging = true;
                        velocityTracker.addMovement(event);
                        // Units of 1000 give velocity in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocityX = velocityTracker.getXVelocity();
                        velocityY = velocityTracker.getYVelocity();
                        // moveBy gets the offset from the down position, so each move event adds
                        // that whole offset to the pan again.
                        moveBy(moveX, moveY);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Keeps the parent from intercepting while two fingers are down.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    startDistance = getPinchDistance(event);
                    setScaleX(scale);
                    setScaleY(scale);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // getX and getY read pointer index 0.
                    float deltaX = event.getX() - downX;
                    float deltaY = event.getY() - downY;
                    // touchSlop / 5 is integer division, so a slop of 16 gives a 3 px threshold; a
                    // lift with no drag past the slop resets zoom and pan.
                    if ((Math.abs(deltaX) < touchSlop / 5) && (Math.abs(deltaY) < touchSlop / 5) && (!moved)) {

                        resetTransform();

                        break;
                    }
                    // Zoomed below 1: animate back to 1 and bring the pan back to 0.
                    if (scale < 1.0F) {

                        animateScale(scale, 1.0F, deltaX, deltaY, true);

                        break;
                    }
                    if (scale - savedScale >= 0.0F) {
                        break;
                    }

                    // Pans only when the pinch ended below the saved scale.
                    moveBy(deltaX, deltaY);

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // a second tap within 200 ms toggles between the normal and the zoomed scale
                    if ((System.currentTimeMillis() - lastTapTime < 200L)) {
                        // From a zoom, animate to 1 while recentring; otherwise set scale to 4
                        // first and animate 1 to 4 without touching the pan.
                        if (scale > 1.0F) {
                            animateScale(scale, 1.0F, event.getX(), event.getY(), true);
                        } else {
                            scale = 4.0F;
                            animateScale(1.0F, 4.0F, 0.0F, 0.0F, false);
                        }
                    } else if ((flinging) && ((Math.abs(velocityX) > 200.0F) || (Math.abs(velocityY) > 200.0F)) && (scale > 1.0F)) {
                        flinging = false;
                        animateFling(0.0F, 1.0F);
                    } else {
                        // Otherwise the gesture ends: the pinch lock is released, the scale is
                        // saved and layout runs again with the new state.
                        scaling = false;
                        if (savedScale != scale) {
                            savedScale = scale;

                        }
                        requestLayout();
                    }

                    // Recorded for every up or cancel, including the second tap of a double tap,
                    // so a quick third tap counts as another double tap.
                    lastTapTime = System.currentTimeMillis();
                    break;
            }
        }

        if (editor != null) {
            return editor.dispatchTouchEvent(event, singleMode, canScale);
        }
        return false;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    /**
     * An editor set after the first layout is transformed to the current size at once; before
     * that, the first onLayout lays it out.
     */
    public void setEditor(BaseLayerView layerView) {
        if ((layoutDone) && (layerView != null)) {
            layerView.transform(true, 0.0F, 0.0F, getWidth(), getHeight(), rectMode);
        }
        editor = layerView;
    }

    public void setExchangeMode(boolean exchangeMode) {
        this.exchangeMode = exchangeMode;
        requestLayout();
    }

    /**
     * A listener set after the first layout gets the current size at once; before that, it waits
     * for onLayout.
     */
    public void setLayerOverEditor(BoundsListener boundsListener) {
        if ((layoutDone) && (boundsListener != null)) {
            boundsListener.onBoundsChanged(0.0F, 0.0F, getWidth(), getHeight());
        }
        layerOverEditor = boundsListener;
    }

    /**
     * Sets the ratio used by the Poster and Splicing types and re-measures.
     */
    public void setRadio(float ratio) {
        fixedRatio = ratio;
        requestLayout();
    }

    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Single turns on gesture handling here; Splicing on API 24 or lower also drops the hardware
     * layer set in the constructor. The type also picks the computeSize branch at the next
     * measure.
     */
    public void setTypeOfEditor(IController.TypeOfEditor typeOfEditor) {
        editorType = typeOfEditor;
        if (typeOfEditor == IController.TypeOfEditor.Single) {
            singleMode = true;
        } else {
            singleMode = false;
        }
        if ((typeOfEditor == IController.TypeOfEditor.Splicing) && (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)) {
            setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    /**
     * The flag is kept here for any editor but forwarded only to a LayerEditor.
     */
    public void setWBalanceMode(boolean wBalanceMode) {
        this.wBalanceMode = wBalanceMode;
        if (editor instanceof LayerEditor) {
            ((LayerEditor) editor).setWBalanceMode(wBalanceMode);
        }
    }

    /**
     * These static accessors are what the animator listeners below use to reach the view's state.
     */
    public static float getTranslateX(EditorView view) {
        return view.translateX;
    }

    public static float getTranslateY(EditorView view) {
        return view.translateY;
    }

    public static boolean setAnimating(EditorView view, boolean animating) {
        view.animating = animating;
        return animating;
    }

    public static float getVelocityX(EditorView view) {
        return view.velocityX;
    }

    public static int getSpeed(EditorView view) {
        return view.speed;
    }

    public static float getVelocityY(EditorView view) {
        return view.velocityY;
    }

    public static void translateView(EditorView view, float dx, float dy) {
        view.moveBy(dx, dy);
    }

    /**
     * Each update moves by velocity × (1 - value) / speed. With 3000 px/s and speed 50 that is
     * 60 px at the first frame. moveBy clamps every step, and a call while any animation runs is
     * dropped.
     */
    public final void animateFling(float fromValue, float toValue) {
        if (!animating) {
            animating = true;
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{fromValue, toValue});
            // The callers pass 0 to 1, so with deceleration the factor 1 - value falls from 1 to 0
            // and the steps shrink toward the end.
            animator.setDuration(400L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((Float) animation.getAnimatedValue()).floatValue();
                    float dx = EditorView.getVelocityX(EditorView.this) * (1.0F - value) / EditorView.getSpeed(EditorView.this);
                    float dy = (1.0F - value) * EditorView.getVelocityY(EditorView.this) / EditorView.getSpeed(EditorView.this);
                    EditorView.translateView(EditorView.this, dx, dy);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    EditorView.setAnimating(EditorView.this, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Requests a layout pass once the fling has finished moving the view.
                    EditorView.setAnimating(EditorView.this, false);
                    EditorView.this.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * Animates scaleX and scaleY from fromScale to toScale over 300 ms; the scale field itself is
     * left to the callers and to resetTransform. With recenter, the drawn pan shrinks toward 0 as
     * the animation advances.
     */
    public final void animateScale(float fromScale, final float toScale, final float fromX, final float fromY, final boolean recenter) {
        if (!animating) {
            animating = true;
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{fromScale, toScale});
            animator.setDuration(300L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((Float) animation.getAnimatedValue()).floatValue();
                    setScaleX(value);
                    setScaleY(value);
                    if (recenter) {
                        // The pan is drawn scaled by the remaining fraction: pan 100 at fraction
                        // 0.25 is drawn at 75, while translateX keeps its value until
                        // resetTransform.
                        float offsetX = (1.0F - animation.getAnimatedFraction()) * EditorView.getTranslateX(EditorView.this);
                        float offsetY = (1.0F - animation.getAnimatedFraction()) * EditorView.getTranslateY(EditorView.this);
                        EditorView.this.setTranslationX(offsetX);
                        EditorView.this.setTranslationY(offsetY);
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    EditorView.setAnimating(EditorView.this, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only recentring animations end in resetTransform; the 1-to-4 zoom keeps
                    // scale 4 and the pan.
                    if (recenter) {
                        resetTransform();
                    }
                    EditorView.setAnimating(EditorView.this, false);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            animator.start();
        }

    }

    /**
     * Returns to scale 1 with no pan and requests layout; used by a pointer-up with no movement
     * and at the end of recentring animations.
     */
    public void resetTransform() {
        this.scale = 1.0F;

        setScaleX(scale);
        setScaleY(scale);

        if (translateX != 0.0f) {
            translateX = 0.0f;
            setTranslationX(0.0f);
        }
        if (translateY != 0.0f) {
            translateY = 0.0f;
            setTranslationY(0.0f);
        }
        requestLayout();
    }

    /**
     * Picks editorWidth and editorHeight inside the available space: Free forces a 2:3 portrait,
     * Poster fits fixedRatio, Splicing fills the width, other types fit the given ratio, and a
     * zero ratio takes the whole space.
     */
    public final void computeSize(int availableWidth, int availableHeight, float ratio) {
        if (editorType == IController.TypeOfEditor.Free) {
            // Free uses width/height 2:3 (0.6666667 is 2/3, 1.5 is 3/2); 1070 x 1800 gives width
            // 1070 and height 1605.
            fixedRatio = 0.6666667F;
            if (availableWidth <= availableHeight) {
                editorWidth = availableWidth;
                editorHeight = ((int) (availableWidth * 1.5F));
                if (editorHeight > availableHeight) {
                    editorHeight = availableHeight;
                    editorWidth = ((int) (availableHeight * 0.6666667F));
                }
            } else {
                // Wider than tall: the height fills and the width is 2/3 of it, so 1800 x 1070
                // gives 713 x 1070.
                editorWidth = ((int) (availableHeight * 0.6666667F));
                editorHeight = availableHeight;
                if (availableHeight >= availableWidth) {
                    editorWidth = availableWidth;
                    editorHeight = ((int) (availableWidth * 0.6666667F));
                }
            }
        } else {
            if (editorType == IController.TypeOfEditor.Poster) {
                // Zero means no ratio was set; 1 gives a square.
                if (fixedRatio == 0.0F) {
                    fixedRatio = 1.0F;
                }
                // Fills the shorter side, then fits to the other if it overflows; 1070 x 1800 at
                // 0.75 gives width 1070 and height 1426.
                if (availableWidth < availableHeight) {
                    editorWidth = availableWidth;
                    editorHeight = ((int) (availableWidth / fixedRatio));
                    if (editorHeight >= availableHeight) {
                        editorHeight = availableHeight;
                        editorWidth = ((int) (availableHeight * fixedRatio));
                    }
                } else {
                    editorHeight = availableHeight;
                    editorWidth = ((int) (availableHeight * fixedRatio));
                    if (editorWidth >= availableWidth) {
                        editorWidth = availableWidth;
                        editorHeight = ((int) (availableWidth / fixedRatio));
                    }
                }

            } else if (editorType == IController.TypeOfEditor.Splicing) {
                if (fixedRatio == 0.0F) {
                    fixedRatio = 1.0F;
                }
                // Fills the width; the height may exceed the space unless exchangeMode caps it, so
                // width 1070 at ratio 0.5 gives height 2140.
                editorWidth = availableWidth;
                editorHeight = ((int) (availableWidth / fixedRatio));
                if ((exchangeMode) && (editorHeight >= availableHeight)) {
                    editorHeight = availableHeight;
                    editorWidth = ((int) (availableHeight * fixedRatio));
                }
            } else if (ratio != 0.0F) {
                if (ratio > 1.0F) {
                    editorWidth = availableWidth;
                    editorHeight = ((int) (availableWidth / ratio));
                    if (editorHeight > availableHeight) {
                        editorHeight = availableHeight;
                        editorWidth = ((int) (availableHeight * ratio));
                    }
                } else if (ratio == 1.0F) {
                    // A square uses the shorter side.
                    if (availableWidth >= availableHeight) {
                        editorHeight = availableHeight;
                        editorWidth = availableHeight;
                    } else {
                        editorHeight = availableWidth;
                        editorWidth = availableWidth;
                    }
                } else {
                    // A portrait one fills the height, then narrows if too wide; 1070 x 1800 at
                    // ratio 0.5 gives 900 x 1800.
                    editorHeight = availableHeight;
                    editorWidth = ((int) (availableHeight * ratio));
                    if (editorWidth > availableWidth) {
                        editorWidth = availableWidth;
                        editorHeight = ((int) (availableWidth * 1 / ratio));
                    }
                }
            } else {
                // A zero ratio, from a rectangle of zero width, takes the whole available space.
                editorWidth = availableWidth;
                editorHeight = availableHeight;
            }
        }
    }
}
