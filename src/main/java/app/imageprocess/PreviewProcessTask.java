/*
 * Preview worker, an AsyncWorker registered with a TaskDispatcher, that turns ProcessTask requests
 * into PresetItem results. enqueue records each request at the front of a pending list. process
 * takes one task and either loads the source image at screen size through Glide or runs the task's
 * filter chain over a copy of the pipeline's current image, builds a per-channel histogram and may
 * cache the item in the PresetList. deliverResult hands the item to the callback of the task that
 * produced it. The pending list is shared by enqueue and process and is only touched under its own
 * lock.
 */
package app.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.PipeType;

import app.imagecache.ImageHolder;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.task.AsyncWorker;
import app.imageprocess.task.BaseTask;
import app.imageprocess.task.TaskDispatcher;
import androidx.core.util.Pair;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import imagefilters.effects.FilterRegistry;
import imagefilters.effects.params.FilterParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PreviewProcessTask extends AsyncWorker<ProcessTask, Void, PresetItem> {
    public PresetList pipeline;
    public ArrayList<ProcessTask> pendingTasks = new ArrayList<>();
    public FilterRegistry filterFactory;
    public RequestBuilder<Bitmap> requestBuilder;
    public RequestOptions requestOptions;

    public PreviewProcessTask(Context context, PresetList pipeline, FilterRegistry factory, TaskDispatcher taskDispatcher) {
        super(taskDispatcher);
        this.pipeline = pipeline;
        this.filterFactory = factory;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The shorter screen side becomes a square decode bound, so a 1080x2340 display yields
        // override(1080, 1080), and fitCenter scales the image to fit inside it.
        int scale = width > height ? height : width;
        requestOptions = new RequestOptions()
                .override(scale, scale);
        requestBuilder = Glide.with(context)
                .asBitmap()
                .apply(requestOptions)
                .fitCenter();
    }

    @Override
    public TaskKind getPipeType() {
        return PipeType.Preview;
    }

    @Override
    public PresetItem process(ProcessTask task) {
        // 从待处理列表移除
        synchronized (pendingTasks) {
            // Removed before the cancel check so a cancelled task also leaves the pending list;
            // ArrayList.remove drops the first entry equal to this one, and ProcessTask.equals
            // treats tasks with the same Uri, type and filter classes as equal.
            pendingTasks.remove(task);
        }
        if (!task.isCancelled()) {
            try {
                task.markStarted();
                Log.d("PreviewProcessTask", "doInBackground");
                long s = System.currentTimeMillis();
                // The item is obtained before branching, so a type other than 1 or 2, or a missing
                // current image, returns the obtained item with no bitmap set here.
                PresetItem item = pipeline.obtainItem(task, task.getUri());
                /* Preset模式*/
                if (task.getProcessType() == 2) {
                    ImageHolder imageHolder = pipeline.getCurrent();
                    if (imageHolder != null) {
                        List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> list = task.getFilters();
                        Bitmap output = imageHolder.copyBitmap();
                        if (output != null) {
                            // Filters run in list order, each taking the previous output, so
                            // reordering the list changes the result.
                            for (Pair<Class<? extends ImageFilter>, ? extends FilterParams> pair : list) {
                                ImageFilter filter = filterFactory.getFilter(pair.first);
                                output = filter.apply(output, pair.second);
                            }
                            item.setBitmap(output);
                            // 对Bitmap进行计算 生成直方图
                            try {
                                // hist is laid out as three 256-bin blocks: red at 0-255, green at
                                // 256-511 and blue at 512-767, so the array must hold at least 768
                                // entries. A pixel of (10, 200, 30) adds one to hist[10],
                                // hist[456] and hist[542]. Counts are added to whatever the array
                                // already holds.
                                int[] hist = item.getHistogram();
                                if (output != null && !output.isRecycled()) {
                                    int width = output.getWidth();
                                    int height = output.getHeight();
                                    int[] colors = new int[width * height];

                                    output.getPixels(colors, 0, width, 0, 0, width, height);

                                    // Visits the image column by column; index y * width + x maps
                                    // into the row-major array that getPixels fills.
                                    for (int x = 0; x < width; x++) {
                                        for (int y = 0; y < height; y++) {
                                            int index = y * width + x;

                                            int r = Color.red(colors[index]);
                                            int g = Color.green(colors[index]);
                                            int b = Color.blue(colors[index]);

                                            hist[r]++;
                                            hist[g + 256]++;
                                            hist[b + 512]++;
                                        }
                                    }
                                }
                                item.setHistogram(hist);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            // Filtered results are cached only on request, unlike loaded
                            // originals, which are always added.
                            if (task.isCacheResult()) pipeline.addItem(item);
                        }
                    }
                    Log.d("PreviewProcessTask", "doInBackground: costTime=" + (System.currentTimeMillis() - s));
                } else if (task.getProcessType() == 1) {
                    /* 加载原图 */
                    Future future = requestBuilder.load(task.getUri()).apply(requestOptions).fitCenter().submit();
                    try {
                        Bitmap bitmap = (Bitmap) future.get();
                        item.setBitmap(bitmap);
                        pipeline.addItem(item);
                    } catch (ExecutionException | InterruptedException e) {
                        Log.e("PreviewProcessTask", "load failed", e);
                        task.markFinished();
                        return null;
                    }
                }
                task.markFinished();
                return item;
            } catch (OutOfMemoryError oome) {
                task.markFinished();
                System.gc();
                return null;
            }
        }
        return null;
    }

    @Override
    public void deliverResult(PresetItem result) {
        if (result != null) {
            // The item's processor is the task that requested it, so the result reaches that
            // task's callback; a null result, processor or callback is dropped.
            BaseTask processor = result.getProcessor();
            if (processor != null) {
                //noinspection unchecked
                ResultCallback<PresetItem> callback = processor.getCallback();
                if (callback != null)
                    callback.onResult(result);
            }
        }
    }

    @Override
    public boolean enqueue(ProcessTask task) {
        synchronized (pendingTasks) {
        // When the newest pending request equals this one, its active flag is set to the opposite
        // of the incoming task's, and the incoming task is marked not retained; an active
        // duplicate therefore makes the queued one inactive. The older entry stays in the list.
        if (pendingTasks.size() > 0) {
            try {
                ProcessTask processTask = pendingTasks.get(0);
                if (processTask != null && processTask.equals(task)) {
                    if (task.isActive())
                        processTask.setActive(false);
                    else
                        processTask.setActive(true);
                    task.setRetained(false);
                }
            } catch (IndexOutOfBoundsException e) {
            }
        }
        // Inserted at index 0, so the pending list holds the most recent request first.
        pendingTasks.add(0, task);
        }
        return super.enqueue(task);
    }
}
