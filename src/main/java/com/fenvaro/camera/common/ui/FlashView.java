/*
 * Turns the view into a white-out flash by fading it in and raising the window to full brightness,
 * and hideFlash undoes both. showFlash first needs permission to write system settings; without it
 * a permission dialog is shown and nothing else changes. On the first show an automatic brightness
 * mode is switched to manual. Each show stores the system brightness and sets the window
 * brightness to the maximum. The flashShown flag ties the two calls together, so hideFlash only
 * restores the saved mode and brightness after a showFlash.
 */
package com.fenvaro.camera.common.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.permission.PermissionHelper;

public class FlashView  extends View {

    /**
     * System brightness read at the last showFlash, on the 0 to 255 scale; hideFlash hands it back
     * to the window.
     */
    public int savedBrightness;
    /**
     * Brightness mode read before the first showFlash; if the read fails, it keeps its previous
     * value.
     */
    public int originalBrightnessMode;
    private boolean flashShown;

    /**
     * Shared listener for both fades, which need no callbacks.
     */
    public final Animation.AnimationListener noOpAnimationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {}
        public void onAnimationEnd(Animation animation) {}
        public void onAnimationRepeat(Animation animation) {}
    };

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public  FlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setManualBrightMode(Activity activity) {
        ContentResolver cResolver = activity.getContentResolver();

        try {
            originalBrightnessMode = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            // Only an automatic mode is changed to manual; the value read is kept for
            // setOriginBrightMode either way.
            if (originalBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setOriginBrightMode(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, originalBrightnessMode);
    }

    public final void setScreenBrightness(int value, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Maps 0..255 onto the window's 0.0..1.0 scale: 255 gives 1.0, and 125 gives about 0.49.
        float brightness = (float) value / 255.0f;
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    public final int getScreenBrightness(Activity activity) {
        // Falls back to 125 when the setting is missing.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public final void animateAlpha(View view, float startAlpha, float endAlpha, Animation.AnimationListener listener) {
        Animation animation = new AlphaAnimation(startAlpha, endAlpha);
        // Keeps the end alpha after the 100 ms fade instead of snapping back to the start value.
        animation.setFillAfter(true);
        animation.setDuration(100L);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public boolean showFlash(Activity activity, DialogInterface.OnClickListener cl) {
        if (PermissionHelper.canWriteSettings(activity)) {
            // Repeat calls while shown skip the mode switch, so originalBrightnessMode keeps the
            // value from before the first flash.
            if (!flashShown) {
                setManualBrightMode(activity);
            }
            setVisibility(View.VISIBLE);

            animateAlpha(this, 0.0f, 1.0f, noOpAnimationListener);

            // The value comes from the system setting, not the window, so setting the window to
            // 255 on an earlier call doesn't change what is stored here.
            savedBrightness = getScreenBrightness(activity);
            setScreenBrightness(255, activity);
            flashShown = true;

            return true;
        } else {
            PermissionHelper.showPermissionDialog(activity, cl);
            return false;
        }
    }

    public void hideFlash(Activity activity) {
        if (PermissionHelper.canWriteSettings(activity)) {
            // Only a shown flash is undone. Calling hideFlash without a prior showFlash
            // therefore never applies the unset savedBrightness (0, a black window).
            if (flashShown) {
                flashShown = false;
                setVisibility(View.GONE);
                animateAlpha(this, 1.0f, 0.0f, noOpAnimationListener);

                setOriginBrightMode(activity);
                setScreenBrightness(savedBrightness, activity);
            }
        }
    }
}
