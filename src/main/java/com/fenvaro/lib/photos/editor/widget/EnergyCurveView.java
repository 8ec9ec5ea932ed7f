/*
 * Draws the red, green and blue histograms of a bitmap as filled curves blended with SCREEN.
 * setBitmap counts each channel's 256 levels on a background AsyncTask into one 768-entry array;
 * onPostExecute splits it into the three arrays through setHistoryData and redraws. The loading
 * flag makes a bitmap set during a count wait until that count ends.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import app.photos.imaging.filters.curves.Curve;

public class EnergyCurveView extends View {
    /**
     * One count per 8-bit level for each channel, filled by setHistoryData.
     */
    public int[] redHistogram = new int[256];
    public int[] greenHistogram = new int[256];
    public int[] blueHistogram = new int[256];

    public Paint paint;

    /**
     * Latest bitmap given to setBitmap; compared with the task's analysed bitmap to decide whether
     * to count again.
     */
    public Bitmap bitmap;
    /**
     * Set in doInBackground and cleared in onPostExecute.
     */
    public boolean loading = false;

    /**
     * Reused for every channel, reset at the start of each drawCurve.
     */
    public Path curvePath = new Path();

    public EnergyCurveView(Context context) {
        this(context, null);
    }

    public EnergyCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnergyCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 进行初始化操作；
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(0.5f);
        paint.setColor(Color.WHITE);
    }

    /**
     * Scales counts so the largest reaches the full drawing height and builds a closed path along
     * the baseline, skipping bins with a zero count; it is filled, then outlined in grey.
     */
    public final void drawCurve(Canvas canvas, int[] histogram, int color, PorterDuff.Mode xfermode) {
        int i, xVal, maxEnergyValue;
        float drawWidth, drawHeight, startX, stepX, yScale, x, y1, y2, lastX, lastY;
        boolean lastNoneZeroVal = false;

        // 遍历计算能量最大的值
        maxEnergyValue = 0;

        for (i = 0; i < histogram.length; i++) {
            if (histogram[i] > maxEnergyValue) {
                maxEnergyValue = histogram[i];
            }
        }


        drawWidth = getWidth() - Curve.getPadding();
        drawHeight = getHeight() - Curve.getPadding() / 2.0F;

        // 曲线起点X像素
        startX = Curve.getPadding() / 2.0F;

        // 分格X像素
        stepX = drawWidth / histogram.length;
        // With a drawing height of 290 and a peak count of 5000, a count of 2500 rises 145 px.
        yScale = 1.0F * drawHeight / maxEnergyValue;

        // 画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(6.0F);
        paint.setXfermode(new PorterDuffXfermode(xfermode));


        curvePath.reset();
        curvePath.moveTo(startX, drawHeight);

        lastX = 0.0F;
        lastY = 0.0F;
        for (xVal = 0; xVal < histogram.length; xVal++) {
            x = xVal * stepX + startX;
            y2 = histogram[xVal] * yScale;
            //能量值等于0的点不画
            if (y2 != 0.0F) {
                // Each point sits at the mean of its height and the previous drawn one: heights of
                // 100 and 60 px place it 80 px above the baseline, and the first drawn point is at
                // half its height.
                y1 = drawHeight - (lastY + y2) / 2.0F;
                if (!lastNoneZeroVal) {
                    // At the first nonzero bin the path drops to the baseline first, so the fill
                    // starts from the bottom.
                    curvePath.lineTo(x, drawHeight);
                    lastNoneZeroVal = true;
                }
                curvePath.lineTo(x, y1);
                lastY = y2;
                lastX = x;
            }
        }
        // Back down to the baseline at the last drawn bin, then along it to the right before
        // closing.
        curvePath.lineTo(lastX, drawHeight);
        curvePath.lineTo(drawWidth, drawHeight);
        curvePath.close();
        canvas.drawPath(curvePath, paint);

        // 灰色描边
        paint.setStrokeWidth(2.0F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setARGB(255, 200, 200, 200);
        canvas.drawPath(curvePath, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The three channels are drawn with SCREEN so overlapping areas lighten.
        drawCurve(canvas, redHistogram, Color.RED, PorterDuff.Mode.SCREEN);
        drawCurve(canvas, greenHistogram, Color.GREEN, PorterDuff.Mode.SCREEN);
        drawCurve(canvas, blueHistogram, Color.BLUE, PorterDuff.Mode.SCREEN);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // While a histogram task is running, the new bitmap is stored and analysed when that task
        // ends.
        if (!loading) {
            getDataAsync async = new getDataAsync();
            async.execute(bitmap);
        }
    }

    /**
     * 设置能量曲线的数据源；
     *
     * @param histogramData 数据为R，G，B三个颜色的数据组合
     */
    public void setHistoryData(int[] histogramData) {
        if (histogramData != null) {
            // The array must hold at least 768 values: red at 0 to 255, green at 256 to 511, blue
            // at 512 to 767.
            System.arraycopy(histogramData, 0, redHistogram, 0, 256);
            System.arraycopy(histogramData, 256, greenHistogram, 0, 256);
            System.arraycopy(histogramData, 512, blueHistogram, 0, 256);
            invalidate();
        }
    }

    public class getDataAsync extends AsyncTask<Bitmap, String, int[]> {
        public Bitmap analysed;

        public getDataAsync() {
            super();
        }

        @Override
        public int[] doInBackground(Bitmap... params) {
            // Set on the background thread and cleared on the main thread in onPostExecute.
            loading = true;
            // analysed records which bitmap this count belongs to.
            Bitmap bitmap = analysed = params[0];
            int[] dataHistogram = new int[768];
            int[] pixels;
            int w, h;
            int x, y;
            // A null or recycled bitmap yields an all-zero histogram.
            if (bitmap != null && !bitmap.isRecycled()) {
                w = bitmap.getWidth();
                h = bitmap.getHeight();
                pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                for (x = 0; x < w; x++) {
                    for (y = 0; y < h; y++) {
                        //获取当前点的像素值（8位像素RGB值成32位像素RGB信息，分开记录每一个点是怎么由红绿蓝三种颜色信息构成的）
                        int col = pixels[x + y * w];
                        int r = Color.red(col);
                        int g = Color.green(col);
                        int b = Color.blue(col);
                        //每个像素的R或G或B分量值，在color数组中相应位置中的数加1 ，形成类直方图
                        dataHistogram[r]++;
                        dataHistogram[256 + g]++;
                        dataHistogram[512 + b]++;
                    }
                }

            }
            return dataHistogram;
        }

        @Override
        public void onPostExecute(int[] datas) {
            super.onPostExecute(datas);
            setHistoryData(datas);
            loading = false;
            // If setBitmap stored another bitmap while this count ran, that one is counted now;
            // loading is already false, so setBitmap starts a new task.
            if (bitmap != analysed) {
                setBitmap(bitmap);
            }
        }
    }
}
