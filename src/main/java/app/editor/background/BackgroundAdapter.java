/*
 * Shows background thumbnails in a RecyclerView and tracks one selected row. Binding loads each
 * item's image through the shared Glide RequestBuilder and draws a border on the row at
 * selectedPosition. A row click stores the new position, reports the item to the select listener
 * and then to the click listener, and rebinds the old and new rows so the border moves. setItems
 * must be called before rows can bind, since getItemCount reports zero while the list is null.
 */
package app.editor.background;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.widget.BorderImageView;

import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter {
    public OnItemClickListener clickListener;
    public RequestBuilder requestManager;
    public BackgroundSelectListener selectListener;
    /**
     * Adapter position of the bordered row. A value of -1 means nothing is selected, which is also
     * what getAdapterPosition yields for a row with no current position.
     */
    public int selectedPosition = -1;
    public LayoutInflater inflater;
    public List<BackgroundItem> items;
    /**
     * Row selected before the latest click, kept so its border can be cleared on the next click;
     * it stays -1 until the first click.
     */
    public int lastSelectedPosition = -1;


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BackgroundAdapter(Context context, RequestBuilder requestManager) {
        inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    public void setSelectListener(BackgroundSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setItems(List<BackgroundItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_background_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        BackgroundItem item = items.get(position);
        // Vector items pass the item object itself to Glide as the load model, and every other
        // type loads the asset URL from getIconUrl; a null type throws here.
        if (item.getType().equals("vector")) {
            requestManager.load(item).into(holder.imageView);
        } else {
            requestManager.load(item.getIconUrl()).into(holder.imageView);
        }
        if (position == selectedPosition) {
            holder.imageView.setShowBorder(true);
        } else {
            holder.imageView.setShowBorder(false);
        }
    }

    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public BorderImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.editor_stickerItem);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Example: with row 1 bordered, tapping row 4 sets selectedPosition to 4, reports item
            // 4, rebinds rows 4 and 1, and leaves lastSelectedPosition at 4.
            selectedPosition = position;
            if (selectedPosition != -1) {
                notifySelectListener(position);
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
            // refresh both the new and the previous selection
            BackgroundAdapter.this.notifyItemChanged(selectedPosition);
            BackgroundAdapter.this.notifyItemChanged(lastSelectedPosition);
            lastSelectedPosition = selectedPosition;
        }
    }

    /**
     * Looks the item up by adapter position, so the position must lie inside the current list.
     * Nothing is reported when no listener or no list is set.
     */
    public final void notifySelectListener(int position) {
        if (selectListener != null) {
            if (items != null) {
                BackgroundItem item = items.get(position);
                selectListener.onBackgroundSelected(item);
            }
        }
    }

    public void setClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
