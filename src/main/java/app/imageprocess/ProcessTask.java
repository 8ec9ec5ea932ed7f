/*
 * Describes one image processing request: a source Uri, a process type fixed at construction, and
 * an ordered list of filter classes paired with their parameters. The task serializes itself to
 * JSON with writeJson and can refill its filters from a parsed JSONObject with fromJson. Its
 * equals method defines when two requests count as the same, which the preview worker relies on
 * when matching and removing pending requests.
 */
package app.imageprocess;

import android.net.Uri;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.PipeType;

import app.imagecache.PresetItem;
import app.imageprocess.task.BaseTask;
import app.imageprocess.task.TaskListener;
import androidx.core.util.Pair;
import imagefilters.effects.FilterRegistry;
import imagefilters.effects.params.FilterParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessTask extends BaseTask<PipeType, PresetItem, ProcessTask> {
    public Uri uri;
    /**
     * Read by the preview worker: a filtered result is added to the PresetList cache only when
     * this is true.
     */
    public boolean cacheResult;
    /* 一直保持对滤镜对象引用 */
    public final List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> filters = new ArrayList<>();
    /* 记录当前任务状态 */
    public boolean paused = false;
    /* 最大原图尺寸 */
    public int maxWidth = 3000;
    public int maxHeight = 3000;
    public int sampleSize = 1;
    /* 处理方式 */
    public final int processType;

    /**
     * 新建ProcessTask
     */
    public ProcessTask(PipeType priority, int processType) {
        super(priority);
        // The preview worker treats 1 as loading the source image and 2 as applying the filter
        // list; the value never changes after construction.
        this.processType = processType;
    }

    @Override
    public void setListener(TaskListener listener) {
        super.setListener(listener);
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        // Produces an object such as {"ProcessType": 2, "PRESET": [...]}; the PRESET array is
        // omitted when there are no filters.
        writer.beginObject();
        /* 标记处理类型*/
        writer.name("ProcessType");
        writer.value(processType);
        /* 序列化特效Array*/
        if (filters.size() > 0) {
            writer.name("PRESET");
            writer.beginArray();
            for (Pair<Class<? extends ImageFilter>, ? extends FilterParams> item : filters) {
                FilterParams params = item.second;
                // Pairs with null parameters write nothing, so the array can be shorter than the
                // filter list.
                if (params != null) {
                    params.writeTo(writer, "FILTER");
                }
            }
            writer.endArray();
        }
        writer.endObject();
    }

    /**
     * 反序列化构建一个ProcessTask
     *
     * @param object   JSONObject
     * @param priority 优先级
     */
    public ProcessTask fromJson(JSONObject object, PipeType priority) {
        // Preset模式
        if (processType == 2) {
            // Only type 2 reads filters; each PRESET element needs a FILTER type name and a
            // PARAMETER object. A missing array leaves the current filters as they were, and the
            // method returns this for chaining.
            JSONArray array = object.getJSONArray("PRESET");
            if (array != null) {
                int sz = array.size();
                List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> filters = new ArrayList<>();
                for (int i = 0; i < sz; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String filterType = obj.getString("FILTER");
                    JSONObject param = obj.getJSONObject("PARAMETER");
                    // The type name is looked up in the registry, whose factory supplies both
                    // fresh parameters, filled from PARAMETER, and the filter class.
                    ImageFilter.Factory factory = FilterRegistry.findFilter(filterType);
                    FilterParams p = factory.createParams();
                    p.readFrom(param);
                    filters.add(new Pair<>(factory.getFilterClass(), p));
                }
                // The list is built completely before replacing the filters, so the task keeps its
                // old list if any element throws.
                setFilters(filters);
            }
        }
        return this;
    }

    public List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> getFilters() {
        return filters;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ProcessTask) {
            ProcessTask target = (ProcessTask) obj;
            // Equal when both share a non-null Uri, the same type and the same filter classes in
            // the same order, compared by identity. Parameters are ignored, so two tasks on one
            // Uri applying filter class A with different settings are equal.
            if (uri != null && uri.equals(target.uri) && processType == target.processType) {
                if (filters.size() == target.filters.size()) {
                    for (int index = 0, size = filters.size(); index < size; index++) {
                        Pair<Class<? extends ImageFilter>, ? extends FilterParams>
                                pair = filters.get(index);
                        Pair<Class<? extends ImageFilter>, ? extends FilterParams>
                                targetPair = target.filters.get(index);
                        if (pair.first != targetPair.first) return false;
                    }
                    return true;
                }
            }
        }
        // Every other case falls back to the inherited comparison.
        return super.equals(obj);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getProcessType() {
        return processType;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public boolean isCacheResult() {
        return cacheResult;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setCacheResult(boolean cacheResult) {
        this.cacheResult = cacheResult;
    }

    public void setFilters(List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> list) {
        // Clears and refills in place, so the final list object held by this task never changes.
        filters.clear();
        filters.addAll(list);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
