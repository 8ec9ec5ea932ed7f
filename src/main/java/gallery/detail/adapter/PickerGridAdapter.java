/*
 * Shows media in a picker grid of square cells whose size comes from the screen width, and tracks
 * which items the user has picked. Picks are kept in a multimap keyed by media id, with a separate
 * counter that is capped at a maximum. Taps, the pickItem and unpickItem calls, and a pending list
 * applied on the first submitted page all update that map. Taps are debounced, may refuse very
 * large videos, and are then reported to the selection listener. Lookups binary-search the current
 * paged list with reversed compareTo order, so the list must already be sorted that way.
 */
package gallery.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import app.gallery.adapter.TimeLineSelectAdapter;
import gallery.launcher.DimenIds;
import gallery.launcher.PermissionStrings;
import androidx.paging.PagedList;
import com.bumptech.glide.RequestBuilder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

public class PickerGridAdapter extends TimeLineSelectAdapter<MediaItem> {

    /**
     * A key with no entry yields an empty list from get, and the code treats that as not picked; a
     * non-empty list means picked.
     */
    public final ArrayListValuedHashMap<Integer, MediaItem> pickedItems;
    public final LayoutInflater inflater;
    /**
     * Time of the latest tap in epoch milliseconds, updated even when a tap is ignored.
     */
    public long lastClickTime = 0;
    /**
     * Kept apart from pickedItems and compared against maxPickCount; callers can reset it through
     * setPickedCount.
     */
    public int pickedCount = 0;
    public PagedList<MediaItem> mediaList;
    public int spanCount;
    public int itemWidth;
    /**
     * Items to mark as picked when the first list arrives.
     */
    public List<MediaItem> pendingItems;
    /**
     * Cleared after the first submitList, so pending items are applied only once.
     */
    public boolean initialLoad = true;
    public int maxPickCount = 9;
    public boolean allowLargeVideos = true;

    public PickerGridAdapter(Context context, RequestBuilder<Drawable> glideRequests, androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback) {
        super(context, glideRequests, diffCallback);
        inflater = LayoutInflater.from(context.getApplicationContext());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        // For example, a 1080 px wide screen with a 300 px maximum tries widths 1080, 540 and 360,
        // then stops at 4 columns of 270 px.
        int genItemSize = context.getResources().getDimensionPixelSize(DimenIds.cgallery_maxGridViewItemSize);

        // Smallest column count whose cell width fits within the maximum item size.
        for (int count = 1; count < 20; count++) {
            // If no count below 20 fits, the loop ends with 19 columns of screenWidth / 19 each.
            this.spanCount = count;
            int itemSize = screenWidth / count;
            this.itemWidth = itemSize;
            if (genItemSize >= itemSize) {
                break;
            }
        }
        pickedItems = new ArrayListValuedHashMap<>();

    }


    @Override
    public int getItemViewType(int position) {
        // The value must match the viewType cases in onCreateViewHolder: 1 for a video and 0 for
        // anything else.
        if (getItem(position) instanceof VideoItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemHeight() {
        // Returning the width makes each cell square.
        return itemWidth;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MediaItem item = getItem(position);
        holder.bind(item);
        // The holder gets the list picked under this id, which is empty when the item is not
        // picked.
        if (holder instanceof TimeLineSelectAdapter.ImageViewHolder) {
            ((TimeLineSelectAdapter.ImageViewHolder) holder).bindPosition(maxPickCount, pickedItems.get(item.getMediaId()));
        } else {
            ((TimeLineSelectAdapter.VideoViewHolder) holder).bindPosition(maxPickCount, pickedItems.get(item.getMediaId()));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return createImageViewHolder(inflater, parent);
        } else if (viewType == 1) {
            return createVideoViewHolder(inflater, parent);
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // When the tap is debounced or no listener is set, nothing changes.
        if (isClickAllowed() && selectionListener != null) {
            MediaItem item = getItem(position);
            List<MediaItem> picked = pickedItems.get(item.getMediaId());
            // A new pick is allowed only below the cap. At the cap, a tap on an unpicked item
            // changes nothing but is still reported to the listener.
            if (picked.size() == 0 && pickedCount < maxPickCount) {
                // A refused video returns before the listener is told.
                if (rejectOversizedVideo(item)) return;
                pickedItems.put(item.getMediaId(), item);
                pickedCount++;
                notifyItemChanged(position);
            } else if (picked.size() != 0) {
                pickedItems.remove(item.getMediaId());
                pickedCount--;
                notifyItemChanged(position);
            }
            // Reached after a pick, after an unpick, or with no change at the cap.
            selectionListener.onActionViewClicked(view, item);
        }
    }

    @Override
    public void onItemLongClick(int position) {

    }

    public void setAllowLargeVideos(boolean allow) {
        this.allowLargeVideos = allow;
    }

    // Videos of 4K or larger are refused when large videos are not allowed.
    public final boolean rejectOversizedVideo(MediaItem item) {
        // For example, 3840x2160 is refused and a toast is shown, while 2560x1440 passes.
        if (!allowLargeVideos && item instanceof VideoItem) {
            int longEdge = (int) Math.max(item.getWidth(), item.getHeight());
            if (longEdge >= 3840) {
                android.widget.Toast.makeText(context, PermissionStrings.cgallery_all_pick_toast_video_failed, android.widget.Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void submitList(PagedList<MediaItem> list) {
        super.submitList(list);
        this.mediaList = list;
        // Items found here are marked as picked, but pickedCount is left unchanged.
        if (pendingItems != null && pendingItems.size() != 0 && initialLoad) {
            for (MediaItem item : pendingItems) {
                int position = Collections.binarySearch(this.mediaList, item, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        if (o1 == null || o2 == null) {
                            return -1;
                        }
                        return o2.compareTo(o1);
                    }
                });
                if (position >= 0) {
                    // No notifyItemChanged here, since the new list is about to be bound anyway.
                    pickedItems.put(item.getMediaId(), item);
                }
            }
        }
        initialLoad = false;
    }

    /**
     * Lowering the cap does not remove picks that already exist.
     */
    public void setMaxPickCount(int maxPickCount) {
        this.maxPickCount = maxPickCount;
    }

    public void setPendingItems(List<MediaItem> pendingItems) {
        this.pendingItems = pendingItems;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setPickedCount(int count) {
        this.pickedCount = count;
    }

    /**
     * Returns the binary-search result, which is negative when the item is absent, or 0 when the
     * item or list is null. The count and cell change only if the item was picked.
     */
    public int unpickItem(MediaItem item) {
        if (item != null && this.mediaList != null) {
            int position = Collections.binarySearch(this.mediaList,
                    item, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem o1, MediaItem o2) {
                            if (o1 == null || o2 == null) {
                                return -1;
                            }
                            return o2.compareTo(o1);
                        }
                    });
            if (position >= 0) {
                List<MediaItem> list = pickedItems.get(item.getMediaId());
                if (list.size() != 0) {
                    pickedItems.remove(item.getMediaId());
                    notifyItemChanged(position);
                    pickedCount--;
                }
            }
            return position;
        }
        return 0;
    }

    /**
     * Mirrors unpickItem: it adds the item only when it is found and not yet picked, and it does
     * not check maxPickCount.
     */
    public int pickItem(MediaItem item) {
        if (item != null && this.mediaList != null) {
            int position = Collections.binarySearch(this.mediaList,
                    item, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem o1, MediaItem o2) {
                            if (o1 == null || o2 == null) {
                                return -1;
                            }
                            return o2.compareTo(o1);
                        }
                    });
            if (position >= 0) {
                List<MediaItem> list = pickedItems.get(item.getMediaId());
                if (list.size() == 0) {
                    pickedItems.put(item.getMediaId(), item);
                    pickedCount++;
                    notifyItemChanged(position);
                }
            }
            return position;
        }
        return 0;
    }

    // Ignores a click that follows the previous one within 500 ms.
    public final boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        // Math.abs makes a clock that moved backward still count as a gap, as long as that gap is
        // over 500 ms.
        if (Math.abs(currentTime - lastClickTime) > 500) {
            lastClickTime = currentTime;
            return true;
        }
        // Updating on rejected taps as well means steady rapid tapping stays ignored until the
        // user pauses for more than 500 ms.
        lastClickTime = currentTime;
        return false;
    }
}
