package app.editor.util;

import androidx.collection.SparseArrayCompat;

import java.util.Iterator;

/**
 * Values kept by their int id, in id order; iterates over the values.
 */
public class IdMap<V> extends SparseArrayCompat<V> implements Iterable<V> {

    /** The value at list position i. */
    public V getItem(int i) {
        return valueAt(i);
    }

    @Override
    public Iterator<V> iterator() {
        return new Iterator<V>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < size();
            }

            @Override
            public V next() {
                return valueAt(index++);
            }
        };
    }
}
