package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import app.editor.layer.PhotoEditor;
import app.imageprocess.TestPhotos;

/** The editor screen: each job from the launcher's intent, with a photo made for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PhotoEditorActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void bindService() {
        ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, ProcessingService.class), service.onBind(null));
    }

    /** Starts the editor the way the launcher does, and waits until the photo is shown. */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private PhotoEditorActivity open(int color) throws Exception {
        return openUri(TestPhotos.write(context, color));
    }

    private PhotoEditorActivity openUri(Uri uri) throws Exception {
        PhotoEditor.Builder builder = new PhotoEditor.Builder(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        builder.setImageUri(uri);
        builder.setSavePath(context.getCacheDir().getPath());
        PhotoEditor.Launcher launcher = builder.build();
        launcher.launch();
        Intent intent = Shadows.shadowOf(launcher.activity).getNextStartedActivity();
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && editor.imageLayer.bitmap == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return editor;
    }

    @Test
    public void opensOnePhoto() throws Exception {
        PhotoEditorActivity editor = open(Color.RED);
        assertEquals(PhotoEditorActivity.TypeOfEditor.Single, editor.getEditorType());
        assertNotNull(editor.imageLayer.bitmap);
        assertEquals(Color.RED, editor.imageLayer.bitmap.getPixel(1, 1));
    }

    /** Saves through the toolbar's save button and reads back the file written. */
    private android.graphics.Bitmap save(PhotoEditorActivity editor) throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("save_path", context.getFilesDir().getPath()).putString("save_image_format", "PNG").apply();
        editor.findViewById(app.editor.layer.ViewIds.editor_toolbarMenuSave).performClick();
        await(() -> editor.saveFragment.fileUri != null);
        assertNotNull(editor.saveFragment.fileUri);
        java.io.File[] saved = context.getFilesDir().listFiles((dir, name) -> name.endsWith(".png"));
        return android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
    }

    @Test
    public void savesTheEditWithItsMediaRowAndShowsIt() throws Exception {
        PhotoEditorActivity editor = open(Color.GREEN);
        android.graphics.Bitmap file = save(editor);
        android.content.ContentValues row = Shadows.shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", row.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertEquals(Color.GREEN, file.getPixel(file.getWidth() / 2, file.getHeight() / 2));
        // A tap on the saved picture opens it in the zoom screen (the host's media store keeps rows, not bytes).
        java.io.File[] saved = context.getFilesDir().listFiles((dir, name) -> name.endsWith(".png"));
        Shadows.shadowOf(context.getContentResolver()).registerInputStream(editor.saveFragment.fileUri, new java.io.FileInputStream(saved[0]));
        editor.findViewById(app.editor.layer.ViewIds.editor_saved_img).performClick();
        Intent intent = Shadows.shadowOf(editor).getNextStartedActivityForResult().intent;
        com.fenvaro.lib.photos.editor.activity.ZoomImageActivity zoom =
                Robolectric.buildActivity(com.fenvaro.lib.photos.editor.activity.ZoomImageActivity.class, intent).setup().get();
        await(() -> zoom.animImageView.getDrawable() != null);
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) zoom.animImageView.getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /** A photo whose left half is red and right half blue. */
    private PhotoEditorActivity openSplit() throws Exception {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        new android.graphics.Canvas(b).clipRect(20, 0, 40, 30);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        c.clipRect(20, 0, 40, 30);
        c.drawColor(Color.BLUE);
        java.io.File f = new java.io.File(context.getCacheDir(), "split.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return openUri(Uri.fromFile(f));
    }

    @Test
    public void cropMirrorsThePhotoOnOk() throws Exception {
        PhotoEditorActivity editor = openSplit();
        editor.getEraserState().openCrop();
        editor.findViewById(app.editor.layer.ViewIds.editor_cropMirrorV).performClick();
        editor.findViewById(app.editor.layer.ViewIds.editor_cropOk).performClick();
        android.graphics.Bitmap file = save(editor);
        assertEquals(Color.BLUE, file.getPixel(1, 1));
        assertEquals(Color.RED, file.getPixel(file.getWidth() - 2, 1));
    }

    @Test
    public void adjustCommitsOnOkAndUndoRedoWalkTheSteps() throws Exception {
        PhotoEditorActivity editor = open(0xFF806040);
        final int original = editor.imageLayer.bitmap.getPixel(1, 1);
        assertFalse(editor.canUndo());
        editor.getEraserState().openAdjust();
        editor.panel.TuneFragment tune = (editor.panel.TuneFragment) editor.panel;
        tune.onProgressChanged(tune.seekBar, tune.seekBar.getMax(), true);
        await(() -> editor.imageLayer.bitmap.getPixel(1, 1) != original);
        final int adjusted = editor.imageLayer.bitmap.getPixel(1, 1);
        assertNotEquals(original, adjusted);
        assertFalse(editor.canUndo());
        editor.findViewById(app.editor.layer.ViewIds.editor_tuneMenuOk).performClick();
        assertTrue(editor.canUndo());
        editor.findViewById(app.editor.layer.ViewIds.editor_historyUndoBtn).performClick();
        await(() -> editor.imageLayer.bitmap.getPixel(1, 1) == original);
        assertEquals(original, editor.imageLayer.bitmap.getPixel(1, 1));
        assertTrue(editor.canRedo());
        editor.findViewById(app.editor.layer.ViewIds.editor_historyRedoBtn).performClick();
        await(() -> editor.imageLayer.bitmap.getPixel(1, 1) == adjusted);
        assertEquals(adjusted, editor.imageLayer.bitmap.getPixel(1, 1));
        assertFalse(editor.canRedo());
    }

    /** How many pixels of the bitmap have exactly this colour. */
    private static int count(android.graphics.Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void textIsStyledAndSavedOnThePhoto() throws Exception {
        PhotoEditorActivity editor = open(Color.BLACK);
        editor.getEraserState().openText();
        editor.panel.TextEditorFragment text = (editor.panel.TextEditorFragment) editor.panel;
        text.onColorSelected(Color.YELLOW, 0);
        assertEquals(Color.YELLOW, ((app.editor.imagetool.TextItem) editor.getToolState()).textColor);
        editor.findViewById(app.editor.layer.ViewIds.editor_text_keyboard).performClick();
        android.app.AlertDialog typing = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) Shadows.shadowOf(typing).getView()).setText("Hello");
        typing.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", ((app.editor.imagetool.TextItem) editor.getToolState()).getText());
        android.graphics.Bitmap file = save(editor);
        assertTrue(count(file, Color.YELLOW) > 0);
    }

    /** A finger drawn across the middle of the editor view. */
    private static void drag(android.view.View view) {
        float y = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 4f, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, view.getWidth() / 4f + i * view.getWidth() / 20f, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, view.getWidth() * 3 / 4f, y, 0));
    }

    @Test
    public void drawsAStrokeThatTheSaveKeeps() throws Exception {
        PhotoEditorActivity editor = open(Color.WHITE);
        editor.getEraserState().openDraw();
        editor.getShapeState().setColor(Color.RED, 0, 20);
        drag(editor.editorView);
        assertEquals(1, editor.brush.allLines.size());
        editor.findViewById(app.editor.layer.ViewIds.editor_brush_confirm).performClick();
        android.graphics.Bitmap file = save(editor);
        assertTrue(count(file, Color.RED) > 0);
    }

    @Test
    public void settingsFromTheToolbarStoreTheSaveFormatAndOpenTheFolderPicker() throws Exception {
        PhotoEditorActivity editor = open(Color.GRAY);
        editor.findViewById(app.editor.layer.ViewIds.editor_toolbar_setting).performClick();
        Intent intent = Shadows.shadowOf(editor).getNextStartedActivity();
        com.fenvaro.lib.photos.editor.activity.EditorSettingActivity settings =
                Robolectric.buildActivity(com.fenvaro.lib.photos.editor.activity.EditorSettingActivity.class, intent).setup().get();
        settings.formatList.measure(0, 0);
        settings.formatList.layout(0, 0, 1000, 200);
        settings.formatList.findViewHolderForAdapterPosition(1).itemView.performClick();
        settings.findViewById(app.editor.layer.ViewIds.iv_global_right).performClick();
        assertEquals("PNG", android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("save_image_format", null));
        settings.findViewById(app.editor.layer.ViewIds.iv_setting_select_path).performClick();
        assertEquals(com.fenvaro.lib.photos.editor.activity.StorageActivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPickedStickerIsAddedToThePhoto() throws Exception {
        PhotoEditorActivity editor = open(Color.WHITE);
        editor.getEraserState().openSticker();
        app.sticker.entity.Sticker sticker = new app.sticker.entity.Sticker(0L, "sticker", "picked.png");
        sticker.setType(2);
        sticker.setPath(TestPhotos.write(context, Color.MAGENTA).getPath());
        ((app.sticker.poster.shop.StickerFragment) editor.panel).listener.selectSticker(sticker);
        android.graphics.Bitmap file = save(editor);
        assertTrue(count(file, Color.MAGENTA) > 0);
    }

    @Test
    public void dualExposureLaysASecondPhotoOverTheFirst() throws Exception {
        PhotoEditorActivity editor = open(Color.RED);
        editor.getEraserState().openDoubleExposure();
        app.sticker.entity.Sticker second = new app.sticker.entity.Sticker(0L, "sticker", "second.png");
        second.setSourceType(2);
        second.setFilePath(TestPhotos.write(context, Color.BLUE).getPath());
        editor.getOptionState().onFilterApplied(second);
        await(() -> editor.exposureItem().drawable != null);
        // The panel's strength bar at half lays the second photo half over the first, in the saved file too.
        ((com.fenvaro.lib.photos.editor.view.CategoryDualExposureFragment) editor.panel).onProgressChanged(null, 50, true);
        int mixed = save(editor).getPixel(20, 15);
        assertTrue(Math.abs(Color.blue(mixed) - 0x80) < 8 && Math.abs(Color.red(mixed) - 0x80) < 8);
    }

    @Test
    public void aLookFilterPreviewsAndCancelRestoresThePhoto() throws Exception {
        PhotoEditorActivity editor = open(0xFF806040);
        final int original = editor.imageLayer.bitmap.getPixel(1, 1);
        editor.getEraserState().openFilter();
        editor.panel.FxFragment fx = (editor.panel.FxFragment) editor.panel;
        fx.applyFilter(fx.filters.get(fx.filters.size() - 1));
        await(() -> editor.imageLayer.bitmap.getPixel(1, 1) != original);
        assertNotEquals(original, editor.imageLayer.bitmap.getPixel(1, 1));
        editor.findViewById(app.editor.layer.ViewIds.editor_fxCancel).performClick();
        await(() -> editor.imageLayer.bitmap.getPixel(1, 1) == original);
        assertEquals(original, editor.imageLayer.bitmap.getPixel(1, 1));
        assertFalse(editor.canUndo());
    }

    @Test
    public void theLaunchersTypeAndPhotoCountChooseTheMode() {
        assertEquals(PhotoEditorActivity.TypeOfEditor.Single, PhotoEditorActivity.typeOf(null, 1));
        assertEquals(PhotoEditorActivity.TypeOfEditor.Collage, PhotoEditorActivity.typeOf(null, 3));
        assertEquals(PhotoEditorActivity.TypeOfEditor.Poster, PhotoEditorActivity.typeOf("Poster", 3));
        assertEquals(PhotoEditorActivity.TypeOfEditor.Splicing, PhotoEditorActivity.typeOf("Splicing", 1));
    }

    /** A collage of a red and a blue photo, shown. */
    private PhotoEditorActivity openCollage() throws Exception {
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(TestPhotos.write(context, Color.RED));
        photos.add(TestPhotos.write(context, Color.BLUE));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent(context, PhotoEditorActivity.class).putParcelableArrayListExtra("extra-image-uris", photos)).setup().get();
        assertEquals(PhotoEditorActivity.TypeOfEditor.Collage, editor.getEditorType());
        await(() -> editor.collageLayer.elements != null && editor.collageLayer.elements.size() == 2 && editor.collageLayer.elements.get(0).bitmap != null);
        return editor;
    }

    @Test
    public void aCustomBackgroundGoesUnderTheCollage() throws Exception {
        PhotoEditorActivity editor = openCollage();
        editor.getEraserState().openBackground();
        Intent picked = new Intent().putStringArrayListExtra("key-select-paths",
                new ArrayList<>(java.util.Collections.singletonList(TestPhotos.write(context, Color.YELLOW).getPath())));
        editor.panel.onActivityResult(1, android.app.Activity.RESULT_OK, picked);
        await(() -> editor.freeBackgroundLayer.drawable != null);
        assertNotNull(editor.freeBackgroundLayer.drawable);
        assertEquals(0, editor.layerEditor.getLayerStack().indexOf(editor.freeBackgroundLayer));
    }

    @Test
    public void aCatalogueBackgroundFromTheAssetsGoesUnderTheCollage() throws Exception {
        PhotoEditorActivity editor = openCollage();
        editor.getEraserState().openBackground();
        androidx.fragment.app.FragmentManager pages = editor.panel.getChildFragmentManager();
        // The first page is the first group of assets/backgrounds/backgrounds.xml, read into the database.
        java.util.concurrent.Callable<com.fenvaro.lib.photos.editor.view.BackgroundPageFragment> page = () ->
                (com.fenvaro.lib.photos.editor.view.BackgroundPageFragment) pages.getFragments().get(0);
        await(() -> !pages.getFragments().isEmpty() && page.call().adapter != null && page.call().adapter.getItemCount() == 2);
        androidx.recyclerview.widget.RecyclerView list = page.call().recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> editor.freeBackgroundLayer.drawable != null);
        assertEquals(0xFFF4A6B8, ((android.graphics.drawable.BitmapDrawable) editor.freeBackgroundLayer.drawable).getBitmap().getPixel(1, 1));
        assertEquals(0, editor.layerEditor.getLayerStack().indexOf(editor.freeBackgroundLayer));
    }

    @Test
    public void aTappedCollageCellIsFlippedAndZoomed() throws Exception {
        PhotoEditorActivity editor = openCollage();
        android.view.View view = editor.editorView;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 4f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, view.getWidth() / 4f, view.getHeight() / 2f, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        editor.panel.OperateFragment operations = (editor.panel.OperateFragment) editor.panel;
        operations.onItemClick(null, 2);
        assertEquals(com.fenvaro.photos.imagefilters.util.Mirror.HORIZONTAL, editor.collageLayer.activeElement.getMirror());
        float zoom = editor.collageLayer.activeElement.scaleX;
        operations.onItemClick(null, 6);
        assertTrue(editor.collageLayer.activeElement.scaleX > zoom);
    }

    /** A tap at a share of the editor view's width, more than a double tap's 300 ms after the last. */
    private static void tap(android.view.View view, float share) throws InterruptedException {
        Thread.sleep(350);
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, view.getWidth() * share, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, view.getWidth() * share, view.getHeight() / 2f, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCollageCellIsRotatedSwappedAndReplacedByAPickedPhoto() throws Exception {
        PhotoEditorActivity editor = openCollage();
        java.util.List<Uri> photos = new ArrayList<>(editor.collageLayer.getUris());
        tap(editor.editorView, 0.25f);
        editor.panel.OperateFragment operations = (editor.panel.OperateFragment) editor.panel;
        operations.onItemClick(null, 4);
        assertEquals(90f, editor.collageLayer.activeElement.getDegree(), 0f);
        operations.onItemClick(null, 1);
        tap(editor.editorView, 0.75f);
        assertEquals(photos.get(1), editor.collageLayer.elements.get(0).getImageUri());
        assertEquals(photos.get(0), editor.collageLayer.getUris().get(1));
        operations.onItemClick(null, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoEditorActivity.REQUEST_REPLACE, picker.requestCode);
        Intent picked = new Intent().putStringArrayListExtra("key-select-paths",
                new ArrayList<>(java.util.Collections.singletonList(TestPhotos.write(context, Color.GREEN).getPath())));
        Shadows.shadowOf(editor).receiveResult(picker.intent, android.app.Activity.RESULT_OK, picked);
        await(() -> editor.collageLayer.activeElement.bitmap.getPixel(1, 1) == Color.GREEN);
        assertEquals(Color.GREEN, editor.collageLayer.activeElement.bitmap.getPixel(1, 1));
    }

    @Test
    public void theVignetteDarkensTheSavedCorners() throws Exception {
        PhotoEditorActivity editor = open(Color.WHITE);
        editor.getEraserState().openVignette();
        editor.panel.VignetteFragment vignette = (editor.panel.VignetteFragment) editor.panel;
        vignette.onProgressChanged(vignette.seekBar, 0, true);
        editor.findViewById(app.editor.layer.ViewIds.editor_vignetteOk).performClick();
        assertNotEquals(Color.WHITE, save(editor).getPixel(0, 0));
    }

    @Test
    public void draggingTheCurveChangesThePhoto() throws Exception {
        PhotoEditorActivity editor = open(0xFF808080);
        final int original = editor.imageLayer.bitmap.getPixel(1, 1);
        editor.getEraserState().openCurve();
        android.view.View curve = editor.curveView;
        curve.layout(0, 0, 400, 400);
        long t = android.os.SystemClock.uptimeMillis();
        curve.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 200, 0));
        curve.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_MOVE, 200, 60, 0));
        await(() -> editor.imageLayer.bitmap.getPixel(1, 1) != original);
        assertTrue(Color.red(editor.imageLayer.bitmap.getPixel(1, 1)) > Color.red(original));
    }

    @Test
    public void autoWhiteBalanceNeutralisesATint() throws Exception {
        PhotoEditorActivity editor = open(0xFFC08060);
        final int original = editor.imageLayer.bitmap.getPixel(1, 1);
        editor.getEraserState().openWhiteBalance();
        editor.findViewById(app.editor.layer.ViewIds.editor_wbAuto).performClick();
        await(() -> editor.imageLayer.bitmap.getPixel(1, 1) != original);
        int balanced = editor.imageLayer.bitmap.getPixel(1, 1);
        assertTrue(Color.red(balanced) - Color.blue(balanced) < Color.red(original) - Color.blue(original));
    }

    /** Focus blurs away from the centre, so it shows only where the photo has an edge (red beside blue). */
    @Test
    public void focusBlursTheEdgeFarFromTheCentreOnly() throws Exception {
        PhotoEditorActivity editor = openSplit();
        final int x = editor.imageLayer.bitmap.getWidth() / 2 - 2, y = editor.imageLayer.bitmap.getHeight() / 2;
        final int top = editor.imageLayer.bitmap.getPixel(x, 1), centre = editor.imageLayer.bitmap.getPixel(x, y);
        editor.getEraserState().openFocus();
        editor.panel.FocusFragment focus = (editor.panel.FocusFragment) editor.panel;
        focus.onProgressChanged(focus.strengthSeekBar, 100, true);
        await(() -> editor.imageLayer.bitmap.getPixel(x, 1) != top);
        assertTrue(Color.blue(editor.imageLayer.bitmap.getPixel(x, 1)) > Color.blue(top));
        assertEquals(centre, editor.imageLayer.bitmap.getPixel(x, y));
    }

    @Test
    public void beautyWhitensTheSkin() throws Exception {
        PhotoEditorActivity editor = open(0xFFB07050);
        final int original = editor.imageLayer.bitmap.getPixel(1, 1);
        editor.getEraserState().openBeauty();
        editor.panel.SkinFragment skin = (editor.panel.SkinFragment) editor.panel;
        skin.onProgressChanged(skin.whitenSeekBar, 10, true);
        await(() -> editor.imageLayer.bitmap.getPixel(1, 1) != original);
        assertTrue(Color.blue(editor.imageLayer.bitmap.getPixel(1, 1)) > Color.blue(original));
    }
}
