/*
 * Base holder for a media row that keeps the bound MediaItem and leaves binding, the thumbnail
 * view and the checked state to subclasses.
 */
package gallery.detail.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

public abstract class MediaViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public and settable, so callers can read or replace the item outside bind.
     */
    public MediaItem mediaItem;

    public MediaViewHolder(View itemView) {
        super(itemView);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    abstract public void bind(MediaItem mediaItem);

    abstract public View getThumbnail();

    abstract public void setChecked(boolean checked);

    /** Full screen hides the page's own controls; a photo has none. */
    public void setFullscreen(boolean fullscreen) {
    }
}
