package app.camera.advance;

import androidx.annotation.NonNull;

import com.fenvaro.lib.cameracompat.AspectRatio;

/**
 * A picture, preview or video size of the camera. Sorted by area, then by width.
 */
public class CameraSize implements Comparable<CameraSize> {
    private final int width;
    private final int height;
    public final AspectRatio aspectRatio;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
        // The long side is divided by the short one, so 1080x1920 and 1920x1080 share a ratio.
        this.aspectRatio = AspectRatio.of(Math.max(width, height), Math.min(width, height));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    @Override
    public int compareTo(@NonNull CameraSize other) {
        int byArea = Long.compare((long) width * height, (long) other.width * other.height);
        return byArea != 0 ? byArea : Integer.compare(width, other.width);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CameraSize && ((CameraSize) o).width == width && ((CameraSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @NonNull
    @Override
    public String toString() {
        return width + "x" + height;
    }
}
