/*
 * Professional-mode control panel. It inflates its layout asynchronously, then a row of radio
 * buttons (shutter, ISO, scene, white balance, manual focus) picks which sub-panel is shown below
 * it. Values come from a PreferenceGroup, and user changes are written back into those preferences
 * and forwarded to a ProControlCallback. A manual ISO, exposure time or white balance puts the
 * scene back to AUTO, and a non-AUTO scene puts ISO, exposure and white balance back to auto. Live
 * camera readings arrive through onCameraSettingChanged and are posted to a main-looper handler
 * that rewrites the button labels. A preference group or capabilities set before inflation is
 * stored and applied once onInflateFinished runs.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.CameraLayoutIds;
import app.camera.CameraPreferenceSetup;
import app.camera.ResourceIds;
import app.camera.advance.CameraProxy;
import app.camera.advance.TypeKeys;

import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;
import com.google.android.material.slider.Slider;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 专业模式下的参数调节页面
 */

public class ProContrlView extends FrameLayout implements AsyncLayoutInflater.OnInflateFinishedListener
        , ProIsoView.IsoValueListener
        , ProExposureTimeView.ExposureTimeListener
        , CameraProxy.CameraSettingListener {
    /**
     * Receiver of user changes. The ISO, exposure, list-item and focus handlers skip their work
     * when it is unset.
     */
    private ProControlCallback callback;
    /**
     * Scrolling container of the icon list. It is shown only while the scene or white balance mode
     * is open.
     */
    private HorizontalScrollView listRootView;
    /**
     * Row rebuilt by populateIconList with one icon view per entry of the current list preference.
     */
    private LinearLayout listView;
    /**
     * Mode buttons inside siteRadioGroup. Their view ids are compared with the ResourceIds
     * constants to pick a panel.
     */
    private RadioButton shutterSpeedButton,
            isoButton,
            sceneButton,
            whiteBalanceButton,
            afButton;
    private RadioGroup siteRadioGroup;

    private ProExposureTimeView exposureTimeView;
    private ProIsoView isoView;
    private ManualFocusControl manualFocusControl;

    /**
     * Adapter for the list currently shown. It is not attached to a RecyclerView; populateIconList
     * calls its create and bind methods by hand.
     */
    private IconListAdapter iconListAdapter;//列表adaper
    private CameraCapabilities cameraCapabilities;//当前相机的特征

    /**
     * Filled by setCameraCapabilities and used when the focus button is shown and focus values are
     * mapped.
     */
    private boolean isManualFocusSupported = false;
    /**
     * Focus range from the capabilities. The slider maps 0..100 onto it, and live readings are
     * mapped back to a 0..1 fraction.
     */
    private float minFocus = 0, maxFocus = 0;
    /**
     * Formats the focus fraction with two decimals, for example 0.5 becomes "0.50".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private PreferenceGroup preferenceGroup;
    /**
     * Becomes true only once the inflated layout is attached; until then every view field is null.
     */
    private boolean viewInflated = false;
    private CameraPreference scenePreference;//场景模式首选项
    private CameraPreference whiteBalancePreference;//白平衡首选项
    /**
     * Id of the open mode button, or -1 when no panel is open.
     */
    private int checkedId = -1;//记录当前选中的模式id
    private ControlHandler handler;


    /**
     * Message codes posted by onCameraSettingChanged and dispatched in ControlHandler.
     */
    private static final int MSG_UPDATE_ISO = 1;
    private static final int MSG_UPDATE_SHUTTER_SPEED = 2;
    private static final int MSG_UPDATE_FOCUS_VALUE = 3;

    public ProContrlView(Context context) {
        this(context, null);
    }

    public ProContrlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProContrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The inflater builds the layout off the main thread and reports back to onInflateFinished on
     * this object, so no child view exists when the constructor returns.
     */
    private void init(Context mContext) {
        handler = new ControlHandler(this);
        new AsyncLayoutInflater(mContext)
                .inflate(CameraLayoutIds.layout_pro_control_view, this, this);
    }

    @Override
    public void onInflateFinished(View view, int i, ViewGroup viewGroup) {
        // With no parent, nothing is attached and viewInflated stays false, so later setters only
        // store their input.
        if (viewGroup == null) {
            return;
        }

        viewInflated = true;
        // The async inflater does not attach the view itself, so it is added here before any
        // lookup through this view's tree.
        viewGroup.addView(view);

        siteRadioGroup = view.findViewById(ResourceIds.ui_pro_site_group);
        shutterSpeedButton = view.findViewById(ResourceIds.ui_pro_shutter_speed);
        isoButton = view.findViewById(ResourceIds.ui_pro_iso);
        sceneButton = view.findViewById(ResourceIds.ui_pro_sce);
        whiteBalanceButton = view.findViewById(ResourceIds.ui_pro_wb);
        afButton = view.findViewById(ResourceIds.ui_pro_af);

        // Applies a focus capability that may have been set before inflation finished.
        afButton.setVisibility(isManualFocusSupported ? VISIBLE : GONE);
        shutterSpeedButton.setOnClickListener(modeClickListener);
        isoButton.setOnClickListener(modeClickListener);
        sceneButton.setOnClickListener(modeClickListener);
        whiteBalanceButton.setOnClickListener(modeClickListener);
        afButton.setOnClickListener(modeClickListener);


        // Found through this view's tree, which works only because the inflated view was added
        // above.
        listRootView = findViewById(ResourceIds.ui_pro_listRootView);
        listView = findViewById(ResourceIds.ui_pro_listView);

        View mfView = findViewById(ResourceIds.ui_pro_mf);
        manualFocusControl = new ManualFocusControl(mfView);

        isoView = findViewById(ResourceIds.ui_pro_iso_view);
        exposureTimeView = findViewById(ResourceIds.ui_pro_exposureTimeView);

        isoView.setOnIsoValueChangedListener(this);
        exposureTimeView.setOnExposureTimeChangedListener(this);
        // Replays a preference group handed over before inflation; setPreferenceGroup only stored
        // it then.
        if (preferenceGroup != null) {
            setPreferenceGroup(preferenceGroup);
        }
    }

    /**
     * Rebinds each existing icon holder so its selected state follows the preference's current
     * index.
     */
    private void refreshIconAdapter() {
        if (iconListAdapter != null) {
            Log.e("ProContrlView", "mIconListAdapter=" + iconListAdapter);
            iconListAdapter.refreshBoundHolders();
        }
    }

    /**
     * Clicking the mode that is already open closes it; clicking any other mode opens that mode's
     * panel.
     */
    private final View.OnClickListener modeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickedId = v.getId();
            Log.e("ProContrlView", "mCheckedId=" + checkedId + "   clickedId=" + clickedId);
            if (checkedId == clickedId) {
                resetMode();
            } else {
                setChecked(clickedId);
            }
        }
    };

    /**
     * 选中一个模式
     */
    private void setChecked(int clickedId) {
        // Each branch hides the other panels before showing its own. The scene and white balance
        // branches rebuild the icon list from the preference each time they open.
        checkedId = clickedId;
        if (clickedId == ResourceIds.ui_pro_shutter_speed) {
            listRootView.setVisibility(GONE);
            manualFocusControl.hide();
            isoView.setVisibility(GONE);
            exposureTimeView.setVisibility(VISIBLE);
        } else if (clickedId == ResourceIds.ui_pro_iso) {
            listRootView.setVisibility(GONE);
            manualFocusControl.hide();
            exposureTimeView.setVisibility(GONE);
            isoView.setVisibility(VISIBLE);
        } else if (clickedId == ResourceIds.ui_pro_sce) {
            exposureTimeView.setVisibility(GONE);
            manualFocusControl.hide();
            isoView.setVisibility(GONE);
            // preferenceGroup must be set by now; it is read without a null check.
            CameraPreference preference = preferenceGroup.findPreference("pref_camera_scene_mode_key");
            if (preference instanceof IconListPreference) {
                populateIconList((IconListPreference) preference);
            }
            listRootView.setVisibility(VISIBLE);
        } else if (clickedId == ResourceIds.ui_pro_wb) {
            exposureTimeView.setVisibility(GONE);
            manualFocusControl.hide();
            isoView.setVisibility(GONE);
            CameraPreference preference = preferenceGroup.findPreference("pref_camera_white_balance_key");
            if (preference instanceof IconListPreference) {
                populateIconList((IconListPreference) preference);
            }
            listRootView.setVisibility(VISIBLE);
        } else if (clickedId == ResourceIds.ui_pro_af) {
            exposureTimeView.setVisibility(GONE);
            listRootView.setVisibility(GONE);
            isoView.setVisibility(GONE);
            exposureTimeView.setVisibility(GONE);
            manualFocusControl.show();

        }
    }

    /**
     * 生成列表内容布局
     */
    private void populateIconList(IconListPreference preference) {
        if (preference == null) return;
        // A new adapter replaces the previous one, so its holder list matches only the icons built
        // below.
        iconListAdapter = new IconListAdapter(getContext(), preference);
        if (listView != null) {
            listView.removeAllViews();
            int count = iconListAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                // Holders are created and bound in index order, so holder i in the adapter's list
                // shows entry i.
                IconViewHolder holder = iconListAdapter.onCreateViewHolder(listView, 0);
                iconListAdapter.onBindViewHolder(holder, i);
                listView.addView(holder.itemView, i);
            }
        }
    }


    @Override
    public void onCameraSettingChanged(TypeKeys.TypedKey<?> key, TypeKeys.ValueReader reader) {
        int msgId = -1;
        if (key == TypeKeys.INTEGER_KEY) {//iso
            msgId = MSG_UPDATE_ISO;
        } else if (key == TypeKeys.LONG_KEY) {//曝光事件
            msgId = MSG_UPDATE_SHUTTER_SPEED;
        } else if (key == TypeKeys.FLOAT_KEY) {//对焦参数
            msgId = MSG_UPDATE_FOCUS_VALUE;
        }

        if (handler != null && msgId != -1) {
            handler.obtainMessage(msgId, reader).sendToTarget();
        }
    }


    /**
     * 更新ISO显示的文本
     */
    private void updateIso(TypeKeys.ValueReader reader) {
        // Overwrites the ISO label with the measured value only while the ISO preference is AUTO,
        // so a manually chosen ISO keeps its own label.
        CameraPreference preference = preferenceGroup.findPreference("pref_camera_iso_key");
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            CameraCapabilities.IsoValue isoValue = CameraCapabilities.IsoValue.valueOf(listPreference.getValue());
            if (isoValue == CameraCapabilities.IsoValue.AUTO) {
                int iso = reader.read(TypeKeys.INTEGER_KEY);
                isoButton.setText(String.valueOf(iso));
            }
        }
    }

    /**
     * 更新shutter显示的文本
     */
    private void updateShutterSpeed(TypeKeys.ValueReader reader) {
        CameraPreference preference = preferenceGroup.findPreference("pref_camera_exposure_time_key");
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // Only when the stored value matches no entry, index -1, does the measured exposure
            // time replace the label.
            int index = listPreference.getValueIndex();
            if (index == -1) {
                long time = reader.read(TypeKeys.LONG_KEY);
                String text = CameraPreferenceSetup.formatExposureTime(time);
                shutterSpeedButton.setText(text);
            }
        }
    }

    /**
     * 更新对焦距离按钮的文本
     */
    private void updateFocusValue(TypeKeys.ValueReader reader) {
        if (isManualFocusSupported) {
            float value = reader.read(TypeKeys.FLOAT_KEY);
            // For example, with minFocus 0, maxFocus 10 and a reading of 5, distance is 0.5 and
            // the label reads "0.50".
            float distance = (value - minFocus) / (maxFocus - minFocus);
            // Readings beyond maxFocus would give more than 1, so the fraction is capped at 1.0.
            distance = Math.min(distance, 1.0f);
            String distanceStr = decimalFormat.format(distance);
            afButton.setText(distanceStr);
        }
    }

    /**
     * 列表item adapter
     */
    private class IconListAdapter extends RecyclerView.Adapter<IconViewHolder> {
        private final IconListPreference preference;
        /**
         * Every holder this adapter created, in creation order. refreshBoundHolders rebinds holder
         * i to position i.
         */
        private final List<IconViewHolder> holders = new ArrayList<>();
        private final LayoutInflater inflater;

        IconListAdapter(Context context, IconListPreference preference) {
            this.preference = preference;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return preference != null ? preference.size() : 0;
        }


        public IconListPreference getIconListPreference() {
            return preference;
        }

        @Override
        public void onBindViewHolder(IconViewHolder holder, int position) {
            // Icon i comes from image id i. It is marked selected when i equals the preference's
            // current value index.
            int[] entryImageIds = preference.getImageIds();
            holder.iconView.setImageResource(entryImageIds[position]);
            boolean isSelected = preference.getValueIndex() == position;
            holder.iconView.setSelected(isSelected);
            holder.setPosition(position);
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(CameraLayoutIds.layout_popup_icon_list_item, parent, false);
            IconViewHolder holder = new IconViewHolder(itemView);
            holders.add(holder);
            return holder;
        }

        /**
         * Rebinds every created holder at its list index, so selection marks follow a changed
         * preference without rebuilding views.
         */
        void refreshBoundHolders() {
            synchronized (this) {
                int size = holders.size();
                for (int i = 0; i < size; i++) {
                    IconViewHolder holder = holders.get(i);
                    iconListAdapter.onBindViewHolder(holder, i);
                }
            }
        }
    }

    /**
     * 列表item item
     */
    private class IconViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        /**
         * Set on each bind and read on click to tell selectListItem which entry was tapped.
         */
        int position;
        public final ImageView iconView;

        IconViewHolder(View view) {
            super(view);
            iconView = view.findViewById(ResourceIds.popup_icon_list_icon);
            iconView.setOnClickListener(this);
        }

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            selectListItem(position);
        }

    }

    /**
     * 列表项 item click
     */
    private void selectListItem(int selectedIndex) {

        // The open mode is read from the radio group's checked button, not from checkedId.
        int modeResId = siteRadioGroup.getCheckedRadioButtonId();
        if (modeResId == ResourceIds.ui_pro_sce) {
            CameraPreference preference = preferenceGroup.findPreference("pref_camera_scene_mode_key");
            IconListPreference p = iconListAdapter.getIconListPreference();
            // When the adapter shows a different preference object than the stored scene
            // preference, the list is rebuilt from that stored preference.
            if (p != scenePreference) {
                populateIconList((IconListPreference) scenePreference);
            }
            if (preference instanceof IconListPreference) {
                IconListPreference pref = (IconListPreference) preference;
                CharSequence[] entryValues = pref.getEntryValues();
                // Out-of-range indexes and a missing entry array are ignored, and nothing changes
                // while callback is unset.
                if (entryValues != null && selectedIndex >= 0 && selectedIndex < entryValues.length) {
                    if (callback != null) {
                        // The new index is stored first, so getEntry below returns the label of
                        // the chosen scene.
                        pref.setValueIndex(selectedIndex);
                        CameraCapabilities.SceneMode sceneMode = CameraCapabilities.SceneMode.valueOf(entryValues[selectedIndex].toString());
                        // A non-AUTO scene takes over exposure, so ISO and exposure return to auto
                        // and white balance returns to AUTO.
                        if (sceneMode != CameraCapabilities.SceneMode.AUTO) {
                            isoView.resetToAuto();
                            exposureTimeView.resetToDefault();
                            resetWhiteBalance();
                        }
                        String scnStr = pref.getEntry();
                        sceneButton.setText(scnStr);
                        callback.setSceneMode(sceneMode);
                    }
                }
            }
            // Refreshes the icon selection marks even when the tap was ignored.
            refreshIconAdapter();
        } else if (modeResId == ResourceIds.ui_pro_wb) {
            manualFocusControl.hide();
            CameraPreference preference = preferenceGroup.findPreference("pref_camera_white_balance_key");
            IconListPreference p = iconListAdapter.getIconListPreference();
            // Same rebuild rule as the scene branch, using the stored white balance preference.
            if (p != whiteBalancePreference) {
                populateIconList((IconListPreference) whiteBalancePreference);
            }
            if (preference instanceof IconListPreference) {
                IconListPreference pref = (IconListPreference) preference;
                CharSequence[] entryValues = pref.getEntryValues();
                if (entryValues != null && selectedIndex >= 0 && selectedIndex < entryValues.length) {
                    if (callback != null) {
                        pref.setValueIndex(selectedIndex);
                        CameraCapabilities.WhiteBalance whiteBalance = CameraCapabilities.WhiteBalance.valueOf(pref.getValue());
                        if (whiteBalance != CameraCapabilities.WhiteBalance.AUTO) {//非自动白平衡时将场景模式复原为auto
                            resetSceneMode();
                        }
                        String wbStr = pref.getEntry();
                        // The cloudy-daylight entry label is shortened to "CLOUDY" on the button.
                        if (wbStr.equals(CameraCapabilities.WhiteBalance.CLOUDY_DAYLIGHT.toString())) {
                            wbStr = "CLOUDY";
                        }
                        whiteBalanceButton.setText(wbStr);
                        callback.setWhiteBalance(whiteBalance);
                    }
                }
            }
            refreshIconAdapter();
        }
    }


    @Override
    public void onIsoValueChanged(CameraCapabilities.IsoValue value) {
        if (callback != null) {
            // A manual ISO value returns the scene to AUTO before the change is forwarded.
            if (value != CameraCapabilities.IsoValue.AUTO) {
                resetSceneMode();
            }
            isoButton.setText(value.name());
            callback.onIsoValueChanged(value);
        }
    }

    @Override
    public void onExposureTimeChanged(long timeMS) {
        if (callback != null) {
            // A time of 0 is the auto exposure value, so only non-zero times reset the scene.
            if (timeMS != 0) {//不是自动时间则要将场景模式复原为auto
                resetSceneMode();
            }
            shutterSpeedButton.setText(CameraPreferenceSetup.formatExposureTime(timeMS));
            callback.onExposureTimeChanged(timeMS);
        }
    }


    /**
     * MF控制器
     */
    private final class ManualFocusControl implements OnClickListener, Slider.OnChangeListener {
        /**
         * Manual focus panel. A selected reset button means autofocus and a selected slider means
         * manual focus; the code keeps the two flags opposite.
         */
        private View container;
        private ImageButton resetButton;
        private UiOuterRingSlider slider;

        public ManualFocusControl(View view) {
            container = view;
            slider = view.findViewById(ResourceIds.ui_mf_slider_slider);
            resetButton = view.findViewById(ResourceIds.ui_mf_slider_resetBtn);

            // The panel starts in autofocus state.
            resetToAuto();

            resetButton.setOnClickListener(this);

            slider.addOnChangeListener(this);
        }

        public void show() {
            container.setVisibility(VISIBLE);
        }

        public void hide() {
            container.setVisibility(GONE);
        }

        void resetToAuto() {
            resetButton.setSelected(true);
            slider.setSelected(false);
        }


        @Override
        public void onClick(View view) {
            // Acts only while manual focus is active. It switches the indicators back and requests
            // continuous autofocus with a distance of -1.
            if (!resetButton.isSelected()) {
                if (callback != null) {
                    resetButton.setSelected(true);
                    slider.setSelected(false);

                    callback.setManualFocus(CameraCapabilities.FocusMode.CONTINUOUS_PICTURE, -1);
                }
            }
        }

        @Override
        public void onValueChange(Slider slider, float value, boolean fromUser) {
            handleSliderChange(slider, value, fromUser);
        }

        /**
         * Switches the indicators back to autofocus without calling the callback. onFocusActivated
         * calls it when the camera starts focusing on its own.
         */
        void onActiveFocus() {
            Log.e("ProContrlView", "onActiveFocus");
            if (!resetButton.isSelected()) {
                resetButton.setSelected(true);
                slider.setSelected(false);
            }
        }

        private void handleSliderChange(Slider slider, float value, boolean fromUser) {
            if (callback != null) {
                // Slider changes not made by the user are ignored, so setting the slider from code
                // sends nothing to the camera.
                if (fromUser) {
                    if (resetButton.isSelected()) {
                        resetButton.setSelected(false);
                        slider.setSelected(true);
                    }
                    // Maps slider position 0..100 onto the focus range. For example, with minFocus
                    // 0 and maxFocus 10, position 25 sends 2.5.
                    value = (value * (maxFocus - minFocus) / 100) + minFocus;
                    callback.setManualFocus(CameraCapabilities.FocusMode.MANUAL, value);
                }
            }
        }
    }

    /**
     * Host-side receiver. On top of the ISO and exposure listener methods, it takes focus, white
     * balance and scene changes.
     */
    public interface ProControlCallback extends
            ProIsoView.IsoValueListener
            , ProExposureTimeView.ExposureTimeListener {
        void setManualFocus(CameraCapabilities.FocusMode focusMode, float distance);

        void setWhiteBalance(CameraCapabilities.WhiteBalance whiteBalance);

        void setSceneMode(CameraCapabilities.SceneMode mode);
    }

    /**
     * Returns scene, ISO and exposure to automatic. It needs the inflated views and a preference
     * group.
     */
    public void resetControls() {
        resetSceneMode();//场景->AUTO
        isoView.resetToAuto();//照度->AUTO
        exposureTimeView.resetToDefault();//曝光时间->AUTO
    }

    /**
     * Hides the panel of the open mode, then clears checkedId and the radio selection so no mode
     * is open.
     */
    private void resetMode() {
        if (checkedId == ResourceIds.ui_pro_shutter_speed) {
            exposureTimeView.setVisibility(GONE);

        } else if (checkedId == ResourceIds.ui_pro_iso) {
            isoView.setVisibility(GONE);

        } else if (checkedId == ResourceIds.ui_pro_sce) {
            listRootView.setVisibility(GONE);

        } else if (checkedId == ResourceIds.ui_pro_wb) {
            listRootView.setVisibility(GONE);

        } else if (checkedId == ResourceIds.ui_pro_af) {
            manualFocusControl.hide();

        }
        checkedId = -1;
        siteRadioGroup.clearCheck();
    }

    /**
     * Writes AUTO into the scene preference, updates the scene label, and reports the stored value
     * back through the callback. The icon list is refreshed only while the scene list is the one
     * shown.
     */
    private void resetSceneMode() {
        CameraPreference preference = preferenceGroup.findPreference("pref_camera_scene_mode_key");
        if (preference instanceof IconListPreference) {
            IconListPreference pref = (IconListPreference) preference;
            pref.setValue(CameraCapabilities.SceneMode.AUTO.name());
            String scnStr = pref.getEntry();
            sceneButton.setText(scnStr);
            String sceStrValue = pref.getValue();
            callback.setSceneMode(CameraCapabilities.SceneMode.valueOf(sceStrValue));
            if (siteRadioGroup.getCheckedRadioButtonId() == ResourceIds.ui_pro_sce) {
                refreshIconAdapter();
            }
        }
    }

    //重置模式状态
    private void resetState() {
        if (checkedId == ResourceIds.ui_pro_shutter_speed) {
            exposureTimeView.setVisibility(GONE);

        } else if (checkedId == ResourceIds.ui_pro_iso) {
            isoView.setVisibility(GONE);

        } else if (checkedId == ResourceIds.ui_pro_sce) {
            listRootView.setVisibility(GONE);

        } else if (checkedId == ResourceIds.ui_pro_wb) {
            listRootView.setVisibility(GONE);

        } else if (checkedId == ResourceIds.ui_pro_af) {
            manualFocusControl.hide();

        }
        checkedId = -1;
        if (manualFocusControl != null) {
            manualFocusControl.resetToAuto();
        }
        if (siteRadioGroup != null) {
            siteRadioGroup.clearCheck();
        }
    }

    /**
     * Writes AUTO into the white balance preference, shows its entry label and reports the stored
     * value through the callback.
     */
    private void resetWhiteBalance() {
        CameraPreference preference = preferenceGroup.findPreference("pref_camera_white_balance_key");
        if (preference instanceof IconListPreference) {
            IconListPreference pref = (IconListPreference) preference;
            pref.setValue(CameraCapabilities.WhiteBalance.AUTO.name());
            String scnStr = pref.getEntry();
            whiteBalanceButton.setText(scnStr);
            String sceStrValue = pref.getValue();
            callback.setWhiteBalance(CameraCapabilities.WhiteBalance.valueOf(sceStrValue));
        }
    }

    /**
     * Stores the focus support and range. The focus button is updated now only if the layout
     * exists; otherwise onInflateFinished applies it.
     */
    public void setCameraCapabilities(CameraCapabilities cameraCapabilities) {
        this.cameraCapabilities = cameraCapabilities;
        isManualFocusSupported = cameraCapabilities.supports(CameraCapabilities.FocusMode.MANUAL);
        minFocus = cameraCapabilities.getMinFocusDistance();
        maxFocus = cameraCapabilities.getMaxFocusDistance();

        if (viewInflated) {
            afButton.setVisibility(isManualFocusSupported ? VISIBLE : GONE);
        }

    }

    /**
     * Only when the focus mode button is checked do the manual focus indicators switch back to
     * auto. It needs the inflated layout.
     */
    public void onFocusActivated() {
        if (afButton.isChecked()) {
            manualFocusControl.onActiveFocus();
        }
    }


    public void setOnProControlCallback(ProControlCallback callback) {
        this.callback = callback;
    }

    public void setPreferenceGroup(PreferenceGroup preferenceGroup) {
        this.preferenceGroup = preferenceGroup;
        // Called before inflation, this only stores the group, and the mode buttons are
        // configured from it once inflation finishes.
        if (viewInflated) {
            // Closes any open panel and returns focus to auto before the buttons are set up from
            // the new group.
            resetState();
            CameraPreference preference = preferenceGroup.findPreference("pref_camera_iso_key");
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // The ISO button stays visible only when there is more than one ISO entry to
                // choose from.
                if (listPreference.getEntries().length > 1) {
                    isoView.setListPreference(listPreference);
                    isoButton.setVisibility(VISIBLE);
                } else {
                    isoButton.setVisibility(GONE);
                    isoView.setVisibility(GONE);
                }
            } else {
                isoButton.setVisibility(GONE);
                isoView.setVisibility(GONE);
            }


            preference = preferenceGroup.findPreference("pref_camera_exposure_time_key");
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                exposureTimeView.setListPreference(listPreference);
            } else {
                // Without an exposure time preference, the shutter button is hidden. This branch
                // does not make it visible again.
                shutterSpeedButton.setVisibility(GONE);
            }

            preference = preferenceGroup.findPreference("pref_camera_scene_mode_key");
            // Stored so selectListItem can tell whether the shown list belongs to this preference.
            scenePreference = preference;
            if (preference == null) {
                sceneButton.setVisibility(GONE);
            } else {
                // Any non-null scene preference is cast to IconListPreference here.
                IconListPreference listPreference = (IconListPreference) preference;
                String scnStr = listPreference.getEntry();
                sceneButton.setText(scnStr);
                sceneButton.setVisibility(VISIBLE);
            }

            preference = preferenceGroup.findPreference("pref_camera_white_balance_key");
            whiteBalancePreference = preference;
            if (preference == null) {
                whiteBalanceButton.setVisibility(GONE);
            } else {
                IconListPreference listPreference = (IconListPreference) preference;
                String wbStr = listPreference.getEntry();
                whiteBalanceButton.setText(wbStr);
                whiteBalanceButton.setVisibility(VISIBLE);
            }
            // Re-lays out the button row after visibility changes may have altered which buttons
            // take space.
            siteRadioGroup.requestLayout();
        }
    }

    /**
     * Runs label updates on the main looper. It holds the view weakly, so queued messages do not
     * keep a discarded view alive.
     */
    private static class ControlHandler extends Handler {
        private final WeakReference<ProContrlView> viewRef;

        public ControlHandler(ProContrlView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the view has been collected, the message is dropped.
            final ProContrlView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case MSG_UPDATE_ISO:
                        view.updateIso((TypeKeys.ValueReader) msg.obj);
                        break;
                    case MSG_UPDATE_SHUTTER_SPEED:
                        view.updateShutterSpeed((TypeKeys.ValueReader) msg.obj);
                        break;
                    case MSG_UPDATE_FOCUS_VALUE:
                        view.updateFocusValue((TypeKeys.ValueReader) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
