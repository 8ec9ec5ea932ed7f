package com.fenvaro.camera.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.camera.CameraDimenIds;

/**
 * Spirit level overlay that displays device orientation using a cross-hair behavior.
 */
public class SpiritLevelView extends View {

    public float maxOffsetX;
    public float maxOffsetY;

    public Paint linePaint;
    public Paint levelPaint;
    public float strokeWidth;
    public boolean tracking = false;
    public boolean sized = false;
    public final Context context;

    public SpiritLevelView(Context context) {
        this(context, null);
    }

    public SpiritLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpiritLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    public int areaWidth;
    public int areaHeight;
    public float centerX, centerY;
    public float levelX, levelY;
    public float lineWidth;

    public final void initPaints() {
        strokeWidth = context.getResources().getDimension(CameraDimenIds.spirit_level_stroke_width);
        lineWidth = context.getResources().getDimension(CameraDimenIds.spirit_level_line_width);

        linePaint = new Paint();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(Color.WHITE);

        levelPaint = new Paint();
        levelPaint.setStrokeWidth(strokeWidth);
        levelPaint.setColor(Color.YELLOW);
    }

    public void measureArea() {
        areaWidth = getWidth();
        areaHeight = getHeight();

        Log.e("angelssss","mAreaWidth="+areaWidth+"  mAreaHeight="+areaHeight);

        // Centre in the view's own canvas coordinates.
        centerX = (areaWidth / 2);
        centerY = (areaHeight / 2);

        float availableWidth = (areaWidth - lineWidth);
        float availableLength = (areaHeight - lineWidth);
        // Keeps the cross-hair inside the view; e.g. width 1000 and lineWidth 100 give a max
        // offset of 450.
        maxOffsetX = availableWidth / 2;
        maxOffsetY = availableLength / 2;
        // Drawing is gated on this, so call after layout, when width and height are non-zero.
        sized = true;
    }

    /**
     * Updates the position of the level indicator from the device tilt in degrees.
     * @param pitch The device pitch.
     * @param roll  The device roll.
     */
    public void updateTilt(float pitch, float roll){
        // Both tracking and sized must be true for anything to draw.
        tracking = true;
        updateLevel(pitch, roll);
        postInvalidate();
    }

    public final void updateLevel(float pitch, float roll) {
        float levelX, levelY;

        // Angles beyond 90 degrees map to the edges; only positions strictly inside the area are applied.
        if(Math.abs(roll) <= 90)
            levelX = centerX + ((maxOffsetX * roll) / 90);
        else if(roll > 90)
            levelX = lineWidth / 2;
        else
            levelX = areaWidth - (lineWidth / 2);

        if(Math.abs(pitch) <= 90)
            levelY = centerY + ((maxOffsetY * pitch) / 90);
        else if(pitch > 90)
            levelY = getHeight() - (lineWidth / 2);
        else
            levelY = (lineWidth / 2);

        // The bounds are strict, so the edge values set above for angles past 90 fail this test
        // and the previous levelX is kept.
        if(levelX > (lineWidth / 2) && levelX < (areaWidth - (lineWidth / 2)))
            this.levelX = levelX;

        // Like X, the Y bounds are in the view's own coordinates.
        if(levelY > (lineWidth / 2) && levelY < (getHeight() - (lineWidth / 2)))
            this.levelY = levelY;
    }

    /**
     * Marks the area as unmeasured, hiding the indicator until {@link #measureArea()} runs again.
     */
    public void invalidateSize(){
        sized = false;
    }

    public void stopTracking() {
        // Hides both cross-hairs until the next updateTilt.
        tracking = false;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The white cross marks the centre and the yellow cross marks the level position; each arm
        // spans lineWidth.
        if(tracking && sized){
            canvas.drawLine(centerX - lineWidth / 2, centerY, centerX + lineWidth / 2, centerY, linePaint);
            canvas.drawLine(centerX, centerY - lineWidth / 2, centerX, centerY + lineWidth / 2, linePaint);

            canvas.drawLine(levelX - lineWidth / 2, levelY, levelX + lineWidth / 2, levelY, levelPaint);
            canvas.drawLine(levelX, levelY - lineWidth / 2, levelX, levelY + lineWidth / 2, levelPaint);
        }
    }
}
