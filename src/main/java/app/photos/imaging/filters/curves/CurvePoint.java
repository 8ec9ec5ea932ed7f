package app.photos.imaging.filters.curves;

/**
 * A point of a tone curve as the curve editor shows it: x from left to right and y from top to
 * bottom, both 0..1.
 */
public class CurvePoint {
    public float x;
    public float y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
