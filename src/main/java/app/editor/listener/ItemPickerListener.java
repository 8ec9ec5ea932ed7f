/*
 * Offers PosterLayout items in an IdMap and reports a selection with its string and position.
 */
package app.editor.listener;

import app.poster.element.PosterLayout;
import app.editor.util.IdMap;

public interface ItemPickerListener {
    IdMap<PosterLayout> getItems();

    void onItemSelected(PosterLayout posterLayout, String str, int position);

    void setEnabled(boolean enabled);

    void onReset();
}
