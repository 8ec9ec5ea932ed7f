/*
 * Mirrors, rotates, stretches and crops a photo by a geometry saved as JSON. Parameter holds the
 * settings and derives from them both a Matrix that maps a source rect into a destination rect and
 * the values apply shares with it: whether the sides swap and the zoom that hides empty corners.
 * apply builds a new bitmap of the turned size by walking every output pixel back to the source,
 * then cuts out the crop rectangle. LutParams adds an image size to a copy of the settings, and
 * LutFactory makes the default Parameter.
 */
package imagefilters.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ParamsFactory;
import com.fenvaro.photos.imagefilters.Pixels;
import com.fenvaro.photos.imagefilters.util.Mirror;

import java.io.IOException;

import imagefilters.effects.params.FilterParams;

/**
 * Geometry of the crop panel: mirror, then turn by the angle about the centre (quarter turns swap
 * the sides; other angles straighten and zoom so no empty corner shows), then stretch each axis by
 * its percent about the centre.
 */
public class ImageFilterLut extends ImageFilter {

    public static class Parameter extends FilterParams {
        public Mirror mirror = Mirror.NONE;
        public float angle;
        public float xStretch;
        public float yStretch;
        /** The kept part of the image, as fractions of its width and height. */
        public final RectF crop = new RectF(0, 0, 1, 1);
        public float strength;

        public Parameter() {
            super("GEOMETRY");
        }

        public Parameter(Parameter p) {
            super(p);
            mirror = p.mirror;
            angle = p.angle;
            xStretch = p.xStretch;
            yStretch = p.yStretch;
            crop.set(p.crop);
            strength = p.strength;
        }

        public float getStrength() {
            return strength;
        }

        /** Keeps the part of bounds that cropRect covers. */
        public void applyCrop(RectF bounds, RectF cropRect) {
            if (bounds.width() > 0 && bounds.height() > 0) {
                // Converts cropRect into fractions of bounds, then clips them to the unit square;
                // for bounds 0 to 200 wide and a cropRect from 50 to 150, left becomes 0.25 and
                // right 0.75. Zero-sized bounds leave the crop as it was.
                crop.set((cropRect.left - bounds.left) / bounds.width(), (cropRect.top - bounds.top) / bounds.height(),
                        (cropRect.right - bounds.left) / bounds.width(), (cropRect.bottom - bounds.top) / bounds.height());
                crop.intersect(0, 0, 1, 1);
            }
        }

        public Mirror getMirror() {
            return mirror;
        }

        public void setMirror(Mirror mirror) {
            this.mirror = mirror;
        }

        public float getAngle() {
            return angle;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public float getXStretch() {
            return xStretch;
        }

        public void setXStretch(float xStretch) {
            this.xStretch = xStretch;
        }

        public float getYStretch() {
            return yStretch;
        }

        public void setYStretch(float yStretch) {
            this.yStretch = yStretch;
        }

        public void reset() {
            mirror = Mirror.NONE;
            angle = 0;
            xStretch = 0;
            yStretch = 0;
            crop.set(0, 0, 1, 1);
        }

        /** Whether the angle's nearest quarter turn swaps width and height. */
        boolean swapsSides() {
            // Math.round rounds halves up, so 95° and 45° both count as one quarter turn and swap,
            // while 30° rounds to none and does not.
            return (Math.round(angle / 90f) & 1) != 0;
        }

        /** The zoom that hides the empty corners left by the angle's rest past its nearest quarter turn, for an ow x oh result. */
        float straightenZoom(double ow, double oh) {
            // The rest is the distance from the nearest multiple of 90°; for 95° on a 4000×3000
            // result it is 5°, giving 0.996 + 0.087 × 1.333 ≈ 1.112, and a rest of zero gives a
            // zoom of exactly 1.
            double r = Math.toRadians(Math.abs(angle - Math.round(angle / 90f) * 90f));
            return (float) (Math.cos(r) + Math.sin(r) * Math.max(ow / oh, oh / ow));
        }

        /** Maps the source rect onto dst with this geometry. */
        public Matrix computeMatrix(RectF src, RectF dst) {
            boolean swap = swapsSides();
            // ow and oh are the result's sides after the quarter turn, so fit scales the turned
            // image to lie wholly inside dst.
            float ow = swap ? src.height() : src.width(), oh = swap ? src.width() : src.height();
            float zoom = straightenZoom(ow, oh);
            float fit = Math.min(dst.width() / ow, dst.height() / oh);
            Matrix m = new Matrix();
            // Each post call applies after the ones before, so the steps run in order: centre on
            // the origin, mirror, rotate, scale, then move to dst's centre.
            m.setTranslate(-src.centerX(), -src.centerY());
            float sx = mirror == Mirror.HORIZONTAL || mirror == Mirror.BOTH ? -1 : 1;
            float sy = mirror == Mirror.VERTICAL || mirror == Mirror.BOTH ? -1 : 1;
            m.postScale(sx, sy);
            m.postRotate(angle);
            m.postScale(fit * zoom * (1 + xStretch / 100f), fit * zoom * (1 + yStretch / 100f));
            m.postTranslate(dst.centerX(), dst.centerY());
            return m;
        }

        @Override
        public void readJson(JSONObject p) {
            String m = p.getString("mirror");
            // Mirror is saved as a single character, and a missing or empty value means no mirror.
            // A missing crop key keeps the current crop, and strength is neither read nor written.
            mirror = m == null || m.isEmpty() ? Mirror.NONE : Mirror.fromValue(m.charAt(0));
            angle = p.getFloatValue("angle");
            xStretch = p.getFloatValue("xStretch");
            yStretch = p.getFloatValue("yStretch");
            if (p.containsKey("crop")) {
                com.alibaba.fastjson.JSONArray c = p.getJSONArray("crop");
                crop.set(c.getFloatValue(0), c.getFloatValue(1), c.getFloatValue(2), c.getFloatValue(3));
            }
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("mirror").value(String.valueOf(mirror.value()));
            writer.name("angle").value(angle);
            writer.name("xStretch").value(xStretch);
            writer.name("yStretch").value(yStretch);
            writer.name("crop").beginArray().value(crop.left).value(crop.top).value(crop.right).value(crop.bottom).endArray();
            writer.endObject();
        }
    }

    /** The geometry of an image of the given size. */
    public static class LutParams extends Parameter {
        public int width;
        public int height;

        public LutParams(Parameter p, int width, int height) {
            super(p);
            this.width = width;
            this.height = height;
        }

        public boolean isValid() {
            return width > 0 && height > 0;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class LutFactory extends ParamsFactory<Parameter> {
        public LutFactory() {
            super("GEOMETRY", ImageFilterLut.class);
        }

        @Override
        public Parameter createParams() {
            return new Parameter();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        Parameter p = (Parameter) params;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        boolean swap = p.swapsSides();
        // The output has the turned sides, so a 90° turn of a 400×300 photo yields 300×400.
        int ow = swap ? h : w, oh = swap ? w : h;
        double a = Math.toRadians(p.angle);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        float zoom = p.straightenZoom(ow, oh);
        float kx = zoom * (1 + p.xStretch / 100f), ky = zoom * (1 + p.yStretch / 100f);
        boolean flipX = p.mirror == Mirror.HORIZONTAL || p.mirror == Mirror.BOTH;
        boolean flipY = p.mirror == Mirror.VERTICAL || p.mirror == Mirror.BOTH;
        int[] src = Pixels.read(bitmap);
        int[] dst = new int[ow * oh];
        float scx = (w - 1) / 2f, scy = (h - 1) / 2f, dcx = (ow - 1) / 2f, dcy = (oh - 1) / 2f;
        for (int y = 0; y < oh; y++) {
            for (int x = 0; x < ow; x++) {
                // Each output pixel is walked back to the source by undoing the forward steps in
                // reverse: divide out the scale, rotate by minus the angle, then mirror.
                float dx = (x - dcx) / kx, dy = (y - dcy) / ky;
                float u = dx * cos + dy * sin, v = -dx * sin + dy * cos;
                if (flipX) u = -u;
                if (flipY) v = -v;
                // Nearest-neighbour sampling; positions outside the source are clamped, so edge
                // pixels repeat wherever the result reaches past the source.
                int sx = Math.round(scx + u), sy = Math.round(scy + v);
                sx = Math.min(w - 1, Math.max(0, sx));
                sy = Math.min(h - 1, Math.max(0, sy));
                dst[y * ow + x] = src[sy * w + sx];
            }
        }
        Bitmap out = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
        Pixels.write(out, dst);
        // Crop fractions are scaled to the output size; for ow = 1000 and a crop from 0.1 to 0.6
        // that is left 100 and width 500. A full or empty rectangle returns the whole result, and
        // width and height are cut to stay inside it.
        int left = Math.round(p.crop.left * ow), top = Math.round(p.crop.top * oh);
        int cw = Math.round(p.crop.width() * ow), ch = Math.round(p.crop.height() * oh);
        if (cw > 0 && ch > 0 && (cw < ow || ch < oh)) {
            return Bitmap.createBitmap(out, left, top, Math.min(cw, ow - left), Math.min(ch, oh - top));
        }
        return out;
    }
}
