/*
 * Static helper taking a selection delegate, a media item and a selected-index flag; its body
 * returns -1 whatever the arguments.
 */
package gallery.select;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

public final class ClassifyUtils {

    public static int findPosition(
            SelectionManager.SelectionDelegate selectionDelegate,
            MediaItem mediaItem,
            boolean indexOfSelected) {

        return -1;
    }
}
