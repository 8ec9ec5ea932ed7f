/*
 * Shows a selectable strip of sticker previews whose first cell is always a color-picker entry,
 * with a border marking the one selected cell. Items are copied into an internal list, and each
 * holder binds itself from its adapter position. Sticker previews load through one shared Glide
 * request builder sized to the preview dimensions. A click moves the selection, refreshes the old
 * and new cells and reports the new index to the listener, unless clicks are disabled. Text style
 * is read only when a holder is created, so setTextStyle must be called before the list inflates
 * its cells.
 */
package editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.controller.IController;

import app.editor.layer.DrawableIds;
import app.editor.layer.EditorDimens;
import app.editor.layer.DrawableRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import common.net.NetworkUtils;
import app.sticker.entity.FreeSticker;

import java.util.ArrayList;
import java.util.List;

public class FreeItemAdapter extends RecyclerView.Adapter<FreeItemAdapter.FreeItemHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index of the bordered cell. Starting at 0 means the color-picker cell is selected until
     * something else is chosen.
     */
    private int selectedPosition = 0;
    /**
     * Holds the selection from before a click so both cells can be refreshed; selectPosition sets
     * it equal to the new index.
     */
    private int previousPosition;
    private FreeSelectListener listener;
    private List<FreeSticker> items = new ArrayList<>();
    /**
     * When false, taps are ignored entirely, but the selection can still change through
     * selectPosition.
     */
    private boolean enabled = true;
    private com.bumptech.glide.request.RequestOptions options;
    private int radius;
    private com.bumptech.glide.RequestBuilder requestBuilder;
    private int previewHeight = 0;
    private int previewWidth = 0;
    private IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    private int textColor = Color.BLACK;

    public FreeItemAdapter(Context context, List<FreeSticker> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null list leaves the adapter empty; otherwise the contents are copied, so later
        // changes to the caller's list are not seen.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        // These dimensions, resolved to whole pixels, set the corner radius and the fixed decode
        // size of every sticker preview.
        radius = context.getResources().getDimensionPixelOffset(EditorDimens.editor_dual_exposure_radius);
        previewHeight = context.getResources().getDimensionPixelOffset(EditorDimens.editor_free_preview_height);
        previewWidth = context.getResources().getDimensionPixelOffset(EditorDimens.editor_free_preview_width);
        // Center crop runs before the rounded corners, so the corners are rounded on the cropped
        // frame rather than on the source image.
        options = new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(radius)));

        // Shared builder: every sticker load reuses the same placeholder, error image, preview
        // size and transformations.
        requestBuilder = com.bumptech.glide.Glide.with(context).asDrawable().error(DrawableRes.icon_photo6)
                .placeholder(DrawableRes.icon_photo6)
                .override(previewWidth, previewHeight)
                .apply(options);
    }

    @Override
    public FreeItemAdapter.FreeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_free_item, parent, false);
        return new FreeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(FreeItemAdapter.FreeItemHolder holder, int position) {
        holder.bind();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setItems(List<FreeSticker> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setListener(FreeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Sets both indexes to the same value and rebinds every cell without notifying the listener;
     * this is the programmatic counterpart of a click.
     */
    public void selectPosition(int index) {
        selectedPosition = index;
        previousPosition = index;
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

    /**
     * Only affects holders created afterwards, because the holder constructor is the sole reader
     * of these fields.
     */
    public void setTextStyle(IController.TypeStyle typeStyle, int textColor) {
        this.typeStyle = typeStyle;
        this.textColor = textColor;
    }

    public class FreeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView iconView;
        private AppCompatTextView titleView;
        private AppCompatImageView borderView;
        private AppCompatImageView colorIconView;
        private LinearLayout colorLayout;

        public FreeItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ViewIds.iv_free_icon);
            titleView = itemView.findViewById(ViewIds.tv_free_title);
            borderView = itemView.findViewById(ViewIds.editor_free_border);
            colorIconView = itemView.findViewById(ViewIds.iv_free_color_icon);
            colorLayout = itemView.findViewById(ViewIds.ll_free_color);
            itemView.setOnClickListener(this);
            // Applied once per holder at creation, so a recycled holder keeps whatever style was
            // current when it was built.
            if (typeStyle != IController.TypeStyle.DEFAULT) {
                titleView.setTextColor(textColor);
                colorLayout.setBackground(context.getResources().getDrawable(DrawableIds.editor_free_bg_default_white_shape));
            }
        }

        public void bind() {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // The first entry is the color picker, the rest are sticker images
                if (pos == 0) {
                    // The color cell loads its icon without the shared builder, so it gets the
                    // transformations but no placeholder, error image or size override.
                    titleView.setText(context.getResources().getString(StringRes.draw_color));
                    com.bumptech.glide.Glide.with(context)
                            .load(DrawableRes.sola_color_icon)
                            .apply(options)
                            .into(colorIconView);
                    colorLayout.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                } else {
                    titleView.setText("");
                    // List entry 0 is never read here because position 0 is taken by the color
                    // cell; stickers come from indexes 1 and up.
                    FreeSticker item = items.get(pos);
                    // Type 0 loads the stored path directly.
                    if (item.getType() == 0) {
                        requestBuilder.load(item.getPath()).into(iconView);
                    } else if (item.getType() == 2) {
                        // Remote items load from storage when online, otherwise from the local copy
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // The item's path is appended to a fixed remote base, so this request
                            // goes over the network.
                            String path = "https://storage.example/images/" + item.getPath();
                            requestBuilder.load(path).into(iconView);
                        } else {
                            requestBuilder.load(item.getLocalPath()).into(iconView);
                        }
                    }
                    colorLayout.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                }

                // Border visibility is set on every bind, so a recycled holder never keeps a stale
                // border.
                if (pos == selectedPosition) {
                    borderView.setVisibility(View.VISIBLE);
                } else {
                    borderView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (enabled) {
                    // Example: with cell 3 selected, tapping cell 5 sets previous to 3 and
                    // selected to 5, refreshes 5 then 3, and reports 5. Tapping 5 again changes
                    // nothing and reports nothing.
                    previousPosition = selectedPosition;
                    if (selectedPosition != pos) {
                        selectedPosition = pos;
                        FreeItemAdapter.this.notifyItemChanged(selectedPosition);
                        // A negative old position can only come from selectPosition. In that case
                        // notifyItemChanged is called for the new position only.
                        if (previousPosition >= 0) {
                            FreeItemAdapter.this.notifyItemChanged(previousPosition);
                        }
                        if (listener != null) {
                            listener.onSelected(selectedPosition);
                        }
                    }
                }
            }
        }
    }

    public interface FreeSelectListener {
        void onSelected(int position);
    }
}
