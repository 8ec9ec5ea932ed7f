/*
 * Keeps a 6 by 48 dp grey thumb at the top right edge and moves it down in proportion to how far
 * its RecyclerView has scrolled. The thumb moves each time the list reports a scroll or refresh is
 * called.
 */
package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A fast-scroll thumb beside a grid: it follows the list's scroll position, and the screen drags it
 * (getScrollbar) to scroll the list.
 */
public class ScrollBar extends FrameLayout {
    private final View thumb;
    private RecyclerView recyclerView;

    public ScrollBar(Context context) {
        this(context, null);
    }

    public ScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = new View(context);
        thumb.setBackgroundColor(Color.GRAY);
        float density = getResources().getDisplayMetrics().density;
        addView(thumb, new LayoutParams((int) (6 * density), (int) (48 * density), Gravity.END | Gravity.TOP));
    }

    public void setRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Each call adds another listener to the given list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                updateScrollPosition();
            }
        });
    }

    public View getScrollbar() {
        return thumb;
    }

    public void refresh() {
        updateScrollPosition();
    }

    /** Moves the thumb to the list's scroll fraction. */
    public void updateScrollPosition() {
        if (recyclerView == null) return;
        // Worked example: a scroll range of 10000, an extent of 2000 and an offset of 4000 give
        // 4000 / 8000 = 0.5, so in a 1000 px bar with a 144 px thumb the thumb moves 428 px down.
        // A list that fits on screen has a range of 0 or less and keeps the thumb at the top.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        float fraction = range <= 0 ? 0 : recyclerView.computeVerticalScrollOffset() / (float) range;
        thumb.setTranslationY(fraction * (getHeight() - thumb.getHeight()));
    }
}
