/*
 * Schedules and runs a one-shot background download of a single sticker asset, then records the
 * outcome in the local sticker database. enqueueDownload builds an origin URL and a CDN URL from
 * the item's name, packs them with the name and download type into WorkManager input data, and
 * returns LiveData for the queued request. When the work runs, performWork reads those keys back
 * and loads the matching entity through PosterRepository by type. It then downloads into the file
 * from createDownloadFile and writes either the finished state or the reset state back through the
 * same repository.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.entity.FreeSticker;
import app.sticker.entity.PosterSticker;
import app.sticker.entity.SplicingSticker;
import app.sticker.entity.Sticker;
import app.sticker.entity.StickerBase;

import java.io.File;

import okhttp3.OkHttpClient;

public class DownLoadSingleFileWork extends BaseDownLoadWork {

    public DownLoadSingleFileWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Both URLs share the same suffix, so an item named "a.png" gets ".../photolib/a.png" under
     * each host. The returned LiveData is tied to this request's id, so callers observe only this
     * download.
     */
    public static LiveData<WorkInfo> enqueueDownload(Context context, StickerBase stickerItem) {
        String originPath = "https://origin.example/photolib/" + stickerItem.getName();
        String cdnPath = "https://cdn.example/photolib/" + stickerItem.getName();
        Context applicationContext = context.getApplicationContext();
        // The work waits until a network connection exists rather than running while offline.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // These keys must match the ones read back in performWork.
        Data inputData = new Data.Builder()
                .putString("key-uri", originPath)
                .putString("downloadPathCdn", cdnPath)
                .putString("downloadPath", stickerItem.getName())
                .putString("downloadType", stickerItem.downloadType)
                .build();
        // Tagging with the item name lets other code look the work up by name, independent of the
        // id behind the returned LiveData.
        OneTimeWorkRequest downloadWork = new OneTimeWorkRequest.Builder(DownLoadSingleFileWork.class)
                .setConstraints(constraints)
                .setInputData(inputData)
                .addTag(stickerItem.getName())
                .build();
        WorkManager workManager = WorkManager.getInstance(applicationContext);
        workManager.enqueue(downloadWork);
        return workManager.getWorkInfoByIdLiveData(downloadWork.getId());
    }

    /**
     * Returns failure without touching the database when a required input key is absent, the DAO
     * is null, the type is unknown, or the entity or the target file can't be obtained.
     */
    @Override
    public ListenableWorker.Result performWork(OkHttpClient call, Context context) {
        Data inputData = getInputData();
        String originPath = inputData.getString("key-uri");
        String downloadPath = inputData.getString("downloadPath");
        String downloadType = inputData.getString("downloadType");
        String cdnPath = inputData.getString("downloadPathCdn");
        // cdnPath is not part of this check; it is only used if the origin attempt fails.
        if (originPath == null || downloadPath == null || downloadType == null) {
            return ListenableWorker.Result.failure();
        }
        DownloadDbHelper instance = DownloadDbHelper.getInstance(context);
        PosterRepository repository = instance.getDao();
        if (repository == null) {
            return ListenableWorker.Result.failure();
        }

        StickerBase stickerItem = null;
        // A downloadType outside these four strings leaves stickerItem null, which ends in failure
        // below.
        if (downloadType.equals("sticker")) {
            stickerItem = repository.findStickerByName(downloadPath);
        } else if (downloadType.equals("free_background")) {
            stickerItem = repository.findFreeBackgroundByName(downloadPath);
        } else if (downloadType.equals("poster_cover")) {
            stickerItem = repository.findPosterCoverByName(downloadPath);
        } else if (downloadType.equals("splicing_cover")) {
            stickerItem = repository.findSplicingCoverByName(downloadPath);
        }
        if (stickerItem == null) {
            return ListenableWorker.Result.failure();
        }
        // The same file is the target for both attempts, and on success its path is stored on the
        // entity.
        File picDir = createDownloadFile(context, stickerItem);
        if (picDir == null) {
            return ListenableWorker.Result.failure();
        }
        // Fall back to the CDN when the origin download fails
        boolean isSuccess = downloadFile(call, picDir, originPath);
        if (!isSuccess) {
            isSuccess = downloadFile(call, picDir, cdnPath);
        }
        if (isSuccess) {
            stickerItem.setDownloaded(true);
            stickerItem.setLocalPath(picDir.getPath());

            // Each cast assumes the finder chosen above returned that subclass for the same type
            // string. Plain stickers get only the downloaded flag and local path, while the three
            // other types also get download state 2, progress 100 and load state 2.
            if (downloadType.equals("sticker")) {
                Sticker sticker = (Sticker) stickerItem;
                repository.updateSticker(sticker);
            } else if (downloadType.equals("free_background")) {
                FreeSticker freeSticker = (FreeSticker) stickerItem;
                freeSticker.setDownloadState(2);
                freeSticker.setDownloadProgress(100);
                freeSticker.setLoadState(2);
                repository.updateFreeBackground(freeSticker);
            } else if (downloadType.equals("poster_cover")) {
                PosterSticker posterSticker = (PosterSticker) stickerItem;
                posterSticker.setDownloadState(2);
                posterSticker.setDownloadProgress(100);
                posterSticker.setLoadState(2);
                repository.updatePosterCover(posterSticker);
            } else if (downloadType.equals("splicing_cover")) {
                SplicingSticker splicingSticker = (SplicingSticker) stickerItem;
                splicingSticker.setDownloadState(2);
                splicingSticker.setDownloadProgress(100);
                splicingSticker.setLoadState(2);
                repository.updateSplicingCover(splicingSticker);
            }
            return ListenableWorker.Result.success();
        } else {
            // Plain stickers are not written back on failure. The other three types are saved with
            // download state 1, progress 0 and load state 0, so the stored record no longer holds
            // a finished state.
            if (!downloadType.equals("sticker")) {
                if (downloadType.equals("free_background")) {
                    FreeSticker freeSticker = (FreeSticker) stickerItem;
                    freeSticker.setDownloadState(1);
                    freeSticker.setDownloadProgress(0);
                    freeSticker.setLoadState(0);
                    repository.updateFreeBackground(freeSticker);
                } else if (downloadType.equals("poster_cover")) {
                    PosterSticker posterSticker = (PosterSticker) stickerItem;
                    posterSticker.setDownloadState(1);
                    posterSticker.setDownloadProgress(0);
                    posterSticker.setLoadState(0);
                    repository.updatePosterCover(posterSticker);
                } else if (downloadType.equals("splicing_cover")) {
                    SplicingSticker splicingSticker = (SplicingSticker) stickerItem;
                    splicingSticker.setDownloadState(1);
                    splicingSticker.setDownloadProgress(0);
                    splicingSticker.setLoadState(0);
                    repository.updateSplicingCover(splicingSticker);
                }
            }

            // Progress data with "key-download-state" set to 3 is published before the failure
            // result is returned, so observers of the request can read it alongside the WorkInfo.
            Data progress = new Data.Builder().putInt("key-download-state", 3).build();
            setProgressAsync(progress);
            return ListenableWorker.Result.failure();
        }
    }
}
