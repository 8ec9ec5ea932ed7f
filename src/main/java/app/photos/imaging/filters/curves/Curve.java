package app.photos.imaging.filters.curves;

import java.util.ArrayList;
import java.util.List;

/**
 * One tone curve: control points (x, y) in 0..1, sorted by x, joined by straight segments. The
 * default curve is the identity from (0, 0) to (1, 1).
 */
public class Curve {
    public final List<float[]> points = new ArrayList<>();

    public Curve() {
        points.add(new float[]{0f, 0f});
        points.add(new float[]{1f, 1f});
    }

    public Curve(Curve c) {
        for (float[] p : c.points) {
            points.add(new float[]{p[0], p[1]});
        }
    }

    public void addPoint(float x, float y) {
        int i = 0;
        while (i < points.size() && points.get(i)[0] < x) {
            i++;
        }
        points.add(i, new float[]{x, y});
    }

    /** The curve's value at x, both in 0..1. */
    public float getValue(float x) {
        float[] prev = points.get(0);
        if (x <= prev[0]) {
            return prev[1];
        }
        for (float[] p : points) {
            if (x <= p[0]) {
                float t = p[0] == prev[0] ? 1f : (x - prev[0]) / (p[0] - prev[0]);
                return prev[1] + (p[1] - prev[1]) * t;
            }
            prev = p;
        }
        return prev[1];
    }

    public int[] toTable() {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = Math.max(0, Math.min(255, Math.round(getValue(i / 255f) * 255f)));
        }
        return t;
    }
}
