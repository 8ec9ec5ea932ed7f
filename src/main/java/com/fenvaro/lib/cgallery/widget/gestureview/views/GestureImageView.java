package com.fenvaro.lib.cgallery.widget.gestureview.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.lib.cgallery.widget.gestureview.GestureController;
import com.fenvaro.lib.cgallery.widget.gestureview.Settings;

import app.core.lib.gallery.widget.gesture.ViewController;
import app.core.lib.gallery.widget.gesture.MatrixTransform;
import app.core.lib.gallery.widget.gesture.animation.PositionAnimator;
import app.core.lib.gallery.widget.gesture.debug.DebugUtils;
import app.core.lib.gallery.widget.gesture.debug.DebugOverlay;
import app.core.lib.gallery.widget.gesture.drawing.GestureDrawer;
import app.core.lib.gallery.widget.gesture.views.interfaces.ControllerHost;
import app.core.lib.gallery.widget.gesture.views.interfaces.AnimatorHost;
import app.core.lib.gallery.widget.gesture.views.interfaces.DrawHost;
import app.core.lib.gallery.widget.gesture.views.interfaces.RectHost;

/**
 * Image view whose drawable is positioned only through the image matrix, which a gesture
 * controller drives. Two drawers wrap the image drawing.
 */
public class GestureImageView extends AppCompatImageView implements
        RectHost,
        DrawHost,
        AnimatorHost,
        ControllerHost {
    public ViewController controller;
    public final GestureDrawer foregroundDrawer = new GestureDrawer(this);
    public final GestureDrawer backgroundDrawer;
    public PositionAnimator positionAnimator;

    @Override
    public void setDrawRect(RectF drawRect, float alpha) {
        this.foregroundDrawer.update(drawRect, alpha);
    }

    @Override
    public void setStagedRect(RectF stagedRect) {
        this.backgroundDrawer.update(stagedRect, 0.0F);
    }

    /**
     * The drawers nest around the image: background opens first and closes last. The debug overlay
     * is drawn after everything, so it sits on top.
     */
    @Override
    public void draw(Canvas canvas) {
        this.backgroundDrawer.onPreDraw(canvas);
        this.foregroundDrawer.onPreDraw(canvas);
        super.draw(canvas);
        this.foregroundDrawer.onPostDraw(canvas);
        this.backgroundDrawer.onPostDraw(canvas);
        if (DebugUtils.isDebugEnabled()) {
            DebugOverlay.drawDebug(this, canvas);
        }

    }

    /**
     * Created on first request and reused after that.
     */
    @Override
    public PositionAnimator getPositionAnimator() {
        if (this.positionAnimator == null) {
            this.positionAnimator = new PositionAnimator(this);
        }

        return (PositionAnimator)this.positionAnimator;
    }

    /**
     * One matrix is reused, so a transform update does not allocate a new Matrix.
     */
    public final Matrix imageMatrix = new Matrix();

    public void applyTransform(MatrixTransform state) {
        state.getMatrix(imageMatrix);
        this.setImageMatrix(imageMatrix);
    }

    @Override
    public ViewController getController() {
        return this.controller;
    }

    /**
     * The superclass constructor can call setImageDrawable before this class's constructor body
     * runs. So the controller is also created on demand there.
     */
    public final void ensureController() {
        if (this.controller == null) {
            this.controller = new ViewController(this);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.stopAnimations(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting on detach means a reattached view starts from the reset state, not from a
        // leftover transform.
        controller.resetState();
        controller.stopAnimations(false);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The viewport excludes padding. For example, width 1080 with 16 px padding on each side
        // gives a viewport width of 1048.
        controller.getSettings().setViewport(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        controller.resetState();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        return controller.onTouch(this, event);
    }

    public boolean canMove() {
        return controller.canMove();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.ensureController();
        Settings settings = controller.getSettings();
        float prevWidth = settings.getImageWidth();
        float prevHeight = settings.getImageHeight();
        // A null drawable gives a 0x0 size, which sends the code to resetState below.
        if (drawable == null) {
            settings.setImageSize(0, 0);
        } else if (drawable.getIntrinsicWidth() == -1 || drawable.getIntrinsicHeight() == -1) {
            settings.setImageSize(settings.getViewportWidth(), settings.getViewportHeight());
        } else {
            settings.setImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        float currWidth = settings.getImageWidth();
        float currHeight = settings.getImageHeight();
        // Scaling is only possible when both the old and new sizes are positive. Example: 1000x500
        // replaced by 2000x1000 gives min(0.5, 0.5) = 0.5. The factor is set back to 0 afterwards,
        // so later updates are not scaled.
        if (currWidth > 0.0F && currHeight > 0.0F && prevWidth > 0.0F && prevHeight > 0.0F) {
            // Scale from the previous image size to the new one while updating the state
            float scale = Math.min(prevWidth / currWidth, prevHeight / currHeight);
            controller.getStateController().setScaleFactor(scale);
            controller.updateState();
            controller.getStateController().setScaleFactor(0.0F);
        } else {
            controller.resetState();
        }

    }

    @Override
    public void setImageResource(int resId) {
        // Goes through setImageDrawable so the image size and controller state are updated too.
        this.setImageDrawable(getDrawableCompat(this.getContext(), resId));
    }

    public GestureImageView(Context context) {
        this(context, (AttributeSet)null, 0);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundDrawer = new GestureDrawer(this);
        ensureController();
        controller.getSettings().initFromAttributes(context, attrs);
        // Every replaced or changed transform is copied into the image matrix.
        controller.addStateListener(new GestureController.StateListener() {
            @Override
            public void onTransformReplaced(MatrixTransform prevValues, MatrixTransform newValues) {
                applyTransform(newValues);
            }

            @Override
            public void onTransformChanged(MatrixTransform cumulative) {
                applyTransform(cumulative);
            }
        });
        // ImageView only honours the image matrix with the MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Context.getDrawable exists only from API 21. Older releases use the Resources method
     * instead.
     */
    public static Drawable getDrawableCompat(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

}
