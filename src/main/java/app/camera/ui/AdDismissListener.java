/*
 * Passes an ad's dismissal on to the settings fragment, which then removes the no-ads item and
 * notifies its host. The shown and failed events go to the default handlers in AdCallbackDefaults.
 */
package app.camera.ui;

import app.ads.AdCallback;
import app.ads.AdCallbackDefaults;

public final class AdDismissListener implements AdCallback {
    public final CameraSettingsFragment settingsFragment;

    public AdDismissListener(CameraSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onAdShown() {
        AdCallbackDefaults.onAdShown(this);
    }

    @Override
    public final void onAdDismissed() {
        settingsFragment.onAdDismissed();
    }

    @Override
    public void onAdFailed() {
        AdCallbackDefaults.onAdFailed(this);
    }
}
