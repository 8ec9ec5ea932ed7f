package app.imageprocess.util;

/**
 * Pinch math for a handle dragged around a centre point.
 */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    /** Ratio of the handle's distance from the centre after the move to the distance before it. */
    public static float computeScale(float centerX, float centerY, float fromX, float fromY, float toX, float toY) {
        double from = Math.hypot(fromX - centerX, fromY - centerY);
        double to = Math.hypot(toX - centerX, toY - centerY);
        return from == 0 ? 1f : (float) (to / from);
    }

    /** Degrees the handle turned around the centre, from -180 to 180. */
    public static float computeRotation(float centerX, float centerY, float fromX, float fromY, float toX, float toY) {
        double from = Math.atan2(fromY - centerY, fromX - centerX);
        double to = Math.atan2(toY - centerY, toX - centerX);
        double degrees = Math.toDegrees(to - from);
        if (degrees > 180) {
            degrees -= 360;
        } else if (degrees < -180) {
            degrees += 360;
        }
        return (float) degrees;
    }
}
