/*
 * Drives the photo editor end to end through its views in Robolectric with native graphics. Each
 * test puts plain or two-coloured bitmaps on the device through AppUser, opens the editor from
 * Home (edit for one photo, layout for the picker-based modes), and works the panels with
 * hand-built MotionEvents and taps. Results are read as pixels from the live image layer, from
 * shown (a drawing of the editor view) or from the file user.save returns. mean, count and the
 * colour predicates turn those pixels into centroids and counts, so most assertions test where
 * colours lie or roughly how strong they are, not exact values.
 */
package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.IntPredicate;

import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;
import app.gallery.adapter.TimeLineSelectAdapter;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.photos.gallery.library.activitys.CGallerySelectActivity;
import fenvaro.app.photo.editor.effect.R;
import kx.photo.editor.effect.AppUser;
import kx.photo.editor.effect.activity.HomeActivity;

/** The photo editor's panels, each from Home with a photo of the device, by tapping the panel's views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    /**
     * The simulated user and device; start replaces it before every test, so photos added in one
     * test are not seen by another.
     */
    private AppUser user;

    @Before
    public void start() throws Exception {
        user = new AppUser();
    }

    /** The photo of one colour, in Home's strip. */
    private static Bitmap plain(int color) {
        // Every test photo is 400×300, so (200, 150) is its centre and split's two halves meet at
        // x = 200.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    /** Opens the editor on the photo as a user does: Home, then the photo on Home's strip. */
    private PhotoEditorActivity edit(Bitmap photo) throws Exception {
        user.photo("Camera", "photo.png", photo);
        HomeActivity home = user.home();
        // The first child of Home's pager is the photo strip, and tapping its first item opens the
        // editor.
        AppUser.tapItem((RecyclerView) home.mainPager.getChildAt(0), 0);
        PhotoEditorActivity editor = user.next(home);
        // The photo loads asynchronously, and a non-null bitmap in the image layer marks it as
        // loaded.
        AppUser.await("the photo", () -> editor.imageLayer.bitmap != null);
        return editor;
    }

    /** Taps the category of the editor's bar with the label, swiping the bar along to it. */
    private static void category(PhotoEditorActivity editor, int label) throws Exception {
        RecyclerView bar = editor.findViewById(ViewIds.editor_categoryRecyclerView);
        String text = editor.getString(label);
        AppUser.pause();
        // Each position is scrolled into view and laid out before its holder is read, because
        // positions off screen have no view holder. contentEquals compares the label with the
        // item's CharSequence text.
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            bar.scrollToPosition(i);
            AppUser.idle();
            View item = bar.findViewHolderForAdapterPosition(i).itemView;
            if (text.contentEquals(((TextView) item.findViewById(ViewIds.editor_categoryItemText)).getText())) {
                AppUser.tap(item);
                return;
            }
        }
        // Reached only after every category has been checked without a label match.
        throw new AssertionError("no category " + text);
    }

    /** A touch on the view at (x, y) in its own coordinates. */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time and event time are the same, and the meta state is 0; the event is
        // recycled after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drawn across the view at the height, from a quarter to three quarters of its width. */
    private static void drag(View view, float y) {
        // Down at a quarter of the width, then ten moves of width/20 each, ending at 3/4; for a
        // 400-pixel view the x values are 100, 120, …, 300.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, y);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 4f + i * view.getWidth() / 20f, y);
            // The looper is idled after each move, so the view handles every step before the next
            // one arrives.
            AppUser.idle();
        }
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * 3 / 4f, y);
        AppUser.idle();
    }

    /** Picks the green curve and drags its middle up through each share of the curve's height, then lets go. */
    private static void dragGreenCurve(PhotoEditorActivity editor, float... shares) {
        // The green channel is chosen before touching, so the drag edits only that channel's
        // curve.
        AppUser.tap(editor.findViewById(ViewIds.editor_curveG));
        View curve = editor.curveView;
        // The finger starts at the curve view's centre, and each share lifts it by that part of
        // the height: with height 400 and share 1/4, y moves from 200 to 100.
        float x = curve.getWidth() / 2f, y = curve.getHeight() / 2f;
        touch(curve, MotionEvent.ACTION_DOWN, x, y);
        for (float share : shares) {
            touch(curve, MotionEvent.ACTION_MOVE, x, y - curve.getHeight() * share);
        }
        // Lifting at the last move's position leaves the curve point where that move put it.
        touch(curve, MotionEvent.ACTION_UP, x, y - curve.getHeight() * shares[shares.length - 1]);
    }

    /** Slides the bar's thumb to the share of its track, as a finger does. */
    private static void slide(SeekBar bar, float share) {
        // Maps the share onto the track between the paddings: with width 300 and padding 20 on
        // each side, share 0.5 gives 20 + 0.5 × 260 = 150, share 0 gives 20, and share 1 gives
        // 280.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // A down and an up at the same x are a tap on the track, which moves the SeekBar's thumb
        // to that point.
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        AppUser.idle();
    }

    /** Types the text in the text panel's keyboard box. */
    private static void type(PhotoEditorActivity editor, String text) {
        AppUser.tap(editor.findViewById(ViewIds.editor_text_keyboard));
        // The keyboard button opens an AlertDialog whose custom view is the EditText; the shadow
        // returns the newest dialog.
        AlertDialog typing = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(typing).getView()).setText(text);
        // The positive button confirms the text, and idling lets it reach the panel.
        typing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppUser.idle();
    }

    /** Taps the photos of the names in the gallery picker, each once it has landed among the picked. */
    private static void choose(CGallerySelectActivity picker, String... names) throws Exception {
        RecyclerView grid = picker.findViewById(R.id.cgallery_sort_recycler_view);
        // Waits for an adapter, at least one item and a laid-out first cell before the search
        // below reads holders.
        AppUser.await("the picker's photos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0
                && grid.findViewHolderForAdapterPosition(0) != null);
        for (String name : names) {
            // The picked count is taken before the tap, so the wait below can tell when this photo
            // has been added.
            int picked = picker.pickedAdapter.getItemCount();
            View photo = null;
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                TimeLineSelectAdapter.BaseViewHolder holder = (TimeLineSelectAdapter.BaseViewHolder) grid.findViewHolderForAdapterPosition(i);
                // Matching on "/" plus the name stops a longer file name with the same ending from
                // matching, and the last cell that matches is the one tapped.
                if (((MediaItem) holder.getItem()).getPath().endsWith("/" + name)) {
                    photo = holder.itemView;
                }
            }
            if (photo == null) {
                throw new AssertionError("no photo " + name + " in the picker");
            }
            AppUser.pause();
            AppUser.tap(photo);
            // The photo flies to the picked row: a view animation, which runs as the screen is drawn.
            View window = picker.getWindow().getDecorView();
            // An offscreen canvas the size of the window, drawn at each poll so that the view
            // animation advances.
            Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
            AppUser.await(name + " picked", () -> {
                window.draw(screen);
                // A picker that finishes also ends the wait, because there is no picked row left
                // to grow.
                return picker.isFinishing() || picker.pickedAdapter.getItemCount() > picked;
            });
        }
    }

    /** Picks the photo of the name in the gallery picker that the activity opened, and hands it back. */
    private void pick(Activity from, String name) throws Exception {
        // user.next returns the activity that the given activity started, here the gallery picker.
        CGallerySelectActivity picker = user.next(from);
        choose(picker, name);
        // Going back hands the picked photo to the activity that opened the picker.
        user.back(picker);
    }

    /**
     * Opens the editor on the photos in one of Home's layout modes (a Home button, or an entry of
     * its grid button's menu), as a user does: the mode, then the photos picked in the gallery.
     */
    private PhotoEditorActivity layout(int entry, String... names) throws Exception {
        HomeActivity home = user.home();
        // The poster mode has its own Home button; the other modes are entries in the popup menu
        // of the grid button.
        if (entry == R.id.poster_btn) {
            AppUser.tap(home.findViewById(entry));
        } else {
            AppUser.tap(home.findViewById(R.id.grid_btn));
            // The entry is found in the content view of the newest popup window shown by the app.
            AppUser.tap(Shadows.shadowOf(user.app).getLatestPopupWindow().getContentView().findViewById(entry));
        }
        CGallerySelectActivity picker = user.next(home);
        choose(picker, names);
        AppUser.tap(picker.findViewById(R.id.cgallery_select_multi_next));
        // The collage picker starts the editor itself; the others hand the photos back to Home.
        PhotoEditorActivity editor = entry == R.id.ll_home_collage ? user.next(picker) : user.next(user.back(picker));
        // A positive bounds width means the layer editor has laid out the photos.
        AppUser.await("the layout", () -> editor.layerEditor.getBoundsWidth() > 0);
        // Then about a second of real time is interleaved with looper runs: 40 rounds of idle and
        // a 25 ms sleep.
        for (int i = 0; i < 40; i++) {
            AppUser.idle();
            Thread.sleep(25);
        }
        return editor;
    }

    /** The photo of two halves, left red and right blue. */
    private static Bitmap split() {
        Bitmap photo = plain(Color.RED);
        // Paints x 200 to 400 blue over the red photo, so the left half stays red.
        new Canvas(photo).drawRect(200, 0, 400, 300, paint(Color.BLUE));
        return photo;
    }

    private static android.graphics.Paint paint(int color) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(color);
        return paint;
    }

    /** The mean x (or y) of the bitmap's pixels that match, or -1 when none does. */
    private static float mean(Bitmap b, boolean x, IntPredicate match) {
        // The sums are kept in longs because they add a coordinate for every matching pixel of the
        // bitmap.
        long sum = 0, n = 0;
        for (int py = 0; py < b.getHeight(); py++) {
            for (int px = 0; px < b.getWidth(); px++) {
                if (match.test(b.getPixel(px, py))) {
                    sum += x ? px : py;
                    n++;
                }
            }
        }
        // Example: if the matching pixels fill columns 200 to 399 of every row, the mean x is
        // 299.5; -1 marks no match, and tapPhoto waits until the mean is 0 or more.
        return n == 0 ? -1 : (float) sum / n;
    }

    private static boolean red(int color) {
        // The loose bounds (one channel over 200, the others under 60) still accept pixels
        // softened by scaling and antialiasing.
        return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
    }

    private static boolean blue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 60 && Color.green(color) < 60;
    }

    /** A tap on the editor view at the point, more than a double tap's time after the last. */
    private static void tapAt(View view, float x, float y) throws InterruptedException {
        // Android's default double-tap timeout is 300 ms, so a 350 ms pause keeps this tap
        // separate from the previous one.
        Thread.sleep(350);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        AppUser.idle();
    }

    /** Taps the operation at the position of the strip that a selected photo opened. */
    private static void operate(PhotoEditorActivity editor, int position) throws Exception {
        // The strip exists only after a photo's cell has been selected, so it is waited for.
        AppUser.await("the operations strip", () -> editor.findViewById(ViewIds.editor_operate_listView) != null);
        RecyclerView strip = editor.findViewById(ViewIds.editor_operate_listView);
        // The view is scrolled first so that the position gets a view holder before it is tapped.
        strip.scrollToPosition(position);
        AppUser.await("operation " + position, () -> strip.findViewHolderForAdapterPosition(position) != null);
        AppUser.tap(strip.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.ll_adapter_operate));
    }

    /** The editor's view as drawn. */
    private static Bitmap shown(PhotoEditorActivity editor) {
        View view = editor.editorView;
        // The bitmap matches the view's size, and draw records what is on screen now, including
        // previews that have not been saved.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    /** How many pixels of the bitmap's rows top..bottom match. */
    private static int count(Bitmap b, int top, int bottom, IntPredicate match) {
        int n = 0;
        // Rows run from top, inclusive, to bottom, exclusive; count(b, half, height) covers the
        // lower half.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (match.test(b.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    private static boolean light(int color) {
        // A channel sum over 600 needs an average above 200, so only near-white pixels pass.
        return Color.red(color) + Color.green(color) + Color.blue(color) > 600;
    }

    @Test
    public void theBrushSizeSliderSetsTheStrokeWidth() throws Exception {
        PhotoEditorActivity editor = edit(plain(Color.BLACK));
        category(editor, StringRes.imageDraw);
        AppUser.screenshot(editor, "editor_draw");
        SeekBar size = editor.findViewById(ViewIds.editor_brush_seekBar);
        View photo = editor.editorView;
        // A thin stroke over the top half of the photo, a thick one over the bottom half.
        slide(size, 0);
        drag(photo, photo.getHeight() * 0.35f);
        slide(size, 1);
        drag(photo, photo.getHeight() * 0.65f);
        AppUser.tap(editor.findViewById(ViewIds.editor_brush_confirm));
        Bitmap file = user.save(editor);
        // The saved file is split at half its height, so each stroke is counted in its own half.
        int half = file.getHeight() / 2;
        // The brush paints in the panel's first chosen colour, white.
        int thin = count(file, 0, half, color -> light(color)), thick = count(file, half, file.getHeight(), color -> light(color));
        // The thin stroke must be present, and the thick stroke must cover more than three times
        // as many pixels.
        assertTrue(thin + " and " + thick + " px", thin > 0 && thick > 3 * thin);
    }

    @Test
    public void confirmedTextIsSavedAndCancelledTextIsNot() throws Exception {
        PhotoEditorActivity editor = edit(plain(Color.BLACK));
        category(editor, StringRes.fenvaro_text);
        AppUser.screenshot(editor, "editor_text");
        // Eight W's make a wide text, so if the cancelled text had been kept the white area would
        // be far wider than one "I".
        type(editor, "WWWWWWWW");
        AppUser.tap(editor.findViewById(ViewIds.editor_text_cancel));
        // The text panel is opened again for the second text.
        category(editor, StringRes.fenvaro_text);
        type(editor, "I");
        AppUser.tap(editor.findViewById(ViewIds.editor_text_confirm));
        Bitmap file = user.save(editor);
        // The white text is the confirmed narrow one: the wide cancelled one is not there.
        int left = file.getWidth(), right = -1;
        for (int y = 0; y < file.getHeight(); y++) {
            for (int x = 0; x < file.getWidth(); x++) {
                if (light(file.getPixel(x, y))) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // On a 400-pixel-wide file the white must span fewer than 50 columns.
        assertTrue("white from " + left + " to " + right, right >= left && right - left < file.getWidth() / 8);
    }

    @Test
    public void aColourPickedOnTheTextBackgroundTabLeavesTheTextColour() throws Exception {
        PhotoEditorActivity editor = edit(plain(Color.BLACK));
        category(editor, StringRes.fenvaro_text);
        type(editor, "I");
        AppUser.tap(editor.findViewById(ViewIds.editor_text_color));
        com.google.android.material.tabs.TabLayout tabs = editor.findViewById(ViewIds.editor_text_color_tab);
        // The fourth tab, which this test treats as the text-background tab.
        AppUser.tap(tabs.getTabAt(3).view);
        // red, the third colour of the list
        AppUser.tapItem(editor.findViewById(ViewIds.editor_text_color_recycler_view), 2);
        AppUser.tap(editor.findViewById(ViewIds.editor_text_confirm));
        Bitmap file = user.save(editor);
        // Light pixels remain after saving, so red picked on that tab did not recolour the white
        // text.
        assertTrue(count(file, 0, file.getHeight(), PhotoEditorActivityTest::light) > 0);
    }

    @Test
    public void dualExposureBlendsThePickedPhotoAtTheStrengthSet() throws Exception {
        // The blue photo is placed in a separate album so that the picker can offer it.
        user.photo("Other", "blue.png", plain(Color.BLUE));
        PhotoEditorActivity editor = edit(plain(Color.RED));
        category(editor, StringRes.editor_dual_exposure);
        AppUser.screenshot(editor, "editor_dual_exposure");
        AppUser.tap(editor.findViewById(ViewIds.editor_dual_exposure_replace));
        pick(editor, "blue.png");
        SeekBar strength = editor.findViewById(ViewIds.editor_dual_exposure_seek_bar);
        // The strength bar is enabled only once the picked photo has been loaded.
        AppUser.await("the strength bar", strength::isEnabled);
        slide(strength, 0.5f);
        AppUser.tap(editor.findViewById(ViewIds.editor_dualExposureOk));
        // The save waits until the panel has closed after OK.
        AppUser.await("the panel to close", () -> editor.panel == null);
        int mixed = user.save(editor).getPixel(200, 150);
        // Full red and full blue mixed half and half give about 0x80 in each of those channels; up
        // to 12 either way is accepted.
        assertTrue(Integer.toHexString(mixed), Math.abs(Color.blue(mixed) - 0x80) < 12 && Math.abs(Color.red(mixed) - 0x80) < 12);
    }

    @Test
    public void curvesChangeTheChosenChannelOnly() throws Exception {
        // Mid grey with 0x80 in every channel, so any change to one channel stands out.
        PhotoEditorActivity editor = edit(plain(0xFF808080));
        category(editor, StringRes.curvesRGB);
        AppUser.screenshot(editor, "editor_curve");
        dragGreenCurve(editor, 1 / 4f);
        // The preview pixel differing from grey shows that the curve has been applied.
        AppUser.await("the curve's preview", () -> editor.imageLayer.bitmap.getPixel(1, 1) != 0xFF808080);
        AppUser.tap(editor.findViewById(ViewIds.editor_curveOk));
        int pixel = user.save(editor).getPixel(200, 150);
        // Green must rise above 0x90 while red and blue stay within 8 of 0x80.
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 0x90 && Math.abs(Color.red(pixel) - 0x80) < 8 && Math.abs(Color.blue(pixel) - 0x80) < 8);
    }

    @Test
    public void theCurveAsTheFingerLeavesItIsTheOneSaved() throws Exception {
        PhotoEditorActivity editor = edit(plain(0xFF808080));
        category(editor, StringRes.curvesRGB);
        // A quick drag: a small first step, then on up at once, faster than the preview follows.
        dragGreenCurve(editor, 1 / 40f, 1 / 4f);
        // Waits for the preview to reach the final point's strength, not the first step's.
        AppUser.await("the curve's preview", () -> Color.green(editor.imageLayer.bitmap.getPixel(1, 1)) > 0x90);
        AppUser.tap(editor.findViewById(ViewIds.editor_curveOk));
        int pixel = user.save(editor).getPixel(200, 150);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 0x90);
    }

    @Test
    public void aFilterFromTheListsPreviewsAndCompareShowsTheOriginalWhileHeld() throws Exception {
        PhotoEditorActivity editor = edit(plain(0xFF806040));
        category(editor, StringRes.fenvaro_filters);
        RecyclerView categories = editor.findViewById(ViewIds.editor_fxRecyclerView_cover);
        // Picks the second filter category, then the second filter in it.
        AppUser.tapItem(categories, 1);
        RecyclerView filters = editor.findViewById(ViewIds.editor_fxRecyclerView);
        AppUser.tapItem(filters, 1);
        AppUser.await("the filter's preview", () -> editor.imageLayer.bitmap.getPixel(1, 1) != 0xFF806040);
        AppUser.screenshot(editor, "editor_filters");
        // The photo shows above the panel, which is as tall as its title row and its row of looks.
        Rect photo = new Rect();
        // The editor view must be visible and taller than a third of the window.
        assertTrue(editor.editorView.getGlobalVisibleRect(photo) && photo.height() > editor.getWindow().getDecorView().getHeight() / 3);
        View title = (View) editor.findViewById(ViewIds.editor_fxTitle).getParent();
        assertTrue(categories.getHeight() > 0 && filters.getHeight() > 0
                && editor.findViewById(ViewIds.editor_fx_main).getHeight() <= title.getHeight() + filters.getHeight());
        // The centre pixel of the drawn editor, with the filter applied.
        int filtered = shown(editor).getPixel(editor.editorView.getWidth() / 2, editor.editorView.getHeight() / 2);
        View compare = editor.findViewById(ViewIds.editor_original_comparsion);
        // Holding compare draws the original colour; releasing it brings back the filtered pixel
        // exactly.
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        AppUser.idle();
        assertEquals(0xFF806040, shown(editor).getPixel(editor.editorView.getWidth() / 2, editor.editorView.getHeight() / 2));
        touch(compare, MotionEvent.ACTION_UP, 5, 5);
        AppUser.idle();
        assertEquals(filtered, shown(editor).getPixel(editor.editorView.getWidth() / 2, editor.editorView.getHeight() / 2));
        // Without this check the two comparisons above would also pass for a filter that changed
        // nothing.
        assertNotEquals(0xFF806040, filtered);
        // Cancel puts the photo back.
        AppUser.tap(editor.findViewById(ViewIds.editor_fxCancel));
        AppUser.await("the photo back", () -> editor.imageLayer.bitmap.getPixel(1, 1) == 0xFF806040);
        // After cancel there is no step left to undo.
        assertFalse(editor.canUndo());
    }

    @Test
    public void savingShowsTheSavedPhotoThatOpensInTheZoomScreen() throws Exception {
        PhotoEditorActivity editor = edit(plain(Color.GREEN));
        Bitmap file = user.save(editor);
        assertTrue(Color.green(file.getPixel(file.getWidth() / 2, file.getHeight() / 2)) > 200);
        AppUser.await("the saved thumbnail", () -> editor.findViewById(ViewIds.editor_saved_img).isShown());
        AppUser.tap(editor.findViewById(ViewIds.editor_saved_img));
        // The saved thumbnail opens ZoomImageActivity.
        com.fenvaro.lib.photos.editor.activity.ZoomImageActivity zoom = user.next(editor);
        AppUser.await("the zoomed photo", () -> zoom.animImageView.getDrawable() != null);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) zoom.animImageView.getDrawable()).getBitmap();
        assertTrue(Integer.toHexString(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)), Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200);
    }

    @Test
    public void cropMirrorsThePhotoOnOk() throws Exception {
        PhotoEditorActivity editor = edit(split());
        category(editor, StringRes.fenvaro_crop);
        AppUser.screenshot(editor, "editor_crop");
        // The vertical-axis mirror is pressed, then OK.
        AppUser.tap(editor.findViewById(ViewIds.editor_cropMirrorV));
        AppUser.tap(editor.findViewById(ViewIds.editor_cropOk));
        Bitmap file = user.save(editor);
        // The split photo has red on the left; after the mirror, blue's mean x lies left of red's.
        assertTrue(mean(file, true, PhotoEditorActivityTest::blue) < mean(file, true, PhotoEditorActivityTest::red));
    }

    @Test
    public void adjustCommitsOnOkAndUndoRedoWalkTheSteps() throws Exception {
        PhotoEditorActivity editor = edit(plain(0xFF806040));
        // On a plain photo, pixel (1, 1) stands for the whole image.
        final int original = editor.imageLayer.bitmap.getPixel(1, 1);
        assertFalse(editor.canUndo());
        category(editor, StringRes.fenvaro_adjust);
        AppUser.screenshot(editor, "editor_adjust");
        // Share 1 moves the adjust bar to its maximum.
        slide(editor.findViewById(ViewIds.editor_tuneSeekBar), 1);
        AppUser.await("the adjusted preview", () -> editor.imageLayer.bitmap.getPixel(1, 1) != original);
        // Kept so that the redo can be checked against the committed value.
        final int adjusted = editor.imageLayer.bitmap.getPixel(1, 1);
        AppUser.tap(editor.findViewById(ViewIds.editor_tuneMenuOk));
        AppUser.tap(editor.findViewById(ViewIds.editor_historyUndoBtn));
        AppUser.await("the photo back", () -> editor.imageLayer.bitmap.getPixel(1, 1) == original);
        AppUser.tap(editor.findViewById(ViewIds.editor_historyRedoBtn));
        AppUser.await("the adjustment again", () -> editor.imageLayer.bitmap.getPixel(1, 1) == adjusted);
        // After redoing the only step there is nothing left to redo.
        assertFalse(editor.canRedo());
    }

    @Test
    public void settingsFromTheToolbarStoreTheSaveFormatAndOpenTheFolderPicker() throws Exception {
        PhotoEditorActivity editor = edit(plain(Color.GRAY));
        AppUser.tap(editor.findViewById(ViewIds.editor_toolbar_setting));
        com.fenvaro.lib.photos.editor.activity.EditorSettingActivity settings = user.next(editor);
        AppUser.screenshot(settings, "editor_settings");
        // The second format entry stores "PNG" in the default shared preferences.
        AppUser.tapItem(settings.formatList, 1);
        assertEquals("PNG", android.preference.PreferenceManager.getDefaultSharedPreferences(user.app).getString("save_image_format", null));
        AppUser.tap(settings.findViewById(ViewIds.iv_setting_select_path));
        // The folder button starts StorageActivity for a result, checked by the intent's class
        // name.
        assertEquals(com.fenvaro.lib.photos.editor.activity.StorageActivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Picks a photo as a sticker in the sticker panel. */
    private void sticker(PhotoEditorActivity editor, String name) throws Exception {
        category(editor, StringRes.fenvaro_stickers);
        RecyclerView tabs = editor.findViewById(R.id.sticker_tab_list);
        AppUser.await("the sticker tabs", () -> tabs.findViewHolderForAdapterPosition(0) != null);
        // The photo button of the first sticker tab opens the gallery.
        AppUser.tap(tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_tab_item_photo));
        pick(editor, name);
    }

    @Test
    public void aConfirmedStickerIsSavedAndACancelledOneIsNot() throws Exception {
        user.photo("Other", "magenta.png", plain(Color.MAGENTA));
        user.photo("Other", "cyan.png", plain(Color.CYAN));
        PhotoEditorActivity editor = edit(plain(Color.WHITE));
        sticker(editor, "magenta.png");
        AppUser.screenshot(editor, "editor_sticker");
        // The magenta sticker is cancelled before the cyan one is added and confirmed.
        AppUser.tap(editor.findViewById(R.id.sticker_cancel));
        sticker(editor, "cyan.png");
        AppUser.tap(editor.findViewById(R.id.sticker_confirm));
        Bitmap file = user.save(editor);
        // Cyan (low red, high green and blue) must appear in the saved file, and magenta (high red
        // and blue, low green) must not.
        assertTrue(count(file, 0, file.getHeight(), color -> Color.red(color) < 60 && Color.green(color) > 200 && Color.blue(color) > 200) > 0);
        assertEquals(0, count(file, 0, file.getHeight(), color -> Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) > 200));
    }

    @Test
    public void whiteBalancePickedOnThePhotoNeutralisesItsTint() throws Exception {
        // A tint with red well above blue, for the balance to reduce.
        PhotoEditorActivity editor = edit(plain(0xFFC08060));
        final int original = editor.imageLayer.bitmap.getPixel(1, 1);
        category(editor, StringRes.editor_wb);
        AppUser.screenshot(editor, "editor_white_balance");
        AppUser.tap(editor.findViewById(ViewIds.editor_wbAuto));
        // Auto balance changes the preview, and cancel restores it.
        AppUser.await("the auto balance", () -> editor.imageLayer.bitmap.getPixel(1, 1) != original);
        AppUser.tap(editor.findViewById(ViewIds.editor_wbCancel));
        AppUser.await("the photo back", () -> editor.imageLayer.bitmap.getPixel(1, 1) == original);
        // The picker: the colour under the finger is made grey.
        category(editor, StringRes.editor_wb);
        AppUser.tap(editor.findViewById(ViewIds.editor_wbColorPicker));
        View photo = editor.editorView;
        // The pick point is at a third of the view's width and height.
        touch(photo, MotionEvent.ACTION_DOWN, photo.getWidth() / 3f, photo.getHeight() / 3f);
        touch(photo, MotionEvent.ACTION_UP, photo.getWidth() / 3f, photo.getHeight() / 3f);
        AppUser.await("the picked balance", () -> editor.imageLayer.bitmap.getPixel(1, 1) != original);
        AppUser.tap(editor.findViewById(ViewIds.editor_wbOk));
        int balanced = user.save(editor).getPixel(200, 150);
        // The original's red minus blue is 0xC0 − 0x60 = 96, so the balanced gap must be under 64.
        assertTrue(Integer.toHexString(balanced), Color.red(balanced) - Color.blue(balanced) < Color.red(original) - Color.blue(original) - 32);
    }

    @Test
    public void theVignetteDarkensTheSavedCorners() throws Exception {
        PhotoEditorActivity editor = edit(plain(Color.WHITE));
        category(editor, StringRes.vignette);
        AppUser.screenshot(editor, "editor_vignette");
        // Share 0 is the bar's minimum.
        slide(editor.findViewById(ViewIds.editor_vignette_seek_bar), 0);
        AppUser.tap(editor.findViewById(ViewIds.editor_vignetteOk));
        Bitmap file = user.save(editor);
        int corner = file.getPixel(0, 0);
        // The corner must be darker than 200 red while the centre stays light.
        assertTrue(Integer.toHexString(corner), Color.red(corner) < 200 && light(file.getPixel(200, 150)));
    }

    /** Focus blurs away from the centre, so it shows only where the photo has an edge (red beside blue). */
    @Test
    public void focusBlursTheEdgeFarFromTheCentreOnly() throws Exception {
        PhotoEditorActivity editor = edit(split());
        // x is two pixels left of the middle, on the red side just beside the edge; top is in row
        // 1, far from the centre, and centre is in the middle row.
        final int x = editor.imageLayer.bitmap.getWidth() / 2 - 2, y = editor.imageLayer.bitmap.getHeight() / 2;
        final int top = editor.imageLayer.bitmap.getPixel(x, 1), centre = editor.imageLayer.bitmap.getPixel(x, y);
        category(editor, StringRes.focus_text);
        AppUser.screenshot(editor, "editor_focus");
        slide(editor.findViewById(ViewIds.editor_focus_seek_bar), 1);
        AppUser.await("the blur", () -> editor.imageLayer.bitmap.getPixel(x, 1) != top);
        // Near the top, blur brings blue from across the edge into the red side.
        assertTrue(Color.blue(editor.imageLayer.bitmap.getPixel(x, 1)) > Color.blue(top));
        // At the centre the pixel is unchanged.
        assertEquals(centre, editor.imageLayer.bitmap.getPixel(x, y));
    }

    @Test
    public void beautyWhitensTheSkin() throws Exception {
        PhotoEditorActivity editor = edit(plain(0xFFB07050));
        final int original = editor.imageLayer.bitmap.getPixel(1, 1);
        category(editor, StringRes.whiten);
        AppUser.screenshot(editor, "editor_beauty");
        slide(editor.findViewById(ViewIds.editor_skin_whiten_seekBar), 0.5f);
        AppUser.await("the whiter skin", () -> editor.imageLayer.bitmap.getPixel(1, 1) != original);
        // Whitening raises blue on this warm skin tone.
        assertTrue(Color.blue(editor.imageLayer.bitmap.getPixel(1, 1)) > Color.blue(original));
    }

    @Test
    public void theLaunchersTypeAndPhotoCountChooseTheMode() {
        // With no type name, the count picks the mode: 1 photo gives Single and 3 give Collage. A
        // type name wins over the count.
        assertEquals(PhotoEditorActivity.TypeOfEditor.Single, PhotoEditorActivity.typeOf(null, 1));
        assertEquals(PhotoEditorActivity.TypeOfEditor.Collage, PhotoEditorActivity.typeOf(null, 3));
        assertEquals(PhotoEditorActivity.TypeOfEditor.Poster, PhotoEditorActivity.typeOf("Poster", 3));
        assertEquals(PhotoEditorActivity.TypeOfEditor.Splicing, PhotoEditorActivity.typeOf("Splicing", 1));
    }

    /** Taps the middle of where the editor shows pixels that match: the photo of that colour. */
    private static void tapPhoto(PhotoEditorActivity editor, IntPredicate match) throws Exception {
        // Waits until matching pixels are drawn, then taps their centroid, the mean x and mean y.
        AppUser.await("the photo shown", () -> mean(shown(editor), true, match) >= 0);
        Bitmap shown = shown(editor);
        tapAt(editor.editorView, mean(shown, true, match), mean(shown, false, match));
    }

    @Test
    public void aCollageCellIsSwappedRotatedAndReplacedFromItsStrip() throws Exception {
        user.photo("Camera", "split.png", split());
        user.photo("Camera", "green.png", plain(Color.GREEN));
        user.photo("Other", "yellow.png", plain(Color.YELLOW));
        PhotoEditorActivity editor = layout(R.id.ll_home_collage, "split.png", "green.png");
        AppUser.screenshot(editor, "editor_collage");
        // Pure green within the same loose bounds as red and blue.
        IntPredicate green = color -> Color.green(color) > 200 && Color.red(color) < 60 && Color.blue(color) < 60;
        // Swap: the split photo and the green one trade cells.
        tapPhoto(editor, PhotoEditorActivityTest::red);
        AppUser.screenshot(editor, "editor_collage_cell");
        // With the split photo selected, operation 1 is the swap, and tapping the green photo next
        // chooses where the split photo goes.
        operate(editor, 1);
        // Remembers the red centroid's x so the swap can be detected.
        float splitX = mean(shown(editor), true, PhotoEditorActivityTest::red);
        tapPhoto(editor, green);
        // The red centroid must move by more than a fifth of the view's width.
        assertTrue(Math.abs(mean(shown(editor), true, PhotoEditorActivityTest::red) - splitX) > editor.editorView.getWidth() / 5f);
        // The split photo's cell is selected now: rotated right, its red half is on top.
        operate(editor, 4);
        // The green photo replaced by a picked yellow one.
        tapPhoto(editor, green);
        // Operation 0 on the selected green photo opens the gallery to replace it.
        operate(editor, 0);
        pick(editor, "yellow.png");
        IntPredicate yellow = color -> Color.red(color) > 200 && Color.green(color) > 200 && Color.blue(color) < 60;
        AppUser.await("the yellow photo", () -> count(shown(editor), 0, editor.editorView.getHeight(), yellow) > 0);
        Bitmap file = user.save(editor);
        // No green remains, yellow is present, and red lies above blue.
        assertEquals(0, count(file, 0, file.getHeight(), green));
        assertTrue(count(file, 0, file.getHeight(), yellow) > 0);
        assertTrue(mean(file, false, PhotoEditorActivityTest::red) < mean(file, false, PhotoEditorActivityTest::blue));
    }

    @Test
    public void aColourPickedInTheBackgroundPanelFillsTheCollagesBorders() throws Exception {
        user.photo("Camera", "red.png", plain(Color.RED));
        user.photo("Camera", "blue.png", plain(Color.BLUE));
        PhotoEditorActivity editor = layout(R.id.ll_home_collage, "red.png", "blue.png");
        // Within 12 of 0x4c, 0xaf and 0x50 in each channel, the colour of palette position 5.
        IntPredicate colour = color -> Math.abs(Color.red(color) - 0x4c) < 12 && Math.abs(Color.green(color) - 0xaf) < 12 && Math.abs(Color.blue(color) - 0x50) < 12;
        // A colour, then Cancel: the borders are as before.
        category(editor, StringRes.editor_background);
        AppUser.tap(editor.findViewById(ViewIds.editor_background_color));
        // Position 5 is the palette's sixth swatch.
        AppUser.tapItem(editor.findViewById(ViewIds.editor_background_recycler), 5);
        AppUser.screenshot(editor, "editor_background");
        // The preview shows the colour before cancel and not after it.
        assertTrue(count(shown(editor), 0, editor.editorView.getHeight(), colour) > 0);
        AppUser.tap(editor.findViewById(ViewIds.editor_bg_cancel));
        assertEquals(0, count(shown(editor), 0, editor.editorView.getHeight(), colour));
        // The colour again, then OK: the saved borders have it.
        category(editor, StringRes.editor_background);
        AppUser.tap(editor.findViewById(ViewIds.editor_background_color));
        AppUser.tapItem(editor.findViewById(ViewIds.editor_background_recycler), 5);
        AppUser.tap(editor.findViewById(ViewIds.editor_bg_confirm));
        Bitmap file = user.save(editor);
        assertTrue(count(file, 0, file.getHeight(), colour) > 0);
    }

    @Test
    public void aCatalogueBackgroundAndThenOwnPhotoGoUnderTheCollage() throws Exception {
        user.photo("Camera", "red.png", plain(Color.RED));
        user.photo("Camera", "blue.png", plain(Color.BLUE));
        user.photo("Other", "yellow.png", plain(Color.YELLOW));
        PhotoEditorActivity editor = layout(R.id.ll_home_collage, "red.png", "blue.png");
        category(editor, StringRes.editor_background);
        // The first page is the first group of assets/backgrounds/backgrounds.xml, read into the database.
        androidx.fragment.app.FragmentManager pages = editor.panel.getChildFragmentManager();
        // Waits for the first page fragment and its adapter.
        AppUser.await("the catalogue", () -> !pages.getFragments().isEmpty()
                && ((com.fenvaro.lib.photos.editor.view.BackgroundPageFragment) pages.getFragments().get(0)).adapter != null);
        AppUser.tapItem(((com.fenvaro.lib.photos.editor.view.BackgroundPageFragment) pages.getFragments().get(0)).recyclerView, 0);
        // The exact colour of the first catalogue background.
        AppUser.await("the pink background", () -> count(shown(editor), 0, editor.editorView.getHeight(), color -> color == 0xFFF4A6B8) > 0);
        // Own photo: the custom button opens the gallery.
        AppUser.tap(editor.findViewById(ViewIds.editor_background_custom));
        pick(editor, "yellow.png");
        AppUser.tap(editor.findViewById(ViewIds.editor_bg_confirm));
        Bitmap file = user.save(editor);
        assertTrue(count(file, 0, file.getHeight(), color -> Color.red(color) > 200 && Color.green(color) > 200 && Color.blue(color) < 60) > 0);
        // The free background layer is at index 0 of the layer stack, below the photos.
        assertEquals(0, editor.layerEditor.getLayerStack().indexOf(editor.freeBackgroundLayer));
    }

    /** Opens a layout mode on the split photo and a green one, flips the split one from its strip, and returns the saved file. */
    private Bitmap flipInLayout(int entry, int flipPosition) throws Exception {
        user.photo("Camera", "split.png", split());
        user.photo("Camera", "green.png", plain(Color.GREEN));
        PhotoEditorActivity editor = layout(entry, "split.png", "green.png");
        AppUser.screenshot(editor, "editor_layout_" + entry);
        tapPhoto(editor, PhotoEditorActivityTest::red);
        AppUser.screenshot(editor, "editor_layout_strip_" + entry);
        // The flip sits at position 1 of the strip in free mode and at position 2 in poster and
        // long modes.
        operate(editor, flipPosition);
        return user.save(editor);
    }

    @Test
    public void aFreeLayoutPhotoIsFlippedFromItsStrip() throws Exception {
        Bitmap file = flipInLayout(R.id.ll_home_free, 1);
        // Flipping puts the blue half to the left of the red.
        assertTrue(mean(file, true, PhotoEditorActivityTest::blue) < mean(file, true, PhotoEditorActivityTest::red));
    }

    @Test
    public void aPosterPhotoIsFlippedFromItsStrip() throws Exception {
        Bitmap file = flipInLayout(R.id.poster_btn, 2);
        assertTrue(mean(file, true, PhotoEditorActivityTest::blue) < mean(file, true, PhotoEditorActivityTest::red));
    }

    @Test
    public void aLongCollagePhotoIsFlippedFromItsStrip() throws Exception {
        Bitmap file = flipInLayout(R.id.ll_home_splicing, 2);
        assertTrue(mean(file, true, PhotoEditorActivityTest::blue) < mean(file, true, PhotoEditorActivityTest::red));
    }
}
