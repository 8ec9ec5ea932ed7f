/*
 * Relays the decor view's window-insets callback to VideoPreviewFragment, passing along the bottom
 * view captured at construction so the fragment can set its margin.
 */
package app.camera.ui;

import android.view.View;
import android.view.WindowInsets;

public final class VideoInsetsListener implements View.OnApplyWindowInsetsListener {
    public final VideoPreviewFragment fragment;
    public final View view;

    public VideoInsetsListener(VideoPreviewFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        return fragment.onInsetsApplied(this.view, view, insets);
    }
}
