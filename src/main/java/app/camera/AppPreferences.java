/*
 * Holds the camera settings in one shared object that reads and writes the application's default
 * SharedPreferences. It also exposes those booleans and strings through the PreferenceDataStore
 * methods, so a settings screen can store to it directly. Callers reach it through
 * getInstanceOrCreate or getInstance, which share one static field. Writes use edit().apply(), so
 * a new value is readable at once and reaches disk later.
 */
package app.camera;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceManager;

/**
 * The camera's settings: one process-wide store over the app's default SharedPreferences, used by
 * the camera menus and, as a PreferenceDataStore, by the camera settings screen. It is created at
 * startup by UserPreferenceInitializer.
 */
public class AppPreferences extends PreferenceDataStore {
    /**
     * Read and replaced only inside the synchronized getInstanceOrCreate.
     */
    private static AppPreferences instance;
    /**
     * Kept so a later caller's application context can be compared with the one this instance was
     * built on.
     */
    private final Context appContext;
    private final SharedPreferences sharedPreferences;

    private AppPreferences(Context context) {
        appContext = context.getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /** The instance of the running application, made on first use. */
    public static synchronized AppPreferences getInstanceOrCreate(Context context) {
        // A new instance is made on first use and also whenever the caller's application context
        // differs from the stored one, so the field follows the latest context passed.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * Delegates to getInstanceOrCreate, so it never returns null.
     */
    public static AppPreferences getInstance(Context context) {
        return getInstanceOrCreate(context);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    @Override
    public void putString(String key, @Nullable String value) {
        // A null value removes the key, so a later getString returns its defValue.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
