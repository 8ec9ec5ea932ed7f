/*
 * Shows Sticker images in a RecyclerView using one of two row layouts, chosen once at construction
 * by shopLayout. A shared Glide request (error icon, full disk caching, center-inside) loads each
 * sticker from a remote address, from the sticker's own path or from the Sticker object itself.
 * Items arrive through updateItems, and taps pass the chosen Sticker to a ShopViewCallback. In the
 * shop layout each cell is forced to a square of itemSize, so setItemSize has to be called before
 * rows are created.
 */
package app.sticker.shop.adapter;

import app.sticker.config.StickerShopManager;

import fenvaro.app.photo.editor.effect.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import app.camera.MipmapIds;
import app.editor.layer.ViewIds;
import app.sticker.ui.ShopViewCallback;

import app.sticker.entity.Sticker;

import java.util.List;

public class ShopItemAdapter extends RecyclerView.Adapter<ShopItemAdapter.ImageHolder> {

    public LayoutInflater inflater;
    /**
     * Held by reference from updateItems, not copied; it is null until then, which getItemCount
     * reports as zero rows.
     */
    public List<Sticker> items;
    public ShopViewCallback listener;
    public com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder;
    /**
     * Side length in pixels of shop-layout cells; it is 0 until setItemSize is called.
     */
    public int itemSize;
    public boolean shopLayout;

    public ShopItemAdapter(Context context, RequestManager requestManager, boolean shopLayout) {
        inflater = LayoutInflater.from(context);
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        // skipMemoryCache(false) keeps memory caching on, and DiskCacheStrategy.ALL caches both
        // the fetched data and the transformed result on disk.
        requestBuilder = requestManager.asDrawable()
                .apply(requestOptions)
                .skipMemoryCache(false)
                .error(MipmapIds.icon_photo6)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .apply(com.bumptech.glide.request.RequestOptions.centerInsideTransform());
        this.shopLayout = shopLayout;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (shopLayout) {
            view = inflater.inflate(R.layout.sticker_adapter_shop_item_layout, parent, false);
            // Forces a square cell, e.g. setItemSize(240) gives 240 by 240 pixels, while a size of
            // 0 gives a zero-sized cell. Only rows created after the call pick up a new size.
            view.getLayoutParams().width = getItemSize();
            view.getLayoutParams().height = getItemSize();
        } else {
            view = inflater.inflate(R.layout.sticker_adapter_item_layout, parent, false);
        }
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // bind reads getAdapterPosition() itself instead of using this argument.
        holder.bind();
    }

    @Override
    public int getItemCount() {
        if (null != items) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * 更新资源
     */
    public void updateItems(List<Sticker> items) {
        // The passed list is kept as is and shared with the caller; passing null shows no rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemSize(int size) {
        itemSize = size;
    }

    public int getItemSize() {
        return this.itemSize;
    }

    public void setListener(ShopViewCallback listener) {
        this.listener = listener;
    }

    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView stickerImage;

        public ImageHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(ViewIds.sticker_item_img);
            itemView.setOnClickListener(this);
        }


        public void bind() {
            int position = getAdapterPosition();
            if (position == -1) return;
            Sticker item = items.get(position);
            if (item == null) return;
            // Type 1 loads the remote address built from the path. Type 0 loads either the Sticker
            // object itself as a custom model, which needs a Glide loader for Sticker, or its
            // path. Any other type starts no load, so the image keeps what it last showed.
            int downloadStatus = item.getType();
            if (downloadStatus == 1) {
                requestBuilder
                        .load(StickerShopManager.url("https://assets.example/photolib/" + item.getPath()))
                        .into(stickerImage);
            } else {
                if (downloadStatus == 0) {
                    if (item.isCustomModel()) {
                        requestBuilder
                                .load(item)
                                .into(stickerImage);
                    } else {
                        requestBuilder
                                .load(item.getPath())
                                .into(stickerImage);
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == -1) return;
            if (listener == null) return;
            Sticker item = items.get(position);
            if (item == null) return;
            // The callback gets only the Sticker, not its position.
            listener.selectSticker(item);
        }

    }
}
