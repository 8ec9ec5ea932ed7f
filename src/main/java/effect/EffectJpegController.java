/*
 * Filters JPEG images on a dedicated HandlerThread and reports the encoded results through a
 * ResultListener. start() creates the thread and its JpegWorker once and passes on the current
 * size, submit() queues a request, and stop() queues a quit behind any pending work. The worker
 * handles messages one at a time on its looper. For each request it keeps an OffScreenRender built
 * for the request's size, rebuilds it when the size changes, then either applies the request's
 * Effect or draws the JPEG unchanged. A semaphore and a lock coordinate that rendering with
 * processor teardown. start() must run before submit(), or requests are dropped.
 */
package effect;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenvaro.cfilters.NativeFilterBridge;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class EffectJpegController implements OffScreenRender.FrameCallback {
    public final ResultListener listener;
    public HandlerThread thread;

    public JpegWorker worker;

    public AssetManager assetManager;

    public EffectJpegController(AssetManager assetManager, ResultListener listener) {
        this.listener = listener;
        this.assetManager = assetManager;
    }

        public final void sendRelease(){
            if(worker!=null){
                // Does nothing before start() or after stop(), because stop() clears worker.
                worker.sendEmptyMessage(JpegWorker.MSG_RELEASE);
            }
        }


        /**
         * Requests are dropped silently until start() has run. Each request is followed by a
         * release message on the same queue.
         */
        public void submit(JpegRequest request) {
            if (!started) return;
            // submit() is not synchronized, so the null check also covers a worker that stop() has
            // just cleared.
            if(worker!=null){
                worker.obtainMessage(JpegWorker.MSG_START_ASYNC_TASK,request).sendToTarget();
                sendRelease();
            }
        }

    public boolean started = false;

    /**
     * Synchronized with stop(). The first call builds the thread and worker, and every call passes
     * its size to updateSize(), which runs on the caller's thread.
     */
    public synchronized void start(int width, int height) {
        if (!started) {
            started = true;
            thread = new HandlerThread("EffectJpegProc");
            thread.start();
            // The controller passes itself as the frame callback that each OffScreenRender is
            // created with.
            worker = new JpegWorker(thread.getLooper(),assetManager,this,listener);
        }
        worker.updateSize(width, height);
    }



    /**
     * Setting started to false makes later submits return early, and lets a following start()
     * build a fresh thread and worker.
     */
    public synchronized void stop() {
        if (started) {
            started = false;
            // Serialize teardown with any pending work
            if (worker != null) {
                // Handler queues are first in, first out, so requests sent before stop() are
                // handled before this quit message.
                worker.sendEmptyMessage(JpegWorker.MSG_QUIT);
                worker = null;
            }
        }
    }

    /**
     * Empty, so frame notifications from OffScreenRender are ignored.
     */
    @Override
    public void onFrameReady(int width, int height, int dataSize) {

    }


    /**
     * A Handler on the controller's thread, so handleMessage(), and through it process(), reinit()
     * and quit(), all run on that thread.
     */
    public static class JpegWorker extends Handler {
        private static final int MSG_RELEASE = 16;
        private static final int MSG_INIT = 1;
        private static final int MSG_RECONFIGURE = 2;
        private static final int MSG_START_ASYNC_TASK = 3;
        private static final int MSG_QUIT = 4;

        public AssetManager assetManager;

        /**
         * The size the current processor was built for. The initial 0x0 makes the first request
         * count as a size change.
         */
        public int lastWidth = 0;
        public int lastHeight = 0;
        /**
         * Held by process() and reinit(), so a rebuild and a render on this worker never
         * interleave.
         */
        public final Object lock = new Object();

        public OffScreenRender processor;
        public Effect lastEffect;
        public final OffScreenRender.FrameCallback listener;
        public final ResultListener resultListener;

        public JpegWorker(Looper looper, AssetManager assetManager, OffScreenRender.FrameCallback notified, ResultListener listener) {
            super(looper);
            this.listener = notified;
            this.resultListener = listener;
            this.assetManager = assetManager;
        }

        /**
         * Replaces processor without releasing the old one, so callers release a ready processor
         * first.
         */
        public final void initProcessor(int w, int h) {
            processor = OffScreenRender.create(assetManager, listener);
            processor.init(w, h);
            lastWidth = w;
            lastHeight = h;
        }

        public final void requestInit(int w, int h) {
            obtainMessage(MSG_INIT, w, h).sendToTarget();
        }

        public final void requestReinit(int w, int h) {
            obtainMessage(MSG_RECONFIGURE, w, h).sendToTarget();
        }

        public final void process(JpegRequest request) {
            if (request == null) return;
            synchronized (lock) {
                // A width or height of 0 means unknown; both are then read from the JPEG through
                // checkJpegSize, taking sizes[0] as width and sizes[1] as height.
                if (request.width == 0 || request.height == 0) {
                    int[] sizes = NativeFilterBridge.checkJpegSize(request.jpeg);
                    request.setWidth(sizes[0]);
                    request.setHeight(sizes[1]);

                }
                // This is an exact comparison. With 4000x3000 stored, a 3000x4000 request is a
                // resize here, unlike in updateSize(), which keeps the processor when the sides
                // are swapped.
                boolean needResize = request.width != lastWidth || request.height != lastHeight;
                if (needResize) {
                    // 如果引擎已存在，但尺寸变化，需要重建
                    if (processor != null && processor.isReady()) {
                        processor.release();
                        // 让 Effect 重新创建句柄
                        if (request.effect != null) request.effect.recreate();
                    }
                    // 按新尺寸初始化
                    initProcessor(request.width, request.height);
                    processor.waitDone();
                }

                // Also rebuilds when the size matches but the processor is missing or not ready,
                // for example after releaseProcessor() set it to null while leaving lastWidth and
                // lastHeight unchanged.
                if (processor != null && processor.isReady()) {
                    // already initialized
                } else {
                    initProcessor(request.width, request.height);
                    processor.waitDone();
                }
                if (request.effect != null) {
                    // The effect is remembered so that reinit() can recreate it and quit() can
                    // destroy it.
                    // quit() destroys the last effect when the controller stops at pause; the screen
                    // may hand the same effect in again after resume.
                    if (!request.effect.isInited()) request.effect.recreate();
                    lastEffect = request.effect;
                    // The result callback returns a semaphore permit and then hands the bytes,
                    // together with the request's metadata, to the result listener.
                    processor.applyEffect(request.jpeg, request.effect, new OffScreenRender.ResultCallback() {
                        @Override
                        public void onJpegReady(byte[] jpegBytes) {
                            semaphore.release();
                            if (resultListener != null) {
                                resultListener.onResult(jpegBytes, request.name, request.timestamp, request.width, request.height, request.location, request.quality, request.userData);
                            }
                        }
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            semaphore.release();
                        }
                    });
                } else {
                    // Without an effect, the JPEG is drawn using the request's tag and reported in
                    // the same way.
                    processor.drawJpeg(request.jpeg, request.tag, new OffScreenRender.ResultCallback() {
                        @Override
                        public void onJpegReady(byte[] jpegBytes) {
                            semaphore.release();
                            if (resultListener != null) {
                                resultListener.onResult(jpegBytes, request.name, request.timestamp, request.width, request.height, request.location, request.quality, request.userData);
                            }
                        }

                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            semaphore.release();

                        }
                    });
                }
                try {
                    // Takes one permit after the render has been queued, matching the one each
                    // result callback gives back.
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    // An interrupt is only logged; leaving the synchronized block still releases
                    // the lock.
                    Log.e("CEffectJpegProcessor", "" + e.getMessage());
                }
            }

        }

        /**
         * Unlike process(), this does not call waitDone() after initProcessor().
         */
        public final void reinit(int w, int h) {
            synchronized (lock) {
                releaseProcessor();
                if (lastEffect != null) {
                    // recreate() destroys the effect's handle if it is initialised and then builds
                    // a new one, so the effect gets a fresh handle before the new processor
                    // exists.
                    lastEffect.recreate();
                }
                initProcessor(w, h);
            }
        }

        /**
         * Waits up to 30 seconds for a semaphore permit before tearing down the processor. The
         * finally block gives the permit back, so the count stays unchanged. A timeout throws out
         * of this method before processor is released or cleared.
         */
        public final void releaseProcessor() {
            if (processor != null && processor.isReady()) {
                try {
                    boolean success = semaphore.tryAcquire(30, TimeUnit.SECONDS);
                    if (!success) {
                        Log.d("CEffectJpegProcessor", "Time out waiting for process finish.");
                        throw new RuntimeException("Time out waiting for process finish.");
                    }

                } catch (InterruptedException e) {
                    Log.e("CEffectJpegProcessor", "" + e.getMessage());

                } finally {
                    semaphore.release();
                }
                processor.release();
                processor = null;
            }
        }

        /**
         * Starts with one permit.
         */
        public final Semaphore semaphore= new Semaphore(1);

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what value with no case here, MSG_RELEASE among them, is ignored.
            switch (msg.what) {
                case MSG_INIT:
                    initProcessor(msg.arg1, msg.arg2);
                    break;
                case MSG_RECONFIGURE:
                    reinit(msg.arg1, msg.arg2);
                    break;
                case MSG_START_ASYNC_TASK:
                    process((JpegRequest) msg.obj);
                    break;
                case MSG_QUIT:
                    releaseProcessor();
                    quit();
                    break;
            }

        }

        /**
         * For example, with 1920x1080 stored, 1080x1920 keeps the current processor, 1280x720
         * queues a reinit, and an unchanged size does nothing.
         */
        public void updateSize(int w, int h) {
            if (processor == null) {
                requestInit(w, h);
            } else if (lastWidth != w || lastHeight != h) {
                if (lastWidth == h && lastHeight == w) {
                    // 方向变化，保持当前 Processor
                } else {
                    requestReinit(w, h);
                }
            }

        }
        /**
         * Destroys the last effect's native handle and forgets the effect before stopping the
         * looper.
         */
        public final void quit(){
            if(lastEffect!=null&&lastEffect.isInited()){
               lastEffect.destroy();
            }
            lastEffect=null;
            Looper looper = getLooper();
            // quitSafely(), on API 18 and later, still handles messages that are already due,
            // while quit() drops everything still queued.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
                looper.quitSafely();
            }else {
                looper.quit();
            }
        }
    }

    public interface ResultListener {
        /**
         * Called on the worker thread from the render callback, with the request's width and
         * height after any size filled in from the JPEG header.
         */
        void onResult(byte[] imageData, String imageName, long dateTaken, int width, int height, Location location, int quality, Object userData);
    }


    /**
     * width and height stay mutable so process() can fill them from the JPEG when they are given
     * as 0. effect may be null, which means a plain draw. tag is set by neither constructor, so it
     * is 0 unless assigned.
     */
    public static final class JpegRequest {
        public final byte[] jpeg;
        public Effect effect;
        public final String name;
        public final Location location;
        public final long timestamp;
        public int width;
        public int height;
        public int tag;
        public final int quality;
        public final Object userData;

        public JpegRequest(Effect effect, byte[] jpeg, String name, long timestamp, Location location, int width, int height, int quality, Object userData) {
            // Chains to the constructor without an effect, then sets the effect.
            this(jpeg, name, timestamp, location, width, height, quality, userData);
            this.effect = effect;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public JpegRequest(byte[] jpeg, String name, long timestamp, Location location, int width, int height, int quality, Object userData) {
            this.jpeg = jpeg;
            this.timestamp = timestamp;
            this.name = name;
            this.location = location;
            this.width = width;
            this.height = height;
            this.quality = quality;
            this.userData = userData;
        }
    }
}
