package com.fenvaro.lib.cameracompat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.camera.advance.CameraSize;

/**
 * What one opened camera supports. A camera proxy fills it when the camera opens. The enums
 * name the values of the camera menus; their Camera1 strings are the names in lower case with '-'
 * for '_' (CLOUDY_DAYLIGHT is "cloudy-daylight"), ISO values ("ISO100", "auto") and EXTENDED_DOF ("edof") excepted.
 */
public class CameraCapabilities {
    public enum FlashMode {OFF, AUTO, ON, TORCH, RED_EYE}

    public enum FocusMode {AUTO, CONTINUOUS_PICTURE, CONTINUOUS_VIDEO, EXTENDED_DOF, FIXED, INFINITY, MACRO, MANUAL}

    public enum IsoValue {AUTO, ISO100, ISO200, ISO400, ISO800, ISO1600, ISO3200}

    public enum SceneMode {AUTO, ACTION, BARCODE, BEACH, CANDLELIGHT, FIREWORKS, HDR, LANDSCAPE, NIGHT,
        NIGHT_PORTRAIT, PARTY, PORTRAIT, SNOW, SPORTS, STEADYPHOTO, SUNSET, THEATRE}

    public enum WhiteBalance {AUTO, CLOUDY_DAYLIGHT, DAYLIGHT, FLUORESCENT, INCANDESCENT, SHADE, TWILIGHT, WARM_FLUORESCENT}

    public enum Feature {VIDEO_SNAPSHOT, ZOOM, AUTO_EXPOSURE_LOCK, AUTO_WHITE_BALANCE_LOCK, FOCUS_AREA, METERING_AREA}

    public final List<CameraSize> previewSizes = new ArrayList<>();
    public final List<CameraSize> pictureSizes = new ArrayList<>();
    public final List<CameraSize> videoSizes = new ArrayList<>();
    public final List<FlashMode> flashModes = new ArrayList<>();
    public final List<FocusMode> focusModes = new ArrayList<>();
    public final List<SceneMode> sceneModes = new ArrayList<>();
    public final List<WhiteBalance> whiteBalances = new ArrayList<>();
    public final List<IsoValue> isoValues = new ArrayList<>();
    public final Set<Feature> features = EnumSet.noneOf(Feature.class);
    public int minExposureCompensation;
    public int maxExposureCompensation;
    public float maxZoomRatio = 1f;
    public float minFocusDistance;
    public float maxFocusDistance;
    public int maxFocusAreas;

    /** The Camera1 string of an enum value, e.g. "cloudy-daylight"; ISO values keep their name. */
    public static String toCameraString(Enum<?> value) {
        if (value instanceof IsoValue && value != IsoValue.AUTO) {
            return value.name();
        }
        if (value == FocusMode.EXTENDED_DOF) {
            return "edof";
        }
        return value.name().toLowerCase(Locale.US).replace('_', '-');
    }

    /** The enum value of a Camera1 string, or null when the enum has none. */
    public static <E extends Enum<E>> E fromCameraString(Class<E> type, String value) {
        for (E e : type.getEnumConstants()) {
            if (toCameraString(e).equals(value)) {
                return e;
            }
        }
        return null;
    }

    public boolean supports(Feature feature) {
        return features.contains(feature);
    }

    public boolean supports(FocusMode mode) {
        return focusModes.contains(mode);
    }

    public int getMaxExposureCompensation() {
        return maxExposureCompensation;
    }

    public int getMinExposureCompensation() {
        return minExposureCompensation;
    }

    public List<CameraSize> getSupportedPreviewSizes() {
        return previewSizes;
    }

    public List<CameraSize> getSupportedPictureSizes() {
        return pictureSizes;
    }

    public List<CameraSize> getSupportedVideoSizes() {
        return videoSizes;
    }

    public float getMaxZoomRatio() {
        return maxZoomRatio;
    }

    public float getMinFocusDistance() {
        return minFocusDistance;
    }

    public float getMaxFocusDistance() {
        return maxFocusDistance;
    }

    public int getMaxFocusAreas() {
        return maxFocusAreas;
    }

    public List<FocusMode> getSupportedFocusModes() {
        return focusModes;
    }

    /** The flash modes, the entries of the flash menu. */
    public List<FlashMode> getEntries() {
        return flashModes;
    }
}
