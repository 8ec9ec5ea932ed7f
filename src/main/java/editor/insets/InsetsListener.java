/*
 * Forwards each window-insets dispatch for a view to the activity's onApplyWindowInsets and
 * returns the same insets, so nothing is consumed here.
 */
package editor.insets;

import android.view.View;
import android.view.WindowInsets;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final EditorSettingActivity activity;

    public InsetsListener(EditorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        activity.onApplyWindowInsets(view, insets);
        return insets;
    }
}
