/*
 * Dialog base that applies the editor dialog theme and offers onViewClick, an empty hook
 * subclasses may override.
 */
package editor.panel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.editor.layer.StyleRes;

public class EditorBaseDialog extends Dialog {
    public EditorBaseDialog(Context context) {
        super(context, StyleRes.EditorDialogTheme);
    }

    public void onViewClick(View view) {
    }
}
