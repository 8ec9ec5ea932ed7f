/*
 * Runs the white balance panel with cancel, OK, automatic and colour-picker buttons, working only
 * through the host IController and the texture and image states it hands out. Automatic resets the
 * shared WBalanceParams, starts the texture state's auto mode and turns the image state's tasks
 * for that filter into either one applied operation or a background list. The picker instead gives
 * the texture state a default pick colour and the same params, enables it and calls
 * setVisible(true). The two buttons are mutually exclusive selections. Pause turns the texture
 * state off, and resume turns it back on only while the picker is selected. Cancel and OK both
 * hide the panel and disable the texture state. Cancel hands the image state's filters to
 * setPointList and OK hands them to setDataList; leaving without either takes the cancel path.
 */
package editor.panel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;
import app.editor.listener.ImageListProvider;
import app.editor.listener.WhiteBalanceListener;
import app.imageprocess.ProcessTask;
import app.imagecache.PresetItem;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.photos.imagefilters.ImageFilterWBalance;

import java.util.Collections;
import java.util.List;

/**
 * 白平衡的界面
 **/

public class WhiteBalanceFragment extends Fragment implements View.OnClickListener {
    public IController controller;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public ImageButton autoButton;
    public ImageButton colorPickerButton;
    /**
     * Set by cancel and OK so that onDestroyView doesn't run the cancel steps again.
     */
    public boolean confirmed = false;
    public ConstraintLayout mainLayout;

    // 白平衡滤镜
    public ImageFilterWBalance.WBalanceParams balanceFilter = new ImageFilterWBalance.WBalanceParams();
    public IController.TypeStyle style = IController.TypeStyle.DEFAULT;
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.editor_wbCancel) {
            // Cancel passes the filter list to setPointList where OK uses setDataList; the
            // remaining steps are the same for both.
            this.confirmed = true;
            IController iController = this.controller;
            if (iController != null) {
                ImageListProvider imageState = iController.getImageState();
                if (imageState != null) {
                    List<PresetItem> representations = imageState.getFilters();
                    this.controller.setPointList(representations);
                }
                // Runs even when the image state is null, so the panel still closes.
                this.controller.showFragment(this);
                WhiteBalanceListener textureState = this.controller.getTextureState();
                if (textureState != null) {
                    textureState.setEnabled(false);
                }
                this.controller.setVisible(false);
            }
        } else if (id == ViewIds.editor_wbOk) {
            this.confirmed = true;
            IController iController = this.controller;
            if (iController != null) {
                ImageListProvider imageState = iController.getImageState();
                if (imageState != null) {
                    List<PresetItem> representations = imageState.getFilters();
                    this.controller.setDataList(representations);
                }
                this.controller.showFragment(this);
                WhiteBalanceListener textureState = this.controller.getTextureState();
                if (textureState != null) {
                    textureState.setEnabled(false);
                }
                this.controller.setVisible(false);
            }
        } else if (id == ViewIds.editor_wbAuto) {
            // Acts only on the first press; while auto stays selected, another press just shows a
            // toast. Without a controller, an unselected auto button does nothing.
            if (this.controller != null && !this.autoButton.isSelected()) {
                // Resets the shared params before they are handed to the image state below; the
                // colour picker uses this same instance.
                this.balanceFilter.reset();
                WhiteBalanceListener textureState = this.controller.getTextureState();
                if (textureState != null) {
                    textureState.startAuto();
                }
                ImageListProvider imageState = this.controller.getImageState();
                if (imageState != null) {
                    List<ProcessTask> items = imageState.getFilterItems(
                            Collections.singletonList(new Pair<>(ImageFilterWBalance.class, this.balanceFilter)), false
                    );
                    // One task is applied directly, several are handed over as a list, and an
                    // empty result applies nothing.
                    if (items.size() == 1) {
                        this.controller.applyOperation(items.get(0));
                    } else if (items.size() > 1) {
                        this.controller.setBackgroundList(items);
                    }
                }
                // Auto calls setVisible(false), the opposite of the picker path.
                this.controller.setVisible(false);
                // Selecting auto clears the picker selection, which onResume then reads to keep
                // the texture state disabled.
                this.autoButton.setSelected(true);
                this.colorPickerButton.setSelected(false);
                Toast.makeText(getContext(), StringRes.fenvaro_auto, Toast.LENGTH_SHORT).show();
            } else if (this.autoButton.isSelected()) {
                Toast.makeText(getContext(), StringRes.fenvaro_snapseed_auto_adjusted, Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.editor_wbColorPicker) {
            if (this.controller != null && !this.colorPickerButton.isSelected()) {
                WhiteBalanceListener textureState = this.controller.getTextureState();
                if (textureState != null) {
                    // The texture state gets the default pick colour and the current params before
                    // it is enabled.
                    textureState.setTemperature(getResources().getColor(ColorRes.editor_color_default_wb_pick));
                    textureState.onWhiteBalanceChanged(this.balanceFilter);
                    textureState.setEnabled(true);
                }
                this.controller.setVisible(true);
            }
            // These lines run outside the check, so the picker button is selected even without a
            // controller or when it was already selected.
            this.colorPickerButton.setSelected(true);
            this.autoButton.setSelected(false);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            this.controller = (IController) activity;
        }
        IController iController = this.controller;
        if (iController != null) {
            this.style = iController.getTypeStyle();
        }
        if (this.style == IController.TypeStyle.WHITE) {
            this.tintColor = getResources().getColor(ColorRes.editor_white_mode_color);
            this.backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_white_balance, container, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Leaving without cancel or OK repeats the cancel steps.
        if (!this.confirmed) {
            IController iController = this.controller;
            if (iController != null) {
                ImageListProvider imageState = iController.getImageState();
                if (imageState != null) {
                    List<PresetItem> representations = imageState.getFilters();
                    this.controller.setPointList(representations);
                }
                this.controller.showFragment(this);
                WhiteBalanceListener textureState = this.controller.getTextureState();
                if (textureState != null) {
                    textureState.setEnabled(false);
                }
                this.controller.setVisible(false);
            }
        }
    }

    public void onPause() {
        WhiteBalanceListener textureState;
        super.onPause();
        IController iController = this.controller;
        // Disabled on every pause; onResume decides whether to re-enable it.
        if (iController != null && (textureState = iController.getTextureState()) != null) {
            textureState.setEnabled(false);
        }
    }

    public void onResume() {
        WhiteBalanceListener textureState;
        super.onResume();
        IController iController = this.controller;
        if (iController != null && (textureState = iController.getTextureState()) != null) {
            ImageButton imageButton = this.colorPickerButton;
            // If the view hasn't been built, the texture state is left as it is.
            if (imageButton != null) {
                if (imageButton.isSelected()) {
                    textureState.setEnabled(true);
                } else {
                    textureState.setEnabled(false);
                }
            }
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.mainLayout = view.findViewById(ViewIds.editor_wb_main);
        this.cancelButton = view.findViewById(ViewIds.editor_wbCancel);
        this.okButton = view.findViewById(ViewIds.editor_wbOk);
        this.autoButton = view.findViewById(ViewIds.editor_wbAuto);
        this.colorPickerButton = view.findViewById(ViewIds.editor_wbColorPicker);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.autoButton.setOnClickListener(this);
        this.colorPickerButton.setOnClickListener(this);
        applyStyle();
    }

    public final void applyStyle() {
        // Only non-DEFAULT styles are applied, and the colours differ from the defaults only for
        // WHITE.
        if (this.style != IController.TypeStyle.DEFAULT) {
            this.mainLayout.setBackgroundColor(this.backgroundColor);
            this.cancelButton.setColorFilter(this.tintColor);
            this.okButton.setColorFilter(this.tintColor);
            this.autoButton.setColorFilter(this.tintColor);
            this.colorPickerButton.setColorFilter(this.tintColor);
        }
    }
}
