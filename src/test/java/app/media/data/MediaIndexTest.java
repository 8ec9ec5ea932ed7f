/*
 * Drives the media index end to end under Robolectric. Files written to DCIM/Camera are registered
 * with a MediaProvider content provider, and the manager's startSync copies them into the
 * repository. The tests then run the delete, restore, favourite, move and private tasks and the
 * expired-item cleaner, checking both the files on disk and the repository rows. setUp resets the
 * process-wide initializer and sync singletons so that each test builds its manager anew. Every
 * repository read goes through off, and sync, await and run each block until their work is done or
 * about ten seconds pass.
 */
package app.media.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.startup.AppInitializer;

import com.android.providers.media.MediaProvider;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;

import app.album.rename.DeleteTask;
import app.album.rename.FavoriteTask;
import app.album.rename.MoveTask;
import app.album.rename.PrivateTask;
import app.album.rename.TaskListener;
import app.gallery.album.AlbumDataSource;
import app.gallery.album.loader.AlbumLoader;
import app.gallery.album.model.AlbumModel;
import app.media.manager.MediaManager;
import gallery.res.util.DateFormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The media index (Room db cgallery-db kept in step with MediaStore), the recycle bin and the file tasks. */
@RunWith(RobolectricTestRunner.class)
public class MediaIndexTest {
    private Application app;
    private MediaManager manager;
    /**
     * The manager's DAO, taken after the listener is set; every read of it in the tests is wrapped
     * in off.
     */
    private MediaRepository repo;
    /**
     * DCIM/Camera under the public external storage; image and video write their files here, and
     * the first test looks for an album by this folder's name.
     */
    private File camera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers MediaProvider under the MediaStore authority, so the content resolver inserts
        // made by image and video land in it and the sync can read them back.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The app's singletons live for the process; each test starts from a fresh one.
        Field f = AppInitializer.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // Clearing the static instance makes getInstance below build a new AppInitializer, so
        // initializeComponent runs DataRepoInitializer again instead of handing back a component
        // cached by an earlier test.
        f.set(null, null);
        // Dropped for the same reason, so each test's sync starts from a fresh instance.
        MediaStoreSync.instance = null;
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // mkdirs returns false when the folder already exists; the result is not checked, and an
        // existing folder is fine.
        camera.mkdirs();
        // As GalleryLauncher joins them: the manager from the initializer, the album loader as its listener.
        manager = AppInitializer.getInstance(app).initializeComponent(DataRepoInitializer.class);
        // The listener is set before any test calls startSync, and the first test reads it back
        // through getListener to reach the album model.
        manager.setListener(new AlbumLoader(manager.getMediaDao()));
        repo = manager.getMediaDao();
    }

    /**
     * Writes a 40 by 30 PNG into the Camera folder and inserts a MediaStore image row built by
     * MediaProvider.imageValues; the 40 is the width the first test expects after the sync.
     */
    private File image(String name) throws Exception {
        File file = new File(camera, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProvider.imageValues(file));
        return file;
    }

    /**
     * Writes 1024 zero bytes that are not decodable video, so everything the sync learns about the
     * clip comes from the inserted values.
     */
    private File video(String name) throws Exception {
        File file = new File(camera, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        // Starts from the image values and overrides the mime type and duration; the 5000 is the
        // duration the first test reads back from the synced video row.
        ContentValues values = MediaProvider.imageValues(file);
        values.put("mime_type", "video/mp4");
        values.put("duration", 5000);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Room refuses the main thread, so the checks read it from another one. */
    private static <T> T off(Callable<T> call) throws Exception {
        // Each call makes a new single-thread executor; get waits at most 10 seconds and throws
        // TimeoutException after that, while an exception from the callable comes back wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds plus the reads; the final
        // assert re-reads the condition, so a timeout fails the test instead of falling through.
        for (int i = 0; i < 200 && !off(condition); i++) Thread.sleep(50);
        assertTrue(off(condition));
    }

    private static void run(java.util.function.Function<TaskListener, ? extends app.album.rename.MediaTask> task) throws Exception {
        // Only onComplete counts the latch down; the start and progress callbacks are ignored.
        CountDownLatch done = new CountDownLatch(1);
        TaskListener listener = new TaskListener() {
            public void onTaskStart(int max) { }
            public void onProgress(int progress) { }
            public void onComplete() { done.countDown(); }
        };
        // The function receives the listener, so each task is built already wired to it.
        task.apply(listener).start();
        // Fails the test if the task never reports completion within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private void sync() throws Exception {
        // Returns once the repository holds the two rows that each test inserts: one read through
        // getHiddenImages and one through getDeletedVideos. A test that inserted a different
        // number of files would time out here.
        manager.startSync(app);
        await(() -> repo.getHiddenImages().size() + repo.getDeletedVideos().size() == 2);
    }

    @Test
    public void syncStoresOneImageAndOneVideoAndClassifiesTheirAlbum() throws Exception {
        File png = image("a.png");
        File mp4 = video("b.mp4");
        sync();
        List<ImageItem> images = off(repo::getHiddenImages);
        List<VideoItem> videos = off(repo::getDeletedVideos);
        // get(0) is the only row, since the test inserted one image.
        assertEquals(png.getPath(), images.get(0).getPath());
        assertEquals(40, images.get(0).getWidth());
        assertEquals(mp4.getPath(), videos.get(0).getPath());
        assertEquals(5000, videos.get(0).getDuration());
        // The listener set in setUp, cast back to reach its album model.
        AlbumLoader loader = (AlbumLoader) manager.getListener();
        // Waits until the helper model exists and lists a Camera album counting 2, the image and
        // the video together; a missing model or album keeps the poll going.
        await(() -> {
            AlbumModel model = loader.getHelper(AlbumDataSource.class);
            if (model == null) return false;
            for (AlbumItem album : model.getPublishedAllAlbums())
                if ("Camera".equals(album.getAlbumName())) return album.getMediaCount() == 2;
            return false;
        });
    }

    @Test
    public void lookupFindsTheSyncedItemByUriAndByFileName() throws Exception {
        File png = image("g.png");
        video("h.mp4");
        sync();
        ImageItem stored = off(repo::getHiddenImages).get(0);
        gallery.viewmodel.MediaLookupViewModel lookup = new gallery.viewmodel.MediaLookupViewModel();
        androidx.lifecycle.LiveData<MediaItem> byUri = lookup.loadMediaByUri(app, app.getContentResolver(), stored.getUri());
        androidx.lifecycle.LiveData<MediaItem> byFile = lookup.loadMediaByUri(app, app.getContentResolver(), android.net.Uri.fromFile(png));
        // LiveData values are delivered on the main looper, so the loop idles it between sleeps,
        // for up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && (byUri.getValue() == null || byFile.getValue() == null); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(png.getPath(), byUri.getValue().getPath());
        // The file-based lookup must resolve to the stored row's id, not merely to some row with
        // the same path.
        assertEquals(stored.getId(), byFile.getValue().getId());
    }

    @Test
    public void trashRestoreAndExpiry() throws Exception {
        File png = image("c.png");
        video("d.mp4");
        sync();
        ImageItem item = off(repo::getHiddenImages).get(0);
        // With the flags true, false the file leaves Camera for the item's recycle-bin path, and
        // the row drops out of getHiddenImages while getImagesNewerThan with a 15-day cutoff finds
        // it.
        run(l -> new DeleteTask(app, Collections.singletonList(item), l, true, false));
        assertFalse(png.exists());
        assertTrue(new File(item.getRecycleBinPath()).exists());
        assertEquals(1, off(() -> repo.getImagesNewerThan(DateFormatUtils.daysAgo(15))).size());
        assertEquals(0, off(repo::getHiddenImages).size());

        // The same item with the flags false, true puts the file back at its old path and the row
        // back into getHiddenImages.
        run(l -> new DeleteTask(app, Collections.singletonList(item), l, false, true));
        assertTrue(png.exists());
        assertEquals(1, off(repo::getHiddenImages).size());

        // Recycled 16 days ago: the cleaner drops the row and deletes the file.
        ImageItem again = off(repo::getHiddenImages).get(0);
        // Re-reads the restored row instead of reusing item, then recycles it again, so the expiry
        // step has a recycled row to age.
        run(l -> new DeleteTask(app, Collections.singletonList(again), l, true, false));
        // A cutoff of 0 matches any recycled date, so this finds the row whatever date the delete
        // stored.
        ImageItem old = off(() -> repo.getImagesNewerThan(0)).get(0);
        // 16 days is past the 15-day window checked earlier, which makes the row expired for the
        // cleaner.
        old.setRecycledDate(DateFormatUtils.daysAgo(16));
        off(() -> { repo.updateImage(old); return null; });
        // The check after start polls, so it holds whether or not the cleaner finishes before
        // start returns.
        new ExpiredMediaCleaner(app, repo).start();
        // Passes only when both the row and its recycle-bin file are gone.
        await(() -> repo.getImagesNewerThan(0).isEmpty() && !new File(old.getRecycleBinPath()).exists());
    }

    @Test
    public void favoriteMoveAndPrivateTasks() throws Exception {
        image("e.png");
        video("f.mp4");
        sync();
        // Joins the image and video rows into one list, read off the main thread, so each task
        // below handles both kinds at once.
        List<MediaItem> both = off(() -> {
            List<MediaItem> list = new java.util.ArrayList<>(repo.getHiddenImages());
            list.addAll(repo.getDeletedVideos());
            return list;
        });
        // After favouriting, the image is found through getAllImages and the video through
        // getHiddenVideos.
        run(l -> new FavoriteTask(app, both, l, true));
        assertEquals(1, off(repo::getAllImages).size());
        assertEquals(1, off(repo::getHiddenVideos).size());

        // Moves both files into a Trip folder under AlbumNames.rootPath; the first argument is
        // passed as null.
        run(l -> new MoveTask(app, null, "Trip", both, l));
        File trip = new File(g.e.c.b.util.AlbumNames.rootPath, "Trip");
        assertTrue(new File(trip, "e.png").exists());
        assertTrue(new File(trip, "f.mp4").exists());
        assertFalse(new File(camera, "e.png").exists());
        // The row's path must follow the file into its new folder.
        assertEquals(new File(trip, "e.png").getPath(), off(repo::getHiddenImages).get(0).getPath());

        List<MediaItem> image = Collections.singletonList(off(repo::getHiddenImages).get(0));
        // With false, the image leaves the Trip folder and its row moves from getHiddenImages to
        // getDeletedImages; the later call with true reverses both.
        run(l -> new PrivateTask(app, false, image, l));
        assertFalse(new File(trip, "e.png").exists());
        assertEquals(1, off(repo::getDeletedImages).size());
        assertEquals(0, off(repo::getHiddenImages).size());
        List<MediaItem> hidden = Collections.singletonList(off(repo::getDeletedImages).get(0));
        run(l -> new PrivateTask(app, true, hidden, l));
        assertTrue(new File(trip, "e.png").exists());
        assertNotNull(off(repo::getHiddenImages).get(0));
    }
}
