/*
 * Notified with the new state whenever edit mode is turned on or off.
 */
package app.media.ui;

public interface EditModeListener {
    void onEditModeChanged(boolean editing);
}
