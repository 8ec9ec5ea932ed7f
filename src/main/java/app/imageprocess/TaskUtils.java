/*
 * Static helpers taking a ResultCallback; both getters return null and setUri does nothing.
 */
package app.imageprocess;

import android.net.Uri;

public final class TaskUtils {
    public static Uri getUri(ResultCallback callback) {
        return null;
    }
    public static Object getData(ResultCallback callback) {
        return null;
    }
    public static void setUri(ResultCallback callback, Uri uri) {
    }
}
