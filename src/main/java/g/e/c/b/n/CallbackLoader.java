/*
 * Loads the class d in this package by reflection, through its no-argument constructor, and
 * returns it as a CallbackProvider. A missing class or a failed instantiation or access is logged
 * and yields null, so callers must handle a null result.
 */
package g.e.c.b.n;

import android.util.Log;

public class CallbackLoader {

    public static CallbackProvider loadCallback() {
        try {
            Class<?> cls = Class.forName("g.e.c.b.n.d");
            return (CallbackProvider) cls.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e("CGalleryCallbackUtils", "ClassNotFoundException  " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e("CGalleryCallbackUtils", "InstantiationException  " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("CGalleryCallbackUtils", "IllegalAccessException  " + e.getMessage());
        }

        return null;
    }
}
