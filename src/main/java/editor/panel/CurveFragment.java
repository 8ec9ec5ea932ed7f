/*
 * Shows a curve-adjustment panel for a host activity that implements IController, letting the user
 * pick one of four channels and then confirm or cancel. onCreate reads the controller's
 * sticker-state group and type style, and onViewCreated binds the buttons and the channel
 * RadioGroup. Each channel pick is passed to that group as an index from 0 to 3. The remembered
 * checkedId is shared state: it is restored into the RadioGroup when the view is built and written
 * back to the group when the panel closes. Closing goes through onClick, where OK sends the image
 * state's filters to setDataList and cancel sends them to setPointList; if neither button was
 * pressed, onDestroyView repeats the cancel path.
 */
package editor.panel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.CheckableGroup;
import app.editor.listener.ImageListProvider;
import app.imagecache.PresetItem;
import com.fenvaro.lib.photos.editor.controller.IController;

import java.util.List;

/**
 * Curve调整Fragment
 */
public class CurveFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set only when the host activity implements IController and null otherwise; every controller
     * call in this class is guarded by a null check.
     */
    public IController controller;
    /**
     * -1 means no channel is chosen; otherwise it holds one of the four curve RadioButton view
     * ids. It is seeded from the sticker-state group in onCreate and updated by onCheckedChanged.
     */
    public int checkedId = -1;
    public ConstraintLayout mainLayout;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public AppCompatTextView titleView;
    public RadioGroup curveSelector;
    /**
     * Set by either button in onClick so that onDestroyView skips its own close path; it stays
     * false when the view is destroyed without a button press.
     */
    public boolean confirmed = false;

    /**
     * These are the theme defaults. onCreate replaces both colours only for the WHITE style, and
     * applyTheme leaves the views alone for DEFAULT.
     */
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;


    /**
     * 创建fragment视图，加载布局
     *
     * @param inflater           the LayoutInflater object that can be used to inflate
     *                           views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return 视图对象
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutRes.editor_fragment_curve, container, false);
    }

    /**
     * Fragment创建回调
     *
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity does not implement IController, controller stays null, the theme stays
        // DEFAULT and no channel is preselected.
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            this.controller = (IController) activity;
            CheckableGroup stickerState = controller.getStickerState();
            if (stickerState != null) {
                // Seeding from the shared group lets a reopened panel show the channel chosen last
                // time.
                checkedId = stickerState.getCheckedId();
            }
        }

        if (this.controller != null) {
            this.typeStyle = controller.getTypeStyle();
        }
        // This check runs after typeStyle may have been replaced by the controller's style; with
        // no controller it stays DEFAULT and the black and white defaults are kept.
        if (typeStyle == IController.TypeStyle.WHITE) {
            tintColor = getResources().getColor(ColorRes.editor_white_mode_color);
            backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    /**
     * 视图创建完成回调
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mainLayout = view.findViewById(ViewIds.editor_curve_main);
        cancelButton = view.findViewById(ViewIds.editor_curveCancel);
        okButton = view.findViewById(ViewIds.editor_curveOk);
        titleView = view.findViewById(ViewIds.editor_curveTitle);
        curveSelector = view.findViewById(ViewIds.editor_curveSelector);
        // The listener is attached before check() so that restoring checkedId also runs
        // onCheckedChanged, which sends the channel index to the sticker-state group again.
        curveSelector.setOnCheckedChangeListener(this);
        if (checkedId != -1) {
            curveSelector.check(checkedId);
        }
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // applyTheme uses the views found above, so it must run after the findViewById calls.
        applyTheme();
    }

    /**
     * Fragment销毁
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs only when neither button closed the panel, and it does the same as the cancel
        // branch of onClick: the filters go to setPointList, not setDataList.
        if (!confirmed && controller != null) {
            ImageListProvider imageState = controller.getImageState();
            if (imageState != null) {
                List<PresetItem> filters = imageState.getFilters();
                controller.setPointList(filters);
            }
            controller.showFragment(this);
            CheckableGroup stickerState = controller.getStickerState();
            if (stickerState != null) {
                // Writes the remembered channel back so the shared group keeps the panel's
                // selection after it closes.
                stickerState.setCheckedId(checkedId);
            }
        }
    }

    /**
     * Disables the shared sticker-state group while the panel is paused; onResume enables it
     * again, so the two calls stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            CheckableGroup stickerState = controller.getStickerState();
            if (stickerState != null) {
                stickerState.setEnabled(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            CheckableGroup stickerState = controller.getStickerState();
            if (stickerState != null) {
                stickerState.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK and cancel buttons are registered with this listener; any other id falls
        // through and does nothing.
        int i = v.getId();
        if (i == ViewIds.editor_curveCancel) {
            // confirmed is set first so that the later onDestroyView does not run the close path a
            // second time.
            confirmed = true;
            if (controller != null) {

                ImageListProvider imageState = controller.getImageState();
                if (imageState != null) {
                    List<PresetItem> filters = imageState.getFilters();
                    // Cancel passes the image state's current filter list to setPointList, the
                    // same call onDestroyView makes.
                    controller.setPointList(filters);
                }
                controller.showFragment(this);
                CheckableGroup stickerState = controller.getStickerState();
                if (stickerState != null) {
                    stickerState.setCheckedId(checkedId);
                }
            }
        } else if (i == ViewIds.editor_curveOk) {
            confirmed = true;
            if (controller != null) {
                ImageListProvider imageState = controller.getImageState();
                if (imageState != null) {
                    List<PresetItem> filters = imageState.getFilters();
                    // OK is the only path that passes the filters to setDataList instead of
                    // setPointList.
                    controller.setDataList(filters);
                }
                controller.showFragment(this);
                CheckableGroup stickerState = controller.getStickerState();
                if (stickerState != null) {
                    stickerState.setCheckedId(checkedId);
                }
            }
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checkedId parameter shadows the field, so the field is written through
        // this.checkedId. The mapping is RGB to 0, R to 1, G to 2 and B to 3; for example, tapping
        // editor_curveG sends 2 and stores editor_curveG. If the controller or its group is
        // missing, the field keeps its old value.
        if (checkedId == ViewIds.editor_curveRGB) {
            if (controller != null) {
                CheckableGroup adjustState = controller.getStickerState();
                if (adjustState != null) {
                    //0 代表 Rgb
                    adjustState.onCheckedChanged(0);
                    this.checkedId = ViewIds.editor_curveRGB;
                }
            }
        } else if (checkedId == ViewIds.editor_curveR) {
            if (controller != null) {
                CheckableGroup adjustState = controller.getStickerState();
                if (adjustState != null) {
                    //1 代表 r
                    adjustState.onCheckedChanged(1);
                    this.checkedId = ViewIds.editor_curveR;
                }
            }
        } else if (checkedId == ViewIds.editor_curveG) {
            if (controller != null) {
                CheckableGroup adjustState = controller.getStickerState();
                if (adjustState != null) {
                    //2 代表 g
                    adjustState.onCheckedChanged(2);
                    this.checkedId = ViewIds.editor_curveG;
                }
            }
        } else if (checkedId == ViewIds.editor_curveB) {
            if (controller != null) {
                CheckableGroup adjustState = controller.getStickerState();
                if (adjustState != null) {
                    //3 代表 b
                    adjustState.onCheckedChanged(3);
                    this.checkedId = ViewIds.editor_curveB;
                }
            }
        }
    }

    /**
     * 运用主题，修改UI
     */
    public final void applyTheme() {
        // For DEFAULT the layout's own colours stay. Any other style puts backgroundColor on the
        // layout and tintColor on both buttons and the title.
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            titleView.setTextColor(tintColor);
        }
    }
}
