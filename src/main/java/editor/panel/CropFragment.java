/*
 * Drives the photo editor's crop screen. It reads the current crop parameters from the host
 * activity's crop listener and lets the user change the straighten angle, the mirror state, the
 * horizontal and vertical stretch and the aspect ratio, sending every change back through
 * onParameterChanged. The angle, stretch and mirror found when the view is created are kept so
 * they can be put back on cancel, or when the view is torn down without a decision. The host
 * activity must implement IController for any change to reach the image; without it the controls
 * still move but nothing is sent. The OK button turns the parameters into a filter task and hands
 * it to the listener as the new crop mode.
 */
package editor.panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.layer.ColorRes;
import app.editor.layer.EditorDimens;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.CropListener;
import app.editor.layer.ImageUtils;
import imagefilters.effects.ImageFilterLut;
import app.imageprocess.task.BaseTask;
import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;
import com.fenvaro.photos.imagefilters.util.Mirror;
import com.fenvaro.photos.imageprocs.crop.CropRatio;

import java.util.Collections;

/**
 * Registers itself as the click listener for the buttons, the progress listener for the straighten
 * bar and the checked-change listener for the ratio group, so all three callbacks share one
 * instance's fields.
 */
public class CropFragment extends Fragment implements View.OnClickListener, TextProgressView.OnProgressListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Angle shown on the straighten bar; onResume and onStartTrackingTouch reload it from
     * cropParams, while resetAll sets it to zero.
     */
    public float straightAngle = 0;
    /**
     * Angle taken from cropParams in onViewCreated; cancel and onDestroyView write it back.
     */
    public float savedAngle = 0;
    /**
     * Current stretch values, within the zero to fifty range of the two stretch bars; zero
     * disables the matching reset button.
     */
    public int xStretch;
    public int yStretch;
    /**
     * Stretch values cast to int from cropParams in onViewCreated and written back on cancel or
     * unconfirmed teardown.
     */
    public int initialXStretch;
    public int initialYStretch;
    /**
     * Set by both the cancel and the OK button. While it is false, onDestroyView restores the
     * saved values, so leaving the screen any other way undoes the edits.
     */
    public boolean confirmed = false;
    /**
     * Set whenever a stretch drag reaches a controller.
     */
    public boolean stretchChanged;

    public ImageButton btnCancel;  // Hủy
    public ImageButton btnOk;      // Xác nhận
    public ImageButton btnStraight;// Nút điều chỉnh thẳng
    public ImageButton btnMirrorV; // Lật dọc
    public ImageButton btnMirrorH; // Lật ngang
    public ImageButton btnPreset;  // Nút tỷ lệ cạt
    public ImageButton btnAllReset; // Khôi phục cài đặt ban đầu
    public ImageButton btnStretch; // Nút giãn
    public LinearLayout llStretch;
    public AppCompatImageButton xStretchReset;
    public AppCompatImageButton yStretchReset;
    public LinearLayout llAllReset;
    public AppCompatTextView allResetText;
    public ConstraintLayout cropMain;
    public LinearLayout llStretchPanel;
    public TextProgressView xStretchProgress;
    public TextProgressView yStretchProgress;
    public AppCompatTextView xStretchValue;
    public AppCompatTextView yStretchValue;

    /**
     * Mirror state taken in onViewCreated, restored on cancel or unconfirmed teardown.
     */
    public Mirror mirror;
    public TextProgressView cropSeekBar;
    public View presetView;        // Vùng chứa các nút tỷ lệ cạt
    public RadioGroup presetRadioGroup;
    public LinearLayout cropTop;   // Vùng chứa nút điều chỉnh thẳng
    public ImageButton resetButton;  // Khôi phục thẳng
    public TextView seekValue;     // Giá trị seekbar hiển thị

    public AppCompatRadioButton radioFree;
    public AppCompatRadioButton radio11;
    public AppCompatRadioButton radio12;
    public AppCompatRadioButton radio21;
    public AppCompatRadioButton radio23;
    public AppCompatRadioButton radio32;
    public AppCompatRadioButton radio34;
    public AppCompatRadioButton radio43;
    public AppCompatRadioButton radio169;
    public AppCompatRadioButton radio916;

    /**
     * The host activity when it implements IController, otherwise null; every change to the image
     * goes through its crop listener.
     */
    public IController controller;
    /**
     * Edited in place by every control. onCreate takes it from the crop listener or creates a
     * fresh one, so it is non-null after onCreate; the handlers that use it without a check rely
     * on that.
     */
    public ImageFilterLut.Parameter cropParams;
    public RectF originalCropRect = new RectF();  // crop rect set via setCropRect
    public RectF cropRect = new RectF();  // crop rect restored on cancel
    /**
     * Ratio given through setCropRatio; while null, no ratio is put back on cancel or teardown.
     */
    public CropRatio savedCropRatio = null;
    /**
     * Ratio currently selected; syncRatioRadio checks the matching radio button.
     */
    public CropRatio cropRatio = CropRatio.Free;

    /**
     * Only a style other than DEFAULT makes applyThemeColors recolor the views; WHITE also changes
     * the two colors below in onCreate.
     */
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    public int foregroundColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Resources resources = context.getResources();
        resources.getDimensionPixelSize(
                EditorDimens.editor_heightActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(LayoutRes.editor_fragment_crop, container, false);
    }

    /**
     * Binds every view, wires the listeners and takes the starting angle, stretch and mirror for
     * later restore. It then fills the straighten and stretch bars and checks the ratio radio. The
     * radio group listener is set before syncRatioRadio runs, so checking a button there also
     * reports the ratio to the crop listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnCancel = view.findViewById(ViewIds.editor_cropCancel);
        btnOk = view.findViewById(ViewIds.editor_cropOk);
        btnStraight = view.findViewById(ViewIds.editor_cropStraight);
        btnMirrorV = view.findViewById(ViewIds.editor_cropMirrorV);
        btnMirrorH = view.findViewById(ViewIds.editor_cropMirrorH);
        btnPreset = view.findViewById(ViewIds.editor_cropPreset);
        btnAllReset = view.findViewById(ViewIds.editor_cropAllReset);

        btnStretch = view.findViewById(ViewIds.editor_cropStretch);
        llStretch = view.findViewById(ViewIds.editor_llStretch);
        xStretchReset = view.findViewById(ViewIds.editor_xStretchReset);
        yStretchReset = view.findViewById(ViewIds.editor_yStretchReset);
        llAllReset = view.findViewById(ViewIds.ll_cropAllReset);
        allResetText = view.findViewById(ViewIds.editor_all_reset_text);
        cropMain = view.findViewById(ViewIds.editor_crop_main);
        llStretchPanel = view.findViewById(ViewIds.ll_stretch);
        xStretchProgress = view.findViewById(ViewIds.editor_xStretch_progress);
        yStretchProgress = view.findViewById(ViewIds.editor_yStretch_progress);
        xStretchValue = view.findViewById(ViewIds.editor_xStretchValue);
        yStretchValue = view.findViewById(ViewIds.editor_yStretchValue);

        cropSeekBar = view.findViewById(ViewIds.editor_cropSeekBar);
        presetView = view.findViewById(ViewIds.editor_cropPresetView);
        presetRadioGroup = view.findViewById(ViewIds.editor_cropPresetRadioGroup);
        presetRadioGroup.setOnCheckedChangeListener(this);
        cropTop = view.findViewById(ViewIds.editor_cropTop);
        resetButton = view.findViewById(ViewIds.editor_cropReset);
        seekValue = view.findViewById(ViewIds.editor_cropSeekValue);

        radioFree = view.findViewById(ViewIds.editor_cropRadioFree);
        radio11 = view.findViewById(ViewIds.editor_cropRadio11);
        radio12 = view.findViewById(ViewIds.editor_cropRadio12);
        radio21 = view.findViewById(ViewIds.editor_cropRadio21);
        radio23 = view.findViewById(ViewIds.editor_cropRadio23);
        radio32 = view.findViewById(ViewIds.editor_cropRadio32);
        radio34 = view.findViewById(ViewIds.editor_cropRadio34);
        radio43 = view.findViewById(ViewIds.editor_cropRadio43);
        radio169 = view.findViewById(ViewIds.editor_cropRadio169);
        radio916 = view.findViewById(ViewIds.editor_cropRadio916);

        // When ImageUtils reports no radio button drawable, each ratio button gets a drawable
        // holding no bitmap in place of its default check indicator.
        if (!ImageUtils.hasRadioButtonDrawable()) {
            radioFree.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radio11.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radio12.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radio21.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radio23.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radio32.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radio34.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radio43.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radio169.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radio916.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        }

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnStraight.setOnClickListener(this);
        btnMirrorV.setOnClickListener(this);
        btnMirrorH.setOnClickListener(this);
        btnPreset.setOnClickListener(this);
        btnAllReset.setOnClickListener(this);
        btnStretch.setOnClickListener(this);
        xStretchReset.setOnClickListener(this);
        yStretchReset.setOnClickListener(this);
        llAllReset.setOnClickListener(this);
        cropSeekBar.setSeekBarProgressClickListener(this);
        resetButton.setOnClickListener(this);

        // The straighten reset button starts enabled only when the parameters already carry a
        // nonzero angle.
        if (cropParams != null && (cropParams.getAngle() != 0)) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }

        // Calls onCropEnd on the listener as the view appears; onDestroyView later calls onReset
        // and, if unconfirmed, onCropStart.
        if (null != controller) {
            CropListener cropState = controller.getCropState();
            if (null != cropState) {
                cropState.onCropEnd();
            }
        }

        // Snapshot for cancel and teardown: savedAngle, the initial stretch values and mirror stay
        // fixed while the user edits cropParams.
        if (null != cropParams) {
            straightAngle = cropParams.getAngle();
            initialXStretch = (int) cropParams.getXStretch();
            initialYStretch = (int) cropParams.getYStretch();

            savedAngle = straightAngle;
            mirror = cropParams.getMirror();
        }

        // The straighten bar runs from 0 to 45. The angle is truncated to an int for both the bar
        // and its label, so 12.7 shows as 12.
        cropSeekBar.setMax(45);
        cropSeekBar.setProgress((int) straightAngle);
        seekValue.setText(String.valueOf((int) straightAngle));

        // Reads the stretch values again from cropParams and wires the two stretch bars.
        setupStretchControls();

        // Must follow the group listener set above, since a newly checked button goes through
        // onCheckedChanged.
        syncRatioRadio();
        applyThemeColors();
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden panel gives its space back to the layout.
     */
    public final void setViewVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each collapse helper acts only when its button is selected, so calling one on a closed panel
     * changes nothing. The straighten, ratio and stretch panels stay mutually exclusive because
     * opening one first calls the other two helpers.
     */
    public final void collapsePresetPanel() {
        if (btnPreset.isSelected()) {
            btnPreset.setSelected(false);
            setViewVisible(presetView, false);
        }
    }

    public final void collapseStraightPanel() {
        if (btnStraight.isSelected()) {
            btnStraight.setSelected(false);
            setViewVisible(cropTop, false);
        }
    }

    public final void collapseStretchPanel() {
        if (btnStretch.isSelected()) {
            btnStretch.setSelected(false);
            setViewVisible(llStretch, false);
        }
    }

    /**
     * Gives both stretch bars a maximum of 50 and the current values, and enables each reset
     * button only for a nonzero value. It then installs listeners that write each new value into
     * cropParams and notify the crop listener.
     */
    public final void setupStretchControls() {
        if (this.cropParams != null) {
            this.xStretch = (int) this.cropParams.getXStretch();
            this.yStretch = (int) this.cropParams.getYStretch();
        }

        this.xStretchProgress.setMax(50);
        this.xStretchProgress.setProgress(this.xStretch);
        this.yStretchProgress.setMax(50);
        this.yStretchProgress.setProgress(this.yStretch);
        this.xStretchValue.setText("" + this.xStretch);
        this.yStretchValue.setText("" + this.yStretch);
        if (this.xStretch == 0) {
            this.xStretchReset.setEnabled(false);
        } else {
            this.xStretchReset.setEnabled(true);
        }

        if (this.yStretch == 0) {
            this.yStretchReset.setEnabled(false);
        } else {
            this.yStretchReset.setEnabled(true);
        }

        this.xStretchProgress.setSeekBarProgressClickListener(new TextProgressView.OnProgressListener() {
            @Override
            public void onStartTrackingTouch(TextProgressView seekBar, int progress) {
            }

            @Override
            public void onProgressChanged(TextProgressView seekBar, int progress) {
                // The field and label follow the bar even without a controller; cropParams is
                // written only when a crop listener exists.
                CropFragment.this.xStretch = progress;
                CropFragment. this.xStretchValue.setText("" + CropFragment.this.xStretch);
                if (CropFragment.this.controller != null) {
                    CropFragment.this.stretchChanged = true;
                    CropListener cropState = CropFragment.this.controller.getCropState();
                    if (cropState != null) {
                        // Writes the value before notifying, so the listener sees the new stretch.
                        CropFragment. this.cropParams.setXStretch(CropFragment.this.xStretch);
                        cropState.onParameterChanged(CropFragment.this.cropParams);
                        CropFragment. this.xStretchReset.setEnabled(CropFragment.this.xStretch != 0);
                        CropFragment. this.xStretchValue.setText("" + CropFragment.this.xStretch);
                    }
                }

            }

            @Override
            public void onStopTrackingTouch(TextProgressView seekBar, int progress) {
            }
        });
        this.yStretchProgress.setSeekBarProgressClickListener(new TextProgressView.OnProgressListener() {
            @Override
            public void onStartTrackingTouch(TextProgressView seekBar, int progress) {
            }

            @Override
            public void onProgressChanged(TextProgressView seekBar, int progress) {
                // Unlike the x bar, the label here is updated only when a crop listener exists.
                CropFragment.this.yStretch = progress;
                if (CropFragment.this.controller != null) {
                    CropFragment.this.stretchChanged = true;
                    CropListener cropState = CropFragment.this.controller.getCropState();
                    if (cropState != null) {
                        CropFragment. this.cropParams.setYStretch(CropFragment.this.yStretch);
                        cropState.onParameterChanged(CropFragment.this.cropParams);
                        CropFragment. this.yStretchReset.setEnabled(CropFragment.this.yStretch != 0);
                        CropFragment. this.yStretchValue.setText("" + CropFragment.this.yStretch);
                    }
                }

            }

            @Override
            public void onStopTrackingTouch(TextProgressView seekBar, int progress) {
            }
        });
    }

    /**
     * Puts every control back to neutral: ratio Free, no mirror, angle zero and both stretches
     * zero. All of these are sent to the listener in one onParameterChanged call, after which the
     * bars and labels are refreshed. The three fields are zeroed first, even when no controller or
     * crop listener exists and nothing else changes.
     */
    public final void resetAll() {
        this.xStretch = 0;
        this.yStretch = 0;
        this.straightAngle = 0.0F;
        if (this.controller != null) {
            CropListener cropState = this.controller.getCropState();
            if (cropState != null) {
                this.cropRatio = CropRatio.Free;
                cropState.setCropRatio(CropRatio.Free);
                // Checking radioFree fires onCheckedChanged if it was not already checked, which
                // sets Free on the listener a second time and sends another parameter update.
                this.radioFree.setChecked(true);
                // The mirror field is left as it was, so a later cancel still restores the mirror
                // from view creation.
                this.cropParams.setMirror(Mirror.NONE);
                this.cropParams.setAngle(this.straightAngle);
                this.resetButton.setEnabled(this.straightAngle != 0.0F);
                this.seekValue.setText("" + (int) this.straightAngle);
                this.cropParams.setXStretch(this.xStretch);
                this.cropParams.setYStretch(this.yStretch);
                cropState.onParameterChanged(this.cropParams);
                this.yStretchReset.setEnabled(this.yStretch != 0);
                this.yStretchProgress.setProgress(this.yStretch);
                this.yStretchValue.setText("" + this.yStretch);
                this.xStretchReset.setEnabled(this.xStretch != 0);
                this.xStretchProgress.setProgress(this.xStretch);
                this.xStretchValue.setText("" + this.xStretch);
                this.cropSeekBar.setProgress((int) this.straightAngle);
            }
        }
    }

    /**
     * Maps cropRatio to its radio button; a null ratio leaves the group untouched. Checking a
     * button that was not checked goes through onCheckedChanged, which stores the same ratio again
     * and tells the listener.
     */
    public final void syncRatioRadio() {
        if (this.cropRatio != null) {
            switch (this.cropRatio) {
                case Free:
                    this.radioFree.setChecked(true);
                    break;
                case Ratio11:
                    this.radio11.setChecked(true);
                    break;
                case Ratio12:
                    this.radio12.setChecked(true);
                    break;
                case Ratio21:
                    this.radio21.setChecked(true);
                    break;
                case Ratio23:
                    this.radio23.setChecked(true);
                    break;
                case Ratio32:
                    this.radio32.setChecked(true);
                    break;
                case Ratio34:
                    this.radio34.setChecked(true);
                    break;
                case Ratio43:
                    this.radio43.setChecked(true);
                    break;
                case Ratio169:
                    this.radio169.setChecked(true);
                    break;
                case Ratio916:
                    this.radio916.setChecked(true);
            }
        }

    }

    /**
     * Same toggle pattern as the straighten and ratio buttons in onClick: close the other two
     * panels, then flip this one.
     */
    public final void toggleStretchPanel() {
        this.collapseStraightPanel();
        this.collapsePresetPanel();
        if (this.btnStretch.isSelected()) {
            this.btnStretch.setSelected(false);
            this.setViewVisible(this.llStretch, false);
        } else {
            this.btnStretch.setSelected(true);
            this.setViewVisible(this.llStretch, true);
        }

    }

    /**
     * Turns the checked button id into a CropRatio, stores it and passes it to the listener
     * together with a parameter update. An id other than the ten ratio buttons, such as the -1 a
     * cleared group reports, leaves the ratio null, and that null is stored and sent.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        CropRatio newCropRatio = null;

        if (ViewIds.editor_cropRadioFree == checkedId) {
            newCropRatio = CropRatio.Free;
        } else if (ViewIds.editor_cropRadio11 == checkedId) {
            newCropRatio = CropRatio.Ratio11;
        } else if (ViewIds.editor_cropRadio12 == checkedId) {
            newCropRatio = CropRatio.Ratio12;
        } else if (ViewIds.editor_cropRadio21 == checkedId) {
            newCropRatio = CropRatio.Ratio21;
        } else if (ViewIds.editor_cropRadio23 == checkedId) {
            newCropRatio = CropRatio.Ratio23;
        } else if (ViewIds.editor_cropRadio32 == checkedId) {
            newCropRatio = CropRatio.Ratio32;
        } else if (ViewIds.editor_cropRadio34 == checkedId) {
            newCropRatio = CropRatio.Ratio34;
        } else if (ViewIds.editor_cropRadio43 == checkedId) {
            newCropRatio = CropRatio.Ratio43;
        } else if (ViewIds.editor_cropRadio169 == checkedId) {
            newCropRatio = CropRatio.Ratio169;
        } else if (ViewIds.editor_cropRadio916 == checkedId) {
            newCropRatio = CropRatio.Ratio916;
        }
        cropRatio = newCropRatio;

        if (null != controller) {
            CropListener cropState = controller.getCropState();
            if (null != cropState) {
                cropState.setCropRatio(newCropRatio);
                cropState.onParameterChanged(cropParams);
            }
        }
    }

    /**
     * Calls onReset on the listener when there is one. When neither OK nor cancel set confirmed,
     * it rolls cropParams back to the snapshot from onViewCreated and restores the saved ratio. If
     * setCropRect gave a rect of nonzero width, that rect is restored too. It ends with
     * onCropStart, a parameter update and setCropState(false).
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != controller) {
            CropListener cropState = controller.getCropState();
            if (null != cropState) {
                cropState.onReset();
            }
        }
        if (!confirmed && controller != null && cropParams != null && controller != null && cropParams != null) {
            cropParams.setMirror(mirror);
            cropParams.setAngle(savedAngle);

            cropParams.setXStretch(initialXStretch);
            cropParams.setYStretch(initialYStretch);
            CropListener cropState = controller.getCropState();
            if (cropState != null) {
                if (savedCropRatio != null) {
                    cropState.setCropRatio(savedCropRatio);
                }
                // A zero width means setCropRect was never called or was given an empty rect.
                if (cropRect.width() != 0.0f) {
                    cropState.setCropRectF(cropRect, true);
                }
                cropState.onCropStart();
                cropState.onParameterChanged(cropParams);
                cropState.setCropState(false);
            }
        }
    }

    /**
     * Runs before onViewCreated, so the controller, the parameters and the theme colors are ready
     * when the views are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof IController) {
            this.controller = (IController) activity;
        }

        if (null != controller) {
            CropListener cropState = this.controller.getCropState();
            if (null != cropState) {
                cropParams = cropState.getCurrentParameter();
            }
        }
        // Fallback when no listener supplies parameters, so the rest of the fragment can treat
        // cropParams as present.
        if (cropParams==null) {
            cropParams= new ImageFilterLut.Parameter();
            straightAngle = cropParams.getAngle();
        }
        if (controller != null)
            typeStyle = controller.getTypeStyle();
        // Only WHITE changes the colors. Any other style keeps black on white, which
        // applyThemeColors still applies when the style is not DEFAULT.
        if (typeStyle == IController.TypeStyle.WHITE) {
            foregroundColor = getResources().getColor(ColorRes.editor_white_mode_color);
            backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    /**
     * Reloads the angle label from cropParams on each resume; seekValue is null until the view
     * exists, and the bar itself is not moved here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (seekValue != null) {
            if (cropParams != null) {
                straightAngle = cropParams.getAngle();
                seekValue.setText(String.valueOf((int) straightAngle));
            }
        }
    }

    /**
     * Single click handler for every button, dispatched on view id.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.editor_cropCancel) {
            // Cancel also sets confirmed, so onDestroyView does not roll back a second time; the
            // rollback happens here instead.
            confirmed = true;
            if (controller != null && cropParams != null) {
                cropParams.setMirror(mirror);
                cropParams.setAngle(savedAngle);
                cropParams.setXStretch(initialXStretch);
                cropParams.setYStretch(initialYStretch);

                CropListener cropState = controller.getCropState();
                if (null != cropState) {
                    cropState.onParameterChanged(cropParams);
                    if (savedCropRatio != null) {
                        cropState.setCropRatio(savedCropRatio);
                    }

                    // Passes false where onDestroyView passes true for the same rect.
                    if (cropRect.width() != 0.0f)
                        cropState.setCropRectF(cropRect, false);
                    cropState.onCropStart();
                    cropState.setCropState(false);
                }
                // Without a controller or parameters, cancel only sets confirmed.
                controller.showFragment(this);
            }
        } else if (viewId == ViewIds.editor_cropOk) {
            confirmed = true;
            if (null != controller) {
                CropListener cropState = controller.getCropState();
                if (null != cropState) {
                    // Tells the listener the parameters were applied, then asks the image state
                    // for tasks for one ImageFilterLut entry built from cropParams. The first item
                    // of the returned list is cast to BaseTask and set as the crop mode.
                    cropState.onParameterApplied(cropParams);
                    BaseTask result = (BaseTask) controller.getImageState()                            .getFilterItems(Collections.singletonList(new Pair<>(ImageFilterLut.class, new ImageFilterLut.Parameter(cropParams))), false)
                            .get(0);
                    cropState.setCropMode(result);
                    cropState.setCropState(false);
                }
                controller.showFragment(this);
            }
        } else if (viewId == ViewIds.editor_cropStraight) {
            // Opening the straighten panel first closes the ratio and stretch panels.
            collapsePresetPanel();
            collapseStretchPanel();
            if (btnStraight.isSelected()) {
                btnStraight.setSelected(false);
                setViewVisible(cropTop, false);
            } else {
                btnStraight.setSelected(true);
                setViewVisible(cropTop, true);
            }
        } else if (viewId == ViewIds.editor_cropMirrorV) {
            if (controller != null) {
                CropListener cropState = controller.getCropState();
                if (null != cropState) {
                    // Treats the mirror as two flags and flips the horizontal one: NONE and
                    // HORIZONTAL swap, as do VERTICAL and BOTH, so two presses return to the
                    // start. NONE, and any other value not named, falls into the last branch.
                    if (cropParams.getMirror() == Mirror.VERTICAL) {
                        cropParams.setMirror(Mirror.BOTH);
                    } else if (cropParams.getMirror() == Mirror.HORIZONTAL) {
                        cropParams.setMirror(Mirror.NONE);
                    } else if (cropParams.getMirror() == Mirror.BOTH) {
                        cropParams.setMirror(Mirror.VERTICAL);
                    } else {
                        cropParams.setMirror(Mirror.HORIZONTAL);
                    }
                    cropState.onParameterChanged(cropParams);
                }
            }
        } else if (viewId == ViewIds.editor_cropMirrorH) {
            if (controller != null) {
                CropListener cropState = controller.getCropState();
                if (null != cropState) {
                    // Flips the vertical flag the same way: NONE and VERTICAL swap, as do
                    // HORIZONTAL and BOTH.
                    if (cropParams.getMirror() == Mirror.HORIZONTAL) {
                        cropParams.setMirror(Mirror.BOTH);
                    } else if (cropParams.getMirror() == Mirror.VERTICAL) {
                        cropParams.setMirror(Mirror.NONE);
                    } else if (cropParams.getMirror() == Mirror.BOTH) {
                        cropParams.setMirror(Mirror.HORIZONTAL);
                    } else {
                        cropParams.setMirror(Mirror.VERTICAL);
                    }
                    cropState.onParameterChanged(cropParams);
                }
            }
        } else if (viewId == ViewIds.editor_cropPreset) {
            collapseStraightPanel();
            collapseStretchPanel();
            if (btnPreset.isSelected()) {
                btnPreset.setSelected(false);
                setViewVisible(presetView, false);
            } else {
                btnPreset.setSelected(true);
                setViewVisible(presetView, true);
            }
        } else if (viewId == ViewIds.editor_cropReset) {
            // Calls reset on the parameters, then sets the angle to zero explicitly before
            // notifying and moves the bar and label to 0. The reset button is disabled even when
            // no crop listener exists.
            if (cropParams != null && controller != null) {
                cropParams.reset();
                resetButton.setEnabled(false);
                CropListener cropState = controller.getCropState();
                if (null != cropState) {
                    cropParams.setAngle(0);
                    cropState.onParameterChanged(cropParams);
                    seekValue.setText(String.valueOf(0));
                    cropSeekBar.setProgress(0);
                }
            }
        } else if (viewId == ViewIds.editor_cropStretch) {
            toggleStretchPanel();
        } else if (viewId == ViewIds.editor_xStretchReset) {
            // The field is zeroed even without a listener; cropParams, the bar, the label and the
            // reset button follow only when a listener exists.
            this.xStretch = 0;
            if (this.controller != null) {
                CropListener cropState = this.controller.getCropState();
                if (cropState != null) {
                    this.cropParams.setXStretch(this.xStretch);
                    cropState.onParameterChanged(this.cropParams);
                    this.xStretchReset.setEnabled(this.xStretch != 0);
                    this.xStretchProgress.setProgress(this.xStretch);
                    this.xStretchValue.setText("" + this.xStretch);
                }
            }
        } else if (viewId == ViewIds.editor_yStretchReset) {
            this.yStretch = 0;
            if (this.controller != null) {
                CropListener cropState = this.controller.getCropState();
                if (cropState != null) {
                    this.cropParams.setYStretch(this.yStretch);
                    cropState.onParameterChanged(this.cropParams);
                    this.yStretchReset.setEnabled(this.yStretch != 0);
                    this.yStretchProgress.setProgress(this.yStretch);
                    this.yStretchValue.setText("" + this.yStretch);
                }
            }
        } else if (viewId == ViewIds.editor_cropAllReset || viewId == ViewIds.ll_cropAllReset) {
            // Both the icon and the row around it trigger the full reset.
            this.resetAll();
        }

    }

    /**
     * Brackets a straighten drag with setProgressResult(true) here and false in
     * onStopTrackingTouch, and reloads straightAngle from cropParams.
     */
    @Override
    public void onStartTrackingTouch(TextProgressView seekBar, int progress) {
        if (controller != null) {
            controller.setProgressResult(true);
        }
        if (cropParams != null) {
            straightAngle = cropParams.getAngle();
        }
    }

    /**
     * Writes each progress value as the angle and notifies at once; dragging to 10 sets the angle
     * to 10 and enables the reset button, while returning to 0 disables it.
     */
    @Override
    public void onProgressChanged(TextProgressView seekBar, int progress) {
        if (controller != null) {
            CropListener cropState = controller.getCropState();
            if (null != cropState) {
                cropParams.setAngle(progress);
                cropState.onParameterChanged(cropParams);
                resetButton.setEnabled(progress != 0);
                seekValue.setText(String.valueOf(progress));
            }
        }
    }

    @Override
    public void onStopTrackingTouch(TextProgressView seekBar, int progress) {
        if (controller != null) {
            controller.setProgressResult(false);
        }
    }

    /**
     * Sets the current crop ratio and the one restored on cancel.
     */
    public void setCropRatio(CropRatio cropRatio) {
        this.cropRatio = cropRatio;
        savedCropRatio = cropRatio;
    }

    /**
     * Copies the coordinates into both fields with RectF.set, so later changes to the caller's
     * rect do not reach them; a null rect is ignored.
     */
    public void setCropRect(RectF rectF) {
        if (rectF == null || originalCropRect == null)
            return;
        originalCropRect.set(rectF);
        cropRect.set(rectF);
    }

    /**
     * Called at the end of onViewCreated, after every view is bound. Tints icons and text with the
     * foreground color and fills the panels with the background color. It also colors the three
     * bars with the theme color over a shared track color and dims every ratio button to half
     * opacity.
     */
    public final void applyThemeColors() {
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            // Track color shared by the three bars.
            int bgColor = getResources().getColor(ColorRes.editor_black_ten);
            btnCancel.setColorFilter(foregroundColor);
            btnOk.setColorFilter(foregroundColor);
            cropTop.setBackgroundColor(backgroundColor);
            resetButton.setColorFilter(foregroundColor);
            btnStraight.setColorFilter(foregroundColor);
            btnMirrorV.setColorFilter(foregroundColor);
            btnMirrorH.setColorFilter(foregroundColor);
            btnPreset.setColorFilter(foregroundColor);
            btnAllReset.setColorFilter(foregroundColor);
            btnStretch.setColorFilter(foregroundColor);

            xStretchReset.setColorFilter(foregroundColor);
            yStretchReset.setColorFilter(foregroundColor);
            allResetText.setTextColor(foregroundColor);
            yStretchValue.setTextColor(foregroundColor);
            xStretchValue.setTextColor(foregroundColor);
            cropMain.setBackgroundColor(backgroundColor);

            presetView.setBackgroundColor(backgroundColor);

            llStretch.setBackgroundColor(backgroundColor);
            llStretchPanel.setBackgroundColor(backgroundColor);
            xStretchProgress.setProgressColor(getResources().getColor(ColorRes.editor_theme_color));
            xStretchProgress.setBgColor(bgColor);

            yStretchProgress.setProgressColor(getResources().getColor(ColorRes.editor_theme_color));
            yStretchProgress.setBgColor(bgColor);
            cropSeekBar.setProgressColor(getResources().getColor(ColorRes.editor_theme_color));
            cropSeekBar.setBgColor(bgColor);
            cropSeekBar.setThumbColor(getResources().getColor(ColorRes.editor_theme_color));

            seekValue.setTextColor(foregroundColor);

            radioFree.setAlpha(0.5f);
            radio11.setAlpha(0.5f);
            radio12.setAlpha(0.5f);
            radio21.setAlpha(0.5f);
            radio23.setAlpha(0.5f);
            radio32.setAlpha(0.5f);
            radio34.setAlpha(0.5f);
            radio43.setAlpha(0.5f);
            radio169.setAlpha(0.5f);
            radio916.setAlpha(0.5f);
        }
    }

}
