package app.ads;

/**
 * Events of one ad shown by AdHelper.
 */
public interface AdCallback {
    void onAdShown();

    void onAdDismissed();

    void onAdFailed();
}
