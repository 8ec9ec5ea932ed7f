/*
 * Modal two-button confirmation dialog. The constructor stores the message, the positive-button
 * text and the callback, and onCreate inflates the layout and binds them to views through
 * initViews. Both buttons route to onClick, which hands the clicked view to the callback and then
 * dismisses, so the callback tells the buttons apart by view id.
 */
package app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fenvaro.app.photo.editor.effect.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public ClickCallback callback;
    public TextView positiveButton, negativeButton;
    public String positiveText, messageText;
    public TextView messageView;

    public ConfirmDialog(Context context, int themeResId, String positiveText, String message, ClickCallback callback) {
        super(context, themeResId);
        this.callback = callback;
        this.positiveText = positiveText;
        this.messageText = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_editor_normal_layo);
        // Taps outside the dialog do not close it; only the two buttons or a back press do.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public final void initViews() {
        positiveButton = findViewById(R.id.positiveButton);
        negativeButton = findViewById(R.id.negativeButton);
        messageView = findViewById(R.id.text_dialog);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // A null message or label leaves the layout's own text in place.
        if (messageText != null) {
            messageView.setText(messageText);
        }
        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }
    }

    @Override
    public void dismiss() {
        System.out.println("dialog dismiss...");
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The callback must be non-null and runs before dismiss, so it still sees the dialog open.
        callback.onViewClick(view);
        dismiss();
    }
}
