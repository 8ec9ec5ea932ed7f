package app.editor.layer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import poster.model.Offset;

public class ImageUtils {

    /** Set by the editor host: true while the editor runs in the Free layout mode. */
    public static boolean freeLayoutMode;

    private static long lastClickTime;

    /** True: popups are placed at their exact offset from the anchor, without the 10% margin. */
    public static boolean useExactPopupOffset() {
        return true;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(toPixels(context, dp));
    }

    public static float toPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** File path of a file or MediaStore uri, or null when the uri has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** Size of the file as text, such as "1.2 MB". */
    public static String getFileSize(String path) {
        long bytes = path == null ? 0 : new File(path).length();
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.getDefault(), "%.1f MB", bytes / (1024f * 1024f));
    }

    /** Pixel size of the image behind the uri (x = width, y = height), or null if it can't be read. */
    public static Offset getImageSize(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        Offset size = new Offset();
        size.setX(options.outWidth);
        size.setY(options.outHeight);
        return size;
    }

    public static int getNavigationBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setStatusBarLightMode(activity, light);
    }

    /** True when at least the given time has passed since the last accepted click; the click is then accepted. */
    public static boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < intervalMillis && lastClickTime != 0) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Radio buttons keep the platform's button drawable. */
    public static boolean hasRadioButtonDrawable() {
        return true;
    }

    /** The default layout item (not the alternate "loppip" item). */
    public static boolean isDefaultVariant() {
        return true;
    }

    public static boolean isFreeLayoutMode() {
        return freeLayoutMode;
    }

    /** The previous (not the new) drag-handle icons. */
    public static boolean isNewUi() {
        return false;
    }

    /** Processing steps run at once (restored steps are not paused). */
    public static boolean isSupported() {
        return true;
    }
    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /** Decodes an image from the app's assets, or null when it can't be read. */
    public static Bitmap loadBitmap(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The time now in the given SimpleDateFormat pattern ("HH:mm" when none is given). */
    public static String formatTime(String pattern) {
        return new SimpleDateFormat(pattern == null || pattern.isEmpty() ? "HH:mm" : pattern, Locale.getDefault()).format(new Date());
    }

    /** Today's date, such as "2026.12.15". */
    public static String getDateText() {
        return formatTime("yyyy.MM.dd");
    }

    /** Today's day of the week, such as "Tuesday". */
    public static String getDayText() {
        return formatTime("EEEE");
    }

    /** Width of the text drawn with the paint, in whole pixels. */
    public static int measureTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }
}
