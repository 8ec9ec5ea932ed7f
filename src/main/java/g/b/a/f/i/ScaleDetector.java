package g.b.a.f.i;

import android.content.Context;
import android.view.ScaleGestureDetector;

/** Pinch detector of the layer views. */
public class ScaleDetector extends ScaleGestureDetector {
    public ScaleDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }
}
