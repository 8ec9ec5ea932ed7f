/*
 * Draws a tap-to-focus indicator (circle, rounded square, four ticks) plus an exposure thumb and
 * track, driven by focus callbacks and vertical scrolls. setFocusLocation stores the touch point
 * and parks the thumb beside it; onFocusStart then centres the indicator on that point, resets
 * colour and dimming, and runs a 1.5-to-1.0 scale animation that rebuilds the square. Results turn
 * it green or red, and a success can hide it after one second. Scrolls move the thumb along the
 * track and report an index in evMin..evMax, and a main-looper handler dims everything two seconds
 * after the last scroll.
 */
package com.fenvaro.camera.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.camera.advance.PreviewSizeProvider;
import app.camera.CameraDimenIds;
import app.camera.ui.res.StyleableIds;

import com.fenvaro.lib.cameracompat.PreviewGestures;

import java.lang.ref.WeakReference;

/**
 * Focus indicator with an exposure compensation slider.
 */
public class FocusView extends View implements PreviewSizeProvider.FocusListener, PreviewGestures.VerticalScrollListener {

    public interface FocusCallback {
        /** Notifies exposure compensation change during vertical drag. */
        void onExposureChanged(int exposeDelta);
    }

    /**
     * Holds the view only weakly, so a pending dim message does nothing once the view is gone;
     * message 1 is the only one acted on.
     */
    public static class FocusHandler extends Handler {
        public final WeakReference<FocusView> reference;

        public FocusHandler(FocusView owner) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FocusView view = reference.get();
            if (view != null && msg.what == 1) {
                dimFromHandler(view);
            }
        }
    }

    public final Drawable thumb;

    /**
     * Outer focus square, written only by setScale, so it is laid out around whatever centerX and
     * centerY hold when the scale animation runs.
     */
    public RectF bounds;
    public ObjectAnimator animator;
    public Paint paint;

    public final Rect thumbBounds = new Rect();

    public int color = Color.WHITE;
    public int rectRadius;
    public int centralRadius;
    public int evTrackHeight;

    public int touchX;
    public int touchY;
    public int centerX;
    public int centerY;

    public float strokeWidth;
    public float scale = 1.0f;

    public FocusCallback focusCallback;
    public FocusHandler handler;

    public boolean inactive = true; // Indicator hidden.

    public boolean engaged = false; // Exposure slider engaged.

    /**
     * Thumb's vertical offset in pixels from where setFocusLocation placed it, kept within half of
     * evTrackHeight either way; positive means below.
     */
    public int dragOffset;
    public boolean dragging = false; // Vertical scroll activated.

    public boolean dimmed;
    public int evMin = 0;
    public int evMax = 0;

    /**
     * Posted by onFocusSucceeded; focus start, centre, cancel and clear all remove it first, so an
     * earlier pending hide does not remove a newly shown indicator.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            clearFocus();
        }
    };

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FocusView, defStyleAttr, 0);
        thumb = a.getDrawable(StyleableIds.FocusView_evThumb);
        a.recycle();

        initView(context);
    }

    @Override
    public void onFocusStart() { // Show indicator at the touch location.
        removeCallbacks(hideRunnable);

        inactive = false;
        engaged = true;
        color = Color.WHITE;

        centerX = touchX;
        centerY = touchY;

        // The centre must be set before starting, because each animation frame calls setScale,
        // which rebuilds bounds around centerX and centerY.
        animator.start();
        dimmed = false;
        handler.removeCallbacksAndMessages(null);

        postInvalidate();
    }

    @Override
    public void onFocusSucceeded(boolean keepUntilCancel) {
        color = Color.GREEN;
        postInvalidate();
        // The 1000 ms auto-hide is scheduled only when keepUntilCancel is false.
        if (!keepUntilCancel) {
            postDelayed(hideRunnable, 1000);
        }
    }

    @Override
    public void onFocusCancel() {
        removeCallbacks(hideRunnable);
        // Stops the scale animation and any pending hide but leaves the indicator visible with its
        // current colour.
        animator.cancel();
    }

    @Override
    public void onFocusFailed(boolean keepUntilCancel) {
        color = Color.RED;
        postInvalidate();
    }

    @Override
    public void onFocusCenter() { // Center the indicator.
        inactive = false;
        engaged = false;
        dragging = false;
        removeCallbacks(hideRunnable);

        color = Color.WHITE;
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        animator.start();
        dimmed = false;
        handler.removeCallbacksAndMessages(null);

        postInvalidate();
    }

    @Override
    public void setFocusLocation(float x, float y) { // Reposition.
        touchX = (int) x;
        touchY = (int) y;
        dragOffset = 0;
        moveThumbTo(touchX, touchY);
    }

    public final void moveThumbTo(int xLoc, int yLoc) {
        thumb.copyBounds(thumbBounds);
        // Puts the thumb's centre one thumb width plus rectRadius right of xLoc, level with yLoc:
        // a 40 px thumb centred at x 540 with rectRadius 100 and xLoc 300 gives xDelta -100,
        // moving the centre to 440.
        int xDelta = xLoc - thumbBounds.centerX() + thumbBounds.width() + rectRadius;
        int yDelta = yLoc - thumbBounds.centerY();
        thumbBounds.offset(xDelta, yDelta);
        thumb.setBounds(thumbBounds);
    }

    @Override
    public void clearFocus() { // Hide indicator.
        inactive = true;
        engaged = false;
        dragging = false;
    removeCallbacks(hideRunnable);
        postInvalidate();
    }

    public static void dimFromHandler(FocusView view) {
        view.dimThumb();
    }

    public final void dimThumb() { // Dim the indicator.
        dimmed = true;
        postInvalidate();
    }

    @Override
    public void onVerticalScroll(float distanceY) {
        // Scales scroll distance to track pixels relative to view height and flips its sign: with
        // a 2000 px view and 400 px track, distanceY 50 gives deltaY -10 (thumb moves up); the
        // cast truncates, so distanceY 4 gives 0.
        int deltaY = (int) ((-distanceY / getHeight()) * evTrackHeight);
        int maxY = evTrackHeight / 2;
        if (Math.abs(dragOffset + deltaY) <= maxY) {
            dragging = true;
            thumbBounds.offset(0, deltaY);
            dragOffset += deltaY;
            thumb.setBounds(thumbBounds);
            invalidate();
        } else if (Math.abs(dragOffset) <= maxY) {
            // Past the limit the thumb snaps to the edge: dragOffset -195 with deltaY -10 gives
            // snapDelta 5, negated to -5, ending at -200.
            dragging = true;
            // Clamp at top or bottom of slider.
            int snapDelta = maxY - Math.abs(dragOffset);
            if (deltaY < 0)
                snapDelta = -snapDelta;
            dragOffset += snapDelta;
            thumbBounds.offset(0, snapDelta);
            thumb.setBounds(thumbBounds);
            invalidate();
        }

        // Calculate exposure based on vertical offset.
        float percentY = (float) (maxY - dragOffset) / evTrackHeight;
        // Top edge maps to evMax and bottom to evMin: with track 400 and range -12..12, dragOffset
        // -200 gives percentY 1.0 and 12, dragOffset 0 gives 0.5 and 0, dragOffset 200 gives -12.
        // The index is reported on every call, even when the thumb did not move.
        int exposeDelta = evMin + (int) (percentY * (evMax - evMin));
        if (focusCallback != null) {
            focusCallback.onExposureChanged(exposeDelta);
        }
        // Re-run dimming timer.
        if (handler != null) {
            // Restarts the two-second dim timer, so dimming happens only after scrolling stops.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 2000);
        }
        dimmed = false;
        postInvalidate();
    }

    /**
     * Whether or not the exposure slider should be scrollable.
     */
    @Override
    public boolean isScrollEnabled() {
        return engaged && hasEvRange();
    }

    // Only scrollable if there is a valid exposure range.
    public final boolean hasEvRange() {
        // A range of (0, 0) or (-4, 0) disables the slider, while (-12, 12) enables it;
        // onFocusCenter and clearFocus also disengage it.
        return (evMax > 0 && evMax > evMin);
    }

    public void setFocusCallback(FocusCallback callback) {
        focusCallback = callback;
    }

    /**
     * Updates the exposure compensation range.
     */
    public void setExposureCompensationRange(int minIndex, int maxIndex) {
        evMax = maxIndex;
        evMin = minIndex;
    }

    /**
     * Sets the scale of the indicator rectangle, using times multiplied by the base size.
     */
    public void setScale(float scale) {
        this.scale = scale;
        // Called per animation frame through the Scale property: scale 1.5, rectRadius 100 and
        // centre (540, 960) give bounds 390..690 across and 810..1110 down.
        float rSize = scale * rectRadius;
        bounds.left = (centerX - rSize);
        bounds.right = (centerX + rSize);
        bounds.top = (centerY - rSize);
        bounds.bottom = (centerY + rSize);
        postInvalidate();
    }

    public final void initView(Context context) {
        // The animator drives setScale through the "Scale" property; auto-cancel stops another
        // running animator on the same target and property when this one starts.
        animator = ObjectAnimator.ofFloat(this, "Scale", 1.5f, 1.0f);
        animator.setAutoCancel(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        bounds = new RectF();
        rectRadius = context.getResources().getDimensionPixelSize(CameraDimenIds.ui_camera_focus_rect_radius);
        strokeWidth = context.getResources().getDimension(CameraDimenIds.ui_camera_focus_stroke);
        centralRadius = context.getResources().getDimensionPixelSize(CameraDimenIds.ui_camera_focus_central_radius);

        evTrackHeight = context.getResources().getDimensionPixelSize(CameraDimenIds.ui_camera_focus_evTrackHeight);
        handler = new FocusHandler(this); // Helper post handler.
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Every layout pass resets the indicator centre to the view centre, replacing the point
        // set by onFocusStart.
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        int drawableWidth = thumb.getIntrinsicWidth();
        int drawableHeight = thumb.getIntrinsicHeight();
        Rect exist = thumb.getBounds();

        // Re-centres the thumb only when its bounds differ from the drawable's intrinsic size, as
        // on the first layout while bounds are still empty; moveThumbTo keeps the size, so its
        // placement survives later layouts.
        if (exist.width() != drawableWidth || exist.height() != drawableHeight) {
            int thumbLeft = centerX - drawableWidth / 2;
            int thumbTop = centerY - drawableHeight / 2;
            thumb.setBounds(thumbLeft, thumbTop, thumbLeft + drawableWidth, thumbTop + drawableHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Invisible if inactive.
        if (inactive) {
            return;
        }
        paint.setColor(color);
        paint.setAlpha(dimmed ? 50 : 255);

        // Draw AF-style focus square.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        int scaledCircleRadius = (int) (centralRadius * scale);
        canvas.drawCircle(centerX, centerY, scaledCircleRadius, paint); // central circle

        canvas.drawRoundRect(bounds, 5, 5, paint); // outer rectangle

        canvas.drawLine(bounds.left, centerY, bounds.left + scaledCircleRadius, centerY, paint);
        canvas.drawLine(bounds.right - scaledCircleRadius, centerY, bounds.right, centerY, paint);
        canvas.drawLine(centerX, bounds.top, centerX, bounds.top + scaledCircleRadius, paint);
        canvas.drawLine(centerX, bounds.bottom - scaledCircleRadius, centerX, bounds.bottom, paint);

        // Draw exposure slider if activated.
        if (engaged) {
            // Draw the track above and below the thumb while dragging.
            if (dragging) {
                paint.setColor(Color.WHITE);
                paint.setAlpha(dimmed ? 50 : 255);

                float xLoc = thumbBounds.centerX();
                // The track is evTrackHeight tall and centred on the focus square, drawn as two
                // segments above and below the thumb so the thumb's span stays uncovered.
                float evTop = (int) bounds.centerY() - (evTrackHeight / 2f);
                if (evTop < thumbBounds.top) { // Above thumb.
                    canvas.drawLine(xLoc, evTop, xLoc, thumbBounds.top, paint);
                }
                float evBot = thumbBounds.bottom;
                float evAbTop = evTop + evTrackHeight;
                if (evBot < evAbTop) { // Below thumb.
                    canvas.drawLine(xLoc, evBot, xLoc, evAbTop, paint);
                }
            }

            thumb.setAlpha(dimmed ? 50 : 255);
            thumb.draw(canvas);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clear any pending messages.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
