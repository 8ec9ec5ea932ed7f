/*
 * Screen for choosing one of eight editor themes, coded 0 to 7, where codes 3 to 6 stay locked
 * until a rewarded unlock. onCreate reads the styleType extra to pick the bar and text colors and
 * binds views and listeners. loadThemeState then restores the saved themeCode from default
 * preferences and shows or hides each lock view. Every selection goes through applyTheme, which
 * saves the code, moves the single visible check mark, and pushes DEFAULT or WHITE to PhotoEditor
 * and to preferences. Leaving the screen returns whether the theme changed, along with the final
 * style.
 */
package kx.photo.editor.effect.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.photo.ad.callback.RewardCallback;
import app.photo.ad.callback.RewardCallbackDefaults;
import app.editor.layer.PhotoEditor;
import app.photo.editor.core.layer.util.ImageUtils;

import com.umeng.analytics.MobclickAgent;

import fenvaro.app.photo.editor.effect.R;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Locale;

import kx.photo.editor.effect.PhotoEditorApp;

import net.fenvaro.android.xmlparser.ads.AdHelper;

import promo.ui.dialog.unlock.config.UnlockDialogConfig;

import app.ui.common.AppUtils;

public class ThemeSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * applyTheme resets this to DEFAULT on every call and sets it to WHITE only for code 7; its
     * value at back-press is what the caller receives.
     */
    public String styleType = "DEFAULT";

    public LinearLayout globalLayout;
    public AppCompatImageView backImage;
    public AppCompatTextView titleView;
    public SharedPreferences mSharedPreferences;

    /**
     * Tappable theme tiles; onClick maps each one to a single theme code.
     */
    public FrameLayout chrismaCard, reindeerCard, classicCard;
    public FrameLayout reindeerHillCard, reindeerStarrySkyCard, reindeerBubbleCard,
            reindeerHalloweenCard, whiteCard;
    public ImageView chrismaCheckImage, reindeerCheckImage, classicCheckImage,
            hillCheckImage,
            starrySkyCheckImage, bubbleCheckImage, halloweenCheckImage,
            whiteCheckImage;
    /**
     * The LinearLayouts are mirrored for Arabic. The RelativeLayouts are per-theme lock views,
     * shown while the theme is still locked.
     */
    public LinearLayout hillLayout, starrySkyLayout, bubbleLayout, halloweenLayout;
    public RelativeLayout hillRelative,
            starrySkyRelative, bubbleRelative, halloweenRelative;
    /**
     * currentTheme follows the latest applied code, while initialTheme keeps the code loaded at
     * start so onBackPressed can tell whether it changed.
     */
    public int currentTheme = 0;
    public int initialTheme;
    /**
     * applyStatusBarStyle picks both colors once from the launching intent, and updateColors
     * reuses them.
     */
    public int barColor;
    public int textColor;
    /**
     * onResume, onPause and onDestroy forward their calls to this object whenever it is non-null.
     */
    public RewardedVideoAd listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_setting);

        // Stored as FI_ThemeSetting = false, so isFirstLaunchShown("ThemeSetting") returns false
        // from now on.
        PhotoEditorApp.getInstance().putSysInfoBoolean("ThemeSetting", false);

        // Default preferences hold themeCode and key_editor_style. Unlock state is kept
        // separately, in the application's photo_Editor file.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        applyStatusBarStyle();
        // Views must be bound before loadThemeState, which toggles the check marks and lock views
        // and colors the header.
        initViews();

        loadThemeState();
    }

    public final void initViews() {
        globalLayout = (LinearLayout) findViewById(R.id.ll_global);
        backImage = (AppCompatImageView) findViewById(R.id.iv_global_back);
        titleView = (AppCompatTextView) findViewById(R.id.tv_global_title);
        backImage.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Looks up the platform's status_bar_height dimension by name. An id of 0 means it is
            // absent, and the margin is then left alone.
            final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                final int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                // Copying the current params keeps the width and height. The top margin is then
                // set to the status bar height, which pushes the header below the status bar the
                // layout draws under.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(globalLayout.getLayoutParams());
                params.setMargins(0, statusBarHeight, 0, 0);
                globalLayout.setLayoutParams(params);
            }
        }

        chrismaCard = (FrameLayout) findViewById(R.id.chrisma_card);
        reindeerCard = (FrameLayout) findViewById(R.id.reindeer_card);
        classicCard = (FrameLayout) findViewById(R.id.classic_card);

        reindeerHillCard = (FrameLayout) findViewById(R.id.reindeer_hill);
        reindeerStarrySkyCard = (FrameLayout) findViewById(R.id.reindeer_starrysky);
        reindeerBubbleCard = (FrameLayout) findViewById(R.id.reindeer_bubble);
        reindeerHalloweenCard = (FrameLayout) findViewById(R.id.reindeer_halloween);

        chrismaCheckImage = (ImageView) findViewById(R.id.chrisma_check_img);
        reindeerCheckImage = (ImageView) findViewById(R.id.reindeer_check_img);
        classicCheckImage = (ImageView) findViewById(R.id.classic_check_img);
        hillCheckImage = (ImageView) findViewById(R.id.hill_check_img);
        starrySkyCheckImage = (ImageView) findViewById(R.id.starrysky_check_img);
        bubbleCheckImage = (ImageView) findViewById(R.id.bubble_check_img);
        halloweenCheckImage = (ImageView) findViewById(R.id.halloween_check_img);
        hillRelative = (RelativeLayout) findViewById(R.id.hill_rela);
        starrySkyRelative = (RelativeLayout) findViewById(R.id.starrysky_rela);
        bubbleRelative = (RelativeLayout) findViewById(R.id.bubble_rela);
        halloweenRelative = (RelativeLayout) findViewById(R.id.halloween_rela);

        whiteCard = (FrameLayout) findViewById(R.id.white_card);
        whiteCheckImage = (ImageView) findViewById(R.id.white_check_img);

        hillLayout = (LinearLayout) findViewById(R.id.ll_hill_rela);
        starrySkyLayout = (LinearLayout) findViewById(R.id.ll_starrysky_rela);
        bubbleLayout = (LinearLayout) findViewById(R.id.ll_bubble_rela);
        halloweenLayout = (LinearLayout) findViewById(R.id.ll_halloween_rela);

        // When the default locale's language, trimmed, is "ar", every check mark and the four row
        // layouts are mirrored horizontally with a scale of -1.
        if (Locale.getDefault() != null && Locale.getDefault().getLanguage() != null) {
            String languagePattern = "ar";
            if (languagePattern.equals(Locale.getDefault().getLanguage().trim())) {
                chrismaCheckImage.setScaleX(-1);
                reindeerCheckImage.setScaleX(-1);
                classicCheckImage.setScaleX(-1);
                hillCheckImage.setScaleX(-1);
                starrySkyCheckImage.setScaleX(-1);
                bubbleCheckImage.setScaleX(-1);
                halloweenCheckImage.setScaleX(-1);

                hillLayout.setScaleX(-1);
                starrySkyLayout.setScaleX(-1);
                bubbleLayout.setScaleX(-1);
                halloweenLayout.setScaleX(-1);

                whiteCheckImage.setScaleX(-1);

            }
        }

        // This activity is the one listener for every card and for the back arrow; onClick tells
        // them apart by reference identity.
        chrismaCard.setOnClickListener(this);
        reindeerCard.setOnClickListener(this);

        classicCard.setOnClickListener(this);
        reindeerHillCard.setOnClickListener(this);
        reindeerStarrySkyCard.setOnClickListener(this);
        reindeerBubbleCard.setOnClickListener(this);
        reindeerHalloweenCard.setOnClickListener(this);

        whiteCard.setOnClickListener(this);

    }

    public final void applyStatusBarStyle() {
        // A missing extra gives null, which fails the DEFAULT test and takes the white-mode
        // branch.
        styleType = getIntent().getStringExtra("styleType");
        if ("DEFAULT".equals(styleType)) {
            barColor = getResources().getColor(R.color.default_bar_color_theme);
            textColor = getResources().getColor(R.color.white);
            // On Lollipop and later, the window is set to draw under a transparent status bar: the
            // translucent flag is added and then cleared, full-screen layout is requested, and the
            // bar color becomes transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            barColor = getResources().getColor(R.color.white_mode_bg_color);
            textColor = getResources().getColor(R.color.white_mode_color);
            AppUtils.applyStatusBar(this, true, barColor);
        }
    }

    /**
     * Null-guarded write using apply(), which stores asynchronously, unlike the synchronous
     * commit() used for themeCode.
     */
    public final void saveString(String key, String value) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            if (edit != null) {
                edit.putString(key, value);
                edit.apply();
            }
        }
    }


    public final void loadThemeState() {
        // A missing themeCode reads as 0, the classic theme.
        currentTheme = mSharedPreferences.getInt("themeCode", 0);
        // applyTheme writes this same code back, so opening the screen rewrites themeCode with an
        // unchanged value.
        initialTheme = currentTheme;
        applyTheme(currentTheme);

        // A lock view stays visible until its photo_Editor entry equals its code. For example, key
        // "3" holding 3 marks theme 3 as unlocked and hides hillRelative; the default of 0 keeps
        // every lock view visible.
        if (PhotoEditorApp.getInstance().getPhotoEditorInt(String.valueOf(3)) == 3) {
            hillRelative.setVisibility(View.GONE);
        } else {
            hillRelative.setVisibility(View.VISIBLE);
        }
        if (PhotoEditorApp.getInstance().getPhotoEditorInt(String.valueOf(4)) == 4) {
            starrySkyRelative.setVisibility(View.GONE);
        } else {
            starrySkyRelative.setVisibility(View.VISIBLE);
        }
        if (PhotoEditorApp.getInstance().getPhotoEditorInt(String.valueOf(5)) == 5) {
            bubbleRelative.setVisibility(View.GONE);
        } else {
            bubbleRelative.setVisibility(View.VISIBLE);
        }
        if (PhotoEditorApp.getInstance().getPhotoEditorInt(String.valueOf(6)) == 6) {
            halloweenRelative.setVisibility(View.GONE);
        } else {
            halloweenRelative.setVisibility(View.VISIBLE);
        }
        // This runs after applyTheme, so styleType here is WHITE only if the saved code is 7.
        updateColors();
    }

    /**
     * Any code from 0 to 7 leaves exactly one check mark visible. Any other code leaves the marks
     * unchanged, but it is still saved and still resets styleType to DEFAULT.
     */
    public void applyTheme(int code) {
        // commit() blocks until themeCode is written.
        mSharedPreferences.edit().putInt("themeCode", code).commit();
        styleType = "DEFAULT";
        currentTheme = code;
        // Codes map to check marks as follows: 0 classic, 1 reindeer, 2 chrisma, 3 hill, 4 starry
        // sky, 5 bubble, 6 halloween, 7 white.
        switch (code) {
            case 0:
                chrismaCheckImage.setVisibility(View.GONE);
                reindeerCheckImage.setVisibility(View.GONE);
                classicCheckImage.setVisibility(View.VISIBLE);
                hillCheckImage.setVisibility(View.GONE);
                starrySkyCheckImage.setVisibility(View.GONE);
                bubbleCheckImage.setVisibility(View.GONE);
                halloweenCheckImage.setVisibility(View.GONE);
                whiteCheckImage.setVisibility(View.GONE);
                break;
            case 1:
                chrismaCheckImage.setVisibility(View.GONE);
                reindeerCheckImage.setVisibility(View.VISIBLE);
                classicCheckImage.setVisibility(View.GONE);
                hillCheckImage.setVisibility(View.GONE);
                starrySkyCheckImage.setVisibility(View.GONE);
                bubbleCheckImage.setVisibility(View.GONE);
                halloweenCheckImage.setVisibility(View.GONE);
                whiteCheckImage.setVisibility(View.GONE);
                break;
            case 2:
                chrismaCheckImage.setVisibility(View.VISIBLE);
                reindeerCheckImage.setVisibility(View.GONE);
                classicCheckImage.setVisibility(View.GONE);
                hillCheckImage.setVisibility(View.GONE);
                starrySkyCheckImage.setVisibility(View.GONE);
                bubbleCheckImage.setVisibility(View.GONE);
                halloweenCheckImage.setVisibility(View.GONE);
                whiteCheckImage.setVisibility(View.GONE);
                break;
            case 3:
                chrismaCheckImage.setVisibility(View.GONE);
                reindeerCheckImage.setVisibility(View.GONE);
                classicCheckImage.setVisibility(View.GONE);
                hillCheckImage.setVisibility(View.VISIBLE);
                starrySkyCheckImage.setVisibility(View.GONE);
                bubbleCheckImage.setVisibility(View.GONE);
                halloweenCheckImage.setVisibility(View.GONE);
                // Selecting a lockable theme also hides its lock view, the same view
                // loadThemeState hides once that theme is unlocked.
                hillRelative.setVisibility(View.GONE);
                whiteCheckImage.setVisibility(View.GONE);
                break;
            case 4:
                chrismaCheckImage.setVisibility(View.GONE);
                reindeerCheckImage.setVisibility(View.GONE);
                classicCheckImage.setVisibility(View.GONE);
                hillCheckImage.setVisibility(View.GONE);
                starrySkyCheckImage.setVisibility(View.VISIBLE);
                bubbleCheckImage.setVisibility(View.GONE);
                halloweenCheckImage.setVisibility(View.GONE);
                starrySkyRelative.setVisibility(View.GONE);
                whiteCheckImage.setVisibility(View.GONE);
                break;
            case 5:
                chrismaCheckImage.setVisibility(View.GONE);
                reindeerCheckImage.setVisibility(View.GONE);
                classicCheckImage.setVisibility(View.GONE);
                hillCheckImage.setVisibility(View.GONE);
                starrySkyCheckImage.setVisibility(View.GONE);
                bubbleCheckImage.setVisibility(View.VISIBLE);
                halloweenCheckImage.setVisibility(View.GONE);
                bubbleRelative.setVisibility(View.GONE);
                whiteCheckImage.setVisibility(View.GONE);
                break;
            case 6:
                chrismaCheckImage.setVisibility(View.GONE);
                reindeerCheckImage.setVisibility(View.GONE);
                classicCheckImage.setVisibility(View.GONE);
                hillCheckImage.setVisibility(View.GONE);
                starrySkyCheckImage.setVisibility(View.GONE);
                bubbleCheckImage.setVisibility(View.GONE);
                halloweenCheckImage.setVisibility(View.VISIBLE);
                halloweenRelative.setVisibility(View.GONE);
                whiteCheckImage.setVisibility(View.GONE);
                break;
            case 7:
                chrismaCheckImage.setVisibility(View.GONE);
                reindeerCheckImage.setVisibility(View.GONE);
                classicCheckImage.setVisibility(View.GONE);
                hillCheckImage.setVisibility(View.GONE);
                starrySkyCheckImage.setVisibility(View.GONE);
                bubbleCheckImage.setVisibility(View.GONE);
                halloweenCheckImage.setVisibility(View.GONE);
                whiteCheckImage.setVisibility(View.VISIBLE);
                // Code 7 is the only case that moves the editor style away from DEFAULT.
                styleType = "WHITE";
                break;
        }

        // The style is pushed to the editor and saved under key_editor_style on every call,
        // including the replay from loadThemeState.
        PhotoEditor.setDefaultType(styleType);
        saveString("key_editor_style", styleType);

    }

    public final void updateColors() {
        // In DEFAULT style without immersive support, the header uses dark_color; otherwise it
        // uses barColor from the intent. For example, opened with a non-DEFAULT extra and a saved
        // code of 0, styleType is DEFAULT but the white-mode barColor is used when immersive mode
        // is supported.
        if ("DEFAULT".equals(styleType) && !ImageUtils.isImmersiveSupported()) {
            globalLayout.setBackgroundColor(getResources().getColor(R.color.dark_color));
        } else {
            globalLayout.setBackgroundColor(barColor);
        }
        titleView.setTextColor(textColor);
        backImage.setColorFilter(textColor);
    }

    public final void showUnlockDialog(final int style) {
        // The dialog type is set to 15, and the dialog gets the unlock label and lock icon before
        // being handed to AdHelper.
        final UnlockDialogConfig.Builder builder = new UnlockDialogConfig.Builder();
        builder.setType(15);

        UnlockDialogConfig unlock = builder.build();
        String unlockLabel = getResources().getString(R.string.fenvaro_unlock_label);
        unlock.setLabel(unlockLabel);
        unlock.setIcon(R.drawable.theme_lock);

        // Nothing changes unless onRewarded fires. Cancel and dismiss only run the callback's
        // default behavior.
        AdHelper.getInstance().showRewardedUnlock(this, unlock, new RewardCallback() {
            @Override
            public void onRewarded() {
                applyTheme(style);
                // Stores the code under its own text as the key, for example "5" -> 5, which
                // onClick and loadThemeState then read as unlocked.
                PhotoEditorApp.getInstance().putPhotoEditorInt(String.valueOf(style), style);
                // Theme codes 3 to 6 send the analytics events theme1_unlock to theme4_unlock.
                switch (style) {
                    case 3:
                        MobclickAgent.onEvent(ThemeSettingActivity.this, "theme1_unlock");
                        break;
                    case 4:
                        MobclickAgent.onEvent(ThemeSettingActivity.this, "theme2_unlock");
                        break;
                    case 5:
                        MobclickAgent.onEvent(ThemeSettingActivity.this, "theme3_unlock");
                        break;
                    case 6:
                        MobclickAgent.onEvent(ThemeSettingActivity.this, "theme4_unlock");
                        break;

                }
            }

            @Override
            public void onDialogCancel() {
                RewardCallbackDefaults.onDialogCancel(this);
            }

            @Override
            public void onDialogDismiss() {
                RewardCallbackDefaults.onDialogDismiss(this);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Example: opened with saved code 0 and the user picks white, so 7 != 0 makes
        // isChangeStyle true and styleType is WHITE. Returning to the starting theme gives false.
        boolean isChangeStyle = currentTheme != initialTheme;
        Intent intent = new Intent();
        intent.putExtra("isChangeStyle", isChangeStyle);
        intent.putExtra("styleType", styleType);
        // The result must be set before super.onBackPressed finishes the activity. The header's
        // back arrow reaches this same path through onClick.
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Cards for codes 0, 1, 2 and 7 apply directly, with no lock check.
        if (v == chrismaCard) {
            applyTheme(2);
        } else if (v == reindeerCard) {
            applyTheme(1);
        } else if (v == classicCard) {
            applyTheme(0);
        } else if (v == reindeerHillCard) {
            // An unlocked theme applies at once and logs theme1 to theme4. A locked one opens the
            // rewarded unlock dialog instead.
            if (PhotoEditorApp.getInstance().getPhotoEditorInt(String.valueOf(3)) == 3) {
                applyTheme(3);
                logEvent("theme1");
            } else {
                showUnlockDialog(3);
            }
        } else if (v == reindeerStarrySkyCard) {
            if (PhotoEditorApp.getInstance().getPhotoEditorInt(String.valueOf(4)) == 4) {
                applyTheme(4);
                logEvent("theme2");
            } else {
                showUnlockDialog(4);
            }
        } else if (v == reindeerBubbleCard) {
            if (PhotoEditorApp.getInstance().getPhotoEditorInt(String.valueOf(5)) == 5) {
                applyTheme(5);
                logEvent("theme3");
            } else {
                showUnlockDialog(5);
            }
        } else if (v == reindeerHalloweenCard) {
            if (PhotoEditorApp.getInstance().getPhotoEditorInt(String.valueOf(6)) == 6) {
                applyTheme(6);
                logEvent("theme4");
            } else {
                showUnlockDialog(6);
            }
        } else if (v == whiteCard) {
            applyTheme(7);
        }else if (v == backImage) {
            onBackPressed();
        }
    }

    /**
     * Sends a named analytics event with this activity as the context.
     */
    public final void logEvent(final String eventName) {
        MobclickAgent.onEvent(this, eventName);
    }

    @Override
    public void onResume() {
        // Each lifecycle hook forwards to the rewarded-video object, if set, before calling super.
        if (listener != null) {
            listener.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            listener.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (listener != null) {
            listener.pause(this);
        }
        super.onPause();
    }
}
