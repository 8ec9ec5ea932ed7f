/*
 * Runs ResultTasks one at a time on a single background thread, in the order visit is called. For
 * each task it marks it started, computes its result on that thread, then posts postResult to the
 * main looper.
 */
package app.imageprocess.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.imageprocess.ResultTask;

/** Runs ResultTasks: compute in the background, then postResult on the main thread. */
public class TaskVisitor {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public void visit(final ResultTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.markStarted();
                final Object result = task.compute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.postResult(result);
                    }
                });
            }
        });
    }

    /**
     * shutdownNow interrupts a running compute and drops queued tasks, whose results are then
     * never posted. A later visit is refused by the executor with RejectedExecutionException.
     */
    public void release() {
        executor.shutdownNow();
    }
}
