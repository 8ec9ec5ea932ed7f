/*
 * RecyclerView adapter that shows one row per layer of a LayerStack and keeps the list in step
 * with it. The constructor registers the adapter as a stack listener, and each add, remove, move
 * or change event becomes the matching item notification. Tapping a row's text passes its position
 * to the stack's updateLayers. Each row shows the layer's getZ value and marks its status through
 * the checked and selected states.
 */
package app.editor.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.imageprocess.Layer;
import app.imageprocess.LayerStack;

public class LayerHistoryAdapter extends RecyclerView.Adapter<LayerHistoryAdapter.LayerHistoryViewHolder> implements LayerStack.LayerListener {
    public final LayoutInflater inflater;
    public final LayerStack layerManager;

    public LayerHistoryAdapter(Context context, LayerStack stack) {
        inflater = LayoutInflater.from(context);
        context.getResources();
        layerManager = stack;
        // Registering here means the adapter reflects stack edits made any time after
        // construction.
        layerManager.addListener(this);
    }

    /**
     * Click path: onClick, then this, then onItemSelected and selectLayer, ending at updateLayers
     * on the stack.
     */
    public static void dispatchItemClick(LayerHistoryAdapter adapter, int position) {
        adapter.onItemSelected(position);
    }

    public final void selectLayer(int position) {
        layerManager.updateLayers(position);
    }

    @Override
    public void onBindViewHolder(LayerHistoryViewHolder holder, int position) {
        Layer layer = layerManager.getLayer(position);
        holder.bindLayer(layer);
    }

    @Override
    public void onLayerMoved(int oldPosition, int newPosition) {
        notifyItemMoved(oldPosition, newPosition);
    }

    @Override
    public LayerHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        View view = inflater.inflate(LayoutRes.editor_layer_history_item, viewGroup, false);
        LayerHistoryViewHolder viewHolder = new LayerHistoryViewHolder(view);
        return viewHolder;
    }

    public final void onItemSelected(int position) {
        selectLayer(position);
    }

    @Override
    public void onLayerAdded(int position) {
        notifyItemInserted(position);
    }

    @Override
    public void onLayerRemoved(int position, int layerIndex) {
        // The second argument is used as the number of removed rows starting at position.
        notifyItemRangeRemoved(position, layerIndex);
    }

    @Override
    public int getItemCount() {
        // The row count is read live from the stack, so it must match the notifications sent
        // above.
        return layerManager.size();
    }

    @Override
    public void onLayersChanged(int position, int count) {
        notifyItemRangeChanged(position, count);
    }

    public final class LayerHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatCheckedTextView textView;
        public ImageButton imageButton;

        public LayerHistoryViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(ViewIds.editor_layerHistoryItemText);
            imageButton = itemView.findViewById(ViewIds.editor_layerHistoryItemDelete);
            textView.setOnClickListener(this);
        }

        public void bindLayer(Layer layer) {
            textView.setText(layer.getZ());
            // Status 0 clears both states, 8 selects and unchecks, and 4 only checks, leaving
            // selected as it was; any other value changes nothing, so a reused row keeps its
            // previous look.
            switch (layer.getStatus()) {
                case 0:
                    textView.setSelected(false);
                    textView.setChecked(false);
                    break;
                case 4:
                    textView.setChecked(true);
                    break;
                case 8:
                    textView.setChecked(false);
                    textView.setSelected(true);
                    break;
            }
        }

        /**
         * Flips the delete button between VISIBLE and GONE.
         */
        public void toggleDeleteButton(int position) {
            if (imageButton.getVisibility() == View.VISIBLE) {
                imageButton.setVisibility(View.GONE);
            } else {
                imageButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, given when the holder is no longer bound to an item,
            // so such clicks are ignored.
            if (position != -1) {
                if (view.getId() == ViewIds.editor_layerHistoryItemText) {
                    LayerHistoryAdapter.dispatchItemClick(LayerHistoryAdapter.this, position);
                }
            }
        }
    }
}
