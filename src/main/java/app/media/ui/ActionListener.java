/*
 * Callbacks for picking an action on an item by index, or for a clicked action view with its
 * items.
 */
package app.media.ui;

import android.view.View;

import gallery.data.model.MediaItemBase;

public interface ActionListener {
    void onActionSelected(MediaItemBase item, int index);

    void onActionViewClicked(View v, MediaItemBase... items);
}
