/*
 * Hosts a MultiPickerFragment and passes it the optional "key-new-album-name" extra. The activity
 * keeps itself registered with MediaStoreSync while it exists and always asks for light bar icons.
 * It checks storage permissions again on every resume. Selectable objects reported by the fragment
 * are held weakly and block the back key while any of them is selectable, the reverse of the
 * detail activity's rule.
 */
package com.fenvaro.lib.photos.gallery.library.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.photo.lib.gallery.library.launcher.R;
import gallery.album.ui.MultiPickerFragment;
import app.media.data.MediaStoreSync;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CGalleryMultiPickerActivity extends AppCompatActivity implements SelectionCallback {
    public FragmentManager fragmentManager;
    /**
     * Filled by onItemSelected and read by onBackPressed; every access synchronizes on the list
     * itself.
     */
    public final List<WeakReference<Selectable>> listeners = new ArrayList<>();

    public String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Called from onResume, so returning from PermissionActivity triggers another check, and the
     * screen reopens while any permission is still missing.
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
     * Unlike the other activities, light status and navigation icons are always requested (API 23
     * and 26 upward), and nothing is done for older versions; the status bar gets its own color
     * resource.
     */
    public final void applyWindowFlags() {
        final Window w = getWindow();
        // Leave fullscreen mode and drop the translucent navigation bar
        w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Set soft bar style
        View decorView = getWindow().getDecorView();
        // Existing bits are kept and the new ones are ORed in.
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        }
    }

    @Override
    public void onItemSelected(Selectable selectable) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(selectable));
        }
    }

    @Override
    public void onItemDeselected(Selectable selectable) {
        synchronized (listeners) {
            // Finds the index first and removes after the loop, so the list is never modified
            // during the scan. Only the first entry holding this instance is removed, and pos
            // stays -1 when none is found.
            int len = listeners.size();
            int pos = -1;
            for (int i = 0; i < len; i++) {
                WeakReference<Selectable> listener = listeners.get(i);
                if (listener != null && listener.get() == selectable) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                listeners.remove(pos);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back proceeds unless some live entry reports isSelectable, so an empty list lets back
        // through. The scan stops at the first such entry.
        boolean backEnabled = true;
        synchronized (listeners) {
            for (WeakReference<Selectable> listener : listeners) {
                Selectable selectable = listener.get();
                if (selectable != null && selectable.isSelectable()) {
                    backEnabled = false;
                    break;
                }
            }
        }
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaStoreSync.getInstance().addLifecycle(getLifecycle());
        setContentView(R.layout.cgallery_activity_multi_picker);

        applyWindowFlags();

        fragmentManager = getSupportFragmentManager();

        // On restore the fragment manager brings the fragment back itself, so a new one is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            MultiPickerFragment fragment;
            Intent intent = getIntent();
            if (intent != null) {
                // The name is null when the extra is absent and is passed on unchanged.
                String name = intent.getStringExtra("key-new-album-name");
                fragment = MultiPickerFragment.newInstance(name);
            } else {
                fragment = new MultiPickerFragment();
            }
            transaction.add(R.id.cgallery_multi_picker_fragment, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaStoreSync.getInstance().removeLifecycle(getLifecycle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are checked on every resume rather than once at creation.
        requestStoragePermissions();
    }
}
