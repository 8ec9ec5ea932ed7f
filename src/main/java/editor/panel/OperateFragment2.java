/*
 * Shows the horizontal action strip with eight actions, including a swap entry, and forwards taps
 * to the SeekListener from the controller's getExportState. The layoutSize argument decides
 * whether the swap entry appears. With one image, swap is left out of the list and click positions
 * are shifted back so each still maps to its array index. Zoom taps store the returned value in
 * lastZoom and show a toast at the limits. setLocked can block all taps.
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

import app.imageprocess.OperateData;
import com.fenvaro.lib.photos.editor.controller.IController;
import app.editor.layer.DrawableRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;
import editor.adapter.OperateAdapter;
import app.editor.listener.SeekListener;

import java.util.ArrayList;
import java.util.List;

public class OperateFragment2 extends Fragment implements OperateAdapter.OperateListener {
    public IController controller;
    public List<OperateData> items = new ArrayList<>();

    public int[] operateNames = {
            StringRes.editor_operate_replace,
            StringRes.editor_operate_swap,
            StringRes.editor_operate_flip_horizontal,
            StringRes.editor_operate_flip_vertical,
            StringRes.editor_operate_rorate_smooth,
            StringRes.editor_operate_rorate_inverse,
            StringRes.editor_operate_zoom,
            StringRes.editor_operate_zoom_out
    };

    public int[] operateIcons = {
            DrawableRes.ic_single_replace,
            DrawableRes.ic_single_swap,
            DrawableRes.ic_single_flip,
            DrawableRes.ic_single_up,
            DrawableRes.ic_single_rotate_2,
            DrawableRes.ic_single_rotate,
            DrawableRes.ic_single_zoom_in,
            DrawableRes.ic_single_zoom_out
    };

    public RecyclerView recyclerView;

    public OperateAdapter adapter;

    /**
     * Holds the value returned by the most recent zoom tap; it starts at 0.
     */
    public float lastZoom = 0.0f;

    /**
     * Read once from the arguments in onCreate. It is 0 when the argument is absent, which keeps
     * the swap entry.
     */
    public int layoutSize = 0;

    public boolean locked = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            this.controller = (IController) activity;
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Has to be read before initItems, because initItems checks it to decide whether to
            // drop the swap entry. onItemClick relies on the same value.
            layoutSize = arguments.getInt("layoutSize");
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

        recyclerView = view.findViewById(ViewIds.editor_operate_listView);

        adapter = new OperateAdapter(getActivity(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    public final void initItems() {
        for (int i = 0; i < operateNames.length; i++) {
            OperateData data = new OperateData();
            data.setName(operateNames[i]);
            data.setIcon(operateIcons[i]);
            // Indices 6 and 7, the two zoom entries, are the only ones marked selected. These
            // indices refer to the full arrays, before any entry is skipped.
            if (i == 6 || i == 7) {
                data.setSelected(true);
            } else {
                data.setSelected(false);
            }


            // For a single image, index 1 is not added, so the adapter holds seven items and every
            // later entry sits one position lower than its array index.
            if (layoutSize == 1 && i == 1) {
                // the swap item is left out for a single image
            } else {
                items.add(data);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // While locked, taps are dropped before any position mapping or controller lookup.
        if (locked) {
            return;
        }

        // Closes the gap left by the dropped swap entry. With one image, a tap at displayed
        // position 1 becomes index 2 and calls onStop. Displayed position 6 becomes 7 and calls
        // getProgress. Position 0 needs no shift.
        if (layoutSize == 1) {
            if (position >= 1) {
                position++; // 如果是一张时,不显示swap项
            }
        }
        if (controller != null) {
            SeekListener listener = controller.getExportState();
            if (listener != null) {
                if (position == 0) {
                    listener.onApply();
                } else if (position == 1) {
                    listener.onChange();
                } else if (position == 2) {
                    listener.onStop();
                } else if (position == 3) {
                    listener.onReset();
                } else if (position == 4) {
                    listener.onStart();
                } else if (position == 5) {
                    listener.onFinish();
                }  else if (position == 6) {
                    lastZoom = listener.getValue();
                    showZoomToast(lastZoom);
                } else if (position == 7) {
                    lastZoom = listener.getProgress();
                    showZoomToast(lastZoom);
                }
            }
        }
    }

    /**
     * Sets the flag that onItemClick checks first; while it is true, every tap is ignored until it
     * is set back to false.
     */
    public void setLocked(boolean locking) {
        locked = locking;
    }

    /**
     * Shows a toast only at the limits: a zoom of 3.0 or more shows the maximum message, 0.5 or
     * less shows the minimum message, and a value such as 1.0 shows nothing.
     */
    public final void showZoomToast(float zoom) {
        if (zoom >= 3.0f) {
            Toast.makeText(getActivity(), StringRes.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        } else if (zoom <= 0.5f) {
            Toast.makeText(getActivity(), StringRes.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }
}
