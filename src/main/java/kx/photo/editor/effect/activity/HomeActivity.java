/*
 * Runs the home screen: a ViewPager2 carousel of images found under the camera folder, four launch
 * buttons, a themed drawer and toolbar, and ad and gift hooks. onCreate builds the views in
 * initViews and then attaches the adapter and applies the saved theme in initData. While no
 * permission request is pending, onResume calls checkStoragePermissionAndLoad, which queries
 * MediaStore on a LoadDataTask and refills imagePaths in place. Button and page taps open gallery
 * pickers, the camera or the editor, often only after an interstitial ad. onActivityResult maps
 * each request code to a PhotoEditor launch or a state update. imagePaths, selectedPath,
 * currentIndex and styleType are the state these paths share and rewrite.
 */
package kx.photo.editor.effect.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.umeng.analytics.MobclickAgent;

import fenvaro.app.photo.editor.effect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kx.photo.editor.effect.bridge.CameraDirectory;
import kx.photo.editor.effect.bridge.PhotoAdapter;
import app.ui.common.ClickCallback;
import app.ui.common.ConfirmDialog;
import app.ui.popup.GuideDialog;
import app.ui.popup.HomeMorePopup;
import app.ui.popup.ZoomPageTransformer;

import kx.photo.editor.effect.PhotoEditorApp;
import kx.photo.editor.effect.models.MediaItem;
import kx.photo.editor.effect.models.PhotoItem;
import kx.photo.editor.effect.view.SharePage;

import app.camera.CameraLauncher;
import gallery.launcher.GalleryLauncher;
import app.editor.layer.PhotoEditor;

import promo.app.gift.core.AdCallback;
import promo.app.gift.core.AppUtils;
import promo.app.gift.core.EditorCallback;
import promo.app.gift.core.RemoveAdCallback;
import promo.app.gift.core.ShareItem;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

/**
 * 首页编辑界面
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, SharePage.OnSharePageGoHomeListener, EditorCallback, PhotoAdapter.OnItemClickListener {
    /**
     * Default shared preferences; the saved themeCode is read from here in initData and again when
     * the theme screen reports a style change.
     */
    public SharedPreferences prefs;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    /**
     * Toolbar background and icon tint picked by applyThemeColors; both depend on styleType, not
     * directly on the theme number.
     */
    public int topBarColor, iconColor;
    /**
     * Never assigned in this class; onResume and onGoHome only finish it when something else has
     * set it.
     */
    public androidx.appcompat.view.ActionMode actionMode;

    /**
     * Read and write storage, always requested together under request code 99, which
     * onRequestPermissionsResult and showPermissionDialog also use.
     */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Theme index last passed to applyThemeStyle. Values 0 to 7 pick a look; any other value keeps
     * the current images and still resets styleType to DEFAULT.
     */
    public int themeCode = 0;
    public ImageView themeBackground;
    public ViewPager2 mainPager;
    public ZoomPageTransformer pageTransformer;
    public PhotoAdapter adapter;
    /**
     * Absolute image paths shown by the pager, ordered newest first by the query. The adapter is
     * built over this same list, and LoadDataTask clears and refills it in place rather than
     * replacing it.
     */
    public List<String> imagePaths = new ArrayList<>();
    public AppBarLayout appBar;
    public LinearLayout sideLayout, adContainer;
    public ImageButton cameraButton, galleryButton, gridButton, posterButton;
    public TextView themeText, privacyText, removeAdText, updateText, rateText, recommendText;
    public FrameLayout removeAdLayout, rateLayout;
    public boolean giftEnabled;
    public View promotionLayout;
    public ImageView promotionIcon, themeSettingIcon;
    public TextView promotionInfo;
    public AdView adView;
    public LinearLayout adPanel;

    /**
     * Time of the previous page tap in milliseconds, used by openImageAt to drop taps that come
     * within one second of each other.
     */
    public long lastClickTime = 0;
    /**
     * True from the moment a storage check starts until a query returns a cursor, or until a
     * button in the settings dialog is pressed; while true, onResume does not start another load.
     */
    public boolean permissionPending = false;
    /**
     * Pager position, kept in step by onPageSelected and reset to 0 after reloads, new photos or a
     * pending permission.
     */
    public int currentIndex = 0;
    /**
     * Result code 25 prepends one PhotoItem here, so the newest item always sits at index 0.
     */
    public ArrayList<MediaItem> mediaItems = new ArrayList<>();
    public SharedPreferences defaultPrefs;
    /**
     * Path of the page last selected or tapped. After a reload it decides where the pager lands,
     * and the share action opens it.
     */
    public String selectedPath;
    /**
     * File name joined to the camera folder to find the new photo when result code 22 arrives.
     */
    public String photoFileName;
    /**
     * Editor look passed to every PhotoEditor launch and to the grid popup. applyThemeStyle sets
     * it to WHITE for theme 7 and DEFAULT for every other theme.
     */
    public String styleType = "DEFAULT";
    public RelativeLayout giftLayout;
    public TextView badgeText;
    /**
     * Set by onGoHome(false); the next onResume clears it and finishes actionMode if one exists.
     */
    public boolean pendingRefresh = false;
    public GiftSwitchView giftView; // used by AppUtils gift setup

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_launcher);
        // The gallery library is set up here only if read access is already granted; otherwise it
        // is set up once a later permission grant or load allows it.
        if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            GalleryLauncher.initialize(this.getApplicationContext());
        }
        // Draws the window behind the status bar and colours the navigation bar before any theme
        // is applied.
        setSystemBarColor(Color.parseColor("#96000000"));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // initViews must run before initData, because initData attaches the adapter to mainPager
        // and applyThemeStyle uses the buttons and text views that initViews finds.
        initViews();
        initData();
    }


    /**
     * Stores version and open-count flags, creates the banner ad, connects the gift helpers,
     * attaches the pager adapter and finally applies the saved theme.
     */
    public final void initData() {
        int versionCode = app.ui.common.AppUtils.getVersionCode(this);
        // When the installed version code is higher than the stored one, the ThemeSetting flag is
        // set to true and the new code is stored, so this happens once per upgrade. For example,
        // stored 12 and installed 13 sets the flag; the next start with 13 skips it.
        if (versionCode > PhotoEditorApp.getInstance().getPhotoEditorInt("versionCode")) {
            PhotoEditorApp.getInstance().putSysInfoBoolean("ThemeSetting", true);
            PhotoEditorApp.getInstance().putPhotoEditorInt("versionCode", versionCode);
        }
        getSupportFragmentManager();
        AppUtils.loadAppList(this, "/PhotoAppList.xml");
        AppUtils.registerGiftListener(this, this);
        giftEnabled = AppUtils.isGiftEnabled(this);
        // The open count is written only the first time, guarded by its own boolean, so later
        // starts keep the value stored then.
        if (!PhotoEditorApp.getInstance().isOpenTimesSet("opentimes")) {
            PhotoEditorApp.getInstance().putOpenTimesBoolean("opentimes", true);
            PhotoEditorApp.getInstance().putPhotoEditorInt("opentimes", AppUtils.openTimes);
        }
        adPanel = findViewById(R.id.ad_panel);
        // The banner is created inside ad_panel and kept in adView so onDestroy can destroy it;
        // the callback overrides nothing.
        adView = AdHelper.getInstance().createBannerAd(this, adPanel, new AdCallback() {

        });
        // Hides the gift row when gifts are disabled and the ad area when ads are removed, before
        // the user sees the screen.
        updateAdVisibility();
        // gift init
        View giftParent = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_gift_item, null);
        GiftSwitchView giftView = giftParent.findViewById(R.id.iv_gift_cover);
        this.giftView = giftView;
        // The adapter receives imagePaths while the list is still empty; pages appear only after
        // LoadDataTask fills it and calls updatePaths.
        adapter = new PhotoAdapter(imagePaths, this);
        adapter.setOnItemClickListener(this::onItemClick);
        mainPager.setAdapter(adapter);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored editor style goes to PhotoEditor.setDefaultType. styleType is then reset by
        // applyThemeStyle just below, so the launches from this screen use DEFAULT or WHITE.
        String key_editor_style = defaultPrefs.getString("key_editor_style", "DEFAULT");
        styleType = key_editor_style;
        PhotoEditor.setDefaultType(key_editor_style);
        // The theme saved under themeCode, 0 when none is stored, decides the first look of the
        // screen.
        int code = prefs.getInt("themeCode", 0);
        applyThemeStyle(code);


    }

    /**
     * Finds the views, connects the drawer toggle to the toolbar, sets up the pager's padding,
     * transform and page callback, sets the button listeners, and moves the toolbar below the
     * status bar.
     */
    public final void initViews() {
        giftLayout = findViewById(R.id.rela_recommend);
        badgeText = findViewById(R.id.tv_badge);
        promotionLayout = findViewById(R.id.promotion_play_icon_layout);
        promotionIcon = findViewById(R.id.promotion_play_icon_layout_icon);
        promotionInfo = findViewById(R.id.promotion_play_icon_layout_app_info);
         toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.main_editor);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DrawerToggle drawerToggle = new DrawerToggle(
                HomeActivity.this,
                drawerLayout,
                toolbar,
                R.string.app_name,
                R.string.status_bar_notification_info_overflow
        );
        // syncState makes the toolbar's navigation icon match the drawer's current open or closed
        // state.
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);
        themeBackground = findViewById(R.id.theme_layout);
        mainPager = findViewById(R.id.main_pager);
        cameraButton = findViewById(R.id.camera_btn);
        galleryButton = findViewById(R.id.gallery_btn);
        gridButton = findViewById(R.id.grid_btn);
        posterButton = findViewById(R.id.poster_btn);
        adContainer = findViewById(R.id.ad_panel);
        appBar = findViewById(R.id.appbar);
        sideLayout = findViewById(R.id.ll_side);
        themeText = findViewById(R.id.drawer_theme_tv);
        privacyText = findViewById(R.id.privacy);
        removeAdText = findViewById(R.id.drawer_removead_tv);
        updateText = findViewById(R.id.drawer_update);
        rateText = findViewById(R.id.drawer_rate);
        recommendText = findViewById(R.id.recommend);
        rateLayout = findViewById(R.id.fl_rate);
        // Each side of the pager is padded by a tenth of the screen width so neighbouring pages
        // show at the edges; a screen 1080 px wide gives 108 px on each side.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int horizontalPadding = (outMetrics.widthPixels / 10);
        // Keeps four pages on each side of the current one built, so the zoom transform has
        // neighbours ready to draw while swiping.
        mainPager.setOffscreenPageLimit(4);
        mainPager.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        pageTransformer = new ZoomPageTransformer();
        pageTransformer.setEnabled(true);
        mainPager.setPageTransformer(pageTransformer);
        mainPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // Keeps currentIndex and selectedPath in step with the visible page. The size checks
            // skip positions that fall outside imagePaths while the list is being rebuilt.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentIndex = position;
                if (imagePaths != null && position < imagePaths.size() && imagePaths.size() > 0) {
                    selectedPath = imagePaths.get(position);
                }
            }
        });
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        gridButton.setOnClickListener(this);
        posterButton.setOnClickListener(this);
        removeAdLayout = findViewById(R.id.drawer_removead);
        themeSettingIcon = findViewById(R.id.ThemeSetting_img);
        // Mirror the theme icon for the Arabic locale.
        if (Locale.getDefault() != null && Locale.getDefault().getLanguage() != null &&
                "ar".equals(Locale.getDefault().getLanguage().trim())) {
            themeSettingIcon.setScaleX(-1);
        }
        // Because the window draws behind the status bar, the toolbar gets a top margin equal to
        // the platform status_bar_height dimension; an id of 0, meaning the dimension was not
        // found, leaves the layout unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                int barHeight = getResources().getDimensionPixelSize(id);
                AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(toolbar.getLayoutParams());
                params.setMargins(0, barHeight, 0, 0);
                toolbar.setLayoutParams(params);
            }
        }
    }

    /**
     * From Android M on, sets permissionPending and then either asks for storage under code 99 or
     * loads the images and sets up the gallery. Below M it just loads.
     */
    public final void checkStoragePermissionAndLoad() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionPending = true;
            int checkWritePermission = ContextCompat
                    .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkReadPermission = ContextCompat
                    .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // The request is made only when both read and write are denied; if either one is
            // granted, the load runs.
            if (checkWritePermission != PackageManager.PERMISSION_GRANTED
                    && checkReadPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        storagePermissions,
                        99);
                return;
            } else {
                loadImagesAsync();
                GalleryLauncher.initialize(this.getApplicationContext());
            }
            return;
        }
        loadImagesAsync();
    }

    /**
     * Starts a LoadDataTask with this activity's content resolver; any exception while starting it
     * is swallowed, and the current list stays as it was.
     */
    public void loadImagesAsync() {
        try {
            ContentResolver resolver = getContentResolver();
            new LoadDataTask().execute(resolver);
        } catch (Exception e) {
            // ignored.
        }
    }

    /**
     * Queries MediaStore off the main thread for images under the camera folder, then on the UI
     * thread moves the paths into imagePaths and repositions the pager.
     */
    public class LoadDataTask extends AsyncTask<ContentResolver, Void, Cursor> {
        /**
         * Written only in doInBackground and read only in onPostExecute; AsyncTask runs these two
         * steps one after the other.
         */
        private final List<String> loadedPaths = new ArrayList<>();
        @Override
        public Cursor doInBackground(ContentResolver... contentResolvers) {
            ContentResolver resolver = contentResolvers[0];
            Cursor cursor = null;
            try {
                // The trailing "%" makes LIKE a prefix match on the file path, so only files under
                // app.ui.common.AppUtils.cameraDirPath are listed.
                cursor = resolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Images.Media.DATA + " LIKE ?",
                        new String[]{app.ui.common.AppUtils.cameraDirPath + "%"},
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                if (cursor != null) {
                    loadedPaths.clear();
                    // Every row is copied into loadedPaths here; onPostExecute moves them into
                    // imagePaths and needs the cursor only to tell success from failure and to close it.
                    while (cursor.moveToNext())
                    {
                        final String imagePath = cursor.getString(
                                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        loadedPaths.add(imagePath);
                    }
                }
            } catch (SecurityException e) {
                // ignored.
            }
            // Returns null when the query threw a SecurityException or gave no cursor;
            // onPostExecute treats null as a permission problem.
            return cursor;
        }

        @Override
        public void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // A null cursor goes back through checkStoragePermissionAndLoad, which may ask for
            // permission again. permissionPending is cleared only when a cursor arrives.
            if (null == cursor) {
                checkStoragePermissionAndLoad();
                return;
            } else permissionPending = false;
            if (imagePaths != null) {
                imagePaths.clear();
                imagePaths.addAll(loadedPaths);
            }
            if (adapter != null) {
                adapter.updatePaths(imagePaths);
            }
            // Resets the index when the list is empty or shorter than before; for example, 5 paths
            // with currentIndex 7 gives 0.
            if (imagePaths != null) {
                if (imagePaths.size() == 0 || currentIndex >= imagePaths.size()) {
                    currentIndex = 0;
                }
            }
            // With at least one path, the adapter is attached again and the pager jumps without
            // animation to selectedPath's new index, or to 0 when that path is gone and
            // findImageIndex returns -1.
            if (currentIndex >= 0 && currentIndex < imagePaths.size() && imagePaths.size() > 0) {
                if (mainPager != null) {
                    if (adapter != null) {
                        mainPager.setAdapter(adapter);
                    }
                }
                currentIndex = findImageIndex(selectedPath);
                if (currentIndex != -1) {
                    mainPager.setCurrentItem(currentIndex, false);
                } else {
                    mainPager.setCurrentItem(0, false);
                }
            }
            // Called after every successful load, but the guide itself shows only once, as
            // recorded by showFirstStartTip.
            showFirstStartTip();
            // The cursor is closed here on the UI thread, after doInBackground has finished
            // reading it; any error while closing is ignored.
            if (cursor != null) {
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    // ignored.
                }
            }
        }
    }

    /**
     * Searches imagePaths in order for an exact string match and returns the first index found, so
     * duplicate paths return the earlier one. It returns -1 for an empty list, a null or empty
     * path, or no match.
     */
    public final int findImageIndex(String selectedPath) {
        if (imagePaths != null && imagePaths.size() > 0 && !TextUtils.isEmpty(selectedPath)) {
            for (int i = 0; i < imagePaths.size(); i++) {
                String path = imagePaths.get(i);
                if (selectedPath.equals(path)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sets the background and the four button icons for themes 0 to 7, sets styleType to WHITE for
     * theme 7 and DEFAULT for all others, then recolours the chrome through applyThemeColors.
     * Theme 0 and theme 7 use a plain colour; the other themes set an image.
     */
    public final void applyThemeStyle(int theme) {
        themeCode = theme;
        styleType = "DEFAULT";
        if (theme == 0) {
            themeBackground.setBackgroundColor(Color.parseColor("#161d21"));
            // Clearing the image lets the plain background colour show instead of a picture left
            // over from an earlier theme.
            themeBackground.setImageBitmap(null);
            cameraButton.setImageResource(R.mipmap.icon_camera);
            galleryButton.setImageResource(R.mipmap.icon_filter);
            gridButton.setImageResource(R.mipmap.icon_grid);
            posterButton.setImageResource(R.mipmap.home_poster);
        } else if (theme == 1) {
            themeBackground.setImageResource(R.drawable.bg_theme2);
            cameraButton.setImageResource(R.drawable.camera_hill);
            galleryButton.setImageResource(R.drawable.filter_hill);
            gridButton.setImageResource(R.drawable.grid_hill);
            posterButton.setImageResource(R.drawable.home_poster_hill);
        } else if (theme == 2) {
            themeBackground.setImageResource(R.drawable.bg_theme);
            cameraButton.setImageResource(R.drawable.home_camera);
            galleryButton.setImageResource(R.drawable.home_edit);
            gridButton.setImageResource(R.drawable.home_grid);
            posterButton.setImageResource(R.drawable.home_poster_2);
        } else if (theme == 3) {
            themeBackground.setImageResource(R.drawable.bg_hill);
            cameraButton.setImageResource(R.drawable.camera_hill);
            galleryButton.setImageResource(R.drawable.filter_hill);
            gridButton.setImageResource(R.drawable.grid_hill);
            posterButton.setImageResource(R.drawable.home_poster_hill);
        } else if (theme == 4) {
            themeBackground.setImageResource(R.drawable.bg_starrysky);
            cameraButton.setImageResource(R.drawable.starrysky_camera);
            galleryButton.setImageResource(R.drawable.starrysky_filte);
            gridButton.setImageResource(R.drawable.starrysky_grid);
            posterButton.setImageResource(R.drawable.starrysky_poster);
        } else if (theme == 5) {
            themeBackground.setImageResource(R.drawable.bg_bubble);
            cameraButton.setImageResource(R.drawable.bubble_camera);
            galleryButton.setImageResource(R.drawable.bubble_filter);
            gridButton.setImageResource(R.drawable.bubble_grid);
            posterButton.setImageResource(R.drawable.home_poster_bubble);
        }  else if (theme == 6) {
            themeBackground.setImageResource(R.drawable.bg_halloween);
            cameraButton.setImageResource(R.drawable.camera_hill);
            galleryButton.setImageResource(R.drawable.filter_hill);
            gridButton.setImageResource(R.drawable.grid_hill);
            posterButton.setImageResource(R.drawable.home_poster_hill);
        } else if (theme == 7) {
            themeBackground.setBackgroundColor(getResources().getColor(R.color.white_mode_bg_color));
            themeBackground.setImageBitmap(null);
            cameraButton.setImageResource(R.mipmap.icon_camera_white);
            galleryButton.setImageResource(R.mipmap.icon_filter_white);
            gridButton.setImageResource(R.mipmap.icon_grid_white);
            posterButton.setImageResource(R.mipmap.home_poster_white);
            styleType = "WHITE";
        }
        applyThemeColors();
    }

    /**
     * Chooses dark or light chrome from styleType. DEFAULT removes any tint from the drawer,
     * toolbar and menu icons; any other value tints them with white_mode_color. Both cases then
     * colour the app bar, the drawer, every drawer label, and set the recommend icon.
     */
    public final void applyThemeColors() {
        // Each label's start icon is read both as an absolute left drawable and as a relative
        // start drawable, so an icon set in either form gets the same tint or clearing.
        Drawable themedrawable = themeText.getCompoundDrawables()[0];
        Drawable privacydrawable = privacyText.getCompoundDrawables()[0];
        Drawable updatedrawable = updateText.getCompoundDrawables()[0];
        Drawable ratedrawable = rateText.getCompoundDrawables()[0];
        Drawable navigationIcon = toolbar.getNavigationIcon();
        Drawable removeadrawable = removeAdText.getCompoundDrawables()[0];
        Drawable themedrawableRTL = themeText.getCompoundDrawablesRelative()[0];
        Drawable ratedrawableRTL = rateText.getCompoundDrawablesRelative()[0];
        Drawable updatedrawableRTL = updateText.getCompoundDrawablesRelative()[0];
        Drawable privacydrawableRTL = privacyText.getCompoundDrawablesRelative()[0];
        Drawable removeadrawableRTL = removeAdText.getCompoundDrawablesRelative()[0];
        int textColor, bgColor;
        Drawable iconRecommendLeft;
        if ("DEFAULT".equals(styleType)) {
            topBarColor = getResources().getColor(R.color.default_bar_color);
            iconColor = getResources().getColor(R.color.default_bar_color);
            textColor = getResources().getColor(R.color.white);
            bgColor = getResources().getColor(R.color.dark_color);
            bgColor = getResources().getColor(R.color.dark_color);
            themeSettingIcon.setColorFilter(iconColor);
            clearTint(privacydrawable);
            clearTint(removeadrawable);
            clearTint(updatedrawable);
            clearTint(ratedrawable);
            clearTint(themedrawable);
            clearTint(navigationIcon);
            clearTint(privacydrawableRTL);
            clearTint(removeadrawableRTL);
            clearTint(updatedrawableRTL);
            clearTint(ratedrawableRTL);
            clearTint(themedrawableRTL);
            iconRecommendLeft =
                    getResources().getDrawable(R.drawable.setting_ic_recommend_editor);
            if (toolbar.getMenu() != null) {
                for (int i = 0; i < toolbar.getMenu().size(); i++) {
                    Menu menu = toolbar.getMenu();
                    if (menu != null) {
                        MenuItem menuItem = menu.getItem(i);
                        clearTint(menuItem.getIcon());
                    }
                }
            }
            // The dark style brings back the window flags and navigation colour that
            // setSystemBarColor applies at startup.
            setSystemBarColor(Color.parseColor("#96000000"));
        } else {
            topBarColor = getResources().getColor(R.color.transparent);
            iconColor = getResources().getColor(R.color.white_mode_color);
            bgColor = getResources().getColor(R.color.white);
            textColor = getResources().getColor(R.color.white_mode_color);
            bgColor = getResources().getColor(R.color.white_mode_bg_color);
            // The light style hands the status bar to AppUtils.applyStatusBar with the light
            // background colour instead of calling setSystemBarColor.
            app.ui.common.AppUtils.applyStatusBar(this, true, bgColor);
            tintDrawable(privacydrawable, iconColor);
            tintDrawable(removeadrawable, iconColor);
            tintDrawable(updatedrawable, iconColor);
            tintDrawable(ratedrawable, iconColor);
            tintDrawable(themedrawable, iconColor);
            tintDrawable(navigationIcon, iconColor);
            tintDrawable(privacydrawableRTL, iconColor);
            tintDrawable(removeadrawableRTL, iconColor);
            tintDrawable(updatedrawableRTL, iconColor);
            tintDrawable(ratedrawableRTL, iconColor);
            tintDrawable(themedrawableRTL, iconColor);
            iconRecommendLeft =
                    getResources().getDrawable(R.drawable.ic_recommend);
            if (toolbar.getMenu() != null) {
                for (int i = 0; i < toolbar.getMenu().size(); i++) {
                    Menu menu = toolbar.getMenu();
                    if (menu != null) {
                        MenuItem menuItem = menu.getItem(i);
                        // Menu icons take textColor here, which in this branch holds the same
                        // colour as iconColor.
                        tintDrawable(menuItem.getIcon(), textColor);
                    }
                }
            }
        }
        appBar.setBackgroundColor(topBarColor);
        sideLayout.setBackgroundColor(bgColor);
        toolbar.setTitleTextColor(textColor);
        themeText.setTextColor(textColor);
        privacyText.setTextColor(textColor);
        removeAdText.setTextColor(textColor);
        updateText.setTextColor(textColor);
        rateText.setTextColor(textColor);
        recommendText.setTextColor(textColor);
        promotionInfo.setTextColor(textColor);
        // setCompoundDrawables draws a drawable only once its bounds are set, so the intrinsic
        // size is applied first; the relative call follows so right-to-left layouts show the same
        // icon.
        if (iconRecommendLeft != null) {
            iconRecommendLeft.setBounds(0, 0, iconRecommendLeft.getIntrinsicWidth(), iconRecommendLeft.getIntrinsicHeight());
            recommendText.setCompoundDrawables(iconRecommendLeft, null, null, null);
            recommendText.setCompoundDrawablesRelative(iconRecommendLeft, null, null, null);
        }
    }

    /**
     * SRC_ATOP paints the colour only over the drawable's opaque pixels, keeping its shape; a null
     * drawable is skipped.
     */
    public final void tintDrawable(Drawable drawable, int iconColor) {
        if (drawable != null) {
            drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Removes a colour filter set by tintDrawable; a null drawable is skipped.
     */
    public final void clearTint(Drawable drawable) {
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }

    // Draw behind the status bar and color the navigation bar.
    public final void setSystemBarColor(int navigationBarColor) {
        // Acts only on Lollipop and later; older versions keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent-status flag added above is cleared here. The window ends up drawing
            // its own bar backgrounds, with a transparent status bar and the layout extending
            // beneath it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setNavigationBarColor(navigationBarColor);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Opens the gallery's collage action for up to nine images.
     */
    public final void openCollagePicker(int requestCode) {
        GalleryLauncher.LaunchBuilder builder = new GalleryLauncher.LaunchBuilder(HomeActivity.this, "cgallery.intent.action.COLLAGE");
        builder.setMediaType(1);
        builder.setMaxPicked(9);
        builder.build().start();
    }

    /**
     * Opens single-image selection; the result comes back to onActivityResult under requestCode,
     * which openGallery sets to 23.
     */
    public void openPicker(int requestCode) {
        GalleryLauncher.LaunchBuilder builder = new GalleryLauncher.LaunchBuilder(HomeActivity.this, "cgallery.intent.action.SELECT");
        builder.setRequestCode(requestCode);
        builder.setMaxPicked(1);
        builder.setMediaType(1);
        builder.build().start();
    }

    /**
     * Asks for one to nine images under code 8; onActivityResult opens that result in the Poster
     * editor style.
     */
    public final void openEditPicker() {
        GalleryLauncher.LaunchBuilder builder = new GalleryLauncher.LaunchBuilder(HomeActivity.this, "cgallery.intent.action.SELECT");
        builder.setMediaType(1);
        builder.setMaxPicked(9);
        builder.setMinPicked(1);
        builder.setRequestCode(8);
        builder.build().start();
    }

    /**
     * Asks for two to nine images under code 9; onActivityResult opens that result in the Splicing
     * editor style.
     */
    public final void openPosterPicker() {
        GalleryLauncher.LaunchBuilder builder = new GalleryLauncher.LaunchBuilder(HomeActivity.this, "cgallery.intent.action.SELECT");
        builder.setMediaType(1);
        builder.setMaxPicked(9);
        builder.setMinPicked(2);
        builder.setRequestCode(9);
        builder.build().start();
    }

    /**
     * Single pick under code 23; onActivityResult sends the first returned uri to
     * openEditorWithUri.
     */
    public final void openGallery() {
        openPicker(23);
    }

    /**
     * Starts the gallery's Camera2Main action with imgUri as its data; the share action reaches
     * this through openEditorWithPath.
     */
    public final void openEditor(Uri imgUri) {
        GalleryLauncher.LaunchBuilder labelBuilder = new GalleryLauncher
                .LaunchBuilder(HomeActivity.this, "cgallery.intent.action.Camera2Main");
        Intent intent = new Intent(HomeActivity.this, PhotoEditorActivity.class);
        intent.putExtra("key-contain-eraser", true);
        intent.putExtra("key-save-path", app.ui.common.AppUtils.getCameraDirPath());
        labelBuilder.setData(imgUri);
        labelBuilder.build().start();
    }

    /**
     * From Android M on, asks for CAMERA under code 26 when it is missing;
     * onRequestPermissionsResult then opens the camera once every result is granted.
     */
    public final void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCamera = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA);
            if (hasCamera != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 26);
            } else {
                CameraLauncher.forActivity(this)
                        .withAction("fenvaro.camera.action.CAMERA").launch();
            }
        } else {
            CameraLauncher.forActivity(this)
                    .withAction("fenvaro.camera.action.CAMERA").launch();
        }
    }

    /**
     * If showInterstitialAd returns true, the opening is left to the callback passed to it; if
     * false, the image opens at once.
     */
    @Override
    public void onItemClick(int position) {
        if (AdHelper.getInstance().showInterstitialAd(() -> openImageAt(position))) return;
        openImageAt(position);
    }

    /**
     * Drops taps that come within 1000 ms of the previous one. For example, taps at 5000 and 5600
     * open only once, since 600 is not above 1000. lastClickTime is updated even for dropped or
     * out-of-range taps, so a quick run of taps keeps blocking itself.
     */
    private void openImageAt(int position) {
        long currentTime = System.currentTimeMillis();
        if (imagePaths != null && imagePaths.size() > 0 && position < imagePaths.size()) {
            if (currentTime - lastClickTime > 1000) {
                selectedPath = imagePaths.get(position);
                // The path is mapped to its MediaStore id and then to a content uri, which
                // openEditorWithUri passes to the editor.
                String imageIdByPath = app.ui.common.AppUtils.getImageIdByPath(HomeActivity.this, selectedPath);
                openEditorWithUri(
                        app.ui.common.AppUtils.buildImageUri(imageIdByPath));
            }
        }
        lastClickTime = currentTime;
    }

    private void runOpenCamera() {
        openCamera();
    }

    private void runOpenGallery() {
        openGallery();
    }

    private void runOpenEditPicker() {
        openEditPicker();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 7 comes from openSplicePicker, which is two to nine images.
                case 7:
                    // Free
                    ArrayList<Uri> mulitUris = intent.getParcelableArrayListExtra("key-select-uris");
                    if (mulitUris != null) {
                        PhotoEditor.Builder builder = new PhotoEditor.Builder(HomeActivity.this);
                        builder.setImageUris(mulitUris);
                        builder.setEditorStyle("Free");
                        builder.setSavePath(app.ui.common.AppUtils.getCameraDirPath());
                        builder.setEditorType(styleType);
                        builder.build().launch();
                    }
                    break;
                // Code 8 comes from openEditPicker; unlike the other multi-image branches, this
                // one sets no save path.
                case 8:
                    mulitUris = intent.getParcelableArrayListExtra("key-select-uris");
                    if (mulitUris != null) {
                        PhotoEditor.Builder builder = new PhotoEditor.Builder(HomeActivity.this);
                        builder.setImageUris(mulitUris);
                        builder.setEditorStyle("Poster");
                        builder.setEditorType(styleType);
                        builder.build().launch();
                    }
                    break;
                // Code 9 comes from openPosterPicker, which is two to nine images.
                case 9:
                    mulitUris = intent.getParcelableArrayListExtra("key-select-uris");
                    if (mulitUris != null) {
                        PhotoEditor.Builder builder = new PhotoEditor.Builder(HomeActivity.this);
                        builder.setImageUris(mulitUris);
                        builder.setEditorStyle("Splicing");
                        builder.setSavePath(app.ui.common.AppUtils.getCameraDirPath());
                        builder.setEditorType(styleType);
                        builder.build().launch();
                    }
                    break;
                // Code 23 comes from openGallery; only the first returned uri is opened, and an
                // empty list opens nothing.
                case 23:
                    if (intent != null) {
                        mulitUris = intent.getParcelableArrayListExtra("key-select-uris");
                        if (mulitUris != null && mulitUris.size() > 0) {
                            Uri imgUri = mulitUris.get(0);
                            openEditorWithUri(imgUri);
                        }
                    }
                    break;
                // Code 24 reads its list from RESULT_MULTI_PICK instead of key-select-uris, and
                // opens it with the eraser enabled.
                case 24:
                    mulitUris = intent.getParcelableArrayListExtra("RESULT_MULTI_PICK");
                    if (mulitUris != null) {
                        PhotoEditor.Builder builder = new PhotoEditor.Builder(HomeActivity.this);
                        builder.setImageUris(mulitUris);
                        builder.setSavePath(app.ui.common.AppUtils.getCameraDirPath());
                        builder.setContainsEraser(true);
                        builder.setEditorType(styleType);
                        builder.build().launch();
                    }
                    break;
                // Code 25 reads MediaStore columns for the returned uri. Each row overwrites the
                // same locals, so the last row wins, and the result becomes one PhotoItem
                // prepended to mediaItems.
                case 25:
                    if (intent != null) {
                        Uri imgUri = intent.getData();
                        if (imgUri == null) return;
                        Cursor cursor = this.getContentResolver().query(Uri.parse(imgUri.toString()), null,
                                null, null, null);
                        long size = 0;
                        String title = "";
                        String data = "";
                        long id = 0;
                        String bucket_display_name = "";
                        long bucket_id = 0;
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                                size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));//大小
                                title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));//文件名
                                data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));//路径
                                bucket_id = cursor.getLong(cursor.getColumnIndex("bucket_id"));//所属文件夹id
                                bucket_display_name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));//文件夹名称
                            }
                            // If the query returned no rows, the PhotoItem keeps the defaults of 0
                            // and empty strings.
                            PhotoItem mediaItem = new PhotoItem(id, title, data, bucket_id, bucket_display_name, size);
                            // The pager is moved to page 0 to match the item just placed at the
                            // front of mediaItems.
                            if (mainPager != null) {
                                currentIndex = 0;
                                mainPager.setCurrentItem(currentIndex);
                            }
                            mediaItems.add(0, mediaItem);
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    break;
                // Code 22 builds the photo path from the camera folder and photoFileName. After
                // the media scanner indexes it, the listener resets the index, reloads the list
                // and opens the editor on the scanned uri.
                case 22:
                    try {
                        String imagePath = CameraDirectory.getCameraPath() + File.separator + photoFileName;
                        if (new File(imagePath).exists()) {
                            MediaScannerConnection.scanFile(HomeActivity.this,
                                    new String[]{imagePath}, new String[]{"image/jpeg"},
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(
                                                String path, Uri imageUri) {
                                            currentIndex = 0;
                                            checkStoragePermissionAndLoad();
                                            openEditorWithUri(imageUri);
                                        }
                                    });
                        } else {
                            // Shown when no file exists at the built path; any exception in this
                            // branch is swallowed.
                            Toast.makeText(HomeActivity.this, "path is null", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        // ignored.
                    }
                    break;
                // Code 11 comes from the theme screen opened in onDrawerBtnClick. The saved theme
                // is re-applied only when isChangeStyle is true, and applyThemeStyle then resets
                // styleType from the theme code, so theme 7 ends as WHITE whatever string was
                // returned.
                case 11:
                    boolean isStyleChange = intent != null && intent
                            .getBooleanExtra("isChangeStyle", false);
                    if (isStyleChange) {
                        styleType = intent.getStringExtra("styleType");
                        applyThemeStyle(prefs.getInt("themeCode", 0));
                    }
                    break;
                default:
                    AppUtils.handleActivityResult(this, requestCode, resultCode);
                    break;
            }
        }
    }

    /**
     * Used by the share action. It asks for storage under code 99 when both read and write are
     * missing; otherwise it maps the path to a MediaStore uri and passes it to openEditor.
     */
    public final void openEditorWithPath(String path_) {
        int checkWritePermission = ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int checkReadPermission = ContextCompat
                .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (checkWritePermission != PackageManager.PERMISSION_GRANTED
                && checkReadPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    storagePermissions,
                    99);
            return;
        }
        String id = app.ui.common.AppUtils.getImageIdByPath(HomeActivity.this, path_);
        openEditor(
                app.ui.common.AppUtils.buildImageUri(id));
    }

    /**
     * Shared single-image launch with the eraser on, the camera folder as the save path and the
     * current styleType; a null uri does nothing.
     */
    public void openEditorWithUri(Uri uri) {
        if (uri == null) return;
        PhotoEditor.Builder builder = new PhotoEditor.Builder(HomeActivity.this);
        builder.setImageUri(uri);
        builder.setContainsEraser(true);
        builder.setSavePath(app.ui.common.AppUtils.getCameraDirPath());
        builder.setEditorType(styleType);
        builder.build().launch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 26) {
            boolean isPermissionAllGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                // -1 is PackageManager.PERMISSION_DENIED.
                if (grantResults[i] == -1) {
                    isPermissionAllGranted = false;
                    // "Do not ask again" was checked: offer the app settings.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        new ConfirmDialog(this, R.style.MyCustomDialog, getString(R.string.cancel),
                                getString(R.string.permission_camera), new ClickCallback() {
                            @Override
                            public void onViewClick(View v) {
                                int id = v.getId();
                                // The negative button opens this app's details page in system
                                // settings; the handler does nothing for other buttons.
                                if (id == R.id.negativeButton) {
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    i.setData(uri);
                                    startActivity(i);
                                }
                            }
                        }).show();
                    }
                    // The permission may still be asked for again.
                    else {
                        showPermissionDialog(2, getString(R.string.cancel), getString(R.string.permission_camera));
                    }
                    break;
                }
            }
            if (isPermissionAllGranted) {
                CameraLauncher.forActivity(this)
                        .withAction("fenvaro.camera.action.CAMERA").launch();
            }
        } else if (requestCode == 99) {
            boolean isPermissionAllGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == -1) {
                    isPermissionAllGranted = false;
                    // "Do not ask again" was checked: offer the app settings.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        new ConfirmDialog(this, R.style.MyCustomDialog, getString(android.R.string.cancel),
                                getString(R.string.permission), new ClickCallback() {
                            @Override
                            public void onViewClick(View v) {
                                // Cleared on any button press so the next onResume tries the load
                                // again; the positive button also finishes the activity.
                                permissionPending = false;
                                int id = v.getId();
                                if (id == R.id.negativeButton) {
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    i.setData(uri);
                                    startActivity(i);
                                } else if (id == R.id.positiveButton) {
                                    finish();
                                }
                            }
                        }).show();
                    }
                    // The permission may still be asked for again.
                    else {
                        showPermissionDialog(1, getString(android.R.string.cancel), getString(R.string.permission));
                    }
                    break;
                }
            }
            // Storage granted: load the camera-folder images and set up the gallery library, as
            // checkStoragePermissionAndLoad does.
            if (isPermissionAllGranted) {
                loadImagesAsync();
                GalleryLauncher.initialize(this.getApplicationContext());
            }
        }
    }

    /**
     * The negative button asks again: first for storage under code 99 if both read and write are
     * missing, otherwise for CAMERA under code 26 if it is missing. Mode 1, used for storage,
     * closes the activity on the positive button; mode 2, used for the camera, leaves it open.
     */
    public final void showPermissionDialog(final int mode, String cancel, String permission) {
        new ConfirmDialog(this, R.style.MyCustomDialog, cancel, permission, new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                int id = v.getId();
                if (id == R.id.negativeButton) {
                    int hasCamera = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA);
                    int checkWritePermission = ContextCompat
                            .checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int checkReadPermission = ContextCompat
                            .checkSelfPermission(HomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (checkWritePermission != PackageManager.PERMISSION_GRANTED
                            && checkReadPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(HomeActivity.this,
                                storagePermissions,
                                99);
                        return;
                    }
                    if (hasCamera != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA}, 26);
                    }
                } else if (id == R.id.positiveButton) {
                    if (mode == 1) {
                        finish();
                    }
                }
            }
        }).show();
    }

    public final void showFirstStartTip() {
        // The flag lives in this activity's private preferences from getPreferences, not in prefs;
        // commit writes it synchronously before the guide is shown.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean isFirstStart = preferences.getBoolean("first_start", true);
        if (isFirstStart) {
            // Show the guide only on the first start.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first_start", false);
            editor.commit();
            new GuideDialog(this).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled entirely by AppUtils.handleBackPress; super.onBackPressed is not called
        // here.
        AppUtils.handleBackPress(this);
    }

    @Override
    public void onClick(View v) {
        // The camera, gallery and poster buttons may first show an interstitial, passing the same
        // action as its callback; the grid button opens HomeMorePopup anchored to itself.
        switch (v.getId()) {
            case R.id.camera_btn:
                if (AdHelper.getInstance().showInterstitialAd(() -> runOpenCamera())) return;
                openCamera();
                break;
            case R.id.gallery_btn:
                if (AdHelper.getInstance().showInterstitialAd(() -> runOpenGallery())) return;
                openGallery();
                break;
            case R.id.grid_btn:
                // The popup receives styleType and themeCode so it can match the current look.
                HomeMorePopup popup = new HomeMorePopup(HomeActivity.this, styleType, themeCode);
                popup.showAtAnchor(gridButton, gridButton.getHeight());
                // Popup entries map to pickers as follows: collage goes to openCollagePicker, free
                // goes to openSplicePicker (result 7, Free style), and splicing goes to
                // openPosterPicker (result 9, Splicing style).
                popup.setMenuListener(new HomeMorePopup.MoreMenuListener() {
                    private void openCollage() {
                        openCollagePicker(24);
                    }

                    private void openSplice() {
                        openSplicePicker();
                    }

                    private void openPoster() {
                        openPosterPicker();
                    }

                    @Override
                    public void onCollageClick() {
                        if (AdHelper.getInstance().showInterstitialAd(() -> openCollage()))
                            return;
                        openCollagePicker(24);
                    }

                    @Override
                    public void onFreeClick() {
                        if (AdHelper.getInstance().showInterstitialAd(() -> openSplice()))
                            return;
                        openSplicePicker();
                    }

                    @Override
                    public void onSplicingClick() {
                        if (AdHelper.getInstance().showInterstitialAd(() -> openPoster()))
                            return;
                        openPosterPicker();
                    }
                });
                break;
            case R.id.poster_btn:
                // The poster button runs openEditPicker, whose result under code 8 opens the
                // Poster editor style.
                if (AdHelper.getInstance().showInterstitialAd(() -> runOpenEditPicker()))
                    return;
                openEditPicker();
                break;
        }
    }

    /**
     * Asks for two to nine images under code 7; onActivityResult opens that result in the Free
     * editor style with the camera folder as the save path.
     */
    public final void openSplicePicker() {
        GalleryLauncher.LaunchBuilder builder = new GalleryLauncher.LaunchBuilder(HomeActivity.this, "cgallery.intent.action.SELECT");
        builder.setMediaType(1);
        builder.setMaxPicked(9);
        builder.setMinPicked(2);
        builder.setRequestCode(7);
        builder.build().start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            getMenuInflater().inflate(R.menu.main_editor, menu);
            MenuItem giftItem = menu.findItem(R.id.ml_menu_gift);
            if (giftItem != null) {
                if (AppUtils.isGiftEnabled(this) && !AppUtils.isGiftDismissed()) {
                    giftItem.setVisible(true);
                    AppUtils.bindGiftMenuItem(this, giftItem, giftView);
                } else {
                    giftItem.setVisible(false);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // giftEnabled is read once in initData; when it is true, the gift icon is set again every
        // time the menu is prepared, for example after invalidateOptionsMenu in onItemsReady.
        if (giftEnabled) {
            MenuItem giftItem = menu.findItem(R.id.ml_menu_gift);
            giftItem.setIcon(AppUtils.getGiftIcon());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The share item opens selectedPath through openEditorWithPath, after an interstitial when
        // one is shown, and always returns true to consume the click.
        if (id == R.id.action_share) {
            if (mainPager != null) {
                if (AdHelper.getInstance().showInterstitialAd(() -> shareSelected())) return true;
                openEditorWithPath(selectedPath);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareSelected() {
        openEditorWithPath(selectedPath);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets AppUtils run its start-of-screen work each time the activity becomes visible.
        AppUtils.onAppStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the image list on every resume unless a storage request is still pending; in
        // that case it only scrolls back to the first page when there are images.
        if (permissionPending == false) {
            checkStoragePermissionAndLoad();
        } else {
            currentIndex = 0;
            if (mainPager != null) {
                if (imagePaths != null && imagePaths.size() > 0 && imagePaths.size() > 0) {
                    mainPager.setCurrentItem(currentIndex);
                }
            }
        }

        // Analytics resume, matched by MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // The badge shows the count only when gifts are not dismissed and the count is above 0;
        // for example, 3 displays "3", and 0 hides the badge.
        if (!AppUtils.isGiftDismissed() && AppUtils.getGiftBadgeCount() > 0) {
            if (badgeText != null) {
                badgeText.setText(String.valueOf(AppUtils.getGiftBadgeCount()));
                badgeText.setVisibility(View.VISIBLE);
            }
        } else if (badgeText != null) {
            badgeText.setVisibility(View.GONE);
        }
        // Completes the deferred step from onGoHome(false) once the screen is back in front.
        if (pendingRefresh) {
            pendingRefresh = false;
            if (actionMode != null) {
                actionMode.finish();
            }
        }
        AppUtils.refreshGift(this);
        if (themeSettingIcon != null) {
            // The theme-setting icon is shown or hidden on each resume, depending on the
            // ThemeSetting flag in PhotoEditorApp.
            if (PhotoEditorApp.getInstance().isFirstLaunchShown("ThemeSetting")) {
                themeSettingIcon.setVisibility(View.VISIBLE);
            } else {
                themeSettingIcon.setVisibility(View.GONE);
            }
        }
        if (AppUtils.shouldShowInterstitial()) {
            AppUtils.showInterstitial(this);
        }
        // Hides the remove-ad entry and the ad area only when ads are removed and both views
        // exist.
        if (AppUtils.isAdRemoved(this) && adContainer != null) {
            if (removeAdLayout != null) {
                removeAdLayout.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Destroys the banner, empties its container and sets both fields to null, then releases
        // the gift helpers and giftView.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (adPanel != null) {
            adPanel.removeAllViews();
            adPanel = null;
        }
        AppUtils.releaseGiftResources();
        if (giftView != null) {
            giftView.release();
        }
    }

    /**
     * Called from initData and after a successful ad removal. It hides the recommend row when
     * gifts are off and hides the remove-ad entry and ad area once ads are removed.
     */
    public final void updateAdVisibility() {
        if (!AppUtils.isGiftEnabled(this)) {
            giftLayout.setVisibility(View.GONE);
        }
        if (isAdHidden() && adContainer != null) {
            removeAdLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True once AppUtils reports that ads have been removed for this app.
     */
    public final boolean isAdHidden() {
        return AppUtils.isAdRemoved(this);
    }

    /**
     * Stock drawer toggle with two additions: the promotion block is filled when the drawer opens
     * and scales with the drawer while it moves.
     */
    public class DrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {
        public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // The promotion views are filled again every time the drawer finishes opening, before
            // the base toggle updates its icon.
            AppUtils.bindPromotion(HomeActivity.this, promotionLayout, promotionIcon, promotionInfo);
            super.onDrawerOpened(drawerView);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // slideOffset runs from 0 when closed to 1 when open, so the promotion block grows
            // with the drawer; half open scales it to 0.5.
            promotionLayout.setScaleX(slideOffset);
            promotionLayout.setScaleY(slideOffset);
            super.onDrawerSlide(drawerView, slideOffset);
        }
    }

    @Override
    public boolean onItemsReady(ArrayList<ShareItem> shareItems) {
        AppUtils.setShareItems(shareItems);
        invalidateOptionsMenu();
        AppUtils.attachGiftView(this, giftView);
        return true;
    }

    public void onDrawerBtnClick(View v) {
        // Dispatches drawer entries by view id. The theme entry waits for result code 11 and
        // closes the drawer, and remove-ad updates the ad views once removal succeeds.
        switch (v.getId()) {
            case R.id.drawer_update:
                AppUtils.openUpdate(this);
                break;
            case R.id.fl_rate:
                AppUtils.openRate(this);
                break;
            case R.id.rela_privacy:
                PrivacyActivity.start(HomeActivity.this, null, false);
                break;
            case R.id.drawer_theme:
                Intent intent = new Intent(HomeActivity.this, ThemeSettingActivity.class);
                intent.putExtra("styleType", styleType);
                startActivityForResult(intent, 11);
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.drawer_removead:
                AdHelper.getInstance().removeAds(this, new RemoveAdCallback() {
                    @Override
                    public void onAdRemoved() {
                        updateAdVisibility();
                    }
                });
                break;
            case R.id.rela_recommend:
                Intent intent2 = new Intent(this, GiftWithGameActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGoHome(boolean needCheckUnread) {
        if (needCheckUnread) {
            if (actionMode != null) {
                actionMode.finish();
            }
        }
        if (!needCheckUnread) {
            pendingRefresh = true;
        }
    }
}
