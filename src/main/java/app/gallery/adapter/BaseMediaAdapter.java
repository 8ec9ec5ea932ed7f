/*
 * Base for media grid adapters: it holds the displayed list in an AsyncListDiffer, tracks a
 * multi-selection list, and serves Glide preload requests sized to the column width. Items arrive
 * through submitList and are read back through getItems, getItem and getItemCount, all from the
 * differ's current list. selectedItems is searched with a reversed comparator, so the binary
 * searches assume reverse natural order. Holder taps, onSelectionStart, selectRange and indexOf
 * edit it at the search's insertion point and then report the new count through
 * notifySelectionCount. Subclasses supply the column width, the click handlers and holders built
 * with createImageViewHolder and createVideoViewHolder.
 */
package app.gallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gallery.launcher.DrawableResources;
import gallery.data.model.MediaItemBase;
import app.gallery.R.layout;
import app.gallery.R.mipmap;
import gallery.select.SelectionManager;
import app.media.ui.ActionListener;
import app.media.ui.MediaViewListener;
import app.gallery.view.DragSelectTouchListener;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.GroupItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.ImageGridItem;
import com.fenvaro.lib.cgallery.widget.VideoGridItem;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseMediaAdapter<T extends MediaItemBase> extends RecyclerView.Adapter<BaseMediaAdapter.MediaViewHolder> implements com.bumptech.glide.ListPreloader.PreloadSizeProvider<T>, com.bumptech.glide.ListPreloader.PreloadModelProvider<T>, SelectionManager.SelectionDelegate, DragSelectTouchListener.Callback {

    /**
     * Owns the displayed list; diffing runs off the main thread and the result is dispatched to
     * this adapter.
     */
    public final androidx.recyclerview.widget.AsyncListDiffer<T> differ;
    @NonNull
    public RequestOptions requestOptions;
    /**
     * When true, taps toggle selection instead of opening the item, and holders draw their
     * selection state.
     */
    public boolean selectionMode = false;
    public SelectionManager.SelectionListener selectionCallback;
    public MediaViewListener selectionListener;
    public ActionListener listener;
    public SelectionManager.SelectionChangeListener dataLoader;
    /**
     * Inserts go at the binary-search insertion point so that the reversed order the searches rely
     * on is preserved.
     */
    public final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Set by onSelectionStart from the first item touched: true if it was unselected, so a range
     * adds items; false, so a range removes them.
     */
    public boolean addingSelection = true;
    public RequestBuilder<Drawable> requestBuilder;
    /**
     * Published by addListener; dataObserver reacts to each new value.
     */
    public final MutableLiveData<List<MediaItem>> liveItems = new MutableLiveData<>();
    /**
     * Calls dataLoader without a null check, so it must only be registered after dataLoader is
     * set, as addListener does.
     */
    public final Observer<List<MediaItem>> dataObserver = new Observer<List<MediaItem>>() {
        @Override
        public void onChanged(List<MediaItem> mediaItems) {
            dataLoader.onChange();
            BaseMediaAdapter.this.notifyDataSetChanged();
        }
    };

    public BaseMediaAdapter(Context context,
                            @NonNull RequestBuilder<Drawable> requestBuilder,
                            androidx.recyclerview.widget.DiffUtil.ItemCallback<T> itemCallback) {
        // Thumbnails are center-cropped, show a placeholder while loading and an error drawable on
        // failure.
        requestOptions = RequestOptions
                .centerCropTransform()
                .error(DrawableResources.icon_photo6)
                .placeholder(mipmap.cgallery_place_holder);
        // Every holder and preload request shares this builder, with the options and a cross-fade
        // applied once here.
        this.requestBuilder = requestBuilder
                .apply(requestOptions)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
        differ = new androidx.recyclerview.widget.AsyncListDiffer<>(this, itemCallback);
        // Stable ids come from getItemId, so RecyclerView can keep views for items that only move.
        setHasStableIds(true);
    }

    @Override
    public List<T> getPreloadItems(int pos) {
        T item = getItem(pos);
        // A null entry yields nothing to preload.
        return item == null ? Collections.<T>emptyList() : Collections.singletonList(item);
    }

    public void setItemListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setSelectionListener(MediaViewListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void submitList(List<T> list) {
        differ.submitList(list);
    }

    @Override
    public long getItemId(int i) {
        // Media items use their own id; other entries fall back to their position, and a negative
        // index goes to the default implementation.
        if (i > -1) {
            T item = getItem(i);
            if (item instanceof MediaItem) {
                return ((MediaItem) item).getId();
            }
            return i;
        }
        return super.getItemId(i);
    }

    public final int indexOfSelected(MediaItem item) {
        // Returns the index in selectedItems, or minus the insertion point minus one when absent.
        // For example, -3 means the item would go at index 2.
        return Collections.binarySearch(selectedItems, item, new Comparator<MediaItem>() {
            public int compare(MediaItem o1, MediaItem o2) {
                return o2.compareTo(o1);
            }
        });
    }

    public final boolean isItemSelected(MediaItem selected) {
        int index = Collections.binarySearch(selectedItems, selected, new Comparator<MediaItem>() {
            public int compare(MediaItem o1, MediaItem o2) {
                return o2.compareTo(o1);
            }
        });
        return index >= 0;
    }

    public abstract void onItemLongClick(int position);

    public abstract void onItemClick(View view, int position);

    public int indexOfItem(MediaItemBase item){
        // Searches the displayed list in the same reversed order. When two entries compare equal,
        // a group entry sorts before a non-group one, and a null on either side counts as equal.
        int index = Collections.binarySearch(getItems(), item, new Comparator<MediaItemBase>() {
            public int compare(MediaItemBase o1, MediaItemBase o2) {
                if(o2 == null || o1 == null) {
                    return 0;
                }
                int result = o2.compareTo(o1);
                if(result == 0){
                    if(o1 instanceof GroupItem && !(o2 instanceof GroupItem)){
                        return -1;
                    } else if(o2 instanceof GroupItem && !(o1 instanceof GroupItem)){
                        return 1;
                    }
                }
                return result;
            }
        });
        return index;
    }

    @Override
    public List<MediaItem> getMedia() {
        // Hands out a copy, so callers cannot change the selection through it.
        return new ArrayList<>(selectedItems);
    }

    @Override
    public List<AlbumItem> getAlbums() {
        return null;
    }

    public final List<T> getItems() {
        return differ.getCurrentList();
    }

    public T getItem(int position) {
        return differ.getCurrentList().get(position);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public abstract int getColumnWidth();

    @Override
    public int indexOf(MediaItem item, boolean selected) {
        int result = -1;
        int index = indexOfSelected(item);
        int position = indexOfItem(item);
        if (selected) {
            if (index < 0) {
                // For a negative search result r, Math.abs(r) - 1 is the insertion point, e.g. -1
                // gives 0.
                selectedItems.add(Math.abs(index) - 1, item); // don't want negative
                notifyItemChanged(position);
                notifySelectionCount();
                result = position;
            }
        } else {
            if (index >= 0) {
                selectedItems.remove(index);
                notifyItemChanged(position);
                notifySelectionCount();
                result = position;
            }
        }
        return result;
    }

    @Override
    public boolean hasSelection() {
        return selectionMode;
    }

    @Override
    public void setMultiSelect(boolean on) {
        // Leaving selection mode drops the selection; every row is redrawn to show or hide its
        // selection state.
        selectionMode = on;
        if (!on) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectionCount();
    }

    @Override
    public void selectRange(int fromPosition, int toPosition, boolean selectVisitedItems) {
        if (selectVisitedItems) {
            // first select, then move down
            for (int pos = fromPosition; pos <= toPosition; ++pos) {
                T item = getItem(pos);
                if (item instanceof MediaItem) {
                    // add unselected items while adding, remove selected ones otherwise
                    int index = indexOfSelected((MediaItem) item);
                    if (index < 0 && addingSelection) {
                        selectedItems.add(Math.abs(index) - 1, (MediaItem) item);
                    } else if (index >= 0 && !addingSelection) {
                        selectedItems.remove(index);
                    }
                }
            }

            // notify the selection count
            notifySelectionCount();
        } else {
            // walk backwards, deselecting
            for (int pos = toPosition; pos >= fromPosition; --pos) {
                T item = getItem(pos);
                if (item instanceof MediaItem) {
                    int index = indexOfSelected((MediaItem) item);
                    if (index >= 0) {
                        selectedItems.remove(index);
                    }
                }
            }

            // notify the selection count
            notifySelectionCount();
        }

        // trigger adapter update
        notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
    }

    @Override
    public void onSelectionStart(int position) {
        final T item = getItem(position);
        if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            int index = indexOfSelected(mediaItem);
            boolean selected = index >= 0;
            if (!selected) {
                addingSelection = true;
                selectedItems.add(Math.abs(index) - 1, mediaItem); // do not want negative
                notifyItemChanged(position);
                notifySelectionCount();
            } else {
                addingSelection = false;
                selectedItems.remove(index);
                notifyItemChanged(position);
                notifySelectionCount();
            }
        }
    }

    @Override
    public void onSelectionEnd(int position) {

    }

    public MediaViewHolder createImageViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(layout.cgallery_image_grid_item_new, parent, false);
        // Each row is made as tall as the subclass's column width.
        itemView.getLayoutParams().height = getColumnWidth();
        return new ImageViewHolder(itemView);
    }

    public MediaViewHolder createVideoViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(layout.cgallery_video_grid_item_new, parent, false);
        itemView.getLayoutParams().height = getColumnWidth();
        return new VideoViewHolder(itemView);
    }

    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(T item) {
        if (item instanceof MediaItem) {
            String url;
            MediaItem photoItem = (MediaItem) item;
            if (photoItem.hasRecycleBinPath()) {
                url = photoItem.getRecycleBinPath();
            } else {
                url = photoItem.getPath();
            }
            return requestBuilder.load(url);
        }
        return null;
    }

    @Override
    public int[] getPreloadSize(T item, int adapterPosition, int perItemPosition) {
        // Preloads at the column width in both dimensions, matching the row height set on
        // creation.
        return new int[]{getColumnWidth(), getColumnWidth()};
    }

    @Override
    public void addListener(SelectionManager.SelectionChangeListener listener) {
        this.dataLoader = listener;
        this.liveItems.observe(listener, dataObserver);
        // With no scheduler given, the Single runs and delivers on the calling thread, and
        // setValue needs that to be the main thread.
        Single.create(new SingleOnSubscribe<List<MediaItem>>() {
            @Override
            public void subscribe(SingleEmitter<List<MediaItem>> emitter) {
                ArrayList<MediaItem> items = new ArrayList<>();
                List<T> list = differ.getCurrentList();
                for (MediaItemBase data : list) {
                    if (data instanceof MediaItem) {
                        items.add((MediaItem) data);
                    }
                }
                emitter.onSuccess(items);
            }
        }).subscribe(new SingleObserver<List<MediaItem>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onSuccess(List<MediaItem> result) {
                selectedItems.clear();
                selectedItems.addAll(result);
                // Publishing triggers dataObserver, which notifies dataLoader and redraws every
                // row.
                liveItems.setValue(selectedItems);
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    @Override
    public void attach(SelectionManager.SelectionListener callback) {
        this.selectionCallback = callback;
    }

    public final void notifySelectionCount() {
        if (selectionCallback != null) {
            // The total is the row count, which counts non-media entries too.
            selectionCallback.onSelectionChanged(selectedItems.size(), getItemCount());
        }
    }

    public abstract class MediaViewHolder<V> extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Last item loaded into the view; bindData compares against it to skip reloading an
         * unchanged thumbnail.
         */
        public V boundItem;

        public MediaViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Set as the zoom listener. Only in selection mode does it report the item and whether it
         * is selected to selectionListener, and it leaves the selection unchanged.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSelection()) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    final T item = getItem(position);
                    if (item instanceof MediaItem) {
                        boolean selected = indexOfSelected((MediaItem) item) >= 0;
                        if (selectionListener != null) {
                            selectionListener.onMediaItemChecked(getSharedView(), (MediaItem) item, selected);
                        }
                    }
                }
            }
        };

        public V getBoundItem() {
            return boundItem;
        }

        public void bindItem(V item) {
            this.boundItem = item;
        }

        public abstract void bindData(V item);

        public abstract View getSharedView();

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // NO_POSITION means the holder no longer maps to a row, so the tap is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            final T item = getItem(position);
            // Non-media entries ignore taps.
            if (item instanceof MediaItem) {
                if (hasSelection()) {
                    MediaItem mediaItem = (MediaItem) item;
                    boolean selected = indexOfSelected(mediaItem) >= 0;
                    if (!selected) {
                        selectedItems.add(Math.abs(indexOfSelected(mediaItem)) - 1, mediaItem); /// do not want negative
                    } else {
                        selectedItems.remove(indexOfSelected(mediaItem));
                    }
                    notifySelectionCount();

                    // Redraws just this row so its selection mark updates.
                    BaseMediaAdapter.this.notifyItemChanged(position);
                } else {
                    BaseMediaAdapter.this.onItemClick(getSharedView(), position);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }

            BaseMediaAdapter.this.onItemLongClick(position);
            // Returning true consumes the press, so no click follows it.
            return true;
        }
    }

    public class ImageViewHolder extends MediaViewHolder<ImageItem> {

        public ImageGridItem imageGridItem;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageGridItem = (ImageGridItem) itemView;
        }

        @Override
        public View getSharedView() {
            return imageGridItem.getSharedElement();
        }

        @Override
        public void bindData(ImageItem item) {
            if (item == null) {
                return;
            }

            ImageItem oldItem = getBoundItem();
            // The thumbnail is reloaded only when the bound item changed; selection state and the
            // zoom listener are refreshed on every bind.
            if (oldItem == null || !oldItem.equals(item)) {
                imageGridItem.loadItem(item, requestBuilder);
                bindItem(item);
            }
            // Shown as selected only while selection mode is on.
            imageGridItem.setSelectionState(item, selectionMode, selectionMode && isItemSelected(item));
            imageGridItem.setZoomListener(clickListener);
        }
    }

    public class VideoViewHolder extends MediaViewHolder<VideoItem> {

        public final VideoGridItem videoGridItem;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoGridItem = (VideoGridItem) itemView;
        }

        @Override
        public View getSharedView() {
            return videoGridItem.getSharedElement();
        }

        @Override
        public void bindData(VideoItem item) {
            if (item == null) {
                return;
            }

            VideoItem oldItem = getBoundItem();
            // Same reload rule as the image holder.
            if (oldItem == null || !oldItem.equals(item)) {
                videoGridItem.loadItem(item, requestBuilder);
                bindItem(item);
            }
            videoGridItem.setSelectionState(item, selectionMode, selectionMode && isItemSelected(item));
            videoGridItem.setZoomListener(clickListener);
        }
    }
}
