/*
 * Shows a palette of colors read from the color.json asset, one row per color string, and tracks
 * which one is selected, starting at position 1. The strings are kept as loaded and parsed with
 * Color.parseColor whenever a row is bound or picked. Selection can change in three ways. A tap,
 * while enabled, reports the parsed color to the ColorSelectListener; selectColor matches a packed
 * color int against the stored strings; selectIndex sets a position directly. Each way redraws
 * only the old and new rows.
 */
package editor.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.editor.widget.BorderTextView;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    public LayoutInflater inflater;
    public List<String> colors;
    public int selectedColor;
    public int selectedIndex = 1;
    public int previousIndex;
    public int borderColor;
    public ColorSelectListener listener;
    public boolean enabled = true;

    /**
     * Colors load synchronously here, so getItemCount is correct from the first layout pass.
     */
    public ColorAdapter(Context context) {
        IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
        this.inflater = LayoutInflater.from(context);
        this.borderColor = context.getResources().getColor(
            ColorRes.editor_theme_color);
        this.loadColors(context);
    }

    /**
     * Reads the asset as UTF-8 JSON and looks up keys color0, color1 and so on, up to one less
     * than the object's entry count, skipping absent keys. For example, with entries color0 and
     * color2 only color0 and color1 are tried, so color2 is never read. Any exception, such as a
     * missing asset or bad JSON, is swallowed and leaves the list as filled so far.
     */
    public final void loadColors(Context context) {
        colors = new ArrayList<>();
        AssetManager am = context.getAssets();
        if (am != null) {
            try (InputStream in = am.open("color.json")) {
                String data = org.apache.commons.io.IOUtils.toString(in, "UTF-8");
                JSONObject obj = com.alibaba.fastjson.JSON.parseObject(data);
                if (obj != null) {
                    for (int i = 0; i < obj.size(); i++) {
                        String item = obj.getString("color" + i);
                        if (item != null) {
                            colors.add(item);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Positions at or past the end of the list give -1 instead of a parsed color.
     */
    public int getColorAt(int position) {
        if (colors != null && position < colors.size()) {
            return Color.parseColor(colors.get(position));
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_brush_color_item,
            parent, false);
        return new ColorViewHolder(view);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void selectColor(int color) {
        // -1 resets the selection to position 1, redrawing the old and new rows without calling
        // the listener.
        if (color == -1) {
            previousIndex = selectedIndex;
            notifyItemChanged(previousIndex);
            selectedIndex = 1;
            notifyItemChanged(1);
            return;
        }
        // Integer.toHexString gives lowercase digits: 0xFFFF0000 becomes ffff0000 and then
        // #ff0000. Stored strings therefore only match when written in that same lowercase form.
        String hexColor = Integer.toHexString(color);
        StringBuilder sb = new StringBuilder(hexColor);
        // Swap the alpha byte for '#' so the value matches the stored color strings
        sb.replace(0, 2, "#");
        String result = sb.toString();
        int size = colors.size();
        for (int i = 0; i < size; i++) {
            // This is a substring match, so the first stored string found inside the result wins.
            // With no match the selection stays as it was.
            if (result.contains(colors.get(i))) {
                if (selectedIndex != i) {
                    previousIndex = selectedIndex;
                    notifyItemChanged(previousIndex);
                    selectedIndex = i;
                    notifyItemChanged(selectedIndex);
                }
                break;
            }
        }
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    /**
     * Sets the position directly without calling the listener. If index equals the current
     * selection, the same row is simply rebound twice.
     */
    public void selectIndex(int index) {
        previousIndex = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
        notifyItemChanged(previousIndex);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

        public BorderTextView colorText;
        public BorderTextView selectorText;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorText = itemView.findViewById(ViewIds.editor_adapter_brush_color_text);
            selectorText = itemView.findViewById(ViewIds.editor_adapter_brush_color_selector_text);
            itemView.setOnClickListener(this);
        }

        public void bind() {
            final int position = getAdapterPosition();
            if (position != -1) {
                int cv = Color.parseColor(colors.get(position));
                // On the selected row the selector is shown, bordered and filled with the row
                // color, and the swatch gets a border in the theme color.
                if (position == selectedIndex) {
                    selectorText.setVisibility(View.VISIBLE);
                    selectorText.setShowBorder(true);
                    selectorText.setBackgroundColor(cv);
                    colorText.setShowBorder(true);
                    colorText.setBorderColor(borderColor);
                } else {
                    colorText.setShowBorder(false);
                    selectorText.setVisibility(View.GONE);
                }
                // Set in both branches because holders are reused for other positions.
                colorText.setBackgroundColor(cv);
            }
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            if (position == -1 || !enabled) {
                return;
            }
            previousIndex = selectedIndex;
            if (selectedIndex != position) {
                selectedIndex = position;
                notifyItemChanged(selectedIndex);
                if (previousIndex >= 0) {
                    notifyItemChanged(previousIndex);
                }
                // selectedColor is updated only here. It keeps its old value when no listener is
                // set or when the selection changed through selectColor or selectIndex.
                if (listener != null) {
                    int color = Color.parseColor(colors.get(selectedIndex));
                    selectedColor = color;
                    listener.onColorSelected(color, position);
                }
            }
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(int color, int position);
    }
}
