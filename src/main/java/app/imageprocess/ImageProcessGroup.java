/*
 * Groups child tasks for one image Uri under a single task whose progress tracks how many children
 * have completed. addTask registers the group as listener only on ResultTask children; other kinds
 * are stored without it. Each completion raises the shared atomic counter, and the group finishes
 * once every child has reported.
 */
package app.imageprocess;

import android.net.Uri;
import android.util.JsonWriter;

import com.fenvaro.photos.imageprocs.PipeType;

import app.imagecache.PresetItem;
import app.imageprocess.task.BaseTask;
import app.imageprocess.task.TaskListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageProcessGroup<R extends BaseTask> extends BaseTask<PipeType, PresetItem, R> implements TaskListener, Iterable<R> {
    public final ArrayList<R> children = new ArrayList<>();
    public final Uri uri;
    public AtomicInteger completedCount = new AtomicInteger(0);

    public ImageProcessGroup(PipeType priority, Uri uri) {
        super(priority);
        this.uri = uri;
    }

    @Override
    public void writeJson(JsonWriter writer) {

    }

    @Override
    public void setListener(TaskListener listener) {
        super.setListener(listener);
    }

    @Override
    public void onChildCompleted(BaseTask task) {
        // Integer percent of children done. With 3 children it steps 33, 66, 100, and only the
        // last completion reaches 100 and triggers markFinished. The children list must be
        // non-empty here because its size is the divisor.
        int value = completedCount.incrementAndGet() * 100 / children.size();
        setProgress(value);
        if (value == 100) {
            markFinished();
        }
    }

    @Override
    public void onChildStarted(BaseTask task) {

    }

    /**
     * 添加子任务
     *
     * @param task SubTask类型
     */
    public void addTask(R task) {
        if (task instanceof ResultTask) {
            ((ResultTask) task).setListener(this);
        }
        children.add(task);
    }

    /**
     * 添加多个子任务
     *
     * @param tasks 任务
     */
    public void addAll(List<R> tasks) {
        for (R task : tasks) {
            addTask(task);
        }
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public Iterator<R> iterator() {
        return children.iterator();
    }
}
