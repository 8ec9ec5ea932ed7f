/*
 * Application subclass that publishes itself through a static instance, installs multidex,
 * supplies a WorkManager configuration, and starts the editor, gallery, sticker and off-screen
 * rendering setup at launch. It also wraps three private SharedPreferences files behind paired
 * getters and setters: sys_info flags whose keys get an FI_ prefix, opentimes flags, and
 * photo_Editor integers. Every helper reads and writes through the static instance, so none may be
 * called before onCreate has assigned it.
 */
package kx.photo.editor.effect;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import gallery.launcher.GalleryLauncher;
import app.editor.layer.PhotoEditor;
import app.sticker.config.StickerShopManager;
import effect.OffScreenRender;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class PhotoEditorApp extends AbstractApplication implements Configuration.Provider {
    /**
     * Null until onCreate assigns it.
     */
    public static PhotoEditorApp instance;

    public static PhotoEditorApp getInstance() {
        return instance;
    }

    @Override
    public int getLogLevel() {
        return 0;
    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // Level 4 is the value of android.util.Log.INFO, so WorkManager drops verbose and debug
        // messages.
        return new Configuration.Builder().setMinimumLoggingLevel(4).build();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the superclass has attached the base context, so the secondary dex files are
        // loaded before onCreate.
        MultiDex.install(base);
    }

    public boolean isFirstLaunchShown(String toShown) {
        // Reads FI_ + toShown and defaults to true, so a flag never written through
        // putSysInfoBoolean reports true.
        return instance.getSharedPreferences("sys_info", Context.MODE_PRIVATE).getBoolean("FI_" + toShown, true);
    }

    public boolean isOpenTimesSet(String toShown) {
        // Keys in opentimes have no prefix, and missing ones read as false.
        return instance.getSharedPreferences("opentimes", Context.MODE_PRIVATE).getBoolean(toShown, false);
    }


    public int getPhotoEditorInt(String key) {
        return instance.getSharedPreferences("photo_Editor", Context.MODE_PRIVATE).getInt(key, 0);
    }


    public void putSysInfoBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = instance.getSharedPreferences("sys_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FI_" + key, value);
        // commit() writes synchronously, so the value is stored when this returns; the other two
        // setters do the same.
        editor.commit();
    }

    public void putOpenTimesBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = instance.getSharedPreferences("opentimes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putPhotoEditorInt(String key, int value) {
        SharedPreferences sharedPreferences = instance.getSharedPreferences("photo_Editor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        PhotoEditor.setAppContext(instance);

        // The gallery is initialized only if storage read permission is already granted; otherwise
        // that step is skipped for this launch.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            GalleryLauncher.initialize(getApplicationContext());
        }

        StickerShopManager.getInstance(this).fetchAllConfigs();

        OffScreenRender.initAsync();
    }
}
