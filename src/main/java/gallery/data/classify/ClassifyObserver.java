/*
 * Listener told through onChanged that a full classification round has completed.
 */
package gallery.data.classify;

public abstract interface ClassifyObserver {

    void onChanged();

}
