/*
 * Shows Attribute names as a strip of tabs, each a quarter of the screen wide, and reports the
 * tapped position to a SettingListener. The selected tab gets the highlight shape, and the others
 * get a dark or light default shape depending on whether theme is "WHITE". That theme also
 * recolors each row's container and text when the holder is built. A tap redraws only the old and
 * new tabs and notifies the listener, while selectIndex changes the selection without a callback
 * and redraws everything.
 */
package editor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.ViewIds;
import poster.model.Attribute;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingHolder> {
    /**
     * Defaults to 0, so the first tab is highlighted until a tap or a call to selectIndex.
     */
    public int selectedIndex;
    public int previousIndex = 0;
    /**
     * Kept by reference, not copied. getItemCount treats null as an empty list.
     */
    public List<Attribute> settings;
    public LayoutInflater inflater;
    public SettingListener listener;
    public int itemWidth;
    public String theme;
    public int whiteModeColor;
    public int whiteColor;
    public SettingAdapter(Context context, List<Attribute> settings,String theme) {
        this.theme = theme;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // On a 1080-pixel-wide display, for example, each tab is 270 pixels wide; integer division
        // drops any remainder.
        itemWidth = outMetrics.widthPixels/4;
        this.settings = settings;
        // Only the "WHITE" theme loads these colors. With any other theme both stay 0 and are
        // never read.
        if("WHITE".equals(this.theme)){
            whiteModeColor = context.getResources().getColor(ColorRes.editor_white_mode_color);
            whiteColor = context.getResources().getColor(ColorRes.editor_white);
        }
    }

    @NonNull
    @Override
    public SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(LayoutRes.editor_adapter_setting,parent,false);
        return new SettingHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingHolder holder, int position) {
        // Uses the bind position directly rather than getAdapterPosition.
        holder.titleText.setText(settings.get(position).getName());
        if(position==selectedIndex){
            holder.titleText.setBackgroundResource(DrawableIds.editor_setting_shape);
        }else {
            if("WHITE".equals(theme)){
                holder.titleText.setBackgroundResource(DrawableIds.editor_setting_default_dark_shape);
            }else {
                holder.titleText.setBackgroundResource(DrawableIds.editor_setting_default_shape);
            }

        }
    }

    @Override
    public int getItemCount() {
        return settings!=null?settings.size():0;
    }

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }

    public void selectIndex(int index){
        // Sets previousIndex too, so a later tap redraws this row. The listener is not called.
        selectedIndex = previousIndex = index;
        notifyDataSetChanged();
    }

    public class SettingHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public AppCompatTextView titleText;
        public RelativeLayout container;
        public SettingHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ViewIds.editor_adapter_setting_name);
            container = itemView.findViewById(ViewIds.rl_adapter_setting);
            itemView.setOnClickListener(this);

            ViewGroup.LayoutParams params = titleText.getLayoutParams();
            params.width = itemWidth;
            titleText.setLayoutParams(params);

            // The "WHITE" theme uses the white-mode colors loaded in the constructor.
            if("WHITE".equals(theme)){
                container.setBackgroundColor(whiteColor);
                titleText.setTextColor(whiteModeColor);
            }

        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            if(adapterPosition!=RecyclerView.NO_POSITION) {
                // Tapping the selected tab changes nothing and fires no callback. Starting from
                // tab 1, tapping tab 3 sets previousIndex to 1 and redraws rows 3 and 1 before the
                // listener gets 3.
                previousIndex = selectedIndex;
                if(selectedIndex!=adapterPosition) {
                    selectedIndex = adapterPosition;
                    notifyItemChanged(selectedIndex);
                    notifyItemChanged(previousIndex);
                    if(listener!=null){
                        listener.onSettingSelected(adapterPosition);
                    }
                }
            }
        }
    }


    public interface SettingListener{
        void onSettingSelected(int position);
    }
}
