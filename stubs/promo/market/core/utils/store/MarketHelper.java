/* Part of the store helper stand-in (see ../AppUtils): no promoted apps; rating opens the store page. */
package promo.market.core.utils.store;

import android.app.Activity;
import android.content.Context;

public class MarketHelper {
    public static boolean isRecommendEnabled(Context context) {
        return false;
    }

    public static void rateApp(Activity activity) {
        promo.app.gift.core.AppUtils.openRate(activity);
    }
}
