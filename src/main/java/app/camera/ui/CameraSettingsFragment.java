/*
 * Builds the camera settings screen from an XML preference resource backed by the app's data
 * store, then removes or fills items using stored capability values: picture and video size lists
 * per lens, save path, shutter sound, location, ads and recommendation entries. Clicks go through
 * onPreferenceTreeClick, which starts the location permission request, the folder picker or
 * directory request, the rewarded ad, or other screens. Permission and activity results come back
 * by request code and either update the location switch or keep directory access. Removing the
 * no-ads item after an ad is dismissed also notifies a host that implements NoAdsCallback.
 */
package app.camera.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.camera.AppPreferences;
import app.camera.ArrayIds;
import app.camera.CameraPreferenceSetup;
import app.camera.CameraStringIds;
import app.camera.MipmapIds;
import app.camera.ResourceIds;
import app.camera.StyleIds;
import app.camera.XmlIds;
import app.camera.advance.MediaStoreHelper;
import app.dialog.ButtonListener;
import app.dialog.ConfirmDialog;
import app.dialog.FolderPickerDialog;

import com.fenvaro.camera.ui.PreferenceRecommend;
import com.fenvaro.lib.cameracompat.AspectRatio;

import promo.market.core.utils.AppUtils;
import promo.market.core.utils.store.MarketHelper;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

public class CameraSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Request code for the location permission request started from the location switch; it is
     * handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_SETTING_PERMISSION = 1;
    /**
     * Request code for the app settings screen opened from the denial dialog; on return,
     * onActivityResult reads the location permission again.
     */
    private static final int REQUEST_PICTURE_SETTING_PERMISSION = 3;
    /**
     * Request code for the scoped-storage directory request; its result is handled in
     * onActivityResult.
     */
    private static final int REQUEST_DIRECTORY = 2;

    /**
     * Data store from AppPreferences. It serves as the preference manager's store and is also used
     * to read the stored size lists and flags.
     */
    public PreferenceDataStore preferences;
    /**
     * Dialog shown when a location permission is denied and no rationale will be shown; its button
     * leads to the app settings.
     */
    public ConfirmDialog dialog;
    /**
     * Root screen, cached in onCreate. Every removal of an item goes through it, so it must be set
     * before the update methods run.
     */
    public PreferenceScreen screen;
    /**
     * Host set in onAttach when it implements NoAdsCallback; it stays null otherwise, and then no
     * notification is sent.
     */
    public NoAdsCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        preferences = AppPreferences.getInstance(getContext());
        // The store is set on the manager before the XML is inflated, so the inflated preferences
        // read and write through AppPreferences.
        getPreferenceManager().setPreferenceDataStore(preferences);
        //加载在preferences下面写的xml文件
        addPreferencesFromResource(XmlIds.preference_camera_setting);
        screen = getPreferenceScreen();

        // Each update step removes or fills items on the cached screen, so all of them need screen
        // and preferences assigned above.
        updateLocationPref();
        updateSizePrefs(preferences, context);
        updatePictureSavePref();
        hideUnsupportedPrefs();
        updateShutterSoundPref(preferences);
    }

    /**
     * Ignores the given drawable and always installs a transparent one. Together with
     * setDividerHeight forcing zero, this keeps list dividers hidden.
     */
    @Override
    public void setDivider(Drawable d) {
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setDividerHeight(int height) {
        super.setDividerHeight(0);
    }

    /**
     * Left empty because the XML is loaded and adjusted in onCreate instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * Removes the no-ads item when ads are already disabled, and the recommendation item when the
     * market helper reports it disabled.
     */
    public void hideUnsupportedPrefs() {
        if (AppUtils.isAdFree(getActivity())) {
            screen.removePreferenceRecursively("pref_no_ad");
        }

        if (!MarketHelper.isRecommendEnabled(getActivity())) {
            screen.removePreferenceRecursively("pref_PreferenceRecommend_key");
        }
    }

    /**
     * 刷新gps定位的开启状态
     */
    public void updateLocationPref() {
        // This can only turn the switch off, never on. For example, a checked switch with coarse
        // location denied ends up unchecked.
        Preference locationPreference = findPreference("pref_camera_location_key");
        if (locationPreference instanceof SwitchPreference) {
            SwitchPreference switchPreference = (SwitchPreference) locationPreference;
            // 获取gps权限的状态
            switchPreference.setChecked(switchPreference.isChecked() & ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * 根据获取到所有的后置和前置的图片和视频的size，对preference的entry和EntryValue进行更新，
     * 不要动态调整entry显示的顺序，如果不支持则去掉选项
     */
    public void updateSizePrefs(PreferenceDataStore preferences, Context context) {
        // Each lens has a picture list and a video list. A list is removed when its XML item is
        // absent or its stored comma-separated value is null; otherwise its labels and values are
        // filled from that value.
        ListPreference picturePreferenceBack = (ListPreference) findPreference("picture_size_back");
        ListPreference videoPreferenceBack = (ListPreference) findPreference("pref_video_size_back");
        ListPreference picturePreferenceFront = (ListPreference) findPreference("picture_size_front");
        ListPreference videoPreferenceFront = (ListPreference) findPreference("pref_video_size_front");

        // These keys hold the sizes each camera supports; null means that list was never stored.
        String pictureBackSize = preferences.getString("pictureBackSizeValue", null);
        String videoBackSize = preferences.getString("videoBackSizesValue", null);
        String pictureFrontSize = preferences.getString("pictureFrontSizeValue", null);
        String videoFrontSize = preferences.getString("videoFrontSizesValue", null);

        // Hide preference if it's not supported
        if (picturePreferenceBack == null || pictureBackSize == null) {
            screen.removePreferenceRecursively("picture_size_back");
        } else {
            String[] pictureSizes = CameraPreferenceSetup.parseSizes(pictureBackSize);
            picturePreferenceBack.setEntries(buildPictureSizeEntries(pictureBackSize, context));
            picturePreferenceBack.setEntryValues(pictureSizes);
        }

        // Hide preference if it's not supported
        if (videoPreferenceBack == null || videoBackSize == null) {
            screen.removePreferenceRecursively("pref_video_size_back");
        } else {
            String[] videoSizes = CameraPreferenceSetup.parseSizes(videoBackSize);
            videoPreferenceBack.setEntries(buildVideoQualityEntries(videoBackSize, context));
            videoPreferenceBack.setEntryValues(videoSizes);
        }

        // Hide preference if it's not supported
        if ((picturePreferenceBack == null || pictureBackSize == null)
                && (videoPreferenceBack == null || videoBackSize == null)) {
            screen.removePreferenceRecursively("pref_picture_back");
        }

        // Hide preference if it's not supported
        if (picturePreferenceFront == null || pictureFrontSize == null) {
            // The mirror option is removed together with the front picture size list.
            screen.removePreferenceRecursively("picture_size_front");
            screen.removePreferenceRecursively("pref_mirror");
        } else {
            String[] pictureSizes = CameraPreferenceSetup.parseSizes(pictureFrontSize);
            picturePreferenceFront.setEntries(buildPictureSizeEntries(pictureFrontSize, context));
            picturePreferenceFront.setEntryValues(pictureSizes);
        }

        // Hide preference if it's not supported
        if (videoPreferenceFront == null || videoFrontSize == null) {
            screen.removePreferenceRecursively("pref_video_size_front");
        } else {
            String[] videoSizes = CameraPreferenceSetup.parseSizes(videoFrontSize);
            videoPreferenceFront.setEntries(buildVideoQualityEntries(videoFrontSize, context));
            videoPreferenceFront.setEntryValues(videoSizes);
        }

        // Hide preference if it's not supported
        if ((picturePreferenceFront == null || pictureFrontSize == null)
                && (videoPreferenceFront == null || videoFrontSize == null)) {
            screen.removePreferenceRecursively("pref_picture_front");
        }
    }

    /**
     * Labels each comma-separated WxH size with its aspect ratio, keeping the order of the stored
     * string. Known ratios use the AspectRatio title. Others are reduced by their gcd: 4000x3000
     * has gcd 1000 and becomes "4000x3000 (4:3)". An empty or null value yields a single fixed
     * 1280 x 720 entry.
     */
    public static String[] buildPictureSizeEntries(String pictureSizeValue, Context context) {
        if (TextUtils.isEmpty(pictureSizeValue))
            return new String[]{"1280 x 720 (16:9)"};
        String[] sizes = pictureSizeValue.split(",");
        String[] entries = new String[sizes.length];

        for (int i = 0; i < sizes.length; i++) {
            AspectRatio obj = AspectRatio.of(sizes[i]);

            if (obj != null) {
                entries[i] = sizes[i] + "  (" + obj.getTitle(context) + ")";
            } else {
                // Each item must be width x height with integer parts, because both parts are
                // parsed without checks.
                String[] vsize = sizes[i].split("x");
                int width = Integer.parseInt(vsize[0]);
                int height = Integer.parseInt(vsize[1]);
                int gcd = gcd(width, height);
                entries[i] = sizes[i] + " (" + width / gcd + ":" + height / gcd + ")";
            }
        }
        return entries;
    }

    /**
     * Labels each comma-separated video value by finding it in the quality entry-values array and
     * appending the label at the same index. An item with no match leaves its entry null. An empty
     * value yields one 1280 x 720 entry that uses the third label.
     */
    public static String[] buildVideoQualityEntries(String videoSizeValue, Context context) {
        // The two arrays are parallel: index j of the values matches index j of the labels.
        String[] profileInt = context.getResources().getStringArray(ArrayIds.pref_video_quality_entryvalues);
        String[] profileValue = context.getResources().getStringArray(ArrayIds.pref_video_quality_entries);

        if (TextUtils.isEmpty(videoSizeValue))
            return new String[]{"1280 x 720" + " (" + profileValue[2] + ")"};
        String[] strings = videoSizeValue.split(",");
        String[] entries = new String[strings.length];

        for (int i = 0; i < strings.length; i++) {
            for (int j = 0; j < profileInt.length; j++) {
                if (strings[i].equals(profileInt[j])) {
                    entries[i] = strings[i] + " (" + profileValue[j] + ")";
                }
            }
        }
        return entries;
    }

    //更新图片保存路径，如果保存在内部存储的话
    public void updatePictureSavePref() {
        // Without scoped storage, the chosen folder path is shown as the summary, falling back to
        // the default save path. With scoped storage, the item is removed.
        if (!MediaStoreHelper.scopedStorage) {
            String picture_save = preferences.getString("pref_picture_save", MediaStoreHelper.defaultSavePath);
            Preference picture_save_path = findPreference("pref_picture_save");
            if (picture_save_path != null) {
                picture_save_path.setSummary(picture_save);
            }
        } else {
            screen.removePreferenceRecursively("pref_picture_save");
        }
    }

    /**
     * The support flag defaults to false, so a device that never stored it loses the shutter sound
     * option.
     */
    public final void updateShutterSoundPref(PreferenceDataStore preferences) {
        //不支持禁止播放快门声音
        boolean support = preferences.getBoolean("key_is_support_disable_shutter_sound", false);
        if (!support)
            screen.removePreferenceRecursively("pref_picture_sound");
    }

    /**
     * Shows a rewarded ad. The listener calls onAdDismissed when the ad closes, and that removes
     * the no-ads item.
     */
    public void showNoAdDialog() {
        AdHelper.getInstance().showRewardedAd(getActivity(), new AdDismissListener(this));
    }

    public void onAdDismissed() {
        removeNoAdPreference();
    }

    /**
     * The item is removed before the callback runs, so the screen is already updated when the host
     * reacts.
     */
    private void removeNoAdPreference() {
        screen.removePreferenceRecursively("pref_no_ad");
        if (callback != null) {
            callback.onNoAdsSelected();
        }
    }

    /**
     * Returning true marks the click as handled. Cases that break, or keys that match nothing,
     * return false and leave default handling in place.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        switch (preference.getKey()) {
           case "pref_picture_save" :
            {
                // Scoped storage uses the system directory request, whose result arrives in
                // onActivityResult; otherwise the app's own folder picker is used.
                if (MediaStoreHelper.scopedStorage) {
                    MediaStoreHelper.requestDirectoryAccess(this, REQUEST_DIRECTORY);
                } else {
                    showSaveDirectoryPicker(preference);
                }
                return true;
            }
            case "pref_camera_location_key" :
                if (getActivity() != null) {
                    // 获取gps权限的状态
                    boolean gpsPermission = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    // The request is made only on Android 6.0 and later, where runtime permissions
                    // exist. Otherwise, or when permission is already granted, the click falls
                    // through to return false.
                    if (!gpsPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Fine location is requested along with coarse, but the result handler
                        // ignores a denial of fine location alone.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CAMERA_SETTING_PERMISSION);
                        return true;
                    }
                }
                break;
            case "pref_no_ad" :
                showNoAdDialog();

                return true;
            case "pref_PreferenceRecommend_key" :
                startActivity(new Intent(getActivity(), GiftWithGameActivity.class));
                return true;
            case "pref_score" :
                //用户评分
                MarketHelper.rateApp(getActivity());
                return true;
            case "check_for_update" :
                AppUtils.checkForUpdate(getActivity());
                return true;
            case "pref_privacy_policy" :
                //隐私政策
                Intent intent = new Intent(getActivity(), PrivacyActivity.class);
                startActivity(intent);
                return true;
        }
        return false;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps read and write access to the picked directory across restarts, limited to the
        // grant flags actually present in the result intent.
        if (requestCode == REQUEST_DIRECTORY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    final int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Context context = getContext();
                    if (context != null) {
                        context.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    }
                }
            }
        } else if (requestCode == REQUEST_PICTURE_SETTING_PERMISSION) {
            // Returning from the app settings screen, the switch mirrors whether coarse location
            // was granted while the user was there.
            Preference gpsLocationPref = findPreference("pref_camera_location_key");
            if (getActivity() != null) {
                boolean granted = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                //6.0以下默认为开启
                ((SwitchPreference) gpsLocationPref).setChecked(granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the location request is handled here; other codes are ignored.
        if (requestCode == REQUEST_CAMERA_SETTING_PERMISSION) {
            boolean permissionAllowed = true;

            Preference locationPreference = findPreference("pref_camera_location_key");
            // Stops at the first denial other than fine location, which the feature does not need.
            // When no rationale will be shown, the switch turns off and a dialog offers app
            // settings. Otherwise the switch just turns off.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED
                        && !Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                    permissionAllowed = false;
                    if (getActivity() != null) {
                        // Should we show an explanation?
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                            if (locationPreference instanceof SwitchPreference)
                                ((SwitchPreference) locationPreference).setChecked(false);
                            dialog = new ConfirmDialog(getActivity(), StyleIds.MyCustomDialog,
                                    getString(CameraStringIds.cancel), getString(CameraStringIds.hint),
                                    getString(CameraStringIds.permission),
                                    getString(CameraStringIds.Apply), MipmapIds.ic_launcher, new ButtonListener() {
                                @Override
                                public void onButtonClick(View v) {
                                    openAppSettings(v);
                                }
                            });
                            dialog.show();
                        } else if (locationPreference instanceof SwitchPreference) {
                            ((SwitchPreference) locationPreference).setChecked(false);
                        }
                    }
                    break;
                }
            }

            // Reached only when no required permission was denied.
            if (permissionAllowed && locationPreference instanceof SwitchPreference) {
                // 请求被取消时结果数组为空
                ((SwitchPreference) locationPreference).setChecked(grantResults.length > 0);
            }
        }
    }

    // 打开应用设置界面
    private void openAppSettings(View v) {
        // Only the negative-button id opens settings; clicks on any other view do nothing.
        int id = v.getId();
        if (id == ResourceIds.negativeButton) {

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            Uri uri = Uri.fromParts("package", getActivity().getApplicationContext().getPackageName(), null);

            intent.setData(uri);
            // Started for a result with the settings request code, so that returning re-checks the
            // permission in onActivityResult.
            startActivityForResult(intent, REQUEST_PICTURE_SETTING_PERMISSION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The recommendation item may have been removed in hideUnsupportedPrefs, so it is looked
        // up before its count is refreshed on each resume.
        if (findPreference("pref_PreferenceRecommend_key") != null) {
            ((PreferenceRecommend) findPreference("pref_PreferenceRecommend_key")).updateCount();
        }
    }

    //显示选择存储路径
    public final void showSaveDirectoryPicker(final Preference preference) {
        // The chosen path is set as the summary and stored under the key that
        // updatePictureSavePref reads. It is then shown in a toast and reported to the activity as
        // RESULT_OK without finishing it.
        new FolderPickerDialog(getActivity(), new FolderPickerDialog.PathListener() {
            @Override
            public void onPathSelected(String path) {
                preference.setSummary(path);
                preferences.putString("pref_picture_save", path);
                Toast.makeText(getActivity(), path, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        }).show();
    }

    // 辗转相减求最大公约数
    public static int gcd(int a, int b) {
        // Subtracts the smaller value from the larger until both are equal; both must be positive
        // for the loop to end. For example, 1920 and 1080 step through 840/1080, 840/240, 600/240,
        // 360/240, 120/240 and 120/120, returning 120, which gives 16:9.
        while (true) {
            int c = a - b;
            if (c == 0) return b;
            if (a > b) {
                a = c;
                continue;
            }
            b -= a;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is captured only if it implements NoAdsCallback.
        if (context instanceof NoAdsCallback) {
            callback = (NoAdsCallback) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Implemented by the host to learn that the no-ads item was removed after an ad was dismissed.
     */
    public interface NoAdsCallback {
        void onNoAdsSelected();
    }
}
