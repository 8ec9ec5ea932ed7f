/*
 * Stand-in for Google Mobile Ads' rewarded video type (not served by Maven Central): only the
 * lifecycle calls the app makes. Nothing implements it, since no rewarded ad is ever loaded.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface RewardedVideoAd {
    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
