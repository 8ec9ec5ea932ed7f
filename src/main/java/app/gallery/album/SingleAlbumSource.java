/*
 * Pages a single album item into a list. The factory gets the classify dispatcher from the app
 * initializer, waits on it, and builds a source. The source looks the album up through the
 * dispatcher's album model and registers itself as an observer. When the dispatcher reports a
 * change, the source unregisters and invalidates itself, and the paging library then asks the
 * factory for a new source, which repeats the lookup.
 */
package app.gallery.album;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;
import androidx.startup.AppInitializer;

import gallery.data.classify.AbstractClassifyDispatcher;
import gallery.data.classify.ClassifyObserver;
import app.media.manager.MediaManager;
import app.gallery.album.model.AlbumModel;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import java.util.ArrayList;
import java.util.List;

public class SingleAlbumSource extends PositionalDataSource<AlbumItem> implements ClassifyObserver {
    /**
     * Holds exactly one element after construction: the model's album of the same type, or the
     * album passed in when the model has none.
     */
    public final List<AlbumItem> items = new ArrayList<>();
    public AbstractClassifyDispatcher repository;
    public AlbumItem album;
    public SingleAlbumSource(AbstractClassifyDispatcher repository, AlbumItem album){
        if(repository != null){
            this.repository = repository;
            this.repository.addObserver(this);
            // The helper is looked up by this class and cast to AlbumModel; only an album it
            // returns for the same album type replaces the given one.
            AlbumModel alm = (AlbumModel) this.repository.getHelper(SingleAlbumSource.class);
            if(alm != null) {
                this.album = alm.getAlbumByType(album.getAlbumType());
                if(this.album != null) items.add(this.album);
            }
        }
        // fall back to the given album when the model has no match
        if(this.album == null) items.add(0, album);
    }

    @Override
    public void onChanged() {
        if(repository != null)
            repository.removeObserver(this);
        invalidate();
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<AlbumItem> callback) {
        if(!items.isEmpty()) {
            callback.onResult(items, 0);
        }else invalidate();
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<AlbumItem> callback) {
        // Both bounds are clamped to the list size, so a range past the end gives an empty list
        // instead of throwing; with one item, start 3 and size 10 give subList(1, 1).
        int start = Math.min(params.startPosition, items.size());
        int end = Math.min(start + params.loadSize, items.size());
        callback.onResult(new ArrayList<>(items.subList(start, end)));
    }

    public final static class Factory extends DataSource.Factory<Integer, AlbumItem> {
        public final AlbumItem album;
        public final Context context;
        public Factory(Context context, AlbumItem album){
            this.album = album;
            this.context = context;
        }
        @NonNull
        @Override
        public DataSource<Integer, AlbumItem> create() {
            MediaManager manager = AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
            AbstractClassifyDispatcher repository = manager.getListener();
            if(repository != null)
                repository.waitForReady();
            return new SingleAlbumSource(repository, album);
        }
    }
}
