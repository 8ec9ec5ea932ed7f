package g.e.c.c.f.m;

import android.util.Log;

public class StickerShopCallbackUtil {
    // The provider is loaded by name so this module does not depend on it at compile time
    public static CallbackProvider createCallback() {
        Class<?> aClass = null;
        try {
            aClass = Class.forName("g.e.c.c.f.m.b");
            Object o = aClass.newInstance();
            return (CallbackProvider) o;
        } catch (ClassNotFoundException e) {
            Log.e("StickerShopCallbackUtil", "ClassNotFoundException  " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e("StickerShopCallbackUtil", "InstantiationException  " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("StickerShopCallbackUtil", "IllegalAccessException  " + e.getMessage());
        }
        return null;
    }
}
