/*
 * Keeps three lists of mixed images and videos, each drawn from its own pair of repository queries
 * and refreshed by a Room invalidation observer. An observe method replaces its slot's observer
 * and registers a new one on the ImageItem and VideoItem tables. It then runs the matching load at
 * once and returns that slot's LiveData. After that, every change to either table reruns the load
 * with the same flag and selection. Each load queries images and videos on io threads, zips them
 * into one list sorted in reverse natural order, optionally reports the selected item's position,
 * and posts the list; onCleared unregisters the three observers.
 */
package gallery.viewmodel;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.BiFunction;
import io.reactivex.ObservableEmitter;
import androidx.arch.core.executor.ArchTaskExecutor;
import android.app.Application;
import android.content.Context;

import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.startup.AppInitializer;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.datas.sync.AppMediaDatabase;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import app.media.data.MediaRepository;
import app.media.manager.MediaManager;
import app.media.ui.IndexListener;
import gallery.res.util.DateFormatUtils;

import androidx.room.InvalidationTracker;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class MediaListViewModel extends AndroidViewModel {
    /**
     * Both come from the app-wide MediaManager that DataRepoInitializer provides. This database
     * field is the one whose tracker onCleared and the Default methods use.
     */
    public final AppMediaDatabase database;
    public final MediaRepository mediaDao;

    /**
     * One observer slot per list. Each observe call removes the observer stored in its slot from
     * the database field's tracker before assigning a new one.
     */
    public InvalidationTracker.Observer imageObserver;
    public InvalidationTracker.Observer secondObserver;
    public InvalidationTracker.Observer thirdObserver;

    /**
     * Each list LiveData is shared by its observe method, its observeDefault method and every
     * reload of that slot, so all callers receive the same instance.
     */
    public final MutableLiveData<List<MediaItem>> firstLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<MediaItem>> thirdLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<MediaItem>> secondLiveData = new MutableLiveData<>();

    public MediaListViewModel(Application application) {
        super(application);
        // initializeComponent returns the DataRepoInitializer component, running the initializer
        // first if it has not run yet.
        MediaManager manager = AppInitializer.getInstance(application).initializeComponent(DataRepoInitializer.class);
        this.database = manager.getDatabase();
        this.mediaDao = manager.getMediaDao();
    }

    @Override
    protected void onCleared() {
        // The tracker keeps a reference to each registered observer, and each observer references
        // this ViewModel. Left registered, table changes would keep triggering reloads after the
        // ViewModel is cleared.
        super.onCleared();
        removeTrackerObserver(imageObserver);
        removeTrackerObserver(secondObserver);
        removeTrackerObserver(thirdObserver);
    }

    private void removeTrackerObserver(InvalidationTracker.Observer observer) {
        // The null check covers slots whose observe method was never called.
        if (observer != null) {
            database.getInvalidationTracker().removeObserver(observer);
        }
    }

    // Reloads the list whenever the ImageItem or VideoItem table is invalidated.
    public LiveData<List<MediaItem>> observeFirst(Context context, int flag, Pair<MediaItem, IndexListener> selection) {
        // The old observer is removed first, so a repeat call does not leave two observers
        // reloading the same list.
        removeTrackerObserver(imageObserver);
        imageObserver = new InvalidationTracker.Observer(new String[]{"ImageItem", "VideoItem"}) {
            @Override
            public void onInvalidated(Set<String> tables) {
                // The flag and selection captured here are reused on every reload, so the selected
                // item's index is reported again after each table change.
                loadFirst(flag, selection);
            }
        };
        // Registers on the database obtained through the Context, while onCleared removes
        // observers from the database field's tracker.
        AppMediaDatabase database = AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class).getDatabase();
        database
                .getInvalidationTracker()
                .addObserver(imageObserver);
        // This initial load is needed; without it the LiveData would stay empty until the first
        // table change.
        loadFirst(flag, selection);
        return firstLiveData;
    }

    /**
     * Same as observeFirst with flag 0, which loads both images and videos, and registers on the
     * database field's tracker.
     */
    public LiveData<List<MediaItem>> observeFirstDefault(final Context context, Pair<MediaItem, IndexListener> selection) {
        removeTrackerObserver(imageObserver);
        imageObserver = new InvalidationTracker.Observer(new String[]{"ImageItem", "VideoItem"}) {
            @Override
            public void onInvalidated(Set<String> tables) {
                loadFirst(0, selection);
            }
        };
        database
                .getInvalidationTracker()
                .addObserver(imageObserver);
        loadFirst(0, selection);
        return firstLiveData;
    }

    /**
     * Second slot: deleted images plus videos not in an album, reloaded on table changes with the
     * given flag.
     */
    public LiveData<List<MediaItem>> observeSecond(Context context, int flag, Pair<MediaItem, IndexListener> selection) {
        removeTrackerObserver(secondObserver);
        secondObserver = new InvalidationTracker.Observer(new String[]{"ImageItem", "VideoItem"}) {
            @Override
            public void onInvalidated(Set<String> tables) {
                loadSecond(flag, selection);
            }
        };
        AppMediaDatabase database = AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class).getDatabase();
        database
                .getInvalidationTracker()
                .addObserver(secondObserver);
        loadSecond(flag, selection);
        return secondLiveData;
    }

    /**
     * Flag 0 variant of observeSecond, registering on the database field's tracker.
     */
    public LiveData<List<MediaItem>> observeSecondDefault(final Context context, Pair<MediaItem, IndexListener> selection) {
        MediaManager manager = AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
        removeTrackerObserver(secondObserver);
        secondObserver = new InvalidationTracker.Observer(new String[]{"ImageItem", "VideoItem"}) {
            @Override
            public void onInvalidated(Set<String> tables) {
                loadSecond(0, selection);
            }
        };
        database
                .getInvalidationTracker()
                .addObserver(secondObserver);
        loadSecond(0, selection);
        return secondLiveData;
    }

    /**
     * Third slot: images and videos newer than DateFormatUtils.daysAgo(15), with the cutoff
     * recomputed on each reload.
     */
    public LiveData<List<MediaItem>> observeThird(Context context, int flag, Pair<MediaItem, IndexListener> selection) {
        removeTrackerObserver(thirdObserver);
        thirdObserver = new InvalidationTracker.Observer(new String[]{"ImageItem", "VideoItem"}) {
            @Override
            public void onInvalidated(Set<String> tables) {
                loadThird(flag, selection);
            }
        };
        AppMediaDatabase database = AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class).getDatabase();
        database
                .getInvalidationTracker()
                .addObserver(thirdObserver);
        loadThird(flag, selection);
        return thirdLiveData;
    }

    /**
     * Flag 0 variant of observeThird, using the database field.
     */
    public LiveData<List<MediaItem>> observeThirdDefault(final Context context, Pair<MediaItem, IndexListener> selection) {
        removeTrackerObserver(thirdObserver);
        thirdObserver = new InvalidationTracker.Observer(new String[]{"ImageItem", "VideoItem"}) {
            @Override
            public void onInvalidated(Set<String> tables) {
                loadThird(0, selection);
            }
        };
        database
                .getInvalidationTracker()
                .addObserver(thirdObserver);
        loadThird(0, selection);
        return thirdLiveData;
    }

    // flag 2 leaves out the images, flag 1 leaves out the videos.
    public final void loadFirst(int flag, final Pair<MediaItem, IndexListener> selection) {
        // Each source emits exactly one list and then completes, so zip produces exactly one
        // merged list per call.
        Observable<List<ImageItem>> images = Observable.create(new ObservableOnSubscribe<List<ImageItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImageItem>> emitter) {
                // A skipped kind stays an empty list rather than null, because zip needs an
                // emission from both sources and RxJava 2 rejects null values.
                List<ImageItem> list = new ArrayList<>();
                if (flag != 2) {
                    list = mediaDao.getAllImages();
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
        Observable<List<VideoItem>> videos = Observable.create(new ObservableOnSubscribe<List<VideoItem>>() {

            @Override
            public void subscribe(ObservableEmitter<List<VideoItem>> emitter) {
                List<VideoItem> list = new ArrayList<>();
                if (flag != 1) {
                    list = mediaDao.getHiddenVideos();
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io());

        // Runs on an io thread once both lists arrive. It fills a new list, so neither repository
        // result is modified.
        BiFunction<List<ImageItem>, List<VideoItem>, List<MediaItem>> function =
                new BiFunction<List<ImageItem>, List<VideoItem>, List<MediaItem>>() {
                    @Override
                    public List<MediaItem> apply(List<ImageItem> imageItemList, List<VideoItem> videoItemList) {
                        List<MediaItem> list = new ArrayList<>();
                        list.addAll(imageItemList);
                        list.addAll(videoItemList);
                        // Swapping the arguments sorts in descending natural order: items ranked A
                        // < B < C by compareTo come out as C, B, A.
                        Collections.sort(list, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem o1, MediaItem o2) {
                                return o2.compareTo(o1);
                            }
                        });

                        if (selection != null) {
                            // binarySearch must use the same reversed comparator as the sort, or
                            // its result is undefined on this descending list. A miss returns
                            // minus the insertion point minus one, for example -3 for insertion
                            // point 2.
                            int index = Collections.binarySearch(list, selection.first, new Comparator<MediaItem>() {
                                @Override
                                public int compare(MediaItem o1, MediaItem o2) {
                                    return o2.compareTo(o1);
                                }
                            });
                            // Any negative result, meaning the selected item is not in the list,
                            // is reported as index 0.
                            if (index < 0) {
                                index = 0;
                            }
                            // The listener is called on the io thread, before the list reaches the
                            // LiveData.
                            selection.second.onIndexChanged(index);
                        }
                        return list;
                    }
                };

        // subscribeOn(io) starts the queries in the background, and observeOn hands the merged
        // list to the main-thread executor before it is posted.
        Observable.zip(images, videos, function)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new Consumer<List<MediaItem>>() {
                    @Override
                    public void accept(List<MediaItem> list) {
                        firstLiveData.postValue(list);
                    }
                });
    }

    /**
     * Same merge, sort and index steps as loadFirst, over deleted images and videos not in an
     * album; here each source sets only subscribeOn(io).
     */
    public final void loadSecond(int flag, final Pair<MediaItem, IndexListener> selection) {
        Observable<List<ImageItem>> images = Observable.create(new ObservableOnSubscribe<List<ImageItem>>() {

            @Override
            public void subscribe(ObservableEmitter<List<ImageItem>> emitter) {
                List<ImageItem> list = new ArrayList<>();
                if (flag != 2) {
                    list = mediaDao.getDeletedImages();
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());

        Observable<List<VideoItem>> videos = Observable.create(new ObservableOnSubscribe<List<VideoItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VideoItem>> emitter) {
                List<VideoItem> list = new ArrayList<>();
                if (flag != 1) {
                    list = mediaDao.getVideosNotInAlbum();
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());

        BiFunction<List<ImageItem>, List<VideoItem>, List<MediaItem>> function =
                new BiFunction<List<ImageItem>, List<VideoItem>, List<MediaItem>>() {
                    @Override
                    public List<MediaItem> apply(List<ImageItem> imageItemList, List<VideoItem> videoItemList) {
                        List<MediaItem> list = new ArrayList<>();
                        list.addAll(imageItemList);
                        list.addAll(videoItemList);
                        Collections.sort(list, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem o1, MediaItem o2) {
                                return o2.compareTo(o1);
                            }
                        });

                        if (selection != null) {
                            int index = Collections.binarySearch(list, selection.first, new Comparator<MediaItem>() {
                                @Override
                                public int compare(MediaItem o1, MediaItem o2) {
                                    return o2.compareTo(o1);
                                }
                            });
                            if (index < 0) {
                                index = 0;
                            }
                            selection.second.onIndexChanged(index);
                        }
                        return list;
                    }
                };

        Observable.zip(images, videos, function)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new Consumer<List<MediaItem>>() {
                    @Override
                    public void accept(List<MediaItem> list) {
                        secondLiveData.postValue(list);
                    }
                });
    }

    /**
     * Same pipeline for recent media. The cutoff comes from DateFormatUtils.daysAgo(15), called
     * separately inside the image source and the video source when each query runs.
     */
    public final void loadThird(int flag, final Pair<MediaItem, IndexListener> selection) {
        Observable<List<ImageItem>> images = Observable.create(new ObservableOnSubscribe<List<ImageItem>>() {

            @Override
            public void subscribe(ObservableEmitter<List<ImageItem>> emitter) {
                List<ImageItem> list = new ArrayList<>();
                if (flag != 2) {
                    list = mediaDao.getImagesNewerThan(DateFormatUtils.daysAgo(15));
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());

        Observable<List<VideoItem>> videos = Observable.create(new ObservableOnSubscribe<List<VideoItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VideoItem>> emitter) {
                List<VideoItem> list = new ArrayList<>();
                if (flag != 1) {
                    list = mediaDao.getVideosNewerThan(DateFormatUtils.daysAgo(15));
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());

        BiFunction<List<ImageItem>, List<VideoItem>, List<MediaItem>> function =
                new BiFunction<List<ImageItem>, List<VideoItem>, List<MediaItem>>() {
                    @Override
                    public List<MediaItem> apply(List<ImageItem> imageItemList, List<VideoItem> videoItemList) {
                        List<MediaItem> list = new ArrayList<>();
                        list.addAll(imageItemList);
                        list.addAll(videoItemList);
                        Collections.sort(list, new Comparator<MediaItem>() {
                            @Override
                            public int compare(MediaItem o1, MediaItem o2) {
                                return o2.compareTo(o1);
                            }
                        });

                        if (selection != null) {
                            int index = Collections.binarySearch(list, selection.first, new Comparator<MediaItem>() {
                                @Override
                                public int compare(MediaItem o1, MediaItem o2) {
                                    return o2.compareTo(o1);
                                }
                            });
                            if (index < 0) {
                                index = 0;
                            }
                            selection.second.onIndexChanged(index);
                        }

                        return list;
                    }
                };

        // The result lands in thirdLiveData, the list returned by both observeThird and
        // observeThirdDefault.
        Observable.zip(images, videos, function)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new Consumer<List<MediaItem>>() {
                    @Override
                    public void accept(List<MediaItem> list) {
                        thirdLiveData.postValue(list);
                    }
                });
    }


}
