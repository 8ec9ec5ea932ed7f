/*
 * Static Android helpers shared by the UI: dp-to-pixel conversion, MediaStore image lookups and
 * URIs, camera folder paths, the app version code and status and navigation bar styling. The DCIM
 * path, the camera path field and the images URI are fixed once when the class loads, while
 * getCameraDirPath recomputes the camera path on each call. Methods that take a Context or
 * Activity use it only for the call and keep no reference to it.
 */
package app.ui.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

/**
 * 应用工具类
 */
public class AppUtils {

    public static final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();

    /**
     * Not final, so it can be reassigned; getCameraDirPath builds the same string fresh instead of
     * reading this field.
     */
    public static String cameraDirPath = dcimPath + "/Camera";

    public static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5
        // = 28.0, so 28 px rather than the truncated 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Uri buildImageUri(String imageID) {
        // Appends the id as one path segment, so id 42 yields the external images content URI
        // followed by /42.
        return imagesUri.buildUpon().appendPath(imageID).build();
    }

    public static String getImageIdByPath(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
        // Matches rows whose stored file path equals path exactly and asks only for the _ID
        // column; the path is bound as a selection argument, and a null path is passed as the
        // literal string "null".
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID}, selection, new String[]{String.valueOf(path)}, null);
        if (cursor != null && cursor.getCount() != 0) {
            // If several rows share the path, only the first is read; the cursor is closed on both
            // branches before returning.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            String imageId = cursor.getString(columnIndex);
            cursor.close();
            return imageId != null ? imageId : null;
        } else {
            if (cursor != null)
                cursor.close();
            return null;
        }
    }


    public static String getCameraDirPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
    }

    /**
     * 获取应用版本Code
     *
     * @return versionCode
     */
    public static int getVersionCode(Context context) {
        try {
            // Any lookup failure is printed and reported as 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 设置沉浸
     */
    public static void applyStatusBar(Activity context, boolean LIGHTMODE, int color) {
        // 设置状态栏侵入式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the layout extends under the status bar, and the light status
            // and navigation bar flags are requested together.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            context.getWindow().getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // LIGHTMODE paints both system bars with the given color; otherwise only the status
            // bar is made transparent and the navigation bar color is not touched.
            if (LIGHTMODE) {
                context.getWindow().setStatusBarColor(color);
                // 设置虚拟按键颜色
                context.getWindow().setNavigationBarColor(color);
            } else {
                context.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = context.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

}
