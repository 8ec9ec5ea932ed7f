/*
 * Base for tasks that compute a value of type Result and report it to their callback; they carry
 * no priority and serialize to nothing.
 */
package app.imageprocess;

import android.util.JsonWriter;

import app.imageprocess.task.AsyncWorker;
import app.imageprocess.task.BaseTask;
import app.imageprocess.task.TaskListener;
import app.imageprocess.task.TaskVisitor;

public abstract class ResultTask<Result> extends BaseTask<AsyncWorker.TaskKind, Result, Void> {
    public ResultTask() {
        super(null);
    }

    @Override
    public void setListener(TaskListener listener) {
        super.setListener(listener);
    }

    @Override
    public final void writeJson(JsonWriter writer) {

    }

    /**
     * 响应任务
     *
     * @param result 输出结果
     */
    public final void postResult(Result result) {
        ResultCallback<Result> callback = getCallback();
        if (callback != null) {
            callback.onResult(result);
        }
        // The task is marked finished even when no callback is set.
        markFinished();
    }

    /**
     * 执行具体的计算任务
     *
     * @return 返回结果
     */
    public abstract Result compute();

    public void dispatchTo(TaskVisitor visitor) {
        // A null visitor is ignored; otherwise the visitor receives this task.
        if (visitor != null)
            visitor.visit(this);
    }
}
