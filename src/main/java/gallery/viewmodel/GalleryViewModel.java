/*
 * Builds paged, reactive lists of gallery media and albums for the UI. Every method wraps a data
 * source factory in a paging builder that uses the one shared pagingConfig. The Flowable variants
 * return the stream to the caller. The Live variants subscribe internally and forward each
 * PagedList into a fresh MutableLiveData. Those internal subscriptions are kept in one
 * CompositeDisposable that onCleared clears, so they end with the ViewModel; the timeline method
 * instead returns the LiveData built by LivePagedListBuilder.
 */
package gallery.viewmodel;

import io.reactivex.functions.Consumer;
import android.app.Application;
import android.content.Context;

import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import gallery.data.model.MediaItemBase;
import app.media.ui.IndexListener;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.RxPagedListBuilder;


import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.CompositeDisposable;

public class GalleryViewModel extends AndroidViewModel {

    /**
     * Shared by every builder in this class; it is built once in the constructor and, being final,
     * never replaced.
     */
    public final PagedList.Config pagingConfig;

    /**
     * Holds the subscriptions made by the Live methods. Each such call adds one more, and they are
     * disposed only together, in onCleared.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public GalleryViewModel(Application application) {
        super(application);
        PagedList.Config.Builder builder = new PagedList.Config.Builder();
        // With page size, prefetch distance and initial load hint all set to 100000, the initial
        // load asks the source for up to 100000 items at once.
        builder.setPageSize(100000);
        builder.setPrefetchDistance(100000);
        builder.setInitialLoadSizeHint(100000);
        // With placeholders off, the PagedList size equals the number of items actually loaded,
        // not the source's total count.
        builder.setEnablePlaceholders(false);
        pagingConfig = builder.build();
    }

    /**
     * Returns a stream that loads only once the caller subscribes. The caller owns that
     * subscription, and onCleared does not dispose it.
     */
    public io.reactivex.Flowable<PagedList<MediaItem>> loadAlbumMedia(final Context context, final int sortBy, final AlbumItem item) {
        app.gallery.album.AlbumMediaDataSource.AlbumMediaFactory albumMediaFactory = new app.gallery.album.AlbumMediaDataSource.AlbumMediaFactory(context, item, sortBy);
        // The mapping passes every item through unchanged, so emitted lists hold the same
        // MediaItem objects the factory's sources produce. LATEST keeps only the newest PagedList
        // when the subscriber falls behind.
        return new RxPagedListBuilder<>(albumMediaFactory.map(new Function<MediaItem, MediaItem>() {

            @Override
            public MediaItem apply(MediaItem mediaItem) {
                return mediaItem;
            }
        }), pagingConfig).buildFlowable(BackpressureStrategy.LATEST);
    }

    public io.reactivex.Flowable<PagedList<MediaItem>> loadAlbumMediaWithSelection(final Context context, final int sortBy, final AlbumItem item, final Pair<MediaItem, IndexListener> selection) {
        // Same as loadAlbumMedia, but the selection pair goes into the factory. Any index
        // reporting therefore happens inside app.gallery.album.AlbumMediaDataSource.AlbumMediaFactory, not here.
        return new RxPagedListBuilder<>(new app.gallery.album.AlbumMediaDataSource.AlbumMediaFactory(context, item, sortBy, selection).map(new Function<MediaItem, MediaItem>() {
            @Override
            public MediaItem apply(MediaItem mediaItem) {
                return mediaItem;
            }
        }), pagingConfig).buildFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Unlike the album variants, this factory is keyed on a single MediaItem, with sortBy as the
     * second argument; the argument order selects that constructor overload.
     */
    public io.reactivex.Flowable<PagedList<MediaItem>> loadMediaWithSelection(Context context, int sortBy, MediaItem mediaItem, Pair<MediaItem, IndexListener> selection) {
        return new RxPagedListBuilder<>(new app.gallery.album.AlbumMediaDataSource.AlbumMediaFactory(context, sortBy, mediaItem, selection).map(new Function<MediaItem, MediaItem>() {
            @Override
            public MediaItem apply(MediaItem mediaItem) {
                return mediaItem;
            }
        }), pagingConfig).buildFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Each call makes a new LiveData and adds a new subscription to disposables. A repeat call
     * does not cancel the earlier stream, which keeps posting to its own LiveData until onCleared.
     */
    public LiveData<PagedList<MediaItem>> loadAlbumMediaLive(final Context context, final int sortBy, final AlbumItem item) {
        MutableLiveData<PagedList<MediaItem>> liveData = new MutableLiveData<>();
        app.gallery.album.AlbumMediaDataSource.AlbumMediaFactory albumMediaFactory = new app.gallery.album.AlbumMediaDataSource.AlbumMediaFactory(context, item, sortBy);
        disposables.add(new RxPagedListBuilder<>(albumMediaFactory, pagingConfig).buildFlowable(BackpressureStrategy.LATEST).subscribe(new Consumer<PagedList<MediaItem>>() {
            @Override
            public void accept(PagedList<MediaItem> list) {
                // postValue accepts emissions from any thread. If several arrive before the main
                // thread runs, only the last is dispatched.
                liveData.postValue(list);
            }
        }));
        return liveData;
    }

    /**
     * Loads one album's contents as AlbumItem pages, wired the same way as loadAlbumMediaLive.
     */
    public LiveData<PagedList<AlbumItem>> loadAlbumItemLive(final Context context, final AlbumItem album) {
        MutableLiveData<PagedList<AlbumItem>> liveData = new MutableLiveData<>();
        disposables.add(new RxPagedListBuilder<>(new app.gallery.album.SingleAlbumSource.Factory(context, album), pagingConfig).buildFlowable(BackpressureStrategy.LATEST)
                .subscribe(new Consumer<PagedList<AlbumItem>>() {
                    @Override
                    public void accept(PagedList<AlbumItem> mediaItems) {
                        liveData.postValue(mediaItems);
                    }
                }));
        return liveData;
    }

    public io.reactivex.Flowable<PagedList<AlbumItem>> loadAlbumList(int sortBy, int categoryMask, boolean ordering) {
        // This passes a null Context, while loadAlbumListLive passes the caller's Context.
        // app.gallery.album.AlbumDataSource.AlbumDataSourceFactory must cope with both.
        app.gallery.album.AlbumDataSource.AlbumDataSourceFactory factory = new app.gallery.album.AlbumDataSource.AlbumDataSourceFactory(null, sortBy, categoryMask, ordering);
        // No initial load key is set here, unlike the media page methods, so the first load
        // receives the builder's default null key.
        return new RxPagedListBuilder<>(factory, pagingConfig).buildFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Same factory as loadAlbumList but with the caller's Context. The subscription is tracked in
     * disposables.
     */
    public LiveData<PagedList<AlbumItem>> loadAlbumListLive(final Context context, final int sortBy, final int categoryMask, boolean ordering) {
        final MutableLiveData<PagedList<AlbumItem>> liveData = new MutableLiveData<>();
        app.gallery.album.AlbumDataSource.AlbumDataSourceFactory factory = new app.gallery.album.AlbumDataSource.AlbumDataSourceFactory(context, sortBy, categoryMask, ordering);
        disposables.add(new RxPagedListBuilder<>(factory, pagingConfig).buildFlowable(BackpressureStrategy.LATEST)
                .subscribe(new Consumer<PagedList<AlbumItem>>() {
                    @Override
                    public void accept(PagedList<AlbumItem> list) {
                        liveData.postValue(list);
                    }
                }));
        return liveData;
    }

    public io.reactivex.Flowable<PagedList<MediaItem>> loadMediaPage(final Context context, final int sortBy, int categoryMask) {
        app.gallery.album.SortedMediaSource.Factory mediaFactory = new app.gallery.album.SortedMediaSource.Factory(context, categoryMask);
        RxPagedListBuilder<Integer, MediaItem> listBuilder = new RxPagedListBuilder<>(mediaFactory, pagingConfig);
        // sortBy goes to the builder through setInitialLoadKey, not to the factory. It must be set before buildFlowable
        // builds the stream.
        listBuilder.setInitialLoadKey(sortBy);
        return listBuilder.buildFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * Same wiring as loadMediaPage, except the selection pair is also passed to the factory
     * constructor.
     */
    public io.reactivex.Flowable<PagedList<MediaItem>> loadMediaPageWithSelection(Context context, Pair<MediaItem, IndexListener> selection, int sortBy, int categoryMask) {
        app.gallery.album.SortedMediaSource.Factory mediaFactory = new app.gallery.album.SortedMediaSource.Factory(context, selection, categoryMask);
        RxPagedListBuilder<Integer, MediaItem> listBuilder = new RxPagedListBuilder<>(mediaFactory, pagingConfig);
        listBuilder.setInitialLoadKey(sortBy);
        return listBuilder.buildFlowable(BackpressureStrategy.LATEST);
    }

    /**
     * LiveData form of loadMediaPage; the subscription ends when onCleared clears disposables.
     */
    public LiveData<PagedList<MediaItem>> loadMediaPageLive(final Context context, final int sortBy, int categoryMask) {
        final MutableLiveData<PagedList<MediaItem>> liveData = new MutableLiveData<>();
        app.gallery.album.SortedMediaSource.Factory mediaFactory = new app.gallery.album.SortedMediaSource.Factory(context, categoryMask);
        RxPagedListBuilder<Integer, MediaItem> listBuilder = new RxPagedListBuilder<>(mediaFactory, pagingConfig);
        listBuilder.setInitialLoadKey(sortBy);
        disposables.add(listBuilder.buildFlowable(BackpressureStrategy.LATEST).subscribe(new Consumer<PagedList<MediaItem>>() {
            @Override
            public void accept(PagedList<MediaItem> list) {
                liveData.postValue(list);
            }
        }));
        return liveData;
    }

    //----------------------------Photo Timeline-----------------------------------------

    public LiveData<PagedList<MediaItemBase>> loadMediaGroupLive(Context context, boolean ordering) {
        // The timeline uses LivePagedListBuilder instead of RxPagedListBuilder and returns its LiveData directly, without an
        // intermediate subscription.
        LivePagedListBuilder<Integer, MediaItemBase> listBuilder = new LivePagedListBuilder<>(new app.gallery.album.TimeLineSource.Factory<>(context, ordering), pagingConfig);
        // The timeline starts at key 0. The returned LiveData is not tracked in disposables;
        // LivePagedListBuilder's LiveData starts loading when it first becomes active.
        listBuilder.setInitialLoadKey(0);
        return listBuilder.build();
    }

    @Override
    protected void onCleared() {
        // Disposing before super.onCleared stops every Live stream from posting into its LiveData
        // once the ViewModel is gone.
        disposables.clear();
        super.onCleared();
    }
}
