/*
 * Downloads every sticker file of one group, then marks the stickers and the group as downloaded
 * in the database. enqueueGroup queues the work with the group name as tag and input; performWork
 * loads the group's stickers, fetches each file that is unmarked or missing on disk from a primary
 * address with one fallback, and publishes the pack's percentage after each sticker. The first
 * sticker that still fails sends a failure broadcast, cancels all work tagged with the group and
 * ends before any database write. Only the sticker type loads entries; other types finish with no
 * downloads or updates.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.sticker.entity.Sticker;
import app.sticker.entity.StickerBase;
import app.sticker.entity.StickerGroup;
import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class DownLoadGroupWork extends BaseDownLoadWork {

    public static void enqueueGroup(Context context, String groupName, String downloadType) {
        Context appContext = context.getApplicationContext();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)// 网络状态
                .build();
        Data inputData = new Data.Builder()
                .putString("groupName", groupName)
                .putString("downloadType", downloadType)
                .build();
        OneTimeWorkRequest mWorkRequest = new OneTimeWorkRequest.Builder(DownLoadGroupWork.class)
                .setConstraints(constraints)
                .addTag(groupName)
                .setInputData(inputData)
                .build();
        // Plain enqueue rather than unique work, so the same group can be queued more than once;
        // the tag lets a failure cancel all of them.
        WorkManager.getInstance(appContext).enqueue(mWorkRequest);
    }


    public DownLoadGroupWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // The pack's page reads the pack's progress, which a file's progress would overwrite.
        fileProgress = false;
    }

    @Override
    public ListenableWorker.Result performWork(OkHttpClient client, Context context) {
        Data data = getInputData();
        String groupName = data.getString("groupName");
        String downloadType = data.getString("downloadType");
        DownloadDbHelper dbHelper = DownloadDbHelper.getInstance(context);
        PosterRepository repository = dbHelper.getDao();
        // A missing input value or DAO ends the work with success and no changes.
        if (downloadType != null && groupName != null && repository != null) {
            List<StickerBase> stickerList = new ArrayList<>();
            StickerGroup group = null;
            if (downloadType.equals("sticker")) {
                stickerList.addAll(repository.getStickersByGroup(groupName));
                group = repository.getStickerGroup(groupName);
            }
            // An empty group skips the loop without publishing progress, yet the group is still
            // marked downloaded below.
            int length = stickerList.size();
            Data.Builder builder = new Data.Builder();
            int process = 0;
            for (int i = 0; i < length; i++) {
                StickerBase sticker = stickerList.get(i);
                // The primary address joins a fixed base with the sticker's remote path; the retry
                // uses a second base with the same path.
                String url = "https://cdn.example/photolib/" + sticker.getRemotePath();
                boolean downloadSucceed = true;
                // Stickers are fetched when not marked downloaded, or when marked but their local
                // file is gone; a present file keeps downloadSucceed true and still counts toward
                // progress.
                if (!sticker.isDownloaded()) {
                    File destFile = createDownloadFile(context, sticker);
                    // A path rejected by createDownloadFile ends the whole pack with success, with
                    // no broadcast or database update.
                    if (destFile == null) {
                        return ListenableWorker.Result.success();
                    }
                    downloadSucceed = downloadFile(client, destFile, url);
                    if (!downloadSucceed) {
                        // The fallback writes into the same destination file.
                        downloadSucceed = downloadFile(client, destFile, "https://storage.example/photolib/" + sticker.getRemotePath());
                    }
                    if (downloadSucceed) {
                        sticker.setDownloaded(true);
                        sticker.setLocalPath(destFile.getPath());
                    }
                } else {
                    File localFile = new File(sticker.getLocalPath());
                    if (!localFile.exists()) {
                        File destFile = createDownloadFile(context, sticker);
                        if (destFile == null) {
                            return ListenableWorker.Result.success();
                        }
                        downloadSucceed = downloadFile(client, destFile, url);
                        if (!downloadSucceed) {
                            downloadSucceed = downloadFile(client, destFile, "https://storage.example/photolib/" + sticker.getRemotePath());
                        }
                        if (downloadSucceed) {
                            sticker.setDownloaded(true);
                            sticker.setLocalPath(destFile.getPath());
                        }
                    }
                }
                // Stickers marked in memory earlier in this run are not saved, since this return
                // comes before updateStickers.
                if (!downloadSucceed) {
                    Intent intent = new Intent();
                    intent.setAction("action_sticker_download_failed");
                    intent.putExtra("downloadType", downloadType);
                    intent.putExtra("key-download-group-name", groupName);
                    context.sendBroadcast(intent);
                    WorkManager.getInstance(context)
                            .cancelAllWorkByTag(groupName);
                    return ListenableWorker.Result.success();
                }
                process++;
                // Example: the third of four stickers gives 3 / 4 * 100 = 75.0; here the progress
                // is a float, unlike the int in downloadFile.
                float percent = process * 1.0F / length * 100.0F;
                builder.putString("key-download-group-name", groupName);
                builder.putInt("key-download-state", 2);
                builder.putFloat("key-download-progress", percent);
                setProgressAsync(builder.build());

            }
            if (downloadType.equals("sticker")) {
                List<Sticker> newStickers = new ArrayList<>();
                for (StickerBase base : stickerList) {
                    // updateStickers takes Sticker, so the StickerBase list is narrowed to that
                    // subtype.
                    if (base instanceof Sticker) {
                        newStickers.add((Sticker) base);
                    }
                }
                repository.updateStickers(newStickers);
                if (group != null) {
                    group.setDownloaded(true);
                    // The download time is stored as epoch milliseconds.
                    group.setDownloadTime(System.currentTimeMillis());
                    repository.updateStickerGroup(group);
                }
            }
        }
        return ListenableWorker.Result.success();
    }
}
