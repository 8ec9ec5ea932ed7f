package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

/**
 * A grid cell that shows one image's thumbnail with its favourite, recycle-bin and selection marks.
 */
public class ImageGridItem extends BaseGridItem {
    public ImageGridItem(Context context) {
        super(context);
    }

    public ImageGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupExtraViews() {
    }

    /** Loads the thumbnail from where the file is now stored; the item's id names it for shared-element transitions. */
    public void loadItem(MediaItem item, RequestBuilder<Drawable> request) {
        ViewCompat.setTransitionName(thumbnail, String.valueOf(item.getId()));
        request.load(item.getStoredPath()).signature(item.getSignature()).into(thumbnail);
    }

    public void bindMedia(MediaItem item, RequestBuilder<Drawable> request) {
        loadItem(item, request);
    }

    public void setSelectionState(MediaItem item, boolean selectionMode, boolean selected) {
        bindItem(item, selectionMode, selected);
    }

    public void setSelectState(MediaItem item, boolean selectionMode, boolean selected) {
        bindItem(item, selectionMode, selected);
    }

    public void setPosition(int selectionMode, List<MediaItem> list) {
        setSelectionState(selectionMode, list);
    }
}
