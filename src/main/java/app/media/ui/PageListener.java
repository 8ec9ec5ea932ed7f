/*
 * Receives the index of the page that has become selected.
 */
package app.media.ui;

public interface PageListener {
    void onPageSelected(int index);
}
