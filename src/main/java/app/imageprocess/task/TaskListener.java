package app.imageprocess.task;

/** Child to parent events of a task tree. */
public interface TaskListener {
    void onChildCompleted(BaseTask task);

    void onChildStarted(BaseTask task);

    default void onChildProgress(BaseTask task, int value) {
    }
}
