/*
 * Reports camera RuntimeExceptions, or errors with a message and two integers, and is built from
 * an Android Handler.
 */
package app.camera.advance;

import android.os.Handler;

public class CameraExceptionReporter {
    public CameraExceptionReporter(Handler handler) {
    }

    public void reportException(RuntimeException e) {
        throw null;
    }

    public void reportError(RuntimeException e, String string, int arg1, int arg2) {
        throw null;
    }

}
