/*
 * Camera modes shown in the UI, each tied to the string resource for its title.
 */
package com.fenvaro.camera.ui;

import android.content.res.Resources;

import app.camera.CameraStringIds;

public enum UiCameraMode {
    TIME_LAPSE(CameraStringIds.time_lapse_title),
    PRO(CameraStringIds.fenvaro_camera_pro_mode),
    SQUARE(CameraStringIds.camera_photos_photoeditor_ui_aspect_ratio_square),
    PHOTO(CameraStringIds.fenvaro_photo),
    VIDEO(CameraStringIds.fenvaro_camera_video_mode),
    BEAUTY(CameraStringIds.beauty);

    /**
     * Modes offered for selection, in display order; TIME_LAPSE is left out.
     */
    public static final UiCameraMode[] CAMERA_MODES = {PRO, SQUARE, PHOTO, VIDEO,BEAUTY};

    private final int titleResId;

    public static UiCameraMode[] getCameraModes() {
        // Returns the shared array itself, so writing into it changes it for every caller.
        return CAMERA_MODES;
    }

    UiCameraMode(int titleResId) {
        this.titleResId = titleResId;
    }

    public String getTitle(Resources resources) {
        // Null resources give a null title rather than an exception.
        if (resources != null)
            return resources.getString(titleResId);

        return null;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
