package app.splicing.layer;

import static kx.photo.editor.effect.AppUser.await;
import static kx.photo.editor.effect.AppUser.idle;
import static kx.photo.editor.effect.AppUser.pause;
import static kx.photo.editor.effect.AppUser.tap;
import static kx.photo.editor.effect.AppUser.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imageprocs.PipeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.editor.layer.LayerEditor;
import app.editor.layer.ViewIds;
import fenvaro.app.photo.editor.effect.R;
import kx.photo.editor.effect.AppUser;
import kx.photo.editor.effect.activity.HomeActivity;

/**
 * The multi-photo editor modes as a user reaches them from Home (the grid button's entries, or the
 * poster button), with photos picked in the gallery picker: each lays the photos out, its category
 * bar's panels change the layout, and the save renders what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutModesTest {
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};

    /** The colour of each photo the camera folder holds, by its content:// uri. */
    public static Map<Uri, Integer> photos(AppUser user, int count) throws Exception {
        Map<Uri, Integer> colors = new HashMap<>();
        for (int i = 0; i < count; i++) {
            colors.put(user.photo("Camera", "photo" + i + ".jpg", 600, 450, COLORS[i]), COLORS[i]);
        }
        return colors;
    }

    /**
     * From Home, a button of Home's (gallery, poster) or of the grid button's popup, the picker with
     * the first photos picked, and the editor that the pick starts.
     */
    public static PhotoEditorActivity open(AppUser user, int button, int count) throws Exception {
        HomeActivity home = user.home();
        if (home.findViewById(button) != null) {
            tap(home.findViewById(button));
        } else {
            tap(home.findViewById(R.id.grid_btn));
            tap(shadowOf(user.app).getLatestPopupWindow().getContentView().findViewById(button));
        }
        Activity picker = user.next(home);
        AppUser.pick(picker, count);
        // The collage's picker starts the editor itself; the others hand the photos back to Home.
        return shadowOf(picker).peekNextStartedActivityForResult() != null ? user.next(picker) : user.next(user.back(picker));
    }

    /** Swipes the category bar to the entry at the position and taps it, a moment after the last tap. */
    public static void category(PhotoEditorActivity editor, int position) throws Exception {
        RecyclerView bar = editor.findViewById(ViewIds.editor_categoryRecyclerView);
        bar.scrollToPosition(position);
        pause();
        tapItem(bar, position);
    }

    /** Whether the colour covers a spot of the image (sampled every 16 pixels). */
    public static boolean shows(Bitmap image, int color) {
        for (int y = 8; y < image.getHeight(); y += 16) {
            for (int x = 8; x < image.getWidth(); x += 16) {
                if (near(color, image.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The saved file is a JPEG, so colours come back within a few levels. */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    public static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    /** A finger's tap on the slider's track, at the fraction of its length. */
    private static void slide(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    /** Layout, then Border, then Background by the category bar, each panel over the bar; the save shows all three. */
    @Test
    public void collageGoesFromLayoutToBorderToBackgroundAndSavesEachChange() throws Exception {
        AppUser user = new AppUser();
        Map<Uri, Integer> colors = photos(user, 4);
        PhotoEditorActivity editor = open(user, R.id.ll_home_collage, 4);
        await("the collage's photos", () -> editor.collageLayer.elements.size() == 4 && editor.collageLayer.elements.get(3).bitmap != null);
        // Layout: its second layout stacks the photos in rows
        category(editor, 0);
        tapItem(editor.findViewById(ViewIds.editor_layoutsRecyclerView), 1);
        await("the rows", () -> editor.collageLayer.shape.getId() == 2 && editor.collageLayer.elements.get(3).bitmap != null);
        // Border: a wide outer border
        category(editor, 1);
        slide(editor.findViewById(ViewIds.editor_borderOuterSeekBar), 0.6f);
        // Background: the first of the catalogue's backgrounds
        category(editor, 2);
        await("the backgrounds", () -> editor.findViewById(ViewIds.editor_background_pagerRecyclerView) != null
                && ((RecyclerView) editor.findViewById(ViewIds.editor_background_pagerRecyclerView)).getAdapter().getItemCount() > 0);
        tapItem(editor.findViewById(ViewIds.editor_background_pagerRecyclerView), 0);
        await("the background", () -> editor.freeBackgroundLayer != null && editor.freeBackgroundLayer.drawable != null);
        AppUser.screenshot(editor, "collage-background");

        Bitmap saved = user.save(editor);
        // down the middle, the photos in their rows
        List<Integer> rows = new ArrayList<>();
        for (int y = 0; y < saved.getHeight(); y += 4) {
            for (int color : colors.values()) {
                if (near(color, saved.getPixel(saved.getWidth() / 2, y)) && (rows.isEmpty() || rows.get(rows.size() - 1) != color)) {
                    rows.add(color);
                }
            }
        }
        List<Integer> expected = new ArrayList<>();
        for (Uri uri : editor.imageUris) {
            expected.add(colors.get(uri));
        }
        assertEquals(expected, rows);
        // the wide border, in the background's colour (assets/backgrounds: a pink)
        assertColor(0xFFF4A6B8, saved.getPixel(saved.getWidth() / 40, saved.getHeight() / 2));
    }

    /** The free layout's Layout panel, a second layout, Back to close the panel; the save shows the layout. */
    @Test
    public void freeLayoutPanelChangesTheLayoutAndTheSaveShowsIt() throws Exception {
        AppUser user = new AppUser();
        Map<Uri, Integer> colors = photos(user, 2);
        PhotoEditorActivity editor = open(user, R.id.ll_home_free, 2);
        await("the photos", () -> editor.freeLayer.elements.size() == 2 && editor.freeLayer.elements.get(1).bitmap != null);
        category(editor, 0);
        // the second layout puts the photos side by side
        tapItem(editor.findViewById(ViewIds.editor_layoutsRecyclerView), 1);
        AppUser.screenshot(editor, "free-layout");
        editor.onBackPressed();
        idle();
        assertFalse(editor.findViewById(ViewIds.editor_layoutsRecyclerView) != null);
        assertTrue(editor.findViewById(ViewIds.editor_categoryRecyclerView).isShown());

        Bitmap saved = user.save(editor);
        assertColor(colors.get(editor.imageUris.get(0)), saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2));
        assertColor(colors.get(editor.imageUris.get(1)), saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2));
    }

    @Test
    public void posterPutsThePhotosUnderItsTemplateAndTexts() throws Exception {
        AppUser user = new AppUser();
        photos(user, 2);
        PhotoEditorActivity editor = open(user, R.id.poster_btn, 2);
        await("the poster", () -> editor.posterLayer.elements.size() == 2 && editor.posterLayer.elements.get(1).bitmap != null
                && editor.posterBackgroundLayer.drawable != null);
        Bitmap saved = user.save(editor);
        assertTrue(shows(saved, COLORS[0]) && shows(saved, COLORS[1]));
        // the template's band (posters/posterCollage2/cover1.png) and its dark title text on it
        assertColor(Color.rgb(248, 187, 208), saved.getPixel(4, saved.getHeight() - 4));
        boolean text = false;
        for (int x = 0; x < saved.getWidth() && !text; x += 2) {
            text = Color.red(saved.getPixel(x, saved.getHeight() * 1175 / 1333)) < 100;
        }
        assertTrue(text);
    }

    /** The splicing panel's second template: its new cells get the photos, and the save shows them. */
    @Test
    public void splicingTemplateSwitchSavesThePhotosInTheNewTemplate() throws Exception {
        AppUser user = new AppUser();
        photos(user, 2);
        PhotoEditorActivity editor = open(user, R.id.ll_home_splicing, 2);
        await("the photos", () -> editor.splicingLayouts != null && editor.splicingLayer.elements.get(1).bitmap != null);
        category(editor, 0);
        tapItem(editor.findViewById(R.id.editor_splicing_recycler), 1);
        await("the template's photos", () -> editor.splicingLayer.template == editor.splicingLayouts.getItem(1)
                && editor.splicingLayer.elements.get(0).bitmap != null && editor.splicingLayer.elements.get(1).bitmap != null);
        AppUser.screenshot(editor, "splicing-template");
        Bitmap saved = user.save(editor);
        assertTrue(shows(saved, COLORS[0]) && shows(saved, COLORS[1]));
    }

    /** A saved collage (the editor's snapshot) reads back through the layer editor as it was. */
    @Test
    public void savedCollageReadsBackWithItsLayoutPhotosAndBorders() throws Exception {
        AppUser user = new AppUser();
        photos(user, 3);
        PhotoEditorActivity editor = open(user, R.id.ll_home_collage, 3);
        await("the collage", () -> editor.collageLayer.elements.size() == 3);
        editor.collageLayer.setOuterBorderSize(12);
        editor.collageLayer.setInnerBorderSize(6);
        editor.collageLayer.setFilletBorderSize(3);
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
