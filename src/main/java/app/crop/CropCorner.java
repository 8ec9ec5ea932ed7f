/*
 * Keeps the centre and square touch area of one corner handle of a crop rectangle, and builds or
 * repositions a set of four such handles from a RectF. createCorners gives handles 0 to 3 to the
 * top-left, top-right, bottom-left and bottom-right corners, and updateCorners reads each handle's
 * index, not its key, to choose which corner of the new rect it follows. The radius is read once
 * from resources and stays fixed, while setCenter rebuilds the touch area on each move.
 */
package app.crop;

import android.content.res.Resources;
import android.graphics.RectF;

import app.editor.drawable.ImgProcsDimens;
import androidx.collection.SparseArrayCompat;

/**
 * CropCorner represents a handle in the corner of the CropOverlay's crop rectangle. The radius of
 * the corner can be set in the Dimens resource file using the imgprocs_cropCornerThumbRadius attribute.
 */
public final class CropCorner {
    /**
     * Rebuilt by every setCenter call, so contains always tests the current position; it is larger
     * than the drawn circle.
     */
    public final RectF touchBounds = new RectF();
    public final float radius;
    public final int index;
    public float x;
    public float y;

    public CropCorner(Resources resources, int index, float centerX, float centerY) {
        this.index = index;
        radius = resources.getDimension(ImgProcsDimens.imgprocs_cropCornerThumbRadius);
        setCenter(centerX, centerY);
    }

    public float getRadius() {
        return radius;
    }

    public int getIndex() {
        return index;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean contains(float x, float y) {
        return touchBounds.contains(x, y);
    }

    public void setCenter(float centerX, float centerY) {
        this.x = centerX;
        this.y = centerY;

        // The size of the corner is doubled for the touch
        final float centerToEdge = radius * 2.0f;
        // The touch square reaches twice the radius from the centre on each side: radius 10 at x
        // 100 spans x 80 to 120, a 40-pixel square.
        touchBounds.set(centerX - centerToEdge, centerY - centerToEdge, centerX + centerToEdge,
                centerY + centerToEdge);
    }

    /**
     * Indices 0 to 3 must keep this corner order, since updateCorners and CropOverlay.hitTest and
     * draw all switch on them.
     */
    public static SparseArrayCompat<CropCorner> createCorners(Resources resources, RectF rect) {
        SparseArrayCompat<CropCorner> cornerHandles = new SparseArrayCompat<>();
        CropCorner cornerTopLeft = new CropCorner(resources, 0, rect.left, rect.top);
        CropCorner cornerTopRight = new CropCorner(resources, 1, rect.right, rect.top);
        CropCorner cornerBottomLeft = new CropCorner(resources, 2, rect.left, rect.bottom);
        CropCorner cornerBottomRight = new CropCorner(resources, 3, rect.right, rect.bottom);

        cornerHandles.put(0, cornerTopLeft);
        cornerHandles.put(1, cornerTopRight);
        cornerHandles.put(2, cornerBottomLeft);
        cornerHandles.put(3, cornerBottomRight);

        return cornerHandles;
    }

    /**
     * cornerHandles must not be null because size() is called on it; handles with an index outside
     * 0 to 3 are left where they are.
     */
    public static void updateCorners(SparseArrayCompat<CropCorner> cornerHandles, RectF rect) {
        for (int i = 0; i < cornerHandles.size(); i++) {
            CropCorner cornerHandle = cornerHandles.get(cornerHandles.keyAt(i));
            if (cornerHandle != null) {
                switch(cornerHandle.getIndex()) {
                    case 0:
                        cornerHandle.setCenter(rect.left, rect.top);
                        break;
                    case 1:
                        cornerHandle.setCenter(rect.right, rect.top);
                        break;
                    case 2:
                        cornerHandle.setCenter(rect.left, rect.bottom);
                        break;
                    case 3:
                        cornerHandle.setCenter(rect.right, rect.bottom);
                        break;
                }
            }
        }
    }
}
