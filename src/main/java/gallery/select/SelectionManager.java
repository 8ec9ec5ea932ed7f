/*
 * Forwards selection queries and commands to whichever SelectionDelegate is attached. Until attach
 * supplies a non-null delegate, queries return null, false or -1 and commands do nothing. attach
 * also registers the SelectionListener given at construction with the new delegate, so that
 * listener receives selected and total counts.
 */
package gallery.select;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

public class SelectionManager {
    private SelectionDelegate callback;
    private final SelectionListener listener;

    public SelectionManager(SelectionListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        if (callback != null){
            callback.clearSelection();
        }
    }

    public List<AlbumItem> getAlbums() {
        if (callback != null){
            return callback.getAlbums();
        }
        return null;
    }

    public List<MediaItem> getMedia() {
        if (callback != null){
            return callback.getMedia();
        }
        return null;
    }

    public boolean hasSelection() {
        if (callback != null){
            return callback.hasSelection();
        }
        return false;
    }

    /**
     * Without a delegate the listener is dropped, not kept for a later attach.
     */
    public void addListener(SelectionChangeListener listener) {
        if (callback != null){
            callback.addListener(listener);
        }
    }

    public int indexOf(MediaItem item, boolean indexOfSelected) {
        if (callback != null){
      return callback.indexOf( item,  indexOfSelected);
        }
        return -1;
    }

    /**
     * Passing null returns the manager to its unattached defaults.
     */
    public void attach(SelectionDelegate delegate2) {
        this.callback = delegate2;
        if (callback != null){
            delegate2.attach(this.listener);
        }
    }

    public void setMultiSelect(boolean multiSelect) {
        if (callback != null){
            callback.setMultiSelect(multiSelect);
        }
    }

    public interface DelegateProvider {
        SelectionDelegate getDelegate();
    }

    /**
     * Extending LifecycleOwner means every change listener also exposes a Lifecycle the delegate
     * can consult.
     */
    public interface SelectionChangeListener extends LifecycleOwner {
        void onChange();
    }

    public interface SelectionListener {
        /**
         * Receives the number of selected items and the total number of items.
         */
        void onSelectionChanged(int selectedItemCount, int itemCount);
    }

    public interface SelectionDelegate {
        void attach(SelectionListener listener);

        void clearSelection();

        boolean hasSelection();

        void addListener(SelectionChangeListener listener);

        int indexOf(MediaItem mediaItem, boolean indexOfSelected);

        List<AlbumItem> getAlbums();

        List<MediaItem> getMedia();

        void setMultiSelect(boolean isMultiSelect);
    }
}
