/*
 * Binds a list of BrushFragment.BrushOption entries to icon rows, each icon one sixth of the
 * screen wide. The adapter has two display modes: mode 0 draws each option's getIconRes, and any
 * other mode draws its getSizeIconRes. Each mode keeps its own remembered selection, which setMode
 * restores. A tap is accepted only while enabled; it moves selectedIndex, stores it for the
 * current mode, refreshes the old and new rows and reports the position to the
 * BrushSelectListener. When typeStyle is not DEFAULT, bind tints the selected icon with the theme
 * color and every other icon with filterColor.
 */
package editor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

import com.fenvaro.lib.photos.editor.controller.IController;

import editor.panel.BrushFragment;

import java.util.List;

public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushViewHolder> {
    public LayoutInflater inflater;
    public Context context;
    public List<BrushFragment.BrushOption> items;
    /**
     * Row drawn as selected; bind compares each position with it.
     */
    public int selectedIndex = 0;
    public int previousSelectedIndex;
    public BrushSelectListener listener;
    public int itemWidth;
    public int mode;
    /**
     * Remembered selection per mode, written by onClick and read by setMode. The alternate mode
     * starts at position 2, so the first switch to it selects the third option.
     */
    public int normalSelectedIndex = 0;
    public int alternateSelectedIndex = 2;
    public boolean enabled = true;
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    public int filterColor;

    public BrushAdapter(Context context, List<BrushFragment.BrushOption> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Integer division of the display width in pixels, e.g. 1080 / 6 = 180 px; bind writes
        // this into each icon's layout width.
        this.itemWidth = dm.widthPixels / 6;
        this.mode = 0;
        this.items = items;
    }

    /**
     * Setting the mode does not save the current selectedIndex, because only onClick records it
     * into the per-mode field. A full refresh is needed because every row changes its image.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            this.selectedIndex = this.normalSelectedIndex;
        } else {
            this.selectedIndex = this.alternateSelectedIndex;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BrushViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public BrushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_brush_item,
            parent, false);
        return new BrushViewHolder(view);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(BrushSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the selection without touching the per-mode remembered indices and without calling the
     * listener, then redraws every row.
     */
    public void selectPosition(int position) {
        this.selectedIndex = position;
        this.previousSelectedIndex = position;
        this.notifyDataSetChanged();
    }

    /**
     * Only typeStyle and filterColor are kept. Nothing is redrawn here, so the new style appears
     * on the next bind.
     */
    public void setStyle(IController.TypeStyle typeStyle, int filterColor, int color) {
        this.typeStyle = typeStyle;
        this.filterColor = filterColor;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class BrushViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
        public ImageView icon;

        public BrushViewHolder(View itemView) {
            super(itemView);
            icon = itemView
                .findViewById(ViewIds.editor_adapter_brush_img);
            itemView.setOnClickListener(this);
            // In a non-DEFAULT style the inflated icon starts untinted, and bind then applies the
            // tint for its row.
            if (typeStyle != IController.TypeStyle.DEFAULT) {
                icon.clearColorFilter();
            }
        }

        public void bind() {
            final int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned while the holder has no valid adapter
            // position; such holders are left as they are.
            if (position != -1) {
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                params.width = itemWidth;
                icon.setLayoutParams(params);
                BrushFragment.BrushOption option = items
                    .get(position);
                if (mode == 0) {
                    icon.setImageResource(option.getIconRes());
                }
                else {
                    icon.setImageResource(option.getSizeIconRes());
                }
                // In the DEFAULT style only the view's selected state changes here.
                if (position == selectedIndex) {
                    icon.setSelected(true);
                    if (typeStyle != IController.TypeStyle.DEFAULT) {
                        icon.setColorFilter(context.getResources().getColor(ColorRes.editor_theme_color));
                    }
                } else {
                    icon.setSelected(false);
                    if (typeStyle != IController.TypeStyle.DEFAULT) {
                        icon.setColorFilter(filterColor);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // Taps are dropped while the adapter is disabled or when the holder has no adapter
            // position.
            if (position == -1 || !enabled) {
                return;
            }
            // Tapping the already selected row changes nothing and does not call the listener.
            previousSelectedIndex = selectedIndex;
            if (selectedIndex != position) {
                selectedIndex = position;
                if (mode == 0) {
                    normalSelectedIndex = selectedIndex;
                } else {
                    alternateSelectedIndex = selectedIndex;
                }
                notifyItemChanged(selectedIndex);
                // Only the two affected rows are rebound rather than the whole list.
                if (previousSelectedIndex >= 0) {
                    notifyItemChanged(previousSelectedIndex);
                }
                if (listener != null) {
                    listener.onBrushSelected(position);
                }
            }
        }
    }

    public interface BrushSelectListener {
        void onBrushSelected(int position);
    }
}
