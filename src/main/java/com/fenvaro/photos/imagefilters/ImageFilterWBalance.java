/*
 * Applies white balance to a bitmap through native routines, using either a picked point or
 * explicit RGB weights. WBalanceParams holds the inputs and uses -1 to mark each one as unset. It
 * also writes these inputs to JSON and reads them back. WBalanceFactory provides this filter and a
 * fresh params object under the name "WBALANCE". apply casts the generic params and hands them to
 * applyWhiteBalance, which maps the picked point from the params' bounds rectangle into bitmap
 * pixels before calling into native code.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import imagefilters.effects.params.FilterParams;
import nativecode.ImageProcs;

import java.io.IOException;

public class ImageFilterWBalance extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap src, FilterParams p) {
        // Params of any other FilterParams type throw ClassCastException here.
        WBalanceParams param = (WBalanceParams) p;
        return applyWhiteBalance(src, param);
    }

    /**
     * Returns the same Bitmap it was given and allocates no new one, so any result comes from the
     * native call working on input.
     */
    public Bitmap applyWhiteBalance(Bitmap input, WBalanceParams param) {
        int width = input.getWidth(), height = input.getHeight();
        float locX = WBalanceParams.getLocX(param), locY = WBalanceParams.getLocY(param);

        // A picked point wins; the RGB weights are used only when no point is set and wr is set
        if(param.locX > -1 || param.wr == -1){
            // When neither mode is set (locX -1, wr -1), the outer branch still runs, skips this
            // mapping and passes (-1, -1) to the native call.
            if(param.locX > -1) {
                // Map the point from the bounds space into bitmap space and clamp it
                RectF viewRect = new RectF(0, 0, width, height);
                // The scale is the larger of the two ratios, so bounds of 1000x500 on a 2000x1200
                // bitmap give max(2, 2.4) = 2.4. The matrix scales about the bounds centre and
                // then moves that centre onto the bitmap centre.
                float scale = Math.max(viewRect.width() / WBalanceParams.getBounds(param).width(), viewRect.height() / WBalanceParams.getBounds(param).height());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale, WBalanceParams.getBounds(param).centerX(), WBalanceParams.getBounds(param).centerY());
                // Example with bounds (0,0,1000,500), a 2000x1000 bitmap and scale 2: the point
                // (0,0) scales about (500,250) to (-500,-250), and the translation by (500,250)
                // brings it to (0,0).
                matrix.postTranslate(viewRect.centerX() - WBalanceParams.getBounds(param).centerX(), viewRect.centerY() - WBalanceParams.getBounds(param).centerY());

                float[] pt = new float[2];
                matrix.mapPoints(pt, new float[]{locX, locY});

                locX = pt[0];
                locY = pt[1];

                // X is clamped exactly to the bitmap edges, but Y is kept at least 10 pixels below
                // the top, so a mapped y of 3 becomes 10. The bottom edge has no such margin.
                locX = (locX > viewRect.right)? viewRect.right : locX;
                locX = (locX < viewRect.left)? viewRect.left : locX;
                locY = (locY > viewRect.bottom)? viewRect.bottom : locY;
                locY = (locY < viewRect.top + 10) ? viewRect.top + 10 : locY;
            }
            // The int casts truncate toward zero, so 12.9 becomes 12.
            nativeApplyFilterLoc(input, width, height, (int) locX, (int) locY);
        }else {
            // Reached only when locX is -1 or less and wr is not -1.
            nativeApplyFilterRGB(input, width, height, WBalanceParams.getWr(param), WBalanceParams.getWg(param), WBalanceParams.getWb(param));
        }
        return input;
    }

    public void nativeApplyFilterLoc(Bitmap bitmap, int width, int height, int locX, int locY) { ImageProcs.applyFilterLoc(bitmap, width, height, locX, locY); }
    public void nativeApplyFilterRGB(Bitmap bitmap, int width, int height, int wr, int wg, int wb) { ImageProcs.applyFilterRGB(bitmap, width, height, wr, wg, wb); }


    public static class WBalanceParams extends FilterParams {

        public RectF bounds = new RectF();
        /**
         * Any value above -1 selects point mode in applyWhiteBalance.
         */
        public float locX = -1f;
        public float locY = -1f;
        /**
         * Only wr decides the mode; wg and wb are passed through but never tested.
         */
        public int wr = -1;
        public int wg = -1;
        public int wb = -1;

        public WBalanceParams() {
            super("WBALANCE");
        }

        public WBalanceParams(WBalanceParams p) {
            super(p);
            bounds.set(p.bounds);
            locX = p.locX;
            locY = p.locY;
            wr = p.wr;
            wg = p.wg;
            wb = p.wb;
        }

        /**
         * bounds is left as it is; only the point and the weights go back to their unset markers.
         */
        public void reset() {
            locX = -1f;
            locY = -1f;
            wr = -1;
            wg = -1;
            wb = -1;
        }

        /**
         * The weights are untouched, but a locx above -1 is enough to switch applyWhiteBalance to
         * point mode.
         */
        public void setParameters(RectF boundF, float locx, float locy){
            bounds.set(boundF);
            locX = locx;
            locY = locy;
        }

        @Override
        public void readJson(JSONObject p) {
            // fastjson returns 0 for a missing key, so an absent locX reads as 0 and, being above
            // -1, selects point mode.
            locX = p.getFloatValue("locX");
            locY = p.getFloatValue("locY");
            wr = p.getIntValue("wr");
            wg = p.getIntValue("wg");
            wb = p.getIntValue("wb");

            JSONArray array = p.getJSONArray("Bounds");
            // bounds is replaced only by an array of exactly four numbers; otherwise the previous
            // bounds stay.
            if (array != null && array.size() == 4) {
                float l = array.getFloatValue(0);
                float t = array.getFloatValue(1);
                float r = array.getFloatValue(2);
                float b = array.getFloatValue(3);
                bounds.set(l, t, r, b);
            }
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            // Writes the same keys that readJson reads, as a named member, so the caller must
            // already have an object open on writer.
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("locX");
            writer.value(locX);
            writer.name("locY");
            writer.value(locY);
            writer.name("wr");
            writer.value(wr);
            writer.name("wg");
            writer.value(wg);
            writer.name("wb");
            writer.value(wb);

            // The left, top, right, bottom order must match indices 0 to 3 in readJson.
            writer.name("Bounds");
            writer.beginArray();
            writer.value(bounds.left);
            writer.value(bounds.top);
            writer.value(bounds.right);
            writer.value(bounds.bottom);
            writer.endArray();
            writer.endObject();
        }

        public static float getLocX(WBalanceParams params) {
            return params.locX;
        }

        public static float getLocY(WBalanceParams params) {
            return params.locY;
        }

        public static RectF getBounds(WBalanceParams params) {
            return params.bounds;
        }

        public static int getWr(WBalanceParams params) {
            return params.wr;
        }

        public static int getWg(WBalanceParams params) {
            return params.wg;
        }

        public static int getWb(WBalanceParams params) {
            return params.wb;
        }
    }

    public static class WBalanceFactory implements ImageFilter.Factory<WBalanceParams> {

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterWBalance.class;
        }

        @Override
        public WBalanceParams createParams() {
            return new WBalanceParams();
        }

        @Override
        public int getIconResId() {
            return 0;
        }

        @Override
        public String getName() {
            return "WBALANCE";
        }

        @Override
        public int getTitleResId() {
            return 0;
        }
    }
}
