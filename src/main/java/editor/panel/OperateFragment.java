/*
 * Shows a fixed row of eight photo operations and forwards each tap, by its position, to the
 * controller's SliderListener. onCreate takes the controller and builds the rows from two parallel
 * resource arrays. onViewCreated gives those rows to OperateAdapter and registers this fragment as
 * its listener. setLocked turns taps into no-ops, and the two zoom taps read a value back from the
 * listener and may show a limit toast.
 */
package editor.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.controller.IController;

import java.util.ArrayList;
import java.util.List;

import app.editor.layer.DrawableRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;
import app.editor.listener.SliderListener;
import app.imageprocess.OperateData;
import editor.adapter.OperateAdapter;

public class OperateFragment extends Fragment implements OperateAdapter.OperateListener {
    private RecyclerView operateRecycler;
    private IController controller;
    private OperateAdapter operateAdapter;
    private List<OperateData> items = new ArrayList<>();
    /**
     * Parallel to operateIconIds: index i pairs a text with an icon, and onItemClick relies on
     * this order. initItems loops over this array's length, so the icon array must be at least as
     * long.
     */
    private int[] operateTextIds = new int[]{
            StringRes.editor_operate_replace,
            StringRes.editor_operate_swap,
            StringRes.editor_operate_flip_horizontal,
            StringRes.editor_operate_flip_vertical,
            StringRes.editor_operate_rorate_smooth,
            StringRes.editor_operate_rorate_inverse,
            StringRes.editor_operate_zoom,
            StringRes.editor_operate_zoom_out,
    };
    private int[] operateIconIds = new int[]{
            DrawableRes.ic_single_replace,
            DrawableRes.ic_single_swap,
            DrawableRes.ic_single_flip,
            DrawableRes.ic_single_up,
            DrawableRes.ic_single_rotate_2,
            DrawableRes.ic_single_rotate,
            DrawableRes.ic_single_zoom_in,
            DrawableRes.ic_single_zoom_out
    };

    /**
     * When true, onItemClick returns at once and every operation tap is ignored.
     */
    private boolean locked = false;

    /**
     * Last value read back by a zoom tap; zoom in reads getValue() and zoom out reads
     * getProgress().
     */
    private float zoomLevel = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            this.controller = (IController) activity;
        }
        initItems();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_operating, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        operateRecycler = view.findViewById(ViewIds.editor_operate_listView);
        operateAdapter = new OperateAdapter(getActivity(), items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        operateRecycler.setLayoutManager(linearLayoutManager);
        operateRecycler.setAdapter(operateAdapter);
        // The listener is set after the adapter is attached; taps delivered back arrive in
        // onItemClick with the row position.
        operateAdapter.setListener(this);
    }

    private void initItems() {
        for (int i = 0; i < operateTextIds.length; i++) {
            OperateData data = new OperateData();
            data.setName(operateTextIds[i]);
            data.setIcon(operateIconIds[i]);
            // Indices 6 and 7 are the zoom-in and zoom-out entries; only these two start with
            // selected set to true.
            if (i == 6 || i == 7) {
                data.setSelected(true);
            } else {
                data.setSelected(false);
            }
            items.add(data);
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void onItemClick(View v, int posi) {
        // A locked fragment also skips the controller lookup, so no SliderListener method runs.
        if (locked) {
            return;
        }
        if (controller != null) {
            SliderListener layerState = controller.getLayerState();
            if (layerState != null) {
                // Positions map onto SliderListener calls as laid out: 0 onApply, 1 onChange, 2
                // onStop, 3 onReset, 4 onStart, 5 onFinish. A missing controller or layer state
                // makes the tap do nothing.
                if (posi == 0) {
                    //替换
                    layerState.onApply();
                } else if (posi == 1) {
                    //交換
                    layerState.onChange();
                } else if (posi == 2) {
                    //水平翻轉
                    layerState.onStop();
                } else if (posi == 3) {
                    //垂直翻轉
                    layerState.onReset();
                } else if (posi == 4) {
                    // Position 4 is the smooth-rotate entry and position 5 the inverse-rotate
                    // entry, in the array order above.
                    layerState.onStart();
                } else if (posi == 5) {
                    layerState.onFinish();
                } else if (posi == 6) {
                    //放大
                    zoomLevel = layerState.getValue();
                    // The value returned by the listener is stored and checked against the zoom
                    // limits; no toast appears while it stays inside them.
                    showZoomToast(zoomLevel);
                } else if (posi == 7) {
                    //缩小
                    zoomLevel = layerState.getProgress();
                    showZoomToast(zoomLevel);
                }
            }
        }
    }

    private void showZoomToast(float zoomLevel){
        // A value of 3.0 or above shows the maximum-zoom toast, and 0.5 or below shows the minimum
        // one. For example, 3.0 gives the max message, 0.4 the min message, and 1.2 neither.
        if (zoomLevel >= 3.0f) {
            Toast.makeText(getActivity(), StringRes.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        } else if (zoomLevel <= 0.5f) {
            Toast.makeText(getActivity(), StringRes.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }
}
