package app.ads;

/**
 * The default handling of AdCallback events that a listener does not care about: nothing.
 */
public final class AdCallbackDefaults {
    private AdCallbackDefaults() {
    }

    public static void onAdShown(AdCallback callback) {
    }

    public static void onAdFailed(AdCallback callback) {
    }
}
