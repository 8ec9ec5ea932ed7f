/*
 * Supplies image lists: process tasks built from pairs of filter class and parameters, with a
 * preview flag; the preset filters; and the image Uris.
 */
package app.editor.listener;

import android.net.Uri;

import androidx.core.util.Pair;

import com.fenvaro.photos.imagefilters.ImageFilter;

import java.util.List;

import app.imageprocess.ProcessTask;
import app.imagecache.PresetItem;
import imagefilters.effects.params.FilterParams;

public interface ImageListProvider {
    List<ProcessTask> getFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParams>> list, boolean preview);

    List<PresetItem> getFilters();

    List<Uri> getUris();
}
