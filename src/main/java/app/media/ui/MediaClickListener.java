/*
 * Receives the clicked media item; the parameter holds an item, not a position.
 */
package app.media.ui;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

public interface MediaClickListener {
    void onMediaClicked(MediaItem position);
}
