/*
 * Coordinates one round of media classification at a time and tells observers when a round ends.
 * setData blocks until the previous round is complete, swaps in the new image and video lists and
 * calls refresh. refresh merges them into mediaList sorted by reversed natural order, resets the
 * finish counter, asks computeCount how many finish reports to expect and hands the lists to
 * onDataReady. Each ClassifyCallback.onFinished bumps the counter under lock, and the report that
 * reaches the expected count sets ready, wakes waiters and notifies observers. Observer
 * registration is queued on a private HandlerThread, and observers are held through weak
 * references.
 */
package gallery.data.classify;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import androidx.paging.DataSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public abstract class AbstractClassifyDispatcher implements Handler.Callback, ClassifyCallback {
    protected final Object lock = new Object();
    /**
     * Starts true so the first setData does not block; guarded by lock together with the counter.
     */
    protected boolean ready = true;
    private int processedCount = 0;
    private int expectedCount;
    protected List<ImageItem> images = new ArrayList<>();
    protected List<VideoItem> videos = new ArrayList<>();
    protected List<MediaItem> mediaList = new ArrayList<>();
    private final HashSet<WeakReference<ClassifyObserver>> observers = new HashSet<>();
    private Handler handler;

    public AbstractClassifyDispatcher() {
        // Each dispatcher starts its own looper thread. getLooper blocks until that thread is
        // running, so the handler is usable once the constructor returns.
        HandlerThread thread = new HandlerThread("ClassifierHandler");
        thread.start();

        Looper locaLooper = thread.getLooper();
        handler = new Handler(locaLooper, this);
    }

    public abstract void onItemsUpdated(List<? extends MediaItem> removeItems, List<? extends MediaItem> addItems);

    public abstract void onItemsAdded(List<? extends MediaItem> items);

    public abstract void onItemsSorted(List<? extends MediaItem> items);

    public abstract void onItemsRemoved(List<? extends MediaItem> items);

    public abstract void onDataReady(List<MediaItem> media, List<ImageItem> images, List<VideoItem> videos);

    public abstract <T extends ClassifyTask> T getHelper(Class<? extends DataSource> clazz);

    @Override
    public void onFinished() {

        boolean done;
        synchronized (lock) {
            // Runs on whichever thread reports completion. The count must hit expectedCount
            // exactly; if computeCount returns 0 or more than the number of reports actually made,
            // ready stays false and the next setData waits forever.
            processedCount++;
            done = processedCount == expectedCount;
            if (done) {
                ready = true;
                this.lock.notifyAll();
            }
        }
        // Notification happens after lock is released, so observer callbacks run without it held.
        if (done) {
            notifyObservers();
        }
    }

    public void addObserver(ClassifyObserver observer) {

        // Each call wraps the observer in a new WeakReference, and WeakReference keeps Object
        // identity equality, so adding the same observer twice stores two entries.
        WeakReference ref = new WeakReference<>(observer);
        handler.obtainMessage(MSG_REGISTER_OBSERVER, ref).sendToTarget();
        handler.sendEmptyMessage(START);

    }


    public abstract int computeCount();


    /**
     * Sorts in place in reverse natural order of MediaItem; a pair involving a null compares as
     * equal.
     */
    public final void sortByTime(List<? extends MediaItem> list) {
        Collections.sort(list, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                if (o2 != null && o1 != null) {
                    return o2.compareTo(o1);
                }

                return 0;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        int type = msg.what;
        Object obj;
        switch (type) {
            case MSG_REGISTER_OBSERVER:
                obj = msg.obj;
                // Registration is dropped if the observer was already collected before the message
                // ran.
                if (obj != null && ((WeakReference<?>) obj).get() instanceof ClassifyObserver) {
                    synchronized (observers) {
                        observers.add((WeakReference<ClassifyObserver>) msg.obj);
                    }
                }
                // The obj is cleared before the Message goes back to the pool.
                msg.obj = null;
                return true;
            case MSG_UNREGISTER_OBSERVER:
                obj = msg.obj;
                if (obj != null) {
                    Object tmp = ((WeakReference) obj).get();

                    if (tmp instanceof ClassifyObserver) {
                        synchronized (observers) {
                            // Matches on the referent's identity rather than on the WeakReference,
                            // because the caller sent a new wrapper. Only the first match is
                            // removed, and the break also stops iteration right after the removal.
                            for (WeakReference<ClassifyObserver> observer : observers) {
                                if (observer.get() == tmp) {
                                    observers.remove(observer);
                                    break;
                                }
                            }
                        }
                    }

                }
                msg.obj = null;
                return true;
            default:
                return false;
        }
    }

    public void notifyObservers() {

        synchronized (observers) {
            // References whose observers were collected stay in the set and are skipped here.
            for (WeakReference<ClassifyObserver> observer : observers) {
                ClassifyObserver ref = observer.get();

                if (ref != null) {
                    ref.onChanged();
                }
            }

        }
    }

    public void removeObserver(ClassifyObserver observer) {

        WeakReference ref = new WeakReference<>(observer);
        handler.obtainMessage(MSG_UNREGISTER_OBSERVER, ref).sendToTarget();
        handler.sendEmptyMessage(START);
    }


    public void setData(List<ImageItem> images, List<VideoItem> videos) {

        // Blocks the caller until the previous round has finished, then marks the new round as
        // running before refresh starts it.
        waitForReady();
        this.videos = videos;
        this.images = images;
        ready = false;
        refresh();

    }

    public void waitForReady() {
        synchronized (this.lock) {
            while (!ready) {
                try {
                    // An interrupt is only logged; the loop waits again while ready is still
                    // false.
                    this.lock.wait();
                } catch (InterruptedException e) {
                    Log.e("AbstractClassifyDispatc", e.getMessage());
                }
            }
        }
    }

    public final void refresh() {
        mediaList.clear();
        mediaList.addAll(images);
        mediaList.addAll(videos);
        sortByTime(mediaList);
        // The counter is reset before onDataReady, so finish reports from tasks started there
        // count toward this round.
        processedCount = 0;
        expectedCount = computeCount();
        onDataReady(mediaList, images, videos);

    }


    /**
     * Message codes handled on the classifier looper thread.
     */
    private static final int MSG_REGISTER_OBSERVER = 1;
    private static final int MSG_UNREGISTER_OBSERVER = 2;
    private static final int START = 0;


}
