/*
 * Forwards content change notifications to an optional ChangeListener, ignoring the selfChange
 * flag.
 */
package app.observer;

import android.database.ContentObserver;

public class ChangeObserver extends ContentObserver {

    public ChangeListener listener;

    /**
     * No Handler is given, so onChange runs on the thread that delivers the change.
     */
    public ChangeObserver() {
        super(null);
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void onSelfChange(boolean selfChange) {

    }

    public interface ChangeListener {
        void onChanged();
    }

}
