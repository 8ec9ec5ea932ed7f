/*
 * Tracks selected media items: set or clear one, query one, and count all.
 */
package app.media.ui;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

public interface SelectionManager {
    void setSelected(MediaItem item, boolean selected);

    int getSelectedCount();

    boolean isSelected(MediaItem item);
}
