/*
 * Works as a plain mutable holder: each setter stores its argument in a public field with no check
 * or clamping, and a proxy reads the fields directly. The starting values are flash off,
 * continuous-picture focus, auto ISO, scene and white balance, JPEG quality 95 and zoom 1, with
 * exposure time and compensation at 0. setPictureSize and setCaptureSize write the same field, so
 * the last one called decides the size of the next capture.
 */
package app.camera.advance;

import android.location.Location;

import com.fenvaro.lib.cameracompat.CameraCapabilities;

/**
 * The settings CooCamera asks a camera proxy to apply: sizes, rotation, JPEG quality, location,
 * zoom and the manual controls. A proxy translates them to its own API in applyParameters.
 */
public class CameraParameters {

    /**
     * An immutable copy of a fix, so the parameters need not keep an android Location; setLocation
     * fills processingMethod with the provider name.
     */
    public static class GpsLocation {
        public final double latitude;
        public final double longitude;
        public final double altitude;
        public final long timestamp;
        public final String processingMethod;

        public GpsLocation(double latitude, double longitude, double altitude, long timestamp, String processingMethod) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.timestamp = timestamp;
            this.processingMethod = processingMethod;
        }
    }

    public CameraSize previewSize;
    public CameraSize pictureSize;
    public int jpegRotation;
    public int displayRotation;
    public int orientation;
    /**
     * Stored as a byte, whose range of 0..127 covers JPEG's 0..100 quality scale.
     */
    public byte jpegQuality = 95;
    public GpsLocation gpsLocation;
    public CameraProxy.CameraSettingListener effect;
    /** Zoom as a ratio; 1 and below mean no zoom. */
    public float zoom = 1f;
    public CameraCapabilities.FlashMode flashMode = CameraCapabilities.FlashMode.OFF;
    public CameraCapabilities.FocusMode focusMode = CameraCapabilities.FocusMode.CONTINUOUS_PICTURE;
    public float focusDistance = -1;
    public CameraCapabilities.IsoValue isoValue = CameraCapabilities.IsoValue.AUTO;
    public long exposureTime;
    public CameraCapabilities.SceneMode sceneMode = CameraCapabilities.SceneMode.AUTO;
    public CameraCapabilities.WhiteBalance whiteBalance = CameraCapabilities.WhiteBalance.AUTO;
    public int exposureCompensation;
    public boolean autoExposureLock;

    /** Continuous focus for stills; a proxy falls back to AUTO where that is not supported. */
    public void applyAutoFocus() {
        // Resets only the mode; a focus distance set earlier stays in focusDistance.
        focusMode = CameraCapabilities.FocusMode.CONTINUOUS_PICTURE;
    }

    public void setJpegRotation(int rotation) {
        jpegRotation = rotation;
    }

    public void setPreviewSize(CameraSize size) {
        previewSize = size;
    }

    public void setPictureSize(CameraSize size) {
        pictureSize = size;
    }

    /** The size of the next capture only, set just before it. */
    public void setCaptureSize(CameraSize size) {
        // Writes the same field as setPictureSize, so a capture size replaces the stored picture
        // size until something sets it again.
        pictureSize = size;
    }

    public void setDisplayRotation(int rotation) {
        displayRotation = rotation;
    }

    /** The rotation written into the JPEG of the next capture. */
    public void setOrientation(int rotation) {
        orientation = rotation;
    }

    public void setJpegQuality(byte quality) {
        jpegQuality = quality;
    }

    public void setGpsLocation(GpsLocation location) {
        gpsLocation = location;
    }

    public void setLocation(Location location) {
        // A null location clears the stored fix, so no position is attached. Otherwise latitude,
        // longitude, altitude, the fix time in milliseconds and the provider name are copied into
        // a new GpsLocation.
        gpsLocation = location == null ? null : new GpsLocation(location.getLatitude(), location.getLongitude(),
                location.getAltitude(), location.getTime(), location.getProvider());
    }

    public void setEffect(CameraProxy.CameraSettingListener effect) {
        this.effect = effect;
    }

    public void setZoom(float ratio) {
        zoom = ratio;
    }

    public void setFlashMode(CameraCapabilities.FlashMode mode) {
        flashMode = mode;
    }

    public void setFocusMode(CameraCapabilities.FocusMode mode) {
        focusMode = mode;
    }

    public void setFocusDistance(float distance) {
        focusDistance = distance;
    }

    public void setIsoValue(CameraCapabilities.IsoValue value) {
        isoValue = value;
    }

    public long getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(long time) {
        exposureTime = time;
    }

    public CameraCapabilities.SceneMode getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(CameraCapabilities.SceneMode mode) {
        sceneMode = mode;
    }

    public CameraCapabilities.WhiteBalance getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(CameraCapabilities.WhiteBalance balance) {
        whiteBalance = balance;
    }

    public int getExposureCompensation() {
        return exposureCompensation;
    }

    public void setExposureCompensation(int value) {
        // No range check: a value outside the camera's compensation range is stored as given.
        exposureCompensation = value;
    }
}
