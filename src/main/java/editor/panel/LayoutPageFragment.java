/*
 * Shows the layout picker: a horizontal RecyclerView of layout thumbnails loaded through Glide,
 * with the ItemProviderListener from the controller's getSourceState passed to the adapter as its
 * callback. onCreate reads the controller's style and picks a background colour. onViewCreated
 * builds the list, restores the selected position from the fragment arguments and then applies
 * that colour. The style and whiteColor values set in onCreate are what applyBackground reads
 * later.
 */
package editor.panel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.controller.IController;
import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import editor.adapter.LayoutPageAdapter;
import app.editor.listener.ItemProviderListener;

public class LayoutPageFragment extends Fragment {
    public IController controller;
    /**
     * Falls back to DEFAULT when there is no controller, and DEFAULT leaves the background
     * untouched.
     */
    public IController.TypeStyle style = IController.TypeStyle.DEFAULT;
    public int whiteColor = Color.WHITE;

    public RecyclerView layoutRecyclerView;

    public LayoutPageAdapter layoutAdapter;

    public ConstraintLayout layoutMain;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            this.controller = (IController) activity;
        }
        if (controller != null) {
            style = controller.getTypeStyle();
        }

        if (style == IController.TypeStyle.WHITE) { 
            getResources().getColor(ColorRes.editor_white_mode_color);
            // Only the WHITE style replaces whiteColor with the editor_white resource; every other
            // style keeps Color.WHITE.
            whiteColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_layout_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        layoutRecyclerView = view.findViewById(ViewIds.editor_layoutsRecyclerView);
        layoutMain = view.findViewById(ViewIds.editor_layout_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutRecyclerView.setLayoutManager(layoutManager);

        // CenterCrop runs before RoundedCorners(20), so the 20-pixel corner radius is applied to
        // the already cropped thumbnail, not to the full image.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(20)));
        // One request builder carrying these options is passed to the adapter. Glide.with(this)
        // ties its loads to this fragment's lifecycle.
        com.bumptech.glide.RequestBuilder thumbnailRequest = com.bumptech.glide.Glide.with(LayoutPageFragment.this)
                .asDrawable()
                .apply(options);
        layoutAdapter = new LayoutPageAdapter(getContext(), thumbnailRequest);
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            ItemProviderListener callback = ((IController) activity).getSourceState();
            layoutAdapter.setCallback(callback);
        }
        layoutRecyclerView.setAdapter(layoutAdapter);

        // 设置选中的布局
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the key is absent, so a bundle without it selects and scrolls
            // to the first layout.
            int position = arguments.getInt("layoutSelectPosition");
            layoutAdapter.setSelectedPosition(position);
            layoutRecyclerView.scrollToPosition(position);
        }

        applyBackground();
    }

    /**
     * Must run after onViewCreated has found layoutMain. Any style other than DEFAULT, not only
     * WHITE, gets whiteColor as its background, and whiteColor is still Color.WHITE unless the
     * style is WHITE.
     */
    public final void applyBackground() {
        if (style != IController.TypeStyle.DEFAULT) {
            layoutMain.setBackgroundColor(whiteColor);
        }
    }
}
