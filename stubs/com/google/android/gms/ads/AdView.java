/*
 * Stand-in for Google Mobile Ads' banner view (not served by Maven Central): ads are a service and
 * are not rebuilt. It is an empty view that never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
