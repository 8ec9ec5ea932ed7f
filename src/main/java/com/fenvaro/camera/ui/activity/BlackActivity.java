/*
 * Shows a black layout with semi-transparent system bars drawn over it, and closes at the first
 * touch or as soon as it is paused. The layout reports touches through the TouchCallback this
 * activity implements, and both paths end in onBackPressed.
 */
package com.fenvaro.camera.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.camera.ui.view.BlankLayout;

import app.camera.CameraLayoutIds;
import app.camera.ResourceIds;

public class BlackActivity extends AppCompatActivity implements BlankLayout.TouchCallback {

    public BlankLayout blankLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CameraLayoutIds.activity_black);

        Window window = this.getWindow();
        // Lollipop and later get tinted system bars with content laid out beneath them. KitKat
        // only gets a translucent navigation bar, and older releases keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消全屏
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //取消设置透明模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //内容延伸到状态栏和导航栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //允许绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置导航栏和状态栏颜色
            window.setNavigationBarColor(Color.parseColor("#96000000"));
            getWindow().setStatusBarColor(Color.parseColor("#80000000"));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The layout is looked up only after setContentView, so the callback can be attached to
        // it.
        blankLayout = findViewById(ResourceIds.black_wake_activity);
        blankLayout.setCallback(this);
    }

    @Override
    public void onTouch() {
        onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any way of leaving the screen, such as switching apps, closes it instead of keeping it
        // for later.
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
