/* Part of the cross-promotion stand-in (see ../AppUtils): gifts are off. */
package promotion.sdk.apps.core.gift;

import android.content.Context;

public class GiftChecker {
    public static boolean canShowGift(Context context) {
        return promo.app.gift.core.AppUtils.isGiftEnabled(context);
    }
}
