/*
 * Supplies FreeLayout items in an IdMap and reports an item added at a position.
 */
package app.editor.listener;

import editor.freelayout.FreeLayout;
import app.editor.util.IdMap;

public interface ItemProviderListener {
    IdMap<FreeLayout> getItems();

    void onItemAdded(FreeLayout freeLayout, int position);
}
