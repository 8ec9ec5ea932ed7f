/*
 * Shows a horizontal strip of aspect-ratio icons and reports the tapped ratio to the host.
 * onCreate takes the host activity as controller and/or listener and resolves the theme.
 * onViewCreated builds the RecyclerView with RatioAdapter over the ratios array and restores a
 * selection passed in the fragment arguments. A tap goes from RatioViewHolder.onClick to
 * RatioAdapter.selectRatio, which notifies the controller's zoom-state listener and the activity
 * listener, then redraws the newly and previously selected rows.
 */
package editor.panel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.AspectRatioListener;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.photos.imageprocs.AspectRatio;

public class RatioFragment extends Fragment {
    public IController controller;
    public AspectRatioListener ratioListener;
    /**
     * The order of this array defines adapter positions. Both the position sent to listeners and
     * the one read from the "radioSelectPosition" argument index into it, so reordering changes
     * what a stored position means.
     */
    public final AspectRatio[] ratios = {AspectRatio.OneToOne, AspectRatio.TwoToThree, AspectRatio.ThreeToTwo, AspectRatio.ThreeToFour,
        AspectRatio.FourToThree,AspectRatio.FourToFive, AspectRatio.FiveToFour, AspectRatio.NineToSixteen, AspectRatio.SixteenToNine};
    /**
     * Stays DEFAULT unless the host activity is an IController. Any non-DEFAULT style turns on the
     * container background color and the dimmed icons.
     */
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    /**
     * Replaced with a resource color only for the WHITE style; other non-DEFAULT styles paint
     * Color.WHITE.
     */
    public int backgroundColor = Color.WHITE;
    public RecyclerView ratioList;
    public RatioAdapter adapter;
    public RelativeLayout ratioContainer;

    /**
     * Runs before onViewCreated, so typeStyle and backgroundColor are settled before
     * applyBackgroundColor and the view holders read them. The activity may implement either
     * interface on its own; a field stays null when it does not.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int itemLen = metrics.widthPixels/5;
        FragmentActivity activity = getActivity();
        if(activity instanceof IController){
            controller = (IController)activity;
        }
        if(activity instanceof AspectRatioListener){
            ratioListener = (AspectRatioListener) activity;
        }
        if(controller != null){
            typeStyle = controller.getTypeStyle();
        }
        if(typeStyle == IController.TypeStyle.WHITE) {
            getResources().getColor(ColorRes.editor_white_mode_color);
            backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(LayoutRes.editor_fragment_ratio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ratioList = view.findViewById(ViewIds.editor_ratio_listView);
        ratioContainer = view.findViewById(ViewIds.editor_ratio_main);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        ratioList.setLayoutManager(manager);
        adapter = new RatioAdapter(getContext(), ratios);
        ratioList.setAdapter(adapter);
        // A missing key yields 0, so an arguments bundle without it preselects the first ratio.
        // With no arguments at all, nothing is selected and selectedPosition stays -1.
        Bundle args = this.getArguments();
        if(args != null){
            int position = args.getInt("radioSelectPosition",0);
            adapter.restoreSelection(position);
        }
        applyBackgroundColor();
    }

    /**
     * Needs ratioContainer from onViewCreated. In DEFAULT style the layout's own background is
     * kept.
     */
    public final void applyBackgroundColor(){
        if(typeStyle != IController.TypeStyle.DEFAULT){
            ratioContainer.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Tracks a single selection by position. selectedPosition is -1 until set. previousPosition
     * remembers the row last drawn as selected, so the next selection can redraw it with the
     * normal icon.
     */
    public class RatioAdapter extends RecyclerView.Adapter<RatioViewHolder> {
        public final LayoutInflater inflater;
        public AspectRatio[] ratioItems;
        public int selectedPosition = -1;
        public int previousPosition = -1;

        public RatioAdapter(Context ctx, AspectRatio[] items) {
            this.inflater = LayoutInflater.from(ctx);
            this.ratioItems = items;
        }

        @Override
        public void onBindViewHolder(final RatioViewHolder holder, int position) {
            AspectRatio aspectRatio = ratioItems[position];
            // Binding the selected row records it as previous. Example: with row 2 selected,
            // selectRatio(5) sets selectedPosition to 5 and refreshes rows 5 and 2. Row 2 rebinds
            // with resIconId, and row 5 with resSelectIconId, becoming previousPosition.
            if(selectedPosition == position){
                previousPosition = selectedPosition;
                holder.icon.setImageResource(aspectRatio.resSelectIconId);
            }else {
                holder.icon.setImageResource(aspectRatio.resIconId);
            }
        }

        @NonNull
        @Override
        public RatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(LayoutRes.editor_ratio_list_item, parent, false);
            return new RatioViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no array was supplied, so the list simply shows nothing.
            if (ratioItems != null) {
                return ratioItems.length;
            }
            return 0;
        }

        /**
         * Reports the ratio before updating the selection: first to the controller's zoom-state
         * listener if there is one, then to the activity listener, both with the same position and
         * ratio. position must be a valid index into ratioItems.
         */
        public void selectRatio(int position){
            AspectRatio aspectRatio = ratioItems[position];
            if(controller != null){
                AspectRatioListener listener = controller.getZoomState();
                if (listener != null) {
                    listener.onRatioSelected(position, aspectRatio);
                }
            }
            if (ratioListener != null) {
                ratioListener.onRatioSelected(position, aspectRatio);
            }
            selectedPosition = position;
            // Both rows are refreshed so that only one icon shows as selected. previousPosition
            // still points at the old row here, because it changes only in onBindViewHolder.
            notifyItemChanged(selectedPosition);
            notifyItemChanged(previousPosition);
        }

        /**
         * Sets the selection without notifying any listener, for reopening with a saved position.
         */
        public void restoreSelection(int position){
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public final ImageView icon;

        public RatioViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.editor_ratio_icon);
            itemView.setOnClickListener(this);

            // In any non-DEFAULT style, icons are drawn at about half opacity (127 of 255).
            if(typeStyle != IController.TypeStyle.DEFAULT) {
                icon.setImageAlpha(127);
            }
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while adapter data is changing and the holder's place is
            // unknown; such taps are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && adapter != null) {
                adapter.selectRatio(position);
            }
        }
    }
}
