/*
 * Stand-in for the promotion library (gift box, cross-promoted apps, interstitials, rating, update
 * check), which no registry serves. Promotion and ads are services and are not rebuilt: gifts are
 * off, no promoted app is listed, no interstitial is due and ads are not removed. Back closes the
 * screen, rate opens the store page, and update runs the app's update check
 * (net.fenvaro.android.xmlparser.update.UpdateAsyncTask).
 */
package promo.app.gift.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenvaro.android.xmlparser.update.UpdateAsyncTask;
import net.fenvaro.android.xmlparser.widget.dialog.DialogHelper;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import java.util.ArrayList;

public class AppUtils {
    /** Times the app was opened, as the promotion library counts them; it counts none. */
    public static int openTimes;

    public static void loadAppList(Activity activity, String appListPath) {
    }

    public static void registerGiftListener(Activity activity, EditorCallback callback) {
    }

    public static boolean isGiftEnabled(Context context) {
        return false;
    }

    public static boolean isGiftDismissed() {
        return false;
    }

    public static int getGiftBadgeCount() {
        return 0;
    }

    public static Drawable getGiftIcon() {
        return null;
    }

    public static void bindGiftMenuItem(Activity activity, MenuItem item, GiftSwitchView giftView) {
    }

    public static void attachGiftView(Activity activity, GiftSwitchView giftView) {
    }

    public static void setShareItems(ArrayList<ShareItem> shareItems) {
    }

    public static void bindPromotion(Activity activity, View layout, ImageView icon, TextView info) {
    }

    public static void refreshGift(Activity activity) {
    }

    public static void releaseGiftResources() {
    }

    public static void onAppStart(Activity activity) {
    }

    public static boolean shouldShowInterstitial() {
        return false;
    }

    public static void showInterstitial(Activity activity) {
    }

    public static boolean isAdRemoved(Context context) {
        return false;
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode) {
    }

    /** No exit offer to show: Back closes the screen. */
    public static void handleBackPress(Activity activity) {
        activity.finish();
    }

    /** Opens this app's page in the store app, or on the store's web site when there is none. */
    public static void openRate(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /** Held here while a check runs, since UpdateAsyncTask keeps its listener only weakly. */
    private static UpdateAsyncTask.OnUpdateListener updateListener;

    /** Fetches this app's update list and shows its message; shows nothing when it can't be had. */
    public static void openUpdate(final Activity activity) {
        updateListener = result -> {
            updateListener = null;
            if (result != null && !activity.isFinishing()) {
                DialogHelper.createUpdateTipsDialog(activity, result).show();
            }
        };
        new UpdateAsyncTask(activity, updateListener).execute(activity.getPackageName());
    }
}
