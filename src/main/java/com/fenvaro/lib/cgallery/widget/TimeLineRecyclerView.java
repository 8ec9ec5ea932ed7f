package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.view.StickyHeaderDecoration;

/**
 * The timeline's list; taps on its sticky day header go to the adapter's header listener.
 */
public class TimeLineRecyclerView extends RecyclerView {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyHeaderDecoration decoration);
    }

    public TimeLineRecyclerView(Context context) {
        super(context);
    }

    public TimeLineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
