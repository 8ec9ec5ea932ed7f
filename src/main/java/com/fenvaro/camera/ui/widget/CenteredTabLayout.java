/*
 * A horizontally scrolling tab bar where the tab nearest the screen center becomes the selected
 * one, and a white rounded outline is drawn around that tab's text at the middle of the view. A
 * TabAdapter supplies the tabs. setAdapter either rebinds pooled Tab objects or queues
 * asynchronous inflation, and onInflateFinished adds each new tab to the inner TabStrip and pads
 * the strip so the end tabs can reach the center. Each scroll change wakes a loop on a background
 * thread; once 20 ms pass with no change, it posts mSelectTabTask to the UI thread. That task
 * either nudges the nearest tab to exact center or, if the tab is already centered, records the
 * selection and notifies the listener. Swipes, clicks and the first complete layout all go through
 * scrollToView and set the mIsDueToScroll and mIsPendingScroll flags that mSelectTabTask reads
 * later.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.lib.cameracompat.PreviewGestures;

import app.camera.CameraDimenIds;
import app.camera.CameraLayoutIds;
import app.camera.EditorHost;
import app.camera.ResourceIds;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.util.Pools;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 居中选项卡布局，被选中的Tab会移动到布局中心，并显示圆角指示框
 */

public class CenteredTabLayout extends HorizontalScrollView implements AsyncLayoutInflater.OnInflateFinishedListener, ViewTreeObserver.OnGlobalLayoutListener, PreviewGestures.SwipeListener {

    /**
     * Holds Tab wrappers that are released when the adapter is replaced, up to 12 of them, so a
     * later setAdapter can rebind them instead of inflating new views.
     */
    public final Pools.Pool<Tab> mTabPool = new Pools.SimplePool<>(12);
    public final AsyncLayoutInflater mInflater;
    public final TabStrip mTabStrip;
    /**
     * Display width in pixels. Half of it is the reference center in getCenterTabIndex, and the
     * full width feeds the edge padding.
     */
    public final int mScreenWidth;
    public final Rect mTabRect = new Rect();
    public final Rect mContainerRect = new Rect();
    public final RectF mIndicatorRect = new RectF();
    public final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<Tab> mTabs = new ArrayList<>();

    public final float mStrokeWidth;

    /**
     * Screen width plus the measured width of the most recently inflated tab. It is added to the
     * scroll offset, to the scroll range and to the strip's start padding.
     */
    public int mEdgePadding;
    public int mLastTabwidth;
    /**
     * Stays -1 until setAdapter gives the initial index. onGlobalLayout indexes mTabs with it, so
     * it must be a valid position by the time every tab exists.
     */
    public int mSelectedIndex = -1;

    public TabAdapter mAdapter;
    public TabSelectedListener mListener;
    /**
     * Set when a drag-driven selection completes. While it is true, onTouchEvent swallows
     * ACTION_MOVE events until another touch action clears it.
     */
    public boolean mIsFinishScroll = false;
    /**
     * True means the next selection comes from the user dragging. Swipes, clicks and the initial
     * layout set it to false so mIsFinishScroll is not raised, and mSelectTabTask resets it to
     * true afterwards.
     */
    public boolean mIsDueToScroll = true;
    /**
     * Makes mSelectTabTask report a selection even when the centered index already equals
     * mSelectedIndex. Swipes and the initial layout set mSelectedIndex before the scroll happens,
     * so without this flag the listener would not hear about them.
     */
    public boolean mIsPendingScroll = false;

    public HandlerThread mHandlerThread;
    public Handler mHandler;
    /**
     * A monitor shared by the UI thread, which calls notifyAll in onScrollChanged, and the settle
     * loop on mHandlerThread, which waits on it. mScrollPosted keeps only one loop queued at a
     * time.
     */
    public final Object mScrollLock = new Object();
    public boolean mScrollPosted = false;

    static {
        new Pools.SynchronizedPool<>(16);
    }

    public final Runnable mEmptyTask = new Runnable() {
        @Override
        public void run() {

        }
    };

    public final Runnable mSelectTabTask = new Runnable() {
        @Override
        public void run() {

            // Runs on the UI thread. The index counts the strip's children, so this relies on
            // mTabs matching the strip in size and order.
            int index = getCenterTabIndex();
            Tab tab = mTabs.get(index);
            Log.e("CenteredTabLayout", "index=" + index + "  mSelectedIndex=" + mSelectedIndex);
            // A true result means the tab was off center and a smooth scroll has started. For
            // example, a tab center at 560 with a container center at 540 scrolls by 20. That
            // scroll triggers onScrollChanged again, and a later run selects the tab once it sits
            // exactly centered.
            if (!scrollToView(tab.view, true)) {
                if (index != mSelectedIndex || mIsPendingScroll) {
                    mSelectedIndex = index;
                    if (mListener != null) {
                        mListener.onTabSelected(mSelectedIndex, tab.item);
                    }

                    // Only a drag-driven selection blocks further move events in the same gesture.
                    if (mIsDueToScroll) {
                        mIsFinishScroll = true;
                    }

                    Log.e("CenteredTabLayout", "mIsDueToScroll=" + mIsDueToScroll + "  mIsFinishScroll=" + mIsFinishScroll);
                    mIsDueToScroll = true;
                    mIsPendingScroll = false;

                    // Marks only the chosen tab view as selected.
                    for (int i = 0; i < mTabs.size(); i++) {
                        mTabs.get(i).view.setSelected(mSelectedIndex == i);
                    }

                    // Redraws the indicator around the new center tab.
                    invalidate();
                }
            }
        }
    };

    public final Runnable mScrollSettleTask = new Runnable() {
        @Override
        public void run() {

            post(mEmptyTask);
            // Each pass waits up to 20 ms on mScrollLock. Every notifyAll from onScrollChanged
            // cuts the wait short, so the loop keeps running for as long as scroll changes keep
            // arriving.
            do {
                synchronized (mScrollLock) {
                    long duration = 20;
                    long beforeWait = SystemClock.uptimeMillis();
                    try {
                        mScrollLock.wait(duration);
                    } catch (InterruptedException ignore) {
                        mScrollPosted = false;
                        post(mSelectTabTask);
                        break;
                    }

                    // A full 20 ms with no scroll change counts as settled. Clearing mScrollPosted
                    // lets the next scroll start a new loop, and selection is handed to the UI
                    // thread.
                    if (SystemClock.uptimeMillis() > beforeWait + duration) {
                        mScrollPosted = false;
                        post(mSelectTabTask);
                        break;
                    }
                }
            } while (true);
        }
    };

    public CenteredTabLayout(Context context) {
        this(context, null);
    }

    public CenteredTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenteredTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // onDraw must run, because it draws the indicator.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        TypedArray ta = context.obtainStyledAttributes(attrs, EditorHost.CenteredTabLayout, defStyle, 0);
        ta.recycle();
        Resources res = context.getResources();
        mScreenWidth = res.getDisplayMetrics().widthPixels;
        mStrokeWidth = res.getDimension(CameraDimenIds.ui_center_tab_stroke_width);

        // The single child holds every tab view, centered horizontally. getCenterTabIndex reads it
        // back as child 0.
        mTabStrip = new TabStrip(context);
        FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        super.addView(mTabStrip, 0, lp);


        mInflater = new AsyncLayoutInflater(context);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // onGlobalLayout removes this listener once all tabs exist.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 选中上一个Tab
     */
    @Override
    public void onSwipeForward() {
        // Acts only once every tab has been created and a previous tab exists. mSelectedIndex
        // moves up front, and mIsPendingScroll makes the next selection pass still report it.
        if (mTabs.size() == mAdapter.getCount() && mSelectedIndex - 1 >= 0) {
            mListener.onTabScrollStarted();
            mSelectedIndex -= 1;
            scrollToView(mTabs.get(mSelectedIndex).view, true);
            mIsDueToScroll = false;
            mIsPendingScroll = true;
        }
    }

    /**
     * 选中下一个Tab
     */
    @Override
    public void onSwipeBackward() {
        // The same as onSwipeForward, but moves to the next tab and stops at the last one.
        if (mTabs.size() == mAdapter.getCount() && mSelectedIndex + 1 < mTabs.size()) {
            mListener.onTabScrollStarted();
            mSelectedIndex += 1;
            scrollToView(mTabs.get(mSelectedIndex).view, true);
            mIsDueToScroll = false;
            mIsPendingScroll = true;
        }
    }

    @Override
    public void onInflateFinished(View v, int layoutId, ViewGroup parent) {
        // Each async inflation appends one tab in callback order. Inflations beyond the adapter's
        // count, or with no adapter set, are dropped.
        if (layoutId == CameraLayoutIds.layout_centered_tab_view) {
            Tab tab = new Tab(v);
            if (mAdapter != null && mTabs.size() < mAdapter.getCount()) {
                mTabs.add(tab);
            } else {
                return;
            }

            int index = mTabs.size() - 1;
            if (mAdapter != null && index < mAdapter.getCount()) {
                mAdapter.bindView(tab, index);
            }
            if (parent != null) {
                parent.addView(v, index, createTabParams());
                // An unspecified measure gives the tab's natural width before layout.
                v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int tabWidth = v.getMeasuredWidth();
                // Example with a screen width of 1080 and a tab width of 200: mEdgePadding becomes
                // 1280, so in LTR the start padding is 1480 and the end padding is 200.
                mEdgePadding = mScreenWidth + tabWidth;
                mLastTabwidth = tabWidth;
                Log.e("CenteredTabLayout", "mScreenWidth=" + mScreenWidth);

                if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
                    parent.setPadding(2 * mEdgePadding, 0, mLastTabwidth, 0);
                } else {
                    if (mScreenWidth > 720) {
                        ViewCompat.setPaddingRelative(parent, tabWidth + mEdgePadding, 0, mLastTabwidth, 0);
                    } else if (mScreenWidth > 480) {
                        ViewCompat.setPaddingRelative(parent, 2 * tabWidth + mEdgePadding, 0, mLastTabwidth, 0);
                    } else {
                        ViewCompat.setPaddingRelative(parent, tabWidth + mEdgePadding, 0, mLastTabwidth, 0);
                    }
                }
            }
        }
    }

    @Override
    public int computeHorizontalScrollOffset() {
        // Adds the same amount as computeHorizontalScrollRange, so the offset and the range shift
        // together.
        return super.computeHorizontalScrollOffset() + mEdgePadding + mLastTabwidth;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange() + mEdgePadding + mLastTabwidth;
    }

    @Override
    public void fling(int velocityX) {
        // Divides the velocity by 20, so 4000 becomes 200 and a fling travels only a short way
        // before the settle loop picks the nearest tab.
        super.fling(velocityX / 20);
    }

    @Override
    public int getMaxScrollAmount() {
        return super.getMaxScrollAmount() * 2;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The background thread hosts mScrollSettleTask. mHandler stays null while the view is
        // detached, and onScrollChanged checks it before posting.
        mHandlerThread = new HandlerThread("CenteredTab");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandlerThread.quitSafely();
        mHandlerThread = null;
        mHandler = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Follows whichever tab is nearest the center right now, not mSelectedIndex, so the
        // outline stays fixed at the middle while the tabs scroll under it.
        int index = getCenterTabIndex();
        if (index >= 0 && index < mTabs.size()) {
            mIndicatorPaint.setColor(Color.WHITE);
            mIndicatorPaint.setStrokeWidth(mStrokeWidth);
            mIndicatorPaint.setStyle(Paint.Style.STROKE);

            Tab tab = mTabs.get(index);
            int w = tab.textView.getWidth();
            int h = tab.textView.getHeight();

            int width = getWidth();
            int height = getHeight();
            // getScrollX is added because the canvas uses scrolled content coordinates. Example: a
            // width of 1080, a height of 100, a 120x48 text view and a scrollX of 300 give left
            // 780, top 26 and radius 24, which rounds the ends fully.
            float left = getScrollX() + (width / 2.0f - w / 2.0f);
            float top = height / 2.0f - h / 2.0f;
            float right = left + w;
            float bottom = top + h;
            float radius = h / 2.0f;

            mIndicatorRect.set(left, top, right, bottom);
            canvas.drawRoundRect(mIndicatorRect, radius, radius, mIndicatorPaint);
        }
    }

    @Override
    public void onGlobalLayout() {
        Log.e("CenteredTabLayout", "onGlobalLayout");
        // Waits until all tabs exist, then jumps without animation to the initial tab.
        // mIsPendingScroll makes the following selection pass report it, and removing the listener
        // makes this run only once.
        if (mAdapter != null && mAdapter.getCount() > 0 && mTabs.size() == mAdapter.getCount()) {
            scrollToView(mTabs.get(mSelectedIndex).view, false);
            mIsDueToScroll = false;
            mIsPendingScroll = true;
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The first scroll change starts the settle loop on the background thread.
        if (!mScrollPosted && (mHandler != null)) {
            mScrollPosted = true;
            mHandler.post(mScrollSettleTask);
        }

        // Every scroll change wakes the waiting loop, so it starts a fresh 20 ms wait.
        synchronized (mScrollLock) {
            mScrollLock.notifyAll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After a drag-driven selection, any further moves in the gesture are consumed without
        // scrolling. Any other action clears the flag and goes to the base class.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mIsFinishScroll) {
            return true;
        } else {
            mIsFinishScroll = false;
            return super.onTouchEvent(ev);
        }
    }

    public final LinearLayout.LayoutParams createTabParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Sets a 10 px margin on both sides, in both absolute and relative terms.
        lp.leftMargin = lp.rightMargin = 10;
        lp.setMarginStart(10);
        lp.setMarginEnd(10);

        return lp;
    }

    public void setAdapter(TabAdapter adapter, int selectedIndex) {
        // The index is stored before the tabs exist, and onGlobalLayout scrolls to it later.
        mSelectedIndex = selectedIndex;
        mAdapter = adapter;
        // Old tabs go back to the pool and their views leave the strip.
        if (mTabs.size() > 0) {
            for (Tab tab : mTabs) {
                mTabPool.release(tab);
            }
            mTabs.clear();
            mTabStrip.removeAllViews();
        }
        if (mAdapter != null) {
            // Pooled tabs are bound at once. Otherwise inflation is queued and completes in
            // onInflateFinished, so mTabs can be shorter than the count for a while.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                Tab tab = mTabPool.acquire();
                if (tab != null) {
                    mTabs.add(tab);
                    mAdapter.bindView(tab, i);
                    mTabStrip.addView(tab.view);
                } else {
                    mInflater.inflate(CameraLayoutIds.layout_centered_tab_view, mTabStrip, this);
                }
            }
        }
    }

    //选中不同Tab的回调
    public void setOnCenteredTabSelectedListener(TabSelectedListener listener) {
        mListener = listener;
    }

    public int getCenterTabIndex() {
        // Returns 0 when there are no children.
        if (getChildCount() <= 0) {
            return 0;
        }

        int res = 0;
        ViewGroup container = (ViewGroup) getChildAt(0);
        if (container != null && container.getChildCount() > 0) {
            // Keeps the child whose on-screen center lies closest to half the screen width, and
            // ties keep the earlier index. Example: with a screen width of 1080 and centers at
            // 400, 560 and 720, the distances are 140, 20 and 180, so the result is 1.
            int x = Integer.MAX_VALUE;
            Rect rootRect = new Rect();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                child.getGlobalVisibleRect(rootRect);
                int deltaX = Math.abs(rootRect.centerX() - mScreenWidth / 2);
                if (deltaX < x) {
                    x = deltaX;
                    res = i;
                }
            }
        }

        return res;
    }

    public final boolean scrollToView(View tabView, boolean smoothly) {
        // Both rectangles are in global visible coordinates. The method returns true when it
        // starts a scroll and false when the tab is already exactly centered.
        tabView.getGlobalVisibleRect(mTabRect);
        getGlobalVisibleRect(mContainerRect);

        int x = mTabRect.centerX() - mContainerRect.centerX();
        if (Math.abs(x) > 0) {
            if (smoothly) {
                smoothScrollBy(x, 0);
            } else {
                scrollBy(x, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Supplies the tab count and binds the item at each position onto a Tab.
     */
    public static abstract class TabAdapter {
        public abstract int getCount();

        public abstract void bindView(Tab tab, int position);
    }

    public static final class ListTabAdapter extends TabAdapter {
        public final List<TabItem> tabItems;

        public ListTabAdapter(List<TabItem> tabItems) {
            this.tabItems = tabItems;
        }

        @Override
        public int getCount() {
            // A null list counts as zero tabs.
            return tabItems == null ? 0 : tabItems.size();
        }

        @Override
        public void bindView(Tab tab, int position) {
            tab.bind(tabItems.get(position));
        }
    }

    /**
     * Text and icon are given either directly or by resource id. bind uses an id only when it is
     * greater than 0, so the defaults of -1 and 0 mean none.
     */
    public static class TabItem {
        public final Object tag;
        public CharSequence text;
        public Drawable icon;
        public int iconResId = -1;
        public int textResId;

        public TabItem(Object tag) {
            this.tag = tag;
        }

        public static Drawable getIcon(TabItem item) {
            return item.icon;
        }

        public static int getIconResId(TabItem item) {
            return item.iconResId;
        }

        public static CharSequence getText(TabItem item) {
            return item.text;
        }

        public static int getTextResId(TabItem item) {
            return item.textResId;
        }

        public TabItem setTextResId(int resId) {
            textResId = resId;
            return this;
        }

        public Object getTag() {
            return tag;
        }
    }

    /**
     * onTabSelected fires once a settled tab is centered. onTabScrollStarted fires on swipes,
     * before scrolling begins.
     */
    public interface TabSelectedListener {
        void onTabSelected(int position, TabItem item);

        void onTabScrollStarted();
    }

    public class TabStrip extends LinearLayout {
        public TabStrip(Context context) {
            super(context);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    /**
     * Wraps one tab view, finds its text and icon children, and centers itself when clicked.
     */
    public class Tab implements View.OnClickListener {
        public final View view;
        public final TextView textView;
        public final ImageView iconView;
        public TabItem item;

        public Tab(View view) {
            this.view = view;
            textView = view.findViewById(ResourceIds.tab_text_view);
            iconView = view.findViewById(ResourceIds.tab_icon_view);
            view.setOnClickListener(this);
        }

        /**
         * A direct drawable or text takes priority over a resource id. With neither, the matching
         * child view is set to GONE.
         */
        public void bind(TabItem item) {
            this.item = item;
            iconView.setVisibility(View.VISIBLE);
            if (TabItem.getIcon(item) != null) {
                iconView.setImageDrawable(TabItem.getIcon(item));
            } else {
                if (TabItem.getIconResId(item) > 0) {
                    iconView.setImageResource(TabItem.getIconResId(item));
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }

            textView.setVisibility(View.VISIBLE);
            if (TabItem.getText(item) != null) {
                textView.setText(TabItem.getText(item));
                textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            } else {
                if (TabItem.getTextResId(item) > 0) {
                    textView.setText(TabItem.getTextResId(item));
                    textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // If the tab is already centered, nothing scrolls, so no selection pass follows.
            // Clearing mIsDueToScroll keeps mIsFinishScroll from being raised.
            scrollToView(this.view, true);
            mIsDueToScroll = false;
        }
    }

}
