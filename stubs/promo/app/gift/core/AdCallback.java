/* Part of the promotion-library stand-in (see AppUtils): a banner callback with nothing to report. */
package promo.app.gift.core;

public interface AdCallback {
}
