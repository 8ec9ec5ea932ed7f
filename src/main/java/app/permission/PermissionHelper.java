/*
 * Handles the system permission to modify system settings. canWriteSettings tests it, and
 * showPermissionDialog asks the user. The dialog's positive button calls openWriteSettings, which
 * opens the system screen where this app can be granted the permission.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.res.string.StringIds;
import androidx.appcompat.app.AlertDialog;

/**
 * Helper to check permission
 */
public class PermissionHelper {

    public static void openWriteSettings(Activity activity) {
        final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getApplicationContext().getPackageName()));
        // The intent is started from the application context, not an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }

    public static boolean canWriteSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(activity.getApplicationContext());
        }

        // Below API 23 (M), the method reports true without any check.
        return true;
    }

    public static void showPermissionDialog(Activity activity, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(StringIds.hint_for_permission_grant);
        // The dialog cannot be dismissed by back or an outside touch, so the user must pick a
        // button; only the negative one reaches the given listener.
        builder.setCancelable(false);
        builder.setNegativeButton(StringIds.cancel, listener);
        builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                openWriteSettings(activity);
            }
        });
        builder.create().show();
    }
}
