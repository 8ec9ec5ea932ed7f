/*
 * Stand-in for the PIN-lock library's indicator (not served by any registry): a row of dots, one
 * for each digit of the PIN, filled as the digits are typed.
 */
package com.fenvaro.pinview.pin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pinLength = 4;
    private int filled;
    private int indicatorType;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (24 * getResources().getDisplayMetrics().density));
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        invalidate();
    }

    /** 0 shows every dot, empty or filled; other types show only the filled ones. */
    public void setIndicatorType(int type) {
        indicatorType = type;
        invalidate();
    }

    public void updateDot(int length) {
        filled = length;
        invalidate();
    }

    public int getFilledCount() {
        return filled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 4f, step = 4 * r, start = (getWidth() - step * (pinLength - 1)) / 2;
        for (int i = 0; i < pinLength; i++) {
            boolean on = i < filled;
            if (!on && indicatorType != 0) continue;
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? Color.rgb(46, 155, 255) : Color.GRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, r, paint);
        }
    }
}
