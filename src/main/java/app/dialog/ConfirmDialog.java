/*
 * Shows a confirmation dialog whose texts and icon are given to the constructor and applied in
 * onCreate. bindViews finds the views and makes this dialog the click handler of both buttons. It
 * then overrides only what was supplied, so otherwise the layout's own text or icon shows. Either
 * button hands its view to the ButtonListener and then closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.camera.CameraLayoutIds;
import app.camera.ResourceIds;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public TextView positiveButton;
    public TextView negativeButton;
    public TextView messageView;
    public ButtonListener listener;
    public TextView hintView;
    public ImageView iconView;
    public String hintText ;
    public String messageText;
    public String negativeText;
    public int iconRes;
    public String positiveText;

    /**
     * style is a theme resource id. A null text or an icon of 0 keeps the layout's content for
     * that view.
     */
    public ConfirmDialog(Context context, int style, String positive, String hint, String message, String negative, int icon, ButtonListener listener) {
        super(context, style);
        this.listener = listener;
        this.hintText = hint;
        this.messageText = message;
        this.negativeText = negative;
        this.iconRes = icon;
        this.positiveText = positive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CameraLayoutIds.dialog_normal_layo);
        // Outside touches do not close it, so it closes only through a button or the back key.
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    public final void bindViews() {
        positiveButton = (TextView) findViewById(ResourceIds.positiveButton);
        negativeButton = (TextView) findViewById(ResourceIds.negativeButton);
        messageView = (TextView) findViewById(ResourceIds.text_dialog);
        hintView = (TextView) findViewById(ResourceIds.HintText);
        iconView = (ImageView) findViewById(ResourceIds.himtImg);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }

        if (messageText != null){
            messageView.setText(messageText);
        }

        if (negativeText != null){
            negativeButton.setText(negativeText);
        }

        if (hintText != null){
            hintView.setText(hintText);
        }

        if (iconRes != 0){
            iconView.setBackgroundResource(iconRes);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onClick(View v) {
        // The listener must be non-null. It tells the two buttons apart by the view passed, and
        // the dialog closes after it returns.
        listener.onButtonClick(v);
        dismiss();
    }

}
