/*
 * Runs a paged grid adapter for a timeline of media items grouped under date headers, with
 * selection of single items, of drag ranges and of whole groups. Selected media live in
 * selectedItems, kept in descending compareTo order so binary searches can find an item or give
 * its insertion point. groupCounts tallies the selected items per date key, and selectedGroups
 * holds the headers whose tally equals the group's count. Most selection paths first change
 * selectedItems, then call onItemSelected or onItemDeselected to keep the tallies in step, then
 * notify the changed rows and call updateCounts. Headers are learned into timeLineGroups when they
 * are bound or when addListener scans the list, and the group methods look groups up there.
 */
package app.gallery.adapter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import androidx.arch.core.executor.ArchTaskExecutor;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.GroupItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.TimeLineGroupItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.ImageGridItem;
import com.fenvaro.lib.cgallery.widget.TimeLineRecyclerView;
import com.fenvaro.lib.cgallery.widget.VideoGridItem;

import androidx.paging.PagedListAdapter;

import app.gallery.R;

import gallery.data.model.MediaItemBase;

import gallery.select.SelectionManager.SelectionChangeListener;
import gallery.select.SelectionManager.SelectionDelegate;
import gallery.select.SelectionManager.SelectionListener;

import app.media.ui.ActionListener;
import app.media.ui.MediaClickListener;
import app.media.ui.MediaViewListener;

import app.gallery.view.StickyHeaderDecoration;
import app.gallery.view.DragSelectTouchListener;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class TimeLineSelectAdapter<T extends MediaItemBase>
        extends PagedListAdapter<T, TimeLineSelectAdapter.BaseViewHolder>
        implements com.bumptech.glide.ListPreloader.PreloadSizeProvider<T>,
        com.bumptech.glide.ListPreloader.PreloadModelProvider<T>, SelectionDelegate,
        DragSelectTouchListener.Callback, TimeLineRecyclerView.OnHeaderClickListener {

    public Context context;
    public boolean selectMode = false;
    /**
     * Each comparator used on this list returns t1.compareTo(first), so the list stays in
     * descending compareTo order. The group methods remove selected items of one date key as a
     * single contiguous run.
     */
    public final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public SelectionChangeListener itemsCallback;
    public com.bumptech.glide.RequestBuilder<Drawable> glideRequest;
    public com.bumptech.glide.request.RequestOptions requestOptions;

    /**
     * addListener sets this value. Because itemsCallback is assigned before the observer is
     * registered, onChanged can call it directly.
     */
    public final androidx.lifecycle.MutableLiveData<List<MediaItem>> itemsLiveData = new androidx.lifecycle.MutableLiveData<>();
    public final androidx.lifecycle.Observer<List<MediaItem>> dataObserver = new androidx.lifecycle.Observer<List<MediaItem>>() {
        @Override
        public void onChanged(List<MediaItem> mediaItems) {
            itemsCallback.onChange();
            notifyDataSetChanged();
        }
    };

    public SelectionListener countListener;

    /**
     * Maps a date key to its header only while every item of that group is selected.
     * TitleViewHolder.bind reads it to tick the header checkbox.
     */
    public final androidx.collection.ArrayMap<String, TimeLineGroupItem> selectedGroups = new androidx.collection.ArrayMap<>();
    /**
     * Maps a date key to the number of its items that are selected. Only onItemSelected and
     * rebuildGroups add keys; onItemDeselected lowers a key that exists and leaves it in place
     * even at zero.
     */
    public final androidx.collection.ArrayMap<String, Integer> groupCounts = new androidx.collection.ArrayMap<>();
    /**
     * Every header seen so far, keyed by date key. updateCounts subtracts its size from the row
     * count, and onItemSelected and onItemDeselected do nothing for a key that is missing here.
     */
    public final androidx.collection.ArrayMap<String, TimeLineGroupItem> timeLineGroups = new androidx.collection.ArrayMap<>();
    /**
     * Records whether the current drag began by selecting (true) or by deselecting (false).
     * selectRange continues in that same direction.
     */
    public boolean lastSelected = true;

    /**
     * When true, single and range selection changes are also reported to selectionListener and
     * removeListener.
     */
    public boolean multiPicker = false;
    public ActionListener selectionListener;
    public MediaClickListener removeListener;
    public MediaViewListener previewListener;

    /**
     * Wraps the given Glide builder with center crop, a placeholder, an error image and a
     * crossfade, so every cell and every preload uses the same request. Stable ids pair with
     * getItemId, so rows keep their identity across refreshes.
     */
    public TimeLineSelectAdapter(Context context, com.bumptech.glide.RequestBuilder<Drawable> glideRequest, androidx.recyclerview.widget.DiffUtil.ItemCallback<T> callback) {
        super(callback);
        this.context = context;
        requestOptions = com.bumptech.glide.request.RequestOptions.centerCropTransform()
                .error(R.mipmap.icon_photo6)
                .placeholder(R.drawable.cgallery_place_holder);
        this.glideRequest = glideRequest
                .apply(requestOptions)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        setHasStableIds(true);
    }

    /**
     * Example: getItemCount() = 10 and position = 7 give size 2, so items 7, 8 and 9 are returned. At the
     * last position, size is 0 and only that item is returned.
     */
    @Override
    public List<T> getPreloadItems(int position) {
        List<T> list = new ArrayList<>();
        int size = getItemCount() - (position + 1);
        if (size >= 4) {
            size = 4;
        }

        // the item at position and at most four after it
        for (int i = position; i <= position + size; i++) {
            T item = getItem(i);
            list.add(item);
        }
        return list;
    }

    /**
     * Adds selectedCount to the tally of the item's group, creating the tally on first use, and
     * marks the group full once the tally reaches group.getCount(). Example: a group of 3 gets
     * tally 1 on its first call; two more calls with 1 bring it to 3, which equals 3, so the
     * header goes into selectedGroups. An item whose header has not been seen returns before any
     * tally changes.
     */
    public final void onItemSelected(final MediaItemBase item, int selectedCount) {
        String key = item.getDateKey();
        final TimeLineGroupItem group = timeLineGroups.get(key);
        if (group == null) return;

        if (!groupCounts.containsKey(key)) {
            groupCounts.put(key, selectedCount);
            if (selectedCount == group.getCount()) {
                selectedGroups.put(key, group);
            }

        } else {
            int oldCount = groupCounts.get(key);
            int newCount = oldCount + selectedCount;
            groupCounts.replace(key, newCount);
            if (newCount == group.getCount()) {
                selectedGroups.put(key, group);
            }
        }

        // look up the group's header and refresh it on the main thread
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                int index = -1;
                androidx.paging.PagedList<T> items = getCurrentList();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof TimeLineGroupItem) {
                        TimeLineGroupItem timeLineGroupItem = (TimeLineGroupItem) items.get(i);
                        if (group.getDateKey().equals(timeLineGroupItem.getDateKey())) {
                            index = i;
                            break;
                        }
                    }
                }
                // Emits -1 when no header in the current list has the key, and the consumer then
                // ignores it.
                emitter.onNext(index);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(androidx.arch.core.executor.ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer index) {
                        if (index < 0) return;
                        notifyItemChanged(index);
                        updateCounts();
                    }
                });
    }

    /**
     * Removes the first contiguous run of selected items that share the header's date key and
     * lowers the group's tally by the run's length. Groups that are not marked full return at
     * once, so a partly selected group is left untouched.
     */
    public void deselectGroup(final TimeLineGroupItem item, final int position) {
        if (!selectedGroups.containsKey(item.getDateKey())) {
            return;
        }

        androidx.arch.core.executor.ArchTaskExecutor.class.getClass();
        Observable.create(new ObservableOnSubscribe<androidx.core.util.Pair<Integer, Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<androidx.core.util.Pair<Integer, Integer>> emitter) {
                int index = -1;
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.get(i).getDateKey().equals(item.getDateKey())) {
                        index = i;
                        break;
                    }
                }
                // When nothing with this key is selected, the method returns without emitting, so
                // no row is notified.
                if (index < 0) return;
                int count = 0;
                for (int i = index; i < selectedItems.size(); i++) {
                    if (!selectedItems.get(i).getDateKey().equals(item.getDateKey())) {
                        break;
                    }
                    count++;
                }
                // Removing at the same index shifts the next item into place. Example: a run at
                // indexes 4 to 6 gives count 3, and remove(4) runs three times.
                for (int i = 0; i < count; i++) {
                    selectedItems.remove(index);
                }

                onItemDeselected(item, count);
                // the header and its items
                emitter.onNext(new androidx.core.util.Pair<>(position, count + 1));
                emitter.onComplete();
            }
        }).observeOn(Schedulers.from(androidx.arch.core.executor.ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new Consumer<androidx.core.util.Pair<Integer, Integer>>() {
                    @Override
                    public void accept(androidx.core.util.Pair<Integer, Integer> dInteger) {
                        // Example: a header at 10 with 3 removed items gives
                        // notifyItemRangeChanged(10, 4), which covers rows 10 to 13.
                        notifyItemRangeChanged(dInteger.first, dInteger.second);
                        updateCounts();
                    }
                });
    }

    /**
     * Unmarks the item's group and subtracts selectedCount from its tally. Example: with a tally
     * of 3 of 3, deselecting one item removes the header from selectedGroups and leaves the tally
     * at 2.
     */
    public final void onItemDeselected(final MediaItemBase item, final int selectedCount) {
        String key = item.getDateKey();
        final TimeLineGroupItem group = timeLineGroups.get(key);
        if (group == null) return;

        if (selectedGroups.containsKey(key)) {
            selectedGroups.remove(key);
        }
        if (groupCounts.containsKey(item.getDateKey())) {
            int oldCount = groupCounts.get(item.getDateKey());
            int newCount = oldCount - selectedCount;
            groupCounts.replace(item.getDateKey(), newCount);
        }

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                int index = -1;
                androidx.paging.PagedList<T> items = getCurrentList();
                for (int i = 0; i < items.size(); i++) {
                    MediaItemBase mediaItemBase = items.get(i);
                    if (mediaItemBase instanceof TimeLineGroupItem) {
                        TimeLineGroupItem timeLineGroupItem = (TimeLineGroupItem) mediaItemBase;
                        if (group.getDateKey().equals(timeLineGroupItem.getDateKey())) {
                            index = i;
                            break;
                        }
                    }
                }
                // Unlike onItemSelected, only an index that was found is emitted; when none is
                // found the stream just completes.
                if (index >= 0) {
                    emitter.onNext(index);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(androidx.arch.core.executor.ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer index) {
                        if (index < 0) return;
                        notifyItemChanged(index);
                        updateCounts();
                    }
                });
    }

    /**
     * Puts every media item of the group into selectedItems at the group's place in the sorted
     * order, replacing those already selected. Groups already marked full return at once.
     */
    public void selectGroup(final TimeLineGroupItem item, final int position) {
        if (selectedGroups.containsKey(item.getDateKey())) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<androidx.core.util.Pair<Integer, Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<androidx.core.util.Pair<Integer, Integer>> emitter) {

                // Collects the group's media items in current-list order; headers are skipped by
                // the instanceof check.
                String key = item.getDateKey();
                List<MediaItem> list = new ArrayList<>();
                androidx.paging.PagedList<T> select = getCurrentList();
                for (int i = 0; i < select.size(); i++) {
                    MediaItemBase mediaItemBase = select.get(i);
                    if (mediaItemBase.getDateKey().equals(key) &&
                            mediaItemBase instanceof MediaItem) {
                        list.add((MediaItem) select.get(i));
                    }
                }

                // The group starts where its first selected item sits. When none of its items is
                // selected, a binary search for the header gives the insertion point instead.
                int startIndex = -1;
                for (int i = 0; i < selectedItems.size(); i++) {
                    MediaItemBase mediaItemBase = selectedItems.get(i);
                    if (mediaItemBase.getDateKey().equals(key)) {
                        startIndex = i;
                        break;
                    }
                }
                if (startIndex == -1) {
                    int index = Collections.binarySearch(selectedItems, item, new Comparator<MediaItemBase>() {
                        @Override
                        public int compare(MediaItemBase mediaItemBase, MediaItemBase t1) {
                            return t1.compareTo(mediaItemBase);
                        }
                    });
                    startIndex = index;
                }

                if (startIndex < 0) {
                    // binarySearch reports a miss as -(insertion point) - 1, so -5 becomes index
                    // 4.
                    startIndex = (Math.abs(startIndex) - 1);
                }
                // replace the group's already selected items by all of its items
                int count = 0;
                for (int i = startIndex; i < selectedItems.size(); i++) {
                    MediaItemBase mediaItemBase = selectedItems.get(i);
                    if (!mediaItemBase.getDateKey().equals(key)) {
                        break;
                    }
                    count++;
                }
                for (int i = 0; i < count; i++) {
                    selectedItems.remove(startIndex);
                }
                // Lowers the tally by the number of items removed before the full list is added
                // back, so the tally ends at list.size() and is not counted twice. Example: with 2
                // of 5 selected, the tally goes 2, then 0, then 5.
                onItemDeselected(item, count);

                selectedItems.addAll(startIndex, list);
                // Only the header's date key matters here. The tally grows by
                // list.size(), which marks the group when that size equals getCount.
                onItemSelected(item, list.size());

                // The range starts at the header and covers it plus the items that were added.
                emitter.onNext(new androidx.core.util.Pair<>(position, list.size() + 1));
                emitter.onComplete();
            }
        }).observeOn(Schedulers.from(androidx.arch.core.executor.ArchTaskExecutor.getMainThreadExecutor()))
                .subscribe(new Consumer<androidx.core.util.Pair<Integer, Integer>>() {
                    @Override
                    public void accept(androidx.core.util.Pair<Integer, Integer> dInteger) {
                        notifyItemRangeChanged(dInteger.first, dInteger.second);
                        updateCounts();
                    }
                });
    }

    public void setMultiPicker(boolean multiPicker) {
        this.multiPicker = multiPicker;
        Log.e("SelectableAdapter", " setIsMultiPicker " + multiPicker);
    }

    public void setRemoveListener(MediaClickListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setSelectionListener(ActionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setPreviewListener(MediaViewListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * Copies the given items and redraws, but changes no tallies. The binary searches in
     * isSelected and indexOfSelected expect this list to be in the same descending order already.
     */
    public void setSelectedItems(ArrayList<MediaItem> selectedItems) {
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
        notifyDataSetChanged();
    }

    /**
     * True only on an exact binarySearch hit; the reversed comparator matches the order of
     * selectedItems.
     */
    public final boolean isSelected(MediaItem item) {
        int index = Collections.binarySearch(selectedItems, item, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem mediaItem, MediaItem t1) {
                return t1.compareTo(mediaItem);
            }
        });
        return index >= 0;
    }


    /**
     * Returns the index on a hit, or -(insertion point) - 1 on a miss, which callers turn into
     * Math.abs(index) - 1. Example: -1 means insert at 0. A null on either side compares as -1.
     */
    public final int indexOfSelected(MediaItem item) {
        int index = Collections.binarySearch(selectedItems, item, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem mediaItem, MediaItem t1) {
                if (mediaItem != null && t1 != null) {
                    return t1.compareTo(mediaItem);
                }
                return -1;
            }
        });
        return index;
    }

    public int indexOfItem(MediaItemBase item) {
        androidx.paging.PagedList<T> items = getCurrentList();
        if (items != null) {
            return Collections.binarySearch(items, item, new Comparator<MediaItemBase>() {
                @Override
                public int compare(MediaItemBase first, MediaItemBase second) {
                    // Sorts in descending compareTo order. When a header and an item tie, the
                    // header comes first.
                    if (second != null && first != null) {
                        int compareTo = second.compareTo(first);
                        if (compareTo == 0) {
                            // a group header comes before its items
                            boolean firstIsGroup = first instanceof GroupItem;
                            if (firstIsGroup && !(second instanceof GroupItem)) {
                                return -1;
                            }
                            if (second instanceof GroupItem && !firstIsGroup) {
                                return 1;
                            }
                        }
                        return compareTo;
                    }
                    return 0;
                }
            });
        }
        return 0;
    }

    /**
     * Moves one item into the requested state. Returns -1 when it is already in that state.
     * Otherwise it returns indexOfItem's result, and a negative result leads to notifyDataSetChanged
     * instead of notifyItemChanged.
     */
    @Override
    public int indexOf(MediaItem item, boolean isSelected) {
        int selectIndex = indexOfSelected(item);
        int index = indexOfItem(item);
        if (isSelected) {
            if (selectIndex < 0) {
                // On a miss selectIndex is -(insertion point) - 1, so this insert keeps
                // selectedItems sorted.
                selectedItems.add(Math.abs(selectIndex) - 1, item);
                onItemSelected(item, 1);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    notifyDataSetChanged();
                }
                updateCounts();
            } else {
                return -1;
            }
        } else {
            if (selectIndex >= 0) {
                selectedItems.remove(selectIndex);
                onItemDeselected(item, 1);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    notifyDataSetChanged();
                }
                updateCounts();
            } else {
                return -1;
            }
        }
        return index;
    }

    /**
     * check if current mode is multi-select mode
     */
    @Override
    public boolean hasSelection() {
        return selectMode;
    }

    @Override
    public void onSelectionStart(int pos) {
        MediaItemBase item = getItem(pos);
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            int index = indexOfSelected(mediaItem);
            boolean isSelected = index >= 0;
            if (!isSelected) {
                lastSelected = true;
                selectedItems.add(Math.abs(index) - 1, mediaItem);
                if (multiPicker && selectionListener != null) {
                    selectionListener.onActionViewClicked(null, item);
                }
                onItemSelected(item, 1);
                notifyItemChanged(pos);
                updateCounts();
            } else {
                lastSelected = false;
                selectedItems.remove(index);
                if (multiPicker && removeListener != null) {
                    removeListener.onMediaClicked(mediaItem);
                }
                onItemDeselected(item, 1);
                notifyItemChanged(pos);
                updateCounts();
            }
        }
    }

    @Override
    public void onSelectionEnd(int pos) {

    }

    @Override
    public void setMultiSelect(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            itemsLiveData.removeObserver(dataObserver);
            selectedItems.clear();
            selectedGroups.clear();
            groupCounts.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        selectedItems.clear();
        selectedGroups.clear();
        groupCounts.clear();
        notifyDataSetChanged();
        updateCounts();
    }

    @Override
    public void selectRange(int from, int to, boolean checkCheckbox) {
        if (checkCheckbox) {
            for (int i = from; i <= to; i++) {
                MediaItemBase item = getItem(i);
                if (item instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) item;
                    int index = indexOfSelected(mediaItem);
                    boolean isSelected = index >= 0;
                    // Example: a drag that began on an unselected item sets lastSelected true, so
                    // only unselected items get added and items that are already selected stay as
                    // they are.
                    if (!isSelected && lastSelected) {
                        selectedItems.add(Math.abs(index) - 1, mediaItem);
                        if (multiPicker && selectionListener != null) {
                            selectionListener.onActionViewClicked(null, item);
                        }
                        onItemSelected(item, 1);
                    } else if (isSelected && !lastSelected) {
                        selectedItems.remove(index);
                        if (multiPicker && removeListener != null) {
                            removeListener.onMediaClicked(mediaItem);
                        }
                        onItemDeselected(item, 1);
                    }
                }
            }
            updateCounts();
        } else {
            for (int i = to; i >= from; i--) {
                MediaItemBase item = getItem(i);
                if (item instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) item;
                    int index = indexOfSelected(mediaItem);
                    boolean isSelected = index >= 0;
                    if (isSelected) {
                        selectedItems.remove(index);
                        onItemDeselected(item, 1);
                        if (removeListener != null) {
                            removeListener.onMediaClicked(mediaItem);
                        }
                    }
                }
            }
            updateCounts();
        }

        // The range is inclusive, so from 3 to 7 notifies 5 rows.
        notifyItemRangeChanged(from, to - from + 1);
    }


    @Override
    public List<MediaItem> getMedia() {
        // Returns a copy, so callers can change it without changing the selection.
        return new ArrayList<>(selectedItems);
    }

    @Override
    public List<AlbumItem> getAlbums() {
        return null;
    }

    // Registers the listener and selects every media item of the current list.
    @Override
    public void addListener(SelectionChangeListener listener) {
        this.itemsCallback = listener;
        // listener serves as the LifecycleOwner, so dataObserver only runs while that owner is
        // active and is removed when it is destroyed.
        itemsLiveData.observe(listener, dataObserver);
        // With no scheduler, the Single runs on the calling thread. Besides collecting the media
        // items, it refreshes timeLineGroups from the headers in the current list.
        Single.create(new SingleOnSubscribe<List<MediaItem>>() {
            @Override
            public void subscribe(SingleEmitter<List<MediaItem>> emitter) {
                List<MediaItem> items = new ArrayList<>();
                for (T item : getCurrentList()) {
                    if (item instanceof MediaItem) {
                        items.add((MediaItem) item);
                    }
                    if (item instanceof TimeLineGroupItem) {
                        String key = item.getDateKey();
                        TimeLineGroupItem group = (TimeLineGroupItem) item;
                        // This is the same rule as TitleViewHolder.bind: a stored header is
                        // replaced only when its count has changed.
                        if (timeLineGroups.containsKey(key)) {
                            TimeLineGroupItem oldGroup = timeLineGroups.get(key);
                            int oldCount = oldGroup.getCount();
                            int newCount = group.getCount();
                            if (oldCount != newCount) {
                                timeLineGroups.remove(key);
                                timeLineGroups.put(key, group);
                            }
                        } else {
                            timeLineGroups.put(key, group);
                        }
                    }
                }
                emitter.onSuccess(items);
            }
        }).subscribe(new SingleObserver<List<MediaItem>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onSuccess(List<MediaItem> items) {
                // Replaces any earlier selection with all media items in list order, then marks
                // every known group full. LiveData.setValue must run on the main thread, so
                // addListener must be called there.
                selectedItems.clear();
                selectedItems.addAll(items);
                rebuildGroups();
                itemsLiveData.setValue(selectedItems);
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Reports the selected count against the number of media rows, meaning the item count minus
     * the known headers. Example: 12 rows with 2 headers give a total of 10.
     */
    public final void updateCounts() {
        if (countListener != null) {
            int size = getItemCount();
            if (timeLineGroups == null || timeLineGroups.size() == 0) {// 没有分组
                countListener.onSelectionChanged(selectedItems.size(), size);
            } else {
                countListener.onSelectionChanged(selectedItems.size(), size - timeLineGroups.size());
            }
        }
    }

    @Override
    public void attach(SelectionListener counter) {
        this.countListener = counter;
    }

    // Toggles the group of the header that was clicked.
    @Override
    public void onHeaderClick(StickyHeaderDecoration decoration) {
        RecyclerView.ViewHolder holder = decoration.getHeaderHolder();
        if (holder instanceof BaseViewHolder) {
            final BaseViewHolder viewHolder = (BaseViewHolder) holder;
            if (viewHolder.getItem() instanceof MediaItemBase) {
                // The sticky header's holder only supplies a date key. The group itself comes from
                // timeLineGroups, and a key that has not been seen ends the click.
                final TimeLineGroupItem group = timeLineGroups.get(((MediaItemBase) viewHolder.getItem()).getDateKey());
                if (group == null) {
                    return;
                }
                final boolean groupSelected = selectedGroups.containsKey(group.getDateKey());
                // Finds the real header row in the current list so that selectGroup and
                // deselectGroup get its adapter position.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) {
                        androidx.paging.PagedList<T> items = getCurrentList();
                        int index = -1;
                        for (int i = 0; i < items.size(); i++) {
                            MediaItemBase mediaItemBase = items.get(i);
                            if (mediaItemBase instanceof TimeLineGroupItem
                                    && group.getDateKey().equals(mediaItemBase.getDateKey())) {
                                index = i;
                                break;
                            }
                        }
                        emitter.onNext(index);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.from(androidx.arch.core.executor.ArchTaskExecutor.getMainThreadExecutor()))
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer index) {
                                if (index < 0) {
                                    return;
                                }
                                if (!groupSelected) {
                                    ((CheckBox) viewHolder.itemView.findViewById(R.id.cgallery_checkbox)).setChecked(true);
                                    selectGroup(group, index);
                                } else {
                                    deselectGroup(group, index);
                                    ((CheckBox) viewHolder.itemView.findViewById(R.id.cgallery_checkbox)).setChecked(false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Called for a tap on a media cell outside selection mode, with the cell's shared element.
     */
    public abstract void onItemClick(View view, int position);

    /**
     * Called from every long click that has a valid adapter position.
     */
    public abstract void onItemLongClick(int position);

    /**
     * Height used for the image and video cells and for both preload dimensions.
     */
    public abstract int getItemHeight();

    /**
     * Holds the bound item and registers itself for taps and long taps on the whole row. The
     * subclasses supply bind and the shared element.
     */
    public abstract class BaseViewHolder<V> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public V item;
        /**
         * Used as the zoom button listener. It only reports the item and its current selected
         * state to previewListener and changes no selection; it does so only in selection mode or
         * when multiPicker is on.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("SelectableAdapter", "  " + multiPicker);
                if (hasSelection() || multiPicker) {
                    int position = getAdapterPosition();
                    // -1 is RecyclerView.NO_POSITION, meaning the holder is no longer bound to a
                    // row.
                    if (position == -1) return;
                    MediaItemBase item = TimeLineSelectAdapter.this.getItem(position);
                    if (item instanceof MediaItem) {
                        MediaItem mediaItem = (MediaItem) item;
                        int index = indexOfSelected(mediaItem);
                        boolean isSelected = index >= 0;
                        if (previewListener != null) {
                            previewListener.onMediaItemChecked(getSharedElement(), mediaItem, isSelected);
                        }
                    }
                }
            }
        };

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public V getItem() {
            return item;
        }

        public void setItem(V item) {
            this.item = item;
        }

        public abstract void bind(V data);

        public abstract View getSharedElement();

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == -1)
                return;

            MediaItemBase item = TimeLineSelectAdapter.this.getItem(position);
            if (item instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) item;
                int index = indexOfSelected(mediaItem);
                boolean isSelected = index >= 0;
                if (hasSelection()) {
                    if (!isSelected) {
                        // index is a miss here, so Math.abs(index) - 1 is the insertion point that
                        // keeps the order.
                        selectedItems.add(Math.abs(index) - 1, mediaItem);
                        onItemSelected(item, 1);
                        if (multiPicker && selectionListener != null) {
                            selectionListener.onActionViewClicked(getSharedElement(), item);
                        }
                    } else {
                        selectedItems.remove(index);
                        onItemDeselected(item, 1);
                        if (multiPicker && removeListener != null) {
                            removeListener.onMediaClicked(mediaItem);
                        }
                    }
                    updateCounts();
                    notifyItemChanged(position);
                } else {
                    onItemClick(getSharedElement(), position);
                }
            } else if (hasSelection() && item instanceof TimeLineGroupItem) {
                if (!selectedGroups.containsKey(item.getDateKey())) {
                    selectGroup((TimeLineGroupItem) item, position);
                } else {
                    deselectGroup((TimeLineGroupItem) item, position);
                }
            }

        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position == -1)
                return false;

            onItemLongClick(position);
            // Returning true consumes the long click, so no plain click follows it.
            return true;
        }
    }

    public class ImageViewHolder extends BaseViewHolder<ImageItem> {
        public ImageGridItem imageItemView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageItemView = (ImageGridItem) itemView;
        }

        @Override
        public void bind(ImageItem item) {
            if (item == null) return;
            MediaItem data = getItem();
            // Reloads the image only when a different item arrives, so a rebind after a selection
            // change does not restart the Glide load. The selection state and zoom listener are
            // set on every bind.
            if (data == null || !data.equals(item)) {
                imageItemView.bindMedia(item, glideRequest);
                setItem(item);
            }
            imageItemView.setSelectState(item, selectMode,
                    selectMode && isSelected(item));
            // the zoom button opens the preview through the holder's click listener
            imageItemView.setZoomListener(clickListener);
        }

        @Override
        public View getSharedElement() {
            return imageItemView.getSharedElement();
        }

        public void bindPosition(int position, List<MediaItem> list) {
            imageItemView.setPosition(position, list);
        }
    }

    public class VideoViewHolder extends BaseViewHolder<VideoItem> {
        public final VideoGridItem videoItemView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoItemView = (VideoGridItem) itemView;
        }

        @Override
        public void bind(VideoItem item) {
            if (item == null) return;
            VideoItem data = getItem();
            if (data == null || !data.equals(item)) {
                // As with images, the thumbnail is only reloaded when the item changes.
                videoItemView.bindMedia(item, glideRequest);
                setItem(item);
            } else if (!data.equals(item)) {
                setItem(item);
            }

            videoItemView.setSelectState(item, selectMode,
                    selectMode && isSelected(item));
            // the zoom button opens the preview through the holder's click listener
            videoItemView.setZoomListener(clickListener);
        }

        @Override
        public View getSharedElement() {
            return videoItemView.getSharedElement();
        }

        public void bindPosition(int position, List<MediaItem> list) {
            videoItemView.setPosition(position, list);
        }
    }

    @Override
    public com.bumptech.glide.RequestBuilder<?> getPreloadRequestBuilder(T item) {
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            // The file is loaded from where it is stored now (private folder, recycle bin or its path).
            final String url = mediaItem.getStoredPath();
            return glideRequest.load(url);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (position > -1) {
            MediaItemBase mediaItemBase = getItem(position);
            if (mediaItemBase instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) mediaItemBase;
                return mediaItem.getMediaId();
            } else if (mediaItemBase instanceof GroupItem) {
                return mediaItemBase.getTimestamp();
            }
        }
        return super.getItemId(position);
    }

    @Override
    public int[] getPreloadSize(T item, int adapterPosition, int itemPosition) {
        // Uses getItemHeight for both width and height, the same height that the create methods
        // give each cell.
        return new int[]{getItemHeight(), getItemHeight()};
    }

    public TimeLineSelectAdapter<T>.BaseViewHolder<MediaItemBase> createTitleViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cgallery_title_grid_tiem, parent, false);
        return new TitleViewHolder(view);
    }

    public BaseViewHolder createImageViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cgallery_image_grid_item_new, parent, false);
        // Forces each grid cell to getItemHeight whatever height the layout declares.
        view.getLayoutParams().height = getItemHeight();
        return new ImageViewHolder(view);
    }

    public BaseViewHolder createVideoViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cgallery_video_grid_item_new, parent, false);
        view.getLayoutParams().height = getItemHeight();
        return new VideoViewHolder(view);
    }

    /**
     * Header row that shows the date key and a checkbox toggling the whole group in selection
     * mode.
     */
    public class TitleViewHolder extends BaseViewHolder<MediaItemBase>
            implements CompoundButton.OnCheckedChangeListener {

        public final TextView timelineText;
        public final AppCompatCheckBox checkBox;

        public TitleViewHolder(View itemView) {
            super(itemView);
            timelineText = itemView.findViewById(R.id.cgallery_timeline);
            TextView tvLocation = itemView.findViewById(R.id.cgallery_location);
            checkBox = itemView.findViewById(R.id.cgallery_checkbox);
            // The listener is set once here, so the setChecked call in bind also reaches
            // onCheckedChanged.
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setClickable(true);
        }

        @Override
        public void bind(MediaItemBase item) {

            if (item instanceof TimeLineGroupItem) {
                // Records the header, replacing the stored one only when its item count has
                // changed, so the completeness checks use the current size.
                String key = item.getDateKey();
                TimeLineGroupItem group = (TimeLineGroupItem) item;
                if (timeLineGroups.containsKey(key)) {
                    TimeLineGroupItem oldGroup = timeLineGroups.get(key);
                    int oldCount = oldGroup.getCount();
                    int newCount = group.getCount();
                    if (oldCount != newCount) {
                        timeLineGroups.remove(key);
                        timeLineGroups.put(key, group);
                    }
                } else {
                    timeLineGroups.put(key, group);
                }
            }

            setItem(item);
            timelineText.setText(item.getDateKey());
            if (hasSelection()) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setButtonDrawable(R.drawable.cgallery_album_checkbox_btn);
                // checked mirrors selectedGroups, so the onCheckedChanged this triggers finds no
                // difference and changes nothing.
                boolean checked = selectedGroups.containsKey(item.getDateKey());
                checkBox.setChecked(checked);
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so the header layout does
                // not shift between modes.
                checkBox.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            if (position == -1) return;

            MediaItemBase item = getItem();
            if (item instanceof TimeLineGroupItem) {
                TimeLineGroupItem group = (TimeLineGroupItem) item;
                boolean isSelected = selectedGroups.containsKey(item.getDateKey());
                if (isChecked && !isSelected) {
                    selectGroup(group, position);
                } else if (!isChecked && isSelected) {
                    deselectGroup(group, position);
                }
                updateCounts();
            }
        }

        @Override
        public View getSharedElement() {
            // Headers have no shared element to pass on.
            return null;
        }
    }

    // Marks every known group as fully selected.
    public final void rebuildGroups() {
        // Clears both maps and then gives each group a tally equal to its full count. Example: a
        // group of 4 gets tally 4 and is marked, which matches addListener having just selected
        // every media item.
        selectedGroups.clear();
        groupCounts.clear();

        Collection<TimeLineGroupItem> groupItems = timeLineGroups.values();
        for (TimeLineGroupItem group : groupItems) {
            selectedGroups.put(group.getDateKey(), group);
            groupCounts.put(group.getDateKey(), group.getCount());
        }
    }
}
