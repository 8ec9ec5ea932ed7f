/*
 * Adds a white 12 sp duration label to the image cell and fills it from the video's duration each
 * time the cell is bound.
 */
package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import gallery.res.util.DateFormatUtils;

/**
 * An image grid cell for a video, with its length in the bottom-right corner.
 */
public class VideoGridItem extends ImageGridItem {
    public TextView durationText;

    public VideoGridItem(Context context) {
        super(context);
    }

    public VideoGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupExtraViews() {
        durationText = new TextView(getContext());
        durationText.setTextColor(Color.WHITE);
        durationText.setTextSize(12);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        // Keeps the label 4 dp from the right edge of the cell.
        params.rightMargin = dpToPx(4);
        addView(durationText, params);
    }

    @Override
    public void bindItem(MediaItem mediaItem, boolean isSelectionMode, boolean isSelected) {
        super.bindItem(mediaItem, isSelectionMode, isSelected);
        // Only a VideoItem sets the text; any other item leaves the label as the previous bind set
        // it.
        if (mediaItem instanceof VideoItem) {
            durationText.setText(DateFormatUtils.formatDuration(((VideoItem) mediaItem).getDuration()));
        }
    }
}
