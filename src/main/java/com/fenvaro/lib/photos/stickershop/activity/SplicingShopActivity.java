/*
 * Screen for the splicing shop, built on the poster layout: it reads the background type, group
 * name and selected path from the intent, styles the system bars, and adds
 * StickerPosterShopFragment to the poster_shop_fragment container. The back key and back icon call
 * finishWithResult with true, and a page refresh calls it with false, each time passing the path
 * from the intent.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import fenvaro.app.photo.editor.effect.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.fragment.app.FragmentTransaction;

import app.editor.layer.ViewIds;
import app.sticker.poster.shop.StickerPosterShopFragment;
import app.sticker.ui.ShopPageListener;

public class SplicingShopActivity extends AppCompatActivity implements View.OnClickListener, ShopPageListener {

    public AppCompatImageView backView;
    public int backgroundType = 0;
    public String selectPath;
    public String groupName;
    public StickerPosterShopFragment splicingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_poster_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave type 0 and a null group name and path; backgroundType must be
            // set here because setupWindow and the fragment factory read it.
            backgroundType = intent.getIntExtra("key-background-type", 0);
            int selectPosition = intent.getIntExtra("selectPosition", -1);
            groupName = intent.getStringExtra("groupName");
            selectPath = intent.getStringExtra("selectPath");
        }

        setupViews();
        setupFragment();
    }

    public final void setupViews() {
        backView = findViewById(ViewIds.iv_poster_shop_back);
        LinearLayout linearLayout = findViewById(ViewIds.ll_splicing_top);
        // Only the back icon gets a listener.
        backView.setOnClickListener(this);
    }

    /**
     * Applies the same bar styling as the poster shop: fullscreen and translucent navigation are
     * cleared, layout extends behind the bars, and on API 23+ a type of 0 adds light status icons,
     * plus light navigation icons on API 26+. Existing decor flags are kept because uiOptions
     * starts from them.
     */
    public final void setupWindow() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 19)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        if (currentapiVersion >= 16) {
            if (currentapiVersion >= 23) {
                if (backgroundType == 0) {
                    uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    if (currentapiVersion >= 26)
                        uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            uiOptions = uiOptions |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(uiOptions);

        if (currentapiVersion >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Type 0 picks the white bar colour resources and any other type picks the black ones;
            // for example, type 2 gets black.
            window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, backgroundType == 0 ? R.color.sticker_navigation_bar_color_white : R.color.sticker_navigation_bar_color_black));
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, backgroundType == 0 ? R.color.sticker_status_bar_color_white : R.color.sticker_status_bar_color_black));
        }

        if (currentapiVersion >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Short-edge mode lets the layout extend into a display cutout on the short edges.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
    }

    public final void setupFragment() {
        // Window styling runs here, after setupViews and before the fragment is added.
        setupWindow();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        splicingFragment = StickerPosterShopFragment.newInstance(backgroundType, groupName);
        transaction.add(ViewIds.poster_shop_fragment, splicingFragment);
        transaction.commit();
    }

    @Override
    public void onPageRefresh() {
        if (splicingFragment != null) splicingFragment.finishWithResult(selectPath, false);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so closing is left to the fragment.
        if (splicingFragment != null) splicingFragment.finishWithResult(selectPath, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.iv_poster_shop_back) {
            if (splicingFragment != null) splicingFragment.finishWithResult(selectPath, true);
        }
    }
}
