/*
 * A bound Android service that routes image-processing tasks to the right worker. It keeps one
 * ProcessManager per image Uri, created on demand from the preset list that PresetCache holds for
 * that Uri. dispatch sorts each task by its type: a photo task starts a FinalSaveProcessor,
 * process tasks and groups go to their Uri's manager, result tasks go to a shared TaskVisitor, and
 * list tasks and Extend groups are flattened recursively. Clients bind in-process through
 * LocalBinder. onCreate sets up RenderScript and the preset cache, and onDestroy recycles
 * everything in reverse.
 */
package com.fenvaro.photos.imageprocs;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.renderscript.RenderScript;

import app.imageprocess.FinalSaveProcessor;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ListTask;
import app.imageprocess.PhotoTask;
import app.imageprocess.ProcessManager;
import app.imageprocess.ProcessTask;
import app.imageprocess.ResultTask;
import app.imagecache.PresetCache;
import app.imagecache.PresetItem;
import app.imageprocess.task.BaseTask;
import app.imageprocess.task.TaskVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessingService extends Service {

    static {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public RenderScript renderScript;
    /**
     * Built in onCreate. While it is null, getProcessor cannot create managers and returns null.
     */
    public PresetCache pipelineFactory;
    /**
     * Created lazily the first time a ResultTask is dispatched, then reused for all later ones.
     */
    public TaskVisitor sharedCache;
    /**
     * Holds only the most recent save pipeline; each PhotoTask replaces it.
     */
    public FinalSaveProcessor pipeline;

    public final IBinder binder = new LocalBinder();
    /**
     * The map finds a Uri's manager; the list keeps every manager created so onDestroy can recycle
     * them all.
     */
    public Map<Uri, ProcessManager> processorsByUri = new HashMap<>();
    public List<ProcessManager> processors = new ArrayList<>();

    /**
     * In-process binding that hands the service instance straight to the client, as CropActivity
     * does in its connection callback.
     */
    public final class LocalBinder extends Binder {
        public ProcessingService getService() {
            return ProcessingService.this;
        }
    }

    /**
     * Null and recycled presets are skipped. Every other preset is passed to release() on its
     * Uri's manager, which relies on onCreate having set pipelineFactory; otherwise getProcessor
     * returns null.
     */
    public void enqueue(PresetItem... presets) {
        if (null == presets) {
            return;
        }

        for (PresetItem preset : presets) {
            if (preset != null && !preset.isRecycled()) {
                ProcessManager processor = getProcessor(preset.getUri());
                processor.release(preset);
            }
        }
    }

    /**
     * Same filtering and routing as enqueue, but each preset is passed to store() on its manager.
     */
    public void remove(PresetItem... presets) {
        if (null == presets) {
            return;
        }

        for (PresetItem preset : presets) {
            if (preset != null && !preset.isRecycled()) {
                ProcessManager processor = getProcessor(preset.getUri());
                processor.store(preset);
            }
        }
    }

    public PresetCache getPipelineFactory() {
        return pipelineFactory;
    }

    /**
     * Returns the cached manager for the Uri, or creates one from the preset list that the factory
     * holds for that Uri. Later calls with an equal Uri reuse the same instance.
     */
    public final ProcessManager getProcessor(Uri uri) {
        ProcessManager processor = processorsByUri.get(uri);
        if (null == processor && null != pipelineFactory) {
            processor = new ProcessManager(this, renderScript, pipelineFactory.getList(uri));
            processorsByUri.put(uri, processor);
            if (null != processors) {
                processors.add(processor);
            }
        }

        return processor;
    }

    /**
     * Synchronized, so dispatches from different threads are routed one at a time, and the
     * pipeline and sharedCache fields are not swapped concurrently. A task of any other type is
     * silently ignored.
     */
    synchronized public void dispatch(BaseTask task) {
        if (task instanceof PhotoTask) {
            pipeline = new FinalSaveProcessor((PhotoTask) task, this);
            pipeline.startProcessing();
        } else if (task instanceof ProcessTask) {
            ProcessTask step = (ProcessTask) task;
            ProcessManager processor = getProcessor(step.getUri());
            processor.addTask(task);
        } else if (task instanceof ImageProcessGroup) {
            // Extend groups are not queued as a unit; each child is dispatched on its own, so
            // children may go to different Uri managers.
            if (task.getPipeType() == PipeType.Extend) {
                for (BaseTask child : ((ImageProcessGroup<BaseTask>) task)) {
                    dispatch(child);
                }
            } else {
                ImageProcessGroup group = (ImageProcessGroup) task;
                ProcessManager processor = getProcessor(group.getUri());
                processor.addTask(task);
            }
        } else if (task instanceof ResultTask) {
            if (null == sharedCache) {
                sharedCache = new TaskVisitor();
            }
            ((ResultTask) task).dispatchTo(sharedCache);
        } else if (task instanceof ListTask) {
            for (BaseTask child : ((ListTask<BaseTask>) task)) {
                dispatch(child);
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {

        // Any failure is swallowed, which leaves renderScript or pipelineFactory null; later calls
        // must tolerate that.
        try {
            renderScript = RenderScript.create(this);
            pipelineFactory = new PresetCache();
            Log.d("ProcessingService", "onCreate");
        } catch (final Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        Log.d("ProcessingService", "onDestroy");
        super.onDestroy();

        // Managers are recycled before the collections are cleared, so none of them is left
        // unrecycled and unreachable.
        for (ProcessManager processor : processors) {
            processor.recycle();
        }
        processorsByUri.clear();
        processors.clear();

        if (null != sharedCache) {
            sharedCache.release();
        }

        if (null != pipelineFactory) {
            pipelineFactory.recycleAll();
        }

        if (null != renderScript) {
            renderScript.destroy();
        }

        System.gc();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ProcessingService", "onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }
}
