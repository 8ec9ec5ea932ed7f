/*
 * Holds a crop rectangle inside the image bounds, draws it with guides, a mask and edge and corner
 * handles, and turns touch events into edge drags, whole-rect moves and two-finger scaling.
 * handleTouch hit-tests on ACTION_DOWN to choose activeHandle, then on each ACTION_MOVE either
 * passes the delta since the previous event to dragHandle or, in free ratio with two pointers,
 * scales cropRect about its centre. Each method that changes cropRect also moves the edge and
 * corner handles to match, so drawing and hit testing see the same geometry. applyRatio replaces
 * cropRect with a centred rectangle of the chosen ratio, and setBounds rescales the crop when the
 * image bounds change.
 */
package app.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvaro.photos.imageprocs.crop.CropRatio;

import app.editor.drawable.ImgProcsDimens;
import androidx.collection.SparseArrayCompat;

/**
 * CropOverlay is responsible for displaying and enabling interaction with a crop overlay for an
 * image being edited.
 */
public class CropOverlay
{
    /** UNIT_RECT is used to do basic initialization when image bounds are not yet known. */
    public static final RectF UNIT_RECT = new RectF(0f, 0f, 1f, 1f);

    /** imageBounds are the bounds of the image that this overlay is drawn upon. */
    public RectF imageBounds = new RectF(UNIT_RECT);

    /** cropRect is the bounds of the crop overlay */
    public RectF cropRect = new RectF(UNIT_RECT);

    /**
     * Passed to the mask painters as the second rectangle; while it still equals UNIT_RECT, draw
     * replaces it with imageBounds.
     */
    public RectF minRect = new RectF(UNIT_RECT);

    /**
     * Read from the edge touch-tolerance dimension; dragHandle keeps width and height at least
     * this large, and hitTest receives it as the edge tolerance.
     */
    public float minSize;

    /** Last touch coordinates */
    public float lastTouchX;

    /**
     * lastTouchX and lastTouchY are written at the end of every handleTouch call, so
     * single-pointer drags use the delta since the previous event, not since ACTION_DOWN.
     */
    public float lastTouchY;

    /**
     * Replaced with new handles by every setBounds call and moved to match cropRect after each
     * change.
     */
    public SparseArrayCompat<CropEdge> edgeHandles;

    /** These correspond to the four touchable areas: left, top, right, and bottom. */
    private final static int HANDLE_LEFT = 0x01;
    /**
     * Single bits so hitEdges can OR a vertical and a horizontal flag near a corner, e.g. LEFT|TOP
     * = 0x03; such combined values match no case in dragHandle and leave cropRect unchanged.
     */
    private final static int HANDLE_TOP = 0x02;
    private final static int HANDLE_RIGHT = 0x04;
    private final static int HANDLE_BOTTOM = 0x08;

    /** These correspond to the four corners of the selection: top-left, top-right, bottom-left,
     * and bottom-right.
     */
    private final static int CORNER_TOP_LEFT = 0x10;
    private final static int CORNER_TOP_RIGHT = 0x20;
    private final static int CORNER_BOTTOM_LEFT = 0x40;
    private final static int CORNER_BOTTOM_RIGHT = 0x80;

    /**
     * Returned when the touch is inside cropRect but near no edge; dragHandle then moves the whole
     * rect.
     */
    private final static int HANDLE_ALL = 0x0100;

    /** Indicates a single pointer is touching the overlay. */
    private static final int STATE_NONE = 1;
    /** Indicates two pointers are pinching to resize the crop rectangle. */
    private static final int STATE_CROP = 2;

    /**
     * Set to STATE_CROP when a second pointer goes down and back to STATE_NONE when any pointer
     * lifts or a new gesture starts.
     */
    public int touchState = STATE_NONE;

    /**
     * activeHandle holds the handle or edge flags being dragged, or 0 when nothing is
     * being dragged.
     */
    public int activeHandle = 0;

    /**
     * False while the constructor calls setBounds, which forces its reset branch.
     */
    public boolean initialized = false;

    public final Resources resources;

    /**
     * Set only by applyRatio; handleTouch tests this one, while draw tests cropRatio to decide
     * whether edge handles show.
     */
    public CropRatio appliedRatio = CropRatio.Free;

    /**
     * Span between the two pointers at the previous pinch step; updated on each scaled move, so
     * every scale step is incremental.
     */
    public float pinchStartDistance = 0f;
    /**
     * Distance in pixels from ViewConfiguration that ACTION_MOVE must pass, measured from downX
     * and downY, before a pinch step applies.
     */
    public int touchSlop;
    public float downX = 0f;
    public float downY = 0f;

    public SparseArrayCompat<CropCorner> cornerHandles;

    public CropRatio cropRatio = CropRatio.Free;

    /**
     * Scratch value recomputed in each dragHandle case; no state carries between calls.
     */
    public float edgeLimit;

    /**
     * Chooses the circle mask over the rectangle mask in draw.
     */
    public boolean circular = false;

    /**
     * Shared by all drawing; draw resets style, colour and stroke width each call since the
     * painters receive it too.
     */
    public Paint paint;

    public CropOverlay(Context context, RectF drawableBounds) {
        resources = context.getResources();
        // Must follow the resources assignment because handle creation reads dimensions; runs
        // while initialized is false, so cropRect is reset to drawableBounds.
        setBounds(drawableBounds);
        minSize = resources.getDimension(ImgProcsDimens.imgprocs_cropEdgeDefaultTouchTolerance);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // From here on, setBounds rescales the existing crop instead of resetting it.
        initialized = true;
        ViewConfiguration vc= ViewConfiguration.get(context);
        touchSlop=vc.getScaledTouchSlop();
    }

    /**
     * Determines whether or not a touch point is within one of the
     * {@link CropEdge}s.
     */
    public static int hitTest(RectF cropRect, SparseArrayCompat<CropEdge> edgeHandles, SparseArrayCompat<CropCorner> cornerHandles,
                               float edgeTolerance, float x, float y) {

        // Corners are tried first, so a touch inside a corner's touch square wins over the edges
        // it touches; a null corner list skips straight to edge testing.
        if(cornerHandles != null) {
            CropCorner corner = findCornerAt(cornerHandles, x, y);
            if(corner != null) {
                switch(corner.getIndex()) {
                    case 0:
                        return CORNER_TOP_LEFT;
                    case 1:
                        return CORNER_TOP_RIGHT;
                    case 2:
                        return CORNER_BOTTOM_LEFT;
                    case 3:
                        return CORNER_BOTTOM_RIGHT;
                }
            }
        }

        // Only a third of the given tolerance is used: minSize 48 accepts touches within 16 pixels
        // of an edge line.
        edgeTolerance /= 3f;
        return hitEdges(cropRect, edgeTolerance, x, y);
    }

    /**
     * Tests each axis independently and returns 0, one edge flag, an OR of one vertical and one
     * horizontal flag, or HANDLE_ALL.
     */
    public static int hitEdges(RectF rect, float tolerance, float x, float y) {
        int retVal = 0;

        // left line
        float dl = Math.abs(x - rect.left);
        // top line
        float dt = Math.abs(y - rect.top);
        // right line
        float dr = Math.abs(x - rect.right);
        // bottom line
        float db = Math.abs(y - rect.bottom);

        // do vertical line check.
        if (dl <= tolerance && y + tolerance >= rect.top
                && y - tolerance <= rect.bottom) {
            // When both vertical lines are within tolerance of a narrow rect, the nearer wins and
            // a tie goes to right: left 100, right 110, x 104 gives dl 4, dr 6, so HANDLE_LEFT.
            if (dl < dr) {
                retVal |= HANDLE_LEFT;
            } else {
                retVal |= HANDLE_RIGHT;
            }
        }
        else if (dr <= tolerance && y + tolerance >= rect.top
                && y - tolerance <= rect.bottom) {
            retVal |= HANDLE_RIGHT;
        }
        // do horizontal line check.
        if (dt <= tolerance && x + tolerance >= rect.left
                && x - tolerance <= rect.right) {
            // Same choice for the horizontal lines; a tie goes to bottom.
            if (dt < db) {
                retVal |= HANDLE_TOP;
            } else {
                retVal |= HANDLE_BOTTOM;
            }
        }
        else if (db <= tolerance && x + tolerance >= rect.left
                && x - tolerance <= rect.right) {
            retVal |= HANDLE_BOTTOM;
        }

        // A touch inside near no edge moves the whole rect; outside and near no edge returns 0.
        if (retVal == 0 && rect.contains(x, y)) {
            retVal = HANDLE_ALL;
        }

        return retVal;
    }

    /**
     * Returns the first handle in key order whose touch square holds the point, or null; corner is
     * reset after each miss so a failed last check never leaks out.
     */
    public static CropCorner findCornerAt(SparseArrayCompat<CropCorner> cornerHandles, float x, float y) {
        CropCorner corner = null;
        for (int i = 0; i < cornerHandles.size(); i++) {
            corner = cornerHandles.get(cornerHandles.keyAt(i));
            if (corner != null && corner.contains(x, y)) {
                break;
            } else {
                corner = null;
            }
        }
        return corner;
    }

    /**
     * Moves insideRect without resizing so it lies within outsideRect; left and top checks win, so
     * a rect wider than outsideRect ends aligned to its left. Example: outside 0..100, inside
     * 90..130 gives dx -30 and 60..100.
     */
    public static void keepWithin(RectF outsideRect, RectF insideRect) {
        float dx = 0;
        float dy = 0;
        if (insideRect.left < outsideRect.left)
            dx = outsideRect.left - insideRect.left;
        else if (insideRect.right > outsideRect.right)
            dx = outsideRect.right - insideRect.right;
        if (insideRect.top < outsideRect.top)
            dy = outsideRect.top - insideRect.top;
        else if (insideRect.bottom > outsideRect.bottom)
            dy = outsideRect.bottom - insideRect.bottom;
        insideRect.offset(dx, dy);

    }

    /**
     * Updates the bounds of the overlay's cropRect.
     */
    public final void dragHandle(float dx, float dy) {

        // Each edge case clamps the moved edge to imageBounds first, then to minSize from the
        // opposite edge, so the size limit wins when they conflict. Example: left 100, right 300,
        // minSize 48, dx 200 gives left 300, then 252.
        switch (activeHandle) {
        case HANDLE_LEFT: {
            cropRect.left += dx;
            if (cropRect.left < imageBounds.left) {
                cropRect.left = imageBounds.left;
            }
            edgeLimit = cropRect.right - minSize;
            if (cropRect.left > edgeLimit) {
                cropRect.left = edgeLimit;
            }
            break;
        }
        case HANDLE_TOP: {
            cropRect.top += dy;
            if ((cropRect.top < imageBounds.top)) {
                cropRect.top = imageBounds.top;
            }
            edgeLimit = cropRect.bottom - minSize;
            if (cropRect.top > edgeLimit) {
                cropRect.top = edgeLimit;
            }
            break;
        }
        case HANDLE_RIGHT: {
            cropRect.right += dx;
            if ((cropRect.right > imageBounds.right)) {
                cropRect.right = imageBounds.right;
            }
            edgeLimit = cropRect.left + minSize;
            if (cropRect.right < edgeLimit) {
                cropRect.right = edgeLimit;
            }
            break;
        }
        case HANDLE_BOTTOM: {
            cropRect.bottom += dy;
            if ((cropRect.bottom > imageBounds.bottom)) {
                cropRect.bottom = imageBounds.bottom;
            }
            edgeLimit = cropRect.top + minSize;
            if (cropRect.bottom < edgeLimit) {
                cropRect.bottom = edgeLimit;
            }
            break;
        }
        // Corner cases move two edges and apply the same two clamps to each axis.
        case CORNER_TOP_LEFT: {
            cropRect.left += dx;
            if (cropRect.left < imageBounds.left) {
                cropRect.left = imageBounds.left;
            }

            cropRect.top += dy;
            if (cropRect.top < imageBounds.top) {
                cropRect.top = imageBounds.top;
            }

            edgeLimit = cropRect.right - minSize;
            if (cropRect.left > edgeLimit) {
                cropRect.left = edgeLimit;
            }
            float topLimit = cropRect.bottom - minSize;
            if (cropRect.top > topLimit) {
                cropRect.top = topLimit;
            }
            break;
        }
        case CORNER_TOP_RIGHT: {
            cropRect.right += dx;
            if (cropRect.right > imageBounds.right) {
                cropRect.right = imageBounds.right;
            }

            cropRect.top += dy;
            if (cropRect.top < imageBounds.top) {
                cropRect.top = imageBounds.top;
            }

            edgeLimit = cropRect.left + minSize;
            if (cropRect.right < edgeLimit) {
                cropRect.right = edgeLimit;
            }

            float topLimit = cropRect.bottom - minSize;
            if (cropRect.top > topLimit) {
                cropRect.top = topLimit;
            }
            break;
        }
        case CORNER_BOTTOM_LEFT: {
            cropRect.left += dx;
            if (cropRect.left < imageBounds.left) {
                cropRect.left = imageBounds.left;
            }

            cropRect.bottom += dy;
            if (cropRect.bottom > imageBounds.bottom) {
                cropRect.bottom = imageBounds.bottom;
            }

            edgeLimit = cropRect.right - minSize;
            if (cropRect.left > edgeLimit) {
                cropRect.left = edgeLimit;
            }

            float bottomLimit = cropRect.top + minSize;
            if (cropRect.bottom < bottomLimit) {
                cropRect.bottom = bottomLimit;
            }
            break;
        }
        case CORNER_BOTTOM_RIGHT: {
            cropRect.right += dx;
            if (cropRect.right > imageBounds.right) {
                cropRect.right = imageBounds.right;
            }
            cropRect.bottom += dy;
            if (cropRect.bottom > imageBounds.bottom) {
                cropRect.bottom = imageBounds.bottom;
            }
            edgeLimit = cropRect.left + minSize;
            if (cropRect.right < edgeLimit) {
                cropRect.right = edgeLimit;

            }
            float bottomLimit = cropRect.top + minSize;
            if (cropRect.bottom < bottomLimit) {
                cropRect.bottom = bottomLimit;
            }
            break;
        }
        case HANDLE_ALL: {
            // The rect moves as a whole and is pushed back inside imageBounds at its current size.
            cropRect.offset(dx, dy);
            keepWithin(imageBounds, cropRect);

            break;
        }
        // activeHandle 0 and combined edge flags change nothing, though the handles below are
        // still refreshed.
        default: {
            break;
        }
        }
        // Handles follow the new cropRect after every call, including no-op cases.
        CropEdge.updateHandles(edgeHandles, cropRect);
        CropCorner.updateCorners(cornerHandles, cropRect);
    }

    /**
     * Returns the field itself, so changes made by callers alter the overlay directly.
     */
    public RectF getImageBounds() {
        return imageBounds;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    /**
     * Any ratio but Free builds a rect at the origin, fits it to imageBounds along one side,
     * centres it and copies it into cropRect; Free resets the crop to the full bounds.
     */
    public void applyRatio(CropRatio ratio) {
        cropRatio = ratio;
        RectF cRect;
        if (cropRatio != CropRatio.Free) {
            float w = imageBounds.width();
            float h = imageBounds.height();
            float l = Math.min(w, h);
            float m = Math.min(w, h);
            cRect = new RectF();
            switch (cropRatio) {
                case Ratio169:
                    // For 16:9, full width is tried first with height w*9/16; if that is taller
                    // than the image, full height with width h*16/9 is used. Example: w 1000, h
                    // 800 gives 562.5 ≤ 800, so 1000 x 562.5.
                    float cW1 = w / 16 * 9;
                    float cH1 = h / 9 * 16;
                    if (cW1 <= h) {
                        cRect.set(0, 0, w, cW1);
                    } else if (cH1 <= w) {
                        cRect.set(0, 0, cH1, h);
                    }
                    break;
                case Ratio916:
                    // The portrait ratios try full height first: w 1000, h 800 gives width
                    // 800/16*9 = 450 ≤ 1000, so 450 x 800.
                    float cW = h / 16 * 9;
                    float cH = w / 9 * 16;
                    if (cW <= w) {
                        cRect.set(0, 0, cW, h);
                    } else if (cH <= h) {
                        cRect.set(0, 0, w, cH);
                    }
                    break;
                case Ratio43:
                    float cW3 = w / 4 * 3;
                    float cH3 = h / 3 * 4;
                    if (cW3 <= h) {
                        cRect.set(0, 0, w, cW3);
                    } else if (cH3 <= w) {
                        cRect.set(0, 0, cH3, h);
                    }
                    break;
                case Ratio34:
                    float cW2 = h / 4 * 3;
                    float cH2 = w / 3 * 4;
                    if (cW2 <= w) {
                        cRect.set(0, 0, cW2, h);
                    } else if (cH2 <= h) {
                        cRect.set(0, 0, w, cH2);
                    }
                    break;
                case Ratio32:
                    float cW4 = w / 3 * 2;
                    float cH4 = h / 2 * 3;
                    if (cW4 <= h) {
                        cRect.set(0, 0, w, cW4);
                    } else if (cH4 <= w) {
                        cRect.set(0, 0, cH4, h);
                    }
                    break;
                case Ratio23:
                    float cW5 = h / 3 * 2;
                    float cH5 = w / 2 * 3;
                    if (cW5 <= w) {
                        cRect.set(0, 0, cW5, h);
                    } else if (cH5 <= h) {
                        cRect.set(0, 0, w, cH5);
                    }
                    break;
                case Ratio21:
                    float cW6 = w / 2;
                    if (cW6 <= h) {
                        cRect.set(0, 0, w, cW6);
                    } else {
                        // Reached only when w/2 > h, so width 2h is less than w and the rect fits.
                        cRect.set(0, 0, 2 * h, h);
                    }
                    break;
                case Ratio12:
                    float cW7 = h / 2;
                    float cH7 = w * 2;
                    if (cW7 <= w) {
                        cRect.set(0, 0, cW7, h);
                    } else if (cH7 <= h) {
                        cRect.set(0, 0, w, cH7);
                    }
                    break;
                case Ratio11:
                    // Square with the shorter side of the image.
                    cRect.set(0, 0, m, m);
                    break;
                default:
                    // Throws before cropRect, the handles or appliedRatio change.
                    throw new IllegalArgumentException(
                            "Crop ratio is not supported!");
            }
            // Moves the rect's centre onto the centre of imageBounds.
            cRect.offset(imageBounds.centerX()-cRect.centerX(),imageBounds.centerY()-cRect.centerY());
            this.cropRect.set(cRect);
            CropEdge.updateHandles(edgeHandles, cRect);
            CropCorner.updateCorners(cornerHandles, cRect);
        } else {
            cRect = new RectF(imageBounds);
            this.cropRect.set(cRect);
            CropEdge.updateHandles(edgeHandles, cRect);
            CropCorner.updateCorners(cornerHandles, cRect);
        }
        // Set last, so it matches cropRatio only after a successful apply.
        appliedRatio = ratio;
    }

    public void draw(Canvas canvas) {
        // Only a crop larger than the bounds in both width and height is reset before drawing.
        if (cropRect != null
                && cropRect.width() > imageBounds.width()
                && cropRect.height() > imageBounds.height())
            cropRect.set(imageBounds);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Stroke width is read from resources on each draw.
        paint.setStrokeWidth(resources
                .getDimensionPixelOffset(ImgProcsDimens.imgprocsCropLineStroke));
        canvas.drawRect(cropRect, paint);
        CropOverlayPainter.drawGuides(canvas, paint, cropRect,
                resources.getDimensionPixelOffset(ImgProcsDimens.imgprocsCropLineStroke));
        // minRect falls back to imageBounds on the first draw if setMinRect was never called.
        if(UNIT_RECT.equals(minRect))
            minRect.set(imageBounds);
        if(circular) {
            CropOverlayPainter.drawCircleMask(canvas,paint,cropRect,minRect);
        }else {
            CropOverlayPainter.drawRectMask(canvas,paint,cropRect,minRect);
        }
        // draw handles (or selected handles)
        if (edgeHandles != null) {
            // Edge handles show only in free ratio; corner handles are drawn in every ratio.
            if(cropRatio == CropRatio.Free) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < edgeHandles.size(); i++) {
                    int key = edgeHandles.keyAt(i);
                    CropEdge edgeHandle = edgeHandles.get(key);
                    if (edgeHandle != null) {
                        RectF handleRect = edgeHandle.getRect();
                        // Edge indices 0 to 3 map to left, top, right and bottom; the dragged
                        // handle is drawn blue.
                        boolean selected = (HANDLE_LEFT == activeHandle && edgeHandle.getEdge() == 0)
                                || (HANDLE_TOP == activeHandle && edgeHandle.getEdge() == 1)
                                || (HANDLE_RIGHT == activeHandle && edgeHandle
                                .getEdge() == 2)
                                || (HANDLE_BOTTOM == activeHandle && edgeHandle
                                .getEdge() == 3);

                        if (selected) {
                            paint.setColor(Color.rgb(0, 163, 255));
                        } else {
                            paint.setColor(Color.WHITE);
                        }
                        canvas.drawRoundRect(handleRect, 6, 6, paint);
                    }
                }
            }
        }

        if (cornerHandles != null) {
            for (int i = 0; i < cornerHandles.size(); i++) {
                int key = cornerHandles.keyAt(i);
                CropCorner cornerHandle = cornerHandles.get(key);
                if (cornerHandle != null) {
                    boolean selected = (CORNER_TOP_LEFT == activeHandle && cornerHandle
                            .getIndex() == 0)
                            || (CORNER_BOTTOM_LEFT == activeHandle && cornerHandle
                            .getIndex() == 2)
                            || (CORNER_TOP_RIGHT == activeHandle && cornerHandle
                            .getIndex() == 1)
                            || (CORNER_BOTTOM_RIGHT == activeHandle && cornerHandle
                            .getIndex() == 3);

                        if (selected) {
                            paint.setColor(Color.rgb(0, 163, 255));
                        } else {
                            paint.setColor(Color.WHITE);
                        }

                    // Drawn at the handle radius, while its touch square reaches twice as far.
                    canvas.drawCircle(cornerHandle.getX(), cornerHandle.getY(),
                            cornerHandle.getRadius(), paint);
                }

            }
        }
    }

    public boolean handleTouch(MotionEvent me) {
        boolean retVal = false;
        int action = me.getAction();


        float x = me.getX();
        float  y = me.getY();
        // Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // pointer.
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_POINTER_UP:
                touchState = STATE_NONE;
                break;

            case MotionEvent.ACTION_DOWN:
                touchState = STATE_NONE;

                // Kept for the slop test in ACTION_MOVE; drag deltas come from lastTouchX and
                // lastTouchY.
                downX = me.getX();
                downY = me.getY();
                // In a fixed ratio only whole-rect moves are hit-tested, so dragging cannot change
                // the ratio. A touch outside the rect clears activeHandle.
                if(appliedRatio == CropRatio.Free) {
                    activeHandle = hitTest(cropRect, edgeHandles, cornerHandles,
                            minSize, x, y);
                }else{
                    if(cropRect.contains(x,y)){
                        activeHandle = HANDLE_ALL;
                    }else{
                        activeHandle = 0;
                    }
                }
                // Reports whether the touch hit a handle or the inside of the rect.
                retVal = (activeHandle != 0);
                break;

            case MotionEvent.ACTION_UP:
                // Reports whether a drag was active, then clears it so later moves drag nothing.
                retVal = (activeHandle != 0);
                activeHandle = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchState = STATE_CROP;
                if (appliedRatio == CropRatio.Free) {
                    // Without free ratio no start span is recorded, and later moves take the drag
                    // path.
                    pinchStartDistance = pointerSpan(me);
                }

                break;
            case MotionEvent.ACTION_MOVE:

                final float dx = me.getX() - downX;
                final float dy = me.getY() - downY;
                // Slop is measured from the ACTION_DOWN point, so once passed, every later move in
                // the gesture qualifies.
                boolean dragOccurred = Math.abs(dx) > touchSlop
                        || Math.abs(dy) > touchSlop;
                if(touchState ==STATE_CROP && appliedRatio == CropRatio.Free && dragOccurred){
                    retVal = (activeHandle != 0);
                    float newDist = pointerSpan(me);
                    // Span growth is divided by image width: 12 pixels on a 400-pixel image gives
                    // scale 0.03.
                    float scale = (newDist - pinchStartDistance)
                            / (imageBounds.width());
                    // Edges are scaled about the centre. With left 100, right 500 and scale 0.03,
                    // left becomes 94 and right 506.
                    float dl = cropRect.left - cropRect.width() * scale / 2f;
                    float dr = cropRect.right + cropRect.width() * scale / 2f;
                    float dt = cropRect.top - cropRect.height() * scale / 2f;
                    float db = cropRect.bottom + cropRect.height() * scale / 2f;
                    // A crop wider than the bounds snaps to them; one narrower than minSize uses
                    // the absolute scale so it can only grow.
                    if(cropRect.width() > imageBounds.width()){
                        dl = imageBounds.left;
                        dr = imageBounds.right;
                    }else if (cropRect.width()<minSize){
                        dl = cropRect.left - cropRect.width() * Math.abs(scale) / 2f;
                        dr = cropRect.right + cropRect.width() * Math.abs(scale) / 2f;
                    }
                    if(cropRect.height() > imageBounds.height()){
                        dt = imageBounds.top;
                        db = imageBounds.bottom;
                    }else if(cropRect.height() < minSize){
                        dt = cropRect.top - cropRect.height() * Math.abs(scale) / 2f;
                        db = cropRect.bottom + cropRect.height() * Math.abs(scale) / 2f;
                    }
                    // Final clamp keeps every edge inside imageBounds.
                    dl= Math.max(dl, imageBounds.left);
                    dt = Math.max(dt, imageBounds.top);
                    dr = Math.min(dr, imageBounds.right);
                    db = Math.min(db, imageBounds.bottom);
                    // Stores this span so the next step measures growth from here.
                    pinchStartDistance=newDist;
                    cropRect.set(dl, dt, dr, db);
                    CropEdge.updateHandles(edgeHandles, cropRect);
                    CropCorner.updateCorners(cornerHandles, cropRect);
                }else {
                    retVal = (activeHandle != 0);
                    // Single-pointer path, also taken by a pinch within slop or in a fixed ratio:
                    // the delta since the previous event goes to dragHandle.
                    float dx2 = x - lastTouchX;
                    float dy2 = y - lastTouchY;
                    dragHandle(dx2, dy2);
                }

                break;
        }

        // Stored for every action, including ACTION_DOWN, so the first move's delta starts at the
        // touch point.
        lastTouchX = x;
        lastTouchY = y;

        return retVal;
    }

    /**
     * The first call, from the constructor before initialized is set, or any call while
     * imageBounds is still UNIT_RECT, resets the crop to the full bounds. Later calls map
     * cropRect from the old bounds to the new ones, so a width going from 1000 to 500 halves
     * every x offset from the left edge.
     * Handles are recreated on every call.
     */
    public void setBounds(RectF bounds) {
        if (!initialized || UNIT_RECT.equals(imageBounds)) {
            imageBounds.set(bounds);

            this.cropRect.set(imageBounds);
            edgeHandles = CropEdge.createHandles(resources, cropRect);
            cornerHandles = CropCorner.createCorners(resources, cropRect);
        } else if (bounds != null) {
            // Scale the crop rectangle to the new image bounds.
            Matrix toViewMatrix = new Matrix();
            // Maps cropRect relative to the old origin, scales and moves it to the new one: old
            // left 100, width 1000, new left 50, width 500 turns crop left 300 into
            // (300-100)*0.5+50 = 150.
            float rx = bounds.width() / imageBounds.width();
            float ry = bounds.height() / imageBounds.height();
            toViewMatrix.setTranslate(-imageBounds.left, -imageBounds.top);
            toViewMatrix.postScale(rx, ry);
            toViewMatrix.postTranslate(bounds.left, bounds.top);
            toViewMatrix.mapRect(cropRect);

            // Bounds are replaced only after mapping, since the matrix uses the old values; a null
            // bounds after initialization changes nothing.
            imageBounds.set(bounds);
            edgeHandles = CropEdge.createHandles(resources, cropRect);
            cornerHandles = CropCorner.createCorners(resources, cropRect);
        }
    }

    /**
     * A rect wider or taller than imageBounds has its right or bottom set to the image edge; left
     * and top stay as given. The argument itself is modified, and a null argument is ignored.
     */
    public void setCropRect(RectF cropRect, boolean keepAspectRatio) {
        if(this.cropRect!=null){
            if(cropRect!=null){
                float w = cropRect.width();
                if(w>imageBounds.width()){
                    cropRect.set(cropRect.left,cropRect.top,imageBounds.right,cropRect.bottom);
                }
                float h = cropRect.height();
                if(h>imageBounds.height()){
                    cropRect.set(cropRect.left,cropRect.top,cropRect.right,imageBounds.bottom);
                }
                this.cropRect.set(cropRect);
                CropEdge.updateHandles(edgeHandles, this.cropRect);
                CropCorner.updateCorners(cornerHandles, this.cropRect);
            }
        }
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    /**
     * Copies the values, so later changes to the argument do not affect the overlay.
     */
    public void setMinRect(RectF minRect) {
        if(this.minRect!=null){
            this.minRect.set(minRect);
        }
    }

    /**
     * Distance between the first two pointers, e.g. offsets 30 and 40 give 50; any pointer count
     * but two returns 0.
     */
    public final float pointerSpan(MotionEvent me){
        if (me.getPointerCount() == 2) {
            float x = me.getX(0) - me.getX(1);
            float y = me.getY(0) - me.getY(1);
            return (float) Math.sqrt((x * x + y * y));
        }
        return 0;
    }

    public void setVisible(boolean enable) {
    }

}
