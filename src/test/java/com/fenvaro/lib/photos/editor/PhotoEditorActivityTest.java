package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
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
        android.graphics.Bitmap file = save(open(Color.GREEN));
        android.content.ContentValues row = Shadows.shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", row.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertEquals(Color.GREEN, file.getPixel(file.getWidth() / 2, file.getHeight() / 2));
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
}
