package app.imageprocess;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterSaturated;
import com.fenvaro.photos.imageprocs.PhotoParameter;
import com.fenvaro.photos.imageprocs.PipeType;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.imagecache.PresetItem;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

/** ProcessingService: preview tasks, final groups and the final save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ProcessingPipelineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
    private final List<Object> results = new ArrayList<>();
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
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
    }

    @Test
    public void previewTasksLoadThePhotoThenFilterItWithAHistogram() throws Exception {
        Uri uri = TestPhotos.write(context, Color.RED);
        service.dispatch(task(PipeType.Preview, 1, uri));
        TestPhotos.await(results, 1);
        assertEquals(Color.RED, ((PresetItem) results.get(0)).getBitmap().getPixel(2, 2));
        service.dispatch(task(PipeType.Preview, 2, uri));
        TestPhotos.await(results, 2);
        PresetItem filtered = (PresetItem) results.get(1);
        assertGrey(filtered.getBitmap());
        int[] hist = filtered.getHistogram();
        int total = 0;
        for (int i = 0; i < 256; i++) total += hist[i];
        assertEquals(filtered.getBitmap().getWidth() * filtered.getBitmap().getHeight(), total);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void finalGroupLoadsAndFiltersInOnePass() throws Exception {
        Uri uri = TestPhotos.write(context, Color.BLUE);
        ImageProcessGroup group = new ImageProcessGroup(PipeType.Final, uri);
        group.addTask(task(PipeType.Final, 1, uri));
        group.addTask(task(PipeType.Final, 2, uri));
        group.setCallback(callback);
        service.dispatch(group);
        TestPhotos.await(results, 1);
        assertGrey(((PresetItem) results.get(0)).getBitmap());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void finalSaveWritesTheImageItsMediaRowAndExifSize() throws Exception {
        final Bitmap rendered = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        rendered.eraseColor(Color.GREEN);
        BaseLayerView layers = new BaseLayerView(context) {
            @Override
            public ListTask parseJson(JSONObject object, PipeType pipeType) {
                ListTask list = new ListTask(pipeType);
                list.addTask(new ProcessTask(PipeType.Preview, 2));
                return list;
            }

            @Override
            public void onDraw(Canvas canvas) {
            }

            @Override
            public void layout(RectF result, RectF content, RectF tempRect, boolean onScale) {
            }

            @Override
            public void transform(boolean scale, float dx, float dy, float px, float py, boolean untouchable) {
            }

            @Override
            public void writeJson(android.util.JsonWriter writer) {
            }

            @Override
            public void onLayerAdded(int z) {
            }

            @Override
            public void onLayerMoved(int from, int to) {
            }

            @Override
            public void onLayerRemoved(int z, int changed) {
            }

            @Override
            public void onLayersChanged(int start, int count) {
            }
        };
        FinalBitmapTarget target = new FinalBitmapTarget() {
            public void requestLayout() {
            }

            public void onLayout2(RectF result, RectF content, boolean rotated) {
            }

            public void onChanged() {
            }

            public Bitmap getFinalBitmap() {
                return rendered.copy(Bitmap.Config.ARGB_8888, true);
            }

            public void recycle() {
            }
        };
        PhotoParameter parameter = new PhotoParameter(context.getCacheDir().getPath());
        parameter.setCustomSize(30, 20);
        PhotoTask photo = new PhotoTask("{}", layers, target, parameter);
        photo.setCallback(callback);
        service.dispatch(photo);
        TestPhotos.await(results, 1);
        assertTrue(results.get(0) instanceof Uri);
        ContentValues row = Shadows.shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(30, (int) row.getAsInteger(MediaStore.Images.ImageColumns.WIDTH));
        java.io.File[] saved = context.getCacheDir().listFiles((dir, name) -> name.startsWith("COLLAGE_"));
        ExifInterface exif = new ExifInterface(saved[0].getPath());
        assertEquals(30, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
        assertEquals(20, exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
    }

}
