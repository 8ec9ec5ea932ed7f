/*
 * A horizontal strip showing the upper arc of a circular dial. The user drags the dial to pick a
 * straightening angle. onLayout derives the circle's centre and radius and builds a fixed pointer
 * triangle. onDraw rotates the tick marks and labels by the current angle. onTouchEvent
 * accumulates the angle swept between successive touch points, clamps it to ±45 degrees, and
 * reports each change to the registered listener.
 */
package com.fenvaro.photos.imageprocs.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.photo.imaging.procs.geometry.GeometryUtils;

public class CropAnglePicker extends View {

    public Paint paint;
    public Matrix rotationMatrix = new Matrix();
    public Path pointerPath = new Path();
    public OnAngleChangedListener listener;
    /**
     * The previous touch position, used as the start point for the next angle increment.
     */
    public int lastX, lastY;
    public float radius, centerX, centerY;
    /**
     * The accumulated dial rotation in degrees, kept within -45 to 45.
     */
    public float angle = 0.0f;

    public interface OnAngleChangedListener {
        void onAngleChanged(float angle);
    }

    public CropAnglePicker(Context context) {
        super(context);

        initPaint(context);
    }

    public final void initPaint(final Context context) {

        context.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.2f);
    }

    public CropAnglePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(context);
    }

    public CropAnglePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only the dial is drawn under rotationMatrix; the pointer is drawn after the restore, so
        // it stays fixed while the dial turns.
        final int restoreTo = canvas.save();
        canvas.concat(rotationMatrix);
        // Draw angle labels.
        for (int i = 0; i < 360; i += 10) {
            int count = canvas.save();
            canvas.rotate(-i, centerX, centerY);
            // Labels run 0 to 170 for the first half of the circle and -180 to -10 for the second;
            // for example, i = 190 is printed as -170.
            if (i < 180) {
                canvas.drawText(String.valueOf(i), centerX, getHeight() - 96, paint);
            } else {
                canvas.drawText(String.valueOf(i - 360), centerX, getHeight() - 96, paint);
            }
            canvas.restoreToCount(count);
        }
        // Draw angle units.
        for (int i = 0; i < 360; i += 2) {
            // Using sin for x and cos for y puts 0 degrees directly below the centre, at (centerX,
            // centerY + radius).
            float x = centerX + radius * (float) Math.sin(Math.toRadians(i));
            float y = centerY + radius * (float) Math.cos(Math.toRadians(i));
            // Every fifth mark, one per 10 degrees, is a radius-5 dot, lining up with the labels;
            // the marks between them are radius-1 dots.
            if (i % 10 == 0) { // 10 degree
                canvas.drawCircle(x, y, 5, paint);
            } else {
                canvas.drawCircle(x, y, 1, paint);
            }
        }
        canvas.restoreToCount(restoreTo);
        // Draw pointer.
        canvas.drawPath(pointerPath, paint);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = r - l;
        int height = b - t;

        // Throws during layout if the view is taller than it is wide.
        if (height > width) {
            throw new IllegalStateException("It's part of a circle, so it's wider than taller.");
        }

        int margin = 86;
        int triangleHeight = 15;
        int triangleWidth = 30;

        // width / 2 is integer division, so an odd width loses half a pixel.
        radius = width / 2;
        centerX = radius;
        // Places the circle's bottom edge 86 px above the view's bottom. For width 600 and height
        // 200, radius is 300 and centerY is 200 - 300 - 86 = -186, so only the lower arc, reaching
        // down to y = 114, is visible.
        centerY = height - radius - margin;

        pointerPath.reset();
        // The pointer tip sits 20 px below the dial's bottom edge and points upward, with a 30 px
        // wide base 15 px below the tip.
        pointerPath.moveTo(centerX, height - 66);
        pointerPath.lineTo(centerX - triangleWidth / 2, height - 66 + triangleHeight);
        pointerPath.lineTo(centerX + triangleWidth / 2, height - 66 + triangleHeight);
        pointerPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // Each move adds the angle swept around the centre from the last point to the
                    // current one. The modulo keeps the value in (-360, 360) before clamping; for
                    // example, 44 plus a 3 degree step gives 47, which is clamped to 45.
                    angle += GeometryUtils.angleBetween(centerX, centerY, lastX, lastY, x, y);
                    angle = angle % (float) 360;
                    // Angle boundary: -45 ~ +45
                    if (angle >= 45f) {
                        angle = 45f;
                    } else if (angle <= -45f) {
                        angle = -45f;
                    }
                    // Do rotation.
                    rotationMatrix.setRotate(angle, centerX, centerY);
                    postInvalidate();

                    if (listener != null) {
                        listener.onAngleChanged(angle);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The first pointer has gone up; continue with the second one.
                x = (int) event.getX(1);
                y = (int) event.getY(1);
                break;
        }
        // Runs for every action, including ACTION_DOWN, so the first move is measured from the
        // touch-down point.
        lastX = x;
        lastY = y;
        // Returning true claims the whole gesture, so move and up events keep arriving at this
        // view.
        return true;
    }

    public void setOnAngleChangedListener(OnAngleChangedListener listener) {
        this.listener = listener;
    }
}
