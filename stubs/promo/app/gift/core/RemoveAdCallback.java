/* Part of the promotion-library stand-in (see AppUtils): told when the ads were removed. */
package promo.app.gift.core;

public interface RemoveAdCallback {
    void onAdRemoved();
}
