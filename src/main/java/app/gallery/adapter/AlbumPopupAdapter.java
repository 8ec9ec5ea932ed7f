/*
 * Shows paged album entries in a popup list, each row with a cover thumbnail, a display name and a
 * count. Rows come from a PagedListAdapter fed through the given DiffUtil callback; the view
 * holder binds an AlbumItem and reports taps to the ActionListener set through setClickListener.
 * One Glide request builder, configured in the constructor, loads every cover. The layout style
 * and which count to show are fixed at construction.
 */
package app.gallery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import gallery.launcher.DrawableResources;
import app.gallery.lib.core.LayoutIds;
import app.gallery.lib.core.ViewIds;
import app.media.ui.ActionListener;
import androidx.paging.PagedListAdapter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;

public class AlbumPopupAdapter extends PagedListAdapter<AlbumItem, AlbumPopupAdapter.AlbumViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private com.bumptech.glide.RequestBuilder<Drawable> glideRequests;
    private int viewType;
    private ActionListener clickListener;
    /**
     * Selects the number shown per row: 1 for images, 2 for videos, any other value for all media.
     */
    private int countType;
    public AlbumPopupAdapter(Context context, com.bumptech.glide.RequestBuilder<Drawable> glideRequests,androidx.recyclerview.widget.DiffUtil.ItemCallback<AlbumItem> callback,int viewType, int countType) {
        super(callback);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewType = viewType;
        this.countType = countType;
        // Center-crop, placeholder and error drawable are applied once here, so each bind only
        // adds the path and signature.
        this.glideRequests = glideRequests.apply(RequestOptions.centerCropTransform()
                .error(DrawableResources.icon_photo6)
                .placeholder(DrawableResources.icon_photo2));
    }

    public int getCountType() {
        return countType;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Switches on the field fixed at construction, not on the viewType parameter, so every row
        // uses the same layout. 1 gives the dark background and 0 the light one; other values
        // inflate nothing.
        if (this.viewType == 1) {
            view = inflater.inflate(LayoutIds.cgallery_adapter_pupup_album_black_bg, parent, false);
        } else if (this.viewType == 0) {
            view = inflater.inflate(LayoutIds.cgallery_adapter_pupup_album_white_bg, parent, false);
        }

        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        AlbumItem item = getItem(position);
        // A paged list can hold null placeholders for positions not loaded yet, and those rows are
        // left as they are.
        if (item != null) {
            holder.bindItem(item);
        }
    }


    /**
     * Inner rather than static so it can read the adapter's context, Glide builder, count mode,
     * click listener and getItem.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private AppCompatImageView thumbnailView;
        private AppCompatTextView titleView;
        private AppCompatTextView countView;
        public AlbumViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            thumbnailView = itemView.findViewById(ViewIds.cgallery_popup_album_item_thumbnail);
            titleView = itemView.findViewById(ViewIds.cgallery_popup_album_item_title);
            countView = itemView.findViewById(ViewIds.cgallery_popup_album_item_count);
        }


        public void bindItem(AlbumItem item) {
            titleView.setText(item.getDisplayName(context));
            if (countType==1){
                countView.setText(String.valueOf(item.getImageCount()));
            }else if (countType==2){
                countView.setText(String.valueOf(item.getVideoCount()));
            }else {
                countView.setText(String.valueOf(item.getMediaCount()));
            }


            MediaItem mediaItem = item.getCoverItem();
            if (mediaItem != null) {

                // The signature makes Glide treat a changed media item at the same path as a new
                // cache entry.
                glideRequests
                        .load(mediaItem.getPath())
                        .signature(mediaItem.getSignature())
                        .into(thumbnailView);
            } else {
                // Clearing the pending request and the drawable keeps a recycled row from showing
                // another album's cover.
                Glide.with(thumbnailView).clear(thumbnailView);
                thumbnailView.setImageDrawable(null);
            }

        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the row is being removed or the data is changing, and
            // such taps are ignored, as are taps on unloaded placeholders.
            int adapterPosition = getAdapterPosition();
            if (clickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                AlbumItem albumItem = getItem(adapterPosition);
                if (albumItem != null) {
                    clickListener.onActionViewClicked(null, albumItem);
                }
            }
        }
    }


    public  void  setClickListener(ActionListener clickListener){
         this.clickListener=clickListener;
    }
}
