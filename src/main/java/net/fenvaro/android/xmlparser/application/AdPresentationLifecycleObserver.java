/*
 * Listens for the lifecycle ON_START event and forwards each one to the application's
 * onAppForeground. The context passed in must be an AbstractApplication, or the cast in onStart
 * throws ClassCastException.
 */
package net.fenvaro.android.xmlparser.application;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AdPresentationLifecycleObserver implements LifecycleObserver {
    public static final String TAG = "AdPresentationLifecycleObserver";
    public final Context context;

    public AdPresentationLifecycleObserver(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.i(TAG, "onStart");
        ((AbstractApplication) context).onAppForeground();
    }
}
