/*
 * Shows FreeSticker previews in a RecyclerView, each row with a preview image, a download icon and
 * a circular progress ring with a percentage. The constructor builds one shared Glide request
 * (placeholder and error icon, a fixed target size of half the screen width by 1.3 times that,
 * center crop plus rounded corners), and bind reuses it for each preview load. The adapter keeps
 * its own copy of the item list. updateItems replaces that copy, and updateItemProgress patches
 * one entry and triggers a rebind of that row. Taps on the row and on the download icon go to a
 * FreeItemListener with the item and its position.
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.stickershop.view.CircleProgressView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.sticker.entity.FreeSticker;
import app.camera.MipmapIds;
import app.editor.layer.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class FreeStickerAdapter extends RecyclerView.Adapter<FreeStickerAdapter.FreeItemHolder> {
    /**
     * Receives row and download-icon taps; while it is null, both click paths return without doing
     * anything.
     */
    public FreeItemListener listener;
    public LayoutInflater inflater;
    /**
     * Built once in the constructor; each bind only supplies a new model and target ImageView.
     */
    public com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder;
    public com.bumptech.glide.request.RequestOptions requestOptions;
    /**
     * Created empty in the constructor; callers' lists are copied into it by the constructor and
     * updateItems rather than kept.
     */
    public List<FreeSticker> items;
    /**
     * Half the display width in pixels, used as the target width of every preview load.
     */
    public int halfScreenWidth;

    public FreeStickerAdapter(Context context, RequestManager requestManager, List<FreeSticker> items) {
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        // A null or empty list leaves the adapter with no rows.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
        // The corner dimension is read as a whole pixel offset and passed to RoundedCorners, together with CenterCrop,
        // as one combined option.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sticker_free_shop_radius);
        requestOptions = new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        halfScreenWidth = metrics.widthPixels / 2;
        // Integer division rounds down, so a 1080-pixel-wide screen gives 540, and the override
        // asks Glide for 540 by 702 pixels (540 × 1.3, truncated by the int cast).
        requestBuilder = requestManager.asDrawable()
                .error(MipmapIds.ic_no_date)
                .placeholder(MipmapIds.ic_no_date)
                .override(halfScreenWidth, (int) (halfScreenWidth * 1.3f))
                .apply(requestOptions);
    }

    @Override
    public FreeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.sticker_adapter_free_background, parent, false);
        return new FreeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(FreeItemHolder holder, int position) {
        // bind takes its position from getAdapterPosition(), not from this argument, so a position of -1 binds
        // nothing.
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView's pool only hands a recycled holder
        // back to the same position, and any other position gets a freshly inflated row.
        return position;
    }

    public void updateItems(List<FreeSticker> items) {
        // A null or empty list is ignored, which keeps the current items and skips the notify; it
        // cannot be used to clear the list.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setListener(FreeItemListener listener) {
        this.listener = listener;
    }

    /**
     * Copies progress and download state from info into the entry at index. A null info, or an
     * index at or past the end, is ignored. index must not be negative.
     */
    public void updateItemProgress(FreeSticker info, int index) {
        if (info != null) {
            if (null != items && index < items.size()) {
                items.get(index).setProgress(info.getProgress());
                items.get(index).setDownloadState(info.getDownloadState());
                // No payload-aware onBindViewHolder is overridden, so RecyclerView falls back to
                // the full bind, which reads the new progress back from the entry.
                notifyItemChanged(index, ViewIds.circle_progress);
            }
        }
    }

    /**
     * Both methods receive the entry and the holder's adapter position as read at the moment of
     * the tap.
     */
    public interface FreeItemListener {
        void onItemClick(FreeSticker item, int position);

        void onDownloadClick(FreeSticker item, int position);
    }

    public class FreeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView previewImage;
        public AppCompatImageView downloadIcon;
        public CircleProgressView progressView;
        public AppCompatTextView progressText;

        public FreeItemHolder(View itemView) {
            super(itemView);
            previewImage = (AppCompatImageView) itemView.findViewById(ViewIds.iv_free_shop_preview);
            downloadIcon = (AppCompatImageView) itemView.findViewById(ViewIds.iv_free_shop_download);
            progressView = itemView.findViewById(ViewIds.circle_progress);
            progressText = (AppCompatTextView) itemView.findViewById(ViewIds.tv_free_shop_progress);
            // The whole row triggers onItemClick. The download icon has its own listener, which
            // consumes taps on it, so those go to onDownloadClick instead.
            itemView.setOnClickListener(this);

            downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows inserts and removals. -1 (NO_POSITION) means the holder is detached
                    // or waiting for layout.
                    int position = getAdapterPosition();
                    if (position == -1) return;
                    if (listener == null) return;
                    FreeSticker item = items.get(position);
                    if (item == null) return;
                    if (listener == null) return;
                    if (null != listener) {
                        listener.onDownloadClick(item, position);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // A missing position, a missing listener or a null entry drops the tap.
            int position = getAdapterPosition();
            if (position == -1) return;
            if (listener == null) return;
            FreeSticker item = items.get(position);
            if (item == null) return;
            if (null != listener)
                listener.onItemClick(item, position);
        }

        /**
         * Picks the overlay and image source from the entry's download type. Types 2 and 0 hide
         * all three overlay views and load the local file path. Type 1 shows the download icon,
         * shows the progress ring and text only when the download state is 1, and loads the remote
         * preview. Any other type changes no view.
         */
        public void bind() {
            int position = getAdapterPosition();
            if (position == -1) return;
            FreeSticker item = items.get(position);
            if (item == null) return;
            int downloadStatus = item.getDownloadType();
            // Built from the preview path through StickerShopManager.url; only the type 1 branch
            // loads it.
            String iconUrl = StickerShopManager.url("https://assets.example/photolib/" + item.getPreviewPath());
            if (downloadStatus == 2) {
                progressText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                requestBuilder
                        .load(item.getLocalPath())
                        .into(previewImage);
            } else {
                if (downloadStatus == 0) {
                    progressText.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    requestBuilder
                            .load(item.getLocalPath())
                            .into(previewImage);
                } else if (downloadStatus == 1) {
                    if (item.getDownloadState() == 1) {
                        int progress = item.getProgress();
                        progressView.setProgress(progress);
                        // Shown as a whole number with a percent sign, e.g. a progress of 45 reads
                        // "45%".
                        progressText.setText(progress + "%");
                        progressView.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.VISIBLE);
                    } else {
                        // Hiding both views keeps a percentage from an earlier bind of this holder
                        // from staying on screen.
                        progressText.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                    }
                    // In this branch the download icon is shown whether or not the progress views
                    // are visible.
                    downloadIcon.setVisibility(View.VISIBLE);
                    requestBuilder
                            .load(iconUrl)
                            .into(previewImage);

                }
            }
        }
    }
}
