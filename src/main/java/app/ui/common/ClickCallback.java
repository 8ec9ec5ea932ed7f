/*
 * Single-method listener that receives the clicked view from a dialog button.
 */
package app.ui.common;

import android.view.View;

public interface ClickCallback {
    void onViewClick(View view);
}
