package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONObject;

import f.l0.d;
import f.l0.j_2;
import f.l0.p_2;

import app.sticker.db.DownloadDbHelper;
import app.editor.handler.ActionHandler;

import n.a0;
import n.v;
import n.x;

public abstract class DownLoadConfigFileWorker extends Worker {

    /**
     * Runs only with a connected network. Work is keyed by downloadPath with KEEP, so a second
     * request under the same name is dropped while the first is still pending.
     */
    public static void enqueue(
            Context context,
            String downloadPath,
            String downloadPathCdn,
            String downloadType,
            Class<? extends DownLoadConfigFileWorker> workerClass) {
        Context appContext = context.getApplicationContext();
        f.l0.b constraints = new f.l0.b.a()
                .b(NetworkType.CONNECTED)// 网络状态
                .a();
        d inputData = new d.a()
                .g("downloadPath", downloadPath)
                .g("downloadPathCdn", downloadPathCdn)
                .g("downloadType", downloadType)
                .a();
        j_2 mWorkRequest = new j_2.a(workerClass)
                .e(constraints)
                .f(inputData)
                .b();
        p_2.f(appContext).d(
                downloadPath,
                ExistingWorkPolicy.KEEP,
                mWorkRequest);
    }

    public DownLoadConfigFileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.a p() {
        d data = g();
        String downloadPath = data.k("downloadPath");
        String downloadPathCdn = data.k("downloadPathCdn");
        String sticker = data.k("downloadType");
        v client = new v.b().a();

        if (sticker != null) {
            // Pass 0 uses the CDN path and pass 1 the direct path; a null path skips its pass. An
            // exception on the first pass falls through to the second.
            for (int i = 0; i <= 1; i++) {
                x request = null;
                if (i == 0 && downloadPathCdn != null) {
                    x.a requestBuilder;
                    requestBuilder = new x.a();
                    requestBuilder.g(downloadPathCdn);
                    // Asks the server to close the connection after the response.
                    requestBuilder.a("Connection", "close");
                    request = requestBuilder.b();
                } else if (i > 0 && downloadPath != null) {
                    x.a requestBuilder;
                    requestBuilder = new x.a();
                    requestBuilder.g(downloadPath);
                    requestBuilder.a("Connection", "close");
                    request = requestBuilder.b();
                }
                if (request == null) continue;
                try {
                    a0 response = client.r(request).S().a();
                    if (response != null) {
                        Context context = c();
                        DownloadDbHelper.getInstance(context);
                        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        // The version is stored per download type. It defaults to "0", so the
                        // first run differs from any server version except "0".
                        String localVersionCode = preferences.getString(sticker + "versionCode", "0");
                        JSONObject jsonObject = JSONObject.parseObject(response.r());
                        String version = jsonObject.getString("versionCode");
                        boolean isUpdate = true;
                        int sqlLiteVersionCode = jsonObject.getIntValue("sqlLiteVersionCode");
                        // If the server needs a newer schema than this database, the update is
                        // allowed only when the local VERSION is above noUpdateSqlLiteVersionCode.
                        // Example: server 5, noUpdate 3, local 3 gives no update; local 4 allows
                        // it.
                        if (sqlLiteVersionCode > DownloadDbHelper.VERSION) {
                            int noSqlLiteVersionCode = jsonObject.getIntValue("noUpdateSqlLiteVersionCode");
                            if (DownloadDbHelper.VERSION <= noSqlLiteVersionCode) {
                                isUpdate = false;
                            }
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        // needUpdate is saved as the inverse of isUpdate on every processed
                        // response.
                        editor.putBoolean("needUpdate", !isUpdate).apply();
                        if (isUpdate) {
                            // The stored version advances only when the handler reports true, so a
                            // config that failed to apply is handled again next time.
                            if (!localVersionCode.equals(version)) {
                                ActionHandler actionHandler = createConfigHandler();
                                if (actionHandler != null && actionHandler.handleConfig(jsonObject, context)) {
                                    SharedPreferences.Editor ed = preferences.edit();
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
        return ListenableWorker.a.c();
    }

    public abstract ActionHandler createConfigHandler();
}
