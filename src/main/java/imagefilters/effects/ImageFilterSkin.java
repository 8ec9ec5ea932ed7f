/*
 * Blurs a photo everywhere except a sharp zone, either a circle or a straight band, with a soft
 * edge between them. FocusParams holds the settings and SkinFactory makes the defaults. apply
 * blurs a copy of the whole image once with a box blur sized by strength and image size, then
 * blends each pixel between its sharp and blurred value by its distance from the zone.
 */
package imagefilters.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ParamsFactory;
import com.fenvaro.photos.imagefilters.Pixels;
import com.fenvaro.photos.imagefilters.util.Mirror;

import java.io.IOException;

import imagefilters.effects.params.FilterParams;

/**
 * Focus (tilt-shift): keeps a circle (shape 0) or a band through the centre at an angle (shape 1)
 * sharp and blurs the rest, more with strength 0..100, fading over half a radius.
 */
public class ImageFilterSkin extends ImageFilter {
    public final Context context;
    public final RenderTarget target;

    public ImageFilterSkin(Context context, RenderTarget target) {
        this.context = context;
        this.target = target;
    }

    public static class FocusParams extends FilterParams {
        public int shape;
        public float strength = 50;
        public float radius = -1;
        public float angle;
        public float centerX = -1;
        public float centerY = -1;
        public float scale = 1;
        public Mirror mirror = Mirror.NONE;
        public float progress;

        public FocusParams() {
            super("FOCUS");
        }

        public FocusParams(FocusParams p) {
            super(p);
            shape = p.shape;
            strength = p.strength;
            radius = p.radius;
            angle = p.angle;
            centerX = p.centerX;
            centerY = p.centerY;
            scale = p.scale;
            mirror = p.mirror;
            progress = p.progress;
        }

        public void setShape(int shape) {
            this.shape = shape;
        }

        public int getMode() {
            return shape;
        }

        public void setStrength(float strength) {
            this.strength = strength;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setCenter(float x, float y) {
            centerX = x;
            centerY = y;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setMirror(Mirror mirror) {
            this.mirror = mirror;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        @Override
        public void readJson(JSONObject p) {
            // Only these six fields are read; scale, mirror and progress keep their current
            // values.
            shape = p.getIntValue("shape");
            strength = p.getFloatValue("strength");
            radius = p.getFloatValue("radius");
            angle = p.getFloatValue("angle");
            centerX = p.getFloatValue("centerX");
            centerY = p.getFloatValue("centerY");
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("shape").value(shape);
            writer.name("strength").value(strength);
            writer.name("radius").value(radius);
            writer.name("angle").value(angle);
            writer.name("centerX").value(centerX);
            writer.name("centerY").value(centerY);
            writer.endObject();
        }
    }

    public static class SkinFactory extends ParamsFactory<FocusParams> {
        public SkinFactory() {
            super("FOCUS", ImageFilterSkin.class);
        }

        @Override
        public FocusParams createParams() {
            return new FocusParams();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        FocusParams p = (FocusParams) params;
        if (p.strength <= 0) {
            return bitmap;
        }
        Bitmap out = Pixels.mutable(bitmap);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = Pixels.read(out);
        // The blur radius grows with strength and with the shorter side over 40, using no less
        // than 2 for that term; for 1200×800 at strength 50, 1 + round(0.5 × 20) = 11.
        int[] blur = boxBlur(px, w, h, 1 + Math.round(p.strength / 100f * Math.max(2, Math.min(w, h) / 40f)));
        // A negative centre coordinate means the image centre, and a radius of zero or less means
        // a fifth of the shorter side.
        float cx = p.centerX < 0 ? w / 2f : p.centerX;
        float cy = p.centerY < 0 ? h / 2f : p.centerY;
        float radius = p.radius <= 0 ? Math.min(w, h) / 5f : p.radius;
        double a = Math.toRadians(p.angle);
        // (nx, ny) is the unit normal of a line through the centre at the angle, so shape 1
        // measures distance across the band; at 0° it is |y − cy|, a horizontal band. Any other
        // shape uses the circle.
        float nx = (float) -Math.sin(a), ny = (float) Math.cos(a);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = p.shape == 1 ? Math.abs((x - cx) * nx + (y - cy) * ny)
                        : (float) Math.hypot(x - cx, y - cy);
                // m is 0 inside the radius, rises linearly and reaches 1 at 1.5 radii; with radius
                // 100 a pixel at distance 125 is half blurred.
                float m = Math.max(0f, Math.min(1f, (d - radius) / (radius * 0.5f)));
                int i = y * w + x, c = px[i], b = blur[i];
                px[i] = Pixels.rgb(c, mix(c >> 16, b >> 16, m), mix(c >> 8, b >> 8, m), mix(c, b, m));
            }
        }
        Pixels.write(out, px);
        return out;
    }

    /**
     * Linear blend of the low 8 bits of a and b; m = 0 gives a and m = 1 gives b.
     */
    static float mix(int a, int b, float m) {
        return (a & 0xff) + ((b & 0xff) - (a & 0xff)) * m;
    }

    /** Box blur of the given radius, horizontal pass then vertical, edges clamped. */
    public static int[] boxBlur(int[] src, int w, int h, int r) {
        // Separable blur: the first pass runs along rows (step 1, a new row every w), the second
        // along columns (step w, a new column every 1), so two one-dimensional passes of 2r+1
        // samples stand in for a square window.
        int[] tmp = new int[src.length], dst = new int[src.length];
        pass(src, tmp, w, h, r, 1, w);
        pass(tmp, dst, h, w, r, w, 1);
        return dst;
    }

    static void pass(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        int n = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int sa = 0, sr = 0, sg = 0, sb = 0;
                for (int k = -r; k <= r; k++) {
                    // Positions past either end of a line are clamped to its first or last pixel,
                    // so edge pixels are counted several times near the border.
                    int c = src[base + Math.min(len - 1, Math.max(0, i + k)) * step];
                    // The unsigned shift keeps alpha in 0..255 even when its top bit is set; the
                    // averages below are truncated by integer division.
                    sa += (c >>> 24);
                    sr += (c >> 16) & 0xff;
                    sg += (c >> 8) & 0xff;
                    sb += c & 0xff;
                }
                dst[base + i * step] = ((sa / n) << 24) | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
            }
        }
    }
}
