/*
 * Adds SplicingLayout items with a title, position and animate flag, reads them back as an IdMap,
 * and resets or enables the panel.
 */
package app.editor.listener;

import app.poster.splicing.SplicingLayout;
import app.editor.util.IdMap;

public interface CropPanelCallback {
    void reset();

    void setEnabled(boolean enabled);

    void addItem(SplicingLayout layout, String title, int position, boolean animate);

    IdMap<SplicingLayout> getItems();
}
