package app.camera.advance.capture;

/**
 * What the EXIF of a captured JPEG says: its size and the rotation that makes it upright.
 */
public class CaptureInfo {
    public final int width;
    public final int height;
    public final int rotation;

    public CaptureInfo(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
