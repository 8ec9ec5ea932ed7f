package app.imageprocess;

/**
 * Receives a task's output. ResultTask.postResult calls onResult before marking the task finished.
 */
public interface ResultCallback<T> {
    /**
     * 返回结果
     *
     * @param result 处理结果
     */
    void onResult(T result);

    void onFinished();
}
