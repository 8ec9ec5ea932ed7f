/*
 * Shared pipeline for the batch media tasks in this package. The constructor captures the content
 * resolver and the MediaManager repository, and start() queues the task on the shared TaskExecutor
 * pool. run() then calls the hooks in a fixed order: prepare, processItem for each item, the
 * batched repository updates, onFinish, and finally the listener's onComplete.
 */
package app.album.rename;

import android.content.ContentResolver;
import android.content.Context;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import app.media.data.MediaRepository;
import app.media.manager.MediaManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for batch media operations. Each item goes through processItem in list order; items
 * it accepts are written to the repository in one updateImages and one updateVideos call.
 */
public abstract class MediaTask implements Runnable {

    public ContentResolver resolver;
    public MediaRepository repository;
    public List<MediaItem> items;
    /**
     * Held weakly so a queued task does not keep the listener alive. run() reads it once and keeps
     * a strong local reference for the rest of the loop.
     */
    public WeakReference<TaskListener> listenerRef;
    public Context context;

    public MediaTask(Context context, List<MediaItem> items, TaskListener listener) {
        resolver = context.getContentResolver();
        this.context = context;
        // The caller's list is copied. A null list leaves it empty for subclasses to fill, as the
        // DeleteTask constructor and TrashTask.prepare do.
        this.items = new ArrayList<>();
        if (items != null)
            this.items.addAll(items);
        listenerRef = new WeakReference<>(listener);
        MediaManager mediaManager = androidx.startup.AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
        repository = mediaManager.getMediaDao();
    }

    public void start() {
        TaskExecutor.getInstance().execute(this);
    }

    public void prepare() {

    }

    public void onFinish() {

    }

    public abstract boolean processItem(MediaItem item);

    @Override
    public void run() {
        // prepare() runs before the emptiness check, so a subclass can fill items there. If items
        // is still empty, no listener callback and no onFinish follow.
        prepare();
        if (items != null && items.size() > 0) {
            int len = items.size();
            List<ImageItem> imageItems = new ArrayList<>();
            List<VideoItem> videoItems = new ArrayList<>();
            TaskListener listener = listenerRef.get();
            if (listener != null) {
                listener.onTaskStart(len);
            }
            for (int i = 0; i < len; i++) {
                MediaItem item = items.get(i);
                boolean result = processItem(item);
                if (result) {
                    if (item instanceof ImageItem)
                        imageItems.add((ImageItem) item);
                    else if (item instanceof VideoItem)
                        videoItems.add((VideoItem) item);
                }
                if (listener != null) {
                    // The value is the zero-based index, so a batch of 5 reports 0 through 4 after
                    // onTaskStart(5).
                    listener.onProgress(i);
                }
            }
            if (!imageItems.isEmpty()) {
                repository.updateImages(imageItems);
            }
            if (!videoItems.isEmpty()) {
                repository.updateVideos(videoItems);
            }
            onFinish();
            if (listener != null) {
                listener.onComplete();
            }
        }
    }
}
