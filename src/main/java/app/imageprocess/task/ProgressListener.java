package app.imageprocess.task;

/** Receives the progress (0..100) of a task. */
public interface ProgressListener {
    default void onProgress(BaseTask task, int progress) {
    }
}
