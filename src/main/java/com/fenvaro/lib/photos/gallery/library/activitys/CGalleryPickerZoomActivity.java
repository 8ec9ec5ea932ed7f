/*
 * Shows one MediaItem full screen for the picker through a PickerZoomFragment and hands the
 * fragment's result back when the user presses back. onCreate reads the item and its picked,
 * can-check and single-select flags from the intent. If the fragment manager has already restored
 * a fragment into the container, that one is reused; otherwise a new one is created.
 */
package com.fenvaro.lib.photos.gallery.library.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import app.photo.lib.gallery.library.launcher.R;
import gallery.album.ui.PickerZoomFragment;

public class CGalleryPickerZoomActivity extends FragmentActivity {
    /**
     * Set in onCreate and cleared on back, so the result is delivered only once.
     */
    public PickerZoomFragment zoomFragment;

    @Override
    public void onBackPressed() {
        // The fragment's result intent is always returned with RESULT_OK, and the activity closes
        // with finish instead of the default back handling. When no fragment is held, back does
        // nothing.
        if (zoomFragment != null) {
            setResult(RESULT_OK, zoomFragment.buildResultIntent());
            zoomFragment = null;
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgallery_activity_picker_zoom);

        applyWindowFlags();

        Intent intent = getIntent();
        if (intent != null) {
            MediaItem item = intent.getParcelableExtra("args-item");
            // Defaults: not picked, checkable, and multi-select.
            boolean picked = intent.getBooleanExtra("key-item-picked", false);
            boolean canPicked = intent.getBooleanExtra("key-item_can_check", true);
            boolean singleSelect = intent.getBooleanExtra("key-item-single-select", false);
            if (item == null) {
                finish();
            }

            // After recreation the fragment manager has already restored the fragment into the
            // container, so looking it up by id avoids adding a second copy.
            zoomFragment = (PickerZoomFragment) getSupportFragmentManager().findFragmentById(R.id.cgallery_details_fragment_container);
            if (zoomFragment == null) {
                zoomFragment = PickerZoomFragment.newInstance(item, picked, canPicked, singleSelect);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.cgallery_details_fragment_container, zoomFragment);
                transaction.commit();
            }

        } else {
            finish();
        }
    }

    /**
     * A dark variant of the bar styling: no light-icon flags, zoom-specific bar colors, and on API
     * 19 and 20 the translucent status bar is always added.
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
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Lets the content draw under both bars while the reported insets stay stable.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_zoom_navigationbar_color));
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_zoom_statusbar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
