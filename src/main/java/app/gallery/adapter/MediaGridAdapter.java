/*
 * Grid adapter over the timeline selection base that fits the column count to the screen width and
 * splits items into image and video rows. The column width, computed once in the constructor, is
 * also returned as the row height. Item clicks go to the selection listener only when rate-limited
 * by isClickAllowed, while long presses go straight through.
 */
package app.gallery.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import com.bumptech.glide.RequestBuilder;

import app.gallery.R.dimen;

public class MediaGridAdapter extends TimeLineSelectAdapter<MediaItem> {

    public LayoutInflater inflater;
    public int columnWidth, spanCount;
    /**
     * Time of the last tap, accepted or not; the starting 0 lets the first tap through.
     */
    public long lastClickTime = 0L;

    public MediaGridAdapter(Context context,
                            @NonNull RequestBuilder<Drawable> requestBuilder,
                            androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> itemCallback) {
        super(context, requestBuilder, itemCallback);
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        final Resources resources = this.context.getResources();
        int maxWidth = resources.getDimensionPixelSize(dimen.cgallery_maxGridViewItemSize);
        // First i from 1 to 19 with width / i at most the maximum. For example, 720 px wide with a
        // 300 px maximum gives 720, then 360, then 240, so 3 columns of 240 px.
        for (int i = 1; i < 20; i++) {
            int temp = width / i;
            spanCount = i;
            columnWidth = temp;
            if (temp <= maxWidth) {
                break;
            }
        }
    }

    public int getColumnSpan() {
        return spanCount;
    }

    @Override
    public int getItemHeight() {
        return columnWidth;
    }

    @Override
    public int getItemViewType(int position) {
        final MediaItem item = getItem(position);
        // Type 0 and type 1 are the only values onCreateViewHolder builds holders for.
        int type = 0;
        if (item instanceof VideoItem) {
            type = 1;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineSelectAdapter.BaseViewHolder holder, final int position) {
        final MediaItem item = getItem(position);
        holder.bind(item);
    }

    @Override
    public TimeLineSelectAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TimeLineSelectAdapter.BaseViewHolder viewHolder = null;
        if (viewType == 0) {
            viewHolder = createImageViewHolder(inflater, parent);
        } else if (viewType == 1) {
            viewHolder = createVideoViewHolder(inflater, parent);
        }
        return viewHolder;
    }

    @Override
    public void onItemLongClick(int position) {
        // Long presses skip the click rate limit.
        if (selectionListener != null) {
            final MediaItem item = getItem(position);
            selectionListener.onActionSelected(item, position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (isClickAllowed()) {
            if (selectionListener != null) {
                final MediaItem item = getItem(position);
                selectionListener.onActionViewClicked(view, item);
            }
        }
    }

    public final boolean isClickAllowed() {
        // Every tap resets lastClickTime, so each gap is measured from the previous tap. Taps at
        // 0, 300 and 700 ms therefore let only the first through. Math.abs turns a backward clock
        // jump into a positive gap.
        long currentTime = System.currentTimeMillis();
        long timeElapsed = Math.abs(currentTime - lastClickTime);
        if (timeElapsed > 500L) {
            lastClickTime = currentTime;
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }
}
