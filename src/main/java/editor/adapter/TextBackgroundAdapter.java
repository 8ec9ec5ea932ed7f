/*
 * Shows text background choices as equal-width tiles with at most one selected, reached through
 * selectedIndex. The constructor copies the drawable resource ids and works out the tile width
 * from the screen width; each holder applies that width to its container. Binding sets the
 * background and marks the selected tile, either with a colour filter in a non-default type style
 * or with the view's selected state in the default one. A tap, when a listener is set, makes the
 * tile selected, redraws the whole list and then reports the position.
 */
package editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

import com.fenvaro.lib.photos.editor.controller.IController;

import java.util.ArrayList;
import java.util.List;

public class TextBackgroundAdapter extends RecyclerView.Adapter<TextBackgroundAdapter.TextBackgroundHolder> {
    public LayoutInflater inflater;

    /**
     * Drawable resource ids, one per tile; copied from the constructor argument, so later changes
     * to the caller's list are not seen.
     */
    public List<Integer> backgrounds = new ArrayList<>();

    public Context context;
    public TextBackgroundListener listener;
    /**
     * -1 matches no position, so no tile starts selected.
     */
    public int selectedIndex = -1;

    public int itemWidth;

    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    /**
     * Filter colour for tiles that are not selected in a non-default style; the selected tile uses
     * the theme colour resource.
     */
    public int color = Color.BLACK;

    public TextBackgroundAdapter(Context context, List<Integer> backgrounds) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (backgrounds != null) {
            this.backgrounds.clear();
            this.backgrounds.addAll(backgrounds);
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // On a 1080 px wide display, 1080 / 5.3 is about 203.8, cast down to 203 px, so about five
        // and a third tiles span the screen.
        itemWidth = (int) (dm.widthPixels / 5.3f);
    }

    @Override
    public TextBackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_text_background, parent, false);
        return new TextBackgroundHolder(view);
    }

    @Override
    public void onBindViewHolder(TextBackgroundHolder holder, int position) {
        // Set again on every bind, so a recycled holder does not keep the previous tile's drawable
        // before its filter is applied.
        holder.image.setBackgroundResource(backgrounds.get(position));
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            Drawable background = holder.image.getBackground();
            if (background != null) {
                if (position == selectedIndex) {
                    // SRC_ATOP keeps the drawable's shape and transparency but paints its visible
                    // pixels in one colour.
                    background.setColorFilter(context.getResources().getColor(ColorRes.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
                } else {
                    background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            // The default style marks the selected tile only through the selected state, so how it
            // looks is up to the background drawable.
            holder.image.setSelected(position == selectedIndex);
        }
    }

    @Override
    public int getItemCount() {
        return backgrounds != null ? backgrounds.size() : 0;
    }

    /**
     * Redraws every tile, so the old and new selections both update in one call.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setListener(TextBackgroundListener listener) {
        this.listener = listener;
    }

    /**
     * Does not refresh; the new style and colour show up only as tiles are bound again.
     */
    public void setTypeStyle(IController.TypeStyle typeStyle, int color) {
        this.typeStyle = typeStyle;
        this.color = color;
    }

    public class TextBackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView image;
        public LinearLayout container;

        public TextBackgroundHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.iv_text_background);
            container = itemView.findViewById(ViewIds.ll_text_background);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // Sizes the container rather than the root view, using the width worked out in the
            // constructor.
            layoutParams.width = itemWidth;
            container.setLayoutParams(layoutParams);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // Without a listener a tap changes nothing, not even the highlight.
            if (listener != null){
                // Selected and redrawn before the callback, so the listener already sees the new
                // selectedIndex.
                setSelectedIndex(position);
                listener.onBackgroundSelected(position);
            }
        }
    }

    public interface TextBackgroundListener {
        void onBackgroundSelected(int position);
    }
}
