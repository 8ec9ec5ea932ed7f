/*
 * Runs the camera screen's top toolbar. It finds its child controls after inflation, sets which
 * controls are visible and which preferences they edit for each UiCameraMode, and passes clicks
 * and volume-key presses to one TopMenuListener. setPreferenceGroup is the entry point. It stores
 * the group that updateFlashToggle, the per-mode setup methods and the two flash-reset methods
 * look up by key, so it must run after onFinishInflate and before those. The picture-size and more
 * popups report back through the two listener interfaces implemented here, and those callbacks go
 * on to the same TopMenuListener. When intercept is true, this layout takes every touch gesture
 * away from its children.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.camera.ResourceIds;

import com.fenvaro.camera.ui.UiCameraMode;
import com.fenvaro.camera.ui.widget.prefs.PopupGroupPrefsView;
import com.fenvaro.camera.ui.widget.prefs.PopupIconListPrefsView;
import com.fenvaro.camera.ui.widget.prefs.ToggleIconListPreferenceView;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.IconListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;

public class UiTopMenuView extends LinearLayoutCompat implements
        View.OnClickListener,
        PopupIconListPrefsView.OnVolumeKeyListener,
        PopupGroupPrefsView.GroupPrefsListener {

    public UiTopMenuView(Context context) {
        super(context);
    }

    public UiTopMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UiTopMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returned unchanged from onInterceptTouchEvent. It can be set directly or through
     * setIntercept.
     */
    public boolean intercept = false;
    /**
     * Flipped by each filter-button click and cleared by resetFilter. It decides which filter
     * callback fires and is separate from filterSelected, which only follows the button's
     * highlight.
     */
    public boolean filterEnabled;

    /**
     * Set by setPreferenceGroup and may be null. The setup and flash methods below look up their
     * preferences in it by key.
     */
    public PreferenceGroup preferenceGroup;
    public TopMenuListener listener;


    public AppCompatImageView backButton;
    public ToggleIconListPreferenceView flashView;
    public PopupIconListPrefsView pictureSizeView;
    public AppCompatImageView videoSettingButton, filterButton;
    public PopupGroupPrefsView moreView;
    public boolean filterSelected = false;


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        backButton = findViewById(ResourceIds.top_menu_back);
        flashView = findViewById(ResourceIds.iv_main_flash);
        pictureSizeView = findViewById(ResourceIds.iv_main_picture_size);
        videoSettingButton = findViewById(ResourceIds.iv_main_video_setting);
        filterButton = findViewById(ResourceIds.iv_main_filter);
        moreView = findViewById(ResourceIds.iv_main_more);
        backButton.setOnClickListener(this);
        videoSettingButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true takes the whole gesture from the children, so while intercept is set,
        // none of the buttons or popups react to touches.
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.iv_main_filter) {
            // Each click flips the flag. For example, false to true calls onFilterEnabled, and the
            // next click, true to false, calls onFilterDisabled. The flag flips even when no
            // listener is set.
            boolean selected = !filterEnabled;
            filterEnabled = selected;
            if (listener != null) {
                if (selected) {
                    listener.onFilterEnabled();
                } else {
                    listener.onFilterDisabled();
                }
            }
        } else if (id == ResourceIds.top_menu_back) {
            listener.onBackClicked();
        } else if (id == ResourceIds.iv_main_video_setting) {
            listener.onVideoSettingClicked();
        }
    }

    public void setOnTopMenuActionListener(TopMenuListener l) {
        listener = l;
    }

    public void resetFilter() {
        // Clears the flag without calling the listener and without changing the button's selected
        // state, so the next filter click reports onFilterEnabled.
        filterEnabled = false;
    }

    public void setPreferenceGroup(PreferenceGroup prefGroup, UiCameraMode mode, String action, int mCurrentCameraMode) {
        preferenceGroup = prefGroup;
        // With a null group, only the stored field is cleared. The back-button and bar-visibility
        // steps below still run.
        if (prefGroup != null) {
            updateFlashToggle(mode, mCurrentCameraMode);
            // PHOTO and PRO share one layout. Any other mode leaves the children's visibility as
            // it was.
            switch (mode) {
                case PHOTO:
                case PRO:
                    setupPhotoMenu(action);
                    break;
                case VIDEO:
                    setupVideoMenu();
                    break;
                case SQUARE:
                    setupSquareMenu(action);
                    break;
                case BEAUTY:
                    setupBeautyMenu(action);
                    break;
                default:
            }
        }

        if (action.equals("fenvaro.camera.action.IMAGE_CAPTURE") || action.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {

        }

        // The back button is only ever made visible here, never hidden. For the camera-app action
        // it keeps the visibility it already had.
        if (!action.equals("fenvaro.camera.action.CAMERA_APP")) {
            backButton.setVisibility(VISIBLE);
        }
        // Shows the whole bar in PHOTO mode when the listener reports the top menu as not enabled.
        // Nothing in this method hides the bar.
        if (!listener.isTopMenuEnabled() && mode == UiCameraMode.PHOTO) {
            setVisibility(VISIBLE);
        }

    }

    /**
     * Chooses the flash key from the mode and the camera index. VIDEO always uses
     * pref_camera_video_flash_mode_key. Otherwise, an index of 0 uses pref_camera_flash_mode_key
     * and any other value uses pref_camera_front_flash.
     */
    public void updateFlashToggle(UiCameraMode mode, int mCurrentCameraMode) {
        CameraPreference pref;
        if (mode == UiCameraMode.VIDEO) {
            pref = preferenceGroup.findPreference("pref_camera_video_flash_mode_key");
        } else {
            if(mCurrentCameraMode == 0) {
                pref = preferenceGroup.findPreference("pref_camera_flash_mode_key");
            }else {
                pref = preferenceGroup.findPreference("pref_camera_front_flash");
            }
        }
        if (pref instanceof IconListPreference) {
            flashView.setIconListPreference((IconListPreference) pref);
            flashView.setVisibility(VISIBLE);
        } else {
            // A missing key, or a preference that is not an IconListPreference, hides the toggle,
            // and a new layout pass is requested so the row closes the gap.
            flashView.setVisibility(GONE);
            requestLayout();
        }
    }

    /**
     * Shows the more, filter and picture-size controls, and shows the video-setting button only
     * for the camera-app action. The size popup edits pref_camera_picture_ratio_key. The more
     * popup is filled only if pref_photo_more_key is a PreferenceGroup; otherwise it keeps its
     * earlier content.
     */
    public final void setupPhotoMenu(String action) {
        moreView.setVisibility(VISIBLE);
        filterButton.setVisibility(VISIBLE);
        pictureSizeView.setVisibility(VISIBLE);
        videoSettingButton.setVisibility(action.equals("fenvaro.camera.action.CAMERA_APP") ? VISIBLE : GONE);
        CameraPreference pref = preferenceGroup.findPreference("pref_camera_picture_ratio_key");
        pictureSizeView.setIconListPreference(pref);
        pictureSizeView.setListener(this);

        pref = preferenceGroup.findPreference("pref_photo_more_key");
        if (pref instanceof PreferenceGroup) {
            moreView.setPreferenceGroup((PreferenceGroup) pref, action);
            moreView.setListener(this);
        }
    }

    /**
     * Same as the photo layout but with the picture-size control hidden, so no ratio preference is
     * bound.
     */
    public final void setupSquareMenu(String action) {
        pictureSizeView.setVisibility(GONE);
        moreView.setVisibility(VISIBLE);
        filterButton.setVisibility(VISIBLE);
        videoSettingButton.setVisibility(action.equals("fenvaro.camera.action.CAMERA_APP") ? VISIBLE : GONE);
        CameraPreference pref = preferenceGroup.findPreference("pref_photo_more_key");

        if (pref instanceof PreferenceGroup) {
            moreView.setPreferenceGroup((PreferenceGroup) pref, action);
            moreView.setListener(this);
        }
    }

    /**
     * Always shows the video-setting button and hides more and filter. The size popup switches to
     * pref_camera_video_ratio_key, and its listener is left as an earlier setup set it.
     */
    public final void setupVideoMenu() {
        pictureSizeView.setVisibility(VISIBLE);
        videoSettingButton.setVisibility(VISIBLE);
        moreView.setVisibility(GONE);
        filterButton.setVisibility(GONE);

        CameraPreference pref = preferenceGroup.findPreference("pref_camera_video_ratio_key");
        pictureSizeView.setIconListPreference(pref);
    }

    /**
     * Like the photo layout, except the filter button is hidden.
     */
    public final void setupBeautyMenu(String action) {
        pictureSizeView.setVisibility(VISIBLE);
        moreView.setVisibility(VISIBLE);
        filterButton.setVisibility(GONE);
        videoSettingButton.setVisibility(action.equals("fenvaro.camera.action.CAMERA_APP") ? VISIBLE : GONE);
        CameraPreference pref = preferenceGroup.findPreference("pref_camera_picture_ratio_key");
        pictureSizeView.setIconListPreference(pref);
        pictureSizeView.setListener(this);

        pref = preferenceGroup.findPreference("pref_photo_more_key");
        if (pref instanceof PreferenceGroup) {
            moreView.setPreferenceGroup((PreferenceGroup) pref, action);
            moreView.setListener(this);
        }
    }

    public void setFilterSelected(boolean selected) {
        // Changes only filterSelected and the button highlight. filterEnabled and the listener are
        // not touched.
        filterSelected = selected;
        filterButton.setSelected(selected);
    }

    @Override
    public void onVolumeKey() {
        listener.onVolumeKey();
    }

    @Override
    public void onSettingsClicked() {
        // The settings icon in the more popup reuses the video-setting callback, and only when a
        // listener is set.
        if (listener != null) {
            listener.onVideoSettingClicked();
        }
    }

    /*
        for flash
     */
    public void resetFlashMode() {
        if (flashView != null) {
            // Sets pref_camera_flash_mode_key to off, skipping setValue when it is already off.
            // refresh always runs and redraws from whichever preference updateFlashToggle last
            // bound to flashView.
            CameraPreference flashPreference = preferenceGroup.findPreference("pref_camera_flash_mode_key");
            if (flashPreference instanceof IconListPreference) {
                IconListPreference listPreference = (IconListPreference) flashPreference;
                if (!"off".equals(listPreference.getValue())) {
                    flashPreference.setValue("off");
                }
                flashView.refresh();
            }
        }
    }

    public void resetFrontFlash() {
        // Does the same for pref_camera_front_flash, and does nothing while no group is set.
        if (flashView != null && preferenceGroup != null) {
            CameraPreference flashPreference = preferenceGroup.findPreference("pref_camera_front_flash");
            if (flashPreference instanceof IconListPreference) {
                IconListPreference listPreference = (IconListPreference) flashPreference;
                if (!"off".equals(listPreference.getValue())) {
                    flashPreference.setValue("off");
                }
                flashView.refresh();
            }
        }
    }

    /**
     * Callbacks from this toolbar. setPreferenceGroup queries isTopMenuEnabled; the other methods
     * are notifications from clicks and popups.
     */
    public interface TopMenuListener {
        void onVolumeKey();

        boolean isTopMenuEnabled();

        void onFilterEnabled();

        void onFilterDisabled();

        void onBackClicked();

        void onVideoSettingClicked();
    }

}
