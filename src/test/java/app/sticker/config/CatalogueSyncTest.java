/*
 * Tests the shop catalogues against ShopTestServer. One test lets the full app start and checks
 * the rows merged from the bundled and the served catalogues. Two tests run StringsDownloadTask
 * directly, with and without the server, and one feeds hand-built JSON to
 * StickerConfigFileParserWork.handle to pin down its merge rules. Each test builds its own
 * ShopTestServer, and tearDown closes it.
 */
package app.sticker.config;

import static app.sticker.ShopTestServer.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.sticker.ShopTestServer;
import app.sticker.strings.StringsDownloadTask;
import app.sticker.entity.StickerGroup;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.stickershop.prepare.StickerConfigFileParserWork;

import java.util.Collections;
import java.util.UUID;

import kx.photo.editor.effect.AppUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shops' catalogues: the sync at the app's start (bundled, then the server's, merged in download-db), its merge rules, and the strings. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSyncTest {
    /**
     * Every test must assign it, because tearDown calls close on it unconditionally.
     */
    private ShopTestServer server;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** PhotoEditorApp.onCreate starts the sync; the server's catalogues are merged once Home is up. */
    @Test
    public void appStartImportsTheBundledCataloguesThenMergesTheServers() throws Exception {
        AppUser user = new AppUser();
        Application app = user.app;
        // The server is created before home, so the sync that starts with the app finds the
        // redirected hosts and a connected network.
        server = new ShopTestServer(app);
        user.home();
        server.syncCatalogues(app);

        // basic comes from the bundled catalogue and is marked downloaded, unlike the server's
        // cats group checked below.
        assertTrue(db(app, dao -> dao.getStickerGroup("basic")).isDownloaded());
        // The SVG sticker keeps a bare asset path, while the PNG star two lines down is stored
        // with the android_asset file uri prefix.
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
        // The bundled catalogue marks its posters hot with isHot 1.
        assertTrue(db(app, dao -> dao.findPosterCoverByName("poster2_1")).isHot());
        assertTrue(db(app, dao -> dao.findSplicingCoverByName("splicing2_2.png")).isHot());
    }

    /** The strings are rewritten only when the server's copy changes; without the server the saved copy is read. */
    @Test
    @Config(application = Application.class)
    public void stringsComeFromTheServerThenFromTheSavedCopy() throws Exception {
        // The plain Application replaces the app class, so no start-up sync runs and only the task
        // under test talks to the server.
        Application app = RuntimeEnvironment.getApplication();
        server = new ShopTestServer(app);
        String url = "https://storage.example/photolib/string/US/strings.xml";
        // run is called directly on this thread, so the download is finished before the next line.
        new StringsDownloadTask(app, url, "US").run();
        assertEquals("Cute cats", StickerShopManager.getInstance(app).getValue("summary"));
        // Clearing the in-memory map and stopping the server leave the saved copy as the only
        // source for the second run.
        StickerShopManager.valueMap.clear();
        server.server.shutdown();
        new StringsDownloadTask(app, url, "US").run();
        assertEquals("Cute cats", StickerShopManager.getInstance(app).getValue("summary"));
    }

    /** A summary with an entity reads whole, and the next key gets its own text. */
    @Test
    @Config(application = Application.class)
    public void stringsWithAnEntityReadWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new ShopTestServer(app);
        // The GB file's summary holds an entity, which must decode to an ampersand without cutting
        // the text short or spilling into summary1.
        new StringsDownloadTask(app, "https://storage.example/photolib/string/GB/strings.xml", "GB").run();
        assertEquals("Cats & dogs", StickerShopManager.getInstance(app).getValue("summary"));
        assertEquals("Birds", StickerShopManager.getInstance(app).getValue("summary1"));
    }

    /**
     * Builds a catalogue with one cats group at shopPosition 3 and one sticker, cat1; only the
     * group version, the sticker version and the sticker's isDeleted flag vary.
     */
    private static JSONObject catalogue(String groupVersion, String stickerVersion, boolean deleted) {
        return JSONObject.parseObject("{\"versionCode\":\"3\",\"stickerGroup\":[{\"id\":10,\"name\":\"cats\",\"versionCode\":\""
                + groupVersion + "\",\"needPay\":0,\"position\":1,\"thumbPath\":\"cats/cat1.png\",\"storeImg\":\"s.png\","
                + "\"bgColor\":\"#FFFFFF\",\"enName\":\"Cats\",\"shopPosition\":3,\"isDeleted\":false,\"isLocal\":false,"
                + "\"sticker\":[{\"id\":101,\"name\":\"cat1\",\"versionCode\":\"" + stickerVersion + "\",\"position\":0,"
                + "\"thumbPath\":\"cats/cat1.png\",\"downloadPath\":\"cats/cat1.png\",\"isSvg\":false,\"isDeleted\":" + deleted + "}]}]}");
    }

    @Test
    @Config(application = Application.class)
    public void serverMergeRewritesOnlyChangedVersionsAndDeletesRemovedStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new ShopTestServer(app);
        // Built directly with hand-made WorkerParameters and an inline executor, so only handle is
        // exercised, not WorkManager scheduling.
        StickerConfigFileParserWork merge = new StickerConfigFileParserWork(app, new WorkerParameters(UUID.randomUUID(),
                Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null));
        // handle runs inside db, off the main thread like every other database access here; this
        // first merge inserts cats at shopPosition 3.
        assertTrue(db(app, dao -> merge.handle(catalogue("1", "1", false), app)));
        assertEquals(3, db(app, dao -> dao.getStickerGroup("cats")).shopPosition);

        // Moves cats to 7 locally, then merges the same versions again within the same background
        // call.
        db(app, dao -> {
            StickerGroup cats = dao.getStickerGroup("cats");
            cats.setShopPosition(7);
            dao.updateStickerGroup(cats);
            return merge.handle(catalogue("1", "1", false), app);
        });
        // The position stays 7, so an unchanged group version leaves the stored group untouched.
        assertEquals(7, db(app, dao -> dao.getStickerGroup("cats")).shopPosition);
        // A new group version rewrites the group, bringing shopPosition back to 3 from the
        // catalogue.
        assertTrue(db(app, dao -> merge.handle(catalogue("2", "1", false), app)));
        assertEquals(3, db(app, dao -> dao.getStickerGroup("cats")).shopPosition);

        assertNotNull(db(app, dao -> dao.findStickerByName("cat1")));
        // A newer sticker version marked deleted removes cat1 from the database.
        assertTrue(db(app, dao -> merge.handle(catalogue("2", "2", true), app)));
        assertNull(db(app, dao -> dao.findStickerByName("cat1")));
    }
}
