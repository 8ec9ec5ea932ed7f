/*
 * Screen that hosts StickerShopFragment for choosing a background, passing it the background type
 * and preselected position from the launching intent. Leaving works two ways: the back key asks
 * the fragment to finish with a result, while the back icon closes the activity directly.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import fenvaro.app.photo.editor.effect.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.fragment.app.FragmentTransaction;

import app.editor.layer.ViewIds;
import app.sticker.poster.shop.StickerShopFragment;

public class FreeBackgroundActivity extends AppCompatActivity implements View.OnClickListener {

    public AppCompatImageView backView;
    public StickerShopFragment fragment;
    public int backgroundType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_free_background);
        setupBackButton();
        setupFragment();
    }

    public final void setupFragment() {
        Intent intent = getIntent();
        // Defaults when the intent lacks the extras: type 0 and position -1.
        int selectPosition = -1;
        if(intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = StickerShopFragment.newInstance(backgroundType, selectPosition);
        transaction.add(ViewIds.sticker_shop_fragment, fragment);
        transaction.commit();
    }

    public final void setupBackButton() {
        backView = (AppCompatImageView) findViewById(ViewIds.iv_free_shop_back);
        backView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key is handled only by the fragment; if the fragment is
        // null the key does nothing.
        if (fragment != null) fragment.finishWithResult();
    }

    @Override
    public void onClick(View v) {
        // finish() here skips finishWithResult, so the back icon and the back key do not end the
        // screen the same way.
        if (v.getId() == ViewIds.iv_free_shop_back) finish();
    }
}
