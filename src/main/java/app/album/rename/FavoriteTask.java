/*
 * Sets or clears the favorite flag on a batch of items and reports the changed items to the
 * MediaManager listener in onFinish.
 */
package app.album.rename;

import android.content.Context;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import app.media.manager.MediaManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTask extends MediaTask {

    public boolean favorite;
    public List<MediaItem> changedItems;

    public FavoriteTask(Context context, List<MediaItem> items, TaskListener listener, boolean favorite) {
        super(context, items, listener);
        this.favorite = favorite;
        changedItems = new ArrayList<>();
    }

    @Override
    public void onFinish()  {
        super.onFinish();
        if (changedItems.size() > 0) {
            MediaManager mediaManager = androidx.startup.AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
            // Reported as sorted, after run() has already written the changed items to the
            // repository.
            mediaManager.getListener().onItemsSorted(changedItems);
        }
    }

    @Override
    public boolean processItem(MediaItem item) {
        boolean result = false;
        // Only items whose flag actually flips count. With favorite true, an item already marked
        // favorite returns false and is not written again.
        if (favorite && !item.isFavorite()) {
            item.setFavorite(true);
            result = true;
        } else if (!favorite && item.isFavorite()) {
            item.setFavorite(false);
            result = true;
        }
        // Returning true also makes run() pass the item to updateImages or updateVideos.
        if (result) {// collected for the listener in onFinish
            changedItems.add(item);
        }
        return result;
    }
}
