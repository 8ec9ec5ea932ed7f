/*
 * Draws a shutter-style control whose thumb can be tapped, long-pressed or dragged sideways to
 * zoom, and shows a progress ring that fills around the thumb. onTouchEvent handles release
 * itself, then passes events to a GestureDetector whose onScroll moves the thumb and turns its
 * distance from centre into a signed zoom rate. The first drag starts a HandlerThread that keeps
 * stepping zoomValue by that rate and posts each change to ZoomHandler, which reports a
 * percentage. Releasing clears the shared scrolling flag, and the loop then posts a stop message
 * that discards the thread. onLayout sets up geometry and helpers, so it must run, with a thumb
 * set, before touches or drawing.
 */
package com.fenvaro.camera.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenvaro.camera.ui.UiCameraMode;

import app.camera.CameraDimenIds;
import app.camera.EditorHost;
import app.camera.LegacyFilterIds;

import java.lang.ref.WeakReference;

public final class PhotoZoomAndShotView extends View {

    private ZoomListener listener;

    private final Rect bounds = new Rect();
    private final RectF thumbRect = new RectF();
    /**
     * Length in pixels of the thumb's travel between minOffset and maxOffset, and also the upper
     * bound of zoomValue.
     */
    private int zoomRange = 0;
    /**
     * minOffset and maxOffset are the lowest and highest x the thumb centre may reach, leaving
     * room for the "-" and "+" signs.
     */
    private int minOffset = 0;
    private int maxOffset = 0;
    private int thumbWidth;
    private final Paint paint = new Paint();
    private final Rect textBounds = new Rect();
    /**
     * Sum of the drag's horizontal movement since the thumb was last recentred; updateThumbBounds
     * resets it to 0.
     */
    private float offset = 0;
    /**
     * Current zoom on a 0..zoomRange scale, written by the zoom thread and read on the handler
     * thread when reporting a percentage.
     */
    private float zoomValue = 0;
    /**
     * Colour resource ids for the three dots on each side of the idle thumb, nearest dot first.
     */
    private final int[] pointColors = {
            LegacyFilterIds.point_color0,
            LegacyFilterIds.point_color1,
            LegacyFilterIds.point_color2
    };
    private float centerX;
    private float circleSpace;
    private Drawable thumb;
    /**
     * Shared between the touch thread and the zoom loop: setting it false ends the loop.
     */
    private volatile boolean scrolling = false;
    private boolean allowZoom = true;
    private float zoomRatio;
    private float zoomInDivisor;
    /**
     * Zoom step per millisecond-scale tick, set on each scroll and read by the zoom loop; positive
     * when the thumb is right of centre, negative when left.
     */
    private volatile double zoomRate;
    private double maxZoomRate;
    private double minZoomRate;
    private float zoomRatioOut;
    private float zoomOutDivisor;
    private GestureDetector gestureDetector;
    private final RectF progressRect = new RectF();
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ObjectAnimator progressAnimator;
    private float originStrokeWidth;
    private float zoomStrokeWidth;
    private long stopScrollTime;
    private Handler messageHandler;
    private HandlerThread zoomThread;
    private ZoomHandler uiHandler;
    private Context context;

    public PhotoZoomAndShotView(Context context) {
        this(context, null);
    }

    public PhotoZoomAndShotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoZoomAndShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.e("ZoomAndShotView", "ZoomAndShotView");
        TypedArray a = context.obtainStyledAttributes(attrs, EditorHost.PhotoZoomAndShotView, defStyleAttr, 0);
        setThumb(a.getDrawable(EditorHost.PhotoZoomAndShotView_photo_thumb));
        a.recycle();
    }

    private void updateThumbState() {
        if (thumb != null) {
            thumb = thumb.mutate();
            if (thumb.isStateful()) {
                int[] drawableState = getDrawableState();
                thumb.setState(drawableState);
            }
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void drawProgress(Canvas canvas) {
        // Integer arithmetic, so the angle is truncated: progress 25 gives 90 degrees and progress
        // 33 gives 118, swept clockwise from the top.
        final float sweepAngle = progress * 360 / 100;
        canvas.drawArc(progressRect, -90, sweepAngle, false, progressPaint);
    }

    public void initZoomFromPercent(float percent) {
        Log.e("ZoomAndShotView", "initValue");
        // Converts a percentage to the zoomValue scale, e.g. 50 with a zoomRange of 260 gives 130.
        zoomValue = percent / 100f * zoomRange;
    }

    private void initView(Context context) {
        this.context = context;
        Resources resources = getResources();
        float textSize = resources.getDimension(CameraDimenIds.ui_camea_bottom_textSize);
        circleSpace = resources.getDimension(CameraDimenIds.bottom_circle_space);
        paint.setTextSize(textSize);

        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        float progressWidth = resources.getDimension(CameraDimenIds.ui_camera_shutterProgressWidth);
        int progressColor = ResourcesCompat.getColor(resources,
                LegacyFilterIds.uiCameraShotProgressColor, context.getTheme());
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(progressColor);

        // Because onLayout calls this method, the detector, animator and paints are rebuilt on
        // every layout pass.
        gestureDetector = new GestureDetector(context, gestureListener);

        // Animates toward 100 by calling setProgress through the "Progress" property name;
        // auto-cancel stops any other running animation of the same property on this view when it
        // starts.
        progressAnimator = ObjectAnimator.ofInt(this, "Progress", 100);
        progressAnimator.setAutoCancel(true);

        originStrokeWidth = getContext().getResources().getDimension(CameraDimenIds.bottom_view_origin_stroke_width);
        zoomStrokeWidth = getContext().getResources().getDimension(CameraDimenIds.bottom_view_zoom_stroke_width);
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false for a touch outside the thumb means the view reports ACTION_DOWN
            // unhandled, so the rest of that gesture is not delivered here.
            if (thumb != null) {
                thumbRect.set(thumb.getBounds());
                float x = e.getX();
                float y = e.getY();
                Log.e("TimeLapse", "onDown  mIsAllowZoom=" + allowZoom);
                if (thumbRect.contains((int) x, (int) y)) {
                    setPressed(true);
                    disallowParentIntercept();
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
            if (listener != null) {
                listener.onSingleTap();
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (allowZoom) {
                if (thumb != null) {
                    // offset tracks the finger's total travel, while thumbRect follows it without
                    // clamping; once the travel exceeds half the range and the thumb already sits
                    // at an end, further movement is ignored.
                    offset -= distanceX;
                    float currentX = thumbRect.centerX();
                    if (Math.abs(offset) > zoomRange / 2
                            && (currentX <= minOffset || currentX >= maxOffset)) {
                        return true;
                    }
                    // Clamps the new thumb centre to minOffset..maxOffset, so the drawn thumb
                    // stops at the ends even though thumbRect keeps moving.
                    float newX = thumbRect.centerX() - distanceX;
                    if (newX < minOffset) {
                        newX = minOffset;
                    }
                    if (newX > maxOffset) {
                        newX = maxOffset;
                    }
                    thumbRect.offset(-distanceX, 0);
                    int left = (int) (newX - thumbWidth / 2);
                    int top = (int) thumbRect.top;
                    int right = (int) (newX + thumbWidth / 2);
                    int bottom = (int) thumbRect.bottom;
                    thumb.setBounds(left, top, right, bottom);
                    // Each scroll pushes back the zoom loop's next 10 ms step.
                    stopScrollTime = System.currentTimeMillis();
                    if (newX > centerX) {
                        // Example with width 400, "+" text 20 wide and a 100 px thumb: zoomRange
                        // 260, centre 200, divisor 130, rates 0.13 and 0.0065; a thumb at 265
                        // gives ratio 0.5 and zoomRate about 0.062, so each loop step adds about
                        // 0.62 to zoomValue.
                        zoomRatio = (newX - centerX) / zoomInDivisor;
                        zoomRate = zoomRatio * (maxZoomRate - minZoomRate);
                    } else {
                        zoomRatioOut = (newX - centerX) / zoomOutDivisor;
                        zoomRate = zoomRatioOut * (maxZoomRate - minZoomRate);
                    }
                    Log.e("zoomScroll", "mIsScrolling=" + scrolling);
                    // A new zoom thread starts only once the previous one has handled its stop
                    // message, because releaseResources is what clears messageHandler.
                    if (!scrolling && messageHandler == null) {
                        scrolling = true;
                        startZoomThread();
                    }
                    return true;
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (listener != null) {
                listener.onLongPress();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };

    private void notifyZoomChange() {
        if (listener != null) {
            // Reports zoomValue as a 0..100 percentage, e.g. 130 of 260 gives 50.
            Log.e("mOnZoomRunnable", "onZoomChange   precent=" + zoomValue * 100f / zoomRange);
            listener.onZoomPercentChange(zoomValue * 100f / zoomRange);
        }
    }

    /**
     * Runs on the handler thread for message 17; clearing zoomThread and messageHandler lets the
     * next drag start a fresh zoom thread.
     */
    private void releaseResources() {
        // onZoomStop
        if (listener != null) {
            listener.onZoomStop();
        }
        zoomThread.quitSafely();
        if (zoomThread.getLooper() != null) {
            zoomThread.quitSafely();
        }
        zoomThread = null;
        messageHandler = null;
    }

    /**
     * Called from onScroll, so ZoomHandler is created with the looper of the thread delivering
     * touches, and zoom updates are handled there rather than on the worker.
     */
    private void startZoomThread() {
        if (listener != null) {
            listener.onZoomStart();
        }
        if (uiHandler == null) {
            uiHandler = new ZoomHandler(this);
        }
        zoomThread = new HandlerThread("ZoomShotView");
        zoomThread.start();
        messageHandler = new Handler(zoomThread.getLooper());
        messageHandler.post(zoomRunnable);
    }


    private final Runnable zoomRunnable = new Runnable() {
        @Override
        public void run() {
            // Busy-loops while the drag lasts, stepping zoomValue by ten times zoomRate once at
            // least 10 ms have passed since the last step or scroll, and clamping it to
            // 0..zoomRange.
            while (scrolling) {
                Log.e("ZoomAndShotView", "System.currentTimeMillis()=" + System.currentTimeMillis()
                        + "  mStopScrollCurrentTime=" + stopScrollTime);
                if (System.currentTimeMillis() - stopScrollTime >= 10) {
                    stopScrollTime = System.currentTimeMillis();
                    zoomValue += 10 * zoomRate;
                    if (zoomValue < 0) {
                        zoomValue = 0;
                    }
                    if (zoomValue > zoomRange) {
                        zoomValue = zoomRange;
                    }
                    Log.e("ZoomAndShotView", "mOnZoomRunnable  mMessageHandler="
                            + uiHandler.getLooper());
                    // Dropping queued updates before each new one means only the newest value is
                    // reported when the handler falls behind.
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler.sendEmptyMessage(18);
                    Log.e("ZoomAndShotView", "mOnZoomRunnable  mListener="
                            + listener);
                }
            }
            // Reached once scrolling is cleared on UP, CANCEL or detach. Pending updates are
            // dropped so the stop message is the last one handled.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.sendEmptyMessage(17);
        }
    };

    /**
     * Holds the view only weakly, so a queued message does not keep a detached view in memory.
     */
    public static class ZoomHandler extends Handler {
        private WeakReference<PhotoZoomAndShotView> viewRef;

        public ZoomHandler(PhotoZoomAndShotView zoomAndShotView) {
            viewRef = new WeakReference<>(zoomAndShotView);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.e("mOnZoomRunnable", "  msg=" + msg);
            super.handleMessage(msg);
            int what = msg.what;
            // 17: zooming finished, 18: zoom value changed
            switch (what) {
                case 17:
                    viewRef.get().releaseResources();
                    break;
                case 18:
                    Log.e("mOnZoomRunnable", "HandlerMessage");
                    viewRef.get().notifyZoomChange();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Marks the view selected while the ring fills; setProgress clears it when progress reaches
     * 100.
     */
    public void startProgressAnimation(long durationTime) {
        setSelected(true);
        progressAnimator.setDuration(durationTime);
        progressAnimator.start();
    }

    /**
     * Recentres the thumb in the view at its intrinsic size and copies those bounds to thumbRect,
     * which onDown uses for hit testing.
     */
    private void updateThumbBounds() {
        offset = 0;
        Drawable thumb = this.thumb;
        if (thumb != null) {
            final int width = thumb.getIntrinsicWidth();
            final int height = thumb.getIntrinsicHeight();
            final int centerX = this.bounds.centerX();
            final int centerY = this.bounds.centerY();
            thumb.setBounds(centerX - (width / 2),
                    centerY - (height / 2),
                    centerX + (width / 2),
                    centerY + (height / 2));
            thumbRect.set(thumb.getBounds());
            invalidate();
        }
    }


    /**
     * Requires a thumb; each dot i sits half a thumb width plus (i + 1) circle spacings from the
     * centre on both sides.
     */
    public void drawPoints(Canvas canvas, int centerX, int centerY) {
        paint.setStrokeWidth(originStrokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < pointColors.length; i++) {
            int leftX = (int) (centerX - thumb.getIntrinsicWidth() / 2 - (i + 1) * circleSpace);
            int rightX = (int) (centerX + thumb.getIntrinsicWidth() / 2 + (i + 1) * circleSpace);
            paint.setColor(ContextCompat.getColor(context, pointColors[i]));
            canvas.drawPoint(leftX, centerY, paint);
            canvas.drawPoint(rightX, centerY, paint);
        }
    }

    /**
     * With width 400, "+" 20 wide and a 100 px thumb, the signs sit at x 10 and 390 and dots are
     * drawn every 20 px outward from the centre; the loop returns at offset 160, once a dot would
     * fall within half a thumb of a sign, and offset 0 draws the centre dot twice.
     */
    public void drawZoomScale(Canvas canvas, int centerX, int centerY) {
        if (thumb != null) {
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(ContextCompat.getColor(context, LegacyFilterIds.point_color0));
            paint.getTextBounds("+", 0, 1, textBounds);
            int sign = textBounds.width() / 2;
            int value = bounds.width() - textBounds.width() / 2;
            int drawY = centerY + textBounds.height() / 2;
            canvas.drawText("-", 0, 1, sign, drawY, paint);
            canvas.drawText("+", 0, 1, value, drawY, paint);

            for (int i = 0; i < ((value - sign) / 20); i++) {
                int offset = i * 20;
                int left = centerX - offset;
                int right = centerX + offset;
                // Stops drawing at the first pair that would overlap the thumb's margin next to
                // either sign.
                if ((left < sign + (thumbWidth / 2)) || right > value - (thumbWidth / 2)) {
                    return;
                }
                canvas.drawCircle(left, centerY, zoomStrokeWidth, paint);
                canvas.drawCircle(right, centerY, zoomStrokeWidth, paint);
            }
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable thumb = this.thumb;
        if (thumb != null) {
            thumb.setHotspot(x, y);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable bg = this.thumb;
        if (bg != null && bg.isStateful() && bg.setState(getDrawableState())) {
            invalidateDrawable(bg);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable bg = this.thumb;
        if (bg != null) {
            bg.jumpToCurrentState();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any zoom drag and drops queued zoom changes; the stop message still arrives.
        scrolling = false;
        if (uiHandler != null) {
            uiHandler.removeMessages(18);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = bounds.centerY();
        int centerX = bounds.centerX();
        // During a drag the scale with signs is shown; when idle and zoom is allowed, the coloured
        // dots are shown instead.
        if (scrolling) {
            drawZoomScale(canvas, centerX, centerY);
        } else if (allowZoom) {
            drawPoints(canvas, centerX, centerY);
        }

        if (thumb != null) {
            thumb.draw(canvas);
            // The ring appears only strictly between 0 and 100; otherwise progress is reset to 0
            // and another frame is requested.
            if (progress > 0 && progress < 100) {
                drawProgress(canvas);
            } else {
                progress = 0;
                postInvalidate();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.e("ZoomAndShotView", "onLayout");
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are kept in the view's own coordinates, so (0, 0) is its top-left corner.
        bounds.set(0, 0, right - left, bottom - top);
        updateThumbBounds();
        initZoomFromPercent(0);
        paint.getTextBounds("+", 0, 1, textBounds);
        thumbWidth = thumb.getIntrinsicWidth();
        // Travel limits leave one "+" text width plus half a thumb at each edge, e.g. 20 + 50 = 70
        // and 400 - 20 - 50 = 330 for a 400 px view.
        minOffset = textBounds.width() + thumbWidth / 2;
        maxOffset = bounds.width() - textBounds.width() - thumbWidth / 2;
        zoomRange = maxOffset - minOffset;
        centerX = bounds.centerX();
        // Integer division, so an odd range such as 261 gives 130 for both divisors.
        zoomInDivisor = zoomRange / 2;
        zoomOutDivisor = zoomRange / 2;
        // maxZoomRate is one 2000th of the range and minZoomRate one 40000th; onScroll scales
        // their difference by how far the thumb is from centre.
        maxZoomRate = zoomRange / 2000d;
        minZoomRate = zoomRange / 40000d;

        final int centerX = bounds.centerX();
        final int centerY = bounds.centerY();
        final int radius = thumbWidth / 2;
        // The progress ring is a circle of the thumb's half width around the view's centre.
        progressRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        initView(getContext());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateThumbBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            if (!isEnabled()) {
                return false;
            }
            // Release is handled before the gesture detector sees it: the thumb snaps back to
            // centre, and a drag only ends the zoom loop, while any other release is reported as
            // onTouchRelease.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
                updateThumbBounds();
                if (scrolling) {
                    scrolling = false;
                } else if (listener != null) {
                    listener.onTouchRelease();
                }
                invalidate();
            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Accepting the thumb lets its invalidation callbacks redraw this view.
        return who == thumb || super.verifyDrawable(who);
    }

    public void setIsAllowZoom(boolean allowZoom) {
        this.allowZoom = allowZoom;
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    public void setThumb(Drawable thumb) {
        boolean needUpdate;
        // needUpdate is true only when an existing thumb is replaced by a different one; the old
        // thumb's callback is detached so it no longer redraws this view.
        if (this.thumb != null && thumb != this.thumb) {
            this.thumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }

        if (thumb != null) {
            thumb.setCallback(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && canResolveLayoutDirection()) {
                thumb.setLayoutDirection(getLayoutDirection());
            }
            // Compares against the old thumb before it is replaced, and asks for a new layout only
            // when the intrinsic size differs.
            if (needUpdate && (thumb.getIntrinsicWidth() != this.thumb.getIntrinsicWidth()
                    || thumb.getIntrinsicHeight() != this.thumb.getIntrinsicHeight())) {
                requestLayout();
            }
        }

        this.thumb = thumb;

        // Mutating the thumb keeps state changes from reaching other drawables that share its
        // constant state.
        updateThumbState();
        if (needUpdate) {
            updateThumbBounds();
            if (thumb != null && thumb.isStateful()) {
                thumb.setState(getDrawableState());
            }
        }
        invalidate();
    }

    /**
     * Target of the progress animator; reaching 100 ends the selected look and onDraw then hides
     * the ring.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progress == 100) {
            setSelected(false);
        }
        postInvalidate();
    }

    public void setCameraMode(UiCameraMode cameraMode) {

    }

    /**
     * Callbacks are made from the touch thread, except onZoomPercentChange and onZoomStop, which
     * come through ZoomHandler on the thread that created it.
     */
    public interface ZoomListener {

        void onTouchRelease();

        void onLongPress();

        void onSingleTap();

        void onZoomStart();

        void onZoomStop();

        /**
         * zoomPercent runs from 0 at the zoom-out end to 100 at the zoom-in end.
         */
        void onZoomPercentChange(float zoomPercent);
    }
}
