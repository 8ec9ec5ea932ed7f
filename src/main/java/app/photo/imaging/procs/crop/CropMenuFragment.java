/*
 * Shows the AspectRatio presets in a horizontal list and remembers the one last tapped. A tap
 * stores the ratio in selected and passes it to the host's crop view when the host is a
 * CropActivity. It then rebinds every row, so only the chosen ratio shows its selected icon.
 */
package app.photo.imaging.procs.crop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.photos.imageprocs.AspectRatio;
import com.fenvaro.photos.imageprocs.crop.CropActivity;

import app.editor.layer.ViewIds;
import fenvaro.app.photo.editor.effect.R;

/** The crop screen's ratio presets: a row of AspectRatio items; a tap sets the crop view's frame. */
public class CropMenuFragment extends Fragment {
    /**
     * Null until the first tap, so no row starts highlighted; rows compare against it with ==.
     */
    public AspectRatio selected;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imgprocs_fragment_crop_menu, container, false);
        RecyclerView list = view.findViewById(ViewIds.imgprocs_cropPresetRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new PresetAdapter());
        return view;
    }

    /**
     * The ratio is recorded even when the host is not a CropActivity; then only the list highlight
     * changes and no crop frame is updated.
     */
    public void select(AspectRatio ratio) {
        selected = ratio;
        if (getActivity() instanceof CropActivity) {
            ((CropActivity) getActivity()).cropView.setAspectRatio(ratio);
        }
    }

    public class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.imgprocs_item_crop_preset, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // wrap the inflated row.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Position is used directly as an index into AspectRatio.values(), the same array
            // whose length getItemCount returns. Row order therefore follows that array; for
            // example, position 0 shows values()[0].
            final AspectRatio ratio = AspectRatio.values()[position];
            ImageView icon = holder.itemView.findViewById(ViewIds.imgprocs_cropPresetItemIcon);
            TextView text = holder.itemView.findViewById(ViewIds.imgprocs_cropPresetItemText);
            icon.setImageResource(ratio == selected ? ratio.resSelectIconId : ratio.resIconId);
            text.setText(ratio.resTitleId);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(ratio);
                    // Rebinds every row, so the previously selected row swaps back to resIconId
                    // and the tapped row gets resSelectIconId.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return AspectRatio.values().length;
        }
    }
}
