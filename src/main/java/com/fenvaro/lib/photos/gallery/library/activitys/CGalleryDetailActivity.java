/*
 * Shows one media item in a DetailFragment, picking the item from the launching intent. On a fresh
 * start, onCreate registers with the shared MediaStoreSync, builds a UriMatcher for media content
 * URIs and styles the system bars. It then looks up the intent's data URI through
 * MediaLookupViewModel, and once a MediaItem arrives it is packed into the intent extras and
 * handed to the fragment. When the lookup yields null, a MediaStoreSync request sized to the URI
 * kind is queued with this activity, a ChangeListener, passed along; notifyChanged later repeats
 * the lookup and replaces the fragment. Fragments report Selectable objects, which are held weakly
 * and gate the back key, and an attached fragment may take over key events and the shared-element
 * callback.
 */
package com.fenvaro.lib.photos.gallery.library.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import app.photo.lib.gallery.library.launcher.R;
import gallery.viewmodel.MediaLookupViewModel;
import gallery.album.ui.DetailFragment;
import app.media.data.ChangeListener;
import app.media.data.MediaStoreSync;
import app.media.ui.ResultHandler;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;
import app.photo.lib.media.util.StatusBarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CGalleryDetailActivity extends AppCompatActivity implements ChangeListener, SelectionCallback {
    /**
     * Both flags are read by applyWindowFlags, which is why onCreate calls it again after loading
     * them from the "key-status-light" and "key-navigation-light" extras. If an extras bundle
     * exists but lacks a key, getBoolean turns that flag false.
     */
    public boolean statusLight = true;
    public boolean navigationLight = true;
    /**
     * Set in onAttachFragment from any fragment implementing ResultHandler; onBackPressed calls
     * attach on it before the default back handling.
     */
    public ResultHandler detailFragment;
    /**
     * Maps media content URIs to 0 (the external volume), 1 (images) or 2 (video). It is built in
     * onCreate, so loadMediaByUri must not run earlier.
     */
    public UriMatcher uriMatcher;
    /**
     * Weak references to Selectable objects reported through onItemSelected. Every access
     * synchronizes on the list itself, and entries whose referent has been collected are skipped
     * when read.
     */
    public final List<WeakReference<Selectable>> listeners = new ArrayList<>();

    /**
     * action, intent and uri are only filled on a fresh start; after recreation they stay null, so
     * notifyChanged then does nothing.
     */
    public String action;
    public Intent intent;
    public Uri uri;
    /**
     * Taken from an attached fragment; onKeyDown and onKeyUp offer events to it before the default
     * handling.
     */
    public KeyEventListener keyListener;

    public String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Collects the permissions not yet granted and, when at least one is missing, starts
     * PermissionActivity without passing which ones or waiting for a result; when all are granted
     * nothing happens.
     */
    public final void requestStoragePermissions() {
        String[] strings = getStoragePermissions();
        List<String> permissionList = new ArrayList<>();
        for (String permission : strings) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            Intent permissionIntent = new Intent(this, PermissionActivity.class);
            startActivity(permissionIntent);
        }
    }

    /**
     * Lets content draw behind the status and navigation bars, chooses light or dark bar icons
     * from statusLight and navigationLight, and paints both bars.
     */
    public final void applyWindowFlags() {
        final Window w = getWindow();
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Leave fullscreen mode and drop the translucent navigation bar
        w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Set soft bar style
        View decorView = getWindow().getDecorView();
        // Starts from the decor view's current bits, so flags set elsewhere are kept and the ones
        // below are ORed in.
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From API 23 the icon style is set with system UI flags; on API 16 to 22 the
            // StatusBarUtils helper switches the status bar between light and dark mode instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (statusLight) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                // The light navigation bar flag only exists from API 26, hence the extra check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && navigationLight) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            } else {
                if (statusLight) {
                    StatusBarUtils.setStatusBarLightMode(this);
                } else {
                    StatusBarUtils.setStatusBarDarkMode(this);
                }
            }
            // Lay the content out under both bars while keeping the reported insets stable as the
            // bars show or hide.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 content may also extend into a display cutout on the short edges;
                // the edited attributes must be set back on the window to take effect.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        decorView.setSystemUiVisibility(flags);

        // From API 21 both bars get a solid color, here the same navigation bar color resource. On
        // API 19 and 20 only a translucent status bar is added, and only when statusLight is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusLight) {
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Uses replace rather than add, so each call, including repeats from notifyChanged, leaves one
     * DetailFragment in the container. Null extras leave the fragment without arguments.
     */
    public final void addDetailFragment(Bundle extras) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = DetailFragment.newInstance();
        if (extras != null) fragment.setArguments(extras);
        transaction.replace(R.id.cgallery_details_fragment_container, fragment);
        transaction.commit();
    }

    public final void loadMediaByUri() {
        int type = uriMatcher.match(uri);
        switch (type) {
            case 0:

                MediaStoreSync.getInstance().queueFullSync(this);
                break;
            case 1:

                MediaStoreSync.getInstance().queueImageSync(uri, this);
                break;
            case 2:

                MediaStoreSync.getInstance().queueVideoSync(uri, this);
                break;
            default: {
                MediaStoreSync.getInstance().queueFullSync(this);
                break;
            }
        }
    }

    @Override
    public void onItemSelected(Selectable selectable) {
        // Each call appends a new reference, so selecting the same object twice gives two entries
        // and one deselect removes only one of them.
        synchronized (listeners) {
            listeners.add(new WeakReference<>(selectable));
        }
    }

    @Override
    public void onItemDeselected(Selectable selectable) {
        // Removes the first entry whose referent is the same instance. Removing straight from the
        // list while iterating is only tolerated because the loop breaks right after the removal,
        // before the iterator is used again.
        synchronized (listeners) {
            Iterator<WeakReference<Selectable>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<Selectable> check = iterator.next();
                if (check != null && check.get() == selectable) {
                    listeners.remove(check);
                    break;
                }
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof ResultHandler) {
            detailFragment = (ResultHandler) fragment;
            setEnterSharedElementCallback(detailFragment.getResultLauncher());
        }
        if (fragment instanceof KeyEventListener) {
            keyListener = (KeyEventListener) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only goes through when a registered listener reports true
        boolean backEnabled = false;
        // backEnabled turns true when any live entry reports isSelectable. With an empty list, or
        // only cleared references, the back press is consumed and nothing happens.
        synchronized (listeners) {
            for (WeakReference<Selectable> listener : listeners) {
                if (listener != null && listener.get() != null && listener.get().isSelectable()) {
                    backEnabled = true;
                }
            }
        }
        if (backEnabled) {
            if (detailFragment != null) {
                detailFragment.attach(this);
            }

            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class loader must be set before super.onCreate reads the bundle, so that parcelled
        // objects such as AlbumItem can be restored.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(AlbumItem.class.getClassLoader());
        }
        super.onCreate(savedInstanceState);
        // Paired with removeLifecycle in onDestroy, so the sync singleton tracks this activity's
        // lifecycle only while it exists.
        MediaStoreSync.getInstance().addLifecycle(getLifecycle());
        setContentView(R.layout.cgallery_activity_details);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each kind is registered with and without a trailing numeric id, for both the external
        // and external_primary volumes.
        uriMatcher.addURI("media", "/external", 0);
        uriMatcher.addURI("media", "/external/images/media/#", 1);
        uriMatcher.addURI("media", "/external/images/media", 1);
        uriMatcher.addURI("media", "/external_primary/images/media/#", 1);
        uriMatcher.addURI("media", "/external_primary/images/media", 1);
        uriMatcher.addURI("media", "/external/video/media/#", 2);
        uriMatcher.addURI("media", "/external/video/media", 2);
        uriMatcher.addURI("media", "/external_primary/video/media/#", 2);
        uriMatcher.addURI("media", "/external_primary/video/media", 2);

        // This first call uses the default light flags; the call below repeats it once the extras
        // have been read.
        applyWindowFlags();
        // Permissions are checked once per creation here, whereas the picker activities check
        // again on every resume.
        requestStoragePermissions();
        // On restore the fragment manager recreates DetailFragment itself, so nothing is added and
        // intent, action and uri stay null.
        if (savedInstanceState == null) {
            intent = getIntent();

            if (intent != null) {
                action = intent.getAction();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    statusLight = extras.getBoolean("key-status-light");
                    navigationLight = extras.getBoolean("key-navigation-light");
                } else {
                    // An empty bundle lets the putInt and putString calls below run without null
                    // checks.
                    extras = new Bundle();
                }
                applyWindowFlags();
                uri = intent.getData();
                // AndroidViewModelFactory.create builds a new instance on each call, not one kept
                // in the activity's ViewModelStore.
                MediaLookupViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(MediaLookupViewModel.class);
                // Matched by substring; the camera detail action is tested first and stores detail
                // action 1, while view, quick view and the detail action store 7.
                if (action != null && action.contains("cgallery.intent.action.Camera2Detail")) {
                    if (uri != null) {
                        // The lookup completes later, so onCreate returns early and the fragment
                        // is only added when the observer fires; a null item triggers the sync
                        // fallback instead.
                        LiveData<MediaItem> data = viewModel.loadMediaByUri(this, getContentResolver(), uri);
                        data.observe(this, new Observer<MediaItem>() {
                            @Override
                            public void onChanged(MediaItem mediaItem) {
                                if (mediaItem == null) {
                                    loadMediaByUri();
                                } else {
                                    // The caller's extras travel on to the fragment together with
                                    // the item under "args-item".
                                    Bundle bundle = intent.getExtras();
                                    if (bundle == null) {
                                        bundle = new Bundle();
                                    }
                                    bundle.putParcelable("args-item", mediaItem);
                                    bundle.putInt("args-detail-action", 1);

                                    addDetailFragment(bundle);
                                }
                            }
                        });
                        return;
                    } else {
                        // Without a URI the fragment gets the detail action value but no item.
                        extras.putInt("args-detail-action", 1);
                    }
                } else if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_QUICK_VIEW.equals(action)
                        || (action != null && action.contains("cgallery.intent.action.Detail"))) {
                    if (uri != null) {
                        LiveData<MediaItem> data = viewModel.loadMediaByUri(this, getContentResolver(), uri);
                        data.observe(this, new Observer<MediaItem>() {
                            @Override
                            public void onChanged(MediaItem mediaItem) {
                                if (mediaItem == null) {
                                    loadMediaByUri();
                                } else {
                                    Bundle bundle = intent.getExtras();
                                    if (bundle == null) {
                                        bundle = new Bundle();
                                    }
                                    bundle.putParcelable("args-item", mediaItem);
                                    bundle.putInt("args-detail-action", 7);

                                    addDetailFragment(bundle);
                                }
                            }
                        });
                        return;
                    } else {
                        extras.putInt("args-detail-action", 7);
                    }
                }
                // Reached only when no lookup was started: no URI was given, or the action
                // (possibly null) matched neither branch. Only this path adds
                // "intent-package-action".
                extras.putString("intent-package-action", action);

                addDetailFragment(extras);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaStoreSync.getInstance().removeLifecycle(getLifecycle());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A listener that returns true consumes the event; otherwise default handling runs.
        if (keyListener != null && keyListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyListener != null && keyListener.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Implemented by a fragment that wants key events; returning true marks the event as consumed.
     */
    public interface KeyEventListener {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    @Override
    public void notifyChanged() {
        if (uri != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MediaLookupViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(MediaLookupViewModel.class);
                    LiveData<MediaItem> data = viewModel.loadMediaByUri(CGalleryDetailActivity.this, getContentResolver(), uri);
                    data.observe(CGalleryDetailActivity.this, new Observer<MediaItem>() {
                        @Override
                        public void onChanged(MediaItem mediaItem) {
                            Bundle bundle = intent.getExtras();
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            bundle.putParcelable("args-item", mediaItem);
                            bundle.putInt("args-detail-action", 1);
                            addDetailFragment(bundle);
                        }
                    });
                }
            });

        }
    }
}
