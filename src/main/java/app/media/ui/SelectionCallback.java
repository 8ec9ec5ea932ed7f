/*
 * Notified with the Selectable item when it is selected or deselected.
 */
package app.media.ui;

public interface SelectionCallback {
    void onItemSelected(Selectable media);

    void onItemDeselected(Selectable media);
}
