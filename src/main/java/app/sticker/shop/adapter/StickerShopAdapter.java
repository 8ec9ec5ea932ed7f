/*
 * Shows sticker groups as cells with a thumbnail and a name, and passes the tapped group to a
 * CategorySelectListener. Thumbnails load through one Glide request builder, set up in the
 * constructor with full disk caching and center-inside scaling. A group's name comes from a lookup
 * keyed by the group name, with the group title as fallback. backgroundType picks the white or
 * black cell layout and is read only when holders are created, so set it before the list first
 * binds.
 */
package app.sticker.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.entity.StickerGroup;
import app.photo.editor.sticker.shop.R;
import app.sticker.config.StickerShopManager;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class StickerShopAdapter extends RecyclerView.Adapter<StickerShopAdapter.ShopViewHolder> {

    public LayoutInflater inflater;

    public int backgroundType = 0;

    public List<StickerGroup> items;

    public com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestManager;

    public CategorySelectListener listener;

    public StickerShopAdapter(@NonNull Context context, @NonNull RequestManager requestManager) {
        this.inflater = LayoutInflater.from(context);
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        // One builder is shared by all cells, and each bind loads a new URL into it;
        // DiskCacheStrategy.ALL caches both the source and the transformed image.
        this.requestManager = requestManager.asDrawable().apply(options).skipMemoryCache(false).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).apply(com.bumptech.glide.request.RequestOptions.centerInsideTransform());
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = null;
        // A change made through setBackgroundType affects only holders created after it.
        if (backgroundType == 0) {
            itemLayoutView = inflater.inflate(R.layout.sticker_adapter_shop_layout_white_bg, parent, false);
        } else if (backgroundType == 1) {
            itemLayoutView = inflater.inflate(R.layout.sticker_adapter_shop_layout_black_bg, parent, false);
        }
        return new ShopViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        // The passed position is ignored; bind reads the holder's own adapter position.
        holder.bind();
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<StickerGroup> items) {
        this.items = items;
        // Redraws every cell, because no per-item change information is kept.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView thumbnailView;
        public AppCompatTextView nameView;

        public ShopViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (AppCompatImageView) itemView.findViewById(R.id.sticker_adapter_shop_img);
            nameView = (AppCompatTextView) itemView.findViewById(R.id.sticker_adapter_shop_name);
            itemView.setOnClickListener(this);
            // Taps on the cell and on its ripple view both go to the same onClick.
            itemView.findViewById(R.id.sticker_adapter_ripple).setOnClickListener(this);
        }

        public void bind() {
            int position = getAdapterPosition();
            // NO_POSITION appears while the adapter is updating or the holder is being removed;
            // binding is skipped then.
            if (position != RecyclerView.NO_POSITION) {
                StickerGroup item = items.get(position);
                if (item != null) {
                    //在线素材显示
                    requestManager.load(StickerShopManager.url("https://assets.example/sticker/" + item.getThumbnailPath()))
                            .into(thumbnailView);
                    // Uses the localized name when the lookup finds one, otherwise the group's
                    // title.
                    String nameStr = StickerShopManager.getInstance(StickerShopManager.appContext).getValue(item.getName());
                    if (nameStr != null) {
                        nameView.setText(nameStr);
                    } else {
                        nameView.setText(item.getTitle());
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps are ignored when there is no position or no listener; null groups are skipped
            // here as well as in bind.
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    StickerGroup item = items.get(position);
                    if (item != null) {
                        listener.onCategorySelected(item);
                    }
                }
            }
        }
    }
}
