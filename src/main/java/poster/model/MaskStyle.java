/*
 * Bundles the settings for one mask as public mutable fields: a label, source and destination
 * bitmaps, an alpha, an Xfermode, a strength and an image path.
 */
package poster.model;

import android.graphics.Bitmap;
import android.graphics.Xfermode;

public class MaskStyle {
    public String label;
    /**
     * Both bitmaps are held by reference; this class neither copies nor recycles them.
     */
    public Bitmap srcBitmap;
    public Bitmap dstBitmap;
    public int alpha;
    /**
     * Android's Xfermode decides how source and destination pixels combine when drawn; this class
     * only stores it.
     */
    public Xfermode xfermode;
    public int strength;
    public String imagePath;

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public Bitmap getDstBitmap() {
        return dstBitmap;
    }

    public int getAlpha() {
        return alpha;
    }

    public String getLabel() {
        return label;
    }

    public Xfermode getXfermode() {
        return xfermode;
    }

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    public void setDstBitmap(Bitmap dstBitmap) {
        this.dstBitmap = dstBitmap;
    }

    public void setPlaceholderInt(int placeholderInt) {

    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setLabel(String label) {
        this.label = label;

    }


    public void setPlaceholderText(String placeholderText) {

    }

    public void setXfermode(Xfermode xfermode) {
        this.xfermode = xfermode;
    }
}
