/*
 * Shows a horizontal strip of seven editing actions and forwards each tap to the SeekBarListener
 * that the host activity returns from getRotateState. onCreate takes the activity as the
 * IController and builds items from the two parallel resource arrays. onViewCreated then gives
 * that same list to an OperateAdapter and registers this fragment as its click listener. A tapped
 * position is used directly as an index into those arrays, so their order decides which listener
 * method each tap calls.
 */
package editor.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import app.editor.listener.SeekBarListener;

import java.util.ArrayList;
import java.util.List;

public class FreeOperateFragment extends Fragment implements OperateAdapter.OperateListener {
    /**
     * Stays null when the host activity does not implement IController, and then every tap is
     * ignored.
     */
    public IController controller;
    public List<OperateData> items = new ArrayList<>();

    public int[] operateNames = {
            StringRes.editor_operate_replace,
            StringRes.editor_operate_flip_horizontal,
            StringRes.editor_operate_flip_vertical,
            StringRes.editor_operate_rorate_smooth,
            StringRes.editor_operate_rorate_inverse,
            StringRes.editor_operate_zoom,
            StringRes.editor_operate_zoom_out
    };

    /**
     * Must hold at least as many entries as operateNames, because initItems indexes both arrays
     * with the same counter. It must also keep the same order, because a click position chooses
     * the listener call.
     */
    public int[] operateIcons = {
            DrawableRes.ic_single_replace,
            DrawableRes.ic_single_flip,
            DrawableRes.ic_single_up,
            DrawableRes.ic_single_rotate_2,
            DrawableRes.ic_single_rotate,
            DrawableRes.ic_single_zoom_in,
            DrawableRes.ic_single_zoom_out
    };

    public RecyclerView recyclerView;

    public OperateAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            controller = (IController) activity;
        }

        initItems();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_free_operating, container, false);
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

    /**
     * Appends one OperateData per name without clearing items first, so with seven names the list
     * ends with seven entries. onCreate is its only caller here.
     */
    public final void initItems() {
        for (int i = 0; i < operateNames.length; i++) {
            OperateData data = new OperateData();
            data.setName(operateNames[i]);
            data.setIcon(operateIcons[i]);
            // Indices 5 and 6 are the two zoom entries, and they are the only ones built with
            // selected set to true.
            if (i == 5 || i == 6) {
                data.setSelected(true);
            } else {
                data.setSelected(false);
            }
            items.add(data);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (controller != null) {
            // The listener is fetched on every tap rather than cached, so it reflects whatever the
            // controller returns at that moment. A null result makes the tap do nothing.
            SeekBarListener listener = controller.getRotateState();
            if (listener != null) {
                // No item is skipped when the list is built, so the adapter position equals the
                // array index. Position 0 is the replace entry, 1 and 2 are the flips, 3 and 4 the
                // rotations, and 5 and 6 the zoom entries.
                if (position == 0) {
                    listener.onApply();
                }  else if (position == 1) {
                    listener.onStop();
                }  else if (position == 2) {
                    listener.onReset();
                } else if (position == 3) {
                    listener.onStart();
                } else if (position == 4) {
                    listener.onFinish();
                }  else if (position == 5) {
                    listener.getValue();
                } else if (position == 6) {
                    listener.getProgress();
                }
            }
        }
    }
}
