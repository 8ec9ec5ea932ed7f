package app.splicing.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.alibaba.fastjson.JSON;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imageprocs.PipeType;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.editor.layer.LayerEditor;
import kx.photo.editor.effect.activity.HomeActivity;
import app.editor.layer.ViewIds;


/**
 * The multi-photo editor modes as Home starts them from the photos picked: each lays the photos
 * out in its first layout, and the save renders them into a file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutModesTest {
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
    private final Application app = RuntimeEnvironment.getApplication();
    private File saveDir;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
        Intent bind = new Intent(app, ProcessingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ProcessingService.class), service.onBind(bind));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveDir = new File(app.getFilesDir(), "saved");
        saveDir.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("save_path", saveDir.getPath()).commit();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // the main looper's clock moves on too, so that layout passes the views ask for run
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A 600 x 450 photo of one colour. */
    private Uri photo(int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), "photo" + Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Whether the colour covers a spot of the image (sampled every 16 pixels). */
    private static boolean shows(Bitmap image, int color) {
        for (int y = 8; y < image.getHeight(); y += 16) {
            for (int x = 8; x < image.getWidth(); x += 16) {
                if (near(color, image.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    /** The saved file is a JPEG, so colours come back within a few levels. */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    /**
     * Home's grid or poster button: the photo picker's result comes back to Home (request 24 for a
     * collage, 7 free, 8 poster, 9 splicing), which starts the editor in that mode.
     */
    private PhotoEditorActivity open(String mode, int count) throws Exception {
        ArrayList<Uri> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            photos.add(photo(COLORS[i]));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent picked = new Intent();
        picked.putParcelableArrayListExtra(mode == null ? "RESULT_MULTI_PICK" : "key-select-uris", photos);
        int request = mode == null ? 24 : "Free".equals(mode) ? 7 : "Poster".equals(mode) ? 8 : 9;
        home.onActivityResult(request, Activity.RESULT_OK, picked);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoEditorActivity.class, editor).setup().visible().get();
    }

    /** Saves and returns the image written, once the save has finished. */
    private Bitmap save(PhotoEditorActivity editor) throws Exception {
        editor.save();
        waitFor(() -> !editor.busy && saveDir.list().length > 0 && decode(saveDir.listFiles()[0]) != null);
        return decode(saveDir.listFiles()[0]);
    }

    private static Bitmap decode(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Test
    public void collageLaysThePhotosOutInTheLayoutPickedAndSavesThem() throws Exception {
        PhotoEditorActivity editor = open(null, 4);
        waitFor(() -> editor.collageLayer != null && editor.collageLayer.elements.size() == 4
                && editor.collageLayer.elements.get(3).bitmap != null);
        // the layout panel: its second layout stacks the photos in rows
        editor.openLayout();
        RecyclerView layouts = editor.findViewById(ViewIds.editor_layoutsRecyclerView);
        waitFor(() -> layouts.getChildCount() > 1);
        layouts.getChildAt(1).performClick();
        waitFor(() -> editor.collageLayer.shape.getId() == 2);
        Bitmap saved = save(editor);
        for (int i = 0; i < 4; i++) {
            assertColor(COLORS[i], saved.getPixel(saved.getWidth() / 2, saved.getHeight() * (2 * i + 1) / 8));
        }
    }

    @Test
    public void freeLayoutPlacesEachPhotoAndSavesThem() throws Exception {
        PhotoEditorActivity editor = open("Free", 3);
        waitFor(() -> editor.freeLayer != null && editor.freeLayer.elements.size() == 3
                && editor.freeLayer.elements.get(2).bitmap != null);
        Bitmap saved = save(editor);
        for (int i = 0; i < 3; i++) {
            assertTrue(shows(saved, COLORS[i]));
        }
        // the free background's colour around them
        assertColor(Color.WHITE, saved.getPixel(saved.getWidth() - 4, 4));
    }

    @Test
    public void posterPutsThePhotosUnderItsTemplateAndTexts() throws Exception {
        PhotoEditorActivity editor = open("Poster", 2);
        waitFor(() -> editor.posterLayer != null && editor.posterLayer.elements.size() == 2
                && editor.posterLayer.elements.get(1).bitmap != null && editor.posterBackgroundLayer.drawable != null);
        Bitmap saved = save(editor);
        assertTrue(shows(saved, COLORS[0]) && shows(saved, COLORS[1]));
        // the template's band (posters/posterCollage2/cover1.png) and its dark title text on it
        int band = saved.getPixel(4, saved.getHeight() - 4);
        assertColor(Color.rgb(248, 187, 208), band);
        boolean text = false;
        for (int x = 0; x < saved.getWidth() && !text; x += 2) {
            text = Color.red(saved.getPixel(x, saved.getHeight() * 1175 / 1333)) < 100;
        }
        assertTrue(text);
    }

    @Test
    public void splicingStacksThePhotosIntoALongImage() throws Exception {
        PhotoEditorActivity editor = open("Splicing", 2);
        waitFor(() -> editor.splicingLayer != null && editor.splicingLayer.elements.size() == 2
                && editor.splicingLayer.elements.get(1).getImageSource() != null);
        Bitmap saved = save(editor);
        assertTrue(saved.getHeight() > saved.getWidth());
        assertTrue(shows(saved, COLORS[0]) && shows(saved, COLORS[1]));
    }

    /** A saved collage (the editor's snapshot) reads back through the layer editor as it was. */
    @Test
    public void savedCollageReadsBackWithItsLayoutPhotosAndBorders() throws Exception {
        PhotoEditorActivity editor = open(null, 3);
        waitFor(() -> editor.collageLayer != null && editor.collageLayer.elements.size() == 3);
        editor.collageLayer.setShapeStroke(12);
        editor.collageLayer.setShapeAlpha(6);
        editor.collageLayer.setShapeColor(3);
        LayerEditor copy = new LayerEditor(editor, editor);
        copy.parseJson(JSON.parseObject(editor.snapshot()), PipeType.Preview);
        CollageLayer restored = (CollageLayer) copy.getLayerStack().getLayer(0);
        assertEquals(editor.collageLayer.shape.getId(), restored.shape.getId());
        assertEquals(editor.collageLayer.getUris(), restored.getUris());
        assertEquals(12, restored.getOuterBorderSize());
        assertEquals(6, restored.getInnerBorderSize());
        assertEquals(3, restored.getFilletBorderSize());
    }
}
