package app.photos.imaging.filters.curves;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One tone curve: control points (x, y) in 0..1, sorted by x, joined by straight segments. The
 * default curve is the identity from (0, 0) to (1, 1).
 */
public class Curve {
    /** Margin around the curve editor's plot, in pixels. */
    private static final int PADDING = 40;
    /** Curve colours of the RGB, red, green and blue channels. */
    private static final int[] CHANNEL_COLORS = {Color.WHITE, Color.RED, Color.GREEN, Color.BLUE};
    private static Drawable indicator;
    private static int indicatorSize;
    private static int lineWidth = 3;

    public final List<float[]> points = new ArrayList<>();
    private int selected = -1;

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

    public static int getPadding() {
        return PADDING;
    }

    public static void setIndicator(Drawable drawable, int size) {
        indicator = drawable;
        indicatorSize = size;
    }

    public static void setLineWidth(int width) {
        lineWidth = width;
    }

    public static int getChannelColor(int channel) {
        return CHANNEL_COLORS[channel];
    }

    public int size() {
        return points.size();
    }

    /** True for the untouched identity curve. */
    public boolean isEmpty() {
        return points.size() == 2 && points.get(0)[0] == 0 && points.get(0)[1] == 0
                && points.get(1)[0] == 1 && points.get(1)[1] == 1;
    }

    /** The point as the editor shows it (y downwards). */
    public CurvePoint getPoint(int index) {
        float[] p = points.get(index);
        return new CurvePoint(p[0], 1 - p[1]);
    }

    /** Adds an editor point; returns its index, or -1 when a point already has that x. */
    public int addPoint(CurvePoint point) {
        for (float[] p : points) {
            if (p[0] == point.x) {
                return -1;
            }
        }
        addPoint(point.x, 1 - point.y);
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i)[0] == point.x) {
                selected = i;
                return i;
            }
        }
        return -1;
    }

    /** A point may move to x while it stays between its neighbours. */
    public boolean canMove(float x, int index) {
        if (index < 0 || index >= points.size()) {
            return false;
        }
        return (index == 0 || x > points.get(index - 1)[0]) && (index == points.size() - 1 || x < points.get(index + 1)[0]);
    }

    public void movePoint(int index, float x, float y) {
        points.get(index)[0] = x;
        points.get(index)[1] = 1 - y;
        selected = index;
    }

    public void removePoint(int index) {
        points.remove(index);
        selected = -1;
    }

    /** Marks the point at the editor position as selected, or clears the selection for null. */
    public void select(CurvePoint point) {
        selected = -1;
        if (point != null) {
            for (int i = 0; i < points.size(); i++) {
                if (points.get(i)[0] == point.x) {
                    selected = i;
                }
            }
        }
    }

    /** Draws the curve into a width x height editor, with its points when it is the active one. */
    public void draw(Canvas canvas, int color, int width, int height, boolean active, boolean dragging) {
        float left = PADDING / 2f;
        float top = PADDING / 2f;
        float w = width - PADDING;
        float h = height - PADDING;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(color);
        Path path = new Path();
        for (int i = 0; i <= 64; i++) {
            float x = i / 64f;
            float px = left + x * w;
            float py = top + (1 - getValue(x)) * h;
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        canvas.drawPath(path, paint);
        if (active) {
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < points.size(); i++) {
                float px = left + points.get(i)[0] * w;
                float py = top + (1 - points.get(i)[1]) * h;
                int r = Math.max(indicatorSize / 2, lineWidth * 2);
                if (indicator != null && (i == selected || !dragging)) {
                    indicator.setBounds((int) px - r, (int) py - r, (int) px + r, (int) py + r);
                    indicator.draw(canvas);
                } else {
                    canvas.drawCircle(px, py, r, paint);
                }
            }
        }
    }
}
