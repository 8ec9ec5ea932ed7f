/*
 * Shows one image full screen with pinch zoom, entered through a shared-element transition. The
 * image path comes from the "savePath" extra. Glide first draws it into a plain ImageView that
 * takes part in the transition. When the enter transition ends, or at once when there is none, the
 * path is handed to the SubsamplingScaleImageView and the plain view is hidden. The
 * "key_style_type" extra chooses between the default dark bars and white bars tinted with the
 * loaded colours. Taps on the image, the back area or the navigation icon close the screen with
 * the reverse transition.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.bumptech.glide.Glide;
import app.editor.layer.ColorRes;
import app.editor.layer.EditorDimens;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

public class ZoomImageActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView animImageView;
    public SubsamplingScaleImageView zoomImageView;

    public String savePath;
    public Toolbar toolbar;

    public String styleType = "DEFAULT";
    public int modeColor, whiteColor;
    public RelativeLayout mainLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // otherwise requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.editor_activity_zoom_image);
        // The order matters: setupContent uses the views found by initViews and the path and
        // colours read by readIntentExtras.
        initViews();
        readIntentExtras();
        setupContent();
    }

    public final void initViews() {
        animImageView = findViewById(ViewIds.iv_anim);
        zoomImageView = findViewById(ViewIds.zoom_image_view);
        zoomImageView.setOnClickListener(this);
        toolbar = findViewById(ViewIds.editor_zoom_back);
        LinearLayout llBack = findViewById(ViewIds.ll_zoom_back);
        llBack.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        mainLayout = findViewById(ViewIds.rl_zoom_main);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // May be null, in which case setupContent skips the Glide load.
            savePath = intent.getStringExtra("savePath");
            String extraStyleType = intent.getStringExtra("key_style_type");
            if (extraStyleType != null) {
                styleType = extraStyleType;
            }
        }
        // Only WHITE loads colours; any other non-default style keeps 0, which is a fully
        // transparent colour when used for the bars and background.
        if ("WHITE".equals(styleType)) {
            Resources res = getResources();
            modeColor = res.getColor(ColorRes.editor_white_mode_color);
            whiteColor = res.getColor(ColorRes.editor_white);
        }
    }

    public final void setupContent() {
        // Glide refuses to start a load for a destroyed activity, so the load is skipped once this
        // activity is finishing or destroyed.
        if (!TextUtils.isEmpty(savePath) && !isDestroyed() && !isFinishing()) {
            Glide.with(this).load(savePath).into(animImageView);
        }

        Resources res = getResources();
        int paddingStart = res.getDimensionPixelOffset(EditorDimens.editor_zoom_image_padding_left);
        if (!"DEFAULT".equals(styleType)) {
            // SRC_ATOP keeps the icon's shape and alpha while replacing its colour with modeColor.
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(modeColor, PorterDuff.Mode.SRC_ATOP);
            }
            mainLayout.setBackgroundColor(whiteColor);
        }

        applyWindowStyle();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before closing, the zoomable view is hidden and the plain ImageView is shown
                // again, so the return transition animates that view.
                zoomImageView.setVisibility(View.GONE);
                animImageView.setVisibility(View.VISIBLE);
                androidx.core.app.ActivityCompat.finishAfterTransition(ZoomImageActivity.this);
            }
        });

        // Caps pinch zoom at a scale of 3.
        zoomImageView.setMaxScale(3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An enter transition exists only when the caller started this screen with
            // shared-element options; in that case the large image is set after the transition
            // ends, so the animation runs on the plain ImageView.
            if (getWindow() != null && getWindow().getSharedElementEnterTransition() != null) {
                getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        // Add scale image view after animation.
                        zoomImageView.setImage(ImageSource.uri(savePath));
                        animImageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
            } else {
                // Add scale image view.
                zoomImageView.setImage(ImageSource.uri(savePath));
                animImageView.setVisibility(View.GONE);
            }
        } else {
            // Add scale image view.
            zoomImageView.setImage(ImageSource.uri(savePath));
            animImageView.setVisibility(View.GONE);
        }
    }

    public final void applyWindowStyle() {
        Window window = getWindow();
        // Drops the fullscreen and translucent-navigation flags so the activity lays out beneath
        // normal system bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        View decorView = getWindow().getDecorView();
        // Reads the current flags and adds LAYOUT_STABLE instead of replacing them.
        int option = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(option);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Colours set through setStatusBarColor and setNavigationBarColor are drawn only while
            // this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if ("DEFAULT".equals(styleType)) {
                // This is a colour resource id, resolved to a colour through ContextCompat.
                int color = ColorRes.editor_colorSaveBg;
                window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, color));
                window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, color));
            } else {
                // This assignment replaces every flag set above, LAYOUT_STABLE included, with only
                // the two light-bar flags, so the bar icons are drawn dark on the white bars.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                window.setNavigationBarColor(whiteColor);
                window.setStatusBarColor(whiteColor);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the back area or the image closes the screen with the return transition; clicks
        // on the toolbar body match neither id and do nothing here.
        if (v.getId() == ViewIds.ll_zoom_back) {
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        } else if (v.getId() == ViewIds.zoom_image_view) {
            androidx.core.app.ActivityCompat.finishAfterTransition(this);
        }
    }
}
