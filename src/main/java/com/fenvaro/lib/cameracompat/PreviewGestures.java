package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.camera.advance.Dimens;

import java.util.HashSet;
import java.util.Set;

// PreviewGestures handles touch-based multi-gesture interactions on the camera preview.
// It extends View as an invisible overlay on the preview surface, detecting:
//   - Pinch-to-zoom (ScaleGestureDetector)
//   - Horizontal swipe
//   - Vertical scroll
//   - Single tap
// The swipe direction takes the orientation reported by the UI callback into account.
public class PreviewGestures extends View implements ScaleGestureDetector.OnScaleGestureListener {

    public boolean enabled;
    public boolean zoomOnly;
    public int touchMode;
    public boolean horizontalSwipe;
    public boolean supportScale = true;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public OnTouchListener touchListener;
    public ScaleListener scaleListener;
    public Set<TapListener> tapListeners;
    public SwipeListener swipeListener;
    public VerticalScrollListener verticalScrollListener;
    // prevents multiple swipe events from firing for a single touch gesture
    public boolean swiping = false;
    public int swipeThreshold;
    public CooCamera.PreviewHost uiCallback;

    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Clearing the flag at the start of every touch gesture lets each new gesture fire one
            // swipe again.
            swiping = false;
            return super.onDown(e);
        }

        // Called during finger movement. Detects horizontal swipes and vertical scrolls.
        // The swipe direction is adjusted based on the orientation from the UI callback.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first down event can be null here, and both swipe tests need its position, so
            // nothing is handled.
            if (e1 == null) {
                return false;
            }
            // While zoomOnly is set or touchMode is 2, moves trigger neither swipes nor vertical
            // scrolling; pinch zoom still works through dispatchTouchEvent.
            if (!zoomOnly && touchMode != 2) {
                float dx = (e1.getX() - e2.getX());
                float dy = (e1.getY() - e2.getY());
                if (horizontalSwipe) {
                    // Get the sensor orientation to determine how the screen content is rotated
                    int orientation = uiCallback != null ? uiCallback.getSensorOrientation() : 0;
                    // Once a swipe has fired in this gesture, later moves skip the swipe tests and
                    // only reach the vertical scroll listener.
                    if (swipeListener != null && !swiping) {
                        // The int casts drop the fraction toward zero, so a move of -0.9 px counts
                        // as 0.
                        if (isForwardSwipe(orientation, (int)dx, (int)dy)) {
                            swiping = true;
                            swipeListener.onSwipeForward();
                            // Returning here keeps the move that produced the swipe from also
                            // reaching the vertical scroll listener.
                            return true;
                        }
                        if (isBackwardSwipe(orientation, (int)dx, (int)dy)) {
                            swiping = true;
                            swipeListener.onSwipeBackward();
                            return true;
                        }
                    }
                }
                if (verticalScrollListener != null && verticalScrollListener.isScrollEnabled()) {
                    verticalScrollListener.onVerticalScroll(distanceY);
                }
            }
            return false;
        }

        // dx and dy are the start position minus the current position. A swipe must pass the
        // threshold and be more than twice as long as the movement on the other axis.
        //   rotation 0   → dx < 0
        //   rotation 90  → dy > 0
        //   rotation 180 → dx > 0
        //   rotation 270 → dy < 0
        public final boolean isForwardSwipe(int mode, int dx, int dy) {
            // Example at rotation 0 with swipeThreshold 48: dx = -100, dy = 30 is forward, since
            // 100 > 48 and 100 > 60. With dy = 60 it is neither, since 100 is not more than 120.
            // Any value other than 90, 180 or 270 uses the rotation 0 rule.
            switch (mode) {
                case 90:
                    return dy > 0 && Math.abs(dy) > swipeThreshold && Math.abs(dy) > Math.abs(dx) * 2;
                case 180:
                    return dx > 0 && Math.abs(dx) > swipeThreshold && Math.abs(dx) > Math.abs(dy) * 2;
                case 270:
                    return dy < 0 && Math.abs(dy) > swipeThreshold && Math.abs(dy) > Math.abs(dx) * 2;
                default:
                    return dx < 0 && Math.abs(dx) > swipeThreshold && Math.abs(dx) > Math.abs(dy) * 2;
            }
        }

        // Opposite direction of isForwardSwipe.
        public final boolean isBackwardSwipe(int mode, int dx, int dy) {
            // The sign checks are the reverse of isForwardSwipe, so one move can never count as
            // both forward and backward.
            switch (mode) {
                case 90:
                    return dy < 0 && Math.abs(dy) > swipeThreshold && Math.abs(dy) > Math.abs(dx) * 2;
                case 180:
                    return dx < 0 && Math.abs(dx) > swipeThreshold && Math.abs(dx) > Math.abs(dy) * 2;
                case 270:
                    return dy > 0 && Math.abs(dy) > swipeThreshold && Math.abs(dy) > Math.abs(dx) * 2;
                default:
                    return dx > 0 && Math.abs(dx) > swipeThreshold && Math.abs(dx) > Math.abs(dy) * 2;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long press is currently unused
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Listeners sit in a HashSet, so the notification order is not defined and a listener
            // added twice is called once. The tap counts as handled only when at least one
            // listener exists.
            if (tapListeners.size() > 0) {
                for (TapListener tapListener : tapListeners) {
                    tapListener.onTap((int) e.getX(),(int) e.getY());
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Create a new PreviewGestures with given Context and layout attributes
     * @param context Context object
     * @param attrs {@inheritDoc}
     */
    public PreviewGestures(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors run init, so the detectors and the tap listener set exist before the
        // first touch arrives.
        init(context);
    }

    /**
     * Create a new PreviewGestures with given Context,
     * layout attributes and style reference
     * @param context Context object
     * @param attrs {@inheritDoc}
     * @param defStyle {@inheritDoc}
     */
    public PreviewGestures(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Initialise internal components
     * @param context Context object
     */
    public final void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(gestureListener);
        tapListeners = new HashSet<>();
        enabled = true;
        zoomOnly = false;
        touchMode = 0;
        horizontalSwipe = true;
        // The threshold is read as a pixel size, so swipe distance scales with screen density.
        swipeThreshold = context.getResources().getDimensionPixelSize(Dimens.cam_compat_swipe_threshold);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch reach views under this overlay.
        if (!enabled) {
            return false;
        }
        // Single-finger events go only to the gesture detector and multi-finger events only to the
        // scale detector. With supportScale off, multi-finger events reach neither detector.
        if (event.getPointerCount() <= 1) {
            gestureDetector.onTouchEvent(event);
        } else if (supportScale) {
            scaleDetector.onTouchEvent(event);
        }
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        // Every event is consumed while enabled, even with no listeners set, so views underneath
        // never see it.
        return true;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
    }

    public void setZoomOnly(boolean zoomOnly) {
        this.zoomOnly = zoomOnly;
    }

    public void setIsHorizontalSwipe(boolean swipe) {
        horizontalSwipe = swipe;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setOnScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public void setOnVerticalScrollListener(VerticalScrollListener listener) {
        this.verticalScrollListener = listener;
    }

    public void setIsSupportScale(boolean isSupportScale) {
        this.supportScale = isSupportScale;
    }

    public void setUICallback(CooCamera.PreviewHost callback) {
        this.uiCallback = callback;
    }

    public void addTapListener(TapListener listener) {
        this.tapListeners.add(listener);
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (scaleListener != null) {
            // Returning false means the detector does not treat the event as handled, so each
            // reported scale factor is measured from the last handled span rather than from the
            // previous event.
            scaleListener.onZoom(scaleGestureDetector.getScaleFactor());
            return false;
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        if (scaleListener != null) {
            scaleListener.onZoomBegin();
            // Returning true is required for the detector to go on reporting onScale for this
            // gesture; false would end it.
            return true;
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        if (scaleListener != null) {
            scaleListener.onZoomEnd();
        }
    }

    /**
     * Interface for swipe gestures, called once per touch gesture
     * with either a forward or a backward swipe.
     */
    public interface SwipeListener {
        void onSwipeForward();
        void onSwipeBackward();
    }

    /**
     * Interface for vertical scroll gestures.
     */
    public interface VerticalScrollListener {
        boolean isScrollEnabled();
        void onVerticalScroll(float distanceY);
    }

    public interface ScaleListener {
        void onZoom(float scaleFactor);
        void onZoomBegin();
        void onZoomEnd();
    }

    public interface TapListener {
        void onTap(int x, int y);
    }
}
