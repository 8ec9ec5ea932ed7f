/*
 * Stand-in for Play Core's in-app update manager (Google's app-update service, not rebuilt): only
 * the call the app makes. Nothing implements it, since no update is ever downloaded in-app.
 */
package com.google.android.play.core.appupdate;

public interface AppUpdateManager {
    void completeUpdate();
}
