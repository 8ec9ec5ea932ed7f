/*
 * Renders a group of process steps into one bitmap on an AsyncWorker and wraps it in a PresetItem.
 * renderLayer walks an ImageProcessGroup recursively in iteration order, passing each step's
 * output in as the next step's input. A type 1 step loads its URI through Glide synchronously, and
 * a type 2 step runs its filter list over the incoming bitmap. deliverResult then hands the item
 * to the originating task's callback and marks that task finished.
 */
package app.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import imagefilters.effects.FilterRegistry;
import imagefilters.effects.params.FilterParams;
import androidx.core.util.Pair;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.task.AsyncWorker;
import app.imageprocess.task.BaseTask;
import app.imageprocess.task.TaskDispatcher;
import com.fenvaro.photos.imageprocs.PipeType;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FinalProcessTask extends AsyncWorker<ImageProcessGroup, Void, PresetItem> {
    private final RequestBuilder<Bitmap> requestBuilder;
    private RequestOptions requestOptions;
    /**
     * Per-side cap on the Glide override when a step is not paused. For example, a step asking for
     * 6000x3000 gets a 4000x3000 box, and fitCenter keeps the aspect ratio inside it.
     */
    private int maxSideLimit = 4000;
    /**
     * Replaced in the constructor by the shorter display side, for example 1080 on a 1080x2340
     * screen.
     */
    private int screenMinSize = 4000;
    private final FilterRegistry imageProcessor;
    private PresetList paramsBuilder;

    public FinalProcessTask(Context context, TaskDispatcher dispatcher, PresetList presetList, FilterRegistry processingService) {
        super(dispatcher);
        this.imageProcessor = processingService;
        this.paramsBuilder = presetList;
        RequestOptions options = new RequestOptions();
        // One builder serves every load, and per-step options are applied on top of it in
        // renderLayer.
        requestBuilder = Glide.with(context).asBitmap().apply(options);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        screenMinSize = w > h ? h : w;
    }


    @Override
    public TaskKind getPipeType() {
        return PipeType.Final;
    }


    @Override
    public PresetItem process(ImageProcessGroup taskGrp) {
        // renderLayer starts from a null input, so the group's first bitmap has to come from a
        // type 1 load. A leading type 2 step sees null and passes null on.
        Bitmap bmp = renderLayer(null, taskGrp);
        PresetItem item = paramsBuilder.obtainItem(taskGrp, taskGrp.getUri());
        item.setBitmap(bmp);
        return item;
    }

    @Override
    public void deliverResult(PresetItem presetItem) {
        // onProcessCompleted.
        if (presetItem == null ) return;
        // A null item, or an item without a processor, ends silently. markFinished runs even when
        // the task has no callback.
        BaseTask t = presetItem.getProcessor();
        if (t == null) return;
        ResultCallback<PresetItem> callback = t.getCallback();
        if (callback != null) {
            callback.onResult(presetItem);
        }
        t.markFinished();
    }

    /**
     * Groups fold their children left to right, each child's return value becoming the next param.
     * Any task that is neither a group nor a ProcessTask, or a ProcessTask of another process
     * type, yields null.
     */
    public final Bitmap renderLayer(Bitmap param, BaseTask task) {
        Bitmap result = null;
        if (task instanceof ImageProcessGroup) {
            ImageProcessGroup<BaseTask> taskGroup = (ImageProcessGroup<BaseTask>) task;
            for (BaseTask item : taskGroup) {
                result = renderLayer(result, item);
            }
        } else if (task instanceof ProcessTask) {
            ProcessTask processTask = (ProcessTask) task;
            // clamp the size to maxSideLimit
            int maxWidth = 0;
            int maxHeight = 0;
            // Both branches skip Glide's memory cache, so each load decodes from the source. In
            // the paused branch the box is a square of sample size times screenMinSize, for
            // example 2 × 1080 = 2160.
            if (!processTask.isPaused()) {
                maxWidth = processTask.getMaxWidth();
                maxHeight = processTask.getMaxHeight();
                maxWidth = maxWidth > maxSideLimit ? maxSideLimit : maxWidth;
                maxHeight = maxHeight > maxSideLimit ? maxSideLimit : maxHeight;
                requestOptions = new RequestOptions().override(maxWidth, maxHeight).fitCenter();
                requestOptions.skipMemoryCache(true);
            } else {
                // square size scaled from the smaller screen side
                maxHeight = maxWidth = processTask.getSampleSize() * screenMinSize;
                requestOptions = new RequestOptions().fitCenter().override(maxWidth, maxHeight);
                requestOptions.skipMemoryCache(true);
            }

            switch (processTask.getProcessType()) {
                case 1:
                    // submit().get() blocks this worker thread until Glide finishes decoding. On
                    // failure the step returns null, not the incoming param.
                    Future<Bitmap> future = requestBuilder.load(processTask.getUri()).apply(requestOptions).submit();
                    try {
                        result = future.get();
                    } catch (ExecutionException | InterruptedException e) {
                        Log.e("FinalProcessTask", "Load Origin Image failed!");
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    result = param;
                    // Each Pair holds a filter class to look up in the registry and its params.
                    // Filters chain, one output feeding the next. A null param or a null list
                    // passes param through unchanged.
                    List filters = processTask.getFilters();
                    if (null != filters && null != param) {
                        for (Pair filter : (List<Pair>) filters) {
                            result = imageProcessor.getFilter((Class) filter.first).apply(result, (FilterParams) filter.second);
                        }
                    }
                    break;
            }
        }
        return result;
    }



}
