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

import editor.util.IdMap;
import editor.util.ImageUtils;

/**
 * Shows the layouts from the callback's IdMap in position order. keyAt turns a list position into
 * the map key.
 */
public class LayoutPageAdapter extends RecyclerView.g_2<LayoutPageAdapter.LayoutPageHolder> {

    private LayoutInflater inflater;
    private g.d.a.h_2 requestBuilder;
    private ItemProviderListener callback;
    private int selectedPosition = 0;
    private int previousPosition = 0;
    private int itemWidth;
    private IdMap<FreeLayout> items;

    public LayoutPageAdapter(Context context, g.d.a.h_2 requestBuilder) {
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        // Each item is one fifth of the screen width. For example, 1080 px gives 216 px per item.
        itemWidth = metric.widthPixels / 5;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public LayoutPageHolder V(ViewGroup parent, int viewType) {
        View view = null;
        // The item layout depends on the mode at the moment each holder is created.
        if (ImageUtils.isFreeLayoutMode()) {
            view = inflater.inflate(LayoutRes.editor_fragment_free_layout_page_item, parent, false);
        } else {
            view = inflater.inflate(LayoutRes.editor_fragment_layout_page_item_loppip, parent, false);
        }
        view.getLayoutParams().width = itemWidth;
        return new LayoutPageHolder(view);
    }

    @Override
    public void T(LayoutPageHolder holder, int position) {
        int key = items.keyAt(position);
        FreeLayout item = items.get(key);
        if (item != null && item.getAssetUrl() != null) {
            requestBuilder.J0(item.getAssetUrl()).C0(holder.layoutIcon);
            if (position == selectedPosition) {
                holder.borderView.setVisibility(View.VISIBLE);
            } else {
                holder.borderView.setVisibility(View.GONE);
            }
            previousPosition = selectedPosition;
        }
    }

    /**
     * The callback is told before J is called for the old and new positions. item may be null if
     * nothing is stored under the key.
     */
    private void selectPosition(int index) {
        selectedPosition = index;
        int key = items.keyAt(index);
        FreeLayout item = items.get(key);
        if (callback != null) {
            callback.onItemAdded(item, index);
        }
        J(previousPosition);
        J(selectedPosition);
    }

    private void setItems(IdMap<FreeLayout> items) {
        this.items = items;
        I();
    }

    /**
     * callback must be non-null, because its items are taken over right away.
     */
    public void setCallback(ItemProviderListener callback) {
        this.callback = callback;
        setItems(callback.getItems());
    }

    /**
     * Changes the selection without telling the callback.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        J(position);
        J(previousPosition);
    }

    @Override
    public int w() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public class LayoutPageHolder extends RecyclerView.b0 implements View.OnClickListener {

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
            int pos = k();
            if (pos != RecyclerView.NO_POSITION) {
                selectPosition(pos);
            }
        }
    }
}
