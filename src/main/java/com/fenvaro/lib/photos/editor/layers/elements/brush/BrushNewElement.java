package com.fenvaro.lib.photos.editor.layers.elements.brush;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.brush.BrushPath;
import com.fenvaro.lib.photos.editor.model.BrushLine;
import com.fenvaro.lib.photos.editor.model.BrushPoint;
import com.fenvaro.photos.imageprocs.PipeType;

import app.imageprocess.ImageProcessGroup;
import app.crop.CropOverlay;
import app.editor.layer.ColorRes;
import app.editor.layer.DrawableRes;
import app.editor.layer.EditorDimens;
import app.editor.layer.StringRes;
import app.editor.brush.BrushSmoother;
import app.editor.brush.BrushUtils;
import app.editor.brush.StrokeSample;
import app.splicing.layer.BaseLayer2;
import app.splicing.layer.BaseLayer3;
import app.editor.ui.photo.core.layer.LayerCallback;
import app.editor.imagetool.TransformableElement;
import app.editor.ui.photo.core.store.BrushLineStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrushNewElement extends TransformableElement {

    public BaseLayer2 host;
    /**
     * Ratio of the current origin width to the width captured on the first setBounds2 call; ratioY
     * is the same for height.
     */
    public float         ratioX;
    public float         ratioY;
    public TouchListener listener;
    /**
     * Holds the circle centre in slots 0 and 1 and the drag end point in slots 2 and 3, as last
     * written by drawCircle; expandForMode reads the centre from here.
     */
    public float[]         coords         = new float[4];
    /**
     * Starts equal to CropOverlay.UNIT_RECT, and setBounds2 uses that equality to recognise that
     * the original bounds have not yet been captured.
     */
    public RectF           originalBounds = new RectF(CropOverlay.UNIT_RECT);
    /**
     * Rectangle normalised by drawRect so that left is at most right and top is at most bottom;
     * expandForMode reads it when a rectangle stroke ends.
     */
    public RectF           rectBounds     = new RectF();
    public int             textSize       = 35;
    /**
     * Rows are indexed by magicPosition and by each line's stored magic position; drawMagic cycles
     * through the drawables of one row along the stroke.
     */
    public Drawable[][]    magicDrawables;
    public Drawable        defaultDrawable;
    public float dashSpacing = 20f;
    /**
     * Minimum gap along x or y that addPoint needs before it keeps another point in mode 11, so
     * that drawables placed along the stroke do not pile up.
     */
    public float           magicWidth;
    public int             magicPosition = 0;
    public float           magicScale = 1;
    public Paint           strokePaint;
    public Paint           dashPaint;
    public Paint           glowPaint;
    public Paint           corePaint;
    public Paint           pinkPaint;
    public Paint           dotPaint;
    public Paint           linePaint;
    public Paint textPaint;
    public Paint eraserPaint;
    /**
     * Returned by getBounds2, which rewrites it only once the bounds have grown; otherwise it
     * keeps its last value, and reset empties it.
     */
    public RectF           boundsRect     = new RectF();
    /**
     * Stroke being built from the current touch sequence; ACTION_UP hands this object to both
     * history lists and replaces it with a fresh BrushLine.
     */
    public BrushLine       currentLine    = new BrushLine();
    /**
     * 在Down的基础上加入Radius(用在模式:圆形)
     */
    public float           circleRadius   = 0f;
    /**
     * Touch positions already multiplied by inverseScaleX and inverseScaleY. ACTION_UP sets downX
     * and downY to -1, which drawLine, drawRect and drawCircle treat as "no shape in progress".
     */
    public float           downX, downY, moveX, moveY, upX, upY;
    public boolean         moved          = false;
    /**
     * Created fresh on each ACTION_DOWN and extended on every accepted move in every mode.
     * ACTION_UP stores it in the line for modes 0, 6, 9, 10 and 12, so each of those lines keeps
     * its own path object.
     */
    public Path            currentPath    = null;

    /**
     * Selects the drawing behaviour; the codes are listed in the switch of drawCurrent, and each
     * finished line stores the code as its shape type.
     */
    public int mode = 0;
    public Path penPath;
    public Path eraserPath;
    public Path dashPath;
    public Path linePath;
    public Path strokeOutlinePath;
    public Path glowPath;
    /**
     * Count of allLines entries that are currently visible; undo and redo move it within 0 to
     * allLines.size().
     */
    public int historyIndex = 0;
    public Bitmap stampBitmap;

    /**
     * Last raw point added in modes 7 and 8; extendStroke and endStroke measure the distance of
     * each new sample from it.
     */
    public BrushPoint lastPoint = new BrushPoint(0, 0);
    /**
     * Shared by endStroke, which stores the final stroke point here, and by drawHwPoints, which
     * overwrites it with the start of each segment while drawing.
     */
    public BrushPoint prevPoint;
    public BrushSmoother smoother = new BrushSmoother();
    /**
     * Source rectangle covering the top-left quarter of stampBitmap, set by createStamp and used
     * for every stamp that drawStamps draws.
     */
    public Rect stampSrc = new Rect();
    public RectF stampRect = new RectF();

    public String text = "";
    /**
     * State codes passed to the listener: partial means some history is hidden by undo, empty
     * means all of it is hidden, full means all of it is shown, and reset follows a clear.
     */
    public int statePartial = 0, stateEmpty = 1, stateFull = 2, stateReset = 3;
    public BrushLineStore store;
    public int state   = statePartial;
    /**
     * allLines is the full history in drawing order and visibleLines is its first historyIndex
     * entries; drawAll draws only visibleLines.
     */
    public List<BrushLine> allLines = new ArrayList<>(), visibleLines = new ArrayList<>();
    /**
     * Set to false while a SaveBrushAsync task runs, so saveStrokes does not start a second one
     * until the first reaches onPostExecute.
     */
    public boolean        autoSave = true;
    /**
     * Factors that map raw touch coordinates back into the original layer space; both stay 1 until
     * setBounds2 has seen a size change.
     */
    public float inverseScaleX = 1f;
    public float inverseScaleY = 1f;
    public boolean touchEnabled = true;
    /**
     * Time of the previous ACTION_UP, in milliseconds; ACTION_UP records a stroke only when the
     * clock has moved on since then.
     */
    public long    lastTapTime  = 0L;
    /**
     * Distance in pixels that the finger must move from the down point before a move counts as
     * drawing.
     */
    public int     touchSlop;
    /**
     * Box around the drawn content in layer coordinates. Left and top start at the far edge of
     * originalBounds and right and bottom start at 0, so the first Math.min and Math.max calls
     * replace them with real values.
     */
    public float boundLeft = 0;
    public float boundRight = 0;
    public float boundBottom = 0;
    public float boundTop = 0;

    /**
     * Stores the drawable set and sets magicWidth from the first drawable's intrinsic width times
     * magicScale; an empty or null array leaves magicWidth unchanged.
     */
    public void setCurrentDrawables(Drawable[] currentDrawables) {
        this.currentDrawables = currentDrawables;
        if (currentDrawables != null && currentDrawables.length > 0) {
            magicWidth = currentDrawables[0].getIntrinsicWidth() * magicScale;
        }
    }

    public Drawable[] currentDrawables;
    public BrushNewElement(BaseLayer2 host, int layerId) {
        super(host);
        setState(8);
        setMovable(true);
        setDirty(true);
        setHidden(true);
        this.host = host;
        this.layerId = layerId;
        initPaints(host.getContext());
        // The scaled touch slop follows the device density, so the move threshold stays about the
        // same physical distance on different screens.
        ViewConfiguration vc = ViewConfiguration.get(host.getContext());
        touchSlop = vc.getScaledTouchSlop();
        host.getContext().getResources().getDimensionPixelSize(EditorDimens.editor_brush_bound_size);
        Resources resources = host.getContext().getResources();
        color = resources.getColor(ColorRes.editor_colorPrimaryText);
        text = resources.getString(StringRes.editor_brush_default_text);
        defaultDrawable = ContextCompat.getDrawable(host.getContext(), DrawableRes.love1);
        magicWidth = defaultDrawable.getIntrinsicWidth();
        // Rows 0 to 4 are empty, so only magic positions 5 to 11 have drawables; drawMagic draws
        // nothing for an empty row.
        magicDrawables = new Drawable[][] {
                new Drawable[0],
                new Drawable[0],
                new Drawable[0],
                new Drawable[0],
                new Drawable[0],
                new Drawable[] {
                        resources.getDrawable(DrawableRes.love5),
                        resources.getDrawable(DrawableRes.start),
                        resources.getDrawable(DrawableRes.love4),
                        resources.getDrawable(DrawableRes.start),
                        resources.getDrawable(DrawableRes.love2),
                        resources.getDrawable(DrawableRes.start)
                },
                new Drawable[] {
                        resources.getDrawable(DrawableRes.love5),
                        resources.getDrawable(DrawableRes.love2),
                        resources.getDrawable(DrawableRes.love6),
                        resources.getDrawable(DrawableRes.love7),
                        resources.getDrawable(DrawableRes.love8),
                        resources.getDrawable(DrawableRes.love9),
                        resources.getDrawable(DrawableRes.love10),
                        resources.getDrawable(DrawableRes.love11),
                        resources.getDrawable(DrawableRes.love12)
                },
                new Drawable[] {
                        resources.getDrawable(DrawableRes.watercolor_love1),
                        resources.getDrawable(DrawableRes.watercolor_love2),
                        resources.getDrawable(DrawableRes.watercolor_love3),
                        resources.getDrawable(DrawableRes.watercolor_love4),
                        resources.getDrawable(DrawableRes.watercolor_love5)
                },
                new Drawable[] {
                        resources.getDrawable(DrawableRes.red_lips1),
                        resources.getDrawable(DrawableRes.red_lips2),
                        resources.getDrawable(DrawableRes.red_lips3)
                },
                new Drawable[] {
                        resources.getDrawable(DrawableRes.start1),
                        resources.getDrawable(DrawableRes.start2),
                        resources.getDrawable(DrawableRes.start3),
                        resources.getDrawable(DrawableRes.start4)
                },
                new Drawable[] {
                        resources.getDrawable(DrawableRes.love_flare1),
                        resources.getDrawable(DrawableRes.love_flare2),
                        resources.getDrawable(DrawableRes.love_flare3),
                        resources.getDrawable(DrawableRes.love_flare4),
                        resources.getDrawable(DrawableRes.love_flare5),
                        resources.getDrawable(DrawableRes.love_flare6),
                        resources.getDrawable(DrawableRes.love_flare7),
                        resources.getDrawable(DrawableRes.love_flare8),
                        resources.getDrawable(DrawableRes.love_flare9)
                }
        };

        new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        // Each mode keeps its own path object for the live preview, so a stroke in one mode does
        // not disturb the path of another.
        penPath = new BrushPath();
        eraserPath = new BrushPath();
        dashPath = new BrushPath();
        linePath = new BrushPath();
        glowPath = new BrushPath();
        strokeOutlinePath = new BrushPath();

        // Default width base for the pressure strokes of modes 7 and 8; setStrokeSize replaces it
        // with 1.2 times the stroke size.
        baseSize = 60;
        // createStamp reads only the width and height of this bitmap; the stamp itself is a solid
        // fill in the pink paint's colour.
        Bitmap brush = BitmapFactory.decodeResource(host.getContext().getResources(), DrawableRes.brush);
        createStamp(brush);
        store = BrushLineStore.create(host.getContext());
        // allLines is still the empty list from its field initializer at this point, so the
        // element always starts in stateReset.
        if (allLines.size() == 0) {
            state = stateReset;
        } else {
            state = stateFull;
        }
    }

    /**
     * Clears only visibleLines, leaving allLines and historyIndex as they were, so reloadLines or
     * redo can bring the lines back; refresh runs only when something was removed.
     */
    public void clearVisible() {
        if (visibleLines.size() > 0) {
            visibleLines.clear();
            refresh();
        }
    }

    /**
     * Builds every paint from the current color and strokeSize; the stroke paints use round joins
     * and caps so segment ends and corners look smooth.
     */
    public void initPaints(Context context) {
        // A 200-pixel corner radius turns the sharp corners between consecutive lineTo segments
        // into curves, which makes finger-drawn paths look smoothed.
        CornerPathEffect cornerPathEffect =
                new CornerPathEffect(200f);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        dashPaint = new Paint();
        dashPaint.setColor(color);
        dashPaint.setStrokeWidth(strokeSize);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setPathEffect(cornerPathEffect);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dashSpacing, dashSpacing}, 10));

        glowPaint = new Paint();
        glowPaint.setColor(context.getResources()
                .getColor(ColorRes.editor_pink));
        glowPaint.setStrokeWidth(strokeSize * 1.5f);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setPathEffect(cornerPathEffect);
        // The blur mask gives the glow stroke a soft edge; on devices below Lollipop the glow is
        // drawn without blur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            glowPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        }

        corePaint = new Paint();
        corePaint.setColor(Color.WHITE);
        corePaint.setStrokeWidth(strokeSize);
        corePaint.setStyle(Paint.Style.STROKE);
        corePaint.setAntiAlias(true);
        corePaint.setStrokeJoin(Paint.Join.ROUND);
        corePaint.setStrokeCap(Paint.Cap.ROUND);
        corePaint.setPathEffect(cornerPathEffect);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStrokeWidth(strokeSize + 5);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setPathEffect(cornerPathEffect);

        innerPaint = new Paint();
        innerPaint.setColor(color);
        innerPaint.setStrokeWidth(strokeSize);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setAntiAlias(true);
        innerPaint.setStrokeJoin(Paint.Join.ROUND);
        innerPaint.setStrokeCap(Paint.Cap.ROUND);
        innerPaint.setPathEffect(cornerPathEffect);

        linePaint = new Paint();
        linePaint.setColor(color);
        linePaint.setStrokeWidth(strokeSize);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setPathEffect(cornerPathEffect);

        dotPaint = new Paint();
        dotPaint.setColor(color);
        dotPaint.setStrokeWidth(strokeSize);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);

        pinkPaint = new Paint();
        pinkPaint.setColor(context.getResources()
                .getColor(ColorRes.editor_pink));
        pinkPaint.setStrokeWidth(strokeSize);
        pinkPaint.setStyle(Paint.Style.FILL);
        pinkPaint.setAntiAlias(true);
        pinkPaint.setStrokeJoin(Paint.Join.ROUND);
        pinkPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setStrokeWidth(strokeSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(textSize);

        // DST_IN scales the destination by the source alpha, so with alpha 0 every pixel under the
        // eraser stroke becomes transparent instead of being painted over.
        eraserPaint = new Paint();
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setAlpha(0);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth(strokeSize);
    }

    public int   strokeSize   = 10;
    public int                 color                   = Color.RED;

    public Paint               outlinePaint, innerPaint;
    public float lastX = 0f;
    public float lastY = 0f;

    /**
     * Only records the new mode; paths already started in the old mode keep their contents until
     * their own ACTION_UP or reset.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Pen width that falls off exponentially with the weighted stroke speed.
     */
    public double computeWidth(double speedImm, double lastSpeed, double distance, double direction, double lastDirection) {
        // Blends 60 percent of the current speed with 40 percent of the previous one so that the
        // width does not jump between samples.
        double weightedSpeed = speedImm * 0.6 + lastSpeed * 0.4;
        // Callers always pass direction 1.5, so the factor is log 3 and the width equals baseSize
        // times 3 to the power of minus the weighted speed. Example: speedImm 0.5, lastSpeed 0,
        // baseSize 60 gives a weighted speed of 0.3 and a width of about 60 × 0.719 = 43.1.
        double exponent = Math.log(2 * direction) * -weightedSpeed;
        return baseSize * Math.exp(exponent);
    }

    /**
     * Puts the bounds back to the inverted start, with left and top at the far edge of
     * originalBounds and right and bottom at 0, so the next union starts from nothing.
     */
    public void resetBounds() {
        boundTop = originalBounds.bottom;
        boundLeft = originalBounds.right;
        boundBottom = 0;
        boundRight = 0;
    }

    /**
     * Widens the current bounds by every visible non-eraser line without resetting them first, so
     * the result can only grow; redo uses it after adding lines back.
     */
    public void intersectBounds() {
        for (BrushLine line : visibleLines) {
            if (!line.isEraser()) {
                boundLeft = Math.min(line.getLeftMin(), boundLeft);
                boundTop = Math.min(line.getTopMin(), boundTop);
                boundBottom = Math.max(line.getBottomMax(), boundBottom);
                boundRight = Math.max(line.getRightMax(), boundRight);
            }
        }
    }

    /**
     * Recomputes the bounds from scratch as the union of the saved extents of all visible
     * non-eraser lines; eraser lines never enlarge the box.
     */
    public void expandBounds() {
        resetBounds();
        for (BrushLine line : visibleLines) {
            if (!line.isEraser()) {
                boundLeft = Math.min(line.getLeftMin(), boundLeft);
                boundTop = Math.min(line.getTopMin(), boundTop);
                boundBottom = Math.max(line.getBottomMax(), boundBottom);
                boundRight = Math.max(line.getRightMax(), boundRight);
            }
        }
    }

    /**
     * The eraser, mode 12, never grows the bounds. For rectangle and circle modes it adds a square
     * of half-side equal to the distance from the down point, which covers a circle drawn to (x,
     * y); other modes add just the point.
     */
    public void expandBoundsAt(float x, float y) {
        if (this.mode != 12) {
            if (this.mode == 4 || this.mode == 3) {
                // Example: a down point at (100, 100) and a point at (130, 140) give longEdge 50,
                // so the box is widened to cover 50 to 150 on both axes.
                double dx = x - downX;
                double dy = y - downY;
                float longEdge = (float) Math.sqrt(dx * dx + dy * dy);
                boundLeft = Math.min(downX - longEdge, boundLeft);
                boundTop = Math.min(downY - longEdge, boundTop);
                boundBottom = Math.max(downY + longEdge, boundBottom);
                boundRight = Math.max(downX + longEdge, boundRight);
            } else {
                boundLeft = Math.min(x, boundLeft);
                boundTop = Math.min(y, boundTop);
                boundBottom = Math.max(y, boundBottom);
                boundRight = Math.max(x, boundRight);
            }
        }
    }

    /**
     * Called at ACTION_UP for modes handled by the final else branch; it adds the finished
     * rectangle or circle using the values drawRect or drawCircle left in rectBounds, coords and
     * circleRadius.
     */
    public void expandForMode() {
        if (this.mode == 3) {
            boundLeft = Math.min(rectBounds.left, boundLeft);
            boundTop = Math.min(rectBounds.top, boundTop);
            boundRight = Math.max(rectBounds.right, boundRight);
            boundBottom = Math.max(rectBounds.bottom, boundBottom);

        } else if (this.mode == 4) {
            boundLeft = Math.min(coords[0] - circleRadius, boundLeft);
            boundTop = Math.min(coords[1] - circleRadius, boundTop);
            boundRight = Math.max(coords[0] + circleRadius, boundRight);
            boundBottom = Math.max(coords[1] + circleRadius, boundBottom);

        }
    }

    /**
     * Rebuilds visibleLines from the first historyIndex entries of allLines without changing
     * historyIndex or the bounds.
     */
    public void reloadLines() {
        visibleLines.clear();
        if (allLines != null) {
            for (int index = 0; index < historyIndex; index++) {
                visibleLines.add(allLines.get(index));
            }
        }
        refresh();
    }

    /**
     * Steps the history back by one line, never below zero, rebuilds visibleLines, recomputes the
     * bounds and returns the new state code for the caller to report.
     */
    public int undo() {
        historyIndex--;
        if (historyIndex <= 0) {
            historyIndex = 0;
        }
        visibleLines.clear();
        for (int j = 0; j < historyIndex; j++) {
            BrushLine brushLine = allLines.get(j);
            visibleLines.add(brushLine);
        }
        // With nothing visible the element counts as untouched again, so saveStrokes will not save
        // it.
        if (visibleLines.size() == 0) {
            pristine = true;
            resetBounds();
        }
        // Runs even when nothing is visible; it resets the bounds and finds no lines, leaving them
        // in the inverted start state.
        expandBounds();
        refresh();
        return computeState();
    }

    /**
     * True only after a move has passed the touch slop and until ACTION_DOWN or ACTION_UP clears
     * it; drawContent draws the live stroke only while it is set.
     */
    public boolean drawing = false;
    /**
     * True while no non-eraser line is in the visible history; saveStrokes refuses to save a
     * pristine element.
     */
    public boolean pristine = true;
    public double lastSpeed;
    public double lastWidth;
    public double baseSize;

    /**
     * Scales the raw event position by the given factors and keeps the pressure and the tool type
     * of the first pointer.
     */
    public StrokeSample toSample(MotionEvent e, float sx, float sy) {
        StrokeSample out = new StrokeSample(
                e.getX() * sx,
                e.getY() * sy,
                e.getPressure(),
                e.getToolType(0));
        return out;
    }

    /**
     * Starts a smoothed stroke for modes 7 and 8 by clearing the current line's points and adding
     * the first point. Its width is the sample width times baseSize when the sample's alpha is 2,
     * otherwise 0.8 times baseSize, so 48 for the default 60.
     */
    public void beginStroke(StrokeSample s) {
        clear();
        BrushPoint out = new BrushPoint(s.x, s.y);
        if (s.alpha == 2) {
            lastWidth = s.width * baseSize;
        } else {
            lastWidth = baseSize * 0.8;
        }
        out.width = (float) lastWidth;
        lastSpeed = 0;
        currentLine.points.add(out);
        lastPoint = out;
    }

    /**
     * Adds one smoothed sample. The width comes either from the sample or from computeWidth, and
     * each new point is fed to the smoother, whose curve is then sampled into hwPoints.
     */
    public void extendStroke(StrokeSample s) {
        BrushPoint out = new BrushPoint(s.x, s.y);
        double dx = out.x - lastPoint.x;
        double dy = out.y - lastPoint.y;
        double distance = Math.hypot(dx, dy);
        // Speed is the distance covered since the last point scaled by 0.02, so a 50-pixel jump
        // counts as speed 1.
        double speed = distance * 0.02f;
        // The first segment seeds the smoother with the previous and the new point instead of
        // pushing the new one, and leaves lastSpeed at the zero that beginStroke set.
        if (currentLine.points.size() < 2) {
            if (s.alpha == 2) {
                lastWidth = s.width * baseSize;
            } else {
                lastWidth = computeWidth(speed, lastSpeed, distance, 1.5, lastWidth);
            }
            out.width = (float) lastWidth;
            smoother.reset(lastPoint, out);
        } else {
            if (s.alpha == 2) {
                lastWidth = s.width * baseSize;
            } else {
                lastWidth = computeWidth(speed, lastSpeed, distance, 1.5, lastWidth);
            }
            lastSpeed = speed;
            out.width = (float) lastWidth;
            smoother.pushPoint(out);
        }
        currentLine.points.add(out);
        fillHwPoints(distance);

        lastPoint = out;
    }

    /**
     * Samples the smoother's current curve at evenly spaced t values in [0, 1) and appends the
     * samples to hwPoints, taking about one sample per 10 pixels of distance. In mode 8 each
     * sample is replaced by the copy that BrushUtils.copyWithAlpha returns for baseSize.
     */
    public void fillHwPoints(double distance) {
        // The distance is cut to an int before the division. Example: a distance of 35.7 gives 3
        // steps and an increment of 0.25, so samples are taken at t = 0, 0.25, 0.5 and 0.75.
        int steps = (int) distance / 10;
        double inc = 1.0 / (1 + steps);
        double t = 0.0;
        while (t < 1.0) {
            BrushPoint point = smoother.pointAt(t);
            if (mode == 8) {
                point = BrushUtils.copyWithAlpha(point, baseSize);
            }
            currentLine.hwPoints.add(point);
            t += inc;
        }
    }

    /**
     * Finishes a mode 7 or 8 stroke by adding the lift-off point, sampling the curve that ends
     * there, then sampling again after finishStroke with the same spacing, so the tail up to the
     * last point is added to hwPoints.
     */
    public void endStroke(StrokeSample s) {
        prevPoint = new BrushPoint(s.x, s.y);
        double dx = prevPoint.x - lastPoint.x;
        double dy = prevPoint.y - lastPoint.y;
        double distance = Math.hypot(dx, dy);
        if (s.alpha == 2) {
            prevPoint.width = (float) (s.width * baseSize);
        } else {
            // Apart from a sample whose alpha is 2, the lift-off point gets width 0, so the stroke
            // tapers to nothing at its end.
            prevPoint.width = 0f;
        }
        currentLine.points.add(prevPoint);
        smoother.pushPoint(prevPoint);
        double pt = 0.0;
        int steps = (int) distance / 10;
        double inc = 1.0 / (1 + steps);
        while (pt < 1.0) {
            BrushPoint coords = smoother.pointAt(pt);
            currentLine.hwPoints.add(coords);
            pt += inc;
        }
        smoother.finishStroke();
        pt = 0.0;
        while (pt < 1.0) {
            BrushPoint coords = smoother.pointAt(pt);
            currentLine.hwPoints.add(coords);
            pt += inc;
        }
    }

    /**
     * Steps the history forward by one line, capped at allLines.size(), rebuilds visibleLines,
     * clears pristine if any visible line is not an eraser, and widens the bounds to include the
     * restored lines.
     */
    public int redo() {
        historyIndex++;
        if (historyIndex >= allLines.size()) {
            historyIndex = allLines.size();
        }
        visibleLines.clear();
        for (int index = 0; index < historyIndex; index++) {
            visibleLines.add(allLines.get(index));
            if (!allLines.get(index).isEraser()) {
                pristine = false;
            }
        }
        intersectBounds();
        refresh();
        return computeState();
    }

    /**
     * All history shown gives full, none shown gives empty, anything between gives partial.
     * Because the full check comes first, an empty allLines with historyIndex 0 reports full, not
     * empty.
     */
    public int computeState() {
        int result;
        if (allLines.size() == historyIndex) {
            result = stateFull;
        } else if (historyIndex == 0) {
            result = stateEmpty;
        } else {
            result = statePartial;
        }
        return result;
    }

    @Override
    public void drawContent(Canvas canvas) {

        drawAll(canvas);
        if (drawing) {
            drawCurrent(canvas);
        }
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public int getStrokeColor() {
        return color;
    }

    public float getInverseScaleX() {
        return inverseScaleX;
    }

    public float getInverseScaleY() {
        return inverseScaleY;
    }

    public int getMode() {
        return mode;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeParams(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.writeParams(writer);

        writer.endObject();
    }

    /**
     * Draws the sampled points of a mode 7 or 8 stroke as consecutive segments. Mode 7 draws
     * tapered lines with dotPaint in the line's colour; other modes stamp the bitmap with
     * pinkPaint and only when stampBitmap exists. A list with one point draws nothing.
     */
    public void drawHwPoints(Canvas canvas, Bitmap brush, List<BrushPoint> points, int mode, int color) {
        if (points != null && points.size() >= 1) {
            prevPoint = points.get(0);

            for (int index = 1; index < points.size(); ++index) {
                BrushPoint pt = points.get(index);
                if (mode == 7) {
                    this.dotPaint.setColor(color);
                    drawSegment(canvas, this.stampBitmap, pt, this.dotPaint, mode);
                } else if (this.stampBitmap != null) {
                    drawSegment(canvas, this.stampBitmap, pt, this.pinkPaint, mode);
                }

                prevPoint = pt;
            }

        }
    }

    /**
     * Rebuilds the path as a single segment from start to end and strokes it. A start x of -1, the
     * value left after ACTION_UP, means no line is in progress and nothing is drawn.
     */
    public void drawLine(Canvas canvas, Path path, int color, int strokeSize, float startX, float startY, float endX, float endY) {
        if (startX != -1f) {
            path.reset();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(strokeSize);
            // Clears any transfer mode so that the line is painted normally rather than
            // composited.
            strokePaint.setXfermode(null);
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Draws the path twice: first with the blurred glow paint at 1.3 times the width in the chosen
     * colour, then with the given paint at the plain width on top. From drawAll and drawCurrent
     * that paint is the white core paint.
     */
    public void drawGlow(Canvas canvas, Paint paint, Path path, int strokeSize, int color) {
        this.glowPaint.setStrokeWidth((float) strokeSize * 1.3f);
        this.glowPaint.setColor(color);
        paint.setStrokeWidth((float) strokeSize);
        canvas.drawPath(path, this.glowPaint);
        canvas.drawPath(path, paint);
    }

    /**
     * Draws a black stroke 5 pixels wider than the line under a stroke in the line's colour, which
     * leaves a 2.5-pixel dark border on each side.
     */
    public void drawOutlined(Canvas canvas, Paint p, Path path, int color, int strokeSize) {
        this.outlinePaint.setStrokeWidth((float) (strokeSize + 5));
        canvas.drawPath(path, this.outlinePaint);
        this.innerPaint.setColor(color);
        this.innerPaint.setStrokeWidth((float) strokeSize);
        canvas.drawPath(path, this.innerPaint);
    }

    /**
     * Draws an arrow only when the start is not the origin corner and the shaft is at least 50
     * pixels long. The head is a closed triangle whose two back corners lie about 28.3 pixels from
     * the tip, turned 45 degrees either side of the shaft.
     */
    public void drawArrow(Canvas canvas, Path path, int color, int strokeSize, float startX, float startY, float endX, float endY) {
        if ((startX >= 1f || startY >= 1f) && Math.sqrt((double) ((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY))) >= 50.0) {
            // atan(1) is a quarter of pi, that is 45 degrees.
            double angle = Math.atan(1.0);
            double headLength = Math.sqrt(20f * 20f + 20f * 20f);
            // Example: a start of (10, 10) and an end of (110, 10) give the vector (100, 0).
            // Turning it by plus and minus 45 degrees and scaling it to 28.28 gives offsets of
            // (20, 20) and (20, -20), so the head corners are (90, -10) and (90, 30).
            double[] rotate1 = this.rotatedOffset(endX - startX, endY - startY, angle, headLength);
            double[] rotate2 = this.rotatedOffset(endX - startX, endY - startY, -angle, headLength);
            double arrowMaxXLeft = (double) endX - rotate1[0];
            double arrowMaxYLeft = (double) endY - rotate1[1];
            double arrowMaxXRight = (double) endX - rotate2[0];
            double arrowMaxYRight = (double) endY - rotate2[1];
            int i_arrowMaxXLeft = (int) arrowMaxXLeft;
            int i_arrowMaxXRight = (int) arrowMaxXRight;
            path.reset();
            path.moveTo(startX, startY);
            Path arrowPath = new Path();
            arrowPath.moveTo(endX, endY);
            arrowPath.lineTo((float) i_arrowMaxXLeft, (float) ((int) arrowMaxYLeft));
            arrowPath.lineTo((float) i_arrowMaxXRight, (float) ((int) arrowMaxYRight));
            arrowPath.close();
            path.lineTo((float) i_arrowMaxXLeft, (float) ((int) arrowMaxYLeft));
            path.lineTo(endX, endY);
            path.lineTo((float) i_arrowMaxXRight, (float) ((int) arrowMaxYRight));
            // When both corner x values cut to 0 the path is cleared and nothing is drawn.
            if (i_arrowMaxXLeft == 0 && i_arrowMaxXRight == 0) {
                path.reset();
            } else {
                this.strokePaint.setColor(color);
                this.strokePaint.setStrokeWidth((float) strokeSize);
                canvas.drawLine(startX, startY, endX, endY, this.strokePaint);
                canvas.drawPath(arrowPath, this.strokePaint);
            }
        }
    }

    /**
     * Turns the vector (deltaX, deltaY) by the given angle in radians and scales the result to the
     * given length. A zero vector would divide by zero; drawArrow avoids that with its 50-pixel
     * minimum.
     */
    public double[] rotatedOffset(float deltaX, float deltaY, double rotation, double distance) {
        double[] result = new double[2];
        double rotatedX =
                (double) deltaX * Math.cos(rotation) - (double) deltaY * Math.sin(rotation);
        double rotatedY =
                (double) deltaX * Math.sin(rotation) + (double) deltaY * Math.cos(rotation);
        double d = rotatedX * rotatedX + rotatedY * rotatedY;
        double sqrt = Math.sqrt(d);
        result[0] = distance * (rotatedX / sqrt);
        result[1] = distance * (rotatedY / sqrt);
        return result;
    }

    /**
     * Strokes a stored freehand path with the line paint in the given colour and width; a null
     * path is skipped.
     */
    public void drawLinePath(Canvas canvas, Path path, int color, int strokeSize) {
        if (path != null) {
            this.linePaint.setColor(color);
            this.linePaint.setStrokeWidth((float) strokeSize);
            canvas.drawPath(path, this.linePaint);
        }
    }

    /**
     * Draws one character per point, starting at the second point, and cycles through the text.
     * Example: "AB" over points p0 to p4 puts A at p1, B at p2, A at p3 and B at p4.
     */
    public void drawText(Canvas canvas, String text, List<BrushPoint> points, int color, int textSize) {
        this.textPaint.setTextSize((float) textSize);
        this.textPaint.setColor(color);
        int index = 0;
        int pos = 0;
        while (index < points.size() - 1) {
            BrushPoint point = points.get(index + 1);
            float x = point.x;
            float y = point.y;
            // The text must not be empty whenever there are two or more points, because the index
            // is taken modulo its length.
            if (index % text.length() == 0) {
                pos = 0;
            }
            String c = text.substring(pos, ++pos);
            // Stores the width of the last character drawn; mode 5 uses textWidth as the minimum
            // gap between kept points on the next move.
            textWidth = BrushUtils.textWidth(c, this.textPaint);
            canvas.drawText(c, x, y, this.textPaint);
            index++;
        }
    }

    /**
     * Normalises the two corners so that the rectangle is right whatever the drag direction, keeps
     * it in rectBounds and strokes it. Example: a start of (200, 50) and an end of (100, 150) give
     * left 100, top 50, right 200, bottom 150.
     */
    public void drawRect(Canvas canvas, Path path, int color, int strokeSize, float startX, float startY, float endX, float endY) {
        path.reset();
        if (startX != -1f) {
            if (startX >= endX) {
                this.rectBounds.left = endX;
                this.rectBounds.right = startX;
            } else {
                this.rectBounds.left = startX;
                this.rectBounds.right = endX;
            }

            if (startY >= endY) {
                this.rectBounds.top = endY;
                this.rectBounds.bottom = startY;
            } else {
                this.rectBounds.top = startY;
                this.rectBounds.bottom = endY;
            }
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth((float) strokeSize);
            path.addRect(rectBounds, Path.Direction.CCW);
            strokePaint.setXfermode(null);
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Replaces the paint's path effect with equal dash and gap lengths of the given spacing and a
     * phase of 10, so each line keeps the dash spacing it was drawn with.
     */
    public void drawDashed(Canvas canvas, Path path, Paint paint, int color, int strokeSize, float spacing) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeSize);
        paint.setPathEffect(new DashPathEffect(new float[]{spacing, spacing}, 10));
        canvas.drawPath(path, paint);
    }

    /**
     * Sets the radius to the distance from the start to the end point. Example: (100, 100) to
     * (130, 140) gives radius 50. With a start x of -1 the previous centre and radius in coords
     * and circleRadius are reused.
     */
    public void drawCircle(Canvas canvas, Path path, int color, int strokeSize, float startX, float startY, float endX, float endY) {

        path.reset();
        if (startX != -1f) {
            coords[0] = startX;
            coords[1] = startY;
            coords[2] = endX;
            coords[3] = endY;
            double dx = coords[2] - coords[0];
            double dy = coords[3] - coords[1];
            circleRadius = (float) Math.sqrt(dx * dx + dy * dy);
        }
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeSize);
        path.addCircle(coords[0], coords[1], circleRadius, Path.Direction.CCW);
        strokePaint.setXfermode(null);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Makes an opaque ARGB bitmap the size of the resource filled with pinkPaint's colour at full
     * alpha, and points stampSrc at its top-left quarter.
     */
    public void createStamp(Bitmap res) {
        stampBitmap = Bitmap.createBitmap(res.getWidth(), res.getHeight(), Bitmap.Config.ARGB_8888);
        int color = Color.rgb(Color.red(pinkPaint.getColor()), Color.green(pinkPaint.getColor()), Color.blue(pinkPaint.getColor()));
        stampBitmap.eraseColor(color);
        stampSrc.set(0, 0, stampBitmap.getWidth() / 4, stampBitmap.getHeight() / 4);

    }

    /**
     * Draws from prevPoint to the given point. A zero-length segment is skipped. Mode 7 draws a
     * tapered line from the two widths; other modes interpolate stamps, passing each point's alpha
     * as the stamp state.
     */
    public void drawSegment(Canvas canvas, Bitmap stamp, BrushPoint point, Paint paint, int mode) {
        if (this.prevPoint.x == point.x && this.prevPoint.y == point.y)
            return;

        if (mode == 7) {
            BrushUtils.drawStrokeLine(canvas, this.prevPoint.x, this.prevPoint.y, this.prevPoint.width, point.x, point.y, point.width, paint);
        } else {
            double prevWidth = (double) this.prevPoint.width;
            int prevState = this.prevPoint.alpha;
            double widthNow = (double) point.width;
            int stateNow = point.alpha;
            drawStamps(canvas, stamp, this.prevPoint.x, this.prevPoint.y, prevWidth, prevState, point.x, point.y, widthNow, stateNow, paint);
        }

    }

    /**
     * Lays stamps along the segment from one point to the other, stepping the position, size and
     * state linearly. The spacing is 1 pixel for paint widths under 6, 3 for widths over 60 and 2
     * otherwise. Example: distance 10 at width 10 gives 6 stamps, 1.67 pixels apart.
     */
    public void drawStamps(Canvas canvas, Bitmap stamp, double fromX, double fromY, double fromSize, int fromState, double toX, double toY, double toSize, int toState, Paint paint) {

        double distance = Math.hypot(fromX - toX, fromY - toY);
        int space = paint.getStrokeWidth() < 6f ? 1 : paint.getStrokeWidth() > 60f ? 3 : 2;
        int steps = (int) (distance / (double) space) + 1;
        double dx = (toX - fromX) / (double) steps;
        double dy = (toY - fromY) / (double) steps;
        double ds = (toSize - fromSize) / (double) steps;
        double da = (toState - fromState) / (double) steps;

        double alpha = (double) fromState;
        for (int index = 0; index < steps; ++index) {
            // Sizes below 1.5 are raised to 1.5 so that every stamp stays visible.
            if (fromSize < 1.5) {
                fromSize = 1.5;
            }

            double offset = fromSize / 2.0;
            this.stampRect.set((float) (fromX - offset), (float) (fromY - offset), (float) (fromX + offset), (float) (fromY + offset));
            // The paint alpha is a third of the interpolated state value and sets how opaque each
            // stamp is.
            paint.setAlpha((int) (alpha / 3.0));
            canvas.drawBitmap(stamp, this.stampSrc, this.stampRect, paint);
            fromX += dx;
            fromY += dy;
            fromSize += ds;
            alpha += da;
        }

    }

    /**
     * Places the row's drawables at each point after the first, cycling through the row. Example:
     * with 3 drawables, points 1 to 5 get drawables 0, 1, 2, 0, 1. Each point is the top-left
     * corner and each drawable is sized to its intrinsic size times scale.
     */
    public void drawMagic(Canvas canvas, BrushLine line, Drawable[] drawables, float scale) {
        if (drawables != null && drawables.length > 0) {
            for (int index = 0; index < line.points.size() - 1; ++index) {
                BrushPoint point = line.points.get(index + 1);
                float left = point.x;
                float top = line.points.get(index + 1).y;
                int r = index % drawables.length;

                for (int i = 0; i < drawables.length; ++i) {
                    if (r == i) {

                        drawables[i].setBounds((int) left, (int) top, (int) (left + drawables[i].getIntrinsicWidth() * scale), (int) (top + drawables[i].getIntrinsicHeight() * scale));
                        drawables[i].draw(canvas);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Strokes the path with the clearing eraser paint at the given width, which removes whatever
     * was drawn earlier under it.
     */
    public void drawEraser(Canvas canvas, Path path, int strokeSize) {
        this.eraserPaint.setStrokeWidth((float) strokeSize);
        canvas.drawPath(path, this.eraserPaint);
    }

    public float textWidth = 20f;
    /**
     * Gives the padding for getBounds2 when magic padding is on. Each line counts its stroke size,
     * or for a line with a nonzero magic position the scaled width of the first drawable in that
     * row, which must not be empty. The largest is multiplied by 1.2 if any line used drawables
     * and by 2 otherwise.
     */
    public float maxMagicWidth() {
        boolean hasDrawable = false;
        float maxWidth = 0;
        for (BrushLine line : visibleLines) {
            float width = line.getSize();
            if (line.getMagicPosition() != 0 && magicDrawables != null) {
                hasDrawable = true;
                width = magicDrawables[line.getMagicPosition()][0].getIntrinsicWidth() * line.getMagicScale();
            }
            maxWidth = Math.max(width, maxWidth);
        }
        return maxWidth * (hasDrawable ? 1.2f : 2f);
    }

    /**
     * Draws the stroke in progress with the element's own settings. Shape modes 1 to 4 use the
     * live down and move points, and modes 5, 7, 8 and 11 draw from currentLine.
     */
    public void drawCurrent(Canvas canvas) {
        switch (this.mode) {
            case 0:
                drawLinePath(canvas, linePath, color, strokeSize);
                break;
            case 1:
                drawArrow(canvas, penPath, color, strokeSize, downX, downY, moveX, moveY);
                break;
            case 2:
                drawLine(canvas, penPath, color, strokeSize, downX, downY, moveX, moveY);
                break;
            case 3:
                drawRect(canvas, penPath, color, strokeSize, downX, downY, moveX, moveY);
                break;
            case 4:
                drawCircle(canvas, penPath, color, strokeSize, downX, downY, moveX, moveY);
                break;
            case 5:
                drawText(canvas, text, currentLine.points, color, textSize);
                break;
            case 6:
                drawDashed(canvas, dashPath, dashPaint, color, strokeSize, dashSpacing);
                break;
            case 7:
                drawHwPoints(canvas, stampBitmap, currentLine.hwPoints, mode, color);
                break;
            case 8:
                drawHwPoints(canvas, stampBitmap, currentLine.hwPoints, mode, color);
                break;
            case 9:
                drawGlow(canvas, corePaint, glowPath, strokeSize, color);
                break;
            case 10:
                drawOutlined(canvas, outlinePaint, strokeOutlinePath, color, strokeSize);
                break;
            case 11:
                drawMagic(canvas, currentLine, magicDrawables[magicPosition], magicScale);
                break;
            case 12:
                drawEraser(canvas, eraserPath, strokeSize);
                break;
            default:
                break;
        }
    }

    /**
     * Replays every visible line in order with the colour, size and geometry stored in it, so
     * later lines, erasers among them, are drawn over earlier ones. Shapes 1 to 4 are rebuilt from
     * their stored down and up points.
     */
    public void drawAll(Canvas canvas) {
        for (int index = 0; index < visibleLines.size(); ++index) {
            BrushLine line = this.visibleLines.get(index);
            switch (line.getShapeType()) {
                case 0:
                    drawLinePath(canvas, line.getLinePath(), line.getColor(), line.getSize());
                    break;
                case 1:
                    drawArrow(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 2:
                    drawLine(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 3:
                    drawRect(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 4:
                    drawCircle(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 5:
                    drawText(canvas, line.getText(), line.points, line.getColor(), line.getTextSize());
                    break;
                case 6:
                    drawDashed(canvas, line.getDashPath(), dashPaint, line.getColor(), line.getSize(), line.getDashSpace());
                    break;
                case 7:
                    drawHwPoints(canvas, stampBitmap, line.hwPoints, line.getShapeType(), line.getColor());
                    break;
                case 8:
                    drawHwPoints(canvas, stampBitmap, line.hwPoints, line.getShapeType(), line.getColor());
                    break;
                case 9:
                    drawGlow(canvas, corePaint, line.getGlowPath(), line.getSize(), line.getColor());
                    break;
                case 10:
                    drawOutlined(canvas, outlinePaint, line.getStrokePath(), line.getColor(), line.getSize());
                    break;
                case 11:
                    drawMagic(canvas, line, magicDrawables[line.getMagicPosition()], line.getMagicScale());
                    break;
                case 12:
                    drawEraser(canvas, line.getEraserPath(), line.getSize());
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public RectF getBounds2() {
        if (boundBottom != 0 && boundRight != 0) {
            float offset = strokeSize * 2;
            if (magicPadding) {
                offset = maxMagicWidth();
            }
            boundsRect.set(boundLeft - offset, boundTop - offset,
                    boundRight + offset, boundBottom + offset);
        }
        return boundsRect;
    }

    public boolean initialized = false;

    @Override
    public void setBounds2(RectF android_gl_bounds, RectF gl_bounds,
                             RectF uv_bounds, boolean act) {
        super.setBounds2(android_gl_bounds, gl_bounds, uv_bounds, act);
        if (CropOverlay.UNIT_RECT.equals(originalBounds)) {
            originalBounds.set(getOriginBounds());
        } else {
            RectF newBounds = getOriginBounds();
            ratioX = newBounds.width() / originalBounds.width();
            ratioY = newBounds.height() / originalBounds.height();
            inverseScaleX = 1f / ratioX;
            inverseScaleY = 1f / ratioY;
        }
        // Sets the inverted start for left and top only once, from the bounds captured above.
        if (!initialized) {
            initialized = true;
            boundTop = originalBounds.bottom;
            boundLeft = originalBounds.right;
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Empties only the point lists of the line being built; the history lists are left alone.
     */
    public void clear() {
        currentLine.points.clear();
        currentLine.hwPoints.clear();
    }

    public boolean clearing = false;
    /**
     * Turning clearing on reports stateReset to the listener before reset wipes the history and
     * the stored copy; turning it off only stores the flag.
     */
    public void setClearing(boolean clearing) {
        this.clearing = clearing;
        if (clearing) {
            state = stateReset;
            if (listener != null) {
                listener.onStateChanged(state);
            }
            reset();
        }
    }

    public boolean magicPadding = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        // Works on a copy of the event that is recycled before returning; raw screen positions for
        // the listener are read from the original event.
        MotionEvent e = MotionEvent.obtain(event);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawing = false;
                downX = e.getX() * inverseScaleX;
                downY = e.getY() * inverseScaleY;
                // Rectangle and circle modes skip point-by-point bound growth; their extents are
                // added from the finished shape at ACTION_UP.
                if (this.mode != 4 && this.mode != 3) {
                    expandBoundsAt(downX, downY);
                }
                currentPath = new BrushPath();
                switch (this.mode) {
                    case 0:
                        linePath.moveTo(downX, downY);
                        break;
                    case 7:
                    case 8:
                        beginStroke(toSample(e, inverseScaleX, inverseScaleY));
                        refresh();
                        break;
                    case 11:
                        addPoint(magicWidth, downX, downY);
                        break;
                    case 6:
                        dashPath.moveTo(downX, downY);
                        break;
                    case 10:
                        strokeOutlinePath.moveTo(downX, downY);
                        break;
                    case 9:
                        glowPath.moveTo(downX, downY);
                        break;
                    case 12:
                        eraserPath.moveTo(downX, downY);
                        break;
                    default:
                        penPath.moveTo(downX, downY);
                }
                // currentPath records the whole stroke in every mode, next to the mode's own
                // live-preview path.
                currentPath.moveTo(downX, downY);

                if (listener != null) {
                    listener.onPoint(event.getRawX(), event.getRawY(), true);
                    listener.onActiveChanged(true);
                }
                if (listener != null) {
                    listener.onDrawing(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                moveX = e.getX() * inverseScaleX;
                moveY = e.getY() * inverseScaleY;

                int dx1 = (int) (moveX - downX);
                int dy1 = (int) (moveY - downY);

                // Measured from the down point, not from the previous move, so once the finger is
                // more than the slop away every move counts. Example: slop 8 and an offset of (5,
                // 9) counts as moved.
                moved = Math.abs(dx1) > touchSlop || Math.abs(dy1) > touchSlop;
                if (this.mode != 4 && this.mode != 3) {
                    expandBoundsAt(moveX, moveY);
                }
                // Moves inside the slop neither extend the shape nor trigger a redraw, so a plain
                // tap leaves no marks.
                if (moved) {

                    drawing = true;
                    if (this.mode == 11) {
                        addPoint(magicWidth, moveX, moveY);
                    } else if (this.mode == 5) {
                        addPoint(textWidth, moveX, moveY);
                    } else {
                        switch (this.mode) {
                            case 6:
                                dashPath.lineTo(moveX, moveY);
                                break;
                            case 0:
                                linePath.lineTo(moveX, moveY);
                                break;
                            case 7:
                            case 8:
                                extendStroke(toSample(e, inverseScaleX, inverseScaleY));
                                break;
                            case 10:
                                strokeOutlinePath.lineTo(moveX, moveY);
                                break;
                            case 12:
                                eraserPath.lineTo(moveX, moveY);
                                break;
                            case 9:
                                glowPath.lineTo(moveX, moveY);
                                break;
                            default:
                                penPath.lineTo(moveX, moveY);
                        }

                    }
                    if (currentPath != null) {
                        currentPath.lineTo(moveX, moveY);
                    }
                    if (listener != null) {
                        listener.onPoint(event.getRawX(), event.getRawY(), false);
                    }
                    refresh();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Comparing against the previous lift-off time only records the stroke when the
                // clock has moved on since the last ACTION_UP.
                long tapDelta = System.currentTimeMillis() - lastTapTime;
                drawing = false;
                if (tapDelta > 0) {
                    upX = e.getX() * inverseScaleX;
                    upY = e.getY() * inverseScaleY;
                    // The pen path always ends at the lift-off point; arrow, line, rectangle and
                    // circle lines keep this path.
                    penPath.setLastPoint(upX, upY);
                    currentLine.setEraser(false);
                    if (this.mode == 6) {
                        currentLine.setDashPath(currentPath);
                        currentLine.setDashSpace(dashSpacing);
                        dashPath.reset();
                    } else if (this.mode == 0) {
                        currentLine.setLinePath(currentPath);
                        linePath.reset();
                    } else if (this.mode == 7 || this.mode == 8) {
                        endStroke(toSample(e, inverseScaleX, inverseScaleY));

                    } else if (this.mode == 9) {
                        currentLine.setGlowPath(this.currentPath);
                        glowPath.reset();
                    } else if (this.mode == 10) {
                        currentLine.setStrokePath(this.currentPath);
                        strokeOutlinePath.reset();
                    } else if (this.mode == 11) {
                        currentLine.setMagicPosition(magicPosition);
                        currentLine.setMagicScale(magicScale);
                    } else if (this.mode == 12) {
                        currentLine.setEraserPath(currentPath);
                        eraserPath.reset();
                        currentLine.setEraser(true);
                    } else {
                        expandForMode();
                        currentLine.setPath(penPath);
                    }
                    // An eraser stroke alone does not make the element count as drawn.
                    if (this.mode != 12) {
                        pristine = false;
                    }

                    currentLine.setDownX(downX);
                    currentLine.setDownY(downY);
                    currentLine.setUpX(upX);
                    currentLine.setUpY(upY);
                    currentLine.setShapeType(this.mode);
                    currentLine.setColor(this.color);
                    currentLine.setSize(strokeSize);
                    currentLine.setTextSize(textSize);
                    currentLine.setText(text);
                    // The bounds stored here are the running union up to this stroke, so the
                    // extent kept by each line also covers the lines drawn before it.
                    currentLine.setLeftMin(boundLeft);
                    currentLine.setTopMin(boundTop);
                    currentLine.setRightMax(boundRight);
                    currentLine.setBottomMax(boundBottom);

                    visibleLines.add(currentLine);
                    allLines.add(currentLine);
                    currentLine = new BrushLine();
                    // a new line drawn after an undo drops the redo history
                    if (allLines.size() != visibleLines.size()) {
                        // Example: with five lines in allLines and historyIndex 3, the new line
                        // makes four visible and six in all, so allLines is cut down to those
                        // four.
                        allLines.clear();
                        allLines.addAll(visibleLines);
                    }
                    historyIndex = allLines.size();
                    state = stateFull;
                    if (listener != null) {
                        listener.onStateChanged(state);
                    }
                    // setDirty(false) follows every recorded stroke.
                    setDirty(false);
                    // -1 tells drawLine, drawRect and drawCircle that no shape is in progress.
                    downX = -1f;
                    downY = -1f;
                    if (listener != null) {
                        listener.onStrokeFinished();
                        listener.onActiveChanged(false);
                    }
                }
                lastTapTime = System.currentTimeMillis();
                break;
        }

        // Only the copy is recycled; the caller's event stays valid.
        e.recycle();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (isDeletePressed() && store != null) {
            BaseLayer3 layer3 = host;
            if (layer3 != null) {
                store.remove(layer3.getContext(), "brushLines" + layerId);
            }
        }
        return super.onSingleTapUp(event);
    }

    public void setFlag(boolean flag) {
    }

    /**
     * Keeps a point only if it is more than lineSize from the last kept point along x or y.
     * Example: lineSize 20, last (100, 100), new (115, 125) keeps it because dy is 25. lastX and
     * lastY carry over between strokes.
     */
    public void addPoint(float lineSize, float x, float y) {

        float dx = x - lastX;
        float dy = y - lastY;
        if (Math.abs(Math.abs(dx)) > lineSize || Math.abs(dy) > lineSize) {
            BrushPoint point = new BrushPoint();
            point.x = x;
            point.y = y;
            currentLine.points.add(point);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Clears every path, position, history list and bound to the start state, removes this layer's
     * saved lines from the store and redraws. historyIndex becomes 0, so computeState would then
     * report full for the empty history.
     */
    public void reset() {
        pristine = true;
        penPath.reset();
        linePath.reset();
        dashPath.reset();
        glowPath.reset();
        strokeOutlinePath.reset();
        this.downX = 0f;
        this.downY = 0f;
        this.moveX = 0f;
        this.moveY = 0f;
        this.upX = 0f;
        this.upY = 0f;
        eraserPath.reset();
        this.boundsRect.setEmpty();
        this.visibleLines.clear();
        this.currentLine.points.clear();
        this.allLines.clear();
        historyIndex = 0;
        setDirty(false);
        if (store != null) {
            store.remove(host.getContext(), "brushLines" + layerId);
        }
        boundRight = 0;
        boundBottom = 0;
        // Bounds restart inverted against the captured original bounds, as in resetBounds.
        if (originalBounds != null) {
            boundTop = originalBounds.bottom;
            boundLeft = originalBounds.right;
        }
        refresh();
    }

    /**
     * Recolours every paint that draws in the user's colour; the white core, black outline and
     * eraser paints keep their fixed colours.
     */
    public void setColor(int color) {
        this.color = color;
        this.strokePaint.setColor(color);
        this.dotPaint.setColor(color);
        this.dashPaint.setColor(color);
        this.pinkPaint.setColor(color);
        this.dashPaint.setColor(color);
        this.textPaint.setColor(color);
        this.innerPaint.setColor(color);
        this.linePaint.setColor(color);
        this.glowPaint.setColor(color);
    }

    /**
     * Callbacks for the hosting screen: raw screen points of down and accepted moves, start of
     * drawing, history state codes, and the start and end of each stroke.
     */
    public interface TouchListener {
        void onPoint(float x, float y, boolean down);
        void onDrawing(boolean drawing);
        void onStateChanged(int state);
        void onStrokeFinished();
        void onActiveChanged(boolean active);
    }

    /**
     * Returns true when there is something to save: visible lines, a nonzero history and at least
     * one non-eraser stroke. The save runs in the background if none is running; if starting the
     * task throws, it saves on the calling thread. Otherwise it reports onEmpty and returns false.
     */
    public boolean saveStrokes(LayerCallback callback) {
        boolean res = false;
        if (visibleLines != null && visibleLines.size() > 0 && historyIndex != 0 && !pristine) {
            try {
                if (autoSave) {
                    new SaveBrushAsync().execute();
                }
            } catch (Exception e) {
                store.save(host.getContext(), "brushLines" + layerId, visibleLines);
            }
            res = true;
        } else {
            if (callback != null) {
                callback.onEmpty(this);
            }
        }
        return res;
    }

    @Override
    public ImageProcessGroup fromJson(JSONObject object, PipeType type) {
        super.fromJson(object, type);

        List<BrushLine> lines = store.load(host.getContext(), "brushLines" + layerId);
        if (lines != null) {
            if (visibleLines != null) {
                visibleLines.clear();
            } else {
                visibleLines = new ArrayList<>();
            }
            if (allLines != null) {
                allLines.clear();
            } else {
                allLines = new ArrayList<>();
            }
            visibleLines.addAll(lines);
            allLines.addAll(lines);
            historyIndex = allLines.size();
            // A loaded history with no lines counts as untouched, so it is not saved again as if
            // drawn.
            pristine = allLines.isEmpty();
            refresh();
        }
        return null;
    }

    public void setText(String text) {
        this.text = text;
    }
    /**
     * Derives every size from one value. Example: stroke size 30 gives text size 30, baseSize 36,
     * dash spacing 45, glow width 45, outline width 35 and magicScale 1.
     */
    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
        this.textSize = strokeSize;
        baseSize = strokeSize * 1.2f;
        if (this.strokePaint != null) {
            this.strokePaint.setStrokeWidth((float) strokeSize);
        }
        if (this.eraserPaint != null) {
            this.eraserPaint.setStrokeWidth((float) strokeSize);
        }
        if (this.dashPaint != null) {
            this.dashPaint.setStrokeWidth((float) strokeSize);
            dashSpacing = strokeSize * 1.5f;
            this.dashPaint.setPathEffect(new DashPathEffect(new float[]{dashSpacing, dashSpacing}, 10));
        }
        this.outlinePaint.setStrokeWidth((float) (strokeSize + 5));
        this.innerPaint.setStrokeWidth((float) (strokeSize));
        this.linePaint.setStrokeWidth((float) strokeSize);
        this.corePaint.setStrokeWidth((float) strokeSize);
        this.glowPaint.setStrokeWidth(strokeSize * 1.5f);
        // Drawables are shown at their intrinsic size when the stroke size is 30 and scale
        // linearly with it.
        this.magicScale = strokeSize / 30f;
        if (currentDrawables != null && currentDrawables.length > 0) {
            magicWidth = currentDrawables[0].getIntrinsicWidth() * magicScale;
        }
    }
    public void setMagicPosition(int magicPosition) {
        this.magicPosition = magicPosition;
    }

    public void setMagicPadding(boolean magicPadding) {
        this.magicPadding = magicPadding;
    }

    @Override
    public int getTargetSize() {
        return -1;
    }

    @Override
    public void writeSubParams(JsonWriter writer) {

    }

    /**
     * Saves the visible lines in the background. autoSave is false from doInBackground until
     * onPostExecute, and saveStrokes starts no new task while it is false.
     */
    public class SaveBrushAsync extends AsyncTask<Boolean, String, Boolean> {
        private List<BrushLine> snapshot;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Copies the list on the calling thread before the background step, so lines added or
            // removed during the save do not change what is written.
            snapshot = new ArrayList<>(visibleLines);
        }

        @Override
        public Boolean doInBackground(Boolean... booleans) {
            autoSave = false;
            store.save(host.getContext(), "brushLines" + layerId, snapshot);
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            autoSave = true;
        }
    }
}
