/*
 * Shows a camera preview drawn by an OnScreenRender on an OpenGL ES 2.0 surface that redraws only
 * when asked. Pause, resume and surface teardown all run as tasks on one single-thread executor,
 * so they happen one at a time in the order they were requested, and teardown blocks its caller
 * until it finishes. setAspectRatio stores the ratio fields that onMeasure reads, passes the ratio
 * to the renderer as the filter size, and posts a message to a main-looper handler that applies
 * the holder's fixed size. The executor is shut down on detach and replaced on the next attach.
 */
package com.fenvaro.cfilters;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;

import effect.Effect;
import effect.OnScreenRender;
import effect.PreviewListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CEffectCameraPreviewView extends GLSurfaceView {
    private static final String TAG = "CameraGLSurfaceView";
    private final static int UPDATE_FIXED_SIZE = 0;

    private OnScreenRender renderer;

    /**
     * Last width reported by surfaceChanged; setAspectRatio derives the fixed size from it, so
     * before the first surfaceChanged it yields a 0 by 0 size.
     */
    private int surfaceWidth = 0;
    private boolean keepAspectRatio = true;
    /**
     * Zero in either ratio field means no ratio has been set, and onMeasure then keeps the spec
     * sizes.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    // 摄像头线程管理
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler;

    /**
     * Holds the view only weakly, so a queued message does not keep the view reachable, and runs
     * on the context's main looper, so the holder size change happens on the UI thread.
     */
    private static class PreviewHandler extends Handler {
        WeakReference<CEffectCameraPreviewView> viewRef;

        public PreviewHandler(Context act, CEffectCameraPreviewView view) {
            super(act.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CEffectCameraPreviewView view = viewRef.get();
            // The view may have been collected after the message was posted, and then the message
            // is dropped. msg.what is not checked because setAspectRatio sends the only message,
            // with width in arg1 and height in arg2.
            if (view != null) {
                view.setFixedSize(msg.arg1, msg.arg2);
            }
        }
    }


    public CEffectCameraPreviewView(Context context) {
        super(context);
        initView(context);
    }

    public CEffectCameraPreviewView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
        renderer = new OnScreenRender(this);
        // The client version has to be set before setRenderer starts the GL thread, because
        // GLSurfaceView rejects the call afterwards.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        handler = new PreviewHandler(context, this);
    }

    /**
     * Runs on the executor thread. The renderer is paused before the GL thread, and resumeRenderer
     * reverses that order.
     */
    private void pauseRenderer() {
        renderer.pause();
        super.onPause();
    }

    private void resumeRenderer() {
        super.onResume();
        renderer.resume();
    }

    public Effect getCEffect() {
        return renderer.getCurrentFilter();
    }

    public SurfaceTexture getSurfaceTexture() {
        return renderer.getSurfaceTexture();
    }

    /**
     * Runs on the executor thread from surfaceDestroyed; the renderer is destroyed before
     * GLSurfaceView's own surface teardown.
     */
    private void releaseSurface(SurfaceHolder holder) {
        if (null != renderer) {
            renderer.destroy();
        }
        super.surfaceDestroyed(holder);
    }

    private void setFixedSize(int width, int height) {
        SurfaceHolder holder = getHolder();
        if (holder == null) {
            Log.e(TAG, "setAspectRatio update fixed size failed!");
        } else {
            holder.setFixedSize(width, height);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor accepts no tasks, so a reattached view gets a fresh one.
        if (executor.isShutdown())
            executor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tasks already queued still run after shutdown, but until the next attach the executor
        // rejects new ones from onPause, onResume and surfaceDestroyed.
        if (!executor.isShutdown())
            executor.shutdown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            if (keepAspectRatio) {
                // Integer arithmetic, multiplying before dividing. With ratio 1080:1920, a 1080 by
                // 2400 spec gives 2400*1080/1920 = 1350, 1080 is smaller, so the view is 1080 by
                // 1920; a 1440 by 1920 spec gives 1080, so the view is 1080 by 1920.
                if (width < height * ratioWidth / ratioHeight) {
                    setMeasuredDimension(width, width * ratioHeight / ratioWidth);
                } else {
                    setMeasuredDimension(height * ratioWidth / ratioHeight, height);
                }
            } else {
                // Without keepAspectRatio the stored values are used as pixel sizes, the smaller
                // as width and the larger as height: 1920 and 1080 give 1080 by 1920, whatever the
                // spec.
                setMeasuredDimension((ratioWidth < ratioHeight) ? ratioWidth : ratioHeight,
                        (ratioWidth < ratioHeight) ? ratioHeight : ratioWidth);
            }
        }
    }

    /**
     * Final and empty, so no caller can change whether the EGL context is kept on pause, and the
     * GLSurfaceView default stays in effect.
     */
    @Override
    public final void setPreserveEGLContextOnPause(boolean preserveOnPause) {
        // 有意留空，忽略外部设置
    }

    /**
     * 在单线程执行器中暂停渲染
     */
    @Override
    public void onPause() {
        // Returns at once; the pause happens later on the executor thread, after any earlier
        // queued pause, resume or release.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                pauseRenderer();
            }
        });
    }

    /**
     * 在单线程执行器中恢复渲染
     */
    @Override
    public void onResume() {
        // Queued the same way as onPause, so a pause followed by a resume runs in that order.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                resumeRenderer();
            }
        });
    }

    public void setAspectRatio(int width, int height, boolean keepAspectRatio) {
        // Zero is rejected too, which keeps the later divisions by ratioWidth and ratioHeight from
        // dividing by zero.
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("Size cannot be negative.");
        this.keepAspectRatio = keepAspectRatio;
        if (keepAspectRatio) {
            // With keepAspectRatio the pair is stored smaller first, and the fixed size takes the
            // current surface width with a matching height. For example, 1920 by 1080 with
            // surfaceWidth 720 stores 1080:1920 and gives a fixed size of 720 by 720*1920/1080 =
            // 1280.
            this.ratioWidth = Math.min(width, height);
            this.ratioHeight = Math.max(width, height);
            width = this.surfaceWidth;
            height = width * this.ratioHeight / this.ratioWidth;
        } else {
            // Here the values keep their given order and are also used unchanged as the fixed
            // size.
            this.ratioWidth = width;
            this.ratioHeight = height;
        }
        if (null != renderer) {
            renderer.setFilterSize(this.ratioWidth, this.ratioHeight);
        }
        // The fixed size is applied later on the main looper, through PreviewHandler.
        handler.obtainMessage(UPDATE_FIXED_SIZE, width, height).sendToTarget();
    }

    /**
     * 切换滤镜入口
     */
    public void setCEffect(Effect cEffect) {
        renderer.setFilter(cEffect);
    }

    public void setOtherDrawer(PreviewListener previewListener) {
        renderer.setListener(previewListener);
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        renderer.setSurfaceTextureListener(listener);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
        // Only the width is kept; setAspectRatio reads it.
        this.surfaceWidth = w;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Teardown queues behind any pending pause or resume, and this method waits until it
        // has run.
        Future<?> release = executor.submit(new Runnable() {
            @Override
            public void run() {
                releaseSurface(holder);
            }
        });
        // If the wait is interrupted, the interrupt flag is restored and this returns without
        // waiting for the release. A failure inside the release is rethrown unchecked with its
        // cause.
        try {
            release.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }

}
