/*
 * Builds a pager from a horizontal RecyclerView with a PagerSnapHelper, so a fling stops on one
 * page, and turns the list's scroll events into page callbacks and transformer calls. onScrolled
 * reports the first visible page with its fraction and pixel offset, then transforms every child.
 * onScrollStateChanged forwards the state and, when the list settles, reports a newly selected
 * page. currentItem is shared by the scroll path and setCurrentItem and changes only through
 * select, so each page is reported once per change.
 */
package com.fenvaro.lib.cgallery.widget.pager3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal pager of full-size pages over a RecyclerView that it exposes to its users, for pages
 * that hold players and zoomable images: one page a swipe, page callbacks and a page transformer.
 */
public class ViewPager3 extends FrameLayout {

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    protected final RecyclerView recyclerView;
    protected final LinearLayoutManager layoutManager;
    /**
     * Dispatch loops iterate over a copy, so a callback may register or unregister callbacks while
     * it is being called.
     */
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private PageTransformer transformer;
    /**
     * Holds -1 until a page is first selected, so the first settled page is always reported;
     * getCurrentItem shows this as 0.
     */
    private int currentItem = -1;

    public ViewPager3(Context context) {
        this(context, null);
    }

    public ViewPager3(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrollStateChanged(state);
                // When no page is fully visible, the layout manager returns NO_POSITION, which
                // select ignores.
                if (state == RecyclerView.SCROLL_STATE_IDLE) select(layoutManager.findFirstCompletelyVisibleItemPosition());
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int first = layoutManager.findFirstVisibleItemPosition();
                View page = layoutManager.findViewByPosition(first);
                if (page != null && page.getWidth() > 0) {
                    // Example: with 1080 px pages and the first visible page at left -270, the
                    // offset is 0.25 and 270 pixels have scrolled into the next page.
                    float offset = -page.getLeft() / (float) page.getWidth();
                    for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrolled(first, offset, -page.getLeft());
                }
                transformPages();
            }
        });
    }

    private void select(int position) {
        if (position != RecyclerView.NO_POSITION && position != currentItem) {
            currentItem = position;
            for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageSelected(position);
        }
    }

    private void transformPages() {
        if (transformer == null) return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Position is the page's distance from the left padding in page widths: with 1080 px
            // pages and no padding, a page at left 0 gets 0, the next at 1080 gets 1 and the
            // previous at -1080 gets -1.
            if (child.getWidth() > 0) transformer.transformPage(child, (child.getLeft() - recyclerView.getPaddingLeft()) / (float) child.getWidth());
        }
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // The smooth path reports the new page only when the scroll settles to idle; the instant
        // path reports it at once.
        if (smoothScroll) {
            recyclerView.smoothScrollToPosition(item);
        } else {
            layoutManager.scrollToPosition(item);
            select(item);
        }
    }

    public int getCurrentItem() {
        return Math.max(currentItem, 0);
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    public void setPageTransformer(PageTransformer transformer) {
        this.transformer = transformer;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public View findViewByPosition(int position) {
        return layoutManager.findViewByPosition(position);
    }

    public View getPageView(int position) {
        return findViewByPosition(position);
    }

    public RecyclerView.ViewHolder getChildViewHolder(View child) {
        // A null view gives null instead of reaching RecyclerView.
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    public RecyclerView.ViewHolder findContainingViewHolder(View view) {
        return recyclerView.findContainingViewHolder(view);
    }
}
