/*
 * Pages media items for a timeline in one of three modes (all media, images only or videos only),
 * read from the dispatcher's timeline helper. The factory fetches the dispatcher, waits on it and
 * builds a source. The constructor registers as an observer and takes the image and video lists.
 * Given a start item and listener, it binary-searches that item's index, stores it in position and
 * reports it. loadInitial centres the first page on position, and loadRange copies further slices;
 * any change notification unregisters and invalidates the source so a new one is built.
 */
package app.gallery.album;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.paging.DataSource;
import androidx.paging.PositionalDataSource;
import androidx.startup.AppInitializer;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import gallery.data.classify.AbstractClassifyDispatcher;
import gallery.data.classify.ClassifyObserver;
import app.media.ui.IndexListener;
import app.media.manager.MediaManager;
import app.gallery.album.model.TimelineDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class SortedMediaSource extends PositionalDataSource<MediaItem>
        implements ClassifyObserver{
    // 0: all media, 1: images only, 2: videos only
    public final int type;
    public AbstractClassifyDispatcher repository;
    /**
     * These start empty and are replaced by the helper's image and video results when the helper
     * is found; with no helper they stay empty and count() returns 0.
     */
    public List<ImageItem> images = new ArrayList<>();
    public List<VideoItem> videos = new ArrayList<>();
    /**
     * Index of the start item in the list for the current type, used as the requested start in
     * loadInitial; stays 0 without a start item.
     */
    public int position;

    //***ClassifyObserver***
    @Override
    public void onChanged() {
        // Unregistering before invalidating stops this source from receiving further changes; the
        // replacement source registers itself in its constructor.
        if(repository != null)
            repository.removeObserver(this);
        invalidate();
    }

    public TimelineDataSource dataSource;


    public SortedMediaSource(AbstractClassifyDispatcher repository, int type){
        this(repository, null, type);
    }
    public SortedMediaSource(AbstractClassifyDispatcher repository,
                             Pair<MediaItem, IndexListener> firstItem,
                             int type) {
        this.type = type;
        if(repository != null){
            this.repository = repository;
            this.repository.addObserver(this);
            dataSource = (TimelineDataSource) this.repository.getHelper(SortedMediaSource.class);
            if(dataSource != null){
                images = dataSource.getImageResult();
                videos = dataSource.getVideoResult();
            }
            if(firstItem != null && firstItem.first != null && firstItem.second != null && dataSource != null) {
                if (type == 0) {
                    position = indexOf(firstItem.first);
                    firstItem.second.onIndexChanged(position);
                } else if (type == 1) {
                    // With no images the constructor returns here, so position stays 0 and the
                    // listener is not told.
                    if (images.size() == 0) return;
                    // The comparator reverses the natural order, so the search assumes images is
                    // sorted in descending MediaItem order; a null on either side compares as
                    // equal. A miss gives a negative insertion point, which the next line turns
                    // into 0.
                    position = Collections.binarySearch(images, firstItem.first, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem o1, MediaItem o2) {
                            if (o2 == null || o1 == null) return 0;
                            return o2.compareTo(o1);
                        }
                    });
                    position = Math.max(position, 0);
                    firstItem.second.onIndexChanged(position);
                } else if (type == 2) {
                    if (videos.size() == 0) return;
                    position = Collections.binarySearch(videos, firstItem.first, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem o1, MediaItem o2) {
                            if (o2 == null || o1 == null) return 0;
                            return o2.compareTo(o1);
                        }
                    });
                    position = Math.max(position, 0);
                    firstItem.second.onIndexChanged(position);
                }
            }
        }
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<MediaItem> callback) {
        // The stored start index replaces the requested one, while load size, page size and
        // placeholder setting are kept. For example, position 37, page size 20, load size 60 and
        // 100 items give a start of 20 and a load size of 60, because the start is rounded down to
        // a page boundary and kept inside the list.
        int requestedStartPosition = position;
        int totalCount = count();
        LoadInitialParams shiftedParams = new LoadInitialParams(requestedStartPosition,
                params.requestedLoadSize, params.pageSize, params.placeholdersEnabled);
        // 计算合理的加载位置
        int position = PositionalDataSource.computeInitialLoadPosition(shiftedParams, totalCount);
        // 计算正确的加载数量
        int loadSize = PositionalDataSource.computeInitialLoadSize(shiftedParams, position, totalCount);

        List<MediaItem> list = loadItems(position, loadSize);
        // A short list means the lists shrank after count() was taken, so no result is delivered
        // and the source is invalidated instead.
        if(list.size() == loadSize){
            callback.onResult(list, position, totalCount);
        }else{
            // counting changed, so dead, but not abort.
            invalidate();
        }
    }

    @Override
    public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<MediaItem> callback) {
        List<MediaItem> list = loadItems(params.startPosition, params.loadSize);
        callback.onResult(list);
    }

    /**
     * Size of the list for the current type; type 0 and any other value use the full media result.
     */
    public final int count(){
        if(dataSource == null) return 0;
        if(type == 1) return images.size();
        if(type == 2) return videos.size();
        return dataSource.getMediaResult().size();
    }

    /**
     * Needs the helper to be non-null. It uses the same descending comparator as the constructor
     * and returns 0 when the item is not found.
     */
    public int indexOf(MediaItem mediaItem) {

        int position = Collections.binarySearch(dataSource.getMediaResult(), mediaItem, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                if (o2 == null || o1 == null) return 0;
                return o2.compareTo(o1);
            }
        });
        return Math.max(position, 0);
    }

    /**
     * Copies up to count items from startPosition in the list for the current type, stopping at
     * the list end; for example, 50 images, start 45 and count 20 return 5 items. A start beyond
     * the end or a concurrent change is caught and logged, ending the copy and returning what was
     * gathered so far.
     */
    public final List<MediaItem> loadItems(int startPosition, int count){
        List<MediaItem> list = new ArrayList<>();
        if(dataSource == null) return list;
        if(type == 0){
            List<MediaItem> mediaList = dataSource.getMediaResult();
            try {
                int size = mediaList.size();
                for (int i = 0; i < count; ++i) {
                    int pos = startPosition + i;
                    if (pos == size) { // 如果超出
                        break;
                    }
                    list.add(mediaList.get(pos));
                }
            }catch (IndexOutOfBoundsException e){
                Log.e("SortedMediaSource",e.getMessage());
            }catch (ConcurrentModificationException e){
                Log.e("SortedMediaSource",e.getMessage());
            }
        } else if (type == 1) {
            int size = images.size();
            for (int i = 0; i < count; ++i) {
                try {
                    int pos = startPosition + i;
                    if (pos == size) { // 如果超出
                        break;
                    }
                    list.add(images.get(pos));
                }catch (IndexOutOfBoundsException e){
                    Log.e("SortedMediaSource",e.getMessage());
                    break;
                }catch (ConcurrentModificationException e){
                    Log.e("SortedMediaSource",e.getMessage());
                    break;
                }
            }
        }else if(type == 2){
            int size = videos.size();
            for (int i = 0; i < count; ++i) {
                try {
                    int pos = startPosition + i;
                    if (pos == size) { // 如果超出
                        break;
                    }
                    list.add(videos.get(pos));
                }catch (IndexOutOfBoundsException e){
                    Log.e("SortedMediaSource",e.getMessage());
                    break;
                }catch (ConcurrentModificationException e){
                    Log.e("SortedMediaSource",e.getMessage());
                    break;
                }

            }
        }
        return list;
    }

    static public final class Factory extends DataSource.Factory<Integer, MediaItem>{
        public final Context context;
        public final int pageSize;
        /**
         * Not set by the two-argument constructor; when it is null, create builds a source with no
         * start item.
         */
        public Pair<MediaItem, IndexListener> initialPosition;
        public Factory(Context context, int pageSize) {
            this.pageSize = pageSize;
            this.context = context;
        }
        public Factory(Context context, Pair<MediaItem, IndexListener> initialPosition, int pageSize) {
            this.initialPosition = initialPosition;
            this.pageSize = pageSize;
            this.context = context;
        }

        @NonNull
        @Override
        public DataSource<Integer, MediaItem> create() {
            // The dispatcher comes from the data repository component and is waited on before the
            // source is built, so the constructor's helper lookup runs after waitForReady returns.
            // A null dispatcher gives a source with no data.
            MediaManager manager = AppInitializer.getInstance(context).initializeComponent(DataRepoInitializer.class);
            AbstractClassifyDispatcher repository = manager.getListener();
            if(repository != null)
                repository.waitForReady();
            if(initialPosition != null)
                return new SortedMediaSource(repository, initialPosition, pageSize);
            return new SortedMediaSource(repository, pageSize);
        }
    }

}
