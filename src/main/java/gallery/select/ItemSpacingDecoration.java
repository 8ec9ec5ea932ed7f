/*
 * Adds horizontal gaps between RecyclerView items. In a grid, the first column gets the full
 * spacing on its right, the last column gets it on its left, and middle columns get half on each
 * side. The spacing comes straight from a pixel value or a dimension resource.
 */
package gallery.select;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private int spanCount;

    public ItemSpacingDecoration(Context context, int spaceId) {
        this(context.getResources().getDimensionPixelSize(spaceId));

    }

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
        spanCount=1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                 RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        boolean isRight = false;
        boolean isLeft = false;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            spanCount = glm.getSpanCount();
            int spanSize = glm.getSpanSizeLookup().getSpanSize(position);
            int spanIndex = glm.getSpanSizeLookup().getSpanIndex(position, spanCount);
            // An item ends the row when its span index plus span size fills the count: with span
            // count 3, index 2 and size 1 it is the right column.
            isRight = spanCount == spanSize + spanIndex;
            isLeft = spanIndex == 0;
        } else if (lm instanceof LinearLayoutManager) {
            spanCount = 1;
        }

        // Left is tested first, so a one-column grid gets only right spacing, and linear layouts
        // fall to the else branch. The shift halves the spacing, so 10 px gives 5 px per side.
        if (isLeft) {
            outRect.right = spacing;
        } else if (isRight) {
            outRect.left = spacing;
        } else {
            outRect.left = spacing >> 1;
            outRect.right = spacing >> 1;
        }

    }
}
