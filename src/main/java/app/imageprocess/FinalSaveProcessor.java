/*
 * Runs the final render and save of a PhotoTask on its own HandlerThread, driven by message codes
 * 1, 2 and 3. Message 1 parses the task path as JSON into a ListTask through the task's layer
 * view, registers this object as its progress listener and dispatches it to the ProcessingService.
 * Progress 100 posts message 2, which tells the target it changed and queues message 3. Message 3
 * writes the final bitmap to a file, registers it with MediaStore, reports on the UI handler,
 * recycles the bitmaps and stops the thread.
 */
package app.imageprocess;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import app.imageprocess.task.BaseTask;
import app.imageprocess.task.ProgressListener;
import com.fenvaro.photos.imageprocs.PhotoParameter;
import com.fenvaro.photos.imageprocs.PipeType;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class FinalSaveProcessor  extends BasePipeTask implements ProgressListener {

    private PhotoTask task;
    /**
     * new Handler() binds to the looper of the constructing thread, so the result posts land on
     * whichever thread built this processor, which must have a looper.
     */
    private final Handler uiHandler = new Handler();
    private ProcessingService service;
    private final HandlerThread handlerThread;
    /**
     * SaveHandler holds this processor weakly, so messages handled after it has been collected do
     * nothing.
     */
    private final Handler workHandler;

    public FinalSaveProcessor(PhotoTask task, ProcessingService service) {
        super(task.getPath(), PipeType.Final);
        this.task = task;
        this.service = service;
        // Each instance owns a thread. It is quit at the end of the save step.
        handlerThread = new HandlerThread("FinalProcessor");
        handlerThread.start();
        workHandler = new SaveHandler(handlerThread.getLooper(), this);
    }

    public void startProcessing() {
        // Message 1 is handled on the worker thread, not on the caller's thread.
        workHandler.obtainMessage(1).sendToTarget();
    }

    public void processMessage(int what) {
        // 1: START | 2: DONE | 3: SAVE
        switch (what) {
            case 1:
                if (task != null) {
                    BaseLayerView baseLayer = task.getConfig();//获取图像布局
                    FinalBitmapTarget presenter = task.getCallbacks();
                    if (baseLayer != null && presenter != null) {
                        //获取任务列表(LayerTask父类)
                        ListTask layerTask = baseLayer.parseJson(com.alibaba.fastjson.JSON.parseObject(task.getPath()), PipeType.Final);
                        //保存进度监听
                        layerTask.setProgressListener(this);
                        //图像布局回调
                        baseLayer.setCallback(presenter);
                        // The callback is set before requestLayout and dispatch, so changes raised
                        // during processing reach the presenter.
                        presenter.requestLayout();

                        // start processing
                        service.dispatch(layerTask);
                    }
                }
                break;
            case 2:
                // The presenter updates first, and only then is the save queued. Messages on one
                // looper run in order, so the save always follows this step.
                task.getCallbacks().onChanged();
                workHandler.obtainMessage(3).sendToTarget();
                break;
            case 3:// save
                FinalBitmapTarget presenter = task.getCallbacks();
                try {
                    if (null != presenter) {
                        Bitmap bitmap = presenter.getFinalBitmap();
                        if (null != bitmap) {
                            PhotoParameter pp = task.getPhotoParameter();
                            // One timestamp feeds both the generated path and the DATE_TAKEN
                            // column.
                            long dateTaken = System.currentTimeMillis();
                            //默认路径
                            String filePath = pp.generateFilePath(dateTaken);
                            File file = new File(filePath);
                            // The row gets the size of the bitmap written, which the photo size bounds.
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            //保存位图
                            try (OutputStream outStream = new FileOutputStream(file)) {
                                // Compress Bitmap into output stream.
                                bitmap.compress(pp.getFormat(), pp.getQuality(), outStream);
                                String title = org.apache.commons.io.FilenameUtils.getBaseName(filePath);
                                // FileOutputStream writes straight to the file, so file.length()
                                // reflects what compress has written even though the stream is
                                // still open.
                                final ContentValues values = buildImageValues(title, dateTaken, file.length(), filePath, width, height, pp.getMimeType());
                                ContentResolver resolver = service.getContentResolver();
                                // Insert a row to system MediaProvider
                                final Uri insertedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                // Set Exif size attributes
                                ExifInterface exifInterface = new ExifInterface(filePath);
                                exifInterface.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(height));
                                exifInterface.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
                                // notify listeners.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //notifyObserver
                                        ResultCallback<Uri> cb = getTask(FinalSaveProcessor.this).getCallback();
                                        if (null != cb) {
                                            if (null != insertedUri) {
                                                cb.onResult(insertedUri);
                                            } else if (file.exists()) {
                                                //remove file if failed to save.
                                                org.apache.commons.io.FileUtils.deleteQuietly(file);
                                                cb.onFinished();
                                            }
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                // On a write failure the partial file is removed and onFinished is
                                // posted to the UI handler.
                                e.printStackTrace();
                                //remove file if failed to save.
                                org.apache.commons.io.FileUtils.deleteQuietly(file);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ResultCallback<Uri> cb = getTask(FinalSaveProcessor.this).getCallback();
                                        if (null != cb) {
                                            cb.onFinished();
                                        }
                                    }
                                });
                            }
                        }
                        // Bitmaps are released whether or not the save succeeded. The isRecycled
                        // check skips a bitmap that has already been recycled at this point.
                        presenter.recycle();
                        if (null != bitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } catch (OutOfMemoryError e2) {
                    Log.e("FinalProcessor", " e=" + e2.getMessage());
                } finally {
                    // Stop the worker thread
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgress(BaseTask entry, int progress) {
        // Only 100 starts the save path through message 2. Any other value is just recorded on the
        // task.
        if (progress == 100) {
            this.task.setProgress(100);
            workHandler.obtainMessage(2).sendToTarget();
        } else {
            this.task.setProgress(progress);
        }
    }

    //静态内部类
    public static class SaveHandler extends Handler {

        public WeakReference<FinalSaveProcessor> processor;

        public SaveHandler(Looper looper, FinalSaveProcessor operator) {
            super(looper);
            this.processor = new WeakReference<>(operator);
        }

        @Override
        public void handleMessage(Message msg) {
            FinalSaveProcessor op = processor.get();
            if (null != op) {
                op.processMessage(msg.what);
            }
        }

    }

    /**
     * The DISPLAY_NAME extension follows the MIME string, accepting both the bare and the image/
     * form: png gives .png, webp gives .webp, and anything else gives .jpg. For example, title
     * IMG_1 with image/jpeg becomes IMG_1.jpg. mime must be non-null because equalsIgnoreCase is
     * called on it.
     */
    public static ContentValues buildImageValues(String displayName, long dateTaken, long length, String path, int width, int height, String mime) {
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.ImageColumns.TITLE, displayName);
        if (mime.equalsIgnoreCase("png") || mime.equalsIgnoreCase("image/png")) {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName + ".png");
        } else if (mime.equalsIgnoreCase("webp") || mime.equalsIgnoreCase("image/webp")) {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName + ".webp");
        } else {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName + ".jpg");
        }
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mime);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, length);
        putDimensions(values, width, height);
        return values;
    }

    @TargetApi(16)
    public static void putDimensions(ContentValues contentValues, int width, int height) {
        // WIDTH and HEIGHT are written only on API 16 and later, so rows built on older releases
        // carry no dimensions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentValues.put(MediaStore.Images.ImageColumns.WIDTH, width);
            contentValues.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        }
    }

    private static PhotoTask getTask(FinalSaveProcessor process) {
        return process.task;
    }

}
