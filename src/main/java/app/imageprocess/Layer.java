/*
 * Contract for one drawable, touch-aware layer. It draws itself and an overlay, computes bounds,
 * applies transforms, and receives the gesture, scale and rotate callbacks that BaseLayerView
 * forwards. Its integer status drives selection there: 8 marks the active layer, 0 an idle one,
 * and 4 one that tap selection skips. LayerStack allows at most one layer of type 2, and refuses a
 * type 1 layer when one already sits at index 0.
 */
package app.imageprocess;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.imageprocess.callback.Callback;
import app.imageprocess.task.BaseTask;
import g.b.a.f.i.DragEvent;

/**
 * 图层抽象视图接口
 */
public interface Layer<FirstReq extends BaseTask, Req> extends Callback<Req>, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, DragEvent.RotateListener {

    /**
     * layer type, e.g. background or image
     */
    int getType();

    int getZ();

    FirstReq getSource();

    void draw(Canvas canvas);

    void onDrawOverlay(Canvas canvas);

    void invalidate();

    /**
     * Receives events instead of onTouchEvent while the view is locked.
     */
    boolean onHandleTouch(MotionEvent event);

    boolean computeBounds(RectF result, RectF content, RectF tempRect, boolean onScale);

    @Override
    boolean onScaleBegin(ScaleGestureDetector arg0);

    @Override
    void onScaleEnd(ScaleGestureDetector arg0);

    @Override
    boolean onRotateStart(DragEvent d);

    @Override
    void onRotateEnd(DragEvent d);

    boolean onTransform(boolean scale, float dx, float dy, float content, float tempRect, Matrix finalMatrix,
                        boolean isUntouchable);

    boolean onTouchEvent(MotionEvent event);

    /**
     * Called on ACTION_UP before the up event itself is dispatched.
     */
    void onUp(MotionEvent event);

    boolean isActive();

    boolean isFinished();

    void setState(int state);

    int getStatus();
}
