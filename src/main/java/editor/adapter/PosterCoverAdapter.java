package editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import common.CommonDrawables;
import app.editor.layer.EditorDimens;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.poster.element.PosterPage;

import g.d.a.n.m.d.v;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows page covers with a border on the selected one. Selection updates go through K with the
 * border id as payload.
 */
public class PosterCoverAdapter extends RecyclerView.g_2<PosterCoverAdapter.PosterCoverHolder> {
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first cover is bordered before any selection is made.
     */
    private int selectedPosition = 0;
    private int previousPosition;
    private List<PosterPage> items = new ArrayList<>();
    private PosterCoverListener listener;
    private boolean enabled = true;
    private g.d.a.r.g_2 options;
    private g.d.a.h_2 requestBuilder;
    private int radius = 0;
    private int previewHeight = 0;
    private int previewWidth = 0;
    private int spacing = 0;

    public PosterCoverAdapter(Context context, List<PosterPage> items) {
        inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            I();
        }

        // Radius and preview size are read once and built into requestBuilder, so every cover
        // loads at that size.
        radius = context.getResources().getDimensionPixelOffset(EditorDimens.editor_dual_exposure_radius);
        previewHeight = context.getResources().getDimensionPixelOffset(EditorDimens.editor_free_preview_height);
        previewWidth = context.getResources().getDimensionPixelOffset(EditorDimens.editor_free_preview_width);
        options = new g.d.a.r.g_2().m0(new g.d.a.n.d<>(new g.d.a.n.m.d.i_2(), new v(radius)));
        requestBuilder = g.d.a.c.t(context).g().l(CommonDrawables.icon_photo6)
                .b0(CommonDrawables.icon_photo6)
                .a0(previewWidth, previewHeight)
                .a(options);
    }

    @Override
    public PosterCoverHolder V(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_poster_cover, parent, false);
        return new PosterCoverHolder(view);
    }

    @Override
    public void T(PosterCoverHolder holder, int position) {
        if (items != null) {
            requestBuilder.J0(items.get(position).getPath()).C0(holder.coverIcon);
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
     * For a null list, both the items and the selection stay as they were.
     */
    public void setItemsAndSelect(List<PosterPage> items, int pos) {
        if (items != null) {
            this.selectedPosition = pos;
            previousPosition = pos;
            this.items.clear();
            this.items.addAll(items);
            I();
        }
    }

    public void setListener(PosterCoverListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call the listener. previousPosition is updated last, so the next call passes this
     * index to K as the old position.
     */
    public void selectPosition(int index) {
        selectedPosition = index;
        // The view id payload limits the rebind to the border
        K(selectedPosition, ViewIds.editor_splicing_cover_border);
        K(previousPosition, ViewIds.editor_splicing_cover_border);
        previousPosition = selectedPosition;
    }

    /**
     * Sets both positions without calling the listener.
     */
    public void resetSelection(int position) {
        selectedPosition = position;
        previousPosition = position;
        I();
    }

    @Override
    public int w() {
        if (items != null) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    public class PosterCoverHolder extends RecyclerView.b0 implements View.OnClickListener {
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
            int pos = k();
            if (pos != RecyclerView.NO_POSITION) {
                if (enabled) {
                    // Taps while disabled or on the selected cover are ignored. previousPosition
                    // keeps the old selection for the next selectPosition call.
                    previousPosition = selectedPosition;
                    if (previousPosition != pos) {
                        selectedPosition = pos;
                        PosterCoverAdapter.this.K(selectedPosition, ViewIds.editor_splicing_cover_border);
                        if (previousPosition >= 0) {
                            PosterCoverAdapter.this.K(previousPosition, ViewIds.editor_splicing_cover_border);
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
