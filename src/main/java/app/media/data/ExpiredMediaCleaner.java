/*
 * Periodically removes images and videos older than fifteen days. A timer thread runs ClearTask,
 * which fetches the old items from the repository, deletes their records, marks each one expired
 * and hands them to a DeleteTask. The repository is held weakly; once it has been collected, the
 * next run cancels the timer.
 */
package app.media.data;

import android.content.Context;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import app.album.rename.DeleteTask;
import gallery.res.util.DateFormatUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ExpiredMediaCleaner {

    /**
     * A weak reference does not keep the repository reachable; ClearTask stops the timer once
     * get() returns null.
     */
    public final WeakReference<MediaRepository> repoRef;

    public Context context;

    public Timer timer;

    public TimerTask task;

    public ExpiredMediaCleaner(Context context, MediaRepository repository) {
        repoRef = new WeakReference<>(repository);
        this.context = context;
        timer = new Timer("15DaysClearer");
        // A TimerTask instance can be scheduled only once, so a second start on the same cleaner
        // throws IllegalStateException.
        task = new ClearTask();
    }

    public void start() {
        scheduleClearing(900000L);
    }

    // Runs at once and then once a day; the given time is not used
    public void scheduleClearing(long time) {
        timer.schedule(task, 0, 86400000L);
    }

    public class ClearTask extends TimerTask {
        @Override
        public void run() {
            MediaRepository repository = repoRef.get();
            if (repository != null) {
                long endMs = DateFormatUtils.daysAgo(15);
                List<ImageItem> oldImages = repository.getImagesOlderThan(endMs);
                repository.deleteImages(oldImages);
                for (ImageItem item : oldImages) item.markExpired();
                new DeleteTask(context, oldImages, null, false, false).start();
                List<VideoItem> oldVideos = repository.getVideosOlderThan(DateFormatUtils.daysAgo(15));
                repository.deleteVideos(oldVideos);
                for (VideoItem item : oldVideos)
                    item.markExpired();
                new DeleteTask(context,
                        oldVideos,
                        null,
                        false,
                        false
                ).start();
            } else {
                timer.cancel();
            }
        }
    }
}
