package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import f.o.d.q;

import app.photo.lib.core.sticker.StickerIds;
import app.photo.lib.core.sticker.StickerLayouts;
import app.sticker.poster.shop.StickerShopFragment;

/**
 * Hosts StickerShopFragment, passing the background type and preselected position read from the
 * intent.
 */
public class FreeBackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    public AppCompatImageView backView;
    public StickerShopFragment fragment;
    public int backgroundType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(StickerLayouts.sticker_activity_free_background);
        setupBackButton();
        setupFragment();
    }

    public final void setupFragment() {
        Intent intent = getIntent();
        // -1 stays when there is no intent or the extra is absent. backgroundType likewise
        // defaults to 0.
        int selectPosition = -1;
        if(intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
        }
        q transaction = getSupportFragmentManager().i();
        fragment = StickerShopFragment.newInstance(backgroundType, selectPosition);
        transaction.b(StickerIds.sticker_shop_fragment, fragment);
        transaction.k();
    }

    public final void setupBackButton() {
        backView = (AppCompatImageView) findViewById(StickerIds.iv_free_shop_back);
        backView.setOnClickListener(this);
    }

    /**
     * super is not called, so system back leaves finishing to the fragment. The toolbar back
     * button instead calls finish() directly.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null) fragment.finishWithResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == StickerIds.iv_free_shop_back) finish();
    }
}
