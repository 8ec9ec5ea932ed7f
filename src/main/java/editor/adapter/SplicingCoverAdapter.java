/*
 * Shows a scrollable row of layout cover thumbnails and tracks one selected cover, marked by a
 * visible border. The constructor copies the items and builds one Glide request that crops each
 * image to the preview size with rounded corners. That request is reused for every bind. Selection
 * lives in selected and lastSelected: a tap, selectPosition, setItems and resetSelection all
 * change them. Taps and selectPosition refresh only the old and new rows, while the other two
 * redraw everything. Only taps that change the selection reach the listener, and only while
 * enabled is true.
 */
package editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.EditorDimens;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.poster.splicing.LayoutInfo;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.editor.layer.DrawableRes;

import java.util.ArrayList;
import java.util.List;

public class SplicingCoverAdapter extends RecyclerView.Adapter<SplicingCoverAdapter.SplicingCoverHolder> {
    public LayoutInflater inflater;
    public int selected = 0;
    public int lastSelected;
    /**
     * Always a list owned by the adapter; the constructor and setItems copy into it, so later
     * changes to the caller's list are not seen.
     */
    public List<LayoutInfo> items = new ArrayList<>();
    public SplicingCoverListener listener;

    public com.bumptech.glide.RequestBuilder requestBuilder;
    public boolean enabled = true;
    public int previewHeight = 0, previewWidth = 0;
    public int position = 0;
    public com.bumptech.glide.request.RequestOptions requestOptions;
    public int radius;

    public SplicingCoverAdapter(Context context, List<LayoutInfo> items) {
        this.inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            // Called before any RecyclerView is attached, so it has no visible effect here.
            notifyDataSetChanged();
        }
        radius = context.getResources().getDimensionPixelOffset(EditorDimens.editor_dual_exposure_radius);
        previewHeight = context.getResources().getDimensionPixelOffset(EditorDimens.editor_free_preview_height);
        previewWidth = context.getResources().getDimensionPixelOffset(EditorDimens.editor_free_preview_width);

        // Centre-crop runs first and rounding second, so the corners are cut from the already
        // cropped preview.
        requestOptions = new com.bumptech.glide.request.RequestOptions()
                .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(radius)));
        // Built once and reused for every row; error and placeholder share one drawable, and
        // override fixes the decoded size to the preview dimensions.
        requestBuilder = ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context).asDrawable()
                .error(DrawableRes.icon_photo6))
                .placeholder(DrawableRes.icon_photo6))
                .override(previewWidth, previewHeight)).apply(requestOptions);
    }

    @Override
    public SplicingCoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_splicing_cover, parent, false);
        return new SplicingCoverHolder(view);
    }

    @Override
    public void onBindViewHolder(SplicingCoverHolder holder, int position) {
        if (items != null) {
            // The item's label is the Glide model, so it must be something Glide can load, such as
            // a path or URI string.
            requestBuilder.load(items.get(position).getLabel()).into(holder.icon);

            // The border marks only the row whose index equals selected; every other row has it
            // hidden.
            if (position == selected) {
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.border.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only taps check this flag; selectPosition, setItems and resetSelection still change the
     * selection while it is false.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A null list is ignored and keeps both the items and the selection; otherwise position
     * becomes both selected and lastSelected, so there is no earlier row to refresh.
     */
    public void setItems(List<LayoutInfo> items, int position) {
        if (items == null) {
            return;
        }
        selected = position;
        lastSelected = position;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(SplicingCoverListener listener) {
        this.listener = listener;
    }

    public void selectPosition(int position) {
        selected = position;
        // The payload reaches only onBindViewHolder(holder, position, payloads); that overload is
        // not overridden, so RecyclerView's default runs the full bind and reloads the thumbnail
        // too.
        notifyItemChanged(selected, ViewIds.editor_splicing_cover_border);
        notifyItemChanged(lastSelected, ViewIds.editor_splicing_cover_border);
        // Records the new row so the next change knows which border to clear; selecting the row
        // already selected just refreshes it twice.
        lastSelected = selected;
    }

    public void resetSelection(int position) {
        selected = position;
        lastSelected = position;
        // Redraws every row, unlike selectPosition, which refreshes only two.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class SplicingCoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView icon;
        public AppCompatImageView border;

        public SplicingCoverHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.iv_splicing_cover_icon);
            border = itemView.findViewById(ViewIds.editor_splicing_cover_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || !enabled) {
                return;
            }
            // Set before the equality test, so a repeat tap leaves both fields equal and returns
            // without a refresh or callback.
            lastSelected = selected;
            if (selected == position) {
                return;
            }

            // Example: with selected at 2, a tap on 5 sets lastSelected to 2 and selected to 5.
            // Rows 5 and 2 are refreshed, and the listener gets (5, true).
            selected = position;
            notifyItemChanged(selected, ViewIds.editor_splicing_cover_border);
            // Guards the second refresh for the case where selected was set to a negative value,
            // such as -1 for no selection.
            if (lastSelected >= 0) {
                notifyItemChanged(lastSelected, ViewIds.editor_splicing_cover_border);
            }

            if (listener != null) {
                listener.onCoverSelected(position, true);
            }
        }
    }

    public interface SplicingCoverListener {
        void onCoverSelected(int position, boolean isSelected);
    }
}
