/*
 * Routes touch events to a stack of layers and keeps track of which layer is selected. On
 * ACTION_DOWN it hit-tests from the highest index down: the first layer whose onDown accepts the
 * event gets state 8, and the previously selected layer gets state 0. While a top layer is live
 * and not finished, that layer handles each event itself. Otherwise the rotate, scale and gesture
 * detectors run, and their listeners forward to the stack's top layer. The scaling and pinching
 * flags keep scrolls out of two-finger gestures. Locked mode always drives index 0 through
 * onHandleTouch. Every change is reported through notifyChanged to the FinalBitmapTarget.
 */
package app.imageprocess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.imageprocess.callback.Callback;
import g.b.a.f.i.DragEvent;
import g.b.a.f.i.ScaleDetector;

/**
 * 图像布局抽象基类
 */
public abstract class BaseLayerView implements LayerStack.LayerListener, Callback<ListTask> {

    private final Context context;

    /**
     * Target for notifyChanged. It stays null until setCallback is called, and until then changes
     * go unreported.
     */
    private FinalBitmapTarget callback;

    private final LayerStack layers;

    private GestureDetector gestureDetector;

    private ScaleGestureDetector scaleDetector;

    private DragEvent rotateDetector;

    /**
     * Recomputed on every dispatched event. It is true when the top layer is non-null and some
     * layer in the stack has status 8.
     */
    private boolean topLayerTouched = false;

    /**
     * Set between onScaleBegin and onScaleEnd, and pinching between onRotateStart and onRotateEnd.
     * While either flag is true, the gesture detector is skipped, so a two-finger gesture does not
     * also scroll.
     */
    private boolean scaling;
    private boolean pinching;
    /**
     * When this is false, ACTION_DOWN never selects a new layer, but the current top layer keeps
     * receiving events.
     */
    private boolean touchEnabled = true;

    // lock the layout
    private boolean locked;

    /**
     * The three listener fields are initialized before this body runs, because Java field
     * initializers execute ahead of constructor code, so the detectors never receive null
     * listeners.
     */
    public BaseLayerView(Context context){
        this.context = context;

        layers = new LayerStack();
        layers.addListener(this);

        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleDetector(context, scaleListener);
        rotateDetector = new DragEvent(context, rotateListener);
    }

    // remove a layer from the stack
    public final void removeLayer(Layer layer){
        layers.removeLayer(layer);
    }
    //layer不为空时, 判断是否有任意图层处于激活状态(8)
    public boolean isLayerActive(Layer layer){
        // Scans the whole stack, so this is true if any layer has status 8, not only the given
        // one. The argument only serves as a null guard: a null top layer always yields false.
        if (layer != null) {
            for (Layer l : layers) {
                if (l.getStatus() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the touch did not land on an active layer and both isFling and canscroll are true, this
     * returns true without the event reaching any layer or the scroll gesture detector.
     */
    public boolean dispatchTouchEvent(MotionEvent event, boolean isFling, boolean canscroll) {
        boolean consumed;
        Layer layer = layers.getTopLayer();

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            topLayerTouched = false;
            // 上一个图层不为空并且已经激活要提前处理(避免误操作其他图层)
            if (!locked && (layer == null || layer.getStatus() != 8 || !layer.onDown(event))) {
                // locked == false && layer == null | layer.getStatus() != ACTIVE | layer.onDown(event) == false
                final int N = layers.size();
                // Hit-test from the top of the stack down, so the layer drawn last wins. For
                // example, with 3 layers, indexes 2, 1 and 0 are tried, and the first whose onDown
                // returns true becomes the top layer.
                if (touchEnabled) {
                    for (int i = N - 1; i >= 0; i--) {
                        // Layer.onDown
                        if (layers.getLayer(i).onDown(event)) {
                            //  previous active Layer
                            if (layer != null) {
                                layer.setState(0);
                            }
                            layers.setTopLayer(i);
                            // next active Layer
                            layer = layers.getTopLayer();
                            layer.setState(8);
                            break;
                        }
                    }
                }
            }
        }
        //当前手势事件是否被Layer处理(true代表处理)
        topLayerTouched = isLayerActive(layer);

        // Locked mode always drives the layer at index 0, whatever was hit above. With an empty
        // stack, setTopLayer leaves the top layer unchanged.
        if (locked) {
            layers.setTopLayer(0);
            layer = layers.getTopLayer();
        }

        // gesture complete
        if (layer != null && event.getAction() == MotionEvent.ACTION_UP && !locked) {
            // onUp is sent before the up event itself is dispatched below, so the layer sees the
            // notification first.
            layer.onUp(event);
        }

        // A live top layer consumes the event itself. The detectors below only run when there is
        // no top layer or it reports isFinished.
        if (layer != null && !layer.isFinished()) {
            if (!topLayerTouched && isFling && canscroll){
                return true;
            }
            if (locked){
                consumed = layer.onHandleTouch(event);
            }else {
                consumed = layer.onTouchEvent(event);
            }
        } else {
            // The rotate and scale detectors see every event in this branch. Their start and end
            // callbacks update the scaling and pinching flags that the scroll decision below
            // depends on.
            rotateDetector.finish(event);
            scaleDetector.onTouchEvent(event);

            if (!scaling && !pinching && !locked){
                // handleScrollTouch
                consumed = gestureDetector.onTouchEvent(event);
            }else{
                // During a scale or rotate, or while locked, the event never reaches the gesture
                // detector. The locked top layer handles it, and otherwise it is simply reported
                // as consumed.
                if (!topLayerTouched && isFling && canscroll){
                    return true;
                }
                if (locked && layer != null){
                    consumed = layer.onHandleTouch(event);
                }else {
                    consumed = true;
                }
            }
        }

        return consumed;
    }

    // forwards gestures to the top layer
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // The down reaches the top layer's onTouchEvent only if that layer accepts it. The
            // method still returns true, so the down is always reported as consumed.
            Layer layer = layers.getTopLayer();
            if (layer != null && layer.onDown(e)) {
                layer.onTouchEvent(e);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Layer layer = layers.getTopLayer();
            boolean handled = false;
            // The selection pass runs only when no layer is active. Layers are visited from the
            // top index down, and those with status 4 are skipped. The first layer that handles
            // the tap becomes state 8 and the top layer, while layers below it, and those above
            // that declined, become 0. For example, with layers 0 to 2 where 2 declines and 1
            // accepts: 2 becomes 0, 1 becomes 8 and top, and 0 becomes 0.
            if (layer == null || !layer.isActive()) {
                // 从上至下遍历所有图层
                final int N = layers.size();
                for (int i = N - 1; i >= 0; i--) {
                    Layer ly = layers.getLayer(i);
                    if (!handled && ly.getStatus() != 4) {
                        // 图层单击事件处理
                        handled = ly.onSingleTapUp(event);

                        ly.setState(handled ? 8 : 0);

                        // keep this layer active to handle tap, don't change draw order.
                        if (handled) {
                            layers.setTopLayer(i);
                        }
                    } else {
                        if (handled) {
                            ly.setState(0);
                        }
                    }
                }
                if (handled) {
                    notifyChanged();
                }
            }
            return handled;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Layer layer = layers.getTopLayer();
            if (layer != null) {
                // Scroll deltas go straight to the top layer, then notifyChanged asks the target
                // to redraw.
                layer.onScroll(e1, e2, distanceX, distanceY);
                notifyChanged();
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            final Layer layer = layers.getTopLayer();
            if (layer != null) {
                layer.onLongPress(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Flings are never consumed here and no layer is told of them.
            return false;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final Layer layer = layers.getTopLayer();
            if (layer != null) {
                layer.onScale(detector);
                notifyChanged();
            }
            // Returning false tells ScaleGestureDetector not to consume the step, so its scale
            // factor keeps accumulating from the last accepted span instead of resetting.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            final Layer layer = layers.getTopLayer();
            if (layer != null) {
                layer.onScaleBegin(detector);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            final Layer layer = layers.getTopLayer();
            if (layer != null) {
                layer.onScaleEnd(detector);
            }
        }
    };

    private DragEvent.RotateListener rotateListener = new DragEvent.RotateListener() {

        @Override
        public boolean onRotateStart(DragEvent d) {
            pinching = true;
            final Layer layer = layers.getTopLayer();
            if (layer != null) {
                layer.onRotateStart(d);
            }
            return true;
        }

        @Override
        public void onRotateEnd(DragEvent d) {
            pinching = false;
            final Layer layer = layers.getTopLayer();
            if (layer != null) {
                layer.onRotateEnd(d);
            }
        }

        @Override
        public boolean onRotate(DragEvent d) {
            final Layer layer = layers.getTopLayer();
            if (layer != null) {
                layer.onRotate(d);
                notifyChanged();
            }
            return false;
        }
    };

    //控制开关(禁止触控事件)
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setCallback(FinalBitmapTarget callback) {
        this.callback = callback;
    }

    /**
     * Locking sets every layer above index 0 to state 4. Unlocking resets them to 0 and makes the
     * highest index the top layer. The layer at index 0 keeps its state either way. With an empty
     * stack, index is -1, the loop is skipped and the top layer is left as it was.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        int index = layers.size() - 1;
        for (int i = index; i > 0 ; i--) {
            Layer layer = layers.getLayer(i);
            if (this.locked){
                layer.setState(4);
            }else{
                layer.setState(0);
            }
        }
        if (!this.locked) {
            // active foreground
            layers.setTopLayer(index);
        }
    }

    public abstract void onDraw(Canvas canvas);

    public abstract void layout(RectF result, RectF content, RectF tempRect, boolean onScale);

    public abstract void transform(boolean scale, float dx, float dy, float px, float py, boolean untouchable);

    public Context getContext() {
        return this.context;
    }

    public FinalBitmapTarget getCallback() {
        return callback;
    }

    public final LayerStack getLayerStack(){
        return this.layers;
    }

    //手势事件(滑动ACTION_MOVE)处理时是否触及图层layer
    public boolean isTopLayerTouched(){
        return this.topLayerTouched;
    }

    public boolean isLocked(){
        return this.locked;
    }

    /**
     * Called from the tap, scroll, scale and rotate handlers. It does nothing until setCallback
     * supplies a target.
     */
    public void notifyChanged() {
        // notify FinalBitmapTarget
        if (null != callback) {
            callback.onChanged();
        }
    }

}
