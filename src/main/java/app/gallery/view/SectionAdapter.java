/*
 * Lets StickyHeaderDecoration learn which positions are headers, build and bind the pinned header
 * holder, and check selection mode.
 */
package app.gallery.view;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface SectionAdapter<VH extends RecyclerView.ViewHolder> {
    boolean isSectionHeader(int position);
    boolean isSelectionMode();
    VH createHeaderViewHolder(ViewGroup parent);
    void bindHeaderViewHolder(VH holder, int position);
    int getItemCount();
}
