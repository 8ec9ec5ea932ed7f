/*
 * Builds and moves the four drag thumbs of a crop rectangle, one per side. Each thumb holds its
 * side as a segment in coords (start x, start y, end x, end y) and keeps a rectangle centred on
 * that segment. createHandles makes all four from the crop bounds and reads the thumb size from
 * resources. When the bounds change, updateHandles hands each thumb its new side. setCoords then
 * offsets the rectangle by how far the segment moved rather than rebuilding it, so the size read
 * at construction is kept.
 */
package app.crop;

import android.content.res.Resources;
import android.graphics.RectF;

import androidx.collection.SparseArrayCompat;

import app.editor.drawable.ImgProcsDimens;

// Thumb of one crop edge; edge is 0 left, 1 top, 2 right, 3 bottom.
public final class CropEdge {
    /**
     * Every switch below reads this; a value outside 0 to 3 leaves rect at all zeros and never
     * moves it.
     */
    public final int edge;
    public float[] coords = new float[4];
    public final RectF rect = new RectF();

    public static SparseArrayCompat<CropEdge> createHandles(Resources r, RectF rf) {
        SparseArrayCompat<CropEdge> n = new SparseArrayCompat<>(4);
        n.put(0, new CropEdge(r, 0, rf.left, rf.top, rf.left, rf.bottom));
        n.put(1, new CropEdge(r, 1, rf.left, rf.top, rf.right, rf.top));
        n.put(2, new CropEdge(r, 2, rf.right, rf.top, rf.right, rf.bottom));
        n.put(3, new CropEdge(r, 3, rf.left, rf.bottom, rf.right, rf.bottom));
        return n;
    }

    /**
     * The segment is chosen from the thumb's own edge, not from its key, so a thumb stored under
     * another key still gets its own side.
     */
    public static void updateHandles(SparseArrayCompat<CropEdge> list, RectF rf) {
        for (int p = 0; p < list.size(); p++) {
            CropEdge h = list.get(list.keyAt(p));
            if (h != null) {
                switch (h.getEdge()) {
                    case 0:
                        h.setCoords(rf.left, rf.top, rf.left, rf.bottom);
                        break;
                    case 1:
                        h.setCoords(rf.left, rf.top, rf.right, rf.top);
                        break;
                    case 2:
                        h.setCoords(rf.right, rf.top, rf.right, rf.bottom);
                        break;
                    case 3:
                        h.setCoords(rf.left, rf.bottom, rf.right, rf.bottom);
                        break;
                }
            }
        }
    }

    public CropEdge(Resources r, int edge, float startX, float startY, float endX, float endY) {
        this.edge = edge;
        this.coords[0] = startX;
        this.coords[1] = startY;
        this.coords[2] = endX;
        this.coords[3] = endY;
        float tw = r.getDimension(ImgProcsDimens.imgprocs_cropEdgeThumbWidth);
        float th = r.getDimension(ImgProcsDimens.imgprocs_cropEdgeThumbHeight);
        float hw = tw / 2.0f;
        float hh = th / 2.0f;
        switch (edge) {
            case 0:
                // Vertical sides give a thumb tw wide and th tall, centred on the side's x and the
                // middle of its y range. Example: x=10, y 0 to 100, tw=20, th=40 gives (0, 30, 20,
                // 70).
                this.rect.set(startX - hw, ((startY + endY) / 2.0f) - hh, startX + hw, ((startY + endY) / 2.0f) + hh);
                return;
            case 1:
                // Horizontal sides swap the sizes, using th along x and tw along y, so the thumb
                // lies along the side.
                this.rect.set(((startX + endX) / 2.0f) - hh, startY - hw, ((startX + endX) / 2.0f) + hh, startY + hw);
                return;
            case 2:
                this.rect.set(startX - hw, ((startY + endY) / 2.0f) - hh, startX + hw, ((startY + endY) / 2.0f) + hh);
                return;
            case 3:
                this.rect.set(((startX + endX) / 2.0f) - hh, startY - hw, ((startX + endX) / 2.0f) + hh, startY + hw);
                return;
            default:
                return;
        }
    }

    public final void setCoords(float startX, float startY, float endX, float endY) {
        switch (this.edge) {
            case 0:
                // Offset is the change in x plus the change in midpoint y. Example: moving from
                // x=10, y 0 to 100 to x=20, y 0 to 200 offsets rect by (10, 50).
                moveRect(startX - this.coords[0], (((startY + endY) / 2.0f) - ((this.coords[3] + this.coords[1]) / 2.0f)));
                break;
            case 1:
                moveRect((((startX + endX) / 2.0f) - ((this.coords[2] + this.coords[0]) / 2.0f)), startY - this.coords[1]);
                break;
            case 2:
                moveRect(startX - this.coords[0], (((startY + endY) / 2.0f) - ((this.coords[3] + this.coords[1]) / 2.0f)));
                break;
            case 3:
                moveRect((((startX + endX) / 2.0f) - ((this.coords[2] + this.coords[0]) / 2.0f)), startY - this.coords[1]);
                break;
        }
        // Stored only after the offset, because the offsets above compare against the old segment.
        this.coords[0] = startX;
        this.coords[1] = startY;
        this.coords[2] = endX;
        this.coords[3] = endY;
    }

    public final void moveRect(float x, float y) {
        this.rect.offset(x, y);
    }

    public RectF getRect() {
        return this.rect;
    }

    public int getEdge() {
        return this.edge;
    }
}
