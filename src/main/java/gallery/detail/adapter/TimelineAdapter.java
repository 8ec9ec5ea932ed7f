/*
 * Lays out a timeline grid where group header items sit between photo and video cells, built on
 * TimeLineSelectAdapter's selection state and holder factories. The constructor picks the column
 * count and cell width from the screen width and a maximum cell size. SpanSizeLookup uses that
 * count so each header fills a whole row while media items take one cell. The same header items
 * back the SectionAdapter hooks, and clicks and long clicks become calls on the inherited
 * selectionListener.
 */
package gallery.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.TimeLineGroupItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import app.gallery.adapter.TimeLineSelectAdapter;
import app.gallery.view.SectionAdapter;
import gallery.data.model.MediaItemBase;
import gallery.launcher.DimenIds;

public class TimelineAdapter extends TimeLineSelectAdapter<MediaItemBase> implements SectionAdapter<RecyclerView.ViewHolder> {

    public final LayoutInflater inflater;
    public final Context context2;
    public final int screenWidth;

    /**
     * Set once by the loop in the constructor; a header spans this many cells.
     */
    public int spanCount;
    public int columnWidth;

    public TimelineAdapter(Context context,
                           com.bumptech.glide.RequestBuilder<Drawable> requestBuilder,
                           androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItemBase> diffCallback) {
        super(context, requestBuilder, diffCallback);
        this.context2 = context;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        int maxGridWidth = context.getResources()
                .getDimensionPixelSize(DimenIds.cgallery_maxGridViewItemSize);

        // smallest column count whose cells fit the maximum item size
        for (int i = 1; i < 20; i++) {
            spanCount = i;
            int widthPerGrid = screenWidth / i;
            columnWidth = widthPerGrid;
            if (widthPerGrid <= maxGridWidth) {
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are 2, videos 1, and everything else, null included, is 0.
        MediaItemBase item = getItem(position);
        if (item instanceof TimeLineGroupItem) {
            return 2;
        } else if (item instanceof VideoItem) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getItemHeight() {
        return columnWidth;
    }

    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new SpanSizeLookup();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MediaItemBase item = getItem(position);
        if (item != null) {
            holder.bind(item);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The types match getItemViewType; the factories come from TimeLineSelectAdapter.
        if (viewType == 0)
            return createImageViewHolder(inflater, parent);

        if (viewType == 1)
            return createVideoViewHolder(inflater, parent);

        if (viewType == 2)
            return createTitleViewHolder(inflater, parent);

        return null;
    }

    @Override
    public boolean isSectionHeader(int position) {
        MediaItemBase media = getItem(position);
        return media instanceof TimeLineGroupItem;
    }

    @Override
    public void onItemClick(View v, int pos) {
        // The item is passed on as looked up, headers included.
        final MediaItemBase binding = getItem(pos);
        if (this.selectionListener != null) {
            this.selectionListener.onActionViewClicked(v, binding);
        }
    }

    @Override
    public void onItemLongClick(int pos) {
        final MediaItemBase binding = getItem(pos);
        if (this.selectionListener != null) {
            // Only media items start a selection; a long click on a header does nothing.
            if (binding instanceof MediaItem) {
                this.selectionListener.onActionSelected(binding, pos);
            }
        }
    }

    @Override
    public boolean isSelectionMode() {
        return super.hasSelection();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return createTitleViewHolder(inflater, parent);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItemBase binding = getItem(position);
        // Media items are accepted too, so bind still runs when the position holds a photo or
        // video instead of a header.
        if (binding instanceof TimeLineGroupItem ||
                binding instanceof MediaItem) {
            ((TimeLineSelectAdapter.BaseViewHolder) holder).bind(binding);
        }
    }


    public class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        // group headers span the full row, media items one cell
        @Override
        public int getSpanSize(final int position) {
            int viewType = TimelineAdapter.this.getItemViewType(position);
            if (2 == viewType) {
                return spanCount;
            } else if (0 == viewType || 1 == viewType) {
                return 1;
            }
            return 0;
        }
    }
}
