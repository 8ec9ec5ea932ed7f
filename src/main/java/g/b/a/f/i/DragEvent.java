/*
 * Tracks one rotation at a time through finish, which callers feed every touch event. A second
 * pointer going down records the starting angle and asks the listener whether to begin. Moves then
 * report the change, and any pointer lifting or a cancel ends the rotation. The listener reads the
 * change through getAngle during its onRotate call.
 */
package g.b.a.f.i;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotate gesture detector: reports the angle the line between the first two pointers
 * has turned since the previous event.
 */
public class DragEvent {

    public interface RotateListener {
        boolean onRotateStart(DragEvent d);

        boolean onRotate(DragEvent d);

        void onRotateEnd(DragEvent d);
    }

    public final Context context;
    public final RotateListener listener;
    public boolean rotating;
    public float lastAngle;
    public float angle;

    public DragEvent(Context context, RotateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Feeds one touch event; returns true while a rotation is in progress. */
    public boolean finish(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = pointerAngle(event);
                    angle = 0;
                    rotating = listener.onRotateStart(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    float current = pointerAngle(event);
                    // Wraps the difference into -180..180 so that crossing the atan2 seam does not
                    // jump. For example, going from 170 to -170 degrees gives -340, which becomes
                    // 20.
                    angle = current - lastAngle;
                    if (angle > 180) angle -= 360;
                    if (angle < -180) angle += 360;
                    // lastAngle moves on only when the listener accepts the step. If onRotate
                    // returns false, the next move reports the whole turn since the last accepted
                    // event.
                    if (listener.onRotate(this)) {
                        lastAngle = current;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rotating) {
                    rotating = false;
                    listener.onRotateEnd(this);
                }
                break;
            default:
                break;
        }
        return rotating;
    }

    /** Degrees turned since the last accepted event, counter-clockwise negative. */
    public float getAngle() {
        return angle;
    }

    public static float pointerAngle(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
