package app.gallery.album.loader;

import androidx.work.ListenableWorker;

import gallery.data.classify.AbstractClassifyDispatcher;
import gallery.data.classify.ClassifyTask;
import app.media.data.MediaRepository;
import app.gallery.album.model.AlbumModel;
import app.gallery.album.model.TimelineDataSource;
import app.gallery.album.AlbumDataSource;
import app.gallery.album.AlbumMediaDataSource;
import app.gallery.album.SingleAlbumSource;
import app.gallery.album.SortedMediaSource;
import app.gallery.album.TimeLineSource;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import f.w.k_2;

import i.a.f_2;
import i.a.g_2;
import i.a.h_2;
import i.a.r.b;
import i.a.r.d;
import i.a.u.a;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds two classify tasks, one AlbumModel and one TimelineDataSource. Each media change goes to
 * both, and readiness comes back only after both have finished.
 */
public class AlbumLoader extends AbstractClassifyDispatcher {

    public final Map<Class<? extends k_2>, ClassifyTask> modelsByType;
    public TimelineDataSource mediaAlbumModel;
    public AlbumModel albumModel;
    public MediaRepository mediaSource;

    public AlbumLoader(MediaRepository mediaSource) {
        this.modelsByType = new HashMap<>();
        this.mediaSource = mediaSource;
    }

    @Override
    public int computeCount() {
        // Matches the two tasks built in onDataReady.
        return 2;
    }

    @Override
    public void onDataReady(List<MediaItem> media, List<ImageItem> images, List<VideoItem> videos) {
        albumModel = new AlbumModel(mediaSource, images, videos, media, this);
        mediaAlbumModel = new TimelineDataSource(images, videos, media, this);

        albumModel.start3();
        mediaAlbumModel.start3();

        // Several source types share one task: AlbumModel serves three of them, so a lookup by any
        // of those returns the same instance.
        modelsByType.put(TimeLineSource.class, mediaAlbumModel);
        modelsByType.put(AlbumDataSource.class, albumModel);
        modelsByType.put(AlbumMediaDataSource.class, albumModel);
        modelsByType.put(SingleAlbumSource.class, albumModel);
        modelsByType.put(SortedMediaSource.class, mediaAlbumModel);
    }

    @Override
    public <T extends ClassifyTask> T getHelper(Class<? extends k_2> clazz) {
        // Null for a type not registered in onDataReady, and for every type until onDataReady has
        // run.
        if (modelsByType != null) {
            return (T) modelsByType.get(clazz);
        }
        return null;
    }


    @Override
    public void onItemsAdded(List<? extends MediaItem> items) {
        // Called before ready is cleared, so a change still in progress is not overlapped.
        // Clearing ready makes the next change wait for this one.
        waitForReady();
        ready = false;
        f_2<Boolean> mediaObservable = f_2.c(new h_2<Boolean>() {
            @Override
            public void b(g_2<Boolean> emitter) {
                // A model is null until onDataReady has run. True is still emitted so the
                // combining step fires and ready is restored.
                if (mediaAlbumModel != null) {
                    mediaAlbumModel.addItems(items);
                }
                emitter.onNext(true);
            }
        }).j(a.c());

        f_2<Boolean> albumsObservable = f_2.c(new h_2<Boolean>() {
            @Override
            public void b(g_2<Boolean> emitter) {
                if (albumModel != null) {
                    albumModel.addItems(items);
                }
                emitter.onNext(true);
            }
        }).j(a.c());


        // The callback takes one value from each task. Its result only serves to reach accept.
        f_2.l(mediaObservable, albumsObservable, new b<Boolean, Boolean, ListenableWorker.a>() {
            @Override
            public ListenableWorker.a a(Boolean aBoolean, Boolean aBoolean2) {
                return ListenableWorker.a.c();
            }
        }).e(a.a()).g(new d<ListenableWorker.a>() {
            @Override
            public void accept(ListenableWorker.a result) {
                // Ready is set before notifyAll so a woken waiter sees it true. notifyAll needs
                // the monitor of lock, hence the synchronized block.
                ready = true;
                synchronized (lock) {
                    lock.notifyAll();
                }
                notifyObservers();
            }
        });

    }

    @Override
    public void onItemsUpdated(List<? extends MediaItem> itemsA, List<? extends MediaItem> itemsB) {
        // Same sequence as onItemsAdded, with updateItems on both models.
        waitForReady();
        ready = false;
        f_2<Boolean> mediaObservable = f_2.c(new h_2<Boolean>() {
            @Override
            public void b(g_2<Boolean> emitter) {
                if (mediaAlbumModel != null) {
                    mediaAlbumModel.updateItems(itemsA, itemsB);
                }
                emitter.onNext(true);
            }
        }).j(a.c());

        f_2<Boolean> albumsObservable = f_2.c(new h_2<Boolean>() {
            @Override
            public void b(g_2<Boolean> emitter) {
                if (albumModel != null) {
                    albumModel.updateItems(itemsA, itemsB);
                }
                emitter.onNext(true);
            }
        }).j(a.c());

        f_2.l(mediaObservable, albumsObservable, new b<Boolean, Boolean, ListenableWorker.a>() {
            @Override
            public ListenableWorker.a a(Boolean aBoolean, Boolean aBoolean2) {
                return ListenableWorker.a.c();
            }
        }).e(a.a()).g(new d<ListenableWorker.a>() {
            @Override
            public void accept(ListenableWorker.a result) {
                ready = true;
                synchronized (lock) {
                    lock.notifyAll();
                }
                notifyObservers();
            }
        });
    }

    @Override
    public void onItemsRemoved(List<? extends MediaItem> itemsA) {
        // Same sequence as onItemsAdded, with removeItems on both models.
        waitForReady();
        ready = false;
        f_2<Boolean> mediaObservable = f_2.c(new h_2<Boolean>() {
            @Override
            public void b(g_2<Boolean> emitter) {
                if (mediaAlbumModel != null) {
                    mediaAlbumModel.removeItems(itemsA);
                }
                emitter.onNext(true);
            }
        }).j(a.c());

        f_2<Boolean> albumsObservable = f_2.c(new h_2<Boolean>() {
            @Override
            public void b(g_2<Boolean> emitter) {
                if (albumModel != null) {
                    albumModel.removeItems(itemsA);
                }
                emitter.onNext(true);
            }
        }).j(a.c());

        f_2.l(mediaObservable, albumsObservable, new b<Boolean, Boolean, ListenableWorker.a>() {
            @Override
            public ListenableWorker.a a(Boolean aBoolean, Boolean aBoolean2) {
                return ListenableWorker.a.c();
            }
        }).e(a.a()).g(new d<ListenableWorker.a>() {
            @Override
            public void accept(ListenableWorker.a result) {
                ready = true;
                synchronized (lock) {
                    lock.notifyAll();
                }
                notifyObservers();
            }
        });
    }

    @Override
    public void onItemsSorted(List<? extends MediaItem> itemsA) {
        // Same sequence as onItemsAdded, with replaceItems on both models.
        waitForReady();
        ready = false;
        f_2<Boolean> mediaObservable = f_2.c(new h_2<Boolean>() {
            @Override
            public void b(g_2<Boolean> emitter) {
                if (mediaAlbumModel != null) {
                    mediaAlbumModel.replaceItems(itemsA);
                }
                emitter.onNext(true);
            }
        }).j(a.c());

        f_2<Boolean> albumsObservable = f_2.c(new h_2<Boolean>() {
            @Override
            public void b(g_2<Boolean> emitter) {
                if (albumModel != null) {
                    albumModel.replaceItems(itemsA);
                }
                emitter.onNext(true);
            }
        }).j(a.c());

        f_2.l(mediaObservable, albumsObservable, new b<Boolean, Boolean, ListenableWorker.a>() {
            @Override
            public ListenableWorker.a a(Boolean aBoolean, Boolean aBoolean2) {
                return ListenableWorker.a.c();
            }
        }).e(a.a()).g(new d<ListenableWorker.a>() {
            @Override
            public void accept(ListenableWorker.a result) {
                ready = true;
                synchronized (lock) {
                    lock.notifyAll();
                }
                notifyObservers();
            }
        });
    }

}
