/*
 * Shows DrawableGroup entries as icons one fifth of the screen wide, each over a background shape
 * that marks the selected position and with an optional badge. The badge is chosen by getCount: 0
 * hides it, 1 shows the text badge and 2 the color badge. When typeStyle is not DEFAULT,
 * unselected icons use the white default shape and the first three positions are tinted with
 * filterColor. A tap is accepted only while enabled; it moves the selection, redraws both rows and
 * reports the position to the MagicClickListener only when the selection changed.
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

import app.editor.layer.DrawableIds;
import app.editor.layer.DrawableRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

import com.fenvaro.lib.photos.editor.controller.IController;

import poster.model.DrawableGroup;

import java.util.List;

public class MagicAdapter extends RecyclerView.Adapter<MagicAdapter.MagicViewHolder> {
    public LayoutInflater inflater;
    public List<DrawableGroup> items;
    public int selectedIndex = 0;
    public int previousIndex;
    public MagicClickListener listener;
    public int itemWidth;
    public boolean enabled = true;
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    public int filterColor;

    public MagicAdapter(Context context, List<DrawableGroup> items) {
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // For example, 1080 / 5 = 216 px; the holder constructor applies it once per view.
        this.itemWidth = dm.widthPixels / 5;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(
        MagicViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public MagicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_brush_magic_item,
            parent, false);
        return new MagicViewHolder(view);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(MagicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both indices are set to the new position and every row is redrawn; the listener is not
     * called.
     */
    public void selectIndex(int index) {
        selectedIndex = index;
        previousIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Only typeStyle and filterColor are stored, without a redraw, so the style appears from the
     * next bind.
     */
    public void setStyle(IController.TypeStyle typeStyle, int filterColor, int bottomFontColor) {
        this.typeStyle = typeStyle;
        this.filterColor = filterColor;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class MagicViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {

        public ImageView icon, colorBadge;

        public MagicViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.editor_adapter_brush_magic_img);
            colorBadge = itemView.findViewById(ViewIds.editor_adapter_magic_color);
            itemView.setOnClickListener(this);
            // itemWidth does not change after construction, so the width is set once here rather
            // than on each bind.
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = itemWidth;
            icon.setLayoutParams(params);
        }

        public void bind() {
            final int position = getAdapterPosition();
            if (position != -1) {
                icon.setImageResource(items.get(position).getIndex());
                // The select shape is used for the selected row in every style.
                if (position == selectedIndex) {
                    icon.setBackgroundResource(DrawableIds.editor_brush_select_shape);
                } else {
                    if (typeStyle != IController.TypeStyle.DEFAULT) {
                        icon.setBackgroundResource(DrawableIds.editor_brush_defalut_white_shape);
                    } else {
                        icon.setBackgroundResource(DrawableIds.editor_brush_defalut_shape);
                    }
                }
                int badgeType = items.get(position).getCount();
                if (badgeType == 0) {
                    colorBadge.setVisibility(View.GONE);
                } else if (badgeType == 1) {
                    colorBadge.setVisibility(View.VISIBLE);
                    colorBadge.setImageResource(DrawableRes.ic_magic_text);
                } else if (badgeType == 2) {
                    colorBadge.setVisibility(View.VISIBLE);
                    colorBadge.setImageResource(DrawableRes.ic_magic_color);
                }
                if (typeStyle != IController.TypeStyle.DEFAULT) {
                    // Tint depends on position, not selection: positions 0 to 2 are tinted and
                    // later ones are cleared, which recycled views need.
                    if (position < 3) {
                        icon.setColorFilter(filterColor);
                    } else {
                        icon.clearColorFilter();
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            if (position == -1 || !enabled) {
                return;
            }
            // Tapping the selected icon changes nothing and skips the listener.
            previousIndex = selectedIndex;
            if (selectedIndex != position) {
                selectedIndex = position;
                notifyItemChanged(selectedIndex);
                notifyItemChanged(previousIndex);
                if (listener != null) {
                    listener.onMagicSelected(position);
                }
            }
        }

    }

    public interface MagicClickListener {
        void onMagicSelected(int position);
    }
}
