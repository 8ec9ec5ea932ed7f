/*
 * Shows a focus panel where the user picks a round or rectangular shape and a strength, applied
 * through the host IController activity. onCreate picks up the controller and the theme colours.
 * onViewCreated binds the views, gets an AdjustListener from the controller's getMosaicState,
 * starts it on the round shape and seeds the seek bar from the "focusProgress" argument. The shape
 * buttons and the seek bar update one shared FocusParams object, which is sent to the listener
 * and, through applyStrength, turned into a ProcessTask that the controller applies. OK sends the
 * filters to setDataList and resets the listener; cancel, or destroying the view without a button
 * press, sends them to setPointList and finishes the listener.
 */
package editor.panel;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.AdjustListener;
import app.editor.listener.ImageListProvider;
import app.imagecache.PresetItem;
import app.imageprocess.ProcessTask;
import com.fenvaro.lib.photos.editor.controller.IController;
import imagefilters.effects.ImageFilterSkin;

import java.util.Collections;
import java.util.List;

/**
 * Focus调整Fragment
 */
public class FocusFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set by either button in onClick so that onDestroyView skips its close path.
     */
    public boolean confirmed = false;
    /**
     * Null when there is no controller or the controller returns none, and each use is
     * null-checked. It is enabled in onResume and disabled in onDestroyView.
     */
    public AdjustListener focusTool;
    public IController controller;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;
    public AppCompatImageView roundButton;
    public AppCompatImageView rectButton;
    public AppCompatSeekBar strengthSeekBar;
    public AppCompatTextView strengthValue;
    public ConstraintLayout mainLayout;
    public AppCompatTextView strengthTitle;
    /**
     * One object is reused for every change. Its shape is 0 for round and 1 for rectangle, as set
     * by the shape buttons, and its strength is the last positive seek-bar progress. The listener
     * receives this same object on each call.
     */
    public ImageFilterSkin.FocusParams focusParams = new ImageFilterSkin.FocusParams();
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    public int tintColor = Color.BLACK;
    /**
     * Used as the panel background colour in applyTheme.
     */
    public int accentColor = Color.WHITE;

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
        return inflater.inflate(LayoutRes.editor_fragment_focus, container, false);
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
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            // If the activity does not implement IController, controller stays null, the theme
            // stays DEFAULT and focusTool is never obtained.
            controller = (IController) activity;
        }
        if (this.controller != null) {
            this.typeStyle = controller.getTypeStyle();
        }
        // Only the WHITE style changes the colours; other non-DEFAULT styles keep black tint and
        // white background.
        if (typeStyle == IController.TypeStyle.WHITE) {
            tintColor = getResources().getColor(ColorRes.editor_white_mode_color);
            accentColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    /**
     * 绑定视图
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(ViewIds.editor_focusCancel);
        okButton = view.findViewById(ViewIds.editor_focusOk);
        roundButton = view.findViewById(ViewIds.editor_focus_round);
        rectButton = view.findViewById(ViewIds.editor_focus_rect);
        strengthSeekBar = view.findViewById(ViewIds.editor_focus_seek_bar);
        strengthValue = view.findViewById(ViewIds.editor_focus_strength);
        strengthTitle = view.findViewById(ViewIds.editor_focus_strength_text);
        mainLayout = view.findViewById(ViewIds.editor_focus_main);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        roundButton.setOnClickListener(this);
        rectButton.setOnClickListener(this);
        // The seek-bar listener is attached before setProgress below. When the restored value
        // differs from the current progress, restoring it runs onProgressChanged, which updates
        // the tool and applies the strength.
        strengthSeekBar.setOnSeekBarChangeListener(this);

        if (controller != null) {
            focusTool = controller.getMosaicState();
        }
        // Each opening starts on the round shape, matching roundButton.setSelected(true) below,
        // whatever shape was chosen before.
        focusParams.setShape(0);
        if (focusTool != null) {
            focusTool.onAdjustChanged(focusParams);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, and applyStrength ignores a progress of 0.
            int progress = bundle.getInt("focusProgress");
            strengthSeekBar.setProgress(progress);
            strengthValue.setText(progress + "");
        }
        roundButton.setSelected(true);
        applyTheme();
    }

    /**
     * Fragment销毁回调
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tool is disabled on every view destruction, whether or not a button was pressed.
        if (focusTool != null) {
            focusTool.setEnabled(false);
        }
        if (!confirmed && controller != null) {
            ImageListProvider imageState = controller.getImageState();
            if (imageState != null) {
                List<PresetItem> filters = imageState.getFilters();
                controller.setPointList(filters);
            }
            // The unconfirmed close path calls onFinish on the tool, like cancel; OK calls onReset
            // instead.
            controller.showFragment(this);
            if (focusTool != null) {
                focusTool.onFinish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (focusTool != null) {
            focusTool.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Four views are registered with this listener: the two buttons and the two shape buttons.
        int i = v.getId();
        if (i == ViewIds.editor_focusCancel) {
            confirmed = true;
            if (controller != null) {
                ImageListProvider imageState = controller.getImageState();
                if (imageState != null) {
                    List<PresetItem> filters = imageState.getFilters();
                    controller.setPointList(filters);
                }
                controller.showFragment(this);
                if (focusTool != null) {
                    focusTool.onFinish();
                }
            }
        } else if (i == ViewIds.editor_focusOk) {
            confirmed = true;
            if (controller != null) {
                ImageListProvider imageState = controller.getImageState();
                if (imageState != null) {
                    List<PresetItem> filters = imageState.getFilters();
                    controller.setDataList(filters);
                }
                controller.showFragment(this);
                if (focusTool != null) {
                    // OK resets the tool instead of finishing it, which is what the cancel path
                    // does.
                    focusTool.onReset();
                }
            }
        } else if (i == ViewIds.editor_focus_round) {
            roundButton.setSelected(true);
            rectButton.setSelected(false);
            tintButton(roundButton, true);
            tintButton(rectButton, false);
            if (focusTool != null) {
                // The shape is recorded in focusParams only when a tool exists; without one, only
                // the button states and tints change.
                focusParams.setShape(0);
                focusTool.onAdjustChanged(focusParams);
            }
        } else if (i == ViewIds.editor_focus_rect) {
            roundButton.setSelected(false);
            rectButton.setSelected(true);
            tintButton(roundButton, false);
            tintButton(rectButton, true);
            if (focusTool != null) {
                focusParams.setShape(1);
                focusTool.onAdjustChanged(focusParams);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs for user drags and for setProgress calls alike, because fromUser is not
        // checked.
        if (focusTool != null) {
            focusTool.setValue(progress);
        }
        strengthValue.setText(progress + "");
        applyStrength(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 按进度应用强度
     *
     * @param progress 进度
     */
    public final void applyStrength(int progress) {
        try {
            // A progress of 0 is skipped, so dragging to zero updates the label and the tool value
            // but sends no task to the controller. For example, progress 40 sets strength 40 and
            // wraps the pair (ImageFilterSkin.class, focusParams) in a one-element list. Any
            // exception, such as a null image state or an empty task list, is caught and ignored,
            // so the image is left as it was.
            if (controller != null && progress > 0) {
                focusParams.setStrength(progress);
                List<ProcessTask> processTasks = controller.getImageState().getFilterItems(Collections.singletonList(new androidx.core.util.Pair<>(ImageFilterSkin.class, focusParams)), false);
                // Only the first returned task is applied.
                controller.applyOperation(processTasks.get(0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 给imageView染色
     *
     * @param imageView 染色的图
     * @param select    是否选中
     */
    public final void tintButton(AppCompatImageView imageView, boolean select) {
        // The selected shape gets the theme colour and the unselected one gets tintColor. For
        // DEFAULT no filter is set, so selection shows only through setSelected.
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            if (select) {
                imageView.setColorFilter(getResources().getColor(ColorRes.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * seekBar染色
     *
     * @param seekBar seekBar
     */
    public final void tintSeekBar(SeekBar seekBar) {
        // Either drawable may be null, and each one is tinted only if present.
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * 运用主题，修改UI
     */
    public final void applyTheme() {
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            mainLayout.setBackgroundColor(accentColor);
            strengthTitle.setTextColor(tintColor);
            strengthValue.setTextColor(tintColor);
            roundButton.setColorFilter(tintColor);
            rectButton.setColorFilter(tintColor);
            tintSeekBar(strengthSeekBar);
            // roundButton first gets plain tintColor and is then tinted as selected, matching the
            // round default set in onViewCreated; rectButton keeps tintColor.
            tintButton(roundButton, true);
        }
    }
}
