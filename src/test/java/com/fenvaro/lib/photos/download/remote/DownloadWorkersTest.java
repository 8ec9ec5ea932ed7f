/*
 * Runs the download workers directly on the test thread, outside WorkManager, against a
 * ShopTestServer opened before each test and closed after it. parameters builds the
 * WorkerParameters by hand, and db runs a block with the shop database's DAO and returns the
 * block's result. The tests check that createDownloadFile keeps paths inside the storage folder,
 * that a catalogue for a newer schema leaves preferences and database untouched except for an
 * update flag, and that a file missing on the server fails the work.
 */
package com.fenvaro.lib.photos.download.remote;

import static app.sticker.ShopTestServer.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.editor.util.StorageUtils;
import app.sticker.ShopTestServer;
import app.sticker.entity.FreeSticker;

import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the download workers keep. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadWorkersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShopTestServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; tearDown closes it, so no state is carried from one test
        // to the next.
        server = new ShopTestServer(app);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static WorkerParameters parameters(Data input) {
        // The arguments are a random id, the input, no tags, default runtime extras, run attempt
        // 1, and Runnable::run as the background executor so work runs inline. After those come no
        // task executor, no worker factory, a progress updater returning null, and no foreground
        // updater.
        return new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, (context, id, data) -> null, null);
    }

    @Test
    public void downloadsStayInsideTheStorageFolder() {
        // Empty input is enough here, because createDownloadFile takes the item and the context,
        // not the worker's input.
        DownLoadSingleFileWork worker = new DownLoadSingleFileWork(app, parameters(Data.EMPTY));
        FreeSticker item = new FreeSticker(1, "free_background", "a.png");
        item.setGroupName("paper");
        // The expected path is storage root / type / group / name, here
        // free_background/paper/a.png.
        assertEquals(new File(StorageUtils.getStoragePath(app), "free_background/paper/a.png"),
                worker.createDownloadFile(app, item));
        // A group made of parent-directory steps would resolve above the storage folder, so null
        // is expected.
        item.setGroupName("../../..");
        assertNull(worker.createDownloadFile(app, item));
        // The group is set back to a normal value so that only the name's parent steps are under
        // test.
        item.setGroupName("paper");
        item.setName("../../../b.png");
        assertNull(worker.createDownloadFile(app, item));
    }

    @Test
    public void aCatalogueForANewerDatabaseIsSkippedAndAsksForAnUpdate() throws Exception {
        StickerConfigFileParserWork worker = new StickerConfigFileParserWork(app, parameters(new Data.Builder()
                .putString("downloadPath", "https://storage.example/photolib/test/newer_schema.json")
                .putString("downloadType", "sticker").build()));
        // doWork runs through db, the same helper that reads the database afterwards.
        db(app, dao -> worker.doWork());
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // The update flag is set, no catalogue version is stored, and the catalogue's "dogs" group
        // was never written.
        assertTrue(prefs.getBoolean("needUpdate", false));
        assertNull(prefs.getString("stickerversionCode", null));
        assertNull(db(app, dao -> dao.getStickerGroup("dogs")));
    }

    /** A shop item whose file the server no longer has (404) is no download: the work fails and the item is not marked downloaded. */
    @Test
    public void aFileTheServerDoesNotHaveFailsTheDownload() throws Exception {
        FreeSticker item = new FreeSticker(1, "free_background", "gone.png");
        // The stored status starts at 1, so the check at the end shows whether the failed download
        // changed it to 2.
        item.setStatus(1);
        db(app, dao -> {
            dao.insertFreeSticker(item);
            return null;
        });
        // Both the origin URI and the CDN URI name a file the server does not have, so neither
        // source can supply it.
        DownLoadSingleFileWork worker = new DownLoadSingleFileWork(app, parameters(new Data.Builder()
                .putString("key-uri", "https://origin.example/photolib/gone.png")
                .putString("downloadPathCdn", "https://cdn.example/photolib/gone.png")
                .putString("downloadPath", "gone.png").putString("downloadType", "free_background").build()));
        // A failure result with empty output equals Result.failure() by equals, so this also
        // checks that no output data was set.
        assertEquals(ListenableWorker.Result.failure(), db(app, dao -> worker.doWork()));
        assertNotEquals(2, db(app, dao -> dao.findFreeBackgroundByName("gone.png")).getStatus());
    }
}
