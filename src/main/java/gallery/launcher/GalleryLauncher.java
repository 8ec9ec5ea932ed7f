/*
 * Wires a shared media repository to an album loader and opens the gallery screens through
 * explicit intents. The first getInstance call builds the repository through androidx.startup,
 * attaches an AlbumLoader over its media DAO as the repository's listener, and keeps the result in
 * a static field that later calls return. initialize starts the repository's sync only when it is
 * not yet initialized and the storage permissions are granted. LaunchBuilder gathers options with
 * its own defaults and copies them into a LaunchIntentBuilder, which picks the target activity
 * from the action string, packs every option into extras and starts the activity with or without a
 * result.
 */
package gallery.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.startup.AppInitializer;

import app.media.manager.MediaManager;
import app.gallery.album.loader.AlbumLoader;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.start.DataRepoInitializer;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGallerySelectActivity;

public class GalleryLauncher {

    /**
     * Obtained from AppInitializer, which runs DataRepoInitializer once per process and returns
     * the cached component on later requests.
     */
    public final MediaManager dataRepo;
    public final AlbumLoader repoListener;

    /**
     * Set on the first getInstance call and never cleared, so one launcher and one repository
     * listener serve the whole process.
     */
    public static GalleryLauncher instance;

    /**
     * Only the first caller's context is used to build the launcher; later calls return the
     * existing instance and ignore their context argument.
     */
    public static GalleryLauncher getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new GalleryLauncher(context);
        }
        return instance;
    }

    /**
     * The order matters: the repository must exist before AlbumLoader can take its media DAO, and
     * the loader is registered as the repository's listener only after it is built.
     */
    public GalleryLauncher(@NonNull Context context) {
        final AppInitializer appInitializer = AppInitializer.getInstance(context);
        dataRepo = appInitializer.initializeComponent(DataRepoInitializer.class);
        repoListener = new AlbumLoader(dataRepo.getMediaDao());
        dataRepo.setListener(repoListener);
    }

    /**
     * Below API 23 (Marshmallow) permissions are granted at install time, so the method returns
     * true without checking. On newer versions both permissions must be granted; the loop stops at
     * the first missing one, so read granted with write denied gives false.
     */
    public static boolean hasStoragePermission(@NonNull Context context) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        boolean allow = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    allow = false;
                    break;
                }
            }
        }
        return allow;
    }

    /**
     * Does nothing when the repository is already initialized or a permission is missing, so it
     * can be called repeatedly. The sync gets the application context, not the caller's, so it is
     * not tied to an activity's lifetime.
     */
    public static void initialize(@NonNull Context context) {
        GalleryLauncher launcher = getInstance(context);
        if (!launcher.isLoaded()) {
            if (hasStoragePermission(context)) {
                launcher.startLoad(context.getApplicationContext());
            }
        }
    }

    /**
     * Starts the sync with no guard of its own; initialize checks isLoaded first before calling
     * it.
     */
    public final void startLoad(@NonNull Context context) {
        dataRepo.startSync(context);
    }

    public boolean isLoaded() {
        return dataRepo.isInitialized();
    }

    /**
     * Mutable builder whose public fields hold the launch options; defaults are up to 9 and at
     * least 0 picked items, requestCode -1 (no result expected), mediaType 0, and both light flags
     * false.
     */
    public static final class LaunchIntentBuilder {
        public final Activity activity;
        public final String action;
        public Uri data;
        public int maxPicked = 9;
        public int minPicked = 0;
        public Fragment fragment;
        public int requestCode = -1;
        public AlbumItem album;
        public int mediaType;
        public boolean statusLight;
        public boolean navigationLight;

        public int backgroundColorType;

        public LaunchIntentBuilder(Activity activity, String action) {
            this.activity = activity;
            this.action = action;
        }

        public LaunchIntentBuilder setMinPicked(int minPicked) {
            this.minPicked = minPicked;
            return this;
        }

        public LaunchIntentBuilder setData(Uri data) {
            this.data = data;
            return this;
        }

        public LaunchIntentBuilder setMaxPicked(int maxPicked) {
            this.maxPicked = maxPicked;
            return this;
        }

        public LaunchIntentBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public LaunchIntentBuilder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public LaunchIntentBuilder setAlbum(AlbumItem album) {
            this.album = album;
            return this;
        }

        public LaunchIntentBuilder setMediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public LaunchIntentBuilder setStatusLight(boolean statusLight) {
            this.statusLight = statusLight;
            return this;
        }

        public LaunchIntentBuilder setNavigationLight(boolean navigationLight) {
            this.navigationLight = navigationLight;
            return this;
        }

        public LaunchIntentBuilder setBackgroundColorType(int backgroundColorType) {
            this.backgroundColorType = backgroundColorType;
            return this;
        }

        @NonNull
        public Intent buildIntent() {
            // Builds an explicit intent: the action chooses which gallery activity receives it,
            // and every option is added as an extra.
            Intent intent = new Intent();
            if (action != null) {
                intent.setAction(action);
                // The target activity is chosen from the action; unknown actions leave the class unset
                if (action.contains("cgallery.intent.action.APP") || action.contains("cgallery.intent.action.Simple")
                        || action.contains("cgallery.intent.action.Camera2Main")) {
                    intent.setClass(activity, CGalleryActivity.class);
                } else if (action.contains("cgallery.intent.action.Camera2Detail") || action.contains("cgallery.intent.action.Detail")
                        || action.contains("cgallery.intent.action.Detail4Simple")) {
                    // Matching is by substring and the first matching branch wins, so an action
                    // containing "cgallery.intent.action.Detail4Simple" is already caught by the
                    // "cgallery.intent.action.Detail" test.
                    intent.setClass(activity, CGalleryDetailActivity.class);
                } else if (action.contains("cgallery.intent.action.MEDIA-PICK")) {
                    intent.setClass(activity, CGalleryPickerActivity.class);
                } else if (action.contains("cgallery.intent.action.COLLAGE")
                        || action.contains("cgallery.intent.action.SELECT")
                        || action.contains("cgallery.intent.action.URI-PICK")) {
                    intent.setClass(activity, CGallerySelectActivity.class);
                }
            } else {
                // With no action the intent goes to the main gallery activity, and the action
                // extra below is stored as null.
                intent.setClass(activity, CGalleryActivity.class);
            }

            // The data URI is set only when one was given, leaving the intent's data empty
            // otherwise.
            if (data != null) {
                intent.setData(data);
            }
            // Every option goes in under a fixed string key even when left at its default, so the
            // receiving side always finds a value for each key.
            Bundle bundle = new Bundle();
            bundle.putInt("key-media-type", mediaType);
            bundle.putInt("key-max-picked", maxPicked);
            bundle.putInt("key-min-picked", minPicked);
            bundle.putBoolean("key-status-light", statusLight);
            bundle.putBoolean("key-navigation-light", navigationLight);
            bundle.putInt("key-background-color-type", backgroundColorType);
            bundle.putString("intent-package-action", action);
            // Sets the class loader this bundle uses to unparcel AlbumItem, which is placed in the
            // bundle next.
            bundle.setClassLoader(AlbumItem.class.getClassLoader());
            // The album stays null unless setAlbum was called; a null parcelable is stored under
            // the key.
            bundle.putParcelable("args-album", album);
            intent.putExtras(bundle);
            return intent;
        }

        /**
         * Same as start; both names launch the intent built from the current fields.
         */
        public void launch() {
            start();
        }

        /**
         * A negative requestCode, such as the default -1, starts the activity without expecting a
         * result. Zero or more starts it for a result, routed to the fragment when one is set,
         * otherwise to the activity. For example, requestCode 3 with a fragment set delivers the
         * result to that fragment.
         */
        public void start() {
            Intent intent = buildIntent();
            if (requestCode < 0) {
                activity.startActivity(intent);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        }

    }

    /**
     * Unlike LaunchIntentBuilder, this builder defaults both light flags to true. It has no setter
     * for album or the light flags, so those can only be changed by assigning its public fields
     * directly.
     */
    public static final class LaunchBuilder {
        public final Activity activity;
        public final String action;
        public Uri data;
        public int maxPicked = 9;
        public int minPicked = 0;
        public Fragment fragment;
        public int requestCode = -1;
        public AlbumItem album;
        public int backgroundColorType;
        public int mediaType;
        public boolean statusLight;
        public boolean navigationLight;

        public LaunchBuilder(Activity activity, String action) {
            this.activity = activity;
            this.action = action;
            mediaType = 0;
            statusLight = true;
            navigationLight = true;
        }

        public LaunchBuilder setBackgroundColorType(int backgroundColorType) {
            this.backgroundColorType = backgroundColorType;
            return this;
        }

        public LaunchBuilder setMinPicked(int minPicked) {
            this.minPicked = minPicked;
            return this;
        }

        public LaunchBuilder setData(Uri data) {
            this.data = data;
            return this;
        }

        public LaunchBuilder setMaxPicked(int maxPicked) {
            this.maxPicked = maxPicked;
            return this;
        }

        public LaunchBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public LaunchBuilder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public LaunchBuilder setMediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * Returns a new LaunchIntentBuilder rather than an Intent, so callers still need launch or
         * start. It copies the current values, so later changes to this builder do not reach the
         * returned one.
         */
        public LaunchIntentBuilder build() {
            LaunchIntentBuilder builder = new LaunchIntentBuilder(activity, action);
            builder.setData(data);
            builder.setMaxPicked(maxPicked);
            builder.setMinPicked(minPicked);
            builder.setFragment(fragment);
            builder.setAlbum(album);
            builder.setRequestCode(requestCode);
            builder.setMediaType(mediaType);
            builder.setNavigationLight(navigationLight);
            builder.setStatusLight(statusLight);
            builder.setBackgroundColorType(backgroundColorType);
            return builder;
        }

    }

}
