/*
 * Draws a round shutter thumb that can be dragged sideways to zoom, plus a ring of 30 progress
 * dots for time-lapse countdowns. Touches go to a GestureDetector. The first scroll over the thumb
 * starts a HandlerThread whose loop turns the thumb's offset from center into steps of
 * zoomProgress and posts ZoomChange messages to a handler on the UI thread, which reports a
 * percentage to the ZoomListener. Lifting the finger clears isScrolling, so the loop ends and
 * ConclusZoomChange tears the thread down. A CountdownTimer drives repeated countdown cycles
 * through the TimerListener callbacks. onLayout must run before drawing, touches or timer calls,
 * because it computes the limits, dot positions, paints, gesture detector and timer.
 */
package com.fenvaro.camera.ui.widget;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenvaro.camera.ui.UiCameraMode;

import app.camera.CameraDimenIds;
import app.camera.EditorHost;
import app.camera.LegacyFilterIds;
import app.timer.CountdownTimer;

import java.lang.ref.WeakReference;

public final class VideoZoomAndShotView extends View implements CountdownTimer.TimerListener {
    /**
     * Horizontal center of the view, set in onLayout. Drag offsets are measured from here.
     */
    private float originX;
    private float scrollScaleUp;
    private float scrollScaleDown;
    private float zoomRatio;
    private float zoomDelta;
    private float bottomCircleSpace;
    private float originStrokeWidth;
    private float zoomStrokeWidth;
    /**
     * Signed zoom step per loop tick, written by onScroll and read by the zoom thread's loop,
     * which multiplies it by 10 and adds it to zoomProgress.
     */
    public double zoomAmount;
    /**
     * Shared between the UI thread, which stamps it on each scroll, and the zoom thread, which
     * uses it to pace its 10 ms ticks.
     */
    private volatile long lastScrollTime;
    private HandlerThread handlerThread;
    private Handler threadHandler;
    private Context context;
    /**
     * Created lazily on the first zoom start and kept for the life of the view.
     */
    private MessageHandler messageHandler;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates it. startZoomThread runs from onScroll on the UI thread, so messages are handled
     * there. The weak reference keeps queued messages from holding the view.
     */
    private static class MessageHandler extends Handler {
        WeakReference<VideoZoomAndShotView> zoomAndShotViewWeakReference;
        public MessageHandler(VideoZoomAndShotView zoomAndShotView) {
            zoomAndShotViewWeakReference = new WeakReference<>(zoomAndShotView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
           Log.e("mOnZoomRunnable", "  msg=" + msg);
            super.handleMessage(msg);
            // ZoomChange reports the current percentage; ConclusZoomChange stops the zoom thread
            // and reports onZoomStop.
            switch (msg.what) {
                case ZoomChange:
                    Log.e("mOnZoomRunnable", "HandlerMessage");
                    zoomAndShotViewWeakReference.get().dispatchZoomChange();
                    break;
                case ConclusZoomChange: {
                    zoomAndShotViewWeakReference.get().releaseThread();
                    break;
                }
            }
        }
    }
    private Drawable thumb;
    private final Rect viewBounds = new Rect();
    /**
     * Hit rectangle for onDown, refreshed from the thumb's bounds on each press. During a drag it
     * is offset by the raw scroll distance without clamping, so it can drift past the limits while
     * the drawn thumb stays clamped.
     */
    private final RectF thumbBounds = new RectF();
    private int thumbWidth;
    //缩放的范围和左右的限制
    private int zoomRange = 0;
    private int leftLimit = 0;
    private int rightLimit = 0;
    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();

    /**
     * Both are derived from zoomRange in onLayout. Their difference scales the normalized drag
     * position into zoomAmount.
     */
    public double zoomFactorUp;
    public double zoomFactorDown;

    /**
     * Message codes understood by MessageHandler.
     */
    private final static int ConclusZoomChange = 17;
    private final static int ZoomChange = 18;
    //滑动监听
    private GestureDetector gestureDetector;
    /**
     * Running horizontal drag distance since the last resetThumb. Positive means the finger moved
     * right.
     */
    private float scrollOffset = 0;
    /**
     * Accumulated zoom in pixels of the track, kept within 0..zoomRange. It is written by the zoom
     * thread and by setZoomPercent.
     */
    private volatile float zoomProgress = 0;

    /**
     * One color per pair of idle side points, with index 0 nearest the thumb.
     */
    private final int[] pointColors = {
            LegacyFilterIds.point_color0,
            LegacyFilterIds.point_color1,
            LegacyFilterIds.point_color2,
    };
    /**
     * True while a zoom drag is active. The zoom loop runs until onTouchEvent clears it on up or
     * cancel.
     */
    private volatile boolean isScrolling = false;
    private ZoomListener listener;
    private final RectF thumbRect = new RectF();

    /**
     * Screen positions of the 30 ring dots, filled by computeDotPositions. They stay null until
     * the first layout.
     */
    private float[] dotX;
    private float[] dotY;
    private int timerDuration = 0;// 秒
    private int timerCount = 0;
    /**
     * Number of finished countdown cycles. onFinish compares it against the cycle total.
     */
    private int timerTaskEndCount = 0;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //是否允许缩放
    private boolean allowZoom = true;
    /**
     * Set by stopTimer so that a late onFinish does not start another cycle.
     */
    private boolean isStopped = false;
    private int dotIndex = 0;
    private boolean isTiming = false;
    private float progressWidth;
    private float tickProgressWidth;
    private CountdownTimer timer;

    public VideoZoomAndShotView(Context context) {
        this(context, null);
    }

    /**
     * mutate gives this view its own drawable state, so state changes do not leak to other users
     * of the same drawable resource.
     */
    private void updateThumbDrawableState() {
        if (thumb != null) {
            thumb = thumb.mutate();
            if (thumb.isStateful()) {
                int[] state = getDrawableState();
                thumb.setState(state);
            }
        }
    }

    /**
     * Keeps a scrolling parent from taking over the gesture once a press lands on the thumb.
     */
    private void requestParentDisallowIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * timerDuration must be 1..30 because it divides 30: 0 throws here, and above 30 base becomes
     * 0, so the modulo throws. Example: timerDuration 5 gives base 6, so dots 0, 6, 12, 18 and 24
     * use the wider tick stroke. Each draw sets dotIndex to timerProgress, paints dots 0..dotIndex
     * and then advances dotIndex, wrapping to 0 after 29.
     */
    private void drawProgressTicks(@NonNull Canvas canvas) {
        dotIndex = timerProgress;
        int totalTicks = 30;
        int base = (totalTicks / timerDuration);

        for (int i = 0; i <= dotIndex; i++) {
            if (i % base == 0) {
                linePaint.setStrokeWidth(tickProgressWidth);
            } else {
                linePaint.setStrokeWidth(progressWidth);
            }
            canvas.drawCircle(dotX[i], dotY[i], 1, linePaint);
        }

        if (++dotIndex >= 30) {
            dotIndex = 0;
        }
    }

    /**
     * Draws the full idle ring. drawProgressTicks then paints over it up to the current progress.
     */
    private void drawDots(@NonNull Canvas canvas) {
        for (int i = 0; i < 30; i++) {
            canvas.drawCircle(dotX[i], dotY[i], 1, dotPaint);
        }
    }

    /**
     * Needs thumbRect and thumb set first, which onLayout does just before calling this.
     */
    private void computeDotPositions() {
        // The integer halving happens before the float conversion, so an odd width of 201 gives a
        // radius of 100.
        float radius = thumb.getIntrinsicWidth() / 2;
        float cx = thumbRect.left + radius;
        float cy = thumbRect.top + radius;

        dotX = new float[30];
        dotY = new float[30];
        for (int i = 0; i < 30; i++) {
            // Dots are 12 degrees apart, starting at 270. Because canvas y grows downward, dot 0
            // sits at the top and the index runs clockwise. For example, i = 15 gives 450, which
            // is 90 degrees, the bottom point.
            double angleRad = Math.toRadians(270 + i * 12);
            float dotRadius = radius;

            dotX[i] = (float) (cx + dotRadius * Math.cos(angleRad));
            dotY[i] = (float) (cy + dotRadius * Math.sin(angleRad));
        }
    }

    /**
     * @param percent 0-100
     */
    public void setZoomPercent(float percent) {
        Log.e("ZoomAndShotView", "initValue");
        // Uses the current zoomRange, which is 0 before the first layout. Example: percent 50 with
        // zoomRange 760 gives 380. onLayout calls this with 0, so each layout clears any earlier
        // value.
        zoomProgress = zoomRange * (percent / 100f);
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Only a press inside the thumb is accepted. Returning false on the down event means
            // the view gets no further events of that gesture.
            if (thumb != null) {
                thumbBounds.set(thumb.getBounds());
                float thumbX = e.getX();
                float thumbY = e.getY();
                Log.e("TimeLapse", "onDown  mIsAllowZoom=" + allowZoom);
                if (thumbBounds.contains((int) thumbX, (int) thumbY)) {
                    setPressed(true);
                    requestParentDisallowIntercept();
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
            // On a tap, onTouchEvent has already sent onTouchRelease for the same up event before
            // this runs.
            if (null != listener) {
                listener.onSingleTap();
                return true;
            } else {
                return false;
            }

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (allowZoom) {
                if (thumb != null) {
                    // GestureDetector reports distanceX as previous x minus current x, so the sign
                    // is flipped to make rightward movement positive.
                    scrollOffset += -distanceX;
                    float centerX = thumbBounds.centerX();
                    // Updates are skipped only when the accumulated offset exceeds half the track
                    // and the hit rectangle's center has left the limits. Dragging back reduces
                    // scrollOffset and resumes updates.
                    if (Math.abs(scrollOffset) <= zoomRange / 2
                            || (centerX > leftLimit && centerX < rightLimit)) {
                        // The new center is clamped to leftLimit..rightLimit for drawing, while
                        // thumbBounds below moves by the unclamped distance.
                        float x = thumbBounds.centerX() - distanceX;
                        if (x < leftLimit) {
                            x = leftLimit;
                        }
                        if (x > rightLimit) {
                            x = rightLimit;
                        }
                        thumbBounds.offset(-distanceX, 0);
                        int left = (int) (x - thumbWidth / 2);
                        int top = (int) thumbBounds.top;
                        int right = (int) (x + thumbWidth / 2);
                        int bottom = (int) thumbBounds.bottom;
                        thumb.setBounds(left, top, right, bottom);
                        lastScrollTime = System.currentTimeMillis();
                        // The clamped offset from center is normalized by half the track, so it
                        // runs from -1 at either limit to +1. Example with zoomRange 760:
                        // zoomFactorUp 0.38 and zoomFactorDown 0.019 give a difference of 0.361.
                        // At the right limit the ratio is 1, so zoomAmount is 0.361, and the loop
                        // adds 3.61 per tick.
                        if (x > originX) {
                            zoomRatio = (x - originX) / scrollScaleUp;
                            zoomAmount = zoomRatio * (zoomFactorUp - zoomFactorDown);
                        } else {
                            zoomDelta = (x - originX) / scrollScaleDown;
                            zoomAmount = zoomDelta * (zoomFactorUp - zoomFactorDown);
                        }
                        Log.e("zoomScroll", "mIsScrolling=" + isScrolling);
                        // Starts the zoom loop once per drag. While a previous thread has not yet
                        // been released, threadHandler is still set, so no new loop starts until
                        // ConclusZoomChange is handled.
                        if (!isScrolling) {
                            if (threadHandler == null) {
                                isScrolling = true;
                                startZoomThread();
                            }
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (null != listener) {
                listener.onLongPress();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };
    /**
     * Runs on the HandlerThread and keeps checking isScrolling. It steps only when at least 10 ms
     * have passed since the last step or scroll event, so progress grows mainly while the finger
     * holds still.
     */
    private final Runnable zoomRunnable = new Runnable() {
        @Override
        public void run() {
            while (isScrolling) {
                Log.e("ZoomAndShotView", "System.currentTimeMillis()=" + System.currentTimeMillis() + "  mStopScrollCurrentTime=" + lastScrollTime);
                if (System.currentTimeMillis() - lastScrollTime >= 10) {
                    lastScrollTime = System.currentTimeMillis();
                    // Each step adds ten times zoomAmount and then clamps the total to
                    // 0..zoomRange.
                    zoomProgress += zoomAmount * 10;
                    if (zoomProgress < 0) {
                        zoomProgress = 0;
                    }
                    if (zoomProgress > zoomRange) {
                        zoomProgress = zoomRange;
                    }
                    Log.e("ZoomAndShotView", "mOnZoomRunnable  mMessageHandler=" + messageHandler.getLooper());
                    // Clearing first leaves at most one pending ZoomChange, so the UI thread
                    // handles only the latest value.
                    messageHandler.removeCallbacksAndMessages(null);
                    messageHandler.sendEmptyMessage(ZoomChange);
                    Log.e("ZoomAndShotView", "mOnZoomRunnable  mListener=" + listener);
                }
            }
            // After the drag ends, pending updates are dropped and the stop message is queued, so
            // onZoomStop comes after the last reported change.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler.sendEmptyMessage(ConclusZoomChange);
        }
    };

    /**
     * Called from every onLayout. It rebuilds the paints, creates a new GestureDetector each time,
     * and reads the stroke widths for the zoom track and side points.
     */
    private void initPaintsAndGesture(Context context) {
        this.context = context;
        Resources resources = getResources();
        float textSize = resources.getDimension(CameraDimenIds.ui_camea_bottom_textSize);
        // 计算圆的间距
        bottomCircleSpace = resources.getDimension(CameraDimenIds.bottom_circle_space);
        // 设置画笔
        textPaint.setTextSize(textSize);
        // 获取圆的颜色
        int progressColor = ResourcesCompat.getColor(resources, LegacyFilterIds.uiCameraShotProgressColor, context.getTheme());
        // 获取进度条的宽度和颜色
        progressWidth = resources.getDimension(CameraDimenIds.ui_camera_time_lapse_progressWidth);
        tickProgressWidth = resources.getDimension(CameraDimenIds.ui_camera_time_lapse_progressWidth_1);
        int linesColor = ResourcesCompat.getColor(resources, LegacyFilterIds.uiCameraTimeLapseProgressColor, context.getTheme());
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(progressWidth);
        linePaint.setColor(linesColor);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(2);
        dotPaint.setColor(progressColor);
        gestureDetector = new GestureDetector(context, gestureListener);
        originStrokeWidth = getContext().getResources().getDimension(CameraDimenIds.bottom_view_origin_stroke_width);
        zoomStrokeWidth = getContext().getResources().getDimension(CameraDimenIds.bottom_view_zoom_stroke_width);
        // The guard keeps one timer for the life of the view, so a layout never drops an active
        // countdown.
        if (timer == null) {
            timer = new CountdownTimer(30);
        }
    }

    public VideoZoomAndShotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoZoomAndShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.e("ZoomAndShotView", "ZoomAndShotView");
        // Reads only the thumb drawable from the styled attributes. The TypedArray is recycled
        // right after, as the framework requires.
        final TypedArray a = context.obtainStyledAttributes(attrs, EditorHost.VideoZoomAndShotView, defStyleAttr, 0);
        final Drawable thumb = a.getDrawable(EditorHost.VideoZoomAndShotView_video_thumb);
        setThumb(thumb);
        a.recycle();
    }

    /**
     * Runs on the UI thread from MessageHandler. The percentage is zoomProgress over zoomRange
     * times 100, so 380 of 760 is reported as 50.
     */
    private void dispatchZoomChange() {
        if (null != listener) {
            Log.e("mOnZoomRunnable", "onZoomChange   precent=" + (zoomProgress * 100) / (float) zoomRange);
            listener.onZoomChange((zoomProgress * 100f) / (float) zoomRange);
        }
    }

    /**
     * Runs on the UI thread when ConclusZoomChange arrives. Nulling threadHandler is what lets the
     * next drag start a fresh thread in onScroll.
     */
    private void releaseThread() {
        if (listener != null) {
            listener.onZoomStop();
        }
        handlerThread.quitSafely();
        if (handlerThread.getLooper() != null) {
            handlerThread.quitSafely();
        }
        handlerThread = null;
        threadHandler = null;
    }

    /**
     * Notifies the listener before the thread starts, so onZoomStart precedes any onZoomChange.
     */
    private void startZoomThread() {
        if (listener != null) {
            listener.onZoomStart();
        }
        if (messageHandler == null) {
            messageHandler = new MessageHandler(this);
        }

        handlerThread = new HandlerThread("ZoomShotView");
        handlerThread.start();
        // The handler is bound to the new thread's looper, so zoomRunnable runs there and not on
        // the UI thread.
        threadHandler = new Handler(handlerThread.getLooper());
        threadHandler.post(zoomRunnable);
    }

    /**
     * Passes the current wall-clock time to the timer's resume.
     */
    public void startTimer() {
        timer.resume(System.currentTimeMillis());
    }

    /**
     * Delegates to the timer's scheduleTick. The timer's pause is called only from
     * startTimerCycle.
     */
    public void pauseTimer() {
        timer.scheduleTick();
    }

    /**
     * Also used by onFinish to begin each following cycle. Zoom is disabled and isTiming enables
     * the dot ring, which onDraw shows only in time-lapse mode.
     */
    public void startTimerCycle(int timerDuration, int timerCount) {
        this.timerDuration = timerDuration;
        this.timerCount = timerCount;

        // 重置并开始倒计时
        allowZoom = false;
        isStopped = false;
        isTiming = true;

        // The duration is given in seconds and passed on in milliseconds, so 5 becomes 5000.
        timer.setTotalTime(timerDuration * 1000);
        timer.setListener(this);
        timer.pause();

    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        isStopped = true;
        setActivated(false);
        timer.finish();
        timer.clearListener();
        // Setting -1 makes onDraw skip the progress ticks, and resetting the counters makes the
        // next startTimerCycle begin from the first cycle.
        timerProgress = -1;
        dotIndex = 0;
        timerTaskEndCount = 0;
        allowZoom = true;
        isTiming = false;
    }

    /**
     * Puts the thumb back at its intrinsic size in the middle of viewBounds and syncs the hit
     * rectangle. Example: a 1000 by 300 view with a 200 by 200 thumb gives bounds 400, 50, 600,
     * 250.
     */
    private void resetThumb() {
        scrollOffset = 0;
        Drawable drawable = thumb;
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int left = viewBounds.centerX();
            int top = viewBounds.centerY();
            width /= 2;
            height /= 2;
            drawable.setBounds(left - width, top - height, left + width, top + height);
            thumbBounds.set(drawable.getBounds());
            invalidate();
        }
    }

    /**
     * Callbacks arrive on the UI thread, except onZoomStart, onSingleTap, onLongPress and
     * onTouchRelease, which come straight from touch handling on that same thread.
     */
    public interface ZoomListener {
        void onLongPress();

        void onZoomChange(float precent);

        void onZoomStart();

        void onZoomStop();

        void onTouchRelease();

        void onSingleTap();

        void onTimerFinished();

    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    /**
     * Draws the idle hint: three points on each side of the thumb, one bottomCircleSpace apart.
     * Example: halfWidth 500, thumb width 200 and spacing 30 give x 370, 340 and 310 on the left
     * and 630, 660 and 690 on the right. The thumb must be set here.
     */
    public void drawPoints(Canvas canvas, int halfWidth, int halfHeight) {
        textPaint.setStrokeWidth(originStrokeWidth);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < pointColors.length; i++) {
            float x = halfWidth - thumb.getIntrinsicWidth() / 2;
            int leftX = (int) (x - ((i + 1) * bottomCircleSpace));
            int rightX = (int) (halfWidth + thumb.getIntrinsicWidth() / 2 + ((i + 1) * bottomCircleSpace));
            textPaint.setColor(ContextCompat.getColor(context, pointColors[i]));
            canvas.drawPoint(leftX, halfHeight, textPaint);
            canvas.drawPoint(rightX, halfHeight, textPaint);
        }
    }

    /**
     * Draws the active zoom track: a minus at the left edge, a plus at the right edge, and dots
     * every 20 px outward from x on both sides. It shares textPaint with drawPoints, so each sets
     * the paint state it needs.
     */
    public void drawZoomIcons(Canvas c, int x, int y) {
        if (thumb != null) {
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(ContextCompat.getColor(context, LegacyFilterIds.point_color0));
            textPaint.getTextBounds("+", 0, 1, textBounds);
            int leftReference = textBounds.width() / 2;
            int rightReference = viewBounds.width() - textBounds.width() / 2;
            // Adds half the glyph height to the baseline so the signs sit roughly centered on y.
            int ty = y + textBounds.height() / 2;
            c.drawText("-", 0, 1, leftReference, ty, textPaint);
            c.drawText("+", 0, 1, rightReference, ty, textPaint);
            for (int i = 0; i < ((rightReference - leftReference) / 20); i++) {
                int leftX = x - i * 20;
                int rightX = x + i * 20;
                // Stops before the dots reach half a thumb width from either sign. Example:
                // leftReference 10, thumbWidth 200 and x 500 draw steps 0..19 and break at step
                // 20, where leftX is 100.
                if (leftX < leftReference + thumbWidth / 2 || rightX > rightReference - thumbWidth / 2) {
                    break;
                }
                c.drawCircle(leftX, y, zoomStrokeWidth, textPaint);
                c.drawCircle(rightX, y, zoomStrokeWidth, textPaint);
            }
        }
    }

    @Override
    public void onFinish() {
        Log.e("TimerTask", "onTimerTaskEnd");
        if (!isStopped) {
            // A timerCount of 0 repeats cycles until stopTimer is called.
            if (timerCount == 0) {
                if (!isStopped) {
                    startTimerCycle(timerDuration, timerCount);
                }
            } else {
                timerTaskEndCount++;
                Log.e("TimerTask", "onTimerTaskEnd   mTimerTaskEndCount=" + timerTaskEndCount);
                // The cycle total is timerCount * 60 / timerDuration in integer math, so 2 and 5
                // give 24 cycles, and 1 and 7 give 8. A timerDuration of 0 throws
                // ArithmeticException here.
                if ((timerCount * 60 / timerDuration) == timerTaskEndCount) {
                    // 达到总倒计时次数，停止所有定时器
                    stopTimer();
                    if (listener != null) {
                        listener.onTimerFinished();
                    }
                } else {
                    startTimerCycle(timerDuration, timerCount);
                }
            }
        }
    }

    @Override
    public void onPause() {
        Log.e("TimerTask", "onTimerTaskStart");
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (thumb != null) {
            thumb.setHotspot(x, y);
        }
    }

    /**
     * Pushes the view's pressed and enabled state into the thumb and redraws only when the
     * drawable reports a visible change.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable thumb = this.thumb;
        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            if (thumb.setState(state)) {
                invalidateDrawable(thumb);
            }
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }
    }

    /**
     * Drops pending zoom messages, so no listener callback is queued after the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int halfHeight = viewBounds.centerY();
        int halfWidth = viewBounds.centerX();
        // While dragging, the track with the plus and minus signs replaces the idle side points.
        // When zoom is disabled, neither is drawn.
        if (isScrolling) {
            drawZoomIcons(canvas, halfWidth, halfHeight);
        } else if (allowZoom) {
            drawPoints(canvas, halfWidth, halfHeight);
        }
        if (thumb != null) {
            thumb.draw(canvas);
            // The ring is drawn only in time-lapse mode during a countdown, and ticks only while
            // progress is within the 0..29 dot indices.
            if (cameraMode == UiCameraMode.TIME_LAPSE && isTiming) {
                drawDots(canvas);
                if (timerProgress > -1 && timerProgress < 30) {
                    drawProgressTicks(canvas);
                }
            }
        }
    }

    private UiCameraMode cameraMode;

    public void setCameraMode(UiCameraMode cameraMode) {
        this.cameraMode = cameraMode;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.e("ZoomAndShotView", "onLayout");
        super.onLayout(changed, left, top, right, bottom);
        // viewBounds is in local coordinates, and all later geometry is derived from it.
        viewBounds.set(0, 0, (right - left), (bottom - top));
        resetThumb();
        // Any zoom progress is cleared on every layout pass.
        setZoomPercent(0);
        textPaint.setTextSize(getResources().getDimension(CameraDimenIds.ui_camea_bottom_textSize));
        textPaint.getTextBounds("+", 0, 1, textBounds);
        Drawable drawable = thumb;
        thumbWidth = drawable.getIntrinsicWidth();

        // The thumb center may travel between a glyph width plus half a thumb from each edge.
        // Example: width 1000, glyph 20 and thumb 200 give limits 120 and 880 and a zoomRange of
        // 760.
        leftLimit = textBounds.width() + thumbWidth / 2;
        rightLimit = viewBounds.width() - textBounds.width() - thumbWidth / 2;
        zoomRange = rightLimit - leftLimit;
        originX = viewBounds.centerX();
        // Integer halving, so an odd range of 761 still gives 380 as the scale.
        scrollScaleUp = zoomRange / 2;
        scrollScaleDown = zoomRange / 2;
        // With zoomRange 760, these give 0.38 and 0.019.
        zoomFactorUp = zoomRange / 2000.0;
        zoomFactorDown = zoomRange / 40000.0;
        int centerX = viewBounds.centerX();
        int centerY = viewBounds.centerY();
        int radius = thumbWidth / 2;
        thumbRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        computeDotPositions();
        // Each layout pass resets the paints and builds a new gesture detector, replacing the
        // earlier one. The timer is created only once.
        initPaintsAndGesture(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetThumb();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            if (!isEnabled()) {
                return false;
            }
            // Release is handled before the detector sees the event. The thumb snaps back to
            // center, and clearing isScrolling ends the zoom loop. onTouchRelease fires only when
            // no zoom drag took place.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
                resetThumb();
                if (isScrolling) {
                    isScrolling = false;
                } else if (null != listener) {
                    listener.onTouchRelease();
                }
                invalidate();
            }
        }
        // The detector also receives the up event, so a tap still reaches onSingleTapUp.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Swaps the drawable: the old one loses its callback, the new one gets this view as its
     * callback, and a size change triggers a relayout.
     */
    public void setThumb(Drawable thumb) {
        boolean needUpdate;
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
            // Compares against the old drawable, which is still stored in this.thumb until the
            // assignment below.
            if (needUpdate && (thumb.getIntrinsicWidth() != this.thumb.getIntrinsicWidth()
                    || thumb.getIntrinsicHeight() != this.thumb.getIntrinsicHeight())) {
                requestLayout();
            }
        }
        this.thumb = thumb;
        updateThumbDrawableState();
        if (needUpdate) {
            resetThumb();
            if (thumb != null && thumb.isStateful()) {
                int[] state = getDrawableState();
                thumb.setState(state);
            }
        }
        invalidate();
    }

    /**
     * When false, scrolls are ignored and the idle side points are hidden. startTimerCycle and
     * stopTimer also toggle it.
     */
    public void setIsAllowZoom(boolean isAllowZoom) {
        this.allowZoom = isAllowZoom;
    }

    private int timerProgress = -1;

    /**
     * Stores the countdown step that drawProgressTicks uses as the last dot to paint. Each step is
     * 12 degrees of the ring, so progress 5 is 60 degrees. postInvalidate can be called from any
     * thread.
     */
    @Override
    public void setTimerProgress(int progress) {
        timerProgress = progress;
        int calcDegrees = progress * 360 / 30;
        Log.e("TimerTask", "setTimerProgress  progress=" + progress + "  currentDegrees=" + calcDegrees);
        if (calcDegrees % 12 == 0) {
            if (dotIndex < 30) {
                postInvalidate();
            }
        }
    }

    /**
     * Accepting the thumb lets its invalidateSelf calls redraw this view.
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == thumb || super.verifyDrawable(who);
    }
}
