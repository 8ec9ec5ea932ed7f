/*
 * Shows a grid of image and video items whose column count is fitted to the screen width, on top
 * of the selection, preloading and holder logic of BaseMediaAdapter. The constructor fixes
 * spanCount and columnWidth once. Holders created later take columnWidth as their height, and a
 * layout manager can read getSpanCount. Video items get view type 1 and a video holder, and every
 * other item gets type 0 and an image holder. Taps and long presses on items go to the action
 * listener.
 */
package app.gallery.adapter;

import android.content.Context;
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

public class AutoSpanMediaAdapter<T extends MediaItem> extends BaseMediaAdapter<T> {

    public final LayoutInflater inflater;
    public int columnWidth, spanCount;

    public AutoSpanMediaAdapter(Context context,
                                @NonNull RequestBuilder<Drawable> requestBuilder,
                                androidx.recyclerview.widget.DiffUtil.ItemCallback<T> itemCallback) {
        super(context, requestBuilder, itemCallback);
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int maxWidth = context.getResources().getDimensionPixelSize(dimen.cgallery_maxGridViewItemSize);

        // Calculate the number of columns
        for (int i = 1; i < 20; i++) {
            int temp = width / i;
            spanCount = i;
            columnWidth = temp;
            if (temp <= maxWidth) {
                break;
            }
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getColumnWidth() {
        return columnWidth;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMediaAdapter.MediaViewHolder holder, final int position) {
        final MediaItem item = getItem(position);
        holder.bindData(item);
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
    public BaseMediaAdapter.MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseMediaAdapter.MediaViewHolder viewHolder = null;
        if (viewType == 0) {
            viewHolder = createImageViewHolder(inflater, parent);
        } else if (viewType == 1) {
            viewHolder = createVideoViewHolder(inflater, parent);
        }
        return viewHolder;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Without an action listener, taps that reach here do nothing.
        if (listener != null) {
            final MediaItem item = getItem(position);
            listener.onActionViewClicked(view, item);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        if (listener != null) {
            final MediaItem item = getItem(position);
            listener.onActionSelected(item, position);
        }
    }
}
