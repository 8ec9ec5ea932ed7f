/*
 * Keeps a stream of zero-shutter-lag camera frames and sends a chosen frame back to the camera as
 * a reprocess request to take a picture. configure picks the image format, starts two handler
 * threads and creates the ZslBuffer; initReaders reads that format and handler, so it should
 * follow configure, and reprocess needs setCamera and initReaders done first. Images from
 * captureReader pass through ZslImageListener to the zsl thread, which adds them to the pipeline,
 * while captureCallback adds the matching capture results. processLatestFrame reprocesses a
 * pipeline frame or, when none is used, either skips upcoming images or arms a fallback that pairs
 * a later image with a later result by sensor timestamp. release stops both threads, then closes
 * the pipeline, writer and capture reader.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageWriter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import app.camera.advance.CameraConfig;
import app.camera.advance.CameraProxy;
import app.camera.advance.CameraSize;
import app.camera.advance.RequestBuilder;
import app.camera.advance.ZslBuffer;

import java.util.LinkedList;
import java.util.concurrent.Semaphore;

/**
 * ZSL Post Processor
 *
 * Responsible for getting ZSL frame and do take picture with it.
 * It keeps ZSL frames and a list of TotalCaptureResults.
 */

@SuppressLint("NewApi")
public class ZslPostProcessor {

    /**
     * Caps zslResults, which accepts a result while it holds at most 11 and so can reach 12;
     * enqueueImage trims the fallback list at MAX_CAPACITY - 1, which is 10.
     */
    private static final int MAX_CAPACITY = 11;
    /**
     * Number of incoming images dropped after processLatestFrame finds no frame to reprocess while
     * ZSL is enabled.
     */
    private static final int SKIP_LIMIT = 50;

    public enum STATUS {
        DEINIT,
        INIT,
        BUSY
    }

    /**
     * isZslEnabled steers the skip and fallback paths, getRequestBuilder builds each reprocess
     * request, and onShutter fires on capture start and also on reprocess when ZSL is enabled.
     */
    public interface ZslCallback {
        int getMaxFrames();
        boolean isZslEnabled();
        RequestBuilder getRequestBuilder();
        void onShutter();
        void onSequenceCompleted();
    }

    /**
     * Single hand-off slot between the image listener and the zsl thread; taken becomes true once
     * run() has claimed the image, which lets the listener replace the holder.
     */
    public static class ImageHolder {

        public final Image image;
        public boolean taken;

        public ImageHolder(Image image) {
            this.image = image;
            this.taken = false;
        }

        public Image takeImage() {
            this.taken = true;
            return this.image;
        }

        public boolean isTaken() {
            return taken;
        }

    }

    /**
     * Handler type for both worker threads; startThreads binds one to each thread's looper.
     */
    public class PostProcessHandler extends Handler {
        public PostProcessHandler(Looper looper) {
            super(looper);
        }

        public void flush() {
        }
    }

    public final ZslCallback callback;
    public CameraCaptureSession.CaptureCallback captureCallback;
    /**
     * Guards reprocess, so only one request at a time is built and queued against cameraDevice,
     * captureSession and the writer.
     */
    public final Object lock = new Object();
    /**
     * Appended by captureCallback; only clearResults empties it.
     */
    public LinkedList<TotalCaptureResult> zslResults = new LinkedList<>();
    public HandlerThread postProcessThread;
    public PostProcessHandler postProcessHandler;
    /**
     * captureReader receives the ZSL frames, while reprocessReader is the output target of
     * reprocess requests.
     */
    public ImageReader captureReader;
    public ImageReader reprocessReader;
    public int imageFormat;
    public ZslImageListener imageListener;
    public ImageWriter imageWriter;
    /**
     * Created by configure and released by release; run feeds it images and captureCallback feeds
     * it results.
     */
    public ZslBuffer pipeline;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public CameraProxy.ImageConsumer reprocessCallback;
    // ZSL fall back zslImages list
    public TotalCaptureResult lastResult = null;
    /**
     * While true, captureCallback stores its result in lastResult instead of the pipeline, and the
     * image listener collects images in zslImages until one matches that result's timestamp.
     */
    public boolean fallbackPending = false;
    public LinkedList<ZslBuffer.ZslFrame> zslImages = new LinkedList<>();
    // ZSL images are dropped instead of fed to the pipeline while this count is positive.
    public int skipCount = 0;

    /**
     * Capacity used for both captureReader and imageWriter.
     */
    public int maxImages = 11;
    public HandlerThread zslThread;
    public Handler zslHandler;
    /**
     * Guards zslThread and zslHandler during shutdown; release also takes it around the flush
     * call.
     */
    public final Object threadLock = new Object();

    public ZslPostProcessor(ZslCallback callback) {
        STATUS status = STATUS.DEINIT;
        this.callback = callback;
        this.captureCallback = new CameraCaptureSession.CaptureCallback() {

            @Override
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                // Fires for each capture that uses this callback, so the host hears the shutter
                // when the frame is taken.
                callback.onShutter();
            }

            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                Log.d("PostProcessor", "onCaptureCompleted");
                // Adds while the size is 0 to 11, so the list stops growing at 12 entries; later
                // results still reach the pipeline or lastResult.
                if (zslResults.size() <= MAX_CAPACITY) {
                    zslResults.add(result);
                }
                // In fallback only the newest result is kept, overwriting any earlier one.
                if (fallbackPending) {
                    lastResult = result;
                } else {
                    processResult(result);
                }
            }

            @Override
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                Log.d("PostProcessor", "onCaptureFailed");
            }

            @Override
            public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
                Log.d("PostProcessor", "onCaptureSequenceCompleted");
                callback.onSequenceCompleted();
            }
        };
    }

    /**
     * quitSafely lets messages already due run, then join waits for the thread to end; an
     * interrupt during join is logged and the fields are cleared anyway.
     */
    public final void stopThreads() {
        if (postProcessThread != null) {
            postProcessThread.quitSafely();
            try {
                postProcessThread.join();
            } catch(InterruptedException e) {
                Log.e("PostProcessor", "Catch Interrupted at stop post process handler thread.");
            }
            postProcessThread = null;
            postProcessHandler = null;
        }
        synchronized (threadLock) {
            if (zslThread != null) {
                zslThread.quitSafely();
                try {
                    zslThread.join();
                } catch (InterruptedException e) {
                    Log.e("PostProcessor", "Catch Interrupted at stop zsl handler thread.");
                }
                zslThread = null;
                zslHandler = null;
            }
        }
    }

    /**
     * Reprocesses a frame only when getMaxFrames is not 4 and ZSL is reported disabled; returns
     * true after a reprocess or after arming the skip, false after arming the fallback. pipeline
     * comes from configure, which must run first.
     */
    public boolean processLatestFrame() {
        ZslBuffer.ZslFrame frame = pipeline.nextFrame();
        int maxFrame = callback.getMaxFrames();
        // A max-frame count of 4 discards the frame before any other check.
        if (maxFrame == 4) {
            frame = null;
        }
        if (callback.isZslEnabled()) {
            frame = null;
        }
        if (frame != null) {
            reprocess(frame.getImage(), frame.getResult());
            return true;
        } else {
            if (callback.isZslEnabled()) {
                // The next 50 images from captureReader are closed unread while ZSL stays enabled.
                skipCount = SKIP_LIMIT;
                return true;
            } else {
                // The next completed result becomes lastResult, and the listener searches later
                // images for its timestamp.
                fallbackPending = true;
            }
        }
        return false;
    }

    /**
     * onImageAvailable runs on the handler given in initReaders and run() on the zsl thread; at
     * most one image passes between them, through pendingImage.
     */
    public class ZslImageListener implements Runnable, ImageReader.OnImageAvailableListener {

        public ImageHolder pendingImage = null;
        public final Semaphore processingLock = new Semaphore(1);

        @Override
        public void onImageAvailable(ImageReader reader) {
            // Each dropped image is still acquired and closed, so its buffer goes back to the
            // reader.
            if (callback.isZslEnabled() && skipCount > 0) {
                skipCount--;
                Image i = reader.acquireNextImage();
                if (i != null) {
                    i.close();
                }
                return;
            }
            if (fallbackPending) {
                ZslBuffer.ZslFrame frame = new ZslBuffer.ZslFrame();
                Image i = reader.acquireNextImage();
                if (i == null) {
                    return;
                }
                frame.setImage(i);
                // With no result yet the image only waits in zslImages, which enqueueImage keeps
                // at nine entries.
                if (lastResult == null) {
                    enqueueImage(frame);
                } else {
                    enqueueImage(frame);
                    // Matches the result's SENSOR_TIMESTAMP against each image's getTimestamp; on
                    // a miss every buffered image, the new one included, is closed and lastResult
                    // stays for the next image.
                    ZslBuffer.ZslFrame f = removeImageByTimestamp(lastResult.get(CaptureResult.SENSOR_TIMESTAMP));
                    if (f != null && f.getImage() != null) {
                        Log.d("PostProcessor", "ZSL fall off image is found");
                        reprocess(f.getImage(), lastResult);
                        fallbackPending = false;
                        // The matched frame was already taken out of the list, so only the other
                        // buffered images are closed here.
                        releaseImages();
                        lastResult = null;
                    } else {
                        releaseImages();
                    }
                }
                return;
            }
            // acquireLatestImage returns the newest image and discards older queued ones, so only
            // the freshest frame goes on.
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            // If run() holds the permit while feeding the pipeline, the new image is dropped
            // rather than waited on.
            if (!processingLock.tryAcquire()) {
                image.close();
                return;
            }
            // An untaken holder means run() has not claimed the last image yet, so the newer image
            // is closed and the older one kept.
            if (pendingImage != null) {
                if (!pendingImage.isTaken()) {
                    image.close();
                    processingLock.release();
                    return;
                }
            }
            pendingImage = new ImageHolder(image);
            processingLock.release();
            if (zslHandler != null) {
                zslHandler.post(this);
            }
        }

        @Override
        public void run() {
            // Claims the image before taking the permit, marking the holder taken so the listener
            // may replace it.
            Image image = pendingImage.takeImage();
            try {
                // Blocks while onImageAvailable holds the permit to swap pendingImage; on
                // interrupt the image is not added to the pipeline.
                processingLock.acquire();
                if (pipeline != null) {
                    pipeline.addImage(image);
                }
                processingLock.release();
            } catch (InterruptedException e) {
                // Skip
            }
        }
    }

    /**
     * Example: the list holds 9, a tenth is added, size 10 meets the limit of 10, so the oldest
     * image is closed and removed, leaving 9 again.
     */
    public final void enqueueImage(ZslBuffer.ZslFrame frame) {
        zslImages.add(frame);
        if (zslImages.size() >= MAX_CAPACITY - 1) {
            ZslBuffer.ZslFrame f = zslImages.getFirst();
            try {
                f.getImage().close();
            } catch (Exception e) {
            }
            zslImages.removeFirst();
        }
    }

    /**
     * Close failures are swallowed so the remaining images still get closed and the list is always
     * cleared.
     */
    public final void releaseImages() {
        for(ZslBuffer.ZslFrame frame : zslImages) {
            try {
                frame.getImage().close();
            } catch (Exception e) {
            }
        }
        zslImages.clear();
    }

    /**
     * Returns the first frame whose image timestamp equals the given one, or null; a found frame
     * leaves the list unclosed, so the caller owns its image.
     */
    public final ZslBuffer.ZslFrame removeImageByTimestamp(long timestamp) {
        ZslBuffer.ZslFrame frame = null;
        for(ZslBuffer.ZslFrame f : zslImages) {
            if (f.getImage().getTimestamp() == timestamp) {
                frame = f;
                break;
            }
        }
        if (frame != null) {
            zslImages.remove(frame);
        }
        return frame;
    }

    public CameraCaptureSession.CaptureCallback getCaptureCallback() {
        return captureCallback;
    }

    public ImageReader getCaptureReader() {
        return captureReader;
    }

    /**
     * Threads are stopped and joined first, so no listener or run() call on them can touch the
     * pipeline, writer or reader once these are released.
     */
    public void release() {

        synchronized (threadLock) {
            if (postProcessHandler != null) {
                postProcessHandler.flush();
            }
        }
        stopThreads();
        if (pipeline != null) {
            pipeline.release();
            pipeline = null;
        }
        if (imageWriter != null) {
            imageWriter.close();
            imageWriter = null;
        }
        if (captureReader != null) {
            captureReader.close();
            captureReader = null;
        }
    }

    /**
     * Closes any earlier capture reader before replacing it; its listener callbacks go to
     * postProcessHandler, which configure creates.
     */
    public void initReaders(ImageReader inputReader, CameraSize size) {
        reprocessReader = inputReader;
        if (captureReader != null) {
            captureReader.close();
        }
        captureReader = ImageReader.newInstance(size.width(), size.height(), imageFormat, maxImages);
        imageListener = new ZslImageListener();
        captureReader.setOnImageAvailableListener(imageListener, postProcessHandler);
    }

    public void processResult(TotalCaptureResult result) {
        if (pipeline != null) {
            pipeline.addResult(result);
        }
    }

    /**
     * YUV_420_888 wins as soon as it is seen, while PRIVATE is kept only if YUV never appears;
     * example: formats PRIVATE then YUV end as YUV, and with neither the earlier format stays.
     */
    public void configure(CameraConfig config) {
        for (int imgFormat : config.getOutputFormats()) {
            if (imgFormat == ImageFormat.YUV_420_888) {
                imageFormat = ImageFormat.YUV_420_888;
                break;
            } else if (imgFormat == ImageFormat.PRIVATE){
                imageFormat = ImageFormat.PRIVATE;
            }
        }
        startThreads();
        pipeline = new ZslBuffer();
        skipCount = 0;
    }

    /**
     * The writer queues images into the session's input surface, so the session must have one.
     */
    public void setCamera(CameraDevice device, CameraCaptureSession captureSession) {
        cameraDevice = device;
        this.captureSession = captureSession;
        imageWriter = ImageWriter.newInstance(captureSession.getInputSurface(), maxImages);
    }

    public void clearResults() {
        zslResults.clear();
    }

    public final void reprocess(Image image, TotalCaptureResult result) {
        if (callback.isZslEnabled()) {
            callback.onShutter();
        }
        synchronized (lock) {
            // The image is closed on every early return because this method owns it from here on.
            if (cameraDevice == null || captureSession == null || reprocessReader == null) {
                Log.e("PostProcessor", "Reprocess request is called even before taking picture");
                image.close();
                return;
            }
            if (captureReader == null) {
                image.close();
                return;
            }
            RequestBuilder requestBuilder = callback.getRequestBuilder();
            CaptureRequest request;
            try {
                try {
                    // The consumer sees the image before it is queued to the writer. With a full
                    // writer the image is closed and no request is sent.
                    if (reprocessCallback != null) {
                        reprocessCallback.accept(image);
                    }
                    imageWriter.queueInputImage(image);
                } catch (IllegalStateException e) {
                    Log.e("PostProcessor", "Queueing more than it can have");
                    image.close();
                    return;
                }
                // Built from the frame's own capture result and aimed at reprocessReader's
                // surface, so the reprocessed output arrives there.
                request = requestBuilder.buildRequest(cameraDevice, result, reprocessReader.getSurface());

                // The per-request callback only logs, and it runs on postProcessHandler.
                captureSession.capture(request, new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                        Log.d("PostProcessor", "reprocessImage onCaptureCompleted");
                    }

                    @Override
                    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                        Log.d("PostProcessor", "reprocessImage onCaptureFailed");
                    }

                    @Override
                    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
                        Log.d("PostProcessor", "reprocessImage onCaptureSequenceCompleted");
                    }
                }, postProcessHandler);

            } catch (CameraAccessException e) {
                Log.e("PostProcessor", "Reprocess request could not be sent", e);
            }
        }
    }

    /**
     * The post-process thread serves the capture reader's listener and the reprocess callbacks;
     * the zsl thread runs ZslImageListener.run to feed the pipeline.
     */
    public final void startThreads() {
        postProcessThread = new HandlerThread("PostProcessorThread");
        postProcessThread.start();
        postProcessHandler = new PostProcessHandler(postProcessThread.getLooper());
        zslThread = new HandlerThread("ZSLHandlerThread");
        zslThread.start();
        zslHandler = new PostProcessHandler(zslThread.getLooper());
    }

}
