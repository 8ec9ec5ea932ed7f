/*
 * Contract for sources that build string-keyed media and album maps from an Android Context
 * through loadMap and expose them through getMediaMap and getAlbumMap; it is typed as Iterable
 * over integer-keyed entries.
 */
package gallery.data.model;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;
import java.util.function.Consumer;

public abstract class MediaMapProvider implements Iterable<Map.Entry<Integer, Object>> {
    public abstract Map<String, Object> loadMap(Context context);

    public abstract Map<String, Object> getMediaMap();
    public abstract Map<String, Object> getAlbumMap();



    @Override
    public void forEach(Consumer<? super Map.Entry<Integer, Object>> action) {
    }

    @Override
    public Iterator<Map.Entry<Integer, Object>> iterator() {
        return null;
    }

    @Override
    public Spliterator<Map.Entry<Integer, Object>> spliterator() {
        return null;
    }
}
