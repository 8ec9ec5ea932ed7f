/*
 * Keeps local image and video lists in step with the Android MediaStore and with a
 * MediaRepository. Changes reported by MediaChangeObserver on a "data-repo" thread or by
 * onScanCompleted are matched against uriMatcher and become QueryAllTask, SyncImageTask or
 * SyncVideoTask runnables. These are posted to SyncHandler, which runs them one at a time on the
 * "SyncMediaStoreToLocal" thread. The tasks fill the shared cachedImages and cachedVideos lists,
 * save or update repository rows, then call notifyChanged, which diffs the repository lists
 * against those caches to save new items, delete items whose files are gone and report both to the
 * callback. The resolver and repository must be set before any task is queued, because each task
 * captures both when it is built.
 */
package app.media.data;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.work.ListenableWorker;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import gallery.data.classify.AbstractClassifyDispatcher;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.Equator;
import org.apache.commons.collections4.sequence.CommandVisitor;
import org.apache.commons.collections4.sequence.SequencesComparator;

/**
 * Used as one shared instance through getInstance. The static task classes reach back to it
 * through getInstance to clear the pending-uri fields and to call notifyChanged.
 */
public class MediaStoreSync implements ChangeListener, MediaScannerConnection.OnScanCompletedListener {
    public static MediaStoreSync instance;
    /**
     * Every task is posted through this handler to the single work thread made in the constructor,
     * so a task that blocks delays every later message.
     */
    public final SyncHandler workHandler;
    /**
     * Replaced by notifyChanged and refreshFromRepository. notifyChanged binary-searches this list
     * with the reverse compareTo order, so that search only finds items if the repository returns
     * the list in that order.
     */
    public List<ImageItem> images;
    public List<VideoItem> videos;
    /**
     * queueImageSync skips a request with no callback for the same uri while this is set. Every
     * SyncImageTask run clears it in its finally block, so it only holds back duplicates until the
     * queued task has run.
     */
    public Uri lastImageUri = null;
    public Uri lastVideoUri = null;
    public final UriMatcher uriMatcher;
    public MediaRepository repository;
    /**
     * Orders items by media id, descending, and ignores dates despite its name. Example: o1 has id
     * 10 and o2 has id 5, so date1 = 5 and date2 = 10, and the result is -1, which puts o1 first.
     * A null on either side also gives -1.
     */
    public Comparator<MediaItem> dateComparator = (o1, o2) -> {
        if (o2 == null || o1 == null) {
            return -1;
        }
        long date1 = o2.getMediaId();
        long date2 = o1.getMediaId();
        return date1 < date2 ? -1 : (date1 == date2 ? 0 : 1);
    };

    /**
     * Set once registerObservers has run. It stops a second registration and makes onChange ignore
     * changes that arrive before it is set.
     */
    public boolean registered;
    public MediaChangeObserver observer;
    public ContentResolver resolver;
    public AbstractClassifyDispatcher callback;
    /**
     * MediaStore rows as last read by the tasks. Each queue method hands the same list object to
     * the task it builds, and notifyChanged diffs it against the repository list. The list is only
     * written on the work thread.
     */
    public final List<ImageItem> cachedImages;
    public final List<VideoItem> cachedVideos;
    /**
     * Lifecycles are held through weak references, so an entry here does not keep an activity or
     * fragment alive. Entries whose referent has been collected are skipped, not removed.
     */
    public final List<WeakReference<Lifecycle>> lifecycles;


    public MediaStoreSync() {
        // The thread is started before getLooper is called, because HandlerThread only has a
        // looper once it is running.
        HandlerThread workThread = new HandlerThread("SyncMediaStoreToLocal");
        workThread.start();
        workHandler = new SyncHandler(workThread.getLooper());

        // 0: whole volume, 1/2: single image/video, 3/4: image/video table
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The external and external_primary volume names map to the same codes, so both volumes
        // are handled alike. The '#' entries match a trailing numeric row id.
        uriMatcher.addURI("media", "/external", 0);
        uriMatcher.addURI("media", "/external/images/media/#", 1);
        uriMatcher.addURI("media", "/external/images/media", 3);
        uriMatcher.addURI("media", "/external_primary/images/media/#", 1);
        uriMatcher.addURI("media", "/external_primary/images/media", 3);
        uriMatcher.addURI("media", "/external/video/media/#", 2);
        uriMatcher.addURI("media", "/external/video/media", 4);
        uriMatcher.addURI("media", "/external_primary/video/media/#", 2);
        uriMatcher.addURI("media", "/external_primary/video/media", 4);

        cachedImages = new ArrayList<>();
        cachedVideos = new ArrayList<>();
        lifecycles = new ArrayList<>();
    }

    /**
     * Creates the shared instance on first use. The constructor starts the work thread, so that
     * thread exists from the first call onward.
     */
    public static MediaStoreSync getInstance() {
        if (instance == null) {
            synchronized (MediaStoreSync.class) {
                instance = new MediaStoreSync();
            }
        }
        return instance;
    }

    /**
     * Removes the first entry whose referent is this lifecycle. addLifecycle never stores the same
     * lifecycle twice, so there is at most one such entry. A lifecycle that was never added leaves
     * the list unchanged.
     */
    public void removeLifecycle(Lifecycle lifecycle) {
        synchronized (lifecycles) {
            int index = -1;
            for (int i = 0; i < lifecycles.size(); i++) {
                WeakReference<Lifecycle> weakReference = lifecycles.get(i);
                if (lifecycle == weakReference.get()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                lifecycles.remove(index);
            }
        }
    }

    /**
     * Adding a lifecycle that is already present keeps a single entry. While any added lifecycle
     * is RESUMED, MediaChangeObserver queues no work.
     */
    public void addLifecycle(Lifecycle lifecycle) {
        synchronized (lifecycles) {
            boolean find = false;
            for (int i = 0; i < lifecycles.size(); i++) {
                WeakReference<Lifecycle> weakReference = lifecycles.get(i);
                if (lifecycle == weakReference.get()) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                lifecycles.add(new WeakReference<>(lifecycle));
            }
        }
    }

    /**
     * Reloads both lists from the repository and hands them to the callback. Nothing happens
     * without a repository, and the callback step is skipped if none is set. QueryAllTask calls
     * this after notifyChanged, so the callback gets the lists written by that pass.
     */
    public final void refreshFromRepository() {
        if (repository != null) {
            images = repository.getHiddenImages();
            videos = repository.getDeletedVideos();
            if (callback != null) {
                callback.setData(images, videos);
            }
        }
    }

    /**
     * Tests a uri by opening it read-only and closing it at once. A null descriptor or any
     * exception counts as unavailable. onChange uses the answer to choose between syncing one row
     * and a full sync.
     */
    public final boolean isUriAvailable(Uri uri) {
        try {
            AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri, "r");
            if (afd == null) {
                return false;
            }
            afd.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Image uris, single or table, and unmatched uris start a full sync. Video uris go to
     * queueVideoSync with the scanned uri. A null uri queues nothing.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            int match = uriMatcher.match(uri);
            switch (match) {
                case 1:
                case 3:
                    queueFullSync(null);
                    return;
                case 2:
                    queueVideoSync(uri, null);
                    return;
                case 4:
                    queueVideoSync(uri, null);
                    return;
                default:
                    queueFullSync(null);
                    return;

            }
        }
    }


    /**
     * Runs the Runnable carried by messages with what 1, 2 or 3 on its looper's thread, so the
     * sync tasks run strictly one after another. what 0, which every queue method sends after its
     * task, and any other code do nothing.
     */
    public static class SyncHandler extends Handler {
        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                default:
                    break;
                case 1:
                case 2:
                case 3:
                    // A message whose obj is not a Runnable is dropped without effect.
                    if (msg.obj instanceof Runnable) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds both shared caches from complete MediaStore queries and syncs the repository with
     * them. It then notifies, and keeps the work thread blocked until all of that is done, so no
     * later task sees half-filled lists.
     */
    public static class QueryAllTask implements Runnable {
        /**
         * done is only read and written while holding lock. The subscriber sets it once the
         * results have been applied.
         */
        public final Object lock = new Object();
        private boolean done = false;
        public final ContentResolver resolver;
        /**
         * The listener is held weakly, so a listener that has been collected is just not notified.
         */
        public final WeakReference<ChangeListener> listenerRef;
        public final MediaRepository repository;
        public final List<ImageItem> images;
        public final List<VideoItem> videos;

        public QueryAllTask(ContentResolver resolver, ChangeListener notifyCallback, MediaRepository repository, List<ImageItem> images, List<VideoItem> videos) {
            this.resolver = resolver;
            this.listenerRef = new WeakReference<>(notifyCallback);
            this.repository = repository;
            this.images = images;
            this.videos = videos;
        }

        @Override
        public void run() {
            // These are the instance's shared cache lists. Clearing them first means they hold
            // only this query's rows afterwards, and a table whose query fails or returns no rows
            // leaves its list empty.
            images.clear();
            videos.clear();
            // Both queries run on the io scheduler. RxJava 2 does not accept null items, so the
            // cursor, which may be null, travels inside a MaybeValue. A query exception is logged
            // and sent the same wrapped way, so zip still gets an item from each side.
            Observable<MaybeValue<Cursor>> imageObservable = Observable.create(new ObservableOnSubscribe<MaybeValue<Cursor>>() {
                @Override
                public void subscribe(ObservableEmitter<MaybeValue<Cursor>> emitter) {
                    try {
                        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageItem.PROJECTION,
                                null, null, "datetaken DESC, _id DESC");
                        emitter.onNext(new MaybeValue<>(cursor));
                    } catch (Exception e) {
                        Log.e("SyncMediaStoreToLocal", "queryImageTask " + e.getMessage());
                        emitter.onNext(new MaybeValue<>((Cursor) null));
                    }
                }
            }).subscribeOn(Schedulers.io());
            Observable<MaybeValue<Cursor>> videoObservable = Observable.create(new ObservableOnSubscribe<MaybeValue<Cursor>>() {
                @Override
                public void subscribe(ObservableEmitter<MaybeValue<Cursor>> emitter) {
                    try {
                        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoItem.PROJECTION,
                                null, null, "datetaken DESC, _id DESC");
                        emitter.onNext(new MaybeValue<>(cursor));
                    } catch (Exception e) {
                        Log.e("SyncMediaStoreToLocal", "queryVideoTask " + e.getMessage());
                        emitter.onNext(new MaybeValue<>((Cursor) null));
                    }
                }
            }).subscribeOn(Schedulers.io());

            // zip pairs the first image result with the first video result, so processing starts
            // only after both queries have returned.
            Observable.zip(imageObservable, videoObservable, new BiFunction<MaybeValue<Cursor>, MaybeValue<Cursor>, ListenableWorker.Result>() {
                @Override
                public ListenableWorker.Result apply(MaybeValue<Cursor> imageValue, MaybeValue<Cursor> videoValue) {
                    Cursor imageCursor = null;
                    if (!imageValue.isEmpty()) {
                        imageCursor = imageValue.getValue();
                    }
                    Cursor videoCursor = null;
                    if (!videoValue.isEmpty()) {
                        videoCursor = videoValue.getValue();
                    }
                    try {
                    // Same media-id-descending order as the instance field, used to look up rows
                    // in the repository lists.
                    Comparator<MediaItem> dateComparator = (o1, o2) -> {
                        if (o2 == null || o1 == null) {
                            return -1;
                        }
                        long date1 = o2.getMediaId();
                        long date2 = o1.getMediaId();
                        return date1 < date2 ? -1 : (date1 == date2 ? 0 : 1);
                    };
                    // moveToFirst is false for an empty cursor. The image part is then skipped
                    // completely and no image rows are written to the repository.
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        List<ImageItem> images2Add = new ArrayList<>();
                        List<ImageItem> images2Update = new ArrayList<>();

                        // The binary search below only finds matches if this list is ordered by
                        // media id, descending, as dateComparator expects.
                        List<ImageItem> cached = repository.getImagesNotInAlbum();
                        boolean isEmpty = cached.isEmpty();

                        do {

                            ImageItem imageItem = ImageItem.fromCursor(imageCursor);
                            if (imageItem != null) {
                                // With an empty repository every readable row is saved as new.
                                // Otherwise only rows whose id is already stored but whose
                                // contents differ are queued for update. Rows with ids not yet
                                // stored are not saved here; notifyChanged, which runs after this
                                // pass, may save them.
                                if (isEmpty) {
                                    images2Add.add(imageItem);
                                } else {
                                    int index = Collections.binarySearch(cached, imageItem, dateComparator);
                                    ImageItem item = index >= 0 ? cached.get(index) : null;
                                    // Example: the stored item and the fresh row both have id 42
                                    // but one field differs. They are not equal, so the fresh row
                                    // takes the stored local state and goes to images2Update.
                                    if (item != null && !imageItem.equals(item)) {
                                        imageItem.setLocalState(item.getLocalState());
                                        images2Update.add(imageItem);
                                    }
                                }
                                // Every readable row goes into the shared cache, whether or not it
                                // leads to a repository write.
                                images.add(imageItem);
                            }
                            // Rows read before the failing step are still sorted and written
                            // below.
                            try {
                                // A failing step is logged and ends the iteration.
                                imageCursor.moveToNext();
                            } catch (SQLiteException e) {
                                Log.e("SyncMediaStoreToLocal", "SQLiteException " + e.getMessage());
                                break;
                            }
                        } while (!imageCursor.isAfterLast());
                        // The cache is re-sorted into reverse compareTo order. SyncImageTask
                        // relies on that order when it binary-searches the list and inserts into
                        // it.
                        Collections.sort(images, (o1, o2) -> {
                            if (o2 == null || o1 == null) {
                                return -1;
                            }
                            return o2.compareTo(o1);
                        });
                        // Both writes run even when their list is empty.
                        repository.saveImages(images2Add);
                        repository.updateImages(images2Update);
                    }
                    // Videos follow the same rules as images, but rows are matched against
                    // getAllVideos.
                    if (videoCursor != null && videoCursor.moveToFirst()) {
                        List<VideoItem> videos2Add = new ArrayList<>();
                        List<VideoItem> videos2Update = new ArrayList<>();
                        List<VideoItem> cached = repository.getAllVideos();

                        boolean isEmpty = cached.isEmpty();

                        do {
                            VideoItem videoItem = VideoItem.fromCursor(videoCursor);
                            if (videoItem != null) {
                                if (isEmpty) {
                                    videos2Add.add(videoItem);
                                } else {
                                    int index = Collections.binarySearch(cached, videoItem, dateComparator);
                                    VideoItem item = index >= 0 ? cached.get(index) : null;
                                    if (item != null && !videoItem.equals(item)) {
                                        videoItem.setLocalState(item.getLocalState());
                                        videos2Update.add(videoItem);
                                    }
                                }

                                videos.add(videoItem);
                            }

                            try {
                                // As with images, an SQLiteException while stepping is logged and
                                // ends the loop. The rows read so far are still sorted and
                                // written.
                                videoCursor.moveToNext();
                            } catch (SQLiteException e) {
                                Log.e("SyncMediaStoreToLocal", "SQLiteException:  " + e.getMessage());
                                break;
                            }
                        } while (!videoCursor.isAfterLast());
                        // Gives the shared video cache the reverse compareTo order that
                        // SyncVideoTask's binary search expects.
                        Collections.sort(videos, (o1, o2) -> {
                            if (o2 == null || o1 == null) {
                                return -1;
                            }
                            return o2.compareTo(o1);
                        });
                        repository.saveVideos(videos2Add);
                        repository.updateVideos(videos2Update);
                    }
                    } finally {
                        // Each cursor is closed once both tables have been processed or processing
                        // has failed, and only if a cursor was actually obtained.
                        if (imageCursor != null) {
                            imageCursor.close();
                        }
                        if (videoCursor != null) {
                            videoCursor.close();
                        }
                    }
                    // The Result only signals the subscriber. success is returned even when both
                    // cursors were null.
                    return ListenableWorker.Result.success();
                }
            }).subscribeOn(Schedulers.single()).observeOn(Schedulers.computation()).subscribe(new Consumer<ListenableWorker.Result>() {
                @Override
                public void accept(ListenableWorker.Result result) {
                    // Runs on the computation scheduler in a fixed order. notifyChanged first
                    // diffs the rebuilt caches against the repository, refreshFromRepository then
                    // hands the updated lists to the callback, the listener is told next, and only
                    // then is the waiting work thread released.
                    MediaStoreSync.getInstance().notifyChanged();
                    MediaStoreSync.getInstance().refreshFromRepository();
                    ChangeListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.notifyChanged();
                    }
                    // Setting done before notifyAll, under the same lock as the wait loop, means a
                    // subscriber that finishes before run reaches the wait still lets run go on.
                    synchronized (lock) {
                        done = true;
                        lock.notifyAll();
                    }
                }
            });


            // Keep the work thread blocked until the queried results have been applied
            synchronized (lock) {

                try {
                    // The loop checks done again after each wakeup, so a spurious wakeup goes back
                    // to waiting. An interrupt is logged and ends the wait early.
                    while (!done) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    Log.e("SyncMediaStoreToLocal", e.getMessage());
                }

            }
        }
    }

    /**
     * Applies the rows returned for one image uri, or for the whole image table, to the repository
     * and to the shared sorted cache. Additions and updates are reported to the callback.
     */
    public static class SyncImageTask implements Runnable {
        public final WeakReference<ChangeListener> listener;
        public final List<ImageItem> images;
        public final MediaRepository repository;
        public final Uri uri;
        public final ContentResolver resolver;

        public SyncImageTask(ContentResolver resolver, Uri uri, MediaRepository repository, ChangeListener notifyCallback, List<ImageItem> images) {
            this.resolver = resolver;
            this.uri = uri;
            this.repository = repository;
            this.listener = new WeakReference<>(notifyCallback);
            this.images = images;
        }

        @Override
        public void run() {
            // try-with-resources closes the cursor on every path, including the empty and failing
            // ones.
            try (Cursor cursor = resolver.query(uri, ImageItem.PROJECTION, null, null, "datetaken DESC, _id DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    List<ImageItem> images2Add = new ArrayList<>();
                    List<ImageItem> images2Update = new ArrayList<>();
                    // dateComparator finds rows in the repository list by media id, descending.
                    // comparator is the reverse compareTo order of the shared cache.
                    Comparator<MediaItem> dateComparator = (o1, o2) -> {
                        if (o2 == null || o1 == null) {
                            return -1;
                        }
                        long date1 = o2.getMediaId();
                        long date2 = o1.getMediaId();
                        return date1 < date2 ? -1 : (date1 == date2 ? 0 : 1);
                    };
                    Comparator<MediaItem> comparator = (o1, o2) -> {
                        if (o2 == null || o1 == null) {
                            return -1;
                        }
                        return o2.compareTo(o1);
                    };
                    // This list must be ordered by media id, descending, for the search by
                    // dateComparator to find stored rows.
                    List<ImageItem> cached = repository.getImagesNotInAlbum();
                    do {
                        ImageItem imageItem = ImageItem.fromCursor(cursor);
                        if (imageItem != null) {
                            // If the row is stored and has changed, it is queued for update with
                            // the stored local state. If it is not stored, it is saved only when
                            // its file exists on disk.
                            int index = Collections.binarySearch(cached, imageItem, dateComparator);
                            if (index >= 0) {
                                ImageItem item = cached.get(index);
                                if (!item.equals(imageItem)) {
                                    imageItem.setLocalState(item.getLocalState());
                                    images2Update.add(imageItem);
                                }
                            } else {
                                File file = new File(imageItem.getPath());
                                if (file.exists()) {
                                    images2Add.add(imageItem);
                                }
                            }
                            // binarySearch returns -(insertion point) - 1 when nothing matches, so
                            // Math.abs(index) - 1 is the insertion point. For example, -3 gives
                            // position 2, which keeps the cache sorted. When an equal element is
                            // found, it is removed and the row is inserted at the newly found
                            // point, so the newer object takes its place. If another equal element
                            // is still there, nothing is added.
                            index = Collections.binarySearch(images, imageItem, comparator);
                            if (index < 0) {
                                images.add(Math.abs(index) - 1, imageItem);
                            } else {
                                images.remove(index);
                                index = Collections.binarySearch(images, imageItem, comparator);
                                if (index < 0) {
                                    images.add(Math.abs(index) - 1, imageItem);
                                }
                            }
                        }
                        // A failure while stepping is not caught here. It reaches the outer catch,
                        // so nothing collected in this run is written.
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                    // Saves and callback notices happen only for non-empty batches. The instance's
                    // callback must be set by now; if it is missing, the exception reaches the
                    // catch below after the save has already been done.
                    if (images2Add.size() > 0) {
                        repository.saveImages(images2Add);
                        MediaStoreSync.getInstance().callback.onItemsAdded(images2Add);
                    }
                    if (images2Update.size() > 0) {
                        repository.updateImages(images2Update);
                        MediaStoreSync.getInstance().callback.onItemsSorted(images2Update);
                    }
                    // Clearing lastImageUri lets a later request for the same uri through once
                    // this run is over.
                    MediaStoreSync.getInstance().lastImageUri = null;
                    // notifyChanged then reconciles the updated cache with the repository before
                    // the caller's own listener is told.
                    MediaStoreSync.getInstance().notifyChanged();

                    ChangeListener listener = this.listener.get();
                    if (listener != null) {
                        listener.notifyChanged();
                    }
                }
            } catch (Exception e) {
                Log.e("SyncMediaStoreToLocal", "SyncImageTask " + e.getMessage());
            } finally {
                // Also cleared when the query finds no rows or fails.
                MediaStoreSync.getInstance().lastImageUri = null;
            }
        }
    }

    /**
     * Video version of SyncImageTask with the same rules. It matches rows against getAllVideos and
     * clears lastVideoUri.
     */
    public static class SyncVideoTask implements Runnable {
        public final ContentResolver resolver;
        public final Uri uri;
        public final MediaRepository repository;
        public final WeakReference<ChangeListener> listener;
        public final List<VideoItem> videos;

        public SyncVideoTask(ContentResolver resolver, Uri uri, MediaRepository repository, ChangeListener notifyCallback, List<VideoItem> videos) {
            this.resolver = resolver;
            this.uri = uri;
            this.repository = repository;
            this.listener = new WeakReference<>(notifyCallback);
            this.videos = videos;
        }

        @Override
        public void run() {
            // The cursor is closed on every path, whether the query returns rows, returns none or
            // fails.
            try (Cursor cursor = resolver.query(uri, VideoItem.PROJECTION, null, null, "datetaken DESC, _id DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    List<VideoItem> videos2Add = new ArrayList<>();
                    List<VideoItem> videos2Update = new ArrayList<>();
                    Comparator<MediaItem> dateComparator = (o1, o2) -> {
                        if (o2 == null || o1 == null) {
                            return -1;
                        }
                        long date1 = o2.getMediaId();
                        long date2 = o1.getMediaId();
                        return date1 < date2 ? -1 : (date1 == date2 ? 0 : 1);
                    };
                    Comparator<MediaItem> comparator = (o1, o2) -> {
                        if (o2 == null || o1 == null) {
                            return -1;
                        }
                        return o2.compareTo(o1);
                    };

                    // The search by dateComparator below needs this list ordered by media id,
                    // descending.
                    List<VideoItem> cached = repository.getAllVideos();
                    do {
                        VideoItem videoItem = VideoItem.fromCursor(cursor);
                        if (videoItem != null) {
                            int index = Collections.binarySearch(cached, videoItem, dateComparator);
                            if (index >= 0) {
                                VideoItem item = cached.get(index);
                                if (!item.equals(videoItem)) {
                                    videoItem.setLocalState(item.getLocalState());
                                    videos2Update.add(videoItem);
                                }
                            } else {
                                // A row that is not stored is saved only when its file exists on
                                // disk.
                                File file = new File(videoItem.getPath());
                                if (file.exists()) {
                                    videos2Add.add(videoItem);
                                }
                            }

                            // This keeps the shared video list in sorted order in the same way as for
                            // images. Here it runs only for rows that fromCursor could read.
                            int position = Collections.binarySearch(videos, videoItem, comparator);
                            if (position < 0) {
                                videos.add(Math.abs(position) - 1, videoItem);
                            } else {
                                videos.remove(position);
                                position = Collections.binarySearch(videos, videoItem, comparator);
                                if (position < 0) {
                                    videos.add(Math.abs(position) - 1, videoItem);
                                }
                            }
                        }
                        // As in SyncImageTask, a failure here goes to the outer catch, and nothing
                        // collected in this run is written.
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());

                    // Only non-empty batches are written and reported. The instance's callback
                    // must be set by now.
                    if (videos2Add.size() > 0) {
                        repository.saveVideos(videos2Add);
                        MediaStoreSync.getInstance().callback.onItemsAdded(videos2Add);
                    }
                    if (videos2Update.size() > 0) {
                        repository.updateVideos(videos2Update);
                        MediaStoreSync.getInstance().callback.onItemsSorted(videos2Update);
                    }
                    // Clearing lastVideoUri lets a later request for the same uri through once
                    // this run is over.
                    MediaStoreSync.getInstance().lastVideoUri = null;
                    MediaStoreSync.getInstance().notifyChanged();
                    ChangeListener listener = this.listener.get();
                    if (listener != null) {
                        listener.notifyChanged();
                    }
                }
            } catch (Exception e) {
                Log.e("SyncMediaStoreToLocal", "SyncVideoTask " + e.getMessage());
            } finally {
                // Also cleared when the query finds no rows or fails.
                MediaStoreSync.getInstance().lastVideoUri = null;
            }
        }
    }

    /**
     * Must be called before any task is queued, because tasks capture the repository when they are
     * built. notifyChanged and refreshFromRepository do nothing while it is null.
     */
    public void setRepository(MediaRepository repository) {
        this.repository = repository;
    }

    /**
     * Receives the added, removed, sorted and updated notices. SyncImageTask and SyncVideoTask use
     * it without first checking for null.
     */
    public void setCallback(AbstractClassifyDispatcher callback) {
        this.callback = callback;
    }

    /**
     * Reloads the repository lists, then builds two edit scripts, one for images and one for
     * videos, from the repository list to the MediaStore cache. The script turns the first
     * sequence into the second, so an insert is an item found only in the cache and a delete is an
     * item found only in the repository list. Inserts not yet stored whose file exists are saved
     * and reported as added. Deletes whose files are gone are deleted and reported as removed.
     */
    @Override
    public void notifyChanged() {
        if (repository != null) {
            // An IllegalStateException is logged. Any list not yet replaced keeps its earlier
            // contents and is diffed as it is.
            try {
                images = repository.getHiddenImages();
                videos = repository.getDeletedVideos();
            } catch (IllegalStateException ex) {
                Log.e("SyncMediaStoreToLocal", "IllegalStateException  " + ex.getMessage());
            }
            List<MediaItem> added = new ArrayList<>();
            List<MediaItem> removed = new ArrayList<>();

            // media2Delete is passed to saveImages and media2Save to deleteImages further down.
            List<ImageItem> media2Delete = new ArrayList<>();
            List<ImageItem> media2Save = new ArrayList<>();
            Comparator<MediaItem> comparator = (o1, o2) -> {
                if (o2 == null || o1 == null) {
                    return -1;
                }
                return o2.compareTo(o1);
            };
            // Images are matched with equals, so an item whose fields changed appears as a delete
            // and an insert. Two nulls count as equal.
            SequencesComparator<ImageItem> imageItem2MediaItemListDiffer = new SequencesComparator<>(images, cachedImages, new Equator<ImageItem>() {
                @Override
                public boolean equate(ImageItem oldData, ImageItem newData) {
                    if (oldData != null && newData != null) {
                        return oldData.equals(newData);
                    }
                    return oldData == null && newData == null;
                }
            
                @Override
                public int hash(ImageItem item) {
                    return item == null ? 0 : item.hashCode();
                }
            });
            // Inside the visitor this local list hides the field. Inserts are looked up in it by
            // media id, while deletes search the field with the reverse compareTo order.
            final List<ImageItem> images = repository.getImagesNotInAlbum();
            imageItem2MediaItemListDiffer.getScript().visit(new CommandVisitor<ImageItem>() {
                @Override
                public void visitInsertCommand(ImageItem item) {
                    // Only items not yet stored locally and still present on disk count as added
                    int index = Collections.binarySearch(images, item, MediaStoreSync.this.dateComparator);
                    // A negative index means no stored item has this media id.
                    if (index < 0) {
                        String path = item.getPath();
                        File file = new File(path);
                        if (file.exists()) {
                            added.add(item);
                            media2Delete.add(item);
                        }
                    }
                }

                @Override
                public void visitDeleteCommand(ImageItem item) {
                    // The stored object is fetched again, so its own main and alternate paths are
                    // the ones checked and removed.
                    int index = Collections.binarySearch(MediaStoreSync.this.images, item, comparator);
                    if (index >= 0) {
                        ImageItem tempItem = MediaStoreSync.this.images.get(index);
                        try {
                            File file = new File(tempItem.getPath());
                            // Removed only if the file is gone from every location it may live in
                            if (!file.exists()) {
                                // With no alternate path, a missing main file is enough to remove
                                // the item. Otherwise the recycle-bin file is checked first, and
                                // the private file only when no recycle-bin path is set.
                                if (!tempItem.hasPrivatePath() && !tempItem.hasRecycleBinPath()) {
                                    removed.add(tempItem);
                                    media2Save.add(tempItem);
                                } else if (!file.exists() && tempItem.hasRecycleBinPath()) {
                                    File uFile = new File(tempItem.getRecycleBinPath());
                                    if (!uFile.exists()) {
                                        removed.add(tempItem);
                                        media2Save.add(tempItem);
                                    }
                                } else if (!file.exists() && tempItem.hasPrivatePath()) {
                                    File EFile = new File(tempItem.getPrivatePath());
                                    if (!EFile.exists()) {
                                        removed.add(tempItem);
                                        media2Save.add(tempItem);
                                    }
                                }

                            }
                        } catch (NullPointerException ex) {
                            // new File(null) throws NullPointerException. That case is logged and
                            // the item is kept.
                            Log.e("SyncMediaStoreToLocal", "NullPointerException  " + ex.getMessage());
                        }
                    }
                }

                @Override
                public void visitKeepCommand(ImageItem item) {

                }
            });
            // Each batch is written once, after the whole script has been visited, and is skipped
            // when empty.
            if (media2Delete.size() > 0) {
                repository.saveImages(media2Delete);
            }
            if (media2Save.size() > 0) {
                repository.deleteImages(media2Save);
            }

            // video2Save goes to saveVideos and videos2Delete to deleteVideos.
            List<VideoItem> video2Save = new ArrayList<>();
            List<VideoItem> videos2Delete = new ArrayList<>();
            // Videos are matched by media id alone. A video whose other fields changed counts as
            // kept, so the visitor does nothing for it.
            SequencesComparator<VideoItem> videoItem2MediaItemListDiffer = new SequencesComparator<>(videos, cachedVideos, new Equator<VideoItem>() {
                @Override
                public boolean equate(VideoItem oldData, VideoItem newData) {
                    return oldData.getMediaId() == newData.getMediaId();
                }
            
                @Override
                public int hash(VideoItem item) {
                    return item == null ? 0 : item.hashCode();
                }
            });
            // Inside the visitor this local list hides the field, and inserts are looked up in it
            // by media id.
            final List<VideoItem> videoItems = repository.getAllVideos();
            videoItem2MediaItemListDiffer.getScript().visit(new CommandVisitor<VideoItem>() {
                @Override
                public void visitInsertCommand(VideoItem item) {
                    int index = Collections.binarySearch(videoItems, item, MediaStoreSync.this.dateComparator);
                    if (index < 0) {
                        String path = item.getPath();
                        // An empty or null path is skipped before the file check, so such a video
                        // is never reported as added.
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                added.add(item);
                                video2Save.add(item);
                            }
                        }
                    }

                }

                @Override
                public void visitDeleteCommand(VideoItem item) {
                    // Deletes search the field list with the reverse compareTo order and check
                    // files with the same rules as images.
                    int index = Collections.binarySearch(MediaStoreSync.this.videos, item, comparator);
                    if (index >= 0) {
                        VideoItem tempItem = MediaStoreSync.this.videos.get(index);
                        try {
                            File file = new File(tempItem.getPath());
                            if (!file.exists()) {
                                if (!tempItem.hasPrivatePath() && !tempItem.hasRecycleBinPath()) {
                                    removed.add(tempItem);
                                    videos2Delete.add(tempItem);
                                } else if (!file.exists() && tempItem.hasRecycleBinPath()) {
                                    File uFile = new File(tempItem.getRecycleBinPath());
                                    if (!uFile.exists()) {
                                        removed.add(tempItem);
                                        videos2Delete.add(tempItem);
                                    }
                                } else if (!file.exists() && tempItem.hasPrivatePath()) {
                                    File EFile = new File(tempItem.getPrivatePath());
                                    if (!EFile.exists()) {
                                        removed.add(tempItem);
                                        videos2Delete.add(tempItem);
                                    }
                                }
                            }
                        } catch (NullPointerException ex) {
                            // A null path from the stored video is logged, and the video is kept.
                            Log.e("SyncMediaStoreToLocal", "NullPointerException" + ex.getMessage());
                        }
                    }
                }

                @Override
                public void visitKeepCommand(VideoItem item) {

                }
            });
            if (video2Save.size() > 0) {
                repository.saveVideos(video2Save);
            }
            if (videos2Delete.size() > 0) {
                repository.deleteVideos(videos2Delete);
            }
            // Removed and added items from both media kinds are reported together in one call, and
            // only if one of the lists is non-empty.
            if (callback != null && (removed.size() > 0 || added.size() > 0)) {
                callback.onItemsUpdated(removed, added);
            }
        }
    }

    /**
     * Needed before registerObservers, before any task is queued and before isUriAvailable is
     * used.
     */
    public void setContentResolver(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * A request that has a callback is always queued, so that caller gets notified. Without one, a
     * repeat of the pending uri is dropped. Example: two onChange calls for the same image before
     * its task runs queue it only once.
     */
    public void queueImageSync(Uri uri, ChangeListener notifyCallback) {
        if (notifyCallback == null && lastImageUri != null && lastImageUri.equals(uri)) {
            return;
        }
        lastImageUri = uri;
        // what 2 makes SyncHandler run the task on the work thread, where it updates the shared
        // cachedImages list.
        Message message = workHandler.obtainMessage(2, new MediaStoreSync.SyncImageTask(resolver, uri, repository, notifyCallback, cachedImages));
        message.sendToTarget();
        // SyncHandler ignores the extra empty message with what 0.
        workHandler.sendEmptyMessage(0);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message, queued image and video tasks
     * included, before the full query that rebuilds both caches is posted. A task that is already
     * running is not affected.
     */
    public void queueFullSync(ChangeListener notifyCallback) {
        workHandler.removeCallbacksAndMessages(null);
        Message message = this.workHandler.obtainMessage(1, new MediaStoreSync.QueryAllTask(resolver, notifyCallback, repository, cachedImages, cachedVideos));
        message.sendToTarget();
        workHandler.sendEmptyMessage(0);
    }

    /**
     * Video version of queueImageSync. The task goes out as what 3 and works on cachedVideos.
     */
    public void queueVideoSync(Uri uri, ChangeListener notifyCallback) {
        // Same de-duplication rule as queueImageSync. Here too lastVideoUri is set before the task
        // is queued.
        if (notifyCallback == null && lastVideoUri != null && lastVideoUri.equals(uri)) {
            return;
        }
        lastVideoUri = uri;
        Message message = workHandler.obtainMessage(3, new SyncVideoTask(resolver, uri, repository, notifyCallback, cachedVideos));
        message.sendToTarget();
        workHandler.sendEmptyMessage(0);
    }

    /**
     * Returns true as soon as one referent that is still alive is RESUMED. An empty list, or one
     * holding only collected entries, gives false.
     */
    public final boolean hasResumedLifecycle() {
        synchronized (lifecycles) {
            boolean result = false;
            for (int i = 0; i < lifecycles.size(); i++) {
                WeakReference<Lifecycle> weakReference = lifecycles.get(i);
                Lifecycle lifecycle = weakReference.get();
                if (lifecycle != null) {
                    Lifecycle.State state = lifecycle.getCurrentState();
                    if (state == Lifecycle.State.RESUMED) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Runs only once. Observer callbacks arrive on a separate "data-repo" thread, so onChange only
     * queues work and does not block the sync thread. Both tables are watched with their
     * descendants, which is how single-item uris reach onChange. The caches are cleared before the
     * first full sync.
     */
    public void registerObservers() {
        if (!registered) {
            final HandlerThread dataThread = new HandlerThread("data-repo");
            dataThread.start();

            final Handler dataHandler = new Handler(dataThread.getLooper());
            observer = new MediaChangeObserver(dataHandler);
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
            cachedImages.clear();
            cachedVideos.clear();
            queueFullSync(null);
            registered = true;
        }
    }

    /**
     * Its lastImageUri and lastVideoUri hide the outer fields inside this class. They record the
     * last table uri queued from here and are never cleared. toggle goes 1, 0, 1, 0 over the
     * volume-wide changes received.
     */
    public class MediaChangeObserver extends ContentObserver {
        public int toggle = 0;
        public Uri lastImageUri = null;
        public Uri lastVideoUri = null;

        public MediaChangeObserver(Handler handler) {
            super(handler);
        }

        /**
         * Queues a sync for the changed MediaStore entry while no registered lifecycle is resumed.
         *
         * @param selfChange whether the change was caused by this observer
         * @param uri        the changed MediaStore uri
         */
        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            super.onChange(selfChange, uri);
            // Changes are ignored before registration, while any added lifecycle is resumed, and
            // when the uri is null.
            if (registered && !hasResumedLifecycle() && uri != null) {
                int match = uriMatcher.match(uri);
                switch (match) {
                    case 1:
                        // A readable single row gets its own sync. An unreadable one falls back to
                        // a full sync, which rebuilds both caches so notifyChanged can see the
                        // item is gone.
                        if (isUriAvailable(uri)) {
                            queueImageSync(uri, null);
                        } else {
                            queueFullSync(null);
                        }
                        break;
                    case 2:
                        if (isUriAvailable(uri)) {
                            queueVideoSync(uri, null);
                        } else {
                            queueFullSync(null);
                        }
                        break;
                    case 3:
                        // A table uri is queued only if it differs from the last one queued here.
                        // Once queued, the same table uri arriving again queues nothing more.
                        if (lastImageUri == null || !lastImageUri.equals(uri)) {
                            lastImageUri = uri;
                            queueImageSync(uri, null);
                        }
                        break;
                    case 4:
                        if (lastVideoUri == null || !lastVideoUri.equals(uri)) {
                            lastVideoUri = uri;
                            queueVideoSync(uri, null);
                        }
                        break;
                    case 0:
                        // Volume-wide changes arrive in pairs; sync on every second one
                        toggle = ++toggle % 2;
                        // From 0, ++toggle gives 1 and 1 % 2 = 1, so nothing is queued. The next
                        // call gives 2 % 2 = 0 and queues a full sync.
                        if (toggle == 0) {
                            queueFullSync(null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
