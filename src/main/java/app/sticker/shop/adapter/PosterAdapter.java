/*
 * Displays PosterSticker previews in a RecyclerView, each row with a download overlay made of an
 * icon, a circular progress ring and a percentage. The constructor builds one Glide request
 * (placeholder, error icon, center crop and rounded corners), and every load reuses it. The
 * adapter holds its own copy of the items, and updateItemProgress patches one entry and triggers a
 * rebind. Binding uses the position RecyclerView passes in. Clicks read the holder's adapter
 * position at tap time and go to the PosterListener.
 */
package app.sticker.shop.adapter;

import app.sticker.config.StickerShopManager;

import fenvaro.app.photo.editor.effect.R;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.stickershop.view.CircleProgressView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.sticker.entity.PosterSticker;
import app.camera.MipmapIds;
import app.editor.layer.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterHolder> {
    /**
     * Null until setListener; both click handlers return early while it is null.
     */
    public PosterListener listener;
    public LayoutInflater inflater;
    public com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder;
    public com.bumptech.glide.request.RequestOptions requestOptions;
    /**
     * Created empty here; the constructor and updateItems copy caller lists into it.
     */
    public List<PosterSticker> items;

    public PosterAdapter(Context context, RequestManager requestManager, List<PosterSticker> items) {
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        requestOptions = new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int halfScreenWidth = metrics.widthPixels / 2;
        // No override size, so Glide sizes each load to the preview ImageView.
        requestBuilder = requestManager.asDrawable()
                .error(MipmapIds.ic_no_date)
                .placeholder(MipmapIds.ic_no_date)
                .apply(requestOptions);
    }

    @Override
    public PosterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout as HotPosterAdapter, without looking up its hot badge.
        View view = inflater.inflate(R.layout.sticker_adapter_poster_background, parent, false);
        return new PosterHolder(view);
    }

    @Override
    public void onBindViewHolder(PosterHolder holder, int position) {
        // bind is given this argument as its position, so the row matches the item being bound.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are only reused at the position they were made
        // for.
        return position;
    }

    public void updateItems(List<PosterSticker> items) {
        // A null or empty list is ignored, keeping the current rows and skipping the notify.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setListener(PosterListener listener) {
        this.listener = listener;
    }

    /**
     * Copies only progress and download state from info into the entry at index; a null info, or
     * an index at or past the end, is ignored.
     */
    public void updateItemProgress(PosterSticker info, int index) {
        if (info != null) {
            if (null != items && index < items.size()) {
                int progress = info.getProgress();
                items.get(index).setProgress(progress);
                items.get(index).setDownloadState(info.getDownloadState());
                // Falls back to a full bind, since no payload-aware onBindViewHolder is
                // overridden.
                notifyItemChanged(index, ViewIds.circle_progress);
            }
        }
    }

    /**
     * Both callbacks get the tapped entry and the position read at the moment of the tap.
     */
    public interface PosterListener {
        void onPosterClick(PosterSticker item, int position);

        void onPosterDownload(PosterSticker item, int position);
    }

    public class PosterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadIcon;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;
        /**
         * Container for the icon, ring and text; hiding it hides the whole overlay.
         */
        public RelativeLayout progressLayout;

        public PosterHolder(View itemView) {
            super(itemView);
            previewImage = (AppCompatImageView) itemView.findViewById(ViewIds.iv_poster_shop_preview);
            downloadIcon = (AppCompatImageView) itemView.findViewById(ViewIds.iv_poster_shop_download);
            progressView = itemView.findViewById(ViewIds.circle_progress);
            progressText = (AppCompatTextView) itemView.findViewById(ViewIds.tv_poster_shop_progress);
            progressLayout = (RelativeLayout) itemView.findViewById(ViewIds.rl_poster_shop_download);
            // Row taps go to onClick; the download icon's own listener takes taps on the icon.
            itemView.setOnClickListener(this);

            downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 (NO_POSITION) means the holder is detached or waiting for layout, so the
                    // tap is dropped.
                    int position = getAdapterPosition();
                    if (position == -1) return;
                    if (listener == null) return;
                    PosterSticker item = items.get(position);
                    if (item == null) return;
                    if (listener == null) return;
                    if (null != listener) {
                        listener.onPosterDownload(item, position);
                    }
                }
            });


        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == -1) return;
            if (listener == null) return;
            PosterSticker item = items.get(position);
            if (item == null) return;
            if (null != listener)
                listener.onPosterClick(item, position);
        }

        /**
         * Binds at the holder's current adapter position; onBindViewHolder calls the positional
         * overload instead.
         */
        public void bind() {
            bind(getAdapterPosition());
        }

        /**
         * Expects -1 or a valid index into items. -1 returns at once, and any other out-of-range
         * value makes List.get throw.
         */
        private void bind(int position) {
            if (position == -1) return;
            PosterSticker item = items.get(position);
            if (item == null) return;
            int downloadStatus = item.getDownloadType();
            String iconUrl = StickerShopManager.url("https://assets.example/photolib/" + item.getPath());
            // Type 2 hides the overlay and loads the remote preview. Type 0 hides it and loads the
            // raw path. Type 1 shows the overlay with either the progress views (download state 1)
            // or the download icon, then loads the remote preview. Other values leave every view
            // as it was.
            if (downloadStatus == 2) {
                progressLayout.setVisibility(View.GONE);
                requestBuilder
                        .load(iconUrl)
                        .into(previewImage);
            } else {
                if (downloadStatus == 0) {
                    progressLayout.setVisibility(View.GONE);
                    requestBuilder
                            .load(item.getPath())
                            .into(previewImage);
                } else if (downloadStatus == 1) {
                    progressLayout.setVisibility(View.VISIBLE);
                    int progress = item.getProgress();
                    if (item.getDownloadState() == 1) {
                        progressView.setProgress(progress);
                        // Whole-number percent, e.g. a progress of 30 shows "30%".
                        progressText.setText(progress + "%");
                        progressView.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                    } else {
                        progressText.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.VISIBLE);
                    }
                    requestBuilder
                            .load(iconUrl)
                            .into(previewImage);
                }
            }
        }
    }
}
