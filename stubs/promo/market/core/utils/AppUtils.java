/*
 * Stand-in for the store helper library that the camera settings call, which no registry serves:
 * the app is not ad-free unless paid (never, here), and the update check is the app's own, run
 * through promo.app.gift.core.AppUtils.
 */
package promo.market.core.utils;

import android.app.Activity;
import android.content.Context;

public class AppUtils {
    public static boolean isAdFree(Context context) {
        return promo.app.gift.core.AppUtils.isAdRemoved(context);
    }

    public static void checkForUpdate(Activity activity) {
        promo.app.gift.core.AppUtils.openUpdate(activity);
    }
}
