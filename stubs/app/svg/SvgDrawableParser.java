package app.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vector-XML parser library the sticker code calls (not served): reads the text
 * of a vector drawable (a {@code <vector>} with width, height and viewport, and its
 * {@code <path>} elements with pathData and fillColor) into a Drawable
 * whose bounds are the vector's width and height. The path data is parsed by androidx's PathParser.
 */
public class SvgDrawableParser {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** The second argument of the library's call is accepted and not used here. */
    public static Drawable parse(XmlPullParser parser, boolean unused) throws XmlPullParserException, IOException {
        VectorShape shape = new VectorShape();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("vector".equals(parser.getName())) {
                shape.width = size(attr(parser, "width"), 24);
                shape.height = size(attr(parser, "height"), 24);
                shape.viewportWidth = size(attr(parser, "viewportWidth"), shape.width);
                shape.viewportHeight = size(attr(parser, "viewportHeight"), shape.height);
            } else if ("path".equals(parser.getName())) {
                String data = attr(parser, "pathData");
                if (data != null) {
                    shape.paths.add(PathParser.createPathFromPathData(data));
                    shape.fills.add(color(attr(parser, "fillColor")));
                }
            }
        }
        shape.setBounds(0, 0, Math.round(shape.width), Math.round(shape.height));
        return shape;
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(ANDROID, name);
        return value != null ? value : parser.getAttributeValue(null, "android:" + name);
    }

    /** "24dp", "24px" or "24" read as 24. */
    private static float size(String value, float fallback) {
        if (value == null) {
            return fallback;
        }
        return Float.parseFloat(value.replaceAll("[a-z]+$", ""));
    }

    /** "#rgb", "#argb", "#rrggbb" or "#aarrggbb"; none is 0 (transparent). */
    private static int color(String value) {
        if (value == null || !value.startsWith("#")) {
            return 0;
        }
        if (value.length() == 4 || value.length() == 5) {
            StringBuilder full = new StringBuilder("#");
            for (int i = 1; i < value.length(); i++) {
                full.append(value.charAt(i)).append(value.charAt(i));
            }
            value = full.toString();
        }
        return Color.parseColor(value);
    }

    static class VectorShape extends Drawable {
        float width, height, viewportWidth, viewportHeight;
        final List<Path> paths = new ArrayList<>();
        final List<Integer> fills = new ArrayList<>();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Matrix matrix = new Matrix();
            matrix.setScale(getBounds().width() / viewportWidth, getBounds().height() / viewportHeight);
            matrix.postTranslate(getBounds().left, getBounds().top);
            for (int i = 0; i < paths.size(); i++) {
                Path path = new Path(paths.get(i));
                path.transform(matrix);
                paint.setColor(fills.get(i));
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
