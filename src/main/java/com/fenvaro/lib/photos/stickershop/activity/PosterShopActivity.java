/*
 * Screen for the poster shop: it reads the background type, group name and selected path from the
 * intent, styles the system bars to match, and shows PosterShopFragment in the
 * poster_shop_fragment container. Leaving and refreshing are both handed to that fragment through
 * returnSelectedPath, with the path from the intent. The flag passed is true for the back key and
 * back icon and false for a page refresh.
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
import androidx.appcompat.widget.AppCompatImageView;

import androidx.fragment.app.FragmentTransaction;

import app.editor.layer.ViewIds;
import app.sticker.poster.shop.PosterShopFragment;
import app.sticker.poster.shop.StickerShopFragment2;
import app.sticker.ui.ShopPageListener;

public class PosterShopActivity extends AppCompatActivity implements View.OnClickListener,
        ShopPageListener {

    public AppCompatImageView backView;
    public int backgroundType = 0;
    public PosterShopFragment posterFragment;
    public String selectPath;
    public String groupName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sticker_activity_poster_layout);

        // Extras must be read before setupWindow and the fragment factories, which all use
        // backgroundType; missing extras leave type 0 and a null group name and path.
        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            int selectPosition = intent.getIntExtra("selectPosition", -1);
            groupName = intent.getStringExtra("groupName");
            selectPath = intent.getStringExtra("selectPath");
        }
        setupWindow();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This fragment is added first; the replace in setupFragment then removes every fragment
        // in the same container, so PosterShopFragment is what remains.
        StickerShopFragment2 fragment = StickerShopFragment2.newInstance(backgroundType);
        transaction.add(ViewIds.poster_shop_fragment, fragment);
        transaction.commit();

        setupBackButton();
        setupFragment();
    }

    /**
     * Turns off fullscreen and translucent navigation, lets content draw behind the bars and into
     * short-edge cutouts, and colours the bars. uiOptions starts from the current flags, so flags
     * are only added. Example: type 0 on API 30 gets light status and navigation bar icons and the
     * white colour resources; type 1 on API 30 gets neither light flag and the black resources.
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

        // Bar colours only take effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which is why it
        // is added before the colours.
        if (currentapiVersion >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, backgroundType == 0 ? R.color.sticker_navigation_bar_color_white : R.color.sticker_navigation_bar_color_black));
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, backgroundType == 0 ? R.color.sticker_status_bar_color_white : R.color.sticker_status_bar_color_black));
        }

        if (currentapiVersion >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
    }


    public final void setupFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        posterFragment = PosterShopFragment.newInstance(backgroundType, groupName);
        transaction.replace(ViewIds.poster_shop_fragment, posterFragment);
        transaction.commit();
    }

    public final void setupBackButton() {
        backView = (AppCompatImageView) findViewById(ViewIds.iv_poster_shop_back);
        backView.setOnClickListener(this);
    }

    @Override
    public void onPageRefresh() {
        // A refresh passes false; the back key and back icon pass true.
        if (posterFragment != null) {
            posterFragment.returnSelectedPath(selectPath, false);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity stays open unless the fragment closes it; with no
        // fragment the back key does nothing.
        if (posterFragment != null) {
            posterFragment.returnSelectedPath(selectPath, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.iv_poster_shop_back) {
            if (posterFragment != null) {
                posterFragment.returnSelectedPath(selectPath, true);
            }
        }
    }
}
