/*
 * Receives the clicked button view from ConfirmDialog just before the dialog closes.
 */
package app.dialog;

import android.view.View;

public interface ButtonListener {
     void onButtonClick(View v);
}
