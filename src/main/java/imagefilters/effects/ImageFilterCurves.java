/*
 * Applies four tone curves: each colour channel first goes through the master curve and then
 * through its own, and the two are folded into one 256-entry table per channel before the pixels
 * are touched. CurveSet keeps the curves and saves each as a flat array of x,y numbers, and
 * CurvesFactory supplies a fresh set for the filter's name.
 */
package imagefilters.effects;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ParamsFactory;
import com.fenvaro.photos.imagefilters.Pixels;

import java.io.IOException;

import app.photos.imaging.filters.curves.Curve;
import imagefilters.effects.params.FilterParams;

/** Tone curves: a master curve (channel 0) then one curve each for red, green and blue. */
public class ImageFilterCurves extends ImageFilter {

    public static class CurveSet extends FilterParams {
        public final Curve[] curves = new Curve[4];

        public CurveSet() {
            super("CURVES");
            reset();
        }

        /**
         * Builds a new Curve from each of p's, so the copy holds its own Curve instances.
         */
        public CurveSet(CurveSet p) {
            super(p);
            for (int i = 0; i < 4; i++) {
                curves[i] = new Curve(p.curves[i]);
            }
        }

        public Curve getCurve(int channel) {
            return curves[channel];
        }

        public void reset() {
            for (int i = 0; i < 4; i++) {
                curves[i] = new Curve();
            }
        }

        @Override
        public void readJson(JSONObject p) {
            for (int i = 0; i < 4; i++) {
                // A missing key leaves that channel's curve as it was; the new curve is emptied
                // first so only the saved points remain, and an odd last number without a partner
                // is skipped.
                JSONArray a = p.getJSONArray("curve" + i);
                if (a != null) {
                    curves[i] = new Curve();
                    curves[i].points.clear();
                    for (int k = 0; k + 1 < a.size(); k += 2) {
                        curves[i].addPoint(a.getFloatValue(k), a.getFloatValue(k + 1));
                    }
                }
            }
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            for (int i = 0; i < 4; i++) {
                writer.name("curve" + i);
                writer.beginArray();
                for (float[] pt : curves[i].points) {
                    writer.value(pt[0]);
                    writer.value(pt[1]);
                }
                writer.endArray();
            }
            writer.endObject();
        }
    }

    public static class CurvesFactory extends ParamsFactory<CurveSet> {
        public CurvesFactory() {
            super("CURVES", ImageFilterCurves.class);
        }

        @Override
        public CurveSet createParams() {
            return new CurveSet();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParams params) {
        CurveSet set = (CurveSet) params;
        // Folding the curves here leaves one table per channel; if the master maps 100 to 120 and
        // the red curve maps 120 to 140, red 100 becomes 140. Each master entry must be a valid
        // index into the channel's table.
        int[] master = set.curves[0].toTable();
        int[][] t = new int[3][];
        for (int ch = 0; ch < 3; ch++) {
            int[] own = set.curves[ch + 1].toTable();
            t[ch] = new int[256];
            for (int i = 0; i < 256; i++) {
                t[ch][i] = own[master[i]];
            }
        }
        return Pixels.applyTables(bitmap, t[0], t[1], t[2]);
    }
}
