/*
 * An AppCompatImageView whose image is panned and zoomed by a GestureControllerForPager: touch
 * events go to the controller, and each state reset or change is turned into a matrix set as the
 * image matrix. That works because the constructor fixes the scale type to MATRIX. The
 * controller's settings hold the viewport, taken from the view size minus padding, and the image
 * size, taken from the drawable. Two ClipHelper instances wrap super.draw to apply the clip calls,
 * and a ViewPositionAnimator is built on first request.
 */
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

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;

import com.alexvasilkov.gestures.GestureControllerForPager;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.internal.GestureDebug;
import com.alexvasilkov.gestures.internal.DebugOverlay;
import com.alexvasilkov.gestures.utils.ClipHelper;
import com.alexvasilkov.gestures.views.interfaces.GestureView;
import com.alexvasilkov.gestures.views.interfaces.AnimatorView;
import com.alexvasilkov.gestures.views.interfaces.ClipView;
import com.alexvasilkov.gestures.views.interfaces.ClipBounds;

public class GestureImageView extends AppCompatImageView implements
        ClipBounds,
        ClipView,
        AnimatorView,
        GestureView {
    /**
     * Created by ensureController, either from the constructor or from an earlier setImageDrawable
     * call; every later method uses it without a null check.
     */
    public GestureControllerForPager controller;
    public final ClipHelper foregroundDrawer = new ClipHelper(this);
    /**
     * Assigned in the constructor body and used only by clipBounds, which always passes alpha 0.
     */
    public final ClipHelper backgroundDrawer;
    public ViewPositionAnimator positionAnimator;

    @Override
    public void clipView(RectF drawRect, float alpha) {
        this.foregroundDrawer.clipView(drawRect, alpha);
    }

    @Override
    public void clipBounds(RectF stagedRect) {
        this.backgroundDrawer.clipView(stagedRect, 0.0F);
    }

    @Override
    public void draw(Canvas canvas) {
        // Pre-draw hooks run background first, and post-draw hooks run in the reverse order, so
        // the clip opened last is closed first around super.draw.
        this.backgroundDrawer.onPreDraw(canvas);
        this.foregroundDrawer.onPreDraw(canvas);
        super.draw(canvas);
        this.foregroundDrawer.onPostDraw(canvas);
        this.backgroundDrawer.onPostDraw(canvas);
        // The debug overlay is drawn after both clips are undone, on top of everything.
        if (GestureDebug.isDrawDebugOverlay()) {
            DebugOverlay.drawDebug(this, canvas);
        }

    }

    @Override
    public ViewPositionAnimator getPositionAnimator() {
        // Built on the first call only and reused afterward.
        if (this.positionAnimator == null) {
            this.positionAnimator = new ViewPositionAnimator(this);
        }

        return this.positionAnimator;
    }

    /**
     * One matrix is reused by every applyTransform call, so state changes allocate no new Matrix.
     */
    public final Matrix imageMatrix = new Matrix();

    public void applyTransform(State state) {
        // The state writes its transform into imageMatrix; setImageMatrix only takes effect
        // because the scale type is MATRIX.
        state.get(imageMatrix);
        this.setImageMatrix(imageMatrix);
    }

    @Override
    public GestureControllerForPager getController() {
        return this.controller;
    }

    /**
     * The ImageView super constructor can call setImageDrawable before this class's constructor
     * body runs, so both paths call this to create the controller once.
     */
    public final void ensureController() {
        if (this.controller == null) {
            this.controller = new GestureControllerForPager(this);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.stopAllAnimations();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window drops the current zoom and pan and halts running animations.
        controller.resetState();
        controller.stopAllAnimations();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080 by 1920 view with 20 px padding on every side gives a 1040 by 1880
        // viewport, and the state is then reset against it.
        controller.getSettings().setViewport(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        controller.resetState();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        return controller.onTouch(this, event);
    }

    public boolean canMove() {
        // True only while zoomed in beyond the fit zoom; at exactly the fit zoom this returns
        // false.
        return controller.getState().getZoom() > controller.getStateController().getFitZoom(controller.getState());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Needed here because this method can run during super construction, before the
        // constructor creates the controller.
        this.ensureController();
        Settings settings = controller.getSettings();
        float prevWidth = settings.getImageW();
        float prevHeight = settings.getImageH();
        if (drawable == null) {
            settings.setImage(0, 0);
        } else if (drawable.getIntrinsicWidth() == -1 || drawable.getIntrinsicHeight() == -1) {
            settings.setImage(settings.getViewportW(), settings.getViewportH());
        } else {
            settings.setImage(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        float currWidth = settings.getImageW();
        float currHeight = settings.getImageH();
        // Example: a 1000 by 500 image replaced by a 2000 by 1000 one gives scale min(0.5, 0.5) =
        // 0.5, set as a temporary zoom patch for one updateState and cleared with 0 right after.
        if (currWidth > 0.0F && currHeight > 0.0F && prevWidth > 0.0F && prevHeight > 0.0F) {
            // Scale from the previous image size to the new one while updating the state
            float scale = Math.min(prevWidth / currWidth, prevHeight / currHeight);
            controller.getStateController().setTempZoomPatch(scale);
            controller.updateState();
            controller.getStateController().setTempZoomPatch(0.0F);
        } else {
            controller.resetState();
        }

    }

    @Override
    public void setImageResource(int resId) {
        // Resources go through setImageDrawable so the image size and state update the same way.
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
        backgroundDrawer = new ClipHelper(this);
        ensureController();
        // Attributes are read only after the controller exists; the listener below maps both
        // resets and changes onto the image matrix.
        controller.getSettings().initFromAttributes(context, attrs);
        controller.addOnStateChangeListener(new GestureController.OnStateChangeListener() {
            @Override
            public void onStateReset(State prevValues, State newValues) {
                applyTransform(newValues);
            }

            @Override
            public void onStateChanged(State cumulative) {
                applyTransform(cumulative);
            }
        });
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public static Drawable getDrawableCompat(Context context, int resId) {
        // API 21 and later use Context.getDrawable; older versions fall back to the Resources
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId);
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

}
