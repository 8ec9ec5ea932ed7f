/*
 * Hosts the camera screen. It reads the requested action and save path from the launching intent,
 * lays the window out under tinted system bars, and adds the camera fragment only once every
 * required permission is granted. checkPermissions requests whatever is missing.
 * onRequestPermissionsResult then shows a settings dialog or a rationale dialog, or marks a
 * recheck, and the openedSettings and recheckPermissions flags make the next onResume call
 * checkPermissions again. The action string also decides whether AppUtils handles the app list,
 * activity results and back presses, and whether audio recording permission is required.
 */
package com.fenvaro.camera.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;

import app.camera.CameraLayoutIds;
import app.camera.CameraStringIds;
import app.camera.ResourceIds;
import app.camera.ui.CameraUiFragment;

import gallery.launcher.GalleryLauncher;

import java.util.ArrayList;
import java.util.List;

import promotion.sdk.apps.core.AppUtils;
import promotion.sdk.apps.core.EditorCallback;
import promotion.sdk.apps.core.ShareItem;

public class CameraActivity extends AppCompatActivity implements EditorCallback {
    /**
     * Tags the runtime permission request so onRequestPermissionsResult handles only its own
     * result.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Passed when opening app settings; the return from settings is caught through openedSettings
     * in onResume, not by matching this code.
     */
    private static final int APPLICATION_SETTINGS_REQUEST_CODE = 2;

    public String action;
    public String savePath;

    /**
     * Base permissions for every action; getRequiredPermissions copies them and may append audio
     * recording.
     */
    public final String [] requiredPermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    /**
     * Set by openAppSettings so that returning from the settings screen triggers a fresh check in
     * onResume.
     */
    public boolean openedSettings;
    /**
     * Set when a request result holds no denial, including an empty result, so onResume checks
     * again and shows the camera.
     */
    public boolean recheckPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with an "action" string: getExtras returns null when there
        // are no extras, and action is dereferenced by equals throughout.
        savePath = extras.getString("key-save-path");
        action = extras.getString("action");

        Window window = this.getWindow();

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

        setContentView(CameraLayoutIds.activity_camera);
        // Only the CAMERA_APP action loads the app list, and the loaded list comes back through
        // onAppListLoaded.
        if (action.equals("fenvaro.camera.action.CAMERA_APP")) {
            AppUtils.initAppList(this.getApplicationContext(), "/PhotoAppList.xml");
            AppUtils.loadAppList(this,this);
        }
        // Both flags start cleared so the first onResume after creation doesn't repeat the request
        // that checkPermissions makes just below.
        openedSettings = false;
        recheckPermissions = false;

        checkPermissions();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (action.equals("fenvaro.camera.action.CAMERA_APP")) {
            // Releases what initAppList and loadAppList set up, under the same action check.
            AppUtils.release();
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (openedSettings || recheckPermissions) {
            // Cleared before checking so that each return triggers one check; a new denial sets
            // them again through the result or settings paths.
            openedSettings = false;
            recheckPermissions = false;
            checkPermissions();
        }

        MobclickAgent.onResume(this);
        if (AppUtils.hasPendingAction()) {
            AppUtils.runPendingAction(this);
        }

        AppUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (action.equals("fenvaro.camera.action.CAMERA_APP")) {
            AppUtils.onActivityResult(this, requestCode, resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            List<String> shouldShowPermissions = new ArrayList<>();
            List<String> shouldNotShowPermissions = new ArrayList<>();

            // Pairs each result with the permission at the same index. A denial counts as
            // permanent when the system will no longer show a rationale, as after the user chose
            // not to be asked again.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        shouldShowPermissions.add(permissions[i]);
                    } else {
                        shouldNotShowPermissions.add(permissions[i]);
                    }
                }
            }

            // Permanent denials take priority. For example, camera denied with a rationale plus
            // storage denied permanently leads to the settings dialog, since only settings can
            // grant storage now.
            if (shouldNotShowPermissions.size() > 0) {
                showSettingsDeniedDialog();
            } else if (shouldShowPermissions.size() > 0) {
                showRationaleDialog();
            } else {
                // No denial, or an empty result from an interrupted request, so the next onResume
                // runs the check again.
                recheckPermissions = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (action.equals("fenvaro.camera.action.CAMERA_APP")) {
            AppUtils.onBackPressed(this);
        }else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * 检测权限
     */
    public final void checkPermissions() {
        List<String> mandatoryPermissionList = getRequiredPermissions();
        List<String> permissionsToCheck = new ArrayList<>();

        for (String str : mandatoryPermissionList) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                permissionsToCheck.add(str);
            }
        }

        // Any missing permission holds back the camera; the answer arrives in
        // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        if (permissionsToCheck.size() > 0) {
            String[] permissions = new String[permissionsToCheck.size()];
            permissionsToCheck.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            // Initialize GalleryLauncher
            GalleryLauncher.initialize(getApplicationContext());

            showCameraFragment();
        }
    }

    public List<String> getRequiredPermissions() {
        List<String> mandatoryPermissions = new ArrayList<>();

        for (String mandatoryPermission : requiredPermissions) {
            mandatoryPermissions.add(mandatoryPermission);
        }

        // IMAGE_CAPTURE needs the four base permissions; any other action adds RECORD_AUDIO,
        // making five.
        boolean isDefaultAction = action.equals("fenvaro.camera.action.IMAGE_CAPTURE");
        if (!isDefaultAction) {
            mandatoryPermissions.add(Manifest.permission.RECORD_AUDIO);
        }

        return mandatoryPermissions;
    }

    public final void showCameraFragment() {
        Bundle args = new Bundle();
        args.putString("action", action);
        args.putString("save_path", savePath);

        Fragment fragment = new CameraUiFragment();
        fragment.setArguments(args);

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            for(int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(ResourceIds.camera_container, fragment);
        // Adding to the back stack gives the count of one that onBackPressed treats as the camera
        // alone.
        fragmentTransaction.addToBackStack(null);
        // As the primary navigation fragment, its child fragment manager gets back-stack pops
        // first.
        fragmentTransaction.setPrimaryNavigationFragment(fragment);
        fragmentTransaction.commit();
    }

    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, APPLICATION_SETTINGS_REQUEST_CODE);
        openedSettings = true;
    }

    public final void showSettingsDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(CameraStringIds.hint_for_permission_grant);
        // Not cancelable, so the user must either leave through Cancel, which finishes the
        // activity, or go to app settings.
        builder.setCancelable(false);
        builder.setNegativeButton(CameraStringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(CameraStringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.create().show();
    }

    public final void showRationaleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(CameraStringIds.hint_for_permission_grant);
        builder.setCancelable(false);
        builder.setNegativeButton(CameraStringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(CameraStringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asks again; the system dialog appears for the permissions that are still
                // missing.
                checkPermissions();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onAppListLoaded(ArrayList<ShareItem> shareItems) {
        // AppUtils calls this once the loadAppList started in onCreate has finished; the list is
        // stored and then applied to this activity.
        AppUtils.setAppList(shareItems);
        AppUtils.applyAppList(CameraActivity.this);
        return true;
    }
}
