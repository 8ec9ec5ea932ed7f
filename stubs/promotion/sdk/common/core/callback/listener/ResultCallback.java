/* Part of the promotion-library stand-in (see promo.app.gift.core.AppUtils): a result handed back. */
package promotion.sdk.common.core.callback.listener;

public interface ResultCallback<T> {
    void onResult(T result);
}
