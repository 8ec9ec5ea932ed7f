package app.camera.advance.capture;

import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the size and rotation of a captured JPEG from its EXIF, with the decoded bounds where the
 * EXIF gives no size.
 */
public final class CaptureUtils {
    private CaptureUtils() {
    }

    public static CaptureInfo createInfo(byte[] jpeg) {
        int width = 0;
        int height = 0;
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            rotation = exif.getRotationDegrees();
        } catch (IOException | RuntimeException ignored) {
            // No EXIF: upright, size from the bounds below.
        }
        if (width <= 0 || height <= 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        }
        return new CaptureInfo(width, height, rotation);
    }

    public static int getJpegRotation(CaptureInfo info) {
        return info.rotation;
    }

    public static int getWidth(CaptureInfo info) {
        return info.width;
    }

    public static int getHeight(CaptureInfo info) {
        return info.height;
    }
}
