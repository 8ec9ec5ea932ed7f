/*
 * Static factories for the app's dialogs. A coins/unlock dialog and a loading spinner are built
 * through CommonDialog.Builder, and two AlertDialogs serve an update notice and a restart after an
 * in-app update. None of the methods shows the dialog it returns. The coins dialog fills its
 * layout from UnlockInfo when that is given, or from fixed remove-ads text otherwise, and passes
 * the clicked view's id to the callback before dismissing.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.play.core.appupdate.AppUpdateManager;

import promotion.sdk.common.core.callback.listener.ResultCallback;
import promotion.sdk.common.core.unlock.UnlockInfo;
import promotion.sdk.common.core.util.PackageUtils;
import promotion.sdk.resources.R;

import net.fenvaro.android.xmlparser.loading.ZLoadingDialog;
import net.fenvaro.android.xmlparser.loading.Z_TYPE;
import net.fenvaro.android.xmlparser.update.UpdateResult;

public class DialogHelper {
    /**
     * coins is the current balance and info may be null; onClickCallback receives the id of the
     * clicked option view.
     */
    public static CommonDialog createCoinsDialog(final Context context,
                                                 final UnlockInfo info, final int coins, final ResultCallback<Integer> onClickCallback) {
        final Resources resources = context.getResources();
        int orientation = resources.getConfiguration().orientation;

        // The dialog is as wide as the screen's short side
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The value is in pixels; for a 1080x2340 screen it is 1080 in either orientation.
        int freetime_dp_width = orientation == Configuration.ORIENTATION_PORTRAIT ? dm.widthPixels : dm.heightPixels;
        CommonDialog.Builder builder = new CommonDialog.Builder(R.style.Promotion_Dialog_FullScreen);
        // The back key cancels the dialog, but touching outside it does not.
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(true);
        builder.setGravity(Gravity.CENTER);
        builder.setDimAmount(0.5f);
        builder.setWidth(freetime_dp_width);
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setLayoutRes(R.layout.layout_dialog_rewarded_video);
        // Every lookup below assumes layout_dialog_rewarded_video contains that id; a missing one
        // leaves null and the calls on it throw.
        builder.setDialogViewBinder(new CommonDialog.DialogViewBinder() {
            @Override
            public void bindView(final CommonDialog dialog, View view) {
                AppCompatImageView ivClose = view.findViewById(R.id.iv_close);
                AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
                AppCompatTextView tvDescription = view.findViewById(R.id.tv_description);
                AppCompatTextView tvCoinsEnough = view.findViewById(R.id.tv_coins_enough);
                AppCompatTextView tvGetCoins = view.findViewById(R.id.tv_get_coins);
                AppCompatImageView ivCoinsEnough = view.findViewById(R.id.iv_coins_enough);
                AppCompatImageView ivGetCoins = view.findViewById(R.id.iv_get_coins);
                LinearLayout layoutCoinsEnough = view.findViewById(R.id.layout_coins_enough);
                LinearLayout layoutGetCoins = view.findViewById(R.id.layout_get_coins);

                boolean hasInfo = info != null;
                StringBuilder stringBuilder = new StringBuilder();
                // With 30 coins this reads as the my_coins text followed by " : 30".
                tvTitle.setText(resources.getString(R.string.my_coins) + " : " + coins);
                if (hasInfo) {
                    // An empty text or an icon of 0 keeps whatever the layout declares.
                    if (!TextUtils.isEmpty(info.getCoinsEnoughText())) {
                        tvCoinsEnough.setText(info.getCoinsEnoughText());
                    }
                    if (!TextUtils.isEmpty(info.getGetCoinsText())) {
                        tvGetCoins.setText(info.getGetCoinsText());
                    }
                    if (info.getCoinsEnoughIcon() != 0) {
                        ivCoinsEnough.setImageResource(info.getCoinsEnoughIcon());
                    }
                    if (info.getGetCoinsIcon() != 0) {
                        ivGetCoins.setImageResource(info.getGetCoinsIcon());
                    }
                    // A missing description falls back to unlock_tip1 formatted with the required
                    // coins, for example 50.
                    stringBuilder.append(TextUtils.isEmpty(info.getDescription())
                            ? String.format(resources.getString(R.string.unlock_tip1), info.getRequiredCoins())
                            : info.getDescription());
                    // An extra description takes precedence; unlock_tip2 is added only without
                    // one, and only when the balance is short, e.g. 30 coins against 50 required.
                    if (!TextUtils.isEmpty(info.getExtraDescription())) {
                        stringBuilder.append("\n\n");
                        stringBuilder.append(info.getExtraDescription());
                    } else if (coins < info.getRequiredCoins()) {
                        stringBuilder.append("\n\n");
                        stringBuilder.append(String.format(resources.getString(R.string.unlock_tip2), info.getRequiredCoins()));
                    }
                    // The suffix is appended directly, with no separating line break.
                    if (!TextUtils.isEmpty(info.getDescriptionSuffix())) {
                        stringBuilder.append(info.getDescriptionSuffix());
                    }
                } else {
                    // Without info, three remove-ads strings are shown, separated by blank lines.
                    stringBuilder.append(resources.getString(R.string.remove_ads_tip1));
                    stringBuilder.append("\n\n");
                    stringBuilder.append(resources.getString(R.string.remove_ads_tip2));
                    stringBuilder.append("\n\n");
                    stringBuilder.append(resources.getString(R.string.remove_ads_tip3));
                }

                tvDescription.setText(stringBuilder.toString());

                // Without unlock info the coins option needs 50 coins
                boolean coinsEnoughChecked = info == null ? coins >= 50 : coins >= info.getRequiredCoins();
                // A disabled layout does not respond to touch clicks, so with no info a balance of
                // 49 makes the coins-enough option inert.
                layoutCoinsEnough.setEnabled(coinsEnoughChecked);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close icon dismisses without notifying. The other options report
                        // their id and then dismiss, but if no callback is given they do nothing
                        // and the dialog stays open.
                        if (v.getId() == R.id.iv_close) {
                            dialog.dismissAllowingStateLoss();
                        } else if (onClickCallback != null) {
                            onClickCallback.onResult(v.getId());
                            dialog.dismissAllowingStateLoss();
                        }
                    }
                };
                ivClose.setOnClickListener(onClickListener);
                layoutCoinsEnough.setOnClickListener(onClickListener);
                layoutGetCoins.setOnClickListener(onClickListener);

            }
        });
        return builder.build();
    }

    /**
     * onCancelListener is handed to the builder as its cancel callback, and the dialog itself is
     * made on demand by the create callback below.
     */
    public static CommonDialog createLoadingDialog(CommonDialog.DialogCancelCallback onCancelListener) {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(false);
        builder.setDimAmount(0.5f);
        builder.setDialogCancelCallback(onCancelListener);
        builder.setCreateDialogCallback(new CommonDialog.CreateDialogCallback() {
            @Override
            public Dialog createDialog(Context context) {
                // This uses the first declared Z_TYPE constant, so reordering that enum changes
                // the spinner style.
                return new ZLoadingDialog(context)
                        .setLoadingBuilder(Z_TYPE.values()[0])
                        .setLoadingColor(Color.BLACK)
                        .setHintText(context.getString(R.string.fenvaro_loading))
                        .setHintTextSize(16)
                        .setHintTextColor(Color.GRAY)
                        .create();
            }
        });
        return builder.build();
    }

    /**
     * updateResult must be non-null; its message becomes the dialog text.
     */
    public static AlertDialog createUpdateTipsDialog(final Context context, final UpdateResult updateResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // When a new package name is given, back and outside touches cannot dismiss the dialog.
        builder.setCancelable(TextUtils.isEmpty(updateResult.getNewPackageName()));
        builder.setTitle(R.string.promotion_tips);
        builder.setMessage(updateResult.getMessage());
        // This empty listener only makes the button exist; the real handler is installed in
        // onShow.
        final AlertDialog alertDialog = builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The button can be fetched only once the dialog is shown. Replacing its listener
                // drops AlertDialog's auto-dismiss, so with a package name OK opens that package
                // and leaves the dialog up.
                Button mButtonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                mButtonPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(updateResult.getNewPackageName())) {
                            PackageUtils.openPackage(context, updateResult.getNewPackageName());
                        } else {
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });
        return alertDialog;
    }

    /**
     * Restart runs callback.completeUpdate() before dismissing, while the close icon dismisses without calling
     * it.
     */
    public static AlertDialog createRestartDialog(final Context context, final AppUpdateManager callback) {
        // The layout is inflated without a parent, and setView supplies its container.
        final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_update, null, false);
        // Because the dialog is cancelable, the back key also closes it without completing the
        // update.
        final AlertDialog mDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setView(contentView)
                .setCancelable(true)
                .setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.completeUpdate();
                        dialog.dismiss();
                    }
                }).create();
        // The layout must contain iv_close; otherwise mClose is null and setting its listener
        // throws.
        View mClose = contentView.findViewById(R.id.iv_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        return mDialog;
    }

}
