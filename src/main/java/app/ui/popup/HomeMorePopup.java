/*
 * Dropdown menu offering three editor entries (collage, free, splicing), built as a PopupWindow
 * around an inflated layout. The constructor inflates and configures the window and reads the
 * popup height, then initViews looks up the rows, icons and labels and restyles them from the
 * theme string and the numeric mode. showAtAnchor places the popup above an anchor view using that
 * height, and each row click forwards to the optional MoreMenuListener before dismissing.
 */
package app.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import fenvaro.app.photo.editor.effect.R;

import app.editor.layer.ImageUtils;

import app.ui.common.AppUtils;

import kx.photo.editor.effect.view.MarqueeTextView;

public class HomeMorePopup extends PopupWindow implements View.OnClickListener {

    public LinearLayout collageLayout, freeLayout, splicingLayout;
    public AppCompatImageView collageIcon, freeIcon, splicingIcon;
    public MarqueeTextView collageLabel, freeLabel, splicingLabel;
    public View contentView;
    public int popupHeight, textColor;
    public Activity activity;
    /**
     * "DEFAULT" keeps the layout's own styling; any other string switches the rows to white shapes
     * with tinted icons and labels.
     */
    public String theme = "DEFAULT";
    /**
     * Modes 1, 2, 3 and 6 override the row backgrounds with the home switch shape; other values
     * leave them alone.
     */
    public int mode = 0;
    public MoreMenuListener menuListener;

    public HomeMorePopup(Activity context, String theme, int mode) {
        super(context);
        this.activity = context;
        this.theme = theme;
        this.mode = mode;
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_home_more, null);
        setContentView(contentView);
        // Below Android M the window gets an explicit 200dp width and full-parent height; from M
        // on no size is set here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setWidth(AppUtils.dpToPx(context, 200));
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Focusable plus outside-touchable lets back presses and taps outside the popup dismiss
        // it.
        setFocusable(true);
        setOutsideTouchable(true);

        update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable();
        // A non-null background is set because older platforms need one on a PopupWindow for
        // outside touches to dismiss it.
        setBackgroundDrawable(dw);

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentView.getMeasuredWidth();

        // popupHeight comes from a dimension resource rather than from measuring the content, and
        // it drives the vertical offset in showAtAnchor.
        popupHeight = context.getResources().getDimensionPixelSize(R.dimen.popup_height);
        initViews();
    }

    /**
     * Needs contentView already inflated and the theme and mode already stored, which is why the
     * constructor calls it last.
     */
    public final void initViews() {
        collageLayout = contentView.findViewById(R.id.ll_home_collage);
        collageLayout.setOnClickListener(this);
        freeLayout = contentView.findViewById(R.id.ll_home_free);
        freeLayout.setOnClickListener(this);
        splicingLayout = contentView.findViewById(R.id.ll_home_splicing);
        splicingLayout.setOnClickListener(this);
        collageIcon = contentView.findViewById(R.id.iv_home_collage);
        collageLabel = contentView.findViewById(R.id.tv_home_collage);
        freeIcon = contentView.findViewById(R.id.iv_home_free);
        freeLabel = contentView.findViewById(R.id.tv_home_free);
        splicingIcon = contentView.findViewById(R.id.iv_home_splicing);
        splicingLabel = contentView.findViewById(R.id.tv_home_splicing);

        if ("DEFAULT".equals(theme)) {
            activity.getResources().getColor(R.color.default_bar_color);
            textColor = activity.getResources().getColor(R.color.white);
        } else {
            activity.getResources().getColor(R.color.white);
            textColor = activity.getResources().getColor(R.color.white_mode_color);
        }

        // Non-default themes get white rounded row shapes, with every icon and label tinted with
        // textColor.
        if (!"DEFAULT".equals(theme)) {
            collageLayout.setBackground(activity.getResources().getDrawable(R.drawable.editor_type_switch_corner_white_shape));
            freeLayout.setBackground(activity.getResources().getDrawable(R.drawable.editor_type_switch_corner_white_shape));
            splicingLayout.setBackground(activity.getResources().getDrawable(R.drawable.editor_type_switch_corner_white_shape));

            collageIcon.setColorFilter(textColor);
            collageLabel.setTextColor(textColor);
            freeIcon.setColorFilter(textColor);
            freeLabel.setTextColor(textColor);
            splicingIcon.setColorFilter(textColor);
            splicingLabel.setTextColor(textColor);
        }

        // This runs after the theme step, so for these modes the home switch shape replaces any
        // theme background while the theme tint stays.
        if (mode == 1 || mode == 2 || mode == 3
                || mode == 6) {
            collageLayout.setBackground(activity.getResources().getDrawable(R.drawable.home_type_switch_shape));
            freeLayout.setBackground(activity.getResources().getDrawable(R.drawable.home_type_switch_shape));
            splicingLayout.setBackground(activity.getResources().getDrawable(R.drawable.home_type_switch_shape));
        }

    }

    public void setMenuListener(MoreMenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * Shifts the popup left by 100dp and up by popupHeight plus offsetY so it opens above the
     * anchor; with popupHeight 300 and offsetY 20 the y offset is -320, or (int)(-352.0) = -352
     * when the exact-offset check is false.
     */
    public void showAtAnchor(View parent, int offsetY) {
        if (ImageUtils.useExactPopupOffset()) {
            this.showAsDropDown(parent, -AppUtils.dpToPx(activity, 100), -popupHeight - offsetY);
        } else {
            this.showAsDropDown(parent, -AppUtils.dpToPx(activity, 100), (int)((-popupHeight - offsetY)*1.1f));
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three rows notifies the listener if one is set and then dismisses; clicks
        // from any other view id are ignored.
        switch (v.getId()) {
            case R.id.ll_home_collage:
                if (menuListener != null) {
                    menuListener.onCollageClick();
                }
                dismiss();
                break;
            case R.id.ll_home_free:
                if (menuListener != null) {
                    menuListener.onFreeClick();
                }
                dismiss();
                break;
            case R.id.ll_home_splicing:
                if (menuListener != null) {
                    menuListener.onSplicingClick();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host to react to the menu, with one method per row.
     */
    public interface MoreMenuListener {
        void onCollageClick();

        void onFreeClick();

        void onSplicingClick();
    }
}
