/*
 * Blends a second image, read from a file, over a photo in screen mode, weighted by a strength of
 * 0 to 100. Builder holds the path and strength and round-trips them through JSON, and
 * BlemishFactory creates a Builder for the filter's name. apply decodes the file, scales it to the
 * photo's size and mixes each pixel channel by channel.
 */
package imagefilters.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ParamsFactory;
import com.fenvaro.photos.imagefilters.Pixels;

import java.io.FileInputStream;
import java.io.IOException;

import imagefilters.effects.params.FilterParams;

/** Double exposure: screens a second image (a file path) over the photo by strength 0..100. */
public class ImageFilterBlemish extends ImageFilter {
    public final Context context;

    public ImageFilterBlemish(Context context) {
        this.context = context;
    }

    public static class Builder extends FilterParams {
        public String sourcePath;
        public float strength = 50;

        public Builder() {
            super("BLEMISH");
        }

        public void setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
        }

        public void setStrength(float strength) {
            this.strength = strength;
        }

        @Override
        public void readJson(JSONObject p) {
            sourcePath = p.getString("sourcePath");
            strength = p.getFloatValue("strength");
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("sourcePath").value(sourcePath);
            writer.name("strength").value(strength);
            writer.endObject();
        }
    }

    public static class BlemishFactory extends ParamsFactory<Builder> {
        public BlemishFactory() {
            super("BLEMISH", ImageFilterBlemish.class);
        }

        @Override
        public Builder createParams() {
            return new Builder();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        Builder p = (Builder) params;
        Bitmap source = null;
        // A null path, a read error or a file that doesn't decode leaves the photo untouched, as
        // does a strength of zero or below.
        if (p.sourcePath != null) {
            try (FileInputStream in = new FileInputStream(p.sourcePath)) {
                source = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return bitmap;
            }
        }
        if (source == null || p.strength <= 0) {
            return bitmap;
        }
        // Scaling to the photo's exact size makes both pixel arrays the same length, so index i
        // names the same pixel in each.
        Bitmap over = Bitmap.createScaledBitmap(source, bitmap.getWidth(), bitmap.getHeight(), true);
        int[] top = Pixels.read(over);
        Bitmap out = Pixels.mutable(bitmap);
        int[] px = Pixels.read(out);
        float s = p.strength / 100f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], o = top[i];
            // Shifting without masking is enough here because screen keeps only the low 8 bits of
            // each argument.
            px[i] = Pixels.rgb(c, screen(c >> 16, o >> 16, s), screen(c >> 8, o >> 8, s), screen(c, o, s));
        }
        Pixels.write(out, px);
        return out;
    }

    /**
     * Screen is 255 minus the product of the inverted channels, then a linear mix from a toward it
     * by s; with a = 100, b = 200 and s = 0.5, sc = 255 - 155*55/255 ≈ 221.6 and the result ≈
     * 160.8.
     */
    static float screen(int a, int b, float s) {
        a &= 0xff;
        b &= 0xff;
        float sc = 255 - (255 - a) * (255 - b) / 255f;
        return a + (sc - a) * s;
    }
}
