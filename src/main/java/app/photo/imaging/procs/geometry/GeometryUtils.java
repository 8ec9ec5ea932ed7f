package app.photo.imaging.procs.geometry;

/** Plane geometry of the crop screen. */
public final class GeometryUtils {
    private GeometryUtils() {
    }

    /**
     * Degrees swept about (cx, cy) going from (x1, y1) to (x2, y2), in -180..180, positive
     * clockwise on screen.
     */
    public static float angleBetween(float cx, float cy, float x1, float y1, float x2, float y2) {
        double a1 = Math.atan2(y1 - cy, x1 - cx);
        double a2 = Math.atan2(y2 - cy, x2 - cx);
        double d = Math.toDegrees(a2 - a1);
        if (d > 180) d -= 360;
        if (d < -180) d += 360;
        return (float) d;
    }
}
