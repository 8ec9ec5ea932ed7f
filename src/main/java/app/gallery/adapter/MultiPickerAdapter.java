/*
 * Shows the items picked so far as a strip of fixed-size square thumbnails, with a duration label
 * on videos. Items are appended with addItem, reordered with moveItem, and removed by position or
 * by id, and each change notifies RecyclerView of just the affected rows. Tapping a thumbnail
 * removes that item and passes it to the OnItemRemovedListener, if one is set. Holders remember
 * the item they show and reload the thumbnail only when a different item is bound.
 */
package app.gallery.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import gallery.launcher.DrawableResources;
import app.gallery.R.dimen;
import app.gallery.R.id;
import app.gallery.R.layout;
import gallery.res.util.DateFormatUtils;

import java.util.ArrayList;

public class MultiPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list in display order; positions in all notifications refer to it.
     */
    public final ArrayList<MediaItem> items;
    public LayoutInflater inflater;
    /**
     * Width and height in pixels applied to every row on creation.
     */
    public int itemSize;
    public RequestBuilder<Drawable> requestBuilder;
    public @NonNull
    RequestOptions requestOptions;
    public OnItemRemovedListener listener;
    /**
     * When true, video rows set a background behind the duration text; it is checked only when a
     * new item is bound.
     */
    public boolean selectMode = false;

    public MultiPickerAdapter(Context context,
                              @NonNull RequestBuilder<Drawable> requestBuilder) {
        inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        itemSize = resources.getDimensionPixelSize(dimen.cgallery_multiPickerItemSize);
        // Center crop, with placeholder and error drawables, shared by every thumbnail.
        requestOptions = RequestOptions
                .centerCropTransform()
                .error(DrawableResources.icon_photo6)
                .placeholder(DrawableResources.icon_photo2);
        this.requestBuilder = requestBuilder.apply(requestOptions);
        items = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Video items use type 1 and all others type 0, matching the two layouts in
        // onCreateViewHolder.
        final MediaItem item = getItem(position);
        int type = 0;
        if (item instanceof VideoItem) {
            type = 1;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MediaItem item = getItem(position);
        // Binds only when holder and item kinds match; on a mismatch the row keeps its previous
        // content.
        if (holder instanceof MultiPickerAdapter.ImagePickerViewHolder && item instanceof ImageItem) {
            ((ImagePickerViewHolder) holder).bindData((ImageItem) item);
        } else if (holder instanceof MultiPickerAdapter.VideoPickerViewHolder && item instanceof VideoItem) {
            ((VideoPickerViewHolder) holder).bindData((VideoItem) item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View itemView = inflater.inflate(layout.cgallery_item_multi_picker_image, parent, false);
            // Both sides are set to itemSize, overriding the layout's own size.
            itemView.getLayoutParams().width = itemSize;
            itemView.getLayoutParams().height = itemSize;
            viewHolder = new ImagePickerViewHolder(itemView);
        } else if (1 == viewType) {
            View itemView = inflater.inflate(layout.cgallery_item_multi_picker_video, parent, false);
            itemView.getLayoutParams().width = itemSize;
            itemView.getLayoutParams().height = itemSize;
            viewHolder = new VideoPickerViewHolder(itemView);
        }
        return viewHolder;
    }

    public void addItem(MediaItem item) {
        // The old size is the new item's position; with 3 items, the new one is notified at 3.
        int pos = items.size();
        items.add(item);
        notifyItemInserted(pos);
    }

    /** Moves a picked item to another place in the strip. */
    public void moveItem(int from, int to) {
        // Removing first shifts later items, so to is read against the shortened list: moving 0 to
        // 2 in a, b, c gives b, c, a.
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
    }

    public final MediaItem getItem(int pos) {
        return items.get(pos);
    }

    public ArrayList<MediaItem> getItems() {
        // Returns the live list, not a copy; changes made through it are not notified.
        return items;
    }

    public final void removeItemAt(int pos) {
        // Out-of-range positions are ignored; the listener hears of the removal after the row is
        // notified.
        if (pos > -1 && pos < items.size()) {
            MediaItem removed = items.remove(pos);
            notifyItemRemoved(pos);
            if (listener != null) {
                listener.onItemRemoved(removed);
            }
        }
    }

    public void removeItem(MediaItem removedItem) {
        // Matches by id, not by equality. With duplicate ids the last match is removed, and the
        // listener receives the argument rather than the stored object.
        int index = -1;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            MediaItem item = items.get(i);
            if (item.getId() == removedItem.getId()) {
                index = i;
            }
        }
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
            if (listener != null) {
                listener.onItemRemoved(removedItem);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public void setOnItemRemovedListener(OnItemRemovedListener listener) {
        this.listener = listener;
    }

    public interface OnItemRemovedListener {
        void onItemRemoved(MediaItem item);
    }

    public class ImagePickerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView thumb;
        public ImageItem image;

        public ImagePickerViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(id.cgallery_multi_picker_thumb);
            itemView.setOnClickListener(this);
        }

        public void bindData(ImageItem item) {
            final MediaItem oldItem = getBoundItem();
            // Reloads only when a different item is bound. The item's signature is part of Glide's
            // cache key, so a changed signature forces a fresh load.
            if (oldItem == null || !oldItem.equals(item)) {
                String url = item.getStoredPath();
                ((RequestBuilder) requestBuilder
                        .load(url)
                        .signature(item.getSignature()))
                        .into(thumb);
                // Both the transition name and the tag carry the item id as text.
                ViewCompat.setTransitionName(thumb, String.valueOf(item.getId()));
                itemView.setTag(String.valueOf(item.getId()));
                setBoundItem(item);
            }
        }

        public ImageItem getBoundItem() {
            return image;
        }

        public void setBoundItem(ImageItem image) {
            this.image = image;
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Tapping a picked image removes it from the strip.
            removeItemAt(position);
        }
    }

    public class VideoPickerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView thumb;
        public VideoItem video;
        public TextView durationView;

        public VideoPickerViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(id.cgallery_multi_picker_thumb);
            durationView = itemView.findViewById(id.cgallery_multi_picker_duration);
            itemView.setOnClickListener(this);
        }

        public void bindData(VideoItem item) {
            final VideoItem oldItem = getBoundItem();
            if (oldItem == null || !oldItem.equals(item)) {
                String url;
                // Videos skip the private path: only the recycle-bin path and the plain path are
                // tried.
                if (item.hasRecycleBinPath()) {
                    url = item.getRecycleBinPath();
                } else {
                    url = item.getPath();
                }
                ((RequestBuilder) requestBuilder
                        .load(url)
                        .signature(item.getSignature()))
                        .into(thumb);
                ViewCompat.setTransitionName(thumb, String.valueOf(item.getId()));
                itemView.setTag(String.valueOf(item.getId()));
                // Duration text is set only when the item changes, together with the thumbnail.
                durationView.setText(DateFormatUtils.formatDuration(item.getDuration()));
                if (selectMode) {
                    durationView.setBackgroundColor(Color.parseColor("#50000000"));
                }
                setBoundItem(item);
            }
        }

        public VideoItem getBoundItem() {
            return video;
        }

        public void setBoundItem(VideoItem video) {
            this.video = video;
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // As with images, a tap removes the video from the strip.
            removeItemAt(position);
        }
    }
}
