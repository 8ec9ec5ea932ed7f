/* Part of the promotion-library stand-in (see AppUtils): one entry of the promoted-app list. */
package promo.app.gift.core;

public class ShareItem {
}
