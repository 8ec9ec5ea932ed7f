package gallery.viewmodel;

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

import f.q.q;
import f.w.e_2;
import f.w.g_2;
import f.w.l_2;

import gallery.source.album.SingleAlbumSourceFactory;
import app.gallery.album.AlbumMediaFactory;
import app.gallery.album.AlbumDataSourceFactory;
import gallery.source.media.SortedMediaSourceFactory;
import gallery.source.timeline.TimeLineSourceFactory;

import io.reactivex.BackpressureStrategy;

public class GalleryViewModel extends AndroidViewModel {

    public final g_2.f_2 pagingConfig;

    /**
     * All four builder settings are fixed here, and pagingConfig is final, so every loader in this
     * class shares one config. Changing a value affects every list.
     */
    public GalleryViewModel(Application application) {
        super(application);
        g_2.f_2.a builder = new g_2.f_2.a();
        builder.d(100000);
        builder.e(100000);
        builder.c(100000);
        builder.b(false);
        pagingConfig = builder.a();
    }

    public i.a.c<g_2<MediaItem>> loadAlbumMedia(final Context context, final int sortBy, final AlbumItem item) {
        AlbumMediaFactory albumMediaFactory = new AlbumMediaFactory(context, item, sortBy);
        // The Function passes each item through unchanged. This is the only difference from
        // loadAlbumMediaLive, which hands the factory over without mapping.
        return new l_2<>(albumMediaFactory.b(new Function<MediaItem, MediaItem>() {

            @Override
            public MediaItem apply(MediaItem mediaItem) {
                return mediaItem;
            }
        }), pagingConfig).a(BackpressureStrategy.LATEST);
    }

    public i.a.c<g_2<MediaItem>> loadAlbumMediaWithSelection(final Context context, final int sortBy, final AlbumItem item, final Pair<MediaItem, IndexListener> selection) {
        // Same as loadAlbumMedia, but the selection pair goes into the factory. Any index
        // reporting therefore happens inside AlbumMediaFactory, not here.
        return new l_2<>(new AlbumMediaFactory(context, item, sortBy, selection).b(new Function<MediaItem, MediaItem>() {
            @Override
            public MediaItem apply(MediaItem mediaItem) {
                return mediaItem;
            }
        }), pagingConfig).a(BackpressureStrategy.LATEST);
    }

    public i.a.c<g_2<MediaItem>> loadMediaWithSelection(Context context, int sortBy, MediaItem mediaItem, Pair<MediaItem, IndexListener> selection) {
        // This overload is keyed by a single MediaItem instead of an AlbumItem. The argument order
        // in the factory constructor is what selects this variant.
        return new l_2<>(new AlbumMediaFactory(context, sortBy, mediaItem, selection).b(new Function<MediaItem, MediaItem>() {
            @Override
            public MediaItem apply(MediaItem mediaItem) {
                return mediaItem;
            }
        }), pagingConfig).a(BackpressureStrategy.LATEST);
    }

    public LiveData<g_2<MediaItem>> loadAlbumMediaLive(final Context context, final int sortBy, final AlbumItem item) {
        // The returned LiveData holds nothing until the stream emits. Callers must tolerate an
        // initially unset value.
        q<g_2<MediaItem>> liveData = new q<>();
        AlbumMediaFactory albumMediaFactory = new AlbumMediaFactory(context, item, sortBy);
        // Each emitted list is pushed straight into liveData. Only the latest delivered list is
        // visible to observers.
        new l_2<>(albumMediaFactory, pagingConfig).a(BackpressureStrategy.LATEST).f(new i.a.r.d<g_2<MediaItem>>() {
            @Override
            public void accept(g_2<MediaItem> list) {
                liveData.l(list);
            }
        });
        return liveData;
    }

    public LiveData<g_2<AlbumItem>> loadAlbumItemLive(final Context context, final AlbumItem album) {
        q<g_2<AlbumItem>> liveData = new q<>();
        new l_2<>(new SingleAlbumSourceFactory(context, album), pagingConfig).a(BackpressureStrategy.LATEST)
                .f(new i.a.r.d<g_2<AlbumItem>>() {
                    @Override
                    public void accept(g_2<AlbumItem> mediaItems) {
                        liveData.l(mediaItems);
                    }
                });
        return liveData;
    }

    public i.a.c<g_2<AlbumItem>> loadAlbumList(int sortBy, int categoryMask, boolean ordering) {
        // This passes a null Context, while loadAlbumListLive passes the caller's Context.
        // AlbumDataSourceFactory must cope with both.
        AlbumDataSourceFactory factory = new AlbumDataSourceFactory(null, sortBy, categoryMask, ordering);
        return new l_2<>(factory, pagingConfig).a(BackpressureStrategy.LATEST);
    }

    public LiveData<g_2<AlbumItem>> loadAlbumListLive(final Context context, final int sortBy, final int categoryMask, boolean ordering) {
        final q<g_2<AlbumItem>> liveData = new q<>();
        AlbumDataSourceFactory factory = new AlbumDataSourceFactory(context, sortBy, categoryMask, ordering);
        new l_2<>(factory, pagingConfig).a(BackpressureStrategy.LATEST)
                .f(new i.a.r.d<g_2<AlbumItem>>() {
                    @Override
                    public void accept(g_2<AlbumItem> list) {
                        liveData.l(list);
                    }
                });
        return liveData;
    }

    public i.a.c<g_2<MediaItem>> loadMediaPage(final Context context, final int sortBy, int categoryMask) {
        SortedMediaSourceFactory mediaFactory = new SortedMediaSourceFactory(context, categoryMask);
        l_2<Integer, MediaItem> listBuilder = new l_2<>(mediaFactory, pagingConfig);
        // sortBy goes to the builder through c, not to the factory. It must be set before a()
        // builds the stream.
        listBuilder.c(sortBy);
        return listBuilder.a(BackpressureStrategy.LATEST);
    }

    public i.a.c<g_2<MediaItem>> loadMediaPageWithSelection(Context context, Pair<MediaItem, IndexListener> selection, int sortBy, int categoryMask) {
        // Only this variant hands the selection pair to the factory. sortBy is still applied on
        // the builder below.
        SortedMediaSourceFactory mediaFactory = new SortedMediaSourceFactory(context, selection, categoryMask);
        l_2<Integer, MediaItem> listBuilder = new l_2<>(mediaFactory, pagingConfig);
        listBuilder.c(sortBy);
        return listBuilder.a(BackpressureStrategy.LATEST);
    }

    public LiveData<g_2<MediaItem>> loadMediaPageLive(final Context context, final int sortBy, int categoryMask) {
        final q<g_2<MediaItem>> liveData = new q<>();
        SortedMediaSourceFactory mediaFactory = new SortedMediaSourceFactory(context, categoryMask);
        l_2<Integer, MediaItem> listBuilder = new l_2<>(mediaFactory, pagingConfig);
        listBuilder.c(sortBy);
        listBuilder.a(BackpressureStrategy.LATEST).f(new i.a.r.d<g_2<MediaItem>>() {
            @Override
            public void accept(g_2<MediaItem> list) {
                liveData.l(list);
            }
        });
        return liveData;
    }

    //----------------------------Photo Timeline-----------------------------------------

    public LiveData<g_2<MediaItemBase>> loadMediaGroupLive(Context context, boolean ordering) {
        // The timeline uses e_2 instead of l_2 and returns its LiveData directly, without an
        // intermediate subscription.
        e_2<Integer, MediaItemBase> listBuilder = new e_2<>(new TimeLineSourceFactory<>(context, ordering), pagingConfig);
        // The value 0 is fixed here. Timeline ordering comes only from the ordering flag given to
        // the factory.
        listBuilder.c(0);
        return listBuilder.a();
    }
}
