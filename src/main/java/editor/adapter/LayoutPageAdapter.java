/*
 * Lists layout thumbnails held in an IdMap supplied by an ItemProviderListener, translating each
 * adapter position to a key with keyAt. Cells are one fifth of the screen width. Each cell
 * inflates one of two layouts, depending on whether free-layout mode is on when it is created. A
 * click selects the cell, hands the layout at that position to the callback and refreshes the old
 * and new cells, taking the selection seen at the last bind as the old one.
 */
package editor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.ItemProviderListener;
import editor.freelayout.FreeLayout;

import app.editor.util.IdMap;
import app.editor.layer.ImageUtils;

public class LayoutPageAdapter extends RecyclerView.Adapter<LayoutPageAdapter.LayoutPageHolder> {

    private LayoutInflater inflater;
    private com.bumptech.glide.RequestBuilder requestBuilder;
    private ItemProviderListener callback;
    private int selectedPosition = 0;
    private int previousPosition = 0;
    private int itemWidth;
    private IdMap<FreeLayout> items;

    public LayoutPageAdapter(Context context, com.bumptech.glide.RequestBuilder requestBuilder) {
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        // Example: a 1080 px wide screen gives 216 px cells, so five fit across.
        itemWidth = metric.widthPixels / 5;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public LayoutPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The mode is checked for each created holder, so holders already built keep the layout
        // they were inflated with.
        if (ImageUtils.isFreeLayoutMode()) {
            view = inflater.inflate(LayoutRes.editor_fragment_free_layout_page_item, parent, false);
        } else {
            view = inflater.inflate(LayoutRes.editor_fragment_layout_page_item_loppip, parent, false);
        }
        view.getLayoutParams().width = itemWidth;
        return new LayoutPageHolder(view);
    }

    @Override
    public void onBindViewHolder(LayoutPageHolder holder, int position) {
        // Positions are translated to keys because the map is indexed by id, not by order.
        int key = items.keyAt(position);
        FreeLayout item = items.get(key);
        // When the item or its URL is null, the whole bind is skipped, including the border update
        // and the previousPosition record.
        if (item != null && item.getAssetUrl() != null) {
            requestBuilder.load(item.getAssetUrl()).into(holder.layoutIcon);
            if (position == selectedPosition) {
                holder.borderView.setVisibility(View.VISIBLE);
            } else {
                holder.borderView.setVisibility(View.GONE);
            }
            // Records the selection seen at bind time, which selectPosition later refreshes as the
            // old cell.
            previousPosition = selectedPosition;
        }
    }

    /**
     * The callback is told before notifyItemChanged is called for the old and new positions. item may be null if
     * nothing is stored under the key.
     */
    private void selectPosition(int index) {
        selectedPosition = index;
        int key = items.keyAt(index);
        FreeLayout item = items.get(key);
        if (callback != null) {
            callback.onItemAdded(item, index);
        }
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }

    private void setItems(IdMap<FreeLayout> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Must receive a non-null callback, because its items are read immediately. This is the only
     * path through which items are set.
     */
    public void setCallback(ItemProviderListener callback) {
        this.callback = callback;
        setItems(callback.getItems());
    }

    /**
     * Moves the border without reporting to the callback, unlike a click.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(previousPosition);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public class LayoutPageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView layoutIcon;
        private AppCompatImageView borderView;

        public LayoutPageHolder(View itemView) {
            super(itemView);
            layoutIcon = itemView.findViewById(ViewIds.editor_layoutItem);
            borderView = itemView.findViewById(ViewIds.editor_free_layout_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                selectPosition(pos);
            }
        }
    }
}
