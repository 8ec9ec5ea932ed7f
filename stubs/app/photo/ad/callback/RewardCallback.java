/* Part of the ads stand-in: the rewarded-unlock callback that AdHelper.showRewardedUnlock takes. */
package app.photo.ad.callback;

public interface RewardCallback {
    void onRewarded();

    void onDialogCancel();

    void onDialogDismiss();
}
