package effect;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import imagefilters.effects.DrawableIds;

/** A camera effect built from a LUT drawable and applied to a captured JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class CameraEffectTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lutEffectTurnsACapturedJpegGrey() throws Exception {
        final List<Object> got = Collections.synchronizedList(new ArrayList<>());
        EffectFactory.getInstance().createFromResources(DrawableIds.bw_1_1, context.getResources(), new FilterCallback() {
            @Override
            public void onFilterChanged(Effect effect) {
                got.add(effect);
            }

            @Override
            public void onReset() {
                got.add("reset");
            }
        });
        for (int i = 0; i < 200 && got.isEmpty(); i++) Thread.sleep(25);
        Effect effect = (Effect) got.get(0);
        assertEquals(256, effect.getType());
        assertEquals(256, effect.width);
        assertEquals(16, effect.height);

        Bitmap photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(220, 40, 40));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        EffectJpegController controller = new EffectJpegController(context.getAssets(), new EffectJpegController.ResultListener() {
            @Override
            public void onResult(byte[] imageData, String imageName, long dateTaken, int width, int height, Location location, int quality, Object userData) {
                got.add(imageData);
            }
        });
        controller.start2(32, 24);
        controller.submit(new EffectJpegController.JpegRequest(effect, jpeg.toByteArray(), "shot", 0L, null, 0, 0, 90, null));
        for (int i = 0; i < 200 && got.size() < 2; i++) Thread.sleep(25);
        controller.stop();
        byte[] out = (byte[]) got.get(1);
        int c = BitmapFactory.decodeByteArray(out, 0, out.length).getPixel(16, 12);
        assertTrue(Math.abs(Color.red(c) - Color.blue(c)) < 8 && Math.abs(Color.red(c) - Color.green(c)) < 8);
    }
}
