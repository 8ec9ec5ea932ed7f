package app.sticker.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import g.d.a.i_2;

import app.sticker.Drawables;
import app.sticker.Ids;
import app.sticker.Layouts;
import app.sticker.ui.ShopViewCallback;

import app.data.model.Sticker;

import java.util.List;

/**
 * Keeps the caller's list itself, not a copy, so changes the caller makes to it show up on the
 * next bind.
 */
public class ShopItemAdapter extends RecyclerView.g_2<ShopItemAdapter.ImageHolder> {

    public LayoutInflater inflater;
    public List<Sticker> items;
    public ShopViewCallback listener;
    public g.d.a.h_2 requestBuilder;
    public int itemSize;
    public boolean shopLayout;

    public ShopItemAdapter(Context context, i_2 requestManager, boolean shopLayout) {
        inflater = LayoutInflater.from(context);
        g.d.a.r.g_2 requestOptions = g.d.a.r.g_2.r0();
        requestBuilder = requestManager.g()
                .a(requestOptions)
                .l0(false)
                .l(Drawables.icon_photo6)
                .g(g.d.a.n.k.h_2.a)
                .a(g.d.a.r.g_2.v0());
        this.shopLayout = shopLayout;
    }

    @Override
    public ImageHolder V(ViewGroup parent, int viewType) {
        View view;
        if (shopLayout) {
            view = inflater.inflate(Layouts.sticker_adapter_shop_item_layout, parent, false);
            // setItemSize must be called before the first view is created. itemSize starts at 0
            // and is read only here, so later changes reach only newly created views.
            view.getLayoutParams().width = getItemSize();
            view.getLayoutParams().height = getItemSize();
        } else {
            view = inflater.inflate(Layouts.sticker_adapter_item_layout, parent, false);
        }
        return new ImageHolder(view);
    }

    @Override
    public void T(ImageHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int w() {
        // A null list counts as zero rows, which covers the time before updateItems is first
        // called.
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
        // Stores the reference as given, null included. Unlike the other shop adapters, empty
        // input is not ignored.
        this.items = items;
        I();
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

    public class ImageHolder extends RecyclerView.b0 implements View.OnClickListener {

        public AppCompatImageView stickerImage;

        public ImageHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(Ids.sticker_item_img);
            itemView.setOnClickListener(this);
        }


        public void bind() {
            int position = k();
            if (position == -1) return;
            Sticker item = items.get(position);
            if (item == null) return;
            int downloadStatus = item.getDownloadType();
            // Status 1 loads the remote file by path. Status 0 loads the item itself for custom
            // models and its path otherwise. Any other value leaves the image unchanged.
            if (downloadStatus == 1) {
                requestBuilder
                        .J0("https://assets.example/photolib/" + item.getPath())
                        .C0(stickerImage);
            } else {
                if (downloadStatus == 0) {
                    if (item.isCustomModel()) {
                        requestBuilder
                                .I0(item)
                                .C0(stickerImage);
                    } else {
                        requestBuilder
                                .J0(item.getPath())
                                .C0(stickerImage);
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            int position = k();
            if (position == -1) return;
            // With no listener set, the click is dropped before the item is looked up.
            if (listener == null) return;
            Sticker item = items.get(position);
            if (item == null) return;
            listener.selectSticker(item);
        }

    }
}
