/*
 * Lazily creates one shared executor with two worker threads, so at most two tasks run at a time
 * and the rest wait in its queue.
 */
package app.album.rename;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public static volatile TaskExecutor instance;
    public ExecutorService executor = Executors.newFixedThreadPool(2);

    public static TaskExecutor getInstance() {
        // Double-checked locking on the volatile field creates the instance only once.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null)
                    instance = new TaskExecutor();
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (executor != null && runnable != null)
            executor.execute(runnable);
    }
}
