/*
 * Bridges media change events to two classification tasks. Once the initial lists arrive in
 * onDataReady, it builds an album model and a timeline model, starts both, and maps each paging
 * DataSource class to the model that serves it, so getHelper can hand out the right one. Each
 * later add, update, remove or sort event waits through the inherited waitForReady and clears the
 * ready flag. It then runs the change on both models in parallel on the io scheduler. Only after
 * both finish does it set ready again, wake threads blocked on lock and notify observers, so calls
 * return before the models have changed.
 */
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

import androidx.paging.DataSource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumLoader extends AbstractClassifyDispatcher {

    /**
     * Lookup from DataSource class to the task serving it; it stays empty until onDataReady fills
     * it, so getHelper returns null before then.
     */
    public final Map<Class<? extends DataSource>, ClassifyTask> modelsByType;
    /**
     * Both models stay null until onDataReady; the change handlers skip a null model and still
     * complete, so an earlier event only cycles the ready flag.
     */
    public TimelineDataSource mediaAlbumModel;
    public AlbumModel albumModel;
    public MediaRepository mediaSource;

    public AlbumLoader(MediaRepository mediaSource) {
        this.modelsByType = new HashMap<>();
        this.mediaSource = mediaSource;
    }

    @Override
    public int computeCount() {
        // Returns the fixed value 2; onDataReady creates exactly two task objects.
        return 2;
    }

    @Override
    public void onDataReady(List<MediaItem> media, List<ImageItem> images, List<VideoItem> videos) {
        // Both models receive the same three lists, and start is called on each before they are
        // registered, so getHelper only hands out tasks that have been started.
        albumModel = new AlbumModel(mediaSource, images, videos, media, this);
        mediaAlbumModel = new TimelineDataSource(images, videos, media, this);

        albumModel.start();
        mediaAlbumModel.start();

        // Several DataSource classes share one model: TimeLineSource and SortedMediaSource go to
        // the timeline model, and the three album sources go to the album model. A second
        // onDataReady call replaces every entry with the new models.
        modelsByType.put(TimeLineSource.class, mediaAlbumModel);
        modelsByType.put(AlbumDataSource.class, albumModel);
        modelsByType.put(AlbumMediaDataSource.class, albumModel);
        modelsByType.put(SingleAlbumSource.class, albumModel);
        modelsByType.put(SortedMediaSource.class, mediaAlbumModel);
    }

    @Override
    public <T extends ClassifyTask> T getHelper(Class<? extends DataSource> clazz) {
        if (modelsByType != null) {
            // Unchecked cast: the caller picks T, and a mismatch with the stored task surfaces as
            // a ClassCastException where the result is assigned. Unregistered classes yield null.
            return (T) modelsByType.get(clazz);
        }
        return null;
    }


    @Override
    public void onItemsAdded(List<? extends MediaItem> items) {
        // Waits through the inherited waitForReady, then clears ready; the zip subscriber below is
        // the only place in this method that sets it back to true and notifies lock.
        waitForReady();
        ready = false;
        // Each Observable is cold, so its model update runs only when zip subscribes, on its own
        // io thread; it emits one true and never completes, which is enough for zip to produce its
        // single pair.
        Observable<Boolean> mediaObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (mediaAlbumModel != null) {
                    mediaAlbumModel.addItems(items);
                }
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io());

        Observable<Boolean> albumsObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (albumModel != null) {
                    albumModel.addItems(items);
                }
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io());


        // zip emits once, after both models have emitted, so the result appears only when both
        // updates are done; the Result value itself is ignored by the consumer.
        Observable.zip(mediaObservable, albumsObservable, new BiFunction<Boolean, Boolean, ListenableWorker.Result>() {
            @Override
            public ListenableWorker.Result apply(Boolean aBoolean, Boolean aBoolean2) {
                return ListenableWorker.Result.success();
            }
        }).observeOn(Schedulers.computation()).subscribe(new Consumer<ListenableWorker.Result>() {
            @Override
            public void accept(ListenableWorker.Result result) {
                // Order matters here: ready is set before notifyAll, so a thread woken on lock
                // finds it already true, and observers hear of the change only after both models
                // hold it.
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
        // Same flow as onItemsAdded: wait, clear ready, update both models in parallel, then
        // restore ready and notify. itemsA and itemsB are passed unchanged to each model's
        // updateItems.
        waitForReady();
        ready = false;
        Observable<Boolean> mediaObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (mediaAlbumModel != null) {
                    mediaAlbumModel.updateItems(itemsA, itemsB);
                }
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io());

        Observable<Boolean> albumsObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (albumModel != null) {
                    albumModel.updateItems(itemsA, itemsB);
                }
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io());

        Observable.zip(mediaObservable, albumsObservable, new BiFunction<Boolean, Boolean, ListenableWorker.Result>() {
            @Override
            public ListenableWorker.Result apply(Boolean aBoolean, Boolean aBoolean2) {
                return ListenableWorker.Result.success();
            }
        }).observeOn(Schedulers.computation()).subscribe(new Consumer<ListenableWorker.Result>() {
            @Override
            public void accept(ListenableWorker.Result result) {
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
        // Same flow as onItemsAdded, with each model's removeItems applied to the removed items.
        waitForReady();
        ready = false;
        Observable<Boolean> mediaObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (mediaAlbumModel != null) {
                    mediaAlbumModel.removeItems(itemsA);
                }
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io());

        Observable<Boolean> albumsObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (albumModel != null) {
                    albumModel.removeItems(itemsA);
                }
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io());

        Observable.zip(mediaObservable, albumsObservable, new BiFunction<Boolean, Boolean, ListenableWorker.Result>() {
            @Override
            public ListenableWorker.Result apply(Boolean aBoolean, Boolean aBoolean2) {
                return ListenableWorker.Result.success();
            }
        }).observeOn(Schedulers.computation()).subscribe(new Consumer<ListenableWorker.Result>() {
            @Override
            public void accept(ListenableWorker.Result result) {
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
        // Same flow as onItemsAdded; the given list is passed to each model's replaceItems.
        waitForReady();
        ready = false;
        Observable<Boolean> mediaObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (mediaAlbumModel != null) {
                    mediaAlbumModel.replaceItems(itemsA);
                }
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io());

        Observable<Boolean> albumsObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (albumModel != null) {
                    albumModel.replaceItems(itemsA);
                }
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io());

        Observable.zip(mediaObservable, albumsObservable, new BiFunction<Boolean, Boolean, ListenableWorker.Result>() {
            @Override
            public ListenableWorker.Result apply(Boolean aBoolean, Boolean aBoolean2) {
                return ListenableWorker.Result.success();
            }
        }).observeOn(Schedulers.computation()).subscribe(new Consumer<ListenableWorker.Result>() {
            @Override
            public void accept(ListenableWorker.Result result) {
                ready = true;
                synchronized (lock) {
                    lock.notifyAll();
                }
                notifyObservers();
            }
        });
    }

}
