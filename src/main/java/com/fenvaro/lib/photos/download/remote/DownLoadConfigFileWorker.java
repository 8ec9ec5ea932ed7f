/*
 * Fetches a JSON config for one download type and hands it to a subclass's ActionHandler when its
 * version differs from the one stored locally. enqueue schedules the work once a network is
 * connected, and doWork tries the CDN path first and the plain path second, stopping after the
 * first response it processes. The stored version, keyed by type, changes only after the handler
 * succeeds, and a config needing a newer database schema can be refused and flagged in
 * preferences. doWork returns success on every path.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONObject;

import app.sticker.config.StickerShopManager;
import app.sticker.db.DownloadDbHelper;
import app.editor.handler.ActionHandler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public abstract class DownLoadConfigFileWorker extends Worker {

    public static void enqueue(
            Context context,
            String downloadPath,
            String downloadPathCdn,
            String downloadType,
            Class<? extends DownLoadConfigFileWorker> workerClass) {
        Context appContext = context.getApplicationContext();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)// 网络状态
                .build();
        Data inputData = new Data.Builder()
                .putString("downloadPath", downloadPath)
                .putString("downloadPathCdn", downloadPathCdn)
                .putString("downloadType", downloadType)
                .build();
        OneTimeWorkRequest mWorkRequest = new OneTimeWorkRequest.Builder(workerClass)
                .setConstraints(constraints)
                .setInputData(inputData)
                .build();
        // Unique work is named by downloadPath with KEEP, so enqueuing the same path while earlier
        // work is pending or running is ignored.
        WorkManager.getInstance(appContext).enqueueUniqueWork(
                downloadPath,
                ExistingWorkPolicy.KEEP,
                mWorkRequest);
    }

    public DownLoadConfigFileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Data data = getInputData();
        String downloadPath = data.getString("downloadPath");
        String downloadPathCdn = data.getString("downloadPathCdn");
        String sticker = data.getString("downloadType");
        OkHttpClient client = new OkHttpClient.Builder().build();

        // Without a type there is no key for the stored version, so nothing is fetched.
        if (sticker != null) {
            for (int i = 0; i <= 1; i++) {
                Request request = null;
                // Pass 0 uses the CDN path and pass 1 the plain path; a missing path leaves the
                // request null and moves to the next pass.
                if (i == 0 && downloadPathCdn != null) {
                    Request.Builder requestBuilder;
                    requestBuilder = new Request.Builder();
                    requestBuilder.url(StickerShopManager.url(downloadPathCdn));
                    requestBuilder.addHeader("Connection", "close");
                    request = requestBuilder.build();
                } else if (i > 0 && downloadPath != null) {
                    Request.Builder requestBuilder;
                    requestBuilder = new Request.Builder();
                    requestBuilder.url(StickerShopManager.url(downloadPath));
                    requestBuilder.addHeader("Connection", "close");
                    request = requestBuilder.build();
                }
                if (request == null) continue;
                try {
                    // A body of any status is parsed as JSON; a parse failure throws into the
                    // catch below.
                    ResponseBody response = client.newCall(request).execute().body();
                    if (response != null) {
                        Context context = getApplicationContext();
                        DownloadDbHelper.getInstance(context);
                        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        // The default "0" makes the first run compare the server version against
                        // "0".
                        String localVersionCode = preferences.getString(sticker + "versionCode", "0");
                        JSONObject jsonObject = JSONObject.parseObject(response.string());
                        String version = jsonObject.getString("versionCode");
                        boolean isUpdate = true;
                        // getIntValue gives 0 when the key is absent, so such a config counts as
                        // schema 0.
                        int sqlLiteVersionCode = jsonObject.getIntValue("sqlLiteVersionCode");
                        // If the server needs a newer schema than this database, the update is
                        // allowed only when the local version is above noUpdateSqlLiteVersionCode.
                        // Example: server 5, noUpdate 3, local 3 gives no update; local 4 allows
                        // it.
                        if (sqlLiteVersionCode > DownloadDbHelper.version) {
                            int noSqlLiteVersionCode = jsonObject.getIntValue("noUpdateSqlLiteVersionCode");
                            if (DownloadDbHelper.version <= noSqlLiteVersionCode) {
                                isUpdate = false;
                            }
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        // needUpdate is stored as true when this config was refused for its
                        // schema, false otherwise.
                        editor.putBoolean("needUpdate", !isUpdate).apply();
                        if (isUpdate) {
                            // Equal versions skip the handler; any differing version, higher or
                            // lower, is applied.
                            if (!localVersionCode.equals(version)) {
                                ActionHandler actionHandler = createConfigHandler();
                                if (actionHandler != null && actionHandler.handle(jsonObject, context)) {
                                    SharedPreferences.Editor ed = preferences.edit();
                                    // The version is saved only after handle returns true, so a
                                    // failed or missing handler keeps the old version and the
                                    // config is applied again on the next run.
                                    ed.putString(sticker + "versionCode", version).apply();
                                }
                            }
                        }
                    }
                    // A processed response skips the remaining source
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Returning null means the config is fetched and checked but never applied, and no version is
     * stored.
     */
    public abstract ActionHandler createConfigHandler();
}
