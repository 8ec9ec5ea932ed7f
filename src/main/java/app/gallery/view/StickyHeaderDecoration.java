/*
 * Draws a pinned section header over the top of a RecyclerView. On each draw pass it finds the
 * first visible child that is a header. The first time, it creates and measures a single header
 * holder through the SectionAdapter. It then positions and rebinds that holder, and draws it
 * shifted to its layout top, showing the checkbox only in selection mode. The adapter field must
 * be set before the first draw.
 */
package app.gallery.view;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.R;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Created once, on the first header seen, and reused; only its binding changes as sections
     * scroll.
     */
    public RecyclerView.ViewHolder headerHolder;
    public SectionAdapter<RecyclerView.ViewHolder> adapter;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int childCount = parent.getChildCount();
        if (childCount <= 0 || adapter.getItemCount() <= 0) return;

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) continue;

            boolean isHeader = adapter.isSectionHeader(position);
            
            // Measurement happens only here, so the pinned header keeps the size it got from its
            // first bind.
            if (isHeader && headerHolder == null) {
                headerHolder = adapter.createHeaderViewHolder(parent);
                adapter.bindHeaderViewHolder(headerHolder, position);

                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                int widthSpec;
                int heightSpec;
                // For a vertical linear layout (grids included, as a subclass), the width is fixed
                // to the parent and the height is left free, so the header takes its natural
                // height.
                if (manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL) {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                } else {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
                }

                // getChildMeasureSpec removes the parent's padding and applies the header's layout
                // params, which must be set by createHeaderViewHolder.
                widthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), headerHolder.itemView.getLayoutParams().width);
                heightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), headerHolder.itemView.getLayoutParams().height);
                headerHolder.itemView.measure(widthSpec, heightSpec);

            }

            if (isHeader && headerHolder != null) {
                View header = headerHolder.itemView;

                // A header child within its own height of the top decides the position. At or
                // above the top, the pinned header shows this section at 0. Lower down, it is
                // pushed up by the gap; for example, a height of 100 and a top of 40 place it at
                // -60.
                if (view.getTop() <= view.getHeight()) {
                    int top;
                    if (view.getTop() <= 0) {
                        adapter.bindHeaderViewHolder(headerHolder, position);
                        top = 0;
                    } else {
                        top = view.getTop() - view.getHeight();
                    }
                    
                    // Layout it
                    header.layout(0, top, header.getMeasuredWidth(), top + header.getMeasuredHeight());
                } else {
                    // The pinned header sits at 0, bound to the first visible position, which need
                    // not be a header position, so bindHeaderViewHolder must accept any position.
                    RecyclerView.LayoutManager manager = parent.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        int firstVisiblePosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                        adapter.bindHeaderViewHolder(headerHolder, firstVisiblePosition);
                        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                    }
                }
                // Only the first header child in child order is considered.
                break;
            }
        }

        // layout() only records the top; the translation makes draw() render the header at that
        // offset. If no header child is visible, the last layout is drawn again.
        if (headerHolder != null) {
            c.save();
            c.translate(0, headerHolder.itemView.getTop());

            // The header checkbox is only shown in selection mode
            View checkbox = headerHolder.itemView.findViewById(R.id.cgallery_checkbox);
            if (checkbox != null) {
                 if (!adapter.isSelectionMode()) {
                     checkbox.setVisibility(View.INVISIBLE);
                 } else {
                     checkbox.setVisibility(View.VISIBLE);
                 }
            }

            headerHolder.itemView.draw(c);
            c.restore();
        }
    }

    public RecyclerView.ViewHolder getHeaderHolder() {
        return headerHolder;
    }

    /**
     * Returns 0 until a header has been created, and otherwise the height from its last layout.
     */
    public int getHeaderHeight() {
        if (headerHolder != null) {
            return headerHolder.itemView.getHeight();
        }
        return 0;
    }
}
