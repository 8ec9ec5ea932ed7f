/*
 * Part of the promotion-library stand-in (see promo.app.gift.core.AppUtils): what a coin unlock
 * costs and the texts and icons its dialog shows. Nothing in the app creates one.
 */
package promotion.sdk.common.core.unlock;

public interface UnlockInfo {
    String getCoinsEnoughText();

    String getGetCoinsText();

    int getCoinsEnoughIcon();

    int getGetCoinsIcon();

    String getDescription();

    int getRequiredCoins();

    String getExtraDescription();

    String getDescriptionSuffix();
}
