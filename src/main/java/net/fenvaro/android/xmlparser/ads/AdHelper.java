package net.fenvaro.android.xmlparser.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import app.photo.ad.callback.RewardCallback;

import com.google.android.gms.ads.AdView;

import promo.app.gift.core.AdCallback;
import promo.app.gift.core.RemoveAdCallback;
import promo.ui.dialog.unlock.config.UnlockDialogConfig;

/**
 * Stand-in for the ads service (banners, interstitials, rewarded unlocks, paid ad removal), which is
 * not rebuilt. It shows no ad: no banner is made, an interstitial gate lets the caller run its
 * action at once, a rewarded unlock grants no reward, and ads are never removed without payment.
 */
public class AdHelper {
    private static AdHelper instance;

    public static synchronized AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    /** No banner: the panel stays empty and null is returned. */
    public AdView createBannerAd(Activity activity, LinearLayout container, AdCallback callback) {
        return null;
    }

    /**
     * Returns false: no ad is shown, so the caller runs the action itself. A true answer would mean
     * the ad runs the action once it closes.
     */
    /** Banner in a container (the editor's save screen): the stand-in shows no ad. */
    public AdView createBannerAd(android.content.Context context, android.view.ViewGroup container) {
        return null;
    }

    public boolean showInterstitialAd(Runnable action) {
        return false;
    }

    /** Removing ads is a purchase; the stand-in answers unpaid and never calls back. */
    public void removeAds(Activity activity, RemoveAdCallback callback) {
    }

    /** No rewarded ad can be watched: the unlock dialog counts as cancelled and nothing unlocks. */
    public void showRewardedUnlock(Activity activity, UnlockDialogConfig config, RewardCallback callback) {
        callback.onDialogCancel();
    }

    /** An interstitial where the camera opens settings or the latest photo: the stand-in shows none. */
    public void showAd() {
    }

    /** A rewarded ad (the camera's no-ads entry): none can be watched, so it fails and grants nothing. */
    public void showRewardedAd(Activity activity, app.ads.AdCallback callback) {
        callback.onAdFailed();
    }
}
