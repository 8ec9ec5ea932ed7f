/* Part of the ads stand-in: what a RewardCallback does by default when the unlock dialog closes: nothing. */
package app.photo.ad.callback;

public class RewardCallbackDefaults {
    public static void onDialogCancel(RewardCallback callback) {
    }

    public static void onDialogDismiss(RewardCallback callback) {
    }
}
