/*
 * Runs the processing service on real photo data. Single preview tasks, a final group of tasks,
 * and a full save flow from the home screen through the editor are covered. Every result and
 * finish signal from the service lands in one shared list through one callback. The tests wait on
 * the size of that list while the main looper is drained. The save test reads back the media store
 * row for the written file and checks it against the file on disk.
 */
package app.imageprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterSaturated;
import com.fenvaro.photos.imageprocs.PipeType;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.editor.layer.ImageUtils;
import app.imagecache.PresetItem;
import app.ui.common.AppUtils;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;
import kx.photo.editor.effect.AppUser;
import kx.photo.editor.effect.activity.HomeActivity;

/** ProcessingService: preview tasks, final groups and the editor's final save, with the device's content:// photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessingPipelineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The service is created once per test instance through Robolectric, so each test dispatches
     * to a fresh service.
     */
    private final ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
    private final List<Object> results = new ArrayList<>();
    /**
     * onResult and onFinished both append to the same list. TestPhotos.await waits only on that
     * list's size, whichever kind of entry arrives.
     */
    private final ResultCallback callback = new ResultCallback<Object>() {
        @Override
        public void onResult(Object result) {
            results.add(result);
        }

        @Override
        public void onFinished() {
            results.add("finished");
        }
    };

    @SuppressWarnings("unchecked")
    private ProcessTask task(PipeType pipe, int type, Uri uri) {
        ProcessTask task = new ProcessTask(pipe, type);
        task.setUri(uri);
        task.setCallback(callback);
        if (type == 2) {
            IntRangeFilterParam grey = (IntRangeFilterParam) new ImageFilterSaturated.SaturatedFactory().createParams();
            grey.setValue(-100);
            List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> filters = new ArrayList<>();
            filters.add(new Pair<>(ImageFilterSaturated.class, grey));
            task.setFilters(filters);
        }
        return task;
    }

    private static void assertGrey(Bitmap b) {
        // Only the centre pixel is sampled. A pixel counts as grey when red, green and blue are
        // equal.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
    }

    @Test
    public void previewTasksLoadThePhotoThenFilterItWithAHistogram() throws Exception {
        Uri uri = new AppUser().photo("Camera", "red.png", 40, 30, Color.RED);
        // The unfiltered preview must keep the source colour: a pixel near the corner is still
        // exactly red.
        service.dispatch(task(PipeType.Preview, 1, uri));
        TestPhotos.await(results, 1);
        assertEquals(Color.RED, ((PresetItem) results.get(0)).getBitmap().getPixel(2, 2));
        service.dispatch(task(PipeType.Preview, 2, uri));
        TestPhotos.await(results, 2);
        PresetItem filtered = (PresetItem) results.get(1);
        assertGrey(filtered.getBitmap());
        int[] hist = filtered.getHistogram();
        int total = 0;
        // Summing all 256 bins must give the pixel count, so each pixel falls in exactly one bin;
        // for a 40 by 30 bitmap that is 1200.
        for (int i = 0; i < 256; i++) total += hist[i];
        assertEquals(filtered.getBitmap().getWidth() * filtered.getBitmap().getHeight(), total);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void finalGroupLoadsAndFiltersInOnePass() throws Exception {
        Uri uri = new AppUser().photo("Camera", "blue.png", 40, 30, Color.BLUE);
        // Both tasks go into one group, yet only one result is awaited. That result must be grey,
        // so the load and the filter step run together before anything is reported.
        ImageProcessGroup group = new ImageProcessGroup(PipeType.Final, uri);
        group.addTask(task(PipeType.Final, 1, uri));
        group.addTask(task(PipeType.Final, 2, uri));
        group.setCallback(callback);
        service.dispatch(group);
        TestPhotos.await(results, 1);
        assertGrey(((PresetItem) results.get(0)).getBitmap());
    }

    /** Home -> a photo -> the editor -> save: the save screen shows the row of the one file written at the save path. */
    @Test
    public void aSaveFromTheEditorWritesOneFileAndItsTrueRow() throws Exception {
        AppUser user = new AppUser();
        user.photo("Camera", "trip.jpg", 900, 600, Color.RED);
        HomeActivity home = user.home();
        // Taps the first item of the first page in the home pager, which opens the only photo
        // created above.
        AppUser.tapItem((RecyclerView) home.mainPager.getChildAt(0), 0);
        PhotoEditorActivity editor = user.next(home);
        // Saving before the editor's image layer has a bitmap would have nothing to write, so the
        // test waits for it first.
        AppUser.await("the photo in the editor", () -> editor.imageLayer.bitmap != null);
        Bitmap saved = user.save(editor);
        assertTrue(editor.saveFragment.savedImage.isShown());
        try (Cursor row = context.getContentResolver().query(editor.saveFragment.fileUri, null, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
            // The DATA column gives the file path on disk. Its folder must be the app's camera
            // directory, and the SIZE column must equal the file's real length.
            assertEquals(AppUtils.getCameraDirPath(), file.getParent());
            assertEquals(file.length(), row.getLong(row.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
            assertEquals(900, row.getInt(row.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)));
            assertEquals(600, row.getInt(row.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)));
        }
        assertEquals(900, saved.getWidth());
        assertEquals(600, saved.getHeight());
        // The saved file is a JPEG, so the pixel test allows some loss: red above 240 and green
        // below 16 instead of exact values.
        assertTrue(Color.red(saved.getPixel(450, 300)) > 240 && Color.green(saved.getPixel(450, 300)) < 16);
        // Back on Home, the saved photo is the newest.
        String savedPath = ImageUtils.getPath(context, editor.saveFragment.fileUri);
        editor.onBackPressed();
        // Resuming Home by hand is what makes it list the new file first.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AppUser.await("the saved photo first on Home", () -> savedPath.equals(home.imagePaths.get(0)));
    }
}
