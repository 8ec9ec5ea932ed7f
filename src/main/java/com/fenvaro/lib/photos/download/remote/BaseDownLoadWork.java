/*
 * Base for WorkManager download jobs: a subclass implements performWork with the per-run client,
 * using createDownloadFile to prepare a destination under the app storage path and downloadFile to
 * stream one URL into it. Files go into a directory named by the sticker, then an optional group
 * subdirectory, and every level is checked to stay inside the storage root.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.sticker.entity.StickerBase;
import app.editor.util.StorageUtils;
import app.sticker.config.StickerShopManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Worker base class. doWork() builds a new OkHttpClient for each run and hands it, with the
 * application context, to performWork.
 */
public abstract class BaseDownLoadWork extends Worker {
    /** Whether each file's progress is published as it downloads; a pack's work publishes its own, file by file. */
    public boolean fileProgress = true;

    public BaseDownLoadWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @Override
    public ListenableWorker.Result doWork() {
        return performWork(new OkHttpClient.Builder().build(), getApplicationContext());
    }

    /**
     * Returns false for an error status, a null response or on IOException. After an IOException, the partly
     * written file is deleted.
     */
    public boolean downloadFile(OkHttpClient client, File file, String remoteUrl) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Data.Builder builder = new Data.Builder();
            Request.Builder request = new Request.Builder();
            // The remote path passes through StickerShopManager.url before the request is built.
            request.url(StickerShopManager.url(remoteUrl));
            Request oRequest = request.build();
            Response httpResponse = client.newCall(oRequest).execute();
            if (!httpResponse.isSuccessful()) {
                // Closed here because no body will be read from this response.
                httpResponse.close();
                return false;
            }
            ResponseBody response = httpResponse.body();
            if (response == null) return false;
            is = response.byteStream();
            // contentLength is -1 when the size is unknown, and the percentage then stays 0.
            long total = response.contentLength();
            fos = new FileOutputStream(file);
            byte[] buffers = new byte[1024];
            int len = 0;
            int process = 0;
            while ((len = is.read(buffers)) != -1) {
                fos.write(buffers, 0, len);
                process += len;
                // Example: 512000 bytes read of 1024000 gives 51200000 / 1024000 = 50; the 100L
                // keeps the product in long arithmetic.
                int percent = total > 0 ? (int) (process * 100L / total) : 0;
                if (fileProgress) {
                    // One builder is reused, so each published Data holds the file name, the state
                    // value and the latest percentage.
                    builder.putString("key-download-group-name", file.getName());
                    builder.putInt("key-download-state", 2);
                    builder.putInt("key-download-progress", percent);
                    setProgressAsync(builder.build());
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("BaseDownLoadWork", "downloadFile e=" + e.getMessage());
            file.delete();
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded or failed; an error while closing
            // is only printed.
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public File createDownloadFile(Context context, StickerBase sticker) {
        String fenvaroPath = StorageUtils.getStoragePath(context);
        if (fenvaroPath != null) {
            File baseDir = new File(fenvaroPath);
            // The directory name is joined as text, so a name containing .. could point outside
            // the storage root; the check below then returns null.
            File destFile = new File(fenvaroPath + File.separator + sticker.getDirectoryName());
            if (!isInsideDirectory(baseDir, destFile)) {
                return null;
            }
            if (!destFile.exists()) {
                // mkdir creates one level; if it fails, createNewFile below throws and the method
                // returns null.
                destFile.mkdir();
            }
            File finalFile = null;
            if (sticker.getGroupName() != null) {
                File groupFile = new File(destFile, File.separator + sticker.getGroupName());
                if (!isInsideDirectory(baseDir, groupFile)) {
                    return null;
                }
                if (!groupFile.exists()) {
                    groupFile.mkdir();
                }
                finalFile = new File(groupFile, File.separator + sticker.getFileName());
            } else {
                finalFile = new File(destFile, File.separator + sticker.getFileName());
            }
            if (!isInsideDirectory(baseDir, finalFile)) {
                return null;
            }
            try {
                // An existing file is removed first so the download writes into a new empty file;
                // any IOException here returns null.
                if (finalFile.exists()) {
                    org.apache.commons.io.FileUtils.forceDelete(finalFile);
                }
                finalFile.createNewFile();

                return finalFile;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            // Canonical paths resolve .. segments and symbolic links before comparing; a path that
            // cannot be resolved counts as outside.
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops a sibling such as /data/files2 from passing as inside
            // /data/files.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Called once per doWork with a fresh client and the application context; its result becomes
     * the worker's result.
     */
    public abstract ListenableWorker.Result performWork(OkHttpClient client, Context context);
}
