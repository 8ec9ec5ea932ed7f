/*
 * Shows a list of effect entries, and each cell draws its icon, label and highlight color straight
 * from fields of an ImageInfo. The selection starts at -1, meaning no cell is highlighted. A click
 * on any cell but the first, or a call to selectPosition, moves the selection and rebinds the
 * affected cells. The selected cell takes its background and text color from a color resource
 * carried by the item and may show a progress indicator. Other cells are transparent and use
 * either the custom text color or the default primary text color, depending on the style.
 */
package editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.controller.IController;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import poster.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class FxDetailAdapter extends RecyclerView.Adapter<FxDetailAdapter.FxDetailHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means nothing is highlighted, since no bound position ever equals it.
     */
    private int selectedPosition = -1;
    private int previousPosition;
    private FxDetailListener listener;
    private List<ImageInfo> items = new ArrayList<>();
    private IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    private int textColor = Color.BLACK;

    public FxDetailAdapter(Context context, List<ImageInfo> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // A null or empty list leaves the adapter empty; a non-empty one is copied.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public FxDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_detail_fx, parent, false);
        return new FxDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(FxDetailHolder holder, int position) {
        holder.bind();
    }

    public void setItems(List<ImageInfo> items) {
        // Empty or null input is ignored, so the current items stay in place rather than being
        // cleared.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setListener(FxDetailListener listener) {
        this.listener = listener;
    }

    /**
     * The style fields are read during bind, and this setter triggers no rebind, so visible cells
     * keep their old colors until they are bound again.
     */
    public void setTextStyle(IController.TypeStyle typeStyle, int textColor, int placeholderColor) {
        this.typeStyle = typeStyle;
        this.textColor = textColor;
    }

    /**
     * Refreshes just the old and new cells and does not call the listener. Passing the current
     * index does nothing.
     */
    public void selectPosition(int index) {
        if (index != selectedPosition) {
            previousPosition = selectedPosition;
            selectedPosition = index;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    public class FxDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatImageView iconView;
        private TextView nameView;
        private View backgroundView;
        private AppCompatImageView progressView;

        public FxDetailHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ViewIds.iv_fx_detail_icon);
            nameView = itemView.findViewById(ViewIds.tv_fx_detail_name);
            progressView = itemView.findViewById(ViewIds.iv_fx_detail_progress);
            backgroundView = itemView.findViewById(ViewIds.fx_detail_bg);
            itemView.setOnClickListener(this);
        }

        public void bind() {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // The item's id is used as a drawable resource, and its path, with a trailing
                // space, becomes the label.
                iconView.setImageResource(items.get(pos).getId());
                nameView.setText(items.get(pos).getPath() + " ");
                if (selectedPosition == pos) {
                    // isVisible decides whether the selected cell shows its progress indicator.
                    if (items.get(pos).isVisible()) {
                        progressView.setVisibility(View.VISIBLE);
                    } else {
                        progressView.setVisibility(View.GONE);
                    }
                    // The item's width value is treated as a color resource id, and the same color
                    // is used for both background and label.
                    int mColorProgress = context.getResources().getColor(items.get(pos).getWidth());
                    backgroundView.setBackgroundColor(mColorProgress);
                    nameView.setTextColor(mColorProgress);
                } else {
                    progressView.setVisibility(View.GONE);
                    // Non-selected cells reset every view the selected branch changes, so recycled
                    // holders lose the highlight.
                    backgroundView.setBackgroundColor(Color.TRANSPARENT);
                    if (typeStyle != IController.TypeStyle.DEFAULT) {
                        nameView.setTextColor(textColor);
                    } else {
                        nameView.setTextColor(context.getResources().getColor(ColorRes.editor_colorPrimaryText));
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // The first entry is not selectable
                if (pos != 0) {
                    // Unlike selectPosition, a click rebinds every cell and then reports the new
                    // index. Tapping the already selected cell does nothing.
                    previousPosition = selectedPosition;
                    if (selectedPosition != pos) {
                        selectedPosition = pos;
                        FxDetailAdapter.this.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onSelected(selectedPosition);
                        }
                    }
                }
            }
        }
    }

    public interface FxDetailListener {
        void onSelected(int position);
    }
}
