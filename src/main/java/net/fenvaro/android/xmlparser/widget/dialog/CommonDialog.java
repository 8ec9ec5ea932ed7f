/*
 * A DialogFragment configured only through its Builder, which writes straight into the fragment's
 * fields. onCreateDialog makes the Dialog, either from CreateDialogCallback or as a plain Dialog
 * in the Builder's style, then inflates layoutRes into it and passes the view to DialogViewBinder.
 * onStart applies gravity, size and dim to the window, and onCancel forwards to
 * DialogCancelCallback. These settings exist only in fields, so a copy recreated from saved state
 * dismisses itself.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment set up through its Builder: either a dialog from CreateDialogCallback, or one
 * in the given style showing layoutRes, whose views DialogViewBinder binds. Size, gravity and dim
 * are applied to the window when it shows.
 */
public class CommonDialog extends DialogFragment {
    /**
     * Stays 0 unless Builder(int) sets it, and is used only when no CreateDialogCallback is given.
     */
    private int style;
    /**
     * 0 means nothing is inflated, and the dialog keeps whatever content the callback's Dialog
     * already has.
     */
    private int layoutRes;
    private int gravity = Gravity.CENTER;
    /**
     * The width and height accept LayoutParams constants or pixel sizes, and are applied to the
     * window in onStart.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Ranges from 0 (no dimming) to 1 (fully dark) behind the dialog.
     */
    private float dimAmount = 0.5f;
    private boolean canceledOnTouchOutside = true;
    /**
     * Passed to DialogFragment.setCancelable, which sets it on the dialog it shows.
     */
    private boolean cancelable = true;
    private DialogViewBinder viewBinder;
    private DialogCancelCallback cancelCallback;
    private CreateDialogCallback createDialogCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Builder's fields and callbacks can't be saved: a configuration change keeps this
        // instance, and a dialog the system restores after the process was killed closes.
        setRetainInstance(true);
        // A non-null state means the system rebuilt this fragment without the Builder's fields, so
        // it closes instead of showing an empty default dialog.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A CreateDialogCallback takes precedence, and style is ignored when one is set.
        Dialog dialog = createDialogCallback != null
                ? createDialogCallback.createDialog(requireContext())
                : new Dialog(requireContext(), style);
        if (layoutRes != 0) {
            // Inflating with the dialog's own context resolves theme attributes against the dialog
            // theme. With a null parent the root's layout params are dropped, so the size comes
            // from onStart.
            View view = LayoutInflater.from(dialog.getContext()).inflate(layoutRes, null);
            dialog.setContentView(view);
            if (viewBinder != null) {
                // The binder receives the fragment as well, so its click handlers can dismiss it.
                viewBinder.bindView(this, view);
            }
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() or its window can be null, for example when no dialog was made. This code
        // runs on every start, so the layout is set again each time the fragment returns.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(width, height);
            window.setDimAmount(dimAmount);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only on a cancel, such as back or an outside tap; dismiss() does not reach it.
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
    }

    public interface DialogViewBinder {
        void bindView(CommonDialog dialog, View view);
    }

    public interface DialogCancelCallback {
        void onCancel();
    }

    public interface CreateDialogCallback {
        Dialog createDialog(Context context);
    }

    public static class Builder {
        /**
         * Each Builder holds one fragment. build() returns that same instance every time, and a
         * setter called after build() still changes it.
         */
        private final CommonDialog dialog = new CommonDialog();

        public Builder() {
        }

        public Builder(int style) {
            dialog.style = style;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            dialog.dimAmount = dimAmount;
            return this;
        }

        public Builder setWidth(int width) {
            dialog.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            dialog.height = height;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            dialog.layoutRes = layoutRes;
            return this;
        }

        public Builder setDialogViewBinder(DialogViewBinder binder) {
            dialog.viewBinder = binder;
            return this;
        }

        public Builder setDialogCancelCallback(DialogCancelCallback callback) {
            dialog.cancelCallback = callback;
            return this;
        }

        public Builder setCreateDialogCallback(CreateDialogCallback callback) {
            dialog.createDialogCallback = callback;
            return this;
        }

        public CommonDialog build() {
            return dialog;
        }
    }
}
