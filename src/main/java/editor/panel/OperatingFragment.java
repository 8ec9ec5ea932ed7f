/*
 * Shows a horizontal list of image operations and routes taps on it to the adjust control supplied
 * by the host activity. onCreate takes the host as controller when it implements IController,
 * reads layoutSize and the template flag from the arguments, and fills items through buildItems.
 * onViewCreated then hands that same list to an OperateAdapter and registers this fragment as its
 * listener. Which entries exist depends on both arguments, and onItemClick maps a tapped row back
 * to its index in labels, so buildItems and onItemClick must stay in step.
 */
package editor.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import app.editor.listener.SliderControl;
import app.imageprocess.OperateData;
import editor.adapter.OperateAdapter;

public class OperatingFragment extends Fragment implements OperateAdapter.OperateListener {
    public RecyclerView recyclerView;
    public OperateAdapter operateAdapter;
    public IController controller;
    /**
     * Filled once per onCreate by buildItems, which appends without clearing; the adapter is given
     * this same list.
     */
    public List<OperateData> items = new ArrayList<>();

    //分别为替换 交换 左右翻转 上下翻转 按顺时间旋转 按逆时间旋转 放大 缩小
    public int labels[] = new int[]{StringRes.editor_operate_replace,StringRes.editor_operate_swap,
            StringRes.editor_operate_flip_horizontal,StringRes.editor_operate_flip_vertical,StringRes.editor_operate_rorate_smooth, StringRes.editor_operate_rorate_inverse,
            StringRes.editor_operate_zoom, StringRes.editor_operate_zoom_out};

    /**
     * Parallel to labels: buildItems reads icons[i] for each labels index i, so both arrays must
     * keep the same length and order.
     */
    public int icons[] = new int[]{DrawableRes.ic_single_replace, DrawableRes.ic_single_swap, DrawableRes.ic_single_flip, DrawableRes.ic_single_up,
            DrawableRes.ic_single_rotate_2, DrawableRes.ic_single_rotate, DrawableRes.ic_single_zoom_in, DrawableRes.ic_single_zoom_out};

    /**
     * Holds the last value read from the control by a zoom tap; showZoomToast warns at 3 or more
     * and at 0.5 or less.
     */
    public float zoomLevel = 0f;
    public int layoutSize = 0;
    public boolean useTemplates = false;
    /**
     * While true, onItemClick ignores every tap; set through setLocked.
     */
    public boolean locked = false;

    @Override
    public void onItemClick(View view, int position) {
        if (locked) return;
        // Closes the gap left when buildItems skips index 1 for a single layout: with layoutSize 1
        // and no templates the rows are indices 0, 2 and 3, so row 1 becomes 2, row 2 becomes 3,
        // and row 0 stays 0.
        if (layoutSize == 1 && position >= 1) {
            position += 1;
        }
        if (controller != null) {
            SliderControl control = controller.getAdjustState();
            // Taps do nothing when the host is not an IController or returns no control.
            if (control != null) {
                if (position == 0) {
                    control.reset();
                } else if (position == 1) {
                    control.apply();
                } else if (position == 2) {
                    control.hide();
                } else if (position == 3) {
                    control.start();
                } else if (position == 4) {
                    control.show();
                } else if (position == 5) {
                    control.stop();
                }else if (position == 6) {
                    // Indices 6 and 7 only read a value, 6 through getValue and 7 through
                    // getProgress, and either result is checked against the zoom limits.
                    zoomLevel = control.getValue();
                    showZoomToast(zoomLevel);
                }else if (position == 7) {
                    zoomLevel = control.getProgress();
                    showZoomToast(zoomLevel);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();

        if (activity instanceof IController)
            controller = (IController) activity;


        // Without arguments layoutSize stays 0 and templates stay off, which gives the four
        // entries at indices 0 to 3.
        Bundle args = getArguments();
        if(args != null){
            layoutSize = args.getInt("layoutSize");
            useTemplates = args.getBoolean("isUseTemplates");
        }

        // Runs before onViewCreated, so the adapter built there already sees the full list.
        buildItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_operating, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(ViewIds.editor_operate_listView);

        operateAdapter = new OperateAdapter(getActivity(), items);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(operateAdapter);
        operateAdapter.setListener(this);
    }

    /**
     * Builds one OperateData per label with its matching icon and marks only the two zoom entries
     * as selected; with templates all eight are kept, or seven when layoutSize is 1.
     */
    public final void buildItems() {
        for (int i = 0; i < labels.length; i++) {
            OperateData data = new OperateData();
            data.setName(labels[i]);
            data.setIcon(icons[i]);
            // 放大和缩小选中效果
           if(i == 6 || i == 7){
              data.setSelected(true);
            }else{
              data.setSelected(false);
            }
            // With layoutSize 1, the swap item at index 1 is left out, matching the shift in onItemClick.
            if (layoutSize == 1 && i == 1) {
                continue;
            }
            // Otherwise, without templates, only indices 0 to 3 are added. With templates, all eight are.
            if (!useTemplates) {
                if (i<=3) {
                    items.add(data);
                }
            } else {
                items.add(data);
            }

        }
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    /**
     * Gives feedback only at the ends of the range: 3.2 shows the maximum message, 0.4 the minimum
     * one, and 1.0 shows nothing.
     */
    public final void showZoomToast(float zoomLevel){
        if(zoomLevel >= 3f){
            Toast.makeText(getActivity(), StringRes.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        }else if(zoomLevel <= 0.5f){
            Toast.makeText(getActivity(), StringRes.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }
}
