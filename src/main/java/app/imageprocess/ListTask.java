/*
 * Aggregates a list of child tasks into one task whose progress follows its children. addTask
 * registers this list as listener on ProcessTask and ImageProcessGroup children and seeds each
 * child at 0 in progressMap. Progress then comes either from the share of completed children or
 * from the slowest child's last reported value.
 */
package app.imageprocess;

import android.os.Build;
import android.util.JsonWriter;

import com.fenvaro.photos.imageprocs.PipeType;

import app.imagecache.PresetItem;
import app.imageprocess.task.BaseTask;
import app.imageprocess.task.ProgressListener;
import app.imageprocess.task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务列表
 *
 * @param <T> 任务类型 可以是复合任务
 */
public class ListTask<T extends BaseTask> extends BaseTask<PipeType, PresetItem, T> implements Iterable<T>, TaskListener, ProgressListener {
    public final ArrayList<T> tasks = new ArrayList<>();
    public final Map<T, Integer> progressMap = new HashMap<>();
    public AtomicInteger completedCount = new AtomicInteger(0);

    public ListTask(PipeType priority) {
        super(priority);
    }

    @Override
    public void writeJson(JsonWriter writer) {

    }

    @Override
    public synchronized void onChildCompleted(BaseTask task) {
        // Percent of children completed, so 2 of 5 gives 40; unlike ImageProcessGroup, reaching
        // 100 does not finish this list.
        int value = completedCount.incrementAndGet() * 100 / tasks.size();
        setProgress(value);
    }

    @Override
    public void onChildStarted(BaseTask task) {

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChildProgress(BaseTask task, int value) {
        // From API 24, replace updates only a task already in the map, while the older path
        // removes and puts, which also inserts a task not yet present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressMap.replace((T) task, value);
        } else {
            progressMap.remove((T) task);
            progressMap.put((T) task, value);
        }
        // Overall progress is the minimum over all tasks, so children at 40, 70 and 100 give 40;
        // an empty list gives 100.
        int current = 100;
        for (T t : tasks) {
            int v = progressMap.get(t);
            if (v < current) {
                current = v;
            }
        }
        setProgress(current);
    }

    /**
     * 添加子任务
     *
     * @param task SubTask类型
     */
    public void addTask(T task) {
        if (task instanceof ProcessTask) {
            ((ProcessTask) task).setListener(this);
        } else if (task instanceof ImageProcessGroup) {
            ((ImageProcessGroup) task).setListener(this);
        }
        // Seeding 0 keeps every listed task in the map, which the minimum scan reads.
        progressMap.put(task, 0);
        tasks.add(task);
    }

    /**
     * 添加多个子任务
     *
     * @param tasks 任务
     */
    public void addAll(List<T> tasks) {
        for (T task : tasks) {
            addTask(task);
        }
    }

    @Override
    public Iterator<T> iterator() {
        return tasks.iterator();
    }
}
