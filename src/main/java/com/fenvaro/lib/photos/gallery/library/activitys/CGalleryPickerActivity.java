/*
 * Lets the user browse albums and pick either an album or a media item, then returns the choice to
 * the caller as an activity result. onCreate reads the bar-style and "key-media-type" extras and
 * shows a PickerAlbumFragment for that media type. Clicks reported through onActionViewClicked do
 * one of three things: return an album, open an AlbumChildrenFragment on the back stack, or return
 * a media item. The shape of the result depends on the launching intent's action, and storage
 * permissions are rechecked on every resume.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import app.photo.lib.gallery.library.launcher.R;
import gallery.album.ui.AlbumChildrenFragment;
import gallery.album.ui.PickerAlbumFragment;
import gallery.data.model.MediaItemBase;
import app.media.ui.ActionListener;
import app.photo.lib.media.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class CGalleryPickerActivity extends AppCompatActivity implements ActionListener {
    public FragmentManager fragmentManager;
    public boolean statusLight = true;
    public boolean navigationLight = true;
    /**
     * Read from "key-media-type" with a default of 0 and forwarded to both the album list and the
     * album children fragments.
     */
    public int mediaType;

    public String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Launches PermissionActivity when any storage permission is not granted; it runs on every
     * resume, so it reopens while a permission is still missing.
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
     * Same bar styling as the detail activity, but without the soft-input mode or the cutout
     * setting, and the status bar uses its own color resource.
     */
    public final void applyWindowFlags() {
        final Window w = getWindow();

        // Leave fullscreen mode and drop the translucent navigation bar
        w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Set soft bar style
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (statusLight) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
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
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusLight) {
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public void onActionViewClicked(View view, MediaItemBase... mediaItems) {
        // A null or empty array does nothing, and only the first item is looked at.
        if (mediaItems != null && mediaItems.length > 0) {
            Intent intent = getIntent();
            if (mediaItems[0] instanceof AlbumItem) {
                // With the album pick action, the album itself is returned under
                // "key-result-pick-album" and the activity finishes. Any other action opens the
                // album's children instead.
                if (intent != null && "cgallery.intent.action.ALBUM-PICK".equals(intent.getAction())) {
                    Intent data = new Intent();
                    data.putExtra("key-result-pick-album", (AlbumItem) mediaItems[0]);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The children fragment receives the launching intent and mediaType so it can
                    // apply the same pick rules.
                    Fragment fragment = AlbumChildrenFragment.newInstance(1, (AlbumItem) mediaItems[0], 1, getIntent(), mediaType);
                    // The fragment is added on top of the album list, and the back stack entry
                    // lets back pop to the list before the activity finishes.
                    transaction.add(R.id.cgallery_picker_fragment, fragment);
                    transaction.addToBackStack("main2AlbumChildren");
                    transaction.commit();
                }
            } else if (mediaItems[0] instanceof MediaItem) {
                Intent data = new Intent();
                // With the media pick action the whole item is returned as a parcel extra; any
                // other action returns only the item's URI as the result data.
                if (intent != null && "cgallery.intent.action.MEDIA-PICK".equals(intent.getAction())) {
                    data.putExtra("key-result-pick-media", (MediaItem) mediaItems[0]);
                } else {
                    data.setData(((MediaItem) mediaItems[0]).getUri());
                }
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onActionSelected(MediaItemBase mediaItem, int selectionMode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before applyWindowFlags so the bar style follows them. If a bundle
        // exists but lacks a key, getBoolean turns that flag false.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                statusLight = bundle.getBoolean("key-status-light");
                navigationLight = bundle.getBoolean("key-navigation-light");
            }
            mediaType = intent.getIntExtra("key-media-type", 0);
        }

        applyWindowFlags();
        setContentView(R.layout.cgallery_activity_picker);

        fragmentManager = getSupportFragmentManager();

        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            PickerAlbumFragment fragment = new PickerAlbumFragment();
            // Arguments are only set when an intent exists; otherwise the fragment has none.
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("key-media-type", mediaType);
                fragment.setArguments(bundle);
            }
            transaction.add(R.id.cgallery_picker_fragment, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, so a permission revoked while the activity was in the
        // background is noticed.
        requestStoragePermissions();
    }
}
