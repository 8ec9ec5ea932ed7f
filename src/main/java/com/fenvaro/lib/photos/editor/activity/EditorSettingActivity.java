/*
 * Lets the user pick how edited images are saved (JPEG quality, file format, output size and
 * target folder) and which editor color style to use, then hands the choices back to the caller.
 * onCreate binds the views, reads the starting values from the launching intent, and builds four
 * SettingAdapter grids. Their listeners update the fields and write each choice to the default
 * SharedPreferences at once. A style pick goes through a confirmation TipDialog, and the folder
 * comes from StorageActivity via request code 33. onBackPressed returns every current value plus a
 * changed flag as the activity result.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.PhotoEditor;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;
import editor.adapter.SettingAdapter;
import poster.model.Attribute;
import editor.panel.ProgressDialog2;
import editor.panel.TipDialog;
import app.editor.layer.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class EditorSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each list backs one SettingAdapter, and an item's position is the index passed to that
     * adapter's listener. List order therefore defines the index-to-value mapping used in
     * setupLists.
     */
    public List<Attribute> qualityItems = new ArrayList<>();
    public List<Attribute> formatItems = new ArrayList<>();
    public List<Attribute> resolutionItems = new ArrayList<>();
    public List<Attribute> styleItems = new ArrayList<>();

    public RecyclerView qualityList;
    public RecyclerView formatList;
    public RecyclerView resolutionList;
    public AppCompatImageView selectPathButton;
    public AppCompatTextView savePathText;
    public TextView qualityText, formatText, resolutionText, pathText,
            styleText;
    public RecyclerView styleList;

    public SettingAdapter qualityAdapter, formatAdapter, resolutionAdapter,
            styleAdapter;

    public AppCompatImageView backButton, rightButton;
    public AppCompatTextView titleText;
    public LinearLayout globalLayout;
    public LinearLayout settingLayout;

    public String[] styleLabels;

    /**
     * Current values start at quality 90, JPEG and size 1920, and readIntent overwrites them from
     * the intent.
     */
    public String savePath;
    public int quality = 90;
    public String format = "JPEG";
    /**
     * This order must match the switch in selectCurrentOptions: JPEG 0, PNG 1, WEBP 2.
     */
    public String[] formatValues = {"JPEG", "PNG", "WEBP"};
    /**
     * qualityValueStrings holds the resolution labels and is paired by position with
     * resolutionValues, so both arrays must keep the same length and order. qualityLabels is
     * filled later from string resources.
     */
    public String[] qualityLabels, qualityValueStrings = {"2048", "1920", "1660", "1080", "1024", "720"};
    public int size = 1920;
    public int[] resolutionValues = {2048, 1920, 1660, 1080, 1024, 720};
    /**
     * Set when the user picks an option, a folder or confirms a style, and returned as "isChange"
     * so the caller can tell whether anything was chosen.
     */
    public boolean changed = false;
    public String styleType = "DEFAULT";
    /**
     * Index of the last confirmed style, 0 for default and 1 for white. The style dialog's cancel
     * path uses it to restore styleType and the grid selection.
     */
    public int styleIndex = 0;
    public boolean showStyle = false;

    /**
     * Only assigned in readIntent for the WHITE style; applyTheme paints with these.
     */
    public int textColor;
    public int backgroundColor;

    public boolean suppressChange;

    public SharedPreferences preferences;

    public ProgressDialog2 progressDialog;

    /**
     * Must run before readIntent and setupLists, which use these views. The right button is hidden
     * here, although its click handler still saves all settings.
     */
    public final void findViews() {
        qualityList = findViewById(ViewIds.editor_setting_quality);
        formatList = findViewById(ViewIds.editor_setting_format);
        resolutionList = findViewById(ViewIds.editor_setting_resolution);

        selectPathButton = findViewById(ViewIds.iv_setting_select_path);

        savePathText = findViewById(ViewIds.tv_setting_save_path);
        backButton = findViewById(ViewIds.iv_global_back);
        titleText = findViewById(ViewIds.tv_global_title);
        rightButton = findViewById(ViewIds.iv_global_right);
        settingLayout = findViewById(ViewIds.ll_setting);
        globalLayout = findViewById(ViewIds.ll_global);
        qualityText = findViewById(ViewIds.tv_setting_quality);
        formatText = findViewById(ViewIds.tv_setting_format);
        resolutionText = findViewById(ViewIds.tv_setting_resolution);
        pathText = findViewById(ViewIds.tv_setting_path);
        styleText = findViewById(ViewIds.tv_setting_style);
        styleList = findViewById(ViewIds.editor_setting_style);
        rightButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        selectPathButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

    }

    /**
     * Missing extras fall back to quality 90, size 1920, JPEG and DEFAULT. showStyle becomes true
     * by default only when an intent is present.
     */
    public final void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            savePath = intent.getStringExtra("save_path");
            quality = intent
                    .getIntExtra("save_image_quality", 90);
            format = intent.getStringExtra("save_image_format");
            if (format == null) format = "JPEG";
            size = intent.getIntExtra("save_image_size", 1920);
            styleType = intent.getStringExtra("key_style_type");
            if (styleType == null) styleType = "DEFAULT";
            showStyle = intent.getBooleanExtra("key_show_style", true);
            // Only the WHITE style loads colors and preselects style index 1; any other value
            // leaves the colors unassigned and styleIndex at 0.
            if ("WHITE".equals(styleType)) {
                textColor = getResources().getColor(ColorRes.editor_white_mode_color);
                backgroundColor = getResources().getColor(ColorRes.editor_white);
                styleIndex = 1;
            }
        }
    }

    /**
     * Builds the four option lists, wires their listeners, fills in a default save folder and then
     * marks the current values. It runs after readIntent because the adapters take styleType and
     * the marking reads quality, format and size.
     */
    public final void setupLists() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!showStyle) {
            styleText.setVisibility(View.GONE);
            styleList.setVisibility(View.GONE);
        }

        // The three quality labels map by position to quality 90, 60 and 30 in the listener below.
        qualityLabels = new String[]{getString(StringRes.editor_setting_hd),
                getString(StringRes.editor_setting_ordinary),
                getString(StringRes.editor_setting_low)};
        styleLabels = new String[]{
                getString(StringRes.fenvaro_music_eq_sensor),
                getString(StringRes.editor_white)};
        for (String qualityLabel : qualityLabels) {
            Attribute attribute = new Attribute();
            attribute.setName(qualityLabel);
            attribute.setFlag(false);
            qualityItems.add(attribute);
        }

        for (String formatLabel : formatValues) {
            Attribute attribute = new Attribute();
            attribute.setName(formatLabel);
            attribute.setFlag(false);
            formatItems.add(attribute);
        }
        // The loop bound comes from the label array, and resolutionValues is indexed with the same
        // i; for example, i = 3 gives label "1080" with value 1080.
        for (int i = 0; i < qualityValueStrings.length; i++) {
            Attribute attribute = new Attribute();
            attribute.setName(qualityValueStrings[i]);
            attribute.setValue(resolutionValues[i]);
            attribute.setFlag(false);
            resolutionItems.add(attribute);
        }
        for (String styleLabel : styleLabels) {
            Attribute attribute = new Attribute();
            attribute.setName(styleLabel);
            attribute.setFlag(false);
            styleItems.add(attribute);
        }

        qualityAdapter = new SettingAdapter(this, qualityItems, styleType);
        qualityList.setLayoutManager(new GridLayoutManager(this, 4));
        qualityList.setAdapter(qualityAdapter);
        qualityAdapter.setListener(new SettingAdapter.SettingListener() {
            @Override
            public void onSettingSelected(int index) {
                changed = true;
                suppressChange = false;
                // Each index stores a JPEG quality: 0 gives 90, 1 gives 60 and 2 gives 30. Any
                // other index keeps the old value but still saves it.
                switch (index) {
                    case 0:
                        quality = 90;
                        break;
                    case 1:
                        quality = 60;
                        break;
                    case 2:
                        quality = 30;
                        break;
                }

                saveIntSetting("save_image_quality", quality);

            }
        });

        formatAdapter = new SettingAdapter(this, formatItems, styleType);
        formatList.setLayoutManager(new GridLayoutManager(this, 4));
        formatList.setAdapter(formatAdapter);
        formatAdapter.setListener(new SettingAdapter.SettingListener() {
            @Override
            public void onSettingSelected(int index) {
                changed = true;
                suppressChange = false;
                // The name shown in the grid is also the stored format string, so formatValues
                // doubles as the set of saved values.
                format = formatItems.get(index).getName();

                saveStringSetting("save_image_format", format);
            }
        });

        resolutionAdapter = new SettingAdapter(this, resolutionItems, styleType);
        resolutionList.setLayoutManager(new GridLayoutManager(this, 4));
        resolutionList.setAdapter(resolutionAdapter);
        resolutionAdapter.setListener(new SettingAdapter.SettingListener() {
            @Override
            public void onSettingSelected(int index) {
                changed = true;
                suppressChange = false;
                // Reads the numeric value rather than the label, so the stored size is an int such
                // as 1660.
                size = resolutionItems.get(index).getValue();

                saveIntSetting("save_image_size", size);
            }
        });

        styleAdapter = new SettingAdapter(this, styleItems, styleType);
        styleList.setLayoutManager(new GridLayoutManager(this, 4));
        styleList.setAdapter(styleAdapter);
        styleAdapter.setListener(new SettingAdapter.SettingListener() {
            @Override
            public void onSettingSelected(int index) {
                // styleType changes immediately, before the user confirms; showStyleTip either
                // keeps it or restores the previous one.
                switch (index) {
                    case 0:
                        styleType = "DEFAULT";
                        break;
                    case 1:
                        styleType = "WHITE";
                        break;
                }

                showStyleTip(index);
            }
        });

        // With no path in the intent, the default is the Camera folder under the public DCIM
        // directory.
        if (TextUtils.isEmpty(savePath)) {
            savePath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .toString() + "/Camera";
        }
        savePathText.setText(savePath);
        // Order matters here: the adapters must exist before selectCurrentOptions and applyTheme
        // call selectIndex on them.
        selectCurrentOptions();
        setInsetsListener();
        applyTheme(false);
    }

    public final void setInsetsListener() {
        // The insets listener is only registered on API levels above KITKAT_WATCH.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(this::onApplyWindowInsets);
        }
    }

    /**
     * A value outside the known sets selects nothing in that grid. For size, the loop stops at the
     * first match; for example, 1080 selects index 3.
     */
    public final void selectCurrentOptions() {
        switch (quality) {
            case 90:
                qualityAdapter.selectIndex(0);
                break;
            case 60:
                qualityAdapter.selectIndex(1);
                break;
            case 30:
                qualityAdapter.selectIndex(2);
                break;
        }
        switch (format) {
            case "JPEG":
                formatAdapter.selectIndex(0);
                break;
            case "PNG":
                formatAdapter.selectIndex(1);
                break;
            case "WEBP":
                formatAdapter.selectIndex(2);
                break;
        }
        for (int i = 0; i < resolutionValues.length; i++) {
            if (size == resolutionValues[i]) {
                resolutionAdapter.selectIndex(i);
                break;
            }
        }
    }

    /**
     * With force false this does nothing for DEFAULT, so the layout keeps its layout-file colors.
     * For any other style it repaints backgrounds and text with the colors set in readIntent and
     * highlights style entry 1.
     */
    public final void applyTheme(boolean force) {
        if (!"DEFAULT".equals(styleType) || force) {
            ImageUtils.setStatusBarLightMode(this, true);
            settingLayout.setBackgroundColor(backgroundColor);
            globalLayout.setBackgroundColor(backgroundColor);
            formatList.setBackgroundColor(backgroundColor);
            qualityList.setBackgroundColor(backgroundColor);
            resolutionList.setBackgroundColor(backgroundColor);
            styleList.setBackgroundColor(backgroundColor);

            backButton.setColorFilter(textColor);
            titleText.setTextColor(textColor);
            qualityText.setTextColor(textColor);
            formatText.setTextColor(textColor);
            resolutionText.setTextColor(textColor);
            pathText.setTextColor(textColor);
            savePathText.setTextColor(textColor);
            selectPathButton.setColorFilter(textColor);
            styleText.setTextColor(textColor);
            styleAdapter.selectIndex(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still visible so its window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtils.setStatusBarColor(this, ColorRes.editor_colorBackground);
        setContentView(LayoutRes.activity_editor_settings);
        findViews();
        readIntent();
        setupLists();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.iv_global_back) {
            onBackPressed();
        } else if (id == ViewIds.iv_setting_select_path) {
            // The current style is passed along with the request, and the chosen folder comes back
            // in onActivityResult under request code 33.
            Intent intent = new Intent(this, StorageActivity.class);
            intent.putExtra("key_style_type", styleType);
            startActivityForResult(intent, 33);
        } else if (id == ViewIds.iv_global_right) {
            // Writes all four values together and confirms with a toast, unlike the single-value
            // saves done by the listeners.
            savePreferences();
            Toast.makeText(getApplication(), getResources().getString(StringRes.fenvaro_results_page_save_complete), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * If preferences is still null, as it is before setupLists runs, nothing is written.
     */
    public final void savePreferences() {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("save_path", savePath);
                editor.putString("save_image_format", format);
                editor.putInt("save_image_quality", quality);
                editor.putInt("save_image_size", size);
                editor.apply();
            }
        }
    }

    /**
     * Both single-value savers use apply(), which updates the in-memory preferences at once and
     * writes to disk asynchronously.
     */
    public final void saveIntSetting(String key, int value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt(key, value);
                editor.apply();
            }
        }
    }

    public final void saveStringSetting(String key, String value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, value);
                editor.apply();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 33 with a non-null "storagePath" updates the path, the
        // label and the stored "save_path".
        if (resultCode == RESULT_OK) {
            if (requestCode == 33) {
                String result = data.getStringExtra("storagePath");
                if (result != null) {
                    changed = true;
                    savePath = result;
                    savePathText.setText(result);
                    saveStringSetting("save_path", result);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with every current value, so the caller reads back the full
        // settings even when isChange is false.
        Intent intent = new Intent();
        intent.putExtra("isChange", changed);
        intent.putExtra("save_path", savePath);
        intent.putExtra("save_image_format", format);
        intent.putExtra("save_image_quality", quality);
        intent.putExtra("save_image_size", size);
        intent.putExtra("key_style_type", styleType);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Confirming keeps the styleType chosen in the grid, records index as styleIndex, applies it
     * through PhotoEditor.setDefaultType and saves it under "key_editor_style". Cancelling
     * rebuilds styleType from styleIndex and reselects that grid entry. Both paths do nothing once
     * the activity is finishing or destroyed.
     */
    public final void showStyleTip(final int index) {
        TipDialog tipDialog = new TipDialog(
                this, -1, Color.BLACK, getString(StringRes.fenvaro_tooltip), getString(StringRes.editor_style_tip));
        tipDialog.setListener(new TipDialog.TipListener() {
            @Override
            public void onCancel() {
                if (!isFinishing() && !isDestroyed()) {
                    styleType = styleIndex == 1 ? "WHITE" : "DEFAULT";
                    styleAdapter.selectIndex(styleIndex);
                    tipDialog.dismiss();
                }
            }

            @Override
            public void onConfirm() {
                if (!isFinishing() && !isDestroyed()) {
                    changed = true;
                    suppressChange = false;
                    styleIndex = index;
                    PhotoEditor.setDefaultType(styleType);
                    saveStringSetting("key_editor_style", styleType);
                    tipDialog.dismiss();
                }
            }
        });
        tipDialog.show();
    }

    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (insets != null) {
            // A bottom inset equal to the navigation bar height sets the flag passed to
            // setLoading, and the dialog is only updated while it is showing.
            boolean isNavBarGone = insets.getSystemWindowInsetBottom() == ImageUtils.getNavigationBarHeight(this);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setLoading(isNavBarGone);
            }
        }
        return insets;
    }

}
