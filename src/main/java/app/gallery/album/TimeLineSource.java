/*
 * Pages a timeline from the dispatcher's timeline helper, either as a flat run of media items or
 * with a group header before each date group's items. In header mode, positions count headers, so
 * count(), the start index and both loaders share one layout: header, its items, next header. The
 * factory builds the source after waiting on the dispatcher. Given a start item, the constructor
 * computes its position, stores it in offset and reports it to the listener, and loadInitial
 * centres the first page there. A change notification unregisters the source, drops the helper and
 * invalidates it.
 */
package app.gallery.album;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;
import androidx.startup.AppInitializer;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.TimeLineGroupItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import gallery.data.classify.AbstractClassifyDispatcher;
import gallery.data.classify.ClassifyObserver;
import gallery.data.model.MediaItemBase;
import app.media.ui.IndexListener;
import app.media.manager.MediaManager;
import app.gallery.album.model.TimelineDataSource;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TimeLineSource<T extends MediaItemBase> extends PositionalDataSource<T>
        implements ClassifyObserver {
    public int offset; // 初始定位偏移
    public AbstractClassifyDispatcher repository;
    public TimelineDataSource dataSource;
    public final boolean flat;
    public TimeLineSource(AbstractClassifyDispatcher repository, boolean flat) {
        if(repository != null){
            this.repository = repository;
            dataSource = (TimelineDataSource) repository.getHelper(TimeLineSource.class);
            repository.addObserver(this);
        }
        this.flat = flat;
    }
    public TimeLineSource(AbstractClassifyDispatcher repository,
                          Pair<MediaItem, IndexListener> firstItem,
                          boolean flat) {
        if(repository != null){
            this.repository = repository;
            dataSource = (TimelineDataSource) this.repository.getHelper(TimeLineSource.class);
            this.repository.addObserver(this);
            if(firstItem != null && firstItem.first != null && firstItem.second != null && dataSource != null) {
                // The offset is the number of items before the start item plus, in header mode,
                // the headers up to and including its group. For example, groups of 3 and 2 items
                // with the start item second in the second group give 4 + 2 = 6, which is that
                // item's layout position.
                offset = indexOf(firstItem.first);
                if (!flat)
                    offset += headerCountThrough(firstItem.first);
                firstItem.second.onIndexChanged(offset);
            }
        }
        this.flat = flat;
    }

    @Override
    public void onChanged() {
        if(repository != null)
            repository.removeObserver(this);
        // Dropping the helper makes count() return 0 and the loaders return empty lists for any
        // load still made on this invalid source.
        if(dataSource != null)
            dataSource = null;
        invalidate();
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<T> callback) {
        // 计算数据量总大小
        int totalCount = count();
        // An empty timeline is delivered as an empty first page with total 0, before any shifted
        // parameters are built.
        if(totalCount == 0){
            callback.onResult(Collections.emptyList(), 0, 0);
            return;
        }
        // 以初始定位偏移为起点，沿用请求的加载数量、页大小和占位设置构建参数
        LoadInitialParams shiftedParams = new LoadInitialParams(offset,
                params.requestedLoadSize,
                params.pageSize, params.placeholdersEnabled);
        // 计算合理的加载位置
        int position = PositionalDataSource.computeInitialLoadPosition(shiftedParams, totalCount);
        // 计算正确的加载数量
        int loadSize = PositionalDataSource.computeInitialLoadSize(shiftedParams, position, totalCount);

        // Both loaders walk the groups from the start, so the list can come back shorter if groups
        // changed after count(); that mismatch invalidates the source instead of delivering.
        List<T> list = flat ? loadFlatItems(position, loadSize) : loadWithHeaders(position, loadSize);
        if(list.size() == loadSize){
            callback.onResult(list, position, totalCount);
        }else{
            // counting changed, so dead, but not abort.
            invalidate();
        }
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<T> callback) {
        List<T> list = flat ?
                loadFlatItems(params.startPosition, params.loadSize) : loadWithHeaders(params.startPosition, params.loadSize);
        if(list != null)
            callback.onResult(list);
        else // 基本不会发生
            invalidate();
    }

    /**
     * In header mode the total is one header per visible group plus the visible items. If reading
     * the counts throws a concurrent change, items count as 0 and whatever header count was read
     * before the failure is returned, even in flat mode.
     */
    public final int count(){
        if(dataSource == null) return 0;
        int headerCount = 0;
        int itemCount = 0;
        try {
            headerCount = dataSource.visibleGroupCount();
            itemCount = dataSource.visibleMediaCount();
            // flat lists have no headers
            if (flat)
                return itemCount;
        }catch (ConcurrentModificationException e){
            itemCount = 0;
            e.printStackTrace();
        }
        // headers + items
        return headerCount + itemCount;
    }

    /**
     * Walks the visible groups in order, adding the size of each group whose date key differs; in
     * the matching group it counts items until one has the same media id, and the result is that
     * item's flat position. If no item matches, the total of all items walked is returned, and the
     * walk stops early once the source is invalidated.
     */
    public final int indexOf(MediaItem mediaItem) {
        if(dataSource == null) return 0;
        List<TimeLineGroupItem> groups = dataSource.getVisibleGroups();
        ArrayListValuedHashMap<String, MediaItem> visibleMedia = dataSource.getVisibleMedia();
        int offset = 0;
        try {
            for (int i = 0; i < groups.size() && !isInvalid(); i++) {
                TimeLineGroupItem item = groups.get(i);
                List<MediaItem> list = visibleMedia.get(item.getDateKey());
                if (mediaItem.getDateKey().equals(item.getDateKey())) {
                    for (MediaItem mi : list) {
                        if (mediaItem.getMediaId()
                                == mi.getMediaId()) return offset;
                        offset += 1;
                    }
                } else { // 查找下一个
                    offset += list.size();
                }
            }
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
        return offset;
    }

    /**
     * Counts headers up to and including the group whose date key matches the item, e.g. 2 for an
     * item in the second group; with no match it returns the number of groups.
     */
    private int headerCountThrough(MediaItem mediaItem) {
        List<TimeLineGroupItem> groups = dataSource.getVisibleGroups();
        int headers = 0;
        try {
            for (int i = 0; i < groups.size(); i++) {
                headers += 1;
                if (mediaItem.getDateKey().equals(groups.get(i).getDateKey())) break;
            }
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * realStartPosition tracks the layout position just past each group, header included. For the
     * group whose span holds startPosition, the header is added if startPosition lands on it, then
     * items are copied while startPosition advances, so a later group starts at its own header.
     * For example, groups of 3 and 2 with start 4 and count 2: group A ends at 4 and is skipped,
     * group B ends at 7 and 4 is its header, so the header and B's first item are returned.
     */
    public final List<T> loadWithHeaders(int startPosition, int count){
        List<T> list = new ArrayList<>();
        if(dataSource == null) return list;
        List<TimeLineGroupItem> groups = dataSource.getVisibleGroups();
        ArrayListValuedHashMap<String, MediaItem> visibleMedia = dataSource.getVisibleMedia();
        try {
            int realStartPosition = 0;
            int loadAccurateCount = 0;
            for (int i = 0; i < groups.size() && !isInvalid(); i++) {
                // 其实也只是分页加载的position和count都是基于header的计算结果
                realStartPosition += 1;
                TimeLineGroupItem item = groups.get(i);
                if (item != null) {
                    try{
                        List<MediaItem> groupItems = visibleMedia.get(item.getDateKey());
                        int actualCount = groupItems.size();
                        // Each header is delivered as a new TimeLineGroupItem built from the group
                        // and an AtomicInteger holding its visible item count.
                        TimeLineGroupItem dsItem = new TimeLineGroupItem(item,
                                new AtomicInteger(actualCount));
                        // 当前item的position
                        realStartPosition += actualCount; // header + current items
                        if (startPosition < realStartPosition) {
                            // 如果起始的position定位到了当前item的header
                            if (startPosition + actualCount + 1 == realStartPosition) {
                                // 走到这里意味着true title
                                startPosition += 1; // position被重定向到了非header的位置（偏差为1）
                                // 单个添加header
                                list.add((T) dsItem);
                                loadAccurateCount++;
                                if (loadAccurateCount >= count) {
                                    return list;
                                }
                            }
                            // 否则定位到了列表上
                            int offset = actualCount - (realStartPosition - startPosition);
                            // 然后从offset位置填充item
                            while (offset < actualCount) {
                                list.add((T) groupItems.get(offset));
                                loadAccurateCount++;
                                startPosition += 1;
                                if (loadAccurateCount >= count) {
                                    return list;
                                }
                                offset += 1;
                            }
                        }
                    }catch (IndexOutOfBoundsException e1){
                        return list;
                    }catch (ConcurrentModificationException e){
                        e.printStackTrace();
                    }

                }
            }
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Does the same walk as loadWithHeaders without header slots, with rsp as the running item
     * total at the end of each group. For example, groups of 3 and 2 with start 4 and count 5:
     * group A ends at 3 and is skipped, group B ends at 5, so offset 1 is B's second item and only
     * one item comes back.
     */
    public final List<T> loadFlatItems(int startPosition, int count){
        List<T> list = new ArrayList<>();
        if(dataSource == null) return list;
        List<TimeLineGroupItem> groups = dataSource.getVisibleGroups();
        ArrayListValuedHashMap<String, MediaItem> visibleMedia = dataSource.getVisibleMedia();
        int rsp = 0;
        int loadAccurateCount = 0;
        for (int i = 0; i < groups.size() && !isInvalid(); i++) {
            TimeLineGroupItem item = groups.get(i);
            if (item != null) {
                try{
                    List<MediaItem> mediaItems = visibleMedia.get(item.getDateKey());
                    int actualCount = mediaItems.size();
                    rsp += actualCount;
                    if(startPosition < rsp){
                        int offset = actualCount - (rsp - startPosition);
                        while (offset < actualCount) {
                            list.add((T) mediaItems.get(offset));
                            loadAccurateCount++;
                            startPosition += 1;
                            if (loadAccurateCount >= count) {
                                return list;
                            }
                            offset += 1;
                        }
                    }
                }catch (IndexOutOfBoundsException e){
                    return list;
                }
            }
        }
        return list;
    }

    static public final class Factory<V extends MediaItemBase> extends DataSource.Factory<Integer, V>{
        public Context context;
        /**
         * Not set by the constructor; assign it before create() to start at a given item,
         * otherwise the source starts at 0.
         */
        public Pair<MediaItem, IndexListener> initialPosition;
        public boolean flat;
        public Factory(Context context, boolean flat) {
            this.context = context;
            this.flat = flat;
        }

        @NonNull
        @Override
        public DataSource<Integer, V> create() {
            MediaManager manager = AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
            // A null dispatcher gives a source with no helper, which reports 0 items.
            AbstractClassifyDispatcher repository = manager.getListener();
            if(repository != null)
                repository.waitForReady();

            if(initialPosition != null){
                return new TimeLineSource<V>(repository, initialPosition, flat);
            }
            return new TimeLineSource<V>(repository, flat);
        }
    }

}
