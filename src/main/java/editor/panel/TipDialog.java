/*
 * Shows a confirmation dialog with a title, a message and OK and Cancel buttons, colored with the
 * constructor's background and text colors. onCreate inflates the layout, calls the onViewClick
 * hook, then runs bindViews and bindContent in that order because bindContent writes to the views
 * bindViews finds. Button taps are only forwarded to the TipListener, and onClick never dismisses
 * the dialog.
 */
package editor.panel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;

public class TipDialog extends EditorBaseDialog implements View.OnClickListener {

    public interface TipListener {
        void onConfirm();

        void onCancel();
    }

    public TextView titleText, messageText;
    public AppCompatTextView okButton, cancelButton;
    public TipListener listener;
    public String title = "", message = "";
    public Context context;
    public View contentView;
    public LinearLayout tipLayout;
    public LayoutInflater inflater;
    public int backgroundColor;
    public int textColor;

    public TipDialog(@NonNull Context context, int backgroundColor, int textColor, String title, String message) {
        super(context);
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.title = title;
        this.message = message;
        this.textColor = textColor;
        // Touches outside do not close the dialog, while cancelable stays at the Dialog default.
        setCanceledOnTouchOutside(false);
        inflater = LayoutInflater.from(context);
    }

    public final void bindViews() {
        titleText = contentView.findViewById(ViewIds.tv_tip_title);
        cancelButton = contentView.findViewById(ViewIds.btn_tip_cancel);
        okButton = contentView.findViewById(ViewIds.btn_tip_ok);
        messageText = contentView.findViewById(ViewIds.tv_tip_content);
        tipLayout = contentView.findViewById(ViewIds.ll_tip);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The cancel label uses the platform's localized string, and the OK text comes from the
        // layout.
        cancelButton.setText(android.R.string.cancel);
    }

    public final void bindContent() {
        // Appending "" turns a null message or title into the text "null". The title view is still
        // hidden when the title field is null or empty, because the check reads the field.
        messageText.setText(message + "");
        titleText.setText(title + "");
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
        }
        tipLayout.setBackgroundColor(backgroundColor);
        titleText.setTextColor(textColor);
        messageText.setTextColor(textColor);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Sets the window width to 85% of the screen width, truncated. For example, a 1080 px wide
        // screen gives 918 px.
        windowParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setAttributes(windowParams);
    }

    /**
     * Without a listener, both button taps do nothing.
     */
    public void setListener(TipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_tip_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == ViewIds.btn_tip_ok) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so getWindow is ready for bindContent.
        contentView = inflater.inflate(LayoutRes.editor_dialog_tip, null);
        setContentView(contentView);
        onViewClick(contentView);
        bindViews();
        bindContent();
    }

}
