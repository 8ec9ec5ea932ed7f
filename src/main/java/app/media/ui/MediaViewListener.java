/*
 * Reports a media item, its view and the new checked state.
 */
package app.media.ui;

import android.view.View;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

public interface MediaViewListener {

    void onMediaItemChecked(View view, MediaItem mediaItem, boolean checked);
}
