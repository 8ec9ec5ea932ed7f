/*
 * Test fixture that starts a MockWebServer serving files from a test folder by request path and
 * points the shop at it through the shop.server system property. Construction also fakes a
 * connected, validated Wi-Fi network, installs a new WorkManager and clears the shop's database
 * and manager singletons. close undoes the property, the WorkManager and the singletons and then
 * stops the server, so one instance wraps one test. syncCatalogues and db let tests wait for
 * catalogue merges and query the shop database off the main thread.
 */
package app.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.sticker.config.StickerShopManager;
import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import kx.photo.editor.effect.AppUser;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The shop server for the tests: a MockWebServer that serves the files of src/test/shop-server by
 * path, with the "shop.server" setting pointing the shop's hosts at it. It also gives each test a
 * connected network, a fresh WorkManager and a fresh shop database.
 */
public class ShopTestServer extends Dispatcher implements AutoCloseable {
    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    public static final File ROOT = new File("src/test/shop-server");
    public final MockWebServer server = new MockWebServer();
    /** Bytes sent each 50 ms, so that a download runs long enough to report progress; 0 sends at once. */
    public long bytesPer50Ms;
    /**
     * Read when the object is built, before the constructor overwrites the property, so close can
     * put back whatever was there.
     */
    private final String setting = System.getProperty("shop.server");

    public ShopTestServer(Context context) throws Exception {
        server.setDispatcher(this);
        server.start();
        String url = server.url("/").toString();
        // The server url ends with a slash; cutting it leaves only scheme, host and port in the
        // property.
        System.setProperty("shop.server", url.substring(0, url.length() - 1));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric shadows report an active, connected Wi-Fi network, and the capabilities
        // added below mark it validated, so the shop's network checks see a usable connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Configuration configuration = new Configuration.Builder().build();
        // A new WorkManagerImpl as the delegate replaces any instance left from an earlier test;
        // close sets it back to null.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        // Nulling both singletons makes their next getInstance build them again for this test.
        DownloadDbHelper.instance = null;
        StickerShopManager.instance = null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // A request for /a/b.json maps to a/b.json under ROOT.
        File file = new File(ROOT, request.getPath().substring(1));
        try {
            if (file.isFile()) {
                // Last-Modified carries the file's modification time as a millisecond count, not
                // as an HTTP date.
                MockResponse response = new MockResponse().setHeader("Last-Modified", String.valueOf(file.lastModified()))
                        .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                // For example, with bytesPer50Ms at 1024 a 10240-byte file arrives in 10 chunks,
                // taking about 500 ms.
                return bytesPer50Ms > 0 ? response.throttleBody(bytesPer50Ms, 50, TimeUnit.MILLISECONDS) : response;
            }
        } catch (Exception e) {
            // A read failure answers 500; directories and missing paths fall through to 404
            // instead.
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    /** Waits for the sync that the app's start runs, until the four server catalogues are merged. */
    public void syncCatalogues(Context context) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Polls until each of the four versionCode settings reads "2"; a setting not yet written
        // reads null and keeps the wait going.
        AppUser.await("the server's catalogues", () -> "2".equals(prefs.getString("stickerversionCode", null))
                && "2".equals(prefs.getString("free_backgroundversionCode", null))
                && "2".equals(prefs.getString("poster_coverversionCode", null))
                && "2".equals(prefs.getString("splicing_coverversionCode", null)));
    }

    /** Runs a look-up of the shop database off the main thread, as the app does. */
    public static <T> T db(Context context, Function<PosterRepository, T> query) throws Exception {
        PosterRepository dao = DownloadDbHelper.getInstance(context).getDao();
        // get has no timeout here, so a query that never returns blocks the test.
        return Executors.newSingleThreadExecutor().submit(() -> query.apply(dao)).get();
    }

    @Override
    public void close() throws Exception {
        // Restores the property seen at construction, or clears it when there was none.
        if (setting != null) {
            System.setProperty("shop.server", setting);
        } else {
            System.clearProperty("shop.server");
        }
        WorkManagerImpl.setDelegate(null);
        DownloadDbHelper.instance = null;
        StickerShopManager.instance = null;
        server.shutdown();
    }
}
