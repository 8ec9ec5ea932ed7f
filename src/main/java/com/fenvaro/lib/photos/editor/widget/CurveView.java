/*
 * Shows a tone-curve editor over per-channel color histograms. onColorsChanged loads 256-bin red,
 * green and blue counts, which drawCurve renders as filled silhouettes. The selected channel (0
 * for all, 1 to 3 for one color) decides which histograms are shown and which curve of curveSet is
 * edited. Touches are normalized into the padded plot area and used to pick, add, move or delete
 * control points on that curve. During a drag the curve set is sent to the controller as a
 * processing task at most about every 200 ms, and once more when the finger lifts.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.fenvaro.lib.photos.editor.controller.IController;

import app.editor.layer.DrawableRes;
import app.editor.layer.EditorDimens;
import app.editor.listener.CheckableGroup;
import app.editor.listener.ColorListener;
import app.editor.listener.ImageListProvider;
import imagefilters.effects.ImageFilterCurves;
import app.photos.imaging.filters.curves.Curve;
import app.photos.imaging.filters.curves.CurvePoint;
import app.imageprocess.ProcessTask;

import java.util.Collections;
import java.util.List;

public class CurveView extends View implements CheckableGroup, ColorListener {
    /**
     * Active channel: 0 shows all three histograms, while 1 to 3 show only the matching one; the
     * value also selects which curve of curveSet is edited.
     */
    public int channel = 0;
    public int checkedId = -1;
    public Path mPath;
    public IController controller;
    public ImageFilterCurves.CurveSet curveSet = new ImageFilterCurves.CurveSet();
    public boolean dragging = false;
    /**
     * Records whether the current gesture inserted a new point; findNearestPoint consults it and
     * ACTION_UP clears it.
     */
    public boolean hasPoint = false;
    /**
     * Milliseconds of the last update sent to the controller, used to throttle updates during a
     * drag.
     */
    public long lastUpdateTime;
    public Paint paint = new Paint();
    /**
     * Once a drag deletes a point, every later event of that gesture is swallowed until the finger
     * lifts.
     */
    public boolean pointDeleted = false;
    public int[] redValues = new int[256];
    public int[] greenValues = new int[256];
    public int[] blueValues = new int[256];
    public CurvePoint selectedPoint = null;
    /**
     * Index of the point grabbed on the first move of a gesture, reused for the remaining moves;
     * -1 when nothing is held.
     */
    public int selectedIndex = -1;
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;

    /**
     * Draws one histogram as a closed shape standing on the baseline h, filled with the given
     * color and then outlined in light gray. The fill uses the blend mode only in the DEFAULT
     * style.
     */
    public final void drawCurve(Canvas canvas, int[] vals, int color, PorterDuff.Mode mMode) {
        int max = 0;
        for (int i : vals) {
            if (i > max) {
                max = i;
            }
        }
        int w = getWidth() - Curve.getPadding();
        float h = getHeight() - Curve.getPadding() / 2.0f;
        float margin = Curve.getPadding() / 2.0f;
        // With 256 bins spread across width w, each bin gets w/256 pixels.
        float xscale = ((float) w) / ((float) vals.length);
        // The tallest bin reaches 30% of h: with h = 400 and max = 500, yscale is 0.24, so that
        // bin rises 120 px. An all-zero histogram gets scale 0, and only the baseline is drawn.
        float yscale = max == 0 ? 0.0f : (h * 0.3f) / ((float) max);
        Paint mpapercolor = new Paint(Paint.ANTI_ALIAS_FLAG);
        mpapercolor.setColor(color);
        mpapercolor.setStrokeWidth(6.0f);
        if (this.typeStyle == IController.TypeStyle.DEFAULT) {
            mpapercolor.setXfermode(new PorterDuffXfermode(mMode));
        } else {
            mpapercolor.setAlpha(100);
        }
        this.mPath.reset();
        this.mPath.moveTo(margin, h);
        float lastXPos = 0.0f;
        float lastVal = 0.0f;
        boolean drawn = false;
        for (int i2 = 0; i2 < vals.length; i2++) {
            float xPos = margin + (((float) i2) * xscale);
            float val = ((float) vals[i2]) * yscale;
            // Empty bins are skipped, so the outline jumps straight between non-empty ones. Each
            // plotted height averages this bin with the previous non-empty one, which smooths
            // single-bin spikes.
            if (((double) val) != 0.0d) {
                float height = h - ((val + lastVal) / 2.0f);
                if (!drawn) {
                    // The first non-empty bin begins with a vertical rise from the baseline, so
                    // the shape does not slope in from the left margin.
                    this.mPath.lineTo(xPos, h);
                    drawn = true;
                }
                this.mPath.lineTo(xPos, height);
                lastVal = val;
                lastXPos = xPos;
            }
        }
        // Dropping back to the baseline at the last non-empty bin and running to w closes the
        // shape along the bottom.
        this.mPath.lineTo(lastXPos, h);
        this.mPath.lineTo((float) w, h);
        this.mPath.close();
        canvas.drawPath(this.mPath, mpapercolor);
        // The same paint is reused as a thin light-gray stroke to outline the shape that was just
        // filled.
        mpapercolor.setStrokeWidth(2.0f);
        mpapercolor.setStyle(Paint.Style.STROKE);
        mpapercolor.setARGB(255, 200, 200, 200);
        canvas.drawPath(this.mPath, mpapercolor);
    }

    public final void initStyle(Context context) {
        // The indicator drawable and line width are set through static methods on Curve, not on
        // this view's curve set.
        Curve.setIndicator(ContextCompat.getDrawable(context, DrawableRes.camera_crop), (int) getResources().getDimension(EditorDimens.editor_curve_indicator_size));
        Curve.setLineWidth((int) dpToPx(1.5f));
    }

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mPath = new Path();
        this.checkedId = -1;
        this.typeStyle = IController.TypeStyle.DEFAULT;
        initStyle(context);
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void setCheckedId(int id) {
        this.checkedId = id;
    }

    @Override
    public void onCheckedChanged(int id) {
        this.channel = id;
        invalidate();
    }

    public void setCurveVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onColorsChanged(int[] values) {
        // values must hold at least 768 entries, laid out as red 0-255, green 256-511 and blue
        // 512-767; a shorter array makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(values, 0, this.redValues, 0, 256);
        System.arraycopy(values, 256, this.greenValues, 0, 256);
        System.arraycopy(values, 512, this.blueValues, 0, 256);
        invalidate();
    }

    public void setController(IController controller) {
        this.controller = controller;
    }

    @Override
    public int getCheckedId() {
        return this.checkedId;
    }

    /**
     * Returns the index of the active curve's point closest to a normalized position, or -1 to
     * request a new point. Distances are in normalized units, and multiplying by the width
     * approximates pixels: with width 1000, a nearest distance of 0.15 gives 150 > 100, so -1
     * comes back unless a point is held or the curve already has 10 points. The curve needs at
     * least one point, because point 0 seeds the search.
     */
    public final int findNearestPoint(float x, float y) {
        Curve curve = this.curveSet.getCurve(this.channel);
        int minI = 0;
        double minDist = Math.hypot((double) (curve.getPoint(0).x - x), (double) (curve.getPoint(0).y - y));
        for (int i = 1; i < curve.size(); i++) {
            double currentDist = Math.hypot((double) (curve.getPoint(i).x - x), (double) (curve.getPoint(i).y - y));
            if (currentDist < minDist) {
                minDist = currentDist;
                minI = i;
            }
        }
        if (!this.hasPoint && minDist * ((double) getWidth()) > 100.0d && curve.size() < 10) {
            return -1;
        }
        return minI;
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.paint.setAntiAlias(true);
        // Histograms are drawn first so the curves end up on top of them.
        if (this.channel == 0 || this.channel == 1) {
            drawCurve(canvas, this.redValues, -65536, PorterDuff.Mode.SCREEN);
        }
        if (this.channel == 0 || this.channel == 2) {
            drawCurve(canvas, this.greenValues, -16711936, PorterDuff.Mode.SCREEN);
        }
        if (this.channel == 0 || this.channel == 3) {
            drawCurve(canvas, this.blueValues, -16776961, PorterDuff.Mode.SCREEN);
        }
        // In the all-channels view, each non-empty color curve is drawn unselected; curve 0 is
        // skipped here because it equals the active channel.
        if (this.channel == 0) {
            int otherChannel = 0;
            while (otherChannel < 4) {
                Curve curve = this.curveSet.getCurve(otherChannel);
                if (otherChannel != this.channel && !curve.isEmpty()) {
                    curve.draw(canvas, Curve.getChannelColor(otherChannel), getWidth(), getHeight(), false, this.dragging);
                }
                otherChannel++;
            }
        }
        // The active curve is drawn last, with the selected flag set.
        this.curveSet.getCurve(this.channel).draw(canvas, Curve.getChannelColor(this.channel), getWidth(), getHeight(), true, this.dragging);
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Events with more than one pointer are consumed without any effect.
        if (event.getPointerCount() != 1) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        int p = Curve.getPadding() / 2;
        float curveX = x;
        float curveY = y;
        // Touches are clamped into the padded plot area: with padding 40, p is 20, so x = 10 is
        // treated as 20.
        if (curveX < ((float) p)) {
            curveX = (float) p;
        }
        if (curveY < ((float) p)) {
            curveY = (float) p;
        }
        if (curveX > ((float) (getWidth() - p))) {
            curveX = (float) (getWidth() - p);
        }
        if (curveY > ((float) (getHeight() - p))) {
            curveY = (float) (getHeight() - p);
        }
        // Normalizes to 0..1 across the padded area: with width 500 and p = 20, x = 260 gives (260
        // - 20) / 460 ≈ 0.52.
        float normX = (curveX - ((float) p)) / ((float) (getWidth() - (p * 2)));
        float normY = (curveY - ((float) p)) / ((float) (getHeight() - (p * 2)));
        // 1 is ACTION_UP. A lift anywhere, edges included, ends the gesture and clears the
        // selection.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.selectedPoint = null;
            this.selectedIndex = -1;
            this.hasPoint = false;
            if (this.pointDeleted) {
                this.pointDeleted = false;
            }
            // A finished drag is sent once more, so the final shape is applied even if the last
            // move was throttled.
            if (this.dragging && this.controller != null) {
                pushCurveUpdate();
                this.lastUpdateTime = System.currentTimeMillis();
            }
            this.dragging = false;
            return true;
        } else if (this.pointDeleted) {
            return true;
        } else {
            // ACTION_DOWN only reaches the final return true, which keeps the gesture's later
            // events coming; all editing happens on moves.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                long timeDiff = System.currentTimeMillis() - this.lastUpdateTime;
                this.dragging = true;
                Curve curve = this.curveSet.getCurve(this.channel);
                int index = this.selectedIndex;
                // The first move of a gesture grabs the nearest point or, when findNearestPoint
                // returns -1, inserts a new one. If the insert is rejected (addPoint returns -1),
                // nothing is held and the next move tries again.
                if (this.selectedPoint == null) {
                    index = findNearestPoint(normX, normY);
                    if (index == -1) {
                        this.selectedPoint = new CurvePoint(normX, normY);
                        index = curve.addPoint(this.selectedPoint);
                        if (index == -1) {
                            this.hasPoint = false;
                            this.selectedPoint = null;
                        } else {
                            this.hasPoint = true;
                        }
                    } else {
                        this.selectedPoint = curve.getPoint(index);
                    }
                    this.selectedIndex = index;
                }
                // Keep the end points away from the opposite edge
                if (index == 0 && normX > 0.95d) {
                    normX = 0.95f;
                }
                if (index == curve.size() - 1 && normX < 0.05d) {
                    normX = 0.05f;
                }
                // When the curve refuses the new x for this point, the point is deleted instead,
                // but only while a point is selected and the curve keeps more than two points.
                if (curve.canMove(normX, index)) {
                    curve.movePoint(index, normX, normY);
                } else if (!(index == -1 || curve.size() <= 2)) {
                    curve.removePoint(index);
                    this.pointDeleted = true;
                }
                // Updates are throttled to one per 200 ms of drag, except that a deletion is sent
                // at once; timeDiff was measured before this move's edit.
                if (this.controller != null && (timeDiff > 200 || this.pointDeleted)) {
                    pushCurveUpdate();
                    this.lastUpdateTime = System.currentTimeMillis();
                }
                invalidate();
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                this.curveSet.getCurve(this.channel).select((CurvePoint) null);
                this.selectedPoint = null;
            }
            return true;
        }
    }

    /**
     * Wraps a new CurveSet built from curveSet into a single filter request and hands the
     * resulting tasks to the controller: one task is applied directly, several replace the
     * background list, and none does nothing. Every caller checks that controller is not null
     * first.
     */
    private void pushCurveUpdate() {
        ImageListProvider provider = this.controller.getImageState();
        if (provider != null) {
            List<ProcessTask> filterItems = provider.getFilterItems(Collections.singletonList(new Pair<>(ImageFilterCurves.class, new ImageFilterCurves.CurveSet(this.curveSet))), false);
            if (filterItems.size() == 1) {
                this.controller.applyOperation(filterItems.get(0));
            } else if (filterItems.size() > 1) {
                this.controller.setBackgroundList(filterItems);
            }
        }
    }

    public void resetCurve() {
        if (this.curveSet != null) {
            // Only the curve data is reset; no redraw is requested and nothing is sent to the
            // controller.
            this.curveSet.reset();
        }
    }

    /**
     * Only DEFAULT uses the blend mode in drawCurve; any other style draws the histogram fill at
     * alpha 100.
     */
    public void setTypeStyle(IController.TypeStyle typeStyle) {
        this.typeStyle = typeStyle;
    }
}
