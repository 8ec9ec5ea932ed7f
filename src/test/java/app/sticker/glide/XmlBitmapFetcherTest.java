package app.sticker.glide;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.sticker.entity.Sticker;

import com.bumptech.glide.Glide;

import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J9: Glide draws a vector-XML sticker of the bundled catalogue through the app's registered loader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XmlBitmapFetcherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void glideDrawsAVectorStickerAtItsOwnSize() throws Exception {
        Sticker heart = new Sticker(2, "sticker", "heart");
        heart.setSvg(true);
        heart.setHighResPath("stickers/basic/heart.xml");
        Bitmap bitmap = Executors.newSingleThreadExecutor()
                .submit(() -> Glide.with(app).asBitmap().load(heart).submit().get()).get();
        assertEquals(48, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
        assertEquals(Color.parseColor("#E91E63"), bitmap.getPixel(24, 28));
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 45)));
    }
}
