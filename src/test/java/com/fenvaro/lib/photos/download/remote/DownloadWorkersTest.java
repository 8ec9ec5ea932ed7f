package com.fenvaro.lib.photos.download.remote;

import static app.sticker.ShopTestServer.db;
import static app.sticker.ShopTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;

import app.editor.util.StorageUtils;
import app.sticker.ShopTestServer;
import app.sticker.entity.FreeSticker;

import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J10: the download workers, their progress, and the rules they keep. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadWorkersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShopTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new ShopTestServer(app);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static WorkerParameters parameters(Data input) {
        return new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
    }

    @Test
    public void singleFileDownloadReportsItsProgressThenMarksTheItemDownloaded() throws Exception {
        server.syncCatalogues(app);
        server.bytesPer50Ms = 64;
        FreeSticker paper = db(app, dao -> dao.findFreeBackgroundByName("paper1.png"));
        List<Integer> progress = new ArrayList<>();
        LiveData<WorkInfo> work = DownLoadSingleFileWork.enqueueDownload(app, paper);
        work.observeForever(info -> {
            if (info.getState() == WorkInfo.State.RUNNING && info.getProgress().getInt("key-download-state", 0) == 2) {
                progress.add(info.getProgress().getInt("key-download-progress", -1));
            }
        });
        waitFor(() -> work.getValue() != null && work.getValue().getState() == WorkInfo.State.SUCCEEDED);
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100));

        FreeSticker done = db(app, dao -> dao.findFreeBackgroundByName("paper1.png"));
        assertEquals(2, done.getStatus());
        assertEquals(100, done.getProgress());
        assertEquals(new File(ShopTestServer.ROOT, "photolib/paper1.png").length(), new File(done.getPath()).length());
    }

    @Test
    public void downloadsStayInsideTheStorageFolder() {
        DownLoadSingleFileWork worker = new DownLoadSingleFileWork(app, parameters(Data.EMPTY));
        FreeSticker item = new FreeSticker(1, "free_background", "a.png");
        item.setGroupName("paper");
        assertEquals(new File(StorageUtils.getStoragePath(app), "free_background/paper/a.png"),
                worker.createDownloadFile(app, item));
        item.setGroupName("../../..");
        assertNull(worker.createDownloadFile(app, item));
        item.setGroupName("paper");
        item.setName("../../../b.png");
        assertNull(worker.createDownloadFile(app, item));
    }

    @Test
    public void aCatalogueForANewerDatabaseIsSkippedAndAsksForAnUpdate() throws Exception {
        StickerConfigFileParserWork worker = new StickerConfigFileParserWork(app, parameters(new Data.Builder()
                .putString("downloadPath", "https://storage.example/photolib/test/newer_schema.json")
                .putString("downloadType", "sticker").build()));
        db(app, dao -> worker.doWork());
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("needUpdate", false));
        assertNull(prefs.getString("stickerversionCode", null));
        assertNull(db(app, dao -> dao.getStickerGroup("dogs")));
    }
}
