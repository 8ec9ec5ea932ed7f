/*
 * Implements drag-to-select for a RecyclerView. After startSelection is given an adapter position,
 * each touch move stretches a range from that anchor to the item under the finger, and the
 * Callback is told only which sub-ranges to select or deselect. When the finger enters a band at
 * the top or bottom edge, a runnable reposted every animation frame scrolls the list and
 * re-selects under the last touch point. onInterceptTouchEvent must see the gesture first, because
 * it stores the RecyclerView and computes the zone bounds. Any down, up, cancel or pointer-up
 * disables the listener and clears all state.
 */
package app.gallery.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener { 

	private final OverScroller scroller;
	/**
	 * Pixels scrolled per animation frame at full speed; scrollDelta is scaled from it and
	 * scrollList clamps to plus or minus this value.
	 */
	private int maxScrollSpeed = 16;

	private Callback callback;
	/**
	 * Height in pixels of each auto-scroll band, from 56 dp times screen density; for example, a
	 * density of 3 gives 168 px.
	 */
	private int scrollZoneSize;
	private RecyclerView recyclerView;

	// Offsets
	private int topOffset = 0;
	/**
	 * Shifts the bottom band relative to the list height, as topOffset shifts the top band; both
	 * start at 0.
	 */
	private int bottomOffset = 0;
	/**
	 * When set, a finger above the top band (or below the bottom band for autoScrollDown) scrolls
	 * at full speed instead of stopping.
	 */
	private boolean autoScrollUp = true;
	private boolean autoScrollDown = true;

	// For moving
	private int startIndex;
	/**
	 * startIndex is the anchor and endIndex the item under the finger; -1 in either means no
	 * selection is active.
	 */
	private int endIndex;
	/**
	 * The last range reported to the callback, so updateSelectedRange can send only the
	 * difference.
	 */
	private int previousStart;
	private int previousEnd;

	// For auto-scrolling
	private boolean enabled;
	private boolean scrollingUp;
	private boolean scrollingDown;
	/**
	 * Last touch point inside or beyond a scroll band; Float.MIN_VALUE means none, which makes
	 * scrollList skip re-selection.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Signed pixels per frame that the auto-scroll runnable passes to scrollList; negative scrolls
	 * up.
	 */
	private int scrollDelta;
	private float scrollFraction;

	// Precalculate these; updated onInterceptTouchEvent
	private int topZoneStart;
	/**
	 * Band bounds in RecyclerView coordinates, recomputed on every intercepted event so they
	 * follow size changes.
	 */
	private int topZoneEnd;
	private int bottomZoneStart;
	private int bottomZoneEnd;
	
	public interface Callback {
	    void selectRange(int start, int end, boolean selected);
	    void onSelectionStart(int index);
	    void onSelectionEnd(int index);
	}

	public static class Builder {

		private final DragSelectTouchListener listener;
		

		public Builder(Context context) {
			this.listener = new DragSelectTouchListener(context);
		}

	

		public Builder setCallback(Callback callback) {
			listener.setCallback(callback);
			return this;
		}

	

		public DragSelectTouchListener build() {
			return listener;
		}
	}

	/**
	 * The scroller uses a linear interpolator because it serves only as a running clock for the
	 * auto-scroll loop.
	 */
	private DragSelectTouchListener(Context context) {
		scrollZoneSize = (int) (DEFAULT_HOTSPOT_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density);
		scroller = new OverScroller(context, new LinearInterpolator());
	}


	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean b) {
	}


	@Override
		public void onTouchEvent (RecyclerView recyclerView,MotionEvent e){
			if (!enabled)
				return;
			switch (MotionEventCompat.getActionMasked(e)) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP:
					resetDrag();
					break;
				case MotionEvent.ACTION_MOVE:
					// While auto-scrolling, selection is driven from scrollList at the stored
					// point rather than from the move itself.
					if (!scrollingUp && !scrollingDown)
						selectItemAtEvent(recyclerView, e);
					processDragEvent(e);
					break;
			}
		}

		@Override
		public boolean onInterceptTouchEvent (RecyclerView recyclerView,MotionEvent motionEvent){
		// Nothing is intercepted while disabled or when the adapter has no items, so normal
		// scrolling and clicks pass through.
		if (enabled && recyclerView.getAdapter().getItemCount() != 0) {
			int action = MotionEventCompat.getActionMasked(motionEvent);
			// A new down ends any selection, so startSelection has to be called after the down,
			// for example from a long press.
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
				resetDrag();
				return false;
			}
			this.recyclerView = recyclerView;
			int height = recyclerView.getHeight();
			topZoneStart = topOffset;
			topZoneEnd = topOffset + scrollZoneSize;
			// With a height of 2000, offset 0 and a 168 px zone, the bottom band spans 1832 to
			// 2000.
			bottomZoneStart = height + bottomOffset - scrollZoneSize;
			bottomZoneEnd = height + bottomOffset;
			return true;
		}
		return false;
	}

		/**
		 * Sends only the change between the previous and current range. From 5..8, a move to 10
		 * selects 9..10, and a move to 7 deselects 8..8. If the finger crosses the anchor (5..8
		 * becomes 3..5), it selects 3..4 and deselects 6..8, so the anchor stays selected.
		 */
		private void updateSelectedRange () {
		if (callback == null || startIndex == -1 || endIndex == -1) {
			return;
		}

		int realStart = Math.min(startIndex, endIndex);
		int realEnd = Math.max(startIndex, endIndex);

		if (previousStart != -1 && previousEnd != -1) {
			if (realStart > previousStart) {
				callback.selectRange(previousStart, realStart - 1, false);
			} else if (realStart < previousStart) {
				callback.selectRange(realStart, previousStart - 1, true);
			}
			if (realEnd > previousEnd) {
				callback.selectRange(previousEnd + 1, realEnd, true);
			} else if (realEnd < previousEnd) {
				callback.selectRange(realEnd + 1, previousEnd, false);
			}
		} else {
			if (realEnd - realStart == 1) {
				callback.selectRange(realStart, realStart, true);
			} else {
				callback.selectRange(realStart, realEnd, true);
			}
		}

		previousStart = realStart;
		previousEnd = realEnd;
	}

	private void processDragEvent (MotionEvent event){
		int y = (int) event.getY();
		if (y >= topZoneStart && y <= topZoneEnd) {
			lastX = event.getX();
			lastY = event.getY();
			// The speed grows toward the top edge: in a 0..168 band, y = 42 gives a fraction of
			// 126/168 = 0.75, so scrollDelta = -12 at a speed of 16.
			float innerFraction = topZoneEnd - topZoneStart - (y - topZoneStart);
			float outerFraction = topZoneEnd - topZoneStart;
			scrollFraction = innerFraction / outerFraction;
			scrollDelta = (int) (-maxScrollSpeed * scrollFraction);

			// The loop starts only once; later moves just change scrollDelta, which the runnable
			// reads on each frame.
			if (!scrollingUp) {
				scrollingUp = true;
				startAutoScroll();
			}
		} else if (autoScrollUp && y < topZoneStart) {
			lastX = event.getX();
			lastY = event.getY();
			scrollDelta = -maxScrollSpeed;
			if (!scrollingUp) {
				scrollingUp = true;
				startAutoScroll();
			}
		} else if (y >= bottomZoneStart && y <= bottomZoneEnd) {
			lastX = event.getX();
			lastY = event.getY();
			// The speed grows toward the bottom edge: in a 1832..2000 band, y = 1916 gives 84/168
			// = 0.5, so scrollDelta = 8.
			float innerFraction = y - bottomZoneStart;
			float outerFraction = bottomZoneEnd - bottomZoneStart;
			scrollFraction = innerFraction / outerFraction;
			scrollDelta = (int) (maxScrollSpeed * scrollFraction);
			if (!scrollingDown) {
				scrollingDown = true;
				startAutoScroll();
			}
		} else if (autoScrollDown && y > bottomZoneEnd) {
			lastX = event.getX();
			lastY = event.getY();
			scrollDelta = maxScrollSpeed;
			if (!scrollingDown) {
				scrollingDown = true;
				startAutoScroll();
			}
		} else {
			// Outside both bands, scrolling stops and the stored point is cleared, so no stale
			// re-selection happens.
			scrollingDown = false;
			scrollingUp = false;
			lastX = Float.MIN_VALUE;
			lastY = Float.MIN_VALUE;
			stopAutoScroll();
		}
	}

	/**
	 * Reports onSelectionEnd with the current endIndex, which is -1 if no selection ran since the
	 * last reset, and then clears every index and stops scrolling.
	 */
	private void resetDrag () {
		setEnabled(false);
		if (callback != null) {
			callback.onSelectionEnd(endIndex);
		}
		startIndex = -1;
		endIndex = -1;
		previousStart = -1;
		previousEnd = -1;
		scrollingUp = false;
		scrollingDown = false;
		lastX = Float.MIN_VALUE;
		lastY = Float.MIN_VALUE;
		stopAutoScroll();
	}

	/**
	 * Sets whether or not selection by dragging is active.
	 *
	 * @param enabled true to enable selection, false to disable.
	 */
	private void setEnabled (boolean enabled){
		this.enabled = enabled;
	}

	private void setCallback (Callback callback){
		this.callback = callback;
	}

	/**
	 * The content moves under a finger that stays still, so the item under the stored point is
	 * selected again after each scroll.
	 */
	private void scrollList(int dy) {
		if (dy > 0) {
			dy = Math.min(dy, maxScrollSpeed);
		} else {
			dy = Math.max(dy, -maxScrollSpeed);
		}
		recyclerView.scrollBy(0, dy);
		if (lastX != Float.MIN_VALUE && lastY != Float.MIN_VALUE) {
			selectItemAt(recyclerView, lastX, lastY);
		}
	}

	/**
	 * startScroll over 100000 ms keeps computeScrollOffset returning true for that long; the
	 * pixels actually scrolled come from scrollDelta, not from the scroller. The call returns
	 * early while a run is still active.
	 */
	private void startAutoScroll () {
		if (recyclerView == null) return;
		if (!scroller.isFinished()) {
			return;
		}
		recyclerView.removeCallbacks(autoScrollRunnable);
		scroller.startScroll(0, scroller.getCurrY(), 0, 5000, 100000);
		ViewCompat.postOnAnimation(recyclerView, autoScrollRunnable);
	}

	/**
	 * Sets the previous range to the anchor too, so the first update reports only the items added
	 * beyond it.
	 */
	public void startSelection (int startAt){
		setEnabled(true);
		startIndex = startAt;
		endIndex = startAt;
		previousStart = startAt;
		previousEnd = startAt;
		if (callback != null) callback.onSelectionStart(startAt);
	}

	/**
	 * Reposts itself every frame until stopAutoScroll aborts the scroller, which makes
	 * computeScrollOffset return false.
	 */
	private final Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller != null && scroller.computeScrollOffset()) {
				scrollList(scrollDelta);
				ViewCompat.postOnAnimation(recyclerView, this);
			}
		}
	};

	/**
	 * Acts only while the scroller is running, which also means recyclerView was set by
	 * startAutoScroll.
	 */
	private void stopAutoScroll () {
		if (scroller != null && !scroller.isFinished()) {
			recyclerView.removeCallbacks(autoScrollRunnable);
			scroller.abortAnimation();
		}
	}

	/**
	 * Covers three cases: a child under the point selects up to its position; no child with y at
	 * or above 0 selects up to item 0; and no child lower down, with a grid whose last item is
	 * visible, selects up to the last item.
	 */
	private void selectItemAt (RecyclerView recyclerView, float x, float y){
		final View child = recyclerView.findChildViewUnder(x, y);
		if (child != null) {
			int position = recyclerView.getChildAdapterPosition(child);
			// An unchanged position is skipped, so repeated moves over one item cause no
			// callbacks.
			if (position != -1 && endIndex != position) {
				endIndex = position;
				updateSelectedRange();
			}
		} else if (y <= 0) {
			endIndex = 0;
			updateSelectedRange();
		} else {
			RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (adapter != null && layoutManager instanceof GridLayoutManager) {
				int lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
				int count = adapter.getItemCount() - 1;
				if (lastVisiblePosition == count) {
					endIndex = count;
					updateSelectedRange();
				}
			}
		}
	}

	private void selectItemAtEvent (RecyclerView recyclerView, MotionEvent event){
		selectItemAt(recyclerView, event.getX(), event.getY());
	}
	private static final int DEFAULT_HOTSPOT_HEIGHT_DP = 56;
	
}
