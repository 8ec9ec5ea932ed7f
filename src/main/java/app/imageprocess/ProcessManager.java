/*
 * Builds the image processing setup around one RenderScript context and one PresetList. The
 * constructor creates a FilterRegistry backed by a reusable pair of RenderScript allocations, and
 * a TaskDispatcher with a preview worker and a final worker. Callers then submit or cancel tasks
 * through addTask and removeTask, push items into the cache with store and free them with release,
 * while recycle delegates to the dispatcher.
 */
package app.imageprocess;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.task.BaseTask;
import app.imageprocess.task.TaskDispatcher;
import imagefilters.effects.RenderTarget;
import imagefilters.effects.FilterRegistry;

public class ProcessManager {
    public Resources resources;
    public RenderScript renderScript;
    public static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    public TaskDispatcher dispatcher;
    public PresetList pipeline;
    public FilterRegistry filterFactory;
    /**
     * One input and one output allocation shared by every filter using this registry. They are
     * kept while bitmaps keep the same size, so repeated passes avoid reallocating; width and
     * height record the size they were built for.
     */
    public RenderTarget renderAllocator = new RenderTarget() {
        public volatile Allocation outputAllocation;
        public volatile Allocation inputAllocation;
        public volatile int width = 0;
        public volatile int height = 0;

        @Override
        public Resources getResources() {
            return resources;
        }

        @Override
        public RenderScript getRenderScript() {
            return renderScript;
        }

        @Override
        public Allocation getInputAllocation() {
            return inputAllocation;
        }

        @Override
        public Allocation getOutputAllocation() {
            return outputAllocation;
        }

        @Override
        public boolean loadBitmap(Bitmap bitmap) {
            RenderScript rs = renderScript;
            boolean recreated = false;
            // Rebuilds when either allocation is missing or the size changed; release destroys the
            // old pair and zeroes the recorded size first.
            if (inputAllocation == null || outputAllocation == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                release();
                // createFromBitmap gets the bitmap itself when it is already ARGB_8888, otherwise
                // a mutable ARGB_8888 copy, so the allocations always use that format; the output
                // shares the input's Type.
                inputAllocation = Allocation.createFromBitmap(
                        rs,
                        (bitmap.getConfig() != null && bitmap.getConfig() == getBitmapConfig())
                                ? bitmap : bitmap.copy(getBitmapConfig(), true),
                        Allocation.MipmapControl.MIPMAP_NONE,
                        Allocation.USAGE_SCRIPT
                );
                outputAllocation = Allocation.createTyped(rs, inputAllocation.getType());
                recreated = true;
            }
            if (rs != null) {
                // The bitmap is copied into the input and the output on every call, even when the
                // allocations were reused.
                inputAllocation.copyFrom(bitmap);
                outputAllocation.copyFrom(bitmap);
            }
            // After a rebuild the recorded size is 0, so this branch then always runs and stores
            // the new size. For example, an 800x600 bitmap on first use returns true, a second
            // 800x600 call returns false, and a 1024x768 call rebuilds and returns true again.
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                /* 重新设置宽高*/
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                recreated = true;
            }
            return recreated;
        }

        // Destroys both allocations and resets the size so the next loadBitmap rebuilds.
        public final synchronized void release() {
            if (outputAllocation != null) {
                outputAllocation.destroy();
                outputAllocation = null;
            }
            if (inputAllocation != null) {
                inputAllocation.destroy();
                inputAllocation = null;
            }
            width = 0;
            height = 0;
        }
    };

    public ProcessManager(Context context,
                          RenderScript renderScript,
                          PresetList pipeline) {
        resources = context.getResources();
        this.renderScript = renderScript;
        // The registry receives renderAllocator, which reads renderScript and resources, so those
        // fields are set first.
        this.filterFactory = new FilterRegistry(context, renderAllocator);
        this.pipeline = pipeline;
        dispatcher = new TaskDispatcher();
        // Both workers share this dispatcher, pipeline and registry.
        PreviewProcessTask previewProcessTask = new PreviewProcessTask(context, pipeline, filterFactory, dispatcher);
        FinalProcessTask finalProcessTask = new FinalProcessTask(context, dispatcher, pipeline, filterFactory);
        dispatcher.addWorker(previewProcessTask);
        dispatcher.addWorker(finalProcessTask);
    }

    public static Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    /**
     * 释放长时间占用的内存
     *
     * @param item 图像数据
     */
    public void release(PresetItem item) {
        if (item == null) return;
        if (pipeline != null) {
            // Before recycling, the pipeline's current item is passed again to its processor's
            // callback; the given item is recycled only when a pipeline is set.
            PresetItem current = pipeline.getCurrent();
            if (current != null) {
                BaseTask task = current.getProcessor();
                if (task != null) {
                    //noinspection unchecked
                    ResultCallback<PresetItem> callback = task.getCallback();
                    callback.onResult(current);
                }
            }
            item.recycle();
        }
    }

    /**
     * 缓存 应用更改到内存
     *
     * @param item 图像数据
     */
    public void store(PresetItem item) {
        if (item == null) return;
        if (pipeline != null) {
            pipeline.addItem(item);
        }
    }

    public void recycle() {
        dispatcher.recycle();
    }

    public void addTask(BaseTask task) {
        if (dispatcher != null)
            dispatcher.dispatch(task);
    }

    /**
     * 取消任务
     *
     * @param task 任务
     */
    public void removeTask(BaseTask task) {
        if (dispatcher != null)
            dispatcher.cancel(task);
    }
}
