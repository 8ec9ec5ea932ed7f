package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import fenvaro.app.photo.editor.effect.R;
import kx.photo.editor.effect.AppUser;
import kx.photo.editor.effect.activity.HomeActivity;

/** The photo editor's panels, each from Home with a photo of the device, by tapping the panel's views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {
    private AppUser user;

    @Before
    public void start() throws Exception {
        user = new AppUser();
    }

    /** The photo of one colour, in Home's strip. */
    private static Bitmap plain(int color) {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    /** Opens the editor on the photo as a user does: Home, then the photo on Home's strip. */
    private PhotoEditorActivity edit(Bitmap photo) throws Exception {
        user.photo("Camera", "photo.png", photo);
        HomeActivity home = user.home();
        AppUser.tapItem((RecyclerView) home.mainPager.getChildAt(0), 0);
        PhotoEditorActivity editor = user.next(home);
        AppUser.await("the photo", () -> editor.imageLayer.bitmap != null);
        return editor;
    }

    /** Taps the category of the editor's bar with the label, swiping the bar along to it. */
    private static void category(PhotoEditorActivity editor, int label) throws Exception {
        RecyclerView bar = editor.findViewById(ViewIds.editor_categoryRecyclerView);
        String text = editor.getString(label);
        // The bar takes a tap only half a second after the one before.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            bar.scrollToPosition(i);
            AppUser.idle();
            View item = bar.findViewHolderForAdapterPosition(i).itemView;
            if (text.contentEquals(((TextView) item.findViewById(ViewIds.editor_categoryItemText)).getText())) {
                AppUser.tap(item);
                return;
            }
        }
        throw new AssertionError("no category " + text);
    }

    /** A touch on the view at (x, y) in its own coordinates. */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drawn across the view at the height, from a quarter to three quarters of its width. */
    private static void drag(View view, float y) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, y);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 4f + i * view.getWidth() / 20f, y);
            AppUser.idle();
        }
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * 3 / 4f, y);
        AppUser.idle();
    }

    /** Slides the bar's thumb to the share of its track, as a finger does. */
    private static void slide(SeekBar bar, float share) {
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        AppUser.idle();
    }

    /** Types the text in the text panel's keyboard box. */
    private static void type(PhotoEditorActivity editor, String text) {
        AppUser.tap(editor.findViewById(ViewIds.editor_text_keyboard));
        AlertDialog typing = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(typing).getView()).setText(text);
        typing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppUser.idle();
    }

    /** Picks the photo of the name in the gallery picker that the activity opened, and hands it back. */
    private void pick(android.app.Activity from, String name) throws Exception {
        android.app.Activity picker = user.next(from);
        RecyclerView grid = picker.findViewById(R.id.cgallery_sort_recycler_view);
        AppUser.await("the picker's photos", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            AppUser.await("item " + i, () -> grid.findViewHolderForAdapterPosition(0) != null);
            TimeLineSelectAdapter.BaseViewHolder holder = (TimeLineSelectAdapter.BaseViewHolder) grid.findViewHolderForAdapterPosition(i);
            if (((com.fenvaro.lib.cgallery.datas.bean.MediaItem) holder.getItem()).getPath().endsWith(name)) {
                AppUser.tap(holder.itemView);
                user.back(picker);
                return;
            }
        }
        throw new AssertionError("no photo " + name + " in the picker");
    }

    /** The editor's view as drawn. */
    private static Bitmap shown(PhotoEditorActivity editor) {
        View view = editor.editorView;
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    /** How many pixels of the bitmap's rows top..bottom match. */
    private static int count(Bitmap b, int top, int bottom, IntPredicate match) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (match.test(b.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    private static boolean dark(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color) < 200;
    }

    private static boolean light(int color) {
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
        int half = file.getHeight() / 2;
        // The brush paints in the panel's first chosen colour, white.
        int thin = count(file, 0, half, color -> light(color)), thick = count(file, half, file.getHeight(), color -> light(color));
        assertTrue(thin + " and " + thick + " px", thin > 0 && thick > 3 * thin);
    }

    @Test
    public void confirmedTextIsSavedAndCancelledTextIsNot() throws Exception {
        PhotoEditorActivity editor = edit(plain(Color.BLACK));
        category(editor, StringRes.fenvaro_text);
        AppUser.screenshot(editor, "editor_text");
        type(editor, "WWWWWWWW");
        AppUser.tap(editor.findViewById(ViewIds.editor_text_cancel));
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
        assertTrue("white from " + left + " to " + right, right >= left && right - left < file.getWidth() / 8);
    }

    @Test
    public void dualExposureBlendsThePickedPhotoAtTheStrengthSet() throws Exception {
        user.photo("Other", "blue.png", plain(Color.BLUE));
        PhotoEditorActivity editor = edit(plain(Color.RED));
        category(editor, StringRes.editor_dual_exposure);
        AppUser.screenshot(editor, "editor_dual_exposure");
        AppUser.tap(editor.findViewById(ViewIds.editor_dual_exposure_replace));
        pick(editor, "blue.png");
        SeekBar strength = editor.findViewById(ViewIds.editor_dual_exposure_seek_bar);
        AppUser.await("the strength bar", strength::isEnabled);
        slide(strength, 0.5f);
        AppUser.tap(editor.findViewById(ViewIds.editor_dualExposureOk));
        AppUser.await("the panel to close", () -> editor.panel == null);
        int mixed = user.save(editor).getPixel(200, 150);
        assertTrue(Integer.toHexString(mixed), Math.abs(Color.blue(mixed) - 0x80) < 12 && Math.abs(Color.red(mixed) - 0x80) < 12);
    }

    @Test
    public void curvesChangeTheChosenChannelOnly() throws Exception {
        PhotoEditorActivity editor = edit(plain(0xFF808080));
        category(editor, StringRes.curvesRGB);
        AppUser.screenshot(editor, "editor_curve");
        AppUser.tap(editor.findViewById(ViewIds.editor_curveG));
        // The middle of the green curve dragged up.
        View curve = editor.curveView;
        float x = curve.getWidth() / 2f, y = curve.getHeight() / 2f;
        touch(curve, MotionEvent.ACTION_DOWN, x, y);
        touch(curve, MotionEvent.ACTION_MOVE, x, y - curve.getHeight() / 4f);
        touch(curve, MotionEvent.ACTION_UP, x, y - curve.getHeight() / 4f);
        AppUser.await("the curve's preview", () -> editor.imageLayer.bitmap.getPixel(1, 1) != 0xFF808080);
        AppUser.tap(editor.findViewById(ViewIds.editor_curveOk));
        int pixel = user.save(editor).getPixel(200, 150);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 0x90 && Math.abs(Color.red(pixel) - 0x80) < 8 && Math.abs(Color.blue(pixel) - 0x80) < 8);
    }

    @Test
    public void aFilterFromTheListsPreviewsAndCompareShowsTheOriginalWhileHeld() throws Exception {
        PhotoEditorActivity editor = edit(plain(0xFF806040));
        category(editor, StringRes.fenvaro_filters);
        RecyclerView categories = editor.findViewById(ViewIds.editor_fxRecyclerView_cover);
        AppUser.tapItem(categories, 1);
        RecyclerView filters = editor.findViewById(ViewIds.editor_fxRecyclerView);
        AppUser.tapItem(filters, 1);
        AppUser.await("the filter's preview", () -> editor.imageLayer.bitmap.getPixel(1, 1) != 0xFF806040);
        AppUser.screenshot(editor, "editor_filters");
        assertTrue(categories.getHeight() > 0 && filters.getHeight() > 0);
        int filtered = shown(editor).getPixel(editor.editorView.getWidth() / 2, editor.editorView.getHeight() / 2);
        View compare = editor.findViewById(ViewIds.editor_original_comparsion);
        touch(compare, MotionEvent.ACTION_DOWN, 5, 5);
        AppUser.idle();
        assertEquals(0xFF806040, shown(editor).getPixel(editor.editorView.getWidth() / 2, editor.editorView.getHeight() / 2));
        touch(compare, MotionEvent.ACTION_UP, 5, 5);
        AppUser.idle();
        assertEquals(filtered, shown(editor).getPixel(editor.editorView.getWidth() / 2, editor.editorView.getHeight() / 2));
        assertNotEquals(0xFF806040, filtered);
    }
}
