package app.sticker.config;

import static app.sticker.ShopTestServer.db;
import static app.sticker.ShopTestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.sticker.ShopTestServer;
import app.sticker.strings.StringsDownloadTask;
import app.sticker.entity.StickerGroup;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;

import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J1: the catalogue sync the app starts: bundled catalogues, then the server's, merged in download-db, and the strings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogueSyncTest {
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

    private String pref(String key) {
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    /** The call PhotoEditorApp.onCreate makes at the app's start. */
    @Test
    public void startSyncImportsTheBundledCataloguesThenMergesTheServersAndItsStrings() throws Exception {
        StickerShopManager.getInstance(app).fetchAllConfigs();
        waitFor(() -> "2".equals(pref("stickerversionCode")) && "2".equals(pref("free_backgroundversionCode"))
                && "2".equals(pref("poster_coverversionCode")) && "2".equals(pref("splicing_coverversionCode"))
                && "Cute cats".equals(StickerShopManager.getInstance(app).getValue("summary")));

        assertTrue(db(app, dao -> dao.getStickerGroup("basic")).isDownloaded());
        assertEquals("stickers/basic/heart.xml", db(app, dao -> dao.findStickerByName("heart")).getLocalPath());
        assertTrue(db(app, dao -> dao.findStickerByName("heart")).isSvg());
        assertEquals("file:///android_asset/stickers/basic/star.png", db(app, dao -> dao.findStickerByName("star")).getLocalPath());
        StickerGroup cats = db(app, dao -> dao.getStickerGroup("cats"));
        assertFalse(cats.isDownloaded());
        assertEquals(1, cats.getType());
        assertEquals(2, (int) db(app, dao -> dao.getStickersByGroup("cats").size()));
        assertEquals("cats/cat1.png", db(app, dao -> dao.findStickerByName("cat1")).getRemotePath());

        assertEquals(1, db(app, dao -> dao.findFreeBackgroundByName("paper1.png")).getStatus());
        assertEquals("file:///android_asset/frees/colors/blue.png", db(app, dao -> dao.findFreeBackgroundByName("blue")).getPath());
        assertEquals("posterCollage2", db(app, dao -> dao.findPosterCoverByName("poster2_2.png")).getGroupName());
        assertEquals(0, db(app, dao -> dao.findPosterCoverByName("poster2_1")).getStatus());
        assertTrue(db(app, dao -> dao.findSplicingCoverByName("splicing2_2.png")).isHot());

        // the strings are rewritten only when the server's copy changes; else the saved copy is read
        StickerShopManager.valueMap.clear();
        server.server.shutdown();
        new StringsDownloadTask(app, "https://storage.example/photolib/string/US/strings.xml", "US").run();
        assertEquals("Cute cats", StickerShopManager.getInstance(app).getValue("summary"));
    }

    private static JSONObject catalogue(String groupVersion, String stickerVersion, boolean deleted) {
        return JSONObject.parseObject("{\"versionCode\":\"3\",\"stickerGroup\":[{\"id\":10,\"name\":\"cats\",\"versionCode\":\""
                + groupVersion + "\",\"needPay\":0,\"position\":1,\"thumbPath\":\"cats/cat1.png\",\"storeImg\":\"s.png\","
                + "\"bgColor\":\"#FFFFFF\",\"enName\":\"Cats\",\"shopPosition\":3,\"isDeleted\":false,\"isLocal\":false,"
                + "\"sticker\":[{\"id\":101,\"name\":\"cat1\",\"versionCode\":\"" + stickerVersion + "\",\"position\":0,"
                + "\"thumbPath\":\"cats/cat1.png\",\"downloadPath\":\"cats/cat1.png\",\"isSvg\":false,\"isDeleted\":" + deleted + "}]}]}");
    }

    @Test
    public void serverMergeRewritesOnlyChangedVersionsAndDeletesRemovedStickers() throws Exception {
        StickerConfigFileParserWork merge = new StickerConfigFileParserWork(app, new WorkerParameters(UUID.randomUUID(),
                Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null));
        assertTrue(db(app, dao -> merge.handle(catalogue("1", "1", false), app)));
        assertEquals(3, db(app, dao -> dao.getStickerGroup("cats")).shopPosition);

        db(app, dao -> {
            StickerGroup cats = dao.getStickerGroup("cats");
            cats.setShopPosition(7);
            dao.updateStickerGroup(cats);
            return merge.handle(catalogue("1", "1", false), app);
        });
        assertEquals(7, db(app, dao -> dao.getStickerGroup("cats")).shopPosition);
        assertTrue(db(app, dao -> merge.handle(catalogue("2", "1", false), app)));
        assertEquals(3, db(app, dao -> dao.getStickerGroup("cats")).shopPosition);

        assertNotNull(db(app, dao -> dao.findStickerByName("cat1")));
        assertTrue(db(app, dao -> merge.handle(catalogue("2", "2", true), app)));
        assertNull(db(app, dao -> dao.findStickerByName("cat1")));
    }
}
