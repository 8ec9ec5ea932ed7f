package app.imageprocess.task;

import java.util.ArrayList;
import java.util.List;

/** Routes a task to the worker whose pipe type matches the task's. */
public class TaskDispatcher {
    public final List<AsyncWorker> workers = new ArrayList<>();

    public void addWorker(AsyncWorker worker) {
        workers.add(worker);
    }

    @SuppressWarnings("unchecked")
    public boolean dispatch(BaseTask task) {
        for (AsyncWorker worker : workers) {
            if (worker.getPipeType() == task.getPipeType()) {
                return worker.enqueue(task);
            }
        }
        return false;
    }

    /** Marks the task cancelled; a worker skips it when its turn comes. */
    public void cancel(BaseTask task) {
        task.cancel();
    }

    public void recycle() {
        for (AsyncWorker worker : workers) {
            worker.recycle();
        }
        workers.clear();
    }
}
