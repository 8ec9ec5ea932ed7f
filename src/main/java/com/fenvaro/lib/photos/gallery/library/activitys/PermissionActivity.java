/*
 * Makes sure storage read and write permissions are granted before handing the launching intent to
 * a gallery activity, then finishes. checkPermissions requests whatever is missing, and
 * onRequestPermissionsResult either asks again, shows a dialog leading to app settings, or
 * proceeds. returnedFromSettings links startAppSettingsIntent to onResume, so permissions are
 * rechecked when the user comes back. On success, openTargetActivity picks the target from the
 * intent action.
 */
package com.fenvaro.lib.photos.gallery.library.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.AlertDialog;

import gallery.launcher.GalleryLauncher;
import gallery.launcher.PermissionStrings;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * this code.
     */
    private static final int REQUEST_TARGET_LOCATION_PERMISSION = 1;
    private static final int REQUEST_TARGET_APP_SETTINGS = 2;
    /**
     * Set once the settings screen is launched; onResume then rechecks, and checkPermissions
     * initializes GalleryLauncher only while this is still true.
     */
    public boolean returnedFromSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        returnedFromSettings = false;
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestId, String[] permissions, int[] grantResults) {

        if (requestId == REQUEST_TARGET_LOCATION_PERMISSION) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            List<String> listPermissionsShowRationale = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Denied permissions whose rationale should be shown are asked again. Any other denial
                    // shows the dialog that leads to app settings.
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        listPermissionsShowRationale.add(permissions[i]);
                    } else {
                        listPermissionsNeeded.add(permissions[i]);
                    }
                }
            }
            // Denials without rationale take precedence: READ denied with rationale plus WRITE
            // denied without leads to the settings dialog, not another request. An empty
            // grantResults leaves both lists empty and proceeds to launch.
            if (listPermissionsNeeded.size() > 0) {
                showPermissionRationale();
            } else if (listPermissionsShowRationale.size() > 0) {
                checkPermissions();
            } else {
                GalleryLauncher.initialize(getApplicationContext());
                openTargetActivity();
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // We need to check permissions again when we return from the app settings screen
        if (returnedFromSettings) {
            // checkPermissions runs before the flag is cleared, so on success it still sees true
            // and initializes GalleryLauncher.
            checkPermissions();
            returnedFromSettings = false;
        }
    }

    /**
     * Public, non-final hook that lists the permissions checked and requested.
     */
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public final void checkPermissions() {
        final String[] requiredPermissions = getRequiredPermissions();

        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String permission : requiredPermissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }

        // Only the missing permissions are requested, so an already granted one is not asked for
        // again.
        if (listPermissionsNeeded.size() > 0) {
            String[] permission = new String[listPermissionsNeeded.size()];
            listPermissionsNeeded.toArray(permission);
            androidx.core.app.ActivityCompat.requestPermissions(this, permission, REQUEST_TARGET_LOCATION_PERMISSION);
        } else {
            if (returnedFromSettings) {
                GalleryLauncher.initialize(getApplicationContext());
            }

            // Finishing right after starting the target keeps this activity off the back stack.
            openTargetActivity();
            finish();
        }
    }

    public final void openTargetActivity() {
        // Suppresses the transition animation. VIEW and QUICK_VIEW reuse the incoming intent and
        // its data, the app action starts a fresh intent, and collage, select or URI-pick actions
        // match by substring and copy the extras. A null or other action starts nothing, but
        // callers still finish.
        overridePendingTransition(0, 0);

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (Intent.ACTION_VIEW.equals(action) || "android.intent.action.QUICK_VIEW".equals(action)) {
                    intent.setClass(this, CGalleryDetailActivity.class);
                    startActivity(intent);
                } else if ("cgallery.intent.action.APP".equals(action)) {
                    Intent i = new Intent(this, CGalleryActivity.class);
                    i.setAction("cgallery.intent.action.APP");
                    startActivity(i);
                } else if (action.contains("cgallery.intent.action.COLLAGE")
                        || action.contains("cgallery.intent.action.SELECT")
                        || action.contains("cgallery.intent.action.URI-PICK")
                ) {
                    Intent i = new Intent(this, CGallerySelectActivity.class);
                    i.setAction(action);
                    i.putExtras(intent);
                    startActivity(i);
                }
            }
        }
    }

    public final void startAppSettingsIntent() {
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page in system settings.
        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(settingsIntent, REQUEST_TARGET_APP_SETTINGS);
        // Set after launching, then read by onResume when the user returns.
        returnedFromSettings = true;
    }

    public final void showPermissionRationale() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(PermissionStrings.cgallery_hint_for_permission_grant);
        // The dialog cannot be dismissed by back or an outside touch; cancel finishes without
        // opening any target, and OK opens app settings.
        alertBuilder.setCancelable(false);

        alertBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettingsIntent();
            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }
}
