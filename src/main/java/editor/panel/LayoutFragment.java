/*
 * Shows the layout picker: a horizontal strip of thumbnails backed by a LayoutAdapter. onCreate
 * reads the host activity as an IController and takes its style, switching the background colour
 * for the WHITE style. onViewCreated then builds the list, feeds the adapter from the controller's
 * brush state, restores the selected position passed in the arguments and applies the style.
 * Selection callbacks go from the adapter back to that brush state.
 */
package editor.panel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.ItemProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.editor.controller.IController;

public class LayoutFragment extends Fragment {
    public IController controller;
    public RecyclerView recyclerView;
    public ConstraintLayout mainLayout;
    public LayoutAdapter adapter;
    public IController.TypeStyle style = IController.TypeStyle.DEFAULT;
    public int backgroundColor = Color.WHITE;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The host activity may not implement IController; then the style stays DEFAULT and no
        // colour changes.
        if (activity instanceof IController) {
            this.controller = (IController) activity;
        }
        IController iController = this.controller;
        if (iController != null) {
            this.style = iController.getTypeStyle();
        }
        // Only the background colour is assigned from resources for the WHITE style.
        if (this.style == IController.TypeStyle.WHITE) {
            getResources().getColor(ColorRes.editor_white_mode_color);
            this.backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_layout_page, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.recyclerView = (RecyclerView) view.findViewById(ViewIds.editor_layoutsRecyclerView);
        this.mainLayout = (ConstraintLayout) view.findViewById(ViewIds.editor_layout_main);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the layout is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 0, false);
        this.recyclerView.setLayoutManager(layoutManager);
        // One Glide request builder, tied to this fragment's lifecycle and loading drawables with
        // centre crop, is shared by every thumbnail.
        RequestBuilder requestManager = Glide.with(this).asDrawable().apply(RequestOptions.centerCropTransform());
        this.adapter = new LayoutAdapter(getContext(), requestManager);
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            ItemProvider brush = ((IController) activity).getBrushState();
            // Set before the adapter is attached, so the list already has its items when it is
            // first laid out.
            this.adapter.setLayoutProvider(brush);
        }
        this.recyclerView.setAdapter(this.adapter);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt yields 0 when the key is absent, so the first item is selected.
            int position = arguments.getInt("layoutSelectPosition");
            this.adapter.setSelectedPosition(position);
            this.recyclerView.scrollToPosition(position);
        }
        applyStyle();
    }

    public final void applyStyle() {
        // mainLayout is only assigned in onViewCreated, so this must run after it.
        if (this.style != IController.TypeStyle.DEFAULT) {
            this.mainLayout.setBackgroundColor(this.backgroundColor);
        }
    }
}
