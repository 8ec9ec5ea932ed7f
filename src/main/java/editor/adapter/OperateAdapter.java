/*
 * Shows a fixed list of operations as icon-and-title cells and forwards taps to a listener. The
 * items are copied once in the constructor and never replaced. Each tap on a cell's inner layout
 * reports that layout view together with the cell's adapter position.
 */
package editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.imageprocess.OperateData;

import java.util.ArrayList;
import java.util.List;

public class OperateAdapter extends RecyclerView.Adapter<OperateAdapter.OperateHolder> {
    private LayoutInflater inflater;
    private List<OperateData> items = new ArrayList<>();
    private OperateListener listener;

    public OperateAdapter(Context context, List<OperateData> items) {
        inflater = LayoutInflater.from(context);
        // The list must be non-null because addAll throws on null. It is copied, so later changes
        // by the caller are not reflected.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public OperateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.editor_adapter_operate_item, parent, false);
        return new OperateHolder(view);
    }

    @Override
    public void onBindViewHolder(OperateHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());
        // getIcon is used as a drawable resource id.
        holder.iconView.setImageResource(items.get(position).getIcon());
    }

    public void setListener(OperateListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OperateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout operateLayout;
        private ImageView iconView;
        private TextView titleView;

        public OperateHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ViewIds.iv_operate_icon);
            titleView = itemView.findViewById(ViewIds.tv_operate_title);
            operateLayout = itemView.findViewById(ViewIds.ll_adapter_operate);
            // Clicks are caught on the inner layout rather than on the whole item view, so only
            // that area responds.
            operateLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The id check confirms the tap came from the layout. The position is passed on as
            // reported and can be NO_POSITION while an update is pending.
            if (v.getId() == ViewIds.ll_adapter_operate && listener != null) {
                listener.onItemClick(operateLayout, getAdapterPosition());
            }
        }
    }

    public interface OperateListener {
        void onItemClick(View view, int position);
    }
}
