/*
 * Holds one shared LiveData of the last posted media item; post works from any thread, and
 * observers get the value on the main thread, only the latest if several posts arrive first.
 */
package gallery.select;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * Tells the detail viewer which item the slideshow stopped on.
 */
public final class MediaEventHub {
    private static final MediaEventHub INSTANCE = new MediaEventHub();
    private final MutableLiveData<MediaItem> selectedItem = new MutableLiveData<>();

    public static MediaEventHub getInstance() {
        return INSTANCE;
    }

    public void post(MediaItem item) {
        selectedItem.postValue(item);
    }

    public LiveData<MediaItem> getSelectedItem() {
        return selectedItem;
    }
}
