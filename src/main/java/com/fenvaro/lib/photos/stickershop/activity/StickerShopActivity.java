/*
 * Sticker shop screen: it adds StickerShopFragment2 for the background type given in the intent
 * and, when a category is picked, stacks a StickerDetailFragment on top. The detail page goes on
 * the fragment back stack, so both the system back key and onPageRefresh return to the shop list
 * without recreating it.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import fenvaro.app.photo.editor.effect.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentTransaction;

import app.sticker.entity.StickerGroup;
import app.editor.layer.ViewIds;
import app.sticker.shop.adapter.CategorySelectListener;
import app.sticker.poster.shop.StickerDetailFragment;
import app.sticker.poster.shop.StickerShopFragment2;
import app.sticker.ui.ShopPageListener;

public class StickerShopActivity extends AppCompatActivity implements
        CategorySelectListener, ShopPageListener {

    public int backgroundType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_shop_layout);
        Intent intent = getIntent();
        // Without the extra the type stays 0, which selects light bar icons and white bar colours
        // in setupWindow.
        if (intent != null) backgroundType = intent.getIntExtra("key-background-type", 0);
        // Must run after backgroundType is read, because the light flags and colours depend on it.
        setupWindow();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StickerShopFragment2 fragment = StickerShopFragment2.newInstance(backgroundType);
        transaction.add(ViewIds.sticker_shop_fragment, fragment);
        transaction.commit();
    }

    public final void setupWindow() {
        Window window = getWindow();
        // Clears fullscreen and translucent navigation, then sets layout flags so content runs
        // behind the status and navigation bars; the light-icon flags are only added when the type
        // is 0 and are never removed.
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
            window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, backgroundType == 0 ? R.color.sticker_navigation_bar_color_white : R.color.sticker_navigation_bar_color_black));
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, backgroundType == 0 ? R.color.sticker_status_bar_color_white : R.color.sticker_status_bar_color_black));
        }

        // From API 28 the window may draw into short-edge display cutouts.
        if (currentapiVersion >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCategorySelected(StickerGroup stickerGroup) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Using add rather than replace keeps the shop fragment underneath, so popping the back
        // stack shows it again as it was. Each call stacks another detail page.
        StickerDetailFragment fragment = StickerDetailFragment.newInstance(backgroundType, stickerGroup.getGroupName());
        transaction.add(ViewIds.sticker_shop_fragment, fragment);
        transaction.addToBackStack("shop2detail");
        transaction.commit();
    }

    @Override
    public void onPageRefresh() {
        // Pops the most recent back stack entry, normally the detail page; with an empty back
        // stack nothing is removed.
        getSupportFragmentManager().popBackStack();
    }
}
