/*
 * Single callback to signal that some data has changed.
 */
package app.media.data;

public interface ChangeListener {
    void notifyChanged();
}
