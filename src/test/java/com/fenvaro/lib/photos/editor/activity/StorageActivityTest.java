/*
 * Robolectric tests that drive the photo editor the way a user would, through AppUser. The
 * settings helper imports a red photo of a given size, opens it from the home screen into the
 * editor and taps the toolbar's settings button. It also stores that editor in a field, and the
 * later save reads it from there. Two tests go on to the storage screen to choose or browse a
 * folder of external storage, and the third picks an entry in the size list. The folder and size
 * tests then close settings and save, checking the saved file's folder or the saved bitmap's
 * dimensions, so they must call settings, close and save in that order.
 */
package com.fenvaro.lib.photos.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import static kx.photo.editor.effect.AppUser.tap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.editor.layer.ImageUtils;
import app.editor.layer.ViewIds;
import editor.adapter.StorageListAdapter;
import kx.photo.editor.effect.AppUser;
import kx.photo.editor.effect.activity.HomeActivity;

/** The editor's save settings from its toolbar: the storage screen's folder and the size setting, each seen in the next save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with its own AppUser and its
     * own photos.
     */
    private final AppUser user = new AppUser();
    /**
     * Null until settings runs; the tests then pass it to user.save.
     */
    private PhotoEditorActivity editor;

    public StorageActivityTest() throws Exception {
    }

    /** Home -> a photo of the size -> the editor -> its settings button: the settings screen. */
    private EditorSettingActivity settings(int width, int height) throws Exception {
        // The photo is added to a Camera album as a solid red image, so the size test can check
        // the saved dimensions against a known source.
        user.photo("Camera", "photo.jpg", width, height, Color.RED);
        HomeActivity home = user.home();
        // Taps the first row of the home pager's first page, where the photo just added is
        // expected; user.next then returns the editor activity that the tap started.
        AppUser.tapItem((RecyclerView) home.mainPager.getChildAt(0), 0);
        editor = user.next(home);
        // The settings button is tapped only once the image layer holds a bitmap, so a later save
        // has a decoded photo to write.
        AppUser.await("the photo in the editor", () -> editor.imageLayer.bitmap != null);
        tap(editor.findViewById(ViewIds.editor_toolbar_setting));
        return user.next(editor);
    }

    /** Leaves the settings screen with its back button, back to the editor. */
    private void close(EditorSettingActivity settings) throws Exception {
        tap(settings.findViewById(ViewIds.iv_global_back));
        // The tap alone does not hand control back; user.back finishes the settings screen so the
        // editor is in front again.
        user.back(settings);
    }

    @Test
    public void aFolderChosenOnTheStorageScreenTakesTheNextSave() throws Exception {
        // A folder of the device's storage.
        File trips = new File(Environment.getExternalStorageDirectory(), "Trips");
        // Creates the folder before the storage screen opens, so that the screen lists it.
        trips.mkdirs();
        EditorSettingActivity settings = settings(300, 200);
        tap(settings.findViewById(ViewIds.iv_setting_select_path));
        StorageActivity storage = user.next(settings);
        RecyclerView folders = storage.storageList;
        // entries holds absolute paths in the list's order, so a path's index there is its adapter
        // position.
        int row = storage.entries.indexOf(trips.getAbsolutePath());
        // The row's holder exists only after the RecyclerView lays it out, so the test waits
        // before casting it.
        AppUser.await("the folder Trips", () -> folders.findViewHolderForAdapterPosition(row) != null);
        StorageListAdapter.StorageListHolder holder = (StorageListAdapter.StorageListHolder) folders.findViewHolderForAdapterPosition(row);
        assertEquals("Trips", holder.label.getText().toString());
        tap(holder.checkBox);
        // Ticking the folder's box opens a dialog, and only its OK button confirms the choice.
        tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_tip_ok));
        user.back(storage);
        // Once the storage screen is gone, the settings screen shows the chosen folder as its save
        // path.
        assertEquals(trips.getAbsolutePath(), ((TextView) settings.findViewById(ViewIds.tv_setting_save_path)).getText().toString());
        close(settings);
        user.save(editor);
        // The saved file's Uri is turned into a file path, and that path's parent must be the
        // chosen folder.
        assertEquals(trips.getAbsolutePath(), new File(ImageUtils.getPath(user.app, editor.saveFragment.fileUri)).getParent());
    }

    @Test
    public void aFolderOpenedOnTheStorageScreenIsShownAndBackGoesUpToItsParent() throws Exception {
        File trips = new File(Environment.getExternalStorageDirectory(), "Trips");
        // Trips gets one subfolder, so once Trips is opened its list has a single entry.
        new File(trips, "Rome").mkdirs();
        EditorSettingActivity settings = settings(300, 200);
        tap(settings.findViewById(ViewIds.iv_setting_select_path));
        StorageActivity storage = user.next(settings);
        TextView shown = storage.findViewById(ViewIds.storage_current_path);
        AppUser.tapItem(storage.storageList, storage.entries.indexOf(trips.getAbsolutePath()));
        // The label uses the /sdcard form of the path, not the absolute path of the storage
        // directory.
        assertEquals("/sdcard/Trips", shown.getText().toString());
        assertEquals(new File(trips, "Rome").getAbsolutePath(), storage.entries.get(0));
        // The latest dialog is recorded so the test can show that back opens no new one.
        android.app.Dialog shownBefore = ShadowDialog.getLatestDialog();
        storage.onBackPressed();
        // Back moves up one folder rather than showing a dialog: the latest dialog is still the
        // one from before.
        assertSame(shownBefore, ShadowDialog.getLatestDialog());
        assertEquals("/sdcard", shown.getText().toString());
        assertEquals(trips.getParent(), storage.currentPath);
    }

    @Test
    public void theSizeSettingBoundsTheSave() throws Exception {
        EditorSettingActivity settings = settings(1200, 900);
        // Row 5 of the size list sets a size of 720.
        AppUser.tapItem(settings.resolutionList, 5);
        assertEquals(720, settings.size);
        close(settings);
        Bitmap saved = user.save(editor);
        assertEquals(720, saved.getWidth());
        // The 1200 by 900 photo is scaled down to fit the 720 size, keeping its 4:3 shape: 900 ×
        // 720 / 1200 = 540.
        assertEquals(540, saved.getHeight());
    }
}
