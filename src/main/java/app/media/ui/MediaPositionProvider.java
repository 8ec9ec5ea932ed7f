/*
 * Maps a media item to its list position and to its selection index.
 */
package app.media.ui;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

public interface MediaPositionProvider {
    int getMediaPosition(MediaItem item);

    int getSelectionIndex(MediaItem item);
}
