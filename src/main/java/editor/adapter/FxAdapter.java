/*
 * Shows LayerGroup entries as tiles, each with an image from getTop, a label from getLeft and a
 * background color resource from getZIndex; the image is one fifth of the screen wide. The
 * selected tile gets the select border drawable and the others the unselect one. A tap moves the
 * selection, redraws the old and new tiles, then reports the position to the FxClickListener.
 * There is no enabled switch, and the listener is called even when the tapped tile was already
 * selected.
 */
package editor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.DrawableIds;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

import poster.model.LayerGroup;

import java.util.List;

public class FxAdapter extends RecyclerView.Adapter<FxAdapter.FxViewHolder> {
    public LayoutInflater inflater;
    public List<LayerGroup> items;
    public int itemWidth;
    public Context context;
    public int selectedIndex = 0;
    public int previousIndex;

    public FxClickListener listener;

    public FxAdapter(Context context, List<LayerGroup> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // On a display 1080 px wide this gives 216 px per image, written into the layout on every
        // bind.
        this.itemWidth = dm.widthPixels / 5;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(FxViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public FxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_category_fx,
            parent, false);
        return new FxViewHolder(view);
    }

    public void setListener(FxClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selection set from code; the listener is not called. If position equals the current
     * selection, the same row is rebound twice.
     */
    public void selectItem(int position) {
        previousIndex = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(selectedIndex);
        notifyItemChanged(previousIndex);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    public class FxViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {
        public ImageView iconView;
        public TextView nameView;
        public View backgroundView;

        public RelativeLayout frameLayout;

        public FxViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ViewIds.iv_fx_icon);
            nameView = itemView.findViewById(ViewIds.tv_fx_name);
            backgroundView = itemView.findViewById(ViewIds.tv_bg);
            frameLayout = itemView.findViewById(ViewIds.rl_fx);
            itemView.setOnClickListener(this);
        }

        public void bind() {
            final int position = getAdapterPosition();
            if (position != -1) {
                ViewGroup.LayoutParams params = iconView.getLayoutParams();
                params.width = itemWidth;
                iconView.setLayoutParams(params);
                // getTop and getZIndex are used as resource ids: a drawable here, and a color
                // resolved through the stored context below.
                iconView.setImageResource(items.get(position).getTop());
                nameView.setText(items.get(position).getLeft());
                backgroundView.setBackgroundColor(context.getResources().getColor(items.get(position).getZIndex()));
                if (position == selectedIndex) {
                    frameLayout.setBackgroundResource(DrawableIds.editor_border_select);
                } else {
                    frameLayout.setBackgroundResource(DrawableIds.editor_border_unselect);
                }
            }
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            if (position != -1) {
                // Re-tapping the selected tile skips the redraw but still reaches the listener
                // below.
                previousIndex = selectedIndex;
                if (selectedIndex != position) {
                    selectedIndex = position;
                    notifyItemChanged(selectedIndex);
                    notifyItemChanged(previousIndex);
                }
                if (listener != null) {
                    listener.onFxSelected(position);
                }
            }
        }
    }

    public interface FxClickListener {
        void onFxSelected(int position);
    }
}
