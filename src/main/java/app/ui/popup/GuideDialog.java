/*
 * Full-screen guide page shown as a dialog. onCreate inflates the guide layout, sizes it to the
 * display's pixel width and height, and makes a tap anywhere on that view dismiss the dialog.
 */
package app.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenvaro.app.photo.editor.effect.R;

public class GuideDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public View guideView;

    public GuideDialog(Context context) {
        // Defaults to the R.style.dialog theme.
        this(context, R.style.dialog);
    }

    public GuideDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is kept in a field because inflation and display metrics both need it after
        // construction.
        guideView = LayoutInflater.from(context).inflate(R.layout.launcher_guide_page, null);
        guideView.setOnClickListener(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT values are overwritten with the display's pixel size, so the content
        // view is laid out at the full display width and height.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        param.height = height;
        param.width = width;
        setContentView(guideView, param);
    }
}
