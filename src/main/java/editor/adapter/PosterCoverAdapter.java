/*
 * Shows poster page covers as rounded, center-cropped thumbnails, with a border on the selected
 * page. Pages are copied into an internal list and loaded through one shared Glide builder with a
 * fixed preview size plus a placeholder and error image. Clicks change the selection only while
 * enabled, and they tell the listener. selectPosition, setItemsAndSelect and resetSelection change
 * it without telling the listener. previousPosition tracks which cell to clear on the next change.
 */
package editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.DrawableRes;
import app.editor.layer.EditorDimens;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.poster.element.PosterPage;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

public class PosterCoverAdapter extends RecyclerView.Adapter<PosterCoverAdapter.PosterCoverHolder> {
    private LayoutInflater inflater;
    private int selectedPosition = 0;
    private int previousPosition;
    private List<PosterPage> items = new ArrayList<>();
    private PosterCoverListener listener;
    private boolean enabled = true;
    private com.bumptech.glide.request.RequestOptions options;
    private com.bumptech.glide.RequestBuilder requestBuilder;
    private int radius = 0;
    private int previewHeight = 0;
    private int previewWidth = 0;
    private int spacing = 0;

    public PosterCoverAdapter(Context context, List<PosterPage> items) {
        inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        radius = context.getResources().getDimensionPixelOffset(EditorDimens.editor_dual_exposure_radius);
        previewHeight = context.getResources().getDimensionPixelOffset(EditorDimens.editor_free_preview_height);
        previewWidth = context.getResources().getDimensionPixelOffset(EditorDimens.editor_free_preview_width);
        // Center crop runs before the rounding, so the corners are cut on the cropped preview.
        options = new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(radius)));
        // Shared builder: every cover load reuses the same placeholder, error image, preview size
        // and transformations.
        requestBuilder = com.bumptech.glide.Glide.with(context).asDrawable().error(DrawableRes.icon_photo6)
                .placeholder(DrawableRes.icon_photo6)
                .override(previewWidth, previewHeight)
                .apply(options);
    }

    @Override
    public PosterCoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_poster_cover, parent, false);
        return new PosterCoverHolder(view);
    }

    @Override
    public void onBindViewHolder(PosterCoverHolder holder, int position) {
        if (items != null) {
            requestBuilder.load(items.get(position).getPath()).into(holder.coverIcon);
            if (position == selectedPosition) {
                holder.borderView.setVisibility(View.VISIBLE);
            } else {
                holder.borderView.setVisibility(View.GONE);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Replaces the pages and sets the selection in one step, then rebinds all cells. A null list
     * leaves both the pages and the selection unchanged.
     */
    public void setItemsAndSelect(List<PosterPage> items, int pos) {
        if (items != null) {
            this.selectedPosition = pos;
            previousPosition = pos;
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setListener(PosterCoverListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the new and old cells and then records the new one as previous, so the next change
     * clears it. The listener is not told. Example: with 2 selected, selectPosition(4) refreshes 4
     * and 2 and leaves previous at 4.
     */
    public void selectPosition(int index) {
        selectedPosition = index;
        // The view id payload limits the rebind to the border
        notifyItemChanged(selectedPosition, ViewIds.editor_splicing_cover_border);
        notifyItemChanged(previousPosition, ViewIds.editor_splicing_cover_border);
        previousPosition = selectedPosition;
    }

    /**
     * Works like setItemsAndSelect without new pages: both indexes take the given value and every
     * cell rebinds.
     */
    public void resetSelection(int position) {
        selectedPosition = position;
        previousPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    public class PosterCoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView coverIcon;
        private AppCompatImageView borderView;

        public PosterCoverHolder(View itemView) {
            super(itemView);
            coverIcon = itemView.findViewById(ViewIds.iv_poster_cover_icon);
            borderView = itemView.findViewById(ViewIds.editor_poster_cover_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (enabled) {
                    // After a click, previous keeps the old selection, whereas selectPosition
                    // advances it to the new one.
                    previousPosition = selectedPosition;
                    if (previousPosition != pos) {
                        selectedPosition = pos;
                        PosterCoverAdapter.this.notifyItemChanged(selectedPosition, ViewIds.editor_splicing_cover_border);
                        // Refreshes the old cell only when its index is not negative.
                        if (previousPosition >= 0) {
                            PosterCoverAdapter.this.notifyItemChanged(previousPosition, ViewIds.editor_splicing_cover_border);
                        }

                        if (listener != null) {
                            listener.onSelected(selectedPosition);
                        }
                    }
                }
            }
        }
    }

    public interface PosterCoverListener {
        void onSelected(int position);
    }
}
