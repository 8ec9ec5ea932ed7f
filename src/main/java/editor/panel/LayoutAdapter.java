/*
 * Feeds a horizontal RecyclerView with thumbnails of the Layout2 entries held in an IdMap. It
 * loads each asset path through a shared Glide RequestBuilder and sizes every item to a fifth of
 * the screen width. The list comes from an ItemProvider through setLayoutProvider, which also
 * keeps the provider for callbacks. A tap on a holder goes through handleItemClick to
 * selectPosition. That method records the selection, reports the chosen layout and position to the
 * provider, and asks the RecyclerView to rebind the old and new rows so their selected state
 * redraws. previousPosition is refreshed during binding, so at tap time it holds the selection
 * seen at the last bind.
 */
package editor.panel;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.ItemProvider;
import app.layout.Layout2;
import app.editor.util.IdMap;
import app.editor.layer.ImageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class LayoutAdapter extends RecyclerView.Adapter<LayoutAdapter.LayoutViewHolder> {
    public int previousPosition = 0;
    /**
     * Positions map to keys through keyAt, then to layouts through get. The field is null until
     * setLayoutList runs.
     */
    public IdMap<Layout2> layoutList;
    public ItemProvider layoutProvider;
    public LayoutInflater inflater;
    public int itemWidth = 0;
    public RequestBuilder requestManager;
    public int selectedPosition = 0;

    public LayoutAdapter(Context context, RequestBuilder requestManager) {
        this.inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Five items span the screen width: on a 1080-pixel-wide display each item is 216 pixels.
        this.itemWidth = displayMetrics.widthPixels / 5;
        this.requestManager = requestManager;
    }

    @Override
    public void onBindViewHolder(LayoutViewHolder holder, int position) {
        // Resolves the row's key first, then the layout for that key. Binding can only happen once
        // layoutList is set, because getItemCount reports 0 while it is null.
        int id = this.layoutList.keyAt(position);
        Layout2 layout = this.layoutList.get(id);
        Log.d("CollageLayoutAdapter", "onBindViewHolder");
        // Entries without an asset path clear the recycled view's previous image and selection
        // state.
        if (layout != null && layout.getAssetPath() != null) {
            this.requestManager.load(layout.getAssetPath()).into(LayoutViewHolder.getThumbnail(holder));
            if (position == this.selectedPosition) {
                LayoutViewHolder.getThumbnail(holder).setSelected(true);
            } else {
                LayoutViewHolder.getThumbnail(holder).setSelected(false);
            }
            // Records the selection seen at bind time; selectPosition later notifies this row as
            // the one losing its highlight.
            this.previousPosition = this.selectedPosition;
        } else {
            ImageView thumbnail = LayoutViewHolder.getThumbnail(holder);
            // Cancels any pending Glide load, so a late result can't land on a recycled view that
            // now shows an empty entry.
            Glide.with(thumbnail).clear(thumbnail);
            thumbnail.setImageDrawable(null);
            thumbnail.setSelected(false);
        }
    }

    @Override
    public LayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (ImageUtils.isDefaultVariant()) {
            view = this.inflater.inflate(LayoutRes.editor_fragment_layout_page_item, parent, false);
        } else {
            view = this.inflater.inflate(LayoutRes.editor_fragment_layout_page_item_loppip, parent, false);
        }
        // Inflating with the parent but without attaching gives the view layout params from the
        // RecyclerView, which is what lets this width be overridden.
        view.getLayoutParams().width = this.itemWidth;
        return new LayoutViewHolder(view);
    }

    @Override
    public int getItemCount() {
        IdMap<Layout2> idMap = this.layoutList;
        if (idMap != null) {
            return idMap.size();
        }
        return 0;
    }

    public static void handleItemClick(LayoutAdapter adapter, int position) {
        adapter.selectPosition(position);
    }


    public final void selectPosition(int position) {
        this.selectedPosition = position;
        int id = this.layoutList.keyAt(position);
        Layout2 layout = this.layoutList.get(id);
        ItemProvider itemProvider = this.layoutProvider;
        if (itemProvider != null) {
            // The provider hears about the choice before the rows are refreshed.
            itemProvider.onItemAdded(layout, position);
        }
        // Rebinds the previously highlighted row and the new one; when both are the same row, it
        // is simply notified twice.
        notifyItemChanged(this.previousPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public final void setLayoutList(IdMap<Layout2> layoutList) {
        this.layoutList = layoutList;
        notifyDataSetChanged();
    }

    public void setLayoutProvider(ItemProvider itemProvider) {
        this.layoutProvider = itemProvider;
        // Pulls the provider's items at once, so the provider must be non-null; the whole list
        // then rebinds.
        setLayoutList(itemProvider.getItems());
    }


    /**
     * Used for a programmatic preselection: unlike selectPosition, it doesn't notify the provider.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(this.previousPosition);
    }


    /**
     * An inner class, so its click handler can reach the enclosing adapter through
     * LayoutAdapter.this.
     */
    public class LayoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;

        public LayoutViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(ViewIds.editor_layoutItem);
            view.setOnClickListener(this);
        }

        public static ImageView getThumbnail(LayoutViewHolder holder) {
            return holder.thumbnail;
        }

        public void onClick(View view) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder has no
            // valid position, such as during removal, so those taps are dropped.
            int position = getAdapterPosition();
            if (position != -1) {
                LayoutAdapter.handleItemClick(LayoutAdapter.this, position);
            }
        }
    }
}
