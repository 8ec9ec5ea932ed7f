/*
 * Shows a paged list of albums as grid or list rows with a cover image, title and count, and
 * tracks which albums are selected. Row holders read the adapter's mode flags (selecting,
 * selectionMode, pickMode, displayMode, viewStyle) when they bind or are created, and the plain
 * setters do not trigger a rebind themselves. Taps and long presses either toggle an album in
 * selectedItems, which is kept sorted so it can be binary searched, or are forwarded to the
 * ActionListener. Selection counts are reported to the attached SelectionManager listener, and
 * addListener also selects every eligible album and posts that list through LiveData to trigger a
 * full rebind.
 */
package gallery.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import gallery.launcher.DrawableResources;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import gallery.select.ClassifyUtils;
import gallery.select.SelectionManager;
import app.media.ui.ActionListener;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册列表界面适配器
 */
public class AlbumAdapter extends androidx.paging.PagedListAdapter<AlbumItem, RecyclerView.ViewHolder>
        implements SelectionManager.SelectionDelegate {
    /**
     * Items whose getId() is 4 or 5 can never be selected: their checkbox is hidden, clicks and long
     * clicks on them are ignored, and select-all skips them.
     */
    protected final Context context;
    private final LayoutInflater inflater;
    private final RequestBuilder<Drawable> requestBuilder;
    private final RequestOptions requestOptions;
    /**
     * Receives (selected count, total) pairs from notifyCountChanged and clearSelection; set
     * through attach.
     */
    private SelectionManager.SelectionListener countListener;
    /**
     * Chooses which count a row shows: 1 for images, 2 for videos, anything else for all media.
     */
    private int displayMode = 0;
    private int viewStyle = 0;
    /**
     * Kept in descending compareTo order, because indexOfItem binary searches it with a reversed
     * comparator; every insertion goes to the search's insertion point and select-all re-sorts it,
     * which keeps that order.
     */
    private final List<AlbumItem> selectedItems;
    private boolean selectionMode = false;
    private boolean pickMode = false;
    /**
     * When true, the last element of the paged list is not shown as a row.
     */
    private boolean hasFooter = false;
    /**
     * True while multi-select is active; it decides whether a tap toggles selection or is
     * forwarded as a click.
     */
    private boolean selecting = false;
    /**
     * Only used together with selectionMode to leave one more row out of the total reported by
     * notifyCountChanged.
     */
    private boolean hasTrailingItem;
    private ActionListener itemListener;
    private SelectionListener selectionListener;
    /**
     * Carries the select-all result; posting to it runs the observer, which tells the listener and
     * rebinds every row.
     */
    private final MutableLiveData<List<AlbumItem>> albumsLiveData = new MutableLiveData<>();
    private SelectionManager.SelectionChangeListener lifecycleOwner;
    private final Observer<List<AlbumItem>> observer = new Observer<List<AlbumItem>>() {
        @Override
        public void onChanged(List<AlbumItem> mAlbumItems) {
            lifecycleOwner.onChange();
            AlbumAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * The drawable request builder passed in is reused for every thumbnail load after the shared
     * options are applied to it.
     */
    public AlbumAdapter(Context context, RequestBuilder<Drawable> requestBuilder, androidx.recyclerview.widget.DiffUtil.ItemCallback<AlbumItem> diffCallback, int viewStyle) {
        super(diffCallback);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewStyle = viewStyle;

        this.selectedItems = new ArrayList<>();
        WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wmManager.getDefaultDisplay().getMetrics(dm);
        int windowWidth = dm.widthPixels / 2;
        // Every thumbnail is center-cropped, with fixed drawables shown while loading and when a
        // load fails.
        this.requestOptions = RequestOptions.centerCropTransform()
                .error(DrawableResources.icon_photo6)
                .placeholder(DrawableResources.icon_photo2);
        this.requestBuilder = requestBuilder.apply(requestOptions);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Both flags are only read during binding, clicks and count reporting, so a rebind is needed
     * to see the change.
     */
    public void setSelectionMode(boolean selectionMode, boolean hasTrailingItem) {
        this.selectionMode = selectionMode;
        this.hasTrailingItem = hasTrailingItem;
    }

    public void setItemListener(ActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null positions, such as paging placeholders, are left unbound.
        AlbumItem albumItem = getItemAt(position);
        if (albumItem != null) {
            AlbumViewHolder mediaHolder = (AlbumViewHolder) holder;
            mediaHolder.bindItem(albumItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is picked when a holder is created, so changing viewStyle only affects
        // holders created afterwards: 1 gives the list layout, 0 the album layout, any other value
        // the black background layout.
        int resource;
        if (viewStyle == 1) {
            resource = LayoutRes.cgallery_item_album_liststyle;
        } else if (viewStyle == 0) {
            resource = LayoutRes.cgallery_item_album;
        } else {
            resource = LayoutRes.cgallery_item_black_background_album;
        }
        View itemView = inflater.inflate(resource, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public List<AlbumItem> getAlbums() {
        return selectedItems;
    }

    @Override
    public List<MediaItem> getMedia() {
        // Only albums are held here, so callers asking for media get null and must handle it.
        return null;
    }

    @Override
    public boolean hasSelection() {
        return selecting;
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {
        // Listeners hear onSelectingChanged before the selection is cleared on exit and
        // onEditModeChanged after it, and all rows are then rebound so checkboxes and masks follow
        // the new state.
        selecting = multiSelect;
        if (selectionListener != null) {
            selectionListener.onSelectingChanged(multiSelect);
        }
        if (!selecting) {
            selectedItems.clear();
        }
        if (selectionListener != null) {
            selectionListener.onEditModeChanged(selecting);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        // The reported total is 0 here rather than the item count.
        selectedItems.clear();
        if (countListener != null) {
            countListener.onSelectionChanged(0, 0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int indexOf(MediaItem item, boolean withAlbum) {
        return ClassifyUtils.findPosition(this, item, withAlbum);
    }

    @Override
    public void addListener(SelectionManager.SelectionChangeListener listener) {
        this.lifecycleOwner = listener;
        // The observer is bound to the listener's lifecycle, so onChange and the rebind only run
        // while that lifecycle is active.
        albumsLiveData.observe(lifecycleOwner, observer);
        // Select-all: takes every listed album except those whose getId() is 4 or 5, replaces the
        // selection with them, sorts them in reverse order and posts the list so the observer
        // runs.
        Single.create(new SingleOnSubscribe<List<AlbumItem>>() {
            @Override
            public void subscribe(SingleEmitter<List<AlbumItem>> e) {
                List<AlbumItem> newSelections = new ArrayList<>();
                for (AlbumItem item : getCurrentList()) {
                    boolean other = item.getId() == 5;
                    boolean recently = item.getId() == 4;
                    if (other || recently) {
                        continue;
                    }
                    newSelections.add(item);
                }
                e.onSuccess(newSelections);
            }
        }).subscribe(new SingleObserver<List<AlbumItem>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onSuccess(List<AlbumItem> items) {
                // With no scheduler, Single.create runs this on the calling thread before
                // addListener returns, which LiveData.setValue requires to be the main thread.
                selectedItems.clear();
                selectedItems.addAll(items);
                Collections.sort(selectedItems, new Comparator<AlbumItem>() {
                    @Override
                    public int compare(AlbumItem o1, AlbumItem o2) {
                        return o2.compareTo(o1);
                    }
                });
                // Posts the same list object that the adapter keeps editing, so later toggles
                // change what observers hold.
                albumsLiveData.setValue(selectedItems);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    /**
     * One column for the list style and three for either grid layout.
     */
    public int getSpanCount() {
        if (viewStyle == 1) {
            return 1;
        } else {
            return 3;
        }
    }


    @Override
    public void attach(SelectionManager.SelectionListener listener) {
        this.countListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: a paged list of 12 albums with a footer shows 11 rows.
        int count = super.getItemCount();
        if (hasFooter) {
            return count - 1;
        } else {
            return count;
        }
    }

    public AlbumItem getItemAt(int index) {
        return super.getItem(index);
    }

    public void notifyCountChanged() {
        if (countListener != null) {
            if (selectionMode && hasTrailingItem) {
                // Example: 10 elements with a footer gives getItemCount() = 9. With selectionMode and a
                // trailing item, the reported total is 8.
                countListener.onSelectionChanged(selectedItems.size(), getItemCount() - 1);
            } else {
                countListener.onSelectionChanged(selectedItems.size(), getItemCount());
            }
        }
    }

    private int indexOfItem(AlbumItem item) {
        // Returns the index when found; otherwise it returns minus the insertion point minus one,
        // which callers turn back into the insertion point.
        return Collections.binarySearch(selectedItems, item, new Comparator<AlbumItem>() {
            @Override
            public int compare(AlbumItem o1, AlbumItem o2) {
                // A null item compares as smaller, so the search ends at some insertion point
                // instead of throwing.
                if (o1 == null || o2 == null) {
                    return -1;
                } else {
                    return o2.compareTo(o1);
                }
            }
        });
    }

    private void dispatchClick(View view, int index) {
        AlbumItem albumItem = getItemAt(index);
        if (itemListener != null) {
            // The thumbnail view is passed on together with the album, not the whole row.
            itemListener.onActionViewClicked(view, albumItem);
        }
    }

    private void dispatchLongClick(int index) {
        AlbumItem albumItem = getItemAt(index);
        if (itemListener != null) {
            // The adapter position goes along with the album so the listener can refer to the row.
            itemListener.onActionSelected(albumItem, index);
        }
    }

    /**
     * Both callbacks come from setMultiSelect with the same value, first before and then after a
     * selection cleared on exit.
     */
    public interface SelectionListener {
        void onSelectingChanged(boolean selecting);

        void onEditModeChanged(boolean selecting);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final ImageView thumbnail;
        private final TextView titleView;
        private final TextView countView;
        private final CheckBox checkBox;
        private final View maskView;
        private final ImageView videoIndicator;
        private final AppCompatImageView favoriteIcon;
        private final View favoriteMask;

        AlbumViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(IdRes.cgallery_album_item_thumbnail);
            titleView = itemView.findViewById(IdRes.cgallery_album_item_title);
            countView = itemView.findViewById(IdRes.cgallery_album_item_count);
            checkBox = itemView.findViewById(IdRes.cgallery_album_checkbox);
            maskView = itemView.findViewById(IdRes.cgallery_album_masking);
            videoIndicator = itemView.findViewById(IdRes.cgallery_album_video_indicator);
            favoriteIcon = itemView.findViewById(IdRes.cgallery_album_favorite);
            favoriteMask = itemView.findViewById(IdRes.cgallery_album_favorite_mask);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Taps on the checkbox fall through to the row, whose click handler does the toggling.
            checkBox.setClickable(false);
        }

        void bindItem(AlbumItem albumItem) {
            // Recycled holders may carry favorite views from a previous album, so both are reset
            // before binding.
            favoriteIcon.setVisibility(View.GONE);

            // This mask dims every row while selecting outside selection and pick mode;
            // bindCheckBox then sets the mask again in those modes.
            if (hasSelection() && !selectionMode && !pickMode) {
                maskView.setBackgroundColor(Color.parseColor("#80ffffff"));
                maskView.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
            }
            // Runs after the mask step so that, in selection or pick mode, the mask follows
            // whether this album is selected.
            bindCheckBox(albumItem);

            favoriteMask.setVisibility(View.GONE);

            titleView.setText(albumItem.getDisplayName(context));
            titleView.setSelected(true);
            // displayMode 1 and 2 pick different counts. Any other value falls back to getMediaCount().
            if (displayMode == 1) {
                countView.setText(String.valueOf(albumItem.getImageCount()));
            } else if (displayMode == 2) {
                countView.setText(String.valueOf(albumItem.getVideoCount()));
            } else {
                countView.setText(String.valueOf(albumItem.getMediaCount()));
            }

            // The indicator is checked for null, so a layout without it still binds.
            if (albumItem.getId() == 2) {
                if (videoIndicator != null) {
                    videoIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                if (videoIndicator != null) {
                    videoIndicator.setVisibility(View.GONE);
                }
            }

            if (albumItem.getId() == 4) {
                requestBuilder.load(DrawableResources.album_ic_recently)
                        .into(thumbnail);

            } else if (albumItem.getId() == 3) {
                if (favoriteMask != null) {
                    favoriteMask.setVisibility(View.VISIBLE);
                }
                // When getMediaCount() is 0, a fixed drawable is shown and both favorite views are hidden
                // again, which overrides the mask shown just above.
                if (albumItem.getMediaCount() == 0) {
                    requestBuilder.load(DrawableResources.album_ic_favourite)
                            .into(thumbnail);
                    favoriteIcon.setVisibility(View.GONE);
                    favoriteMask.setVisibility(View.GONE);

                } else {
                    MediaItem thumbnailItem = albumItem.getCoverItem();
                    RequestBuilder<Drawable> builder = requestBuilder.load(thumbnailItem.getPath()).signature(thumbnailItem.getSignature());
                    builder.into(thumbnail);
                    favoriteIcon.setVisibility(View.VISIBLE);
                }
            } else if (albumItem.getId() == 5) {
                // Replaces the count set above, whatever the displayMode.
                countView.setText(albumItem.getMediaCount() + "...");
                requestBuilder.load(DrawableResources.album_ic_else)
                        .into(thumbnail);
            } else {
                // With no cover item no image load is started for this row.
                MediaItem thumbnailItem = albumItem.getCoverItem();
                if (thumbnailItem != null) {
                    RequestBuilder<Drawable> builder = requestBuilder.load(thumbnailItem.getPath()).signature(thumbnailItem.getSignature());
                    builder.into(thumbnail);
                }
            }
        }


        void bindCheckBox(AlbumItem albumItem) {
            // The checkbox only shows while selecting in selection or pick mode, and never for
            // albums whose getId() is 4 or 5.
            if ((selectionMode || pickMode) && selecting) {
                checkBox.setVisibility(View.VISIBLE);
                boolean selected = indexOfItem(albumItem) >= 0;
                checkBox.setChecked(selected);
                // Selected rows show the mask and unselected rows hide it, overriding the state
                // bindItem set.
                maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
                if (albumItem.getId() == 5) {
                    checkBox.setVisibility(View.GONE);
                }
                if (albumItem.getId() == 4) {
                    checkBox.setVisibility(View.GONE);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // A holder that is being removed or not yet laid out has no position, so the tap is
            // dropped.
            int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            if (selecting) {
                if (selectionMode || pickMode) {
                    AlbumItem albumItem = getItemAt(index);
                    if (albumItem != null && albumItem.getId() == 5) {
                        return;
                    }
                    if (albumItem != null && albumItem.getId() == 4) {
                        return;
                    }
                    int i = indexOfItem(albumItem);
                    boolean has = i >= 0;
                    if (has) {
                        // Removal uses the item's equals, not the index found by the binary
                        // search.
                        selectedItems.remove(albumItem);
                    } else {
                        // Example: a search result of -3 means insertion point 2, since abs(-3) -
                        // 1 = 2, which keeps the list sorted.
                        selectedItems.add(Math.abs(i) - 1, albumItem);
                    }
                    notifyCountChanged();
                    notifyItemChanged(index);
                }
            } else {
                // Outside multi-select, every tap is forwarded as a click on the album.
                dispatchClick(thumbnail, index);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return false;
            }
            // A long press only starts selecting when nothing is selecting yet and selection or
            // pick mode is on; otherwise it is consumed with no effect.
            if (!hasSelection() && (selectionMode || pickMode)) {
                AlbumItem mediaItem = getItemAt(index);
                if (mediaItem.getId() == 5) {
                    return true;
                }
                if (mediaItem.getId() == 4) {
                    return true;
                }
                int i = indexOfItem(mediaItem);
                boolean has = i >= 0;
                if (!has) {
                    // The pressed album is added only if missing, so a repeated long press never
                    // duplicates it; the listener is told in either case.
                    selectedItems.add(Math.abs(i) - 1, mediaItem);
                    notifyItemChanged(index);
                }
                dispatchLongClick(index);
                notifyCountChanged();
            }
            // Returning true consumes the press, so no click follows it.
            return true;
        }
    }

}
