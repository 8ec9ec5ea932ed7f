/*
 * Declares a dialog implementing both click and dismiss listener interfaces, whose handlers have
 * empty bodies.
 */
package editor.panel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class ProgressDialog2 extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    protected ProgressDialog2() {
        super(null);
    }


    public void setLoading(boolean loading) {
        throw null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
