/*
 * Groups static entry points, one for each action of a selected-items bottom bar, each taking that
 * bar's action callback. onSelectedChanged also takes a boolean all, and onViewAttached takes the
 * attached view.
 */
package app.ui.slideshow;

import android.view.View;

import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerBottomView;

public final class SelectedControllerActions {
    public static void onSelectAll(SelectedControllerBottomView.BottomActionCallback callback) {
    }

    public static void onSelectedChanged(SelectedControllerBottomView.BottomActionCallback callback, boolean all) {
    }

    public static void onViewAttached(SelectedControllerBottomView.BottomActionCallback callback, View view) {
    }

    public static void onShare(SelectedControllerBottomView.BottomActionCallback callback) {
    }

    public static void onDelete(SelectedControllerBottomView.BottomActionCallback callback) {
    }
}
