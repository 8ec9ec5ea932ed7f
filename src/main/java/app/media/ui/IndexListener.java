/*
 * Receives the new index whenever the current index changes.
 */
package app.media.ui;

public interface IndexListener {
    void onIndexChanged(int index);
}
