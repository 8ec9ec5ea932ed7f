/*
 * Single hook that asks the implementer to reload what it shows.
 */
package app.media.ui;

public interface RefreshCallback {
    void refresh();
}
