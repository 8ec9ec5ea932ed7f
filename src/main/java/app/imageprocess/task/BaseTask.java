/*
 * Holds the shared state of one pipeline task: the pipe it runs on, its progress, its lifecycle
 * flags and three observers. Runners call markStarted, setProgress and markFinished as the task
 * runs. Each of these stores its value first and only then notifies, so a listener that reads the
 * task sees the new state. The flags are volatile because they can be written on a worker thread,
 * as TaskVisitor does, and read on another.
 */
package app.imageprocess.task;

import android.util.JsonWriter;

import java.io.IOException;

import app.imageprocess.ResultCallback;

/**
 * State, progress and result callback of one pipeline task. K is the pipe the task runs on, R the
 * result handed to the callback, C the type of its children (if any).
 */
public abstract class BaseTask<K extends AsyncWorker.TaskKind, R, C> {
    /**
     * This is the pipe type: getPipeType returns it, and TaskDispatcher compares it with ==
     * against each worker's getPipeType. A task is routed only when both hold the very same
     * object.
     */
    public final K priority;
    public TaskListener listener;
    public ProgressListener progressListener;
    public ResultCallback<R> callback;
    public volatile int progress;
    public volatile boolean started;
    public volatile boolean finished;
    public volatile boolean cancelled;
    public volatile boolean active = true;
    public volatile boolean retained = true;

    public BaseTask(K priority) {
        this.priority = priority;
    }

    public abstract void writeJson(JsonWriter writer) throws IOException;

    public K getPipeType() {
        return priority;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public ResultCallback<R> getCallback() {
        return callback;
    }

    public void setCallback(ResultCallback<R> callback) {
        this.callback = callback;
    }

    /**
     * Stores the value, then tells progressListener and after it the parent listener through
     * onChildProgress; either may be null and is then skipped. No range check is made, so values
     * outside 0..100 pass through unchanged.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progressListener != null) {
            progressListener.onProgress(this, progress);
        }
        if (listener != null) {
            listener.onChildProgress(this, progress);
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The flag is set before onChildStarted, so the parent sees started as true. When TaskVisitor
     * runs the task, this executes on its worker thread, so listeners are called there and not on
     * the main thread.
     */
    public void markStarted() {
        started = true;
        if (listener != null) {
            listener.onChildStarted(this);
        }
    }

    public void markFinished() {
        finished = true;
        if (listener != null) {
            listener.onChildCompleted(this);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * This only sets the flag; nothing here stops work already running, so code executing the task
     * has to poll isCancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }
}
