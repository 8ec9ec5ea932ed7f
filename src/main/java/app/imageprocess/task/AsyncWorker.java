package app.imageprocess.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executor for one pipe type: process runs on the worker's own thread, in submission
 * order, and deliverResult runs on the main thread.
 */
public abstract class AsyncWorker<P, Pr, R> {

    /** The pipe a task runs on; the dispatcher matches it against getPipeType. */
    public interface TaskKind {
        int getValue();
    }

    public final TaskDispatcher dispatcher;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncWorker(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public abstract TaskKind getPipeType();

    public abstract R process(P params);

    public void deliverResult(R result) {
    }

    public boolean enqueue(final P params) {
        if (executor.isShutdown()) {
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final R result = process(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(result);
                    }
                });
            }
        });
        return true;
    }

    public void recycle() {
        executor.shutdownNow();
    }
}
