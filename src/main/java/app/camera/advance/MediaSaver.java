/*
 * Queues image and video saves onto one HandlerThread worker and hands each result back on the
 * main looper. Each public save method wraps its work in a Save lambda and passes it to enqueue.
 * enqueue counts outstanding jobs in pending and tells the QueueListener when that count leaves
 * zero and when it returns to zero. writeImage does the image write: an absolute folder gets a
 * plain file plus a MediaStore row, and a relative folder gets a pending MediaStore row filled
 * through the resolver. enqueue calls initialize itself whenever the worker is missing.
 */
package app.camera.advance;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.camera.advance.capture.CaptureInfo;

/**
 * Writes captured photos and finished videos with their MediaStore rows on a worker thread, and
 * reports each saved item's uri on the main thread. A relative folder ("DCIM/Camera/") is written
 * through a MediaStore row; an absolute one as a file that the row then points at.
 */
public class MediaSaver {
    private static final String TAG = "MediaSaver";

    public interface MediaSavedListener {
        void onMediaSaved(Uri uri);
    }

    /** Told when the queue becomes busy (true) and idle (false). */
    public interface QueueListener {
        void onQueueStatus(boolean busy);
    }

    private final QueueListener queueListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread thread;
    private Handler worker;
    /**
     * Saves posted but not yet reported back. It is raised by the caller of enqueue and lowered on
     * the main thread, so 0 means idle.
     */
    private int pending;

    public MediaSaver(QueueListener queueListener) {
        this.queueListener = queueListener;
    }

    /**
     * A second call while the thread exists does nothing.
     */
    public void initialize() {
        if (thread == null) {
            thread = new HandlerThread("MediaSaver");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
    }

    /** Finishes the queued saves, then stops the worker. */
    public void release() {
        if (thread != null) {
            // quitSafely lets messages already due on the worker run before the looper ends, so
            // saves queued before release still complete. A later enqueue starts a fresh thread.
            thread.quitSafely();
            thread = null;
            worker = null;
        }
    }

    private interface Save {
        Uri run();
    }

    /**
     * Jobs run one at a time in post order on the single worker, so saves finish in the order they
     * were requested.
     */
    private void enqueue(Save save, MediaSavedListener listener) {
        if (worker == null) {
            initialize();
        }
        // Post-increment means only the 0-to-1 step reports busy. For example, three quick saves
        // give one true, and after the third result comes back, one false.
        if (pending++ == 0) {
            queueListener.onQueueStatus(true);
        }
        worker.post(() -> {
            Uri uri = null;
            // A save that throws still reports back, with a null uri, so pending always drops and
            // the listener always hears back.
            try {
                uri = save.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "save failed", e);
            }
            // Effectively-final copy, so the inner lambda can capture it.
            Uri result = uri;
            mainHandler.post(() -> {
                if (--pending == 0) {
                    queueListener.onQueueStatus(false);
                }
                if (listener != null) {
                    listener.onMediaSaved(result);
                }
            });
        });
    }

    public void saveJpeg(byte[] data, String dir, String title, long date, Location location, int width, int height,
                         int orientation, CaptureInfo info, MediaSavedListener listener, ContentResolver resolver, String format) {
        enqueue(() -> writeImage(data, dir, title, date, location, width, height, orientation, resolver, format), listener);
    }

    public void saveBitmap(Bitmap bitmap, String dir, String title, long date, Location location, int orientation,
                           MediaSavedListener listener, ContentResolver resolver, String format) {
        enqueue(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compression runs on the worker at quality 95. The bytes are always JPEG, and format
            // only chooses the file extension in writeImage.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            // The bitmap is already upright.
            return writeImage(out.toByteArray(), dir, title, date, location, bitmap.getWidth(), bitmap.getHeight(), 0, resolver, format);
        }, listener);
    }

    static Uri writeImage(byte[] data, String dir, String title, long date, Location location, int width, int height,
                          int orientation, ContentResolver resolver, String format) {
        // The format "jpeg" maps to the "jpg" extension and any other format is used as is. Title
        // IMG_1 gives IMG_1.jpg for jpeg and IMG_1.png for png.
        String name = title + "." + ("jpeg".equals(format) ? "jpg" : format);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        values.put(MediaStore.Images.ImageColumns.SIZE, data.length);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            // A leading slash marks an absolute folder written directly. Any other dir becomes the
            // row's RELATIVE_PATH.
            if (dir.startsWith("/")) {
                File folder = new File(dir);
                folder.mkdirs();
                File file = new File(folder, name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                // The row is inserted only after the file is fully written, and it points at that
                // file through DATA.
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, dir);
            // IS_PENDING 1 keeps the new item hidden from other apps until its bytes are written.
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                out.write(data);
            } catch (IOException | RuntimeException e) {
                // The empty row is deleted so no half-written entry remains. Rethrowing lets the
                // outer catch log and return null.
                resolver.delete(uri, null, null);
                throw e;
            }
            ContentValues done = new ContentValues();
            // Clearing IS_PENDING publishes the finished item.
            done.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
            resolver.update(uri, done, null, null);
            return uri;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot write " + name, e);
            return null;
        }
    }

    /** Adds the row of a video file written by the recorder. */
    public void saveVideo(String path, long duration, ContentValues values, MediaSavedListener listener, ContentResolver resolver) {
        enqueue(() -> {
            // The copy leaves the caller's ContentValues unchanged. The file size is read when the
            // job runs on the worker, not when it is queued.
            ContentValues row = new ContentValues(values);
            row.put(MediaStore.Video.Media.SIZE, new File(path).length());
            row.put(MediaStore.Video.Media.DURATION, duration);
            return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }, listener);
    }

    /** Publishes a video row filled through its file descriptor. */
    public void updateVideo(Uri uri, ContentResolver resolver, MediaSavedListener listener) {
        enqueue(() -> {
            ContentValues done = new ContentValues();
            done.put(MediaStore.Video.Media.IS_PENDING, 0);
            // The given uri is returned whatever update reports.
            resolver.update(uri, done, null, null);
            return uri;
        }, listener);
    }
}
