/*
 * A text view that fills a bar behind its text from the left, in proportion to a percent progress,
 * so the label stays drawn on top.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.photos.lib.common.res.R;

public class DownLoadProgressView extends AppCompatTextView {

    public Paint paint;
    public RectF progressRect;

    public DownLoadProgressView(Context context) {
        super(context);
    }

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownLoadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bar is drawn before super.onDraw so the text paints over it. Nothing is drawn until
        // setProgress has run once.
        if(paint != null && progressRect != null){
            canvas.drawRect(progressRect,paint);
        }
        super.onDraw(canvas);
    }

    public void setProgress(int progress){
        if(getContext() == null){
            return;
        }
        if(paint == null){
            paint =new Paint();
            paint.setColor(ContextCompat.getColor(getContext(), R.color.sticker_download_progress_color));
        }

        if(progressRect == null){
            progressRect = new RectF();
        }
        int progressViewWidth = getWidth();
        int progressViewHeight = getHeight();
        // Progress is a percent: a width of 200 px at 40 gives an 80 px bar. The width is read at
        // call time, so a call made before layout yields an empty bar until setProgress is called
        // again.
        float drawWidth = progressViewWidth * (progress * 1.0f/100);
        progressRect.set(0, 0, drawWidth, progressViewHeight);

        // postInvalidate allows this setter to be called off the UI thread.
        postInvalidate();
    }

}
