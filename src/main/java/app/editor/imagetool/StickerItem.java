/*
 * Renders a loaded sticker image on a layer with a chosen blend mode and alpha, and records
 * freehand strokes over it. An image arrives through onResult, which sets bounds from the image
 * size; a sticker not restored from JSON is then scaled to cover the view. drawContent draws the
 * image into those bounds with bitmapPaint. While drawingMode is on, onTouchEvent builds drawPath
 * in scaled view coordinates, and addPathPoint mirrors each point into erasePath in image
 * coordinates, using drawState to tell start, segment and end apart. setViewSize must run before
 * an image arrives or touches are handled, because fitting and point mapping divide by the view
 * size.
 */
package app.editor.imagetool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.PipeType;

import app.editor.sticker.EditorSticker;
import app.imageprocess.ImageProcessGroup;
import app.imageprocess.ResultCallback;
import app.splicing.layer.BaseLayer2;
import app.sticker.ui.ShopEventListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;

public class StickerItem extends TransformableElement implements ResultCallback<Drawable> {
    public final EditorSticker sticker;
    public int viewWidth;
    public int viewHeight;
    /**
     * Multipliers applied to raw touch coordinates before they enter the paths; 1 leaves them
     * unchanged.
     */
    public float scaleX2 = 1.0f;
    public float scaleY2 = 1.0f;
    public Drawable drawable;
    /**
     * Set in onResult from the image size and null until then; it is the destination rectangle for
     * bitmap draws and the frame that addPathPoint maps into.
     */
    public RectF bounds;
    /**
     * Held weakly so the item does not keep the listener alive; getScrollHost returns null once
     * the listener is collected.
     */
    public WeakReference<ShopEventListener> cacheRef;
    /**
     * True once the item is restored through fromJson; onResult then keeps the restored transform
     * instead of fitting to the view.
     */
    public boolean loaded = false;
    public Paint bitmapPaint;
    /**
     * The most recent bitmap handed to drawing, exposed through getBitmap2; null before the first
     * draw or when a GIF has no first frame.
     */
    public Bitmap lastBitmap;
    public Xfermode currentXfermode;
    public SvgPathBuilder drawPath;
    /**
     * Mirror of drawPath in image coordinates, extended only while brushMode is 1.
     */
    public SvgPathBuilder erasePath;
    /**
     * With DST_IN and alpha 0, a stroke drawn with either of these paints leaves the destination
     * pixels it covers transparent, so the paints erase rather than paint.
     */
    public Paint strokePaint;
    public Paint eraserPaint;

    public StickerItem(BaseLayer2 layer, EditorSticker sticker) {
        super(layer);
        this.sticker = sticker;
        // Field initializers such as alpha 204, strokeWidth 20 and blendModes have already run at
        // this point, so the paints below read those values.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DARKEN matches blendModes[3] and the default index 3. The paint itself starts with this
        // transfer mode until fromJson or setBlendModeIndex sets another.
        currentXfermode = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
        bitmapPaint.setXfermode(currentXfermode);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setAlpha(alpha);
        // Shared by both stroke paints; it rounds path corners with a radius of 200.
        CornerPathEffect effect = new CornerPathEffect(200);
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAlpha(0);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        strokePaint.setPathEffect(effect);
        eraserPaint = new Paint();
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setAlpha(0);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setPathEffect(effect);
        new Random();
        // A move must exceed this distance in pixels from the down point before onTouchEvent adds
        // a segment.
        touchSlop = ViewConfiguration.get(layer.getContext()).getScaledTouchSlop();
        drawPath = new SvgPathBuilder("path");
        erasePath = new SvgPathBuilder("path");
    }

    /**
     * Expects the sticker data under EditorSticker, with the blend index and alpha beside it,
     * which is the layout writeParams produces. A missing ferModeIndex or alpha reads as 0 through
     * getIntValue, giving no transfer mode and a fully transparent sticker. An index outside 0 to
     * 6 throws.
     */
    public static StickerItem fromJson(BaseLayer2 layer, JSONObject object) {
        final JSONObject jsonObject = object.getJSONObject("EditorSticker");
        final EditorSticker sticker = EditorSticker.fromJson(jsonObject);
        StickerItem item = new StickerItem(layer, sticker);
        item.blendModeIndex = object.getIntValue("ferModeIndex");
        item.currentXfermode = item.blendModes[item.blendModeIndex];
        item.bitmapPaint.setXfermode(item.currentXfermode);
        item.setAlpha(object.getIntValue("alpha"));
        // Marks the item as loaded, so onResult will not refit it and the transform that
        // super.fromJson restored is kept.
        item.fromJson(object, null);
        return item;
    }

    /**
     * Indexed by blendModeIndex. Entry 0 is null, and setXfermode(null) removes any transfer mode
     * so the bitmap draws normally. The last entry, MULTIPLY at index 6, is also drawn at full
     * alpha by drawContent.
     */
    public Xfermode[] blendModes = {
            null,
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
            new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
            new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
            new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
            new PorterDuffXfermode(PorterDuff.Mode.ADD),
            new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY),
    };

    @Override
    public ImageProcessGroup fromJson(JSONObject object, PipeType type) {
        super.fromJson(object, type);
        loaded = true;
        return null;
    }


    @Override
    public void onResult(Drawable drawable) {
        // A null drawable is stored but leaves bounds and transform untouched.
        this.drawable = drawable;
        if (this.drawable != null) {
            // Bitmaps use their intrinsic size, GIFs use the size of their first frame (bounds
            // stay unchanged if that frame is null), and other drawables use their current bounds.
            if (this.drawable instanceof BitmapDrawable) {
                bounds = new RectF(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
            } else if (this.drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                Bitmap bitmap = ((com.bumptech.glide.load.resource.gif.GifDrawable) this.drawable).getFirstFrame();
                if (bitmap != null) {
                    bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
            } else {
                bounds = new RectF(this.drawable.copyBounds());
            }

            if (initTransform()) {
                refresh();
            }
            // Only freshly added stickers are fitted; restored ones keep their saved placement.
            if (!loaded) {
                fitToView();
            }
        }
    }

    /**
     * Scales uniformly by the larger of the two view-to-bounds ratios, so the sticker covers the
     * whole view and overflows on one axis, then centers it. Example: a 1080x1920 view with
     * 500x500 bounds gives max(2.16, 3.84) = 3.84. A zero view size yields scale 0, so setViewSize
     * must come first.
     */
    public final void fitToView() {
        RectF bounds = getOriginBounds();
        final float w = bounds.width();
        final float h = bounds.height();
        final float s = Math.max(viewWidth / w, viewHeight / h);
        applyScale(s, s, true);
        // These are integer halves of the view size, so an odd width such as 1081 centers at 540.
        moveCenterTo(viewWidth / 2, viewHeight / 2);
    }

    /**
     * Clears both stroke paths, dropping every recorded point, then redraws.
     */
    public void reset() {
        drawPath.reset();
        erasePath.reset();
        refresh();
    }

    /**
     * drawContent reapplies alpha on every frame, so this value takes effect for every blend index
     * except the last.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        bitmapPaint.setAlpha(alpha);
        refresh();
    }

    @Override
    public int getTargetSize() {
        return -1;
    }

    @Override
    public void onFinished() {
    }

    public boolean drawingMode = false;

    @Override
    public RectF getBounds2() {
        return bounds;
    }

    public void setDrawingMode(boolean mode) {
        drawingMode = mode;
    }

    @Override
    public ShopEventListener getScrollHost() {
        return cacheRef != null ? cacheRef.get() : null;
    }

    public void setCache(ShopEventListener listener) {
        cacheRef = new WeakReference<>(listener);
    }

    public int blendModeIndex = 3;

    /**
     * index must be 0 to 6, and 0 clears the transfer mode. The paint only affects bitmap and GIF
     * draws, not other drawables.
     */
    public void setBlendModeIndex(int index) {
        blendModeIndex = index;
        currentXfermode = blendModes[index];
        bitmapPaint.setXfermode(currentXfermode);
        refresh();
    }

    /**
     * Only the value 1 makes addPathPoint extend erasePath; any other value still records
     * drawPath.
     */
    public int brushMode = 1;

    public void setBrushMode(int mode) {
        brushMode = mode;
    }

    @Override
    public void writeSubParams(JsonWriter writer) {

    }

    public int getBlendModeIndex() {
        return blendModeIndex;
    }

    /**
     * Must be set before an image loads or touches arrive, because fitToView, resetInteraction and
     * addPathPoint divide by these values.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Blend index, alpha, base params and sticker JSON share one object, and fromJson reads them all back
     * from it.
     */
    @Override
    public void writeParams(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("ferModeIndex");
        writer.value(blendModeIndex);
        writer.name("alpha");
        writer.value(alpha);
        super.writeParams(writer);
        sticker.writeJson(writer);
        writer.endObject();
    }

    public EditorSticker getSticker() {
        return sticker;
    }

    /**
     * 204, which is 80 percent of full opacity.
     */
    public int alpha = 255 * 4 / 5;


    @Override
    public void drawContent(Canvas canvas) {
        // Nothing is drawn until onResult has supplied a drawable.
        if (drawable != null) {
            // the last blend mode is drawn fully opaque
            if (blendModeIndex == blendModes.length - 1) {
                bitmapPaint.setAlpha(255);
            } else {
                bitmapPaint.setAlpha(alpha);
            }
            if (drawable instanceof BitmapDrawable) {
                try {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    // Recorded before the copy is made, so getBitmap2 returns the source bitmap
                    // even if copying fails.
                    lastBitmap = bitmap;

                    // A null source rectangle takes the whole bitmap and scales it into bounds. A
                    // mutable copy is allocated on every draw; if that runs out of memory, the
                    // error is caught and this frame leaves the sticker out.
                    canvas.drawBitmap(bitmap.copy(bitmap.getConfig(), true), null, bounds, bitmapPaint);
                } catch (OutOfMemoryError e) {
                }
            } else if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                Bitmap bitmap = ((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).getFirstFrame();
                lastBitmap = bitmap;
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
                }
            } else {
                // Other drawables draw with their own bounds and paint, so the blend mode and
                // alpha set above do not apply to them.
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Touch coordinates after scaling by scaleX2 and scaleY2; downX and downY anchor the slop
     * test.
     */
    public float downX, downY, lastX, lastY;

    @Override
    public void setBounds2(RectF bounds, RectF relativeParent, RectF bounds2, boolean igoreLimit) {
        super.setBounds2(bounds, relativeParent, bounds2, igoreLimit);
    }

    @Override
    public boolean resetInteraction(MotionEvent event) {
        final long downTime = System.currentTimeMillis();
        // a second tap within 220 ms restores the fitted transform
        if (downTime - lastTapTime < 220) {
            if (!drawingMode) {
                RectF bounds = getOriginBounds();
                final float w = bounds.width();
                final float h = bounds.height();
                float sx = viewWidth / w;
                float sy = viewHeight / h;
                // Offset of the bounds center from the view center. Example: a 1080x1920 view with
                // center (700, 1100) gives x 160 and y 140. These are passed negated so the item
                // moves back to the middle, and the negated degree cancels its rotation.
                float x = bounds.centerX() - viewWidth / 2;
                float y = bounds.centerY() - viewHeight / 2;
                float s2 = Math.max(sx, sy);
                restoreTransform(s2, s2, -getDegree(), -x, -y);
            }
        }
        // Updated on every up event, even in drawing mode, so each tap is compared only with the
        // one just before it.
        lastTapTime = downTime;
        return super.resetInteraction(event);
    }

    public long lastTapTime = 0;

    /**
     * Drawing mode consumes all events. Down, move and up points are scaled by scaleX2 and
     * scaleY2.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (drawingMode) {
            final MotionEvent event = MotionEvent.obtain(motionEvent);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // State 0 tells addPathPoint to start a new erase subpath.
                    drawState = 0;
                    downX = event.getX() * scaleX2;
                    downY = event.getY() * scaleY2;
                    drawPath.moveTo(downX, downY);
                    addPathPoint(downX, downY);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    lastX = event.getX() * scaleX2;
                    lastY = event.getY() * scaleY2;
                    int dx = (int) (lastX - downX);
                    int dy = (int) (lastY - downY);
                    // The slop is measured from the down point, not from the previous point, so
                    // once the finger leaves that radius every later move adds a segment. Example
                    // with slop 24: a move 10 px away adds nothing, while one 30 px away adds a
                    // line.
                    boolean move = Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;

                    if (move) {
                        drawState = 1;
                        drawPath.lineTo(lastX, lastY);
                        addPathPoint(lastX, lastY);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // Replaces the path's last point with the lift point instead of adding a
                    // segment.
                    drawState = 2;
                    float x = event.getX() * scaleX2;
                    float y = event.getY() * scaleY2;
                    drawPath.setLastPoint(x, y);
                    addPathPoint(x, y);
                }
                // ACTION_UP falls through to here, and this case only breaks.
                default:
                    break;
            }
            // Redraws after every event in drawing mode, including actions that change no path.
            refresh();
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    // Maps a view point into drawable coordinates and extends the erase path
    public final void addPathPoint(float x, float y) {
        // Scales by image size over view size, then shifts so the top-left of the scaled bounds
        // becomes the origin. Example: a 1000x500 image in a 1000x1000 view gives scales 1 and
        // 0.5. Bounds at (100, 200) scale to (100, 100), and point (300, 400) maps to (300, 200)
        // and then (200, 100). Needs drawable and bounds set, so it only works after onResult.
        Matrix matrix = new Matrix();

        float[] localPointF = new float[]{x, y};
        float s1 = drawable.getIntrinsicWidth() * 1.0f / viewWidth;
        float s2 = drawable.getIntrinsicHeight() * 1.0f / viewHeight;
        matrix.postScale(s1, s2);
        RectF rectF = new RectF();
        matrix.mapRect(rectF, bounds);
        // postTranslate is applied after the scale, so the offset is in scaled units.
        matrix.postTranslate(-rectF.left, -rectF.top);
        matrix.mapPoints(localPointF);
        float localPointX = localPointF[0];
        float localPointY = localPointF[1];
        switch (drawState) {
            case 0:
                // The eraser width is half the stroke width, 10 by default, and it is set at each
                // stroke start whatever the brushMode.
                eraserPaint.setStrokeWidth(strokeWidth / 2.0f);

                if (brushMode == 1) {
                    erasePath.moveTo(localPointX, localPointY);
                }
                break;
            case 1:
                if (brushMode == 1)
                    erasePath.lineTo(localPointX, localPointY);
                break;
            case 2:
                if (brushMode == 1)
                    erasePath.setLastPoint(localPointX, localPointY);
                break;
        }
    }

    /**
     * Base stroke width; only the eraser's width is refreshed from it, at each stroke start.
     */
    public float strokeWidth = 20.0f;
    /**
     * 0 is start, 1 is segment, 2 is lift; written by onTouchEvent and read by addPathPoint.
     */
    public int drawState = 0;
    public int touchSlop = 0;

    /**
     * Returns the bitmap from the latest draw, not a copy of what was painted.
     */
    public Bitmap getBitmap2() {
        return lastBitmap;
    }
}
