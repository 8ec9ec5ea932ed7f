package effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.fenvaro.camera.ui.activity.CameraActivity;
import com.fenvaro.cfilters.CEffectCameraPreviewView;
import com.fenvaro.photos.imagefilters.ImageFilterFx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

import app.camera.CameraScreenTest;
import app.camera.ResourceIds;
import app.effects.EffectFragment;
import camera.device.HostFrameSource;
import imagefilters.effects.FilterRegistry;
import kx.photo.editor.effect.AppUser;

/** A colour look picked in the camera's filter panel: the saved photo is the device's frame through the look's LUT. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraEffectTest {
    @Rule
    public final CameraScreenTest.Device device = new CameraScreenTest.Device();

    @Test
    public void vintageLookSavesTheFrameThroughItsLut() throws Exception {
        CameraActivity camera = CameraScreenTest.openCamera(device.user);
        EffectFragment panel = CameraScreenTest.openFilterPanel(camera);
        // Vintage is the third category; its first look follows the plain one.
        AppUser.tapItem(panel.coverRecycler, 2);
        AppUser.tapItem(panel.effectRecycler, 1);
        AppUser.screenshot(camera, "camera_filter_looks");
        CEffectCameraPreviewView preview = camera.findViewById(ResourceIds.previewView);
        CameraScreenTest.await(camera, "the look on the preview", () -> preview.getCEffect() != null);
        Uri row = CameraScreenTest.shoot(camera);

        Bitmap saved;
        try (InputStream in = camera.getContentResolver().openInputStream(row)) {
            saved = BitmapFactory.decodeStream(in);
        }
        byte[] jpeg = HostFrameSource.jpegFrame(saved.getWidth(), saved.getHeight());
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap lut = BitmapFactory.decodeResource(camera.getResources(),
                ((ImageFilterFx.FxParams) FilterRegistry.findFilter("VINTAGE_1").getParams()).getFilterType(), options);
        // The grey field's answer is coloured: with red and blue swapped it would be off by more than the JPEG's error.
        int field = lookUp(lut, frame.getPixel(8, 8));
        assertTrue(Math.abs(Color.red(field) - Color.blue(field)) > 16);
        // The frame's grey field and its darker centre.
        for (int[] at : new int[][]{{8, 8}, {saved.getWidth() / 2, saved.getHeight() / 2}}) {
            int expected = lookUp(lut, frame.getPixel(at[0], at[1]));
            int got = saved.getPixel(at[0], at[1]);
            assertEquals(Color.red(expected), Color.red(got), 8);
            assertEquals(Color.green(expected), Color.green(got), 8);
            assertEquals(Color.blue(expected), Color.blue(got), 8);
        }
    }

    /** The LUT's answer for a colour: n tiles of n x n, blue picks the tile, red and green the cell in it. */
    static int lookUp(Bitmap lut, int color) {
        int n = (int) Math.round(Math.cbrt(lut.getWidth() * lut.getHeight()));
        int perRow = lut.getWidth() / n;
        float k = (n - 1) / 255f;
        int r = Math.round(Color.red(color) * k);
        int g = Math.round(Color.green(color) * k);
        int b = Math.round(Color.blue(color) * k);
        return lut.getPixel(b % perRow * n + r, b / perRow * n + g);
    }
}
