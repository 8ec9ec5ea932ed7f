/*
 * Supplies Layout2 items in an IdMap and reports an item added at a position.
 */
package app.editor.listener;

import app.layout.Layout2;
import app.editor.util.IdMap;

public interface ItemProvider {
    IdMap<Layout2> getItems();

    void onItemAdded(Layout2 layout, int position);
}
