/*
 * Lays out share targets as fixed-width tiles, each showing an icon on a coloured background and a
 * label, and reports which one is tapped. The constructor works out the tile width once from the
 * screen width, and onCreateViewHolder applies it to every inflated tile. Binding reads the
 * holder's adapter position and fills the tile from the ShareTarget at that index. A tap on the
 * icon hands that target to the listener if one is set. The text colour depends on typeStyle as it
 * stands when each holder is created.
 */
package editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

import com.fenvaro.lib.photos.editor.controller.IController;

import editor.panel.SaveFragment;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {
    public LayoutInflater inflater;
    public List<SaveFragment.ShareTarget> items;
    public Context context;
    public ShareListener listener;

    public int itemWidth;
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;


    public ShareAdapter(Context context, List<SaveFragment.ShareTarget> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Four items fit across the screen
        itemWidth = dm.widthPixels / 4;
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_share_item, parent, false);
        // The params are not null here because the view was inflated with the parent as root;
        // attachToRoot is false, so RecyclerView still adds the view itself.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        view.setLayoutParams(layoutParams);
        return new ShareHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, int position) {
        holder.bindItem();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setTypeStyle(IController.TypeStyle typeStyle) {
        this.typeStyle = typeStyle;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public class ShareHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView label;

        public ShareHolder(View view) {
            super(view);
            icon = view.findViewById(ViewIds.editor_share_item_img);
            label = view.findViewById(ViewIds.editor_share_item_text);
            // Only the icon takes taps; the label and the rest of the tile do not.
            icon.setOnClickListener(this);
            // typeStyle is read once per holder, so setTypeStyle changes only holders created
            // after it and existing tiles keep their colour.
            if (typeStyle != IController.TypeStyle.DEFAULT){
                label.setTextColor(context.getResources().getColor(ColorRes.editor_colorSaveShareView));
            }
        }

        public void bindItem() {
            // Reads the holder's own position rather than the bound position; a holder not yet
            // placed, or being removed, reports NO_POSITION and keeps its old content.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SaveFragment.ShareTarget target = items.get(position);
            if (target == null) {
                return;
            }
            icon.setImageResource(target.getIconRes());
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // each target's getColor2 must hold a colour in a form it accepts.
            icon.setBackgroundColor(Color.parseColor(target.getColor2()));
            label.setText(target.getLabelRes());
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            // The target is handed on without a null check, unlike bindItem, which skips null
            // entries.
            SaveFragment.ShareTarget target = items.get(position);
            listener.onItemSelected(target);
        }
    }

    public interface ShareListener {
        void onItemSelected(SaveFragment.ShareTarget target);
    }
}
