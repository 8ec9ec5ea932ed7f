/*
 * Settings screen that places CameraSettingsFragment under a toolbar, with a banner ad and an
 * optional gift item in the menu. The banner is hidden whenever AppUtils reports ads removed, both
 * on resume and when the fragment calls onNoAdsSelected. A result with request code 0 is turned
 * into a file path and stored under "pref_picture_save". When AppUtils delivers an app list, the
 * menu is rebuilt so the gift item's visibility is decided again.
 */
package com.fenvaro.camera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;

import app.camera.AppPreferences;
import app.camera.CameraLayoutIds;
import app.camera.CameraStringIds;
import app.camera.MipmapIds;
import app.camera.MenuIds;
import app.camera.ResourceIds;
import app.camera.ui.CameraSettingsFragment;

import java.util.ArrayList;

import promotion.sdk.apps.core.AppUtils;
import promotion.sdk.apps.core.EditorCallback;
import promotion.sdk.apps.core.ShareItem;
import promotion.sdk.apps.core.gift.GiftChecker;

import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

public class CameraSettingActivity extends AppCompatActivity implements CameraSettingsFragment.NoAdsCallback, EditorCallback {
    private static final String TAG = "SettingActivity";
    public AppPreferences prefs;
    public Toolbar toolbar;
    public AdView adView;
    public LinearLayout bannerContainer;
    public GiftSwitchView giftView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CameraLayoutIds.activity_camera_setting);

        prefs = AppPreferences.getInstance(getApplicationContext());

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so the gift view sits outside the activity layout; it is
        // handed to AppUtils with the menu item and released in onDestroy.
        View giftLayout = inflater.inflate(CameraLayoutIds.layout_toolbar_gift_item,null);
        giftView = giftLayout.findViewById(ResourceIds.iv_gift_cover);

        bannerContainer = findViewById(ResourceIds.setting_banner_view);
        // The ad is created inside bannerContainer, and both are kept in fields so onDestroy can
        // tear them down.
        adView = AdHelper.getInstance().createBannerAd(getApplicationContext(), bannerContainer);

        configureWindow();

        setupToolbar();

        CameraSettingsFragment settingsFragment = new CameraSettingsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceIds.fragment_container, settingsFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled, and a path that can't be resolved leaves the stored
        // preference as it was. With RESULT_OK the intent must carry data, since getData is
        // dereferenced.
        if (requestCode == 0) {            // 请求码是否是 0
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                Log.d(TAG, "File Uri: " + uri.toString());
                String realPath = getRealPathFromUri(this, uri);
                if (realPath != null) {
                    prefs.putString("pref_picture_save", realPath);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down in order: gift view, then the ad, then the container's children, each only if
        // it exists.
        if (giftView != null) {
            giftView.release();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Checked again on every resume, so the banner also disappears after ads were removed on
        // another screen.
        if (AppUtils.isAdRemoved(this)) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoAdsSelected() {
        if (AppUtils.isAdRemoved(this)) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        // A content URI is resolved by querying its "_data" column, which
        // MediaStore.MediaColumns.DATA names. A file URI gives its path, and any other scheme
        // gives null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // Any failure in the query, such as a null cursor or a provider without that
                // column, is logged and gives null; an empty cursor also gives null.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                Log.w(TAG, "Cannot resolve path for " + uri, e);
            } finally {
                // The cursor is closed on every path, including the early return from inside the
                // try.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;

    }

    public final void configureWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.parseColor("#ffffff"));
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Light status and navigation bar flags make the bar icons dark for the white bars,
            // and LAYOUT_FULLSCREEN lets content reach under the transparent status bar.
            int systemUIFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            window.getDecorView().setSystemUiVisibility(systemUIFlags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // FLAG_TRANSLUCENT_STATUS is added and then cleared, so it is off at the end and the
            // transparent status bar colour set next takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // From Android P on, content may extend into a display cutout on the short edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                this.getWindow().setAttributes(lp);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public final void setupToolbar() {
        toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(CameraStringIds.pref_camera_settings_category));
        }
        toolbar.setTitleTextColor(Color.BLACK);
        // The back arrow runs the same onBackPressed as the system back key.
        toolbar.setNavigationIcon(MipmapIds.common_btn_back_black);
         toolbar.setNavigationOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 onBackPressed();
             }
         });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.main, menu);
        MenuItem menuitem = menu.findItem(ResourceIds.ml_menu_gift);
        // The gift item shows only when GiftChecker allows it and promotions aren't hidden;
        // otherwise it stays in the menu but hidden.
        boolean show = GiftChecker.canShowGift(this) && !AppUtils.isPromotionHidden();
        if (show) {
            menuitem.setVisible(true);
            AppUtils.setupGiftMenuItem(this, menuitem, giftView);
        } else {
            menuitem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onAppListLoaded(ArrayList<ShareItem> shareItems) {
        AppUtils.setAppList(shareItems);
        // Rebuilds the menu so onCreateOptionsMenu decides the gift item again using the new list.
        invalidateOptionsMenu();
        AppUtils.updateGiftView(this, giftView);
        return true;
    }
}
