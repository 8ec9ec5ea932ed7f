/*
 * Stand-in for the cross-promotion library that the camera screens call (promoted-app list, gift
 * menu, exit offers), which no registry serves. Promotion is a service and is not rebuilt: no app
 * list loads, no gift shows, nothing is pending, ads count as not removed, and Back closes the
 * screen as promo.app.gift.core.AppUtils does.
 */
package promotion.sdk.apps.core;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import java.util.ArrayList;

public class AppUtils {
    public static void initAppList(Context context, String appListPath) {
    }

    /** No list can be had, so the callback is never told of one. */
    public static void loadAppList(Activity activity, EditorCallback callback) {
    }

    public static void setAppList(ArrayList<ShareItem> shareItems) {
    }

    public static void applyAppList(Activity activity) {
    }

    public static void release() {
    }

    public static boolean hasPendingAction() {
        return false;
    }

    public static void runPendingAction(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode) {
    }

    public static void onBackPressed(Activity activity) {
        promo.app.gift.core.AppUtils.handleBackPress(activity);
    }

    public static boolean isAdRemoved(Context context) {
        return promo.app.gift.core.AppUtils.isAdRemoved(context);
    }

    public static boolean isPromotionHidden() {
        return true;
    }

    public static int getRecommendCount() {
        return 0;
    }

    public static void setupGiftMenuItem(Activity activity, MenuItem item, GiftSwitchView giftView) {
        promo.app.gift.core.AppUtils.bindGiftMenuItem(activity, item, giftView);
    }

    public static void updateGiftView(Activity activity, GiftSwitchView giftView) {
        promo.app.gift.core.AppUtils.attachGiftView(activity, giftView);
    }
}
