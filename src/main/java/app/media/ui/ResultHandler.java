/*
 * Handles an activity result by request code and data, attaches to a FragmentActivity, and
 * supplies a SharedElementCallback from getResultLauncher.
 */
package app.media.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import androidx.core.app.SharedElementCallback;

public interface ResultHandler {

    void handleActivityResult(int requestCode, Intent data);

    void attach(FragmentActivity activity);

    SharedElementCallback getResultLauncher();
}
