package app.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.editor.layer.PhotoEditor;
import app.imageprocess.TestPhotos;
import app.sticker.config.StickerShopManager;
import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The shop server for the tests: a MockWebServer that serves the files of src/test/shop-server by
 * path, with the "shop.server" setting pointing the shop's hosts at it. It also gives each test a
 * connected network, a fresh WorkManager and a fresh shop database.
 */
public class ShopTestServer extends Dispatcher implements AutoCloseable {
    public static final File ROOT = new File("src/test/shop-server");
    public final MockWebServer server = new MockWebServer();
    /** Bytes sent each 50 ms, so that a download runs long enough to report progress; 0 sends at once. */
    public long bytesPer50Ms;
    private final String setting = System.getProperty("shop.server");

    public ShopTestServer(Context context) throws Exception {
        server.setDispatcher(this);
        server.start();
        String url = server.url("/").toString();
        System.setProperty("shop.server", url.substring(0, url.length() - 1));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        DownloadDbHelper.instance = null;
        StickerShopManager.instance = null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        File file = new File(ROOT, request.getPath().substring(1));
        try {
            if (file.isFile()) {
                MockResponse response = new MockResponse().setHeader("Last-Modified", String.valueOf(file.lastModified()))
                        .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                return bytesPer50Ms > 0 ? response.throttleBody(bytesPer50Ms, 50, TimeUnit.MILLISECONDS) : response;
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The sync the app starts, until the four server catalogues are merged. */
    public void syncCatalogues(Context context) throws Exception {
        StickerShopManager.getInstance(context).fetchAllConfigs();
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        waitFor(() -> "2".equals(prefs.getString("stickerversionCode", null))
                && "2".equals(prefs.getString("free_backgroundversionCode", null))
                && "2".equals(prefs.getString("poster_coverversionCode", null))
                && "2".equals(prefs.getString("splicing_coverversionCode", null)));
    }

    /** Runs a look-up of the shop database off the main thread, as the app does. */
    public static <T> T db(Context context, Function<PosterRepository, T> query) throws Exception {
        PosterRepository dao = DownloadDbHelper.getInstance(context).getDao();
        return Executors.newSingleThreadExecutor().submit(() -> query.apply(dao)).get();
    }

    /** Runs the main looper until the condition holds, for at most a minute. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo editor on one photo, opened as the app opens it. */
    public static PhotoEditorActivity openEditor(Context context) throws Exception {
        ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindService(
                new ComponentName(context, ProcessingService.class), service.onBind(null));
        PhotoEditor.Builder builder = new PhotoEditor.Builder(Robolectric.buildActivity(Activity.class).setup().get());
        builder.setImageUri(TestPhotos.write(context, Color.WHITE));
        builder.setSavePath(context.getCacheDir().getPath());
        PhotoEditor.Launcher launcher = builder.build();
        launcher.launch();
        Intent intent = shadowOf(launcher.activity).getNextStartedActivity();
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        waitFor(() -> editor.imageLayer.bitmap != null);
        return editor;
    }

    /** Clicks the row of a list at the position once the list has laid it out. */
    public static void clickRow(RecyclerView list, int position, int id) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() throws Exception {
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
