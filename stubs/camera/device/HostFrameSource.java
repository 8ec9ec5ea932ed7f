package camera.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import android.hardware.Camera;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the picture data of a camera device, which this host lacks. Robolectric's camera
 * shadow hands an empty JPEG to the picture callback; a camera proxy then takes a frame from here:
 * a real JPEG of the requested size (a grey field with a darker square at its centre), so that
 * capture, EXIF, filters and saving run on real bytes. As a device does, the JPEG's EXIF carries the
 * GPS position that the camera's parameters were given. A real device never gives an empty JPEG.
 */
public final class HostFrameSource {
    private HostFrameSource() {
    }

    /** A frame of the parameters' picture size, with their GPS position in its EXIF. */
    public static byte[] jpegFrame(Camera.Parameters parameters) {
        Camera.Size size = parameters.getPictureSize();
        byte[] jpeg = jpegFrame(size.width, size.height);
        String latitude = parameters.get("gps-latitude");
        String longitude = parameters.get("gps-longitude");
        if (latitude == null || longitude == null) {
            return jpeg;
        }
        try {
            File file = File.createTempFile("frame", ".jpg");
            try {
                Files.write(file.toPath(), jpeg);
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setLatLong(Double.parseDouble(latitude), Double.parseDouble(longitude));
                exif.saveAttributes();
                return Files.readAllBytes(file.toPath());
            } finally {
                file.delete();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] jpegFrame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(160, 160, 160));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 60, 60));
        int side = Math.min(width, height) / 3;
        canvas.drawRect((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
