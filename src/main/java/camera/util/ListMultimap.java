/*
 * Maps each key to a growing list of values, keeping insertion order per key and allowing
 * duplicates.
 */
package camera.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListMultimap<K, V> {
    public Map<K, List<V>> valuesByKey = new HashMap();

    public Set<K> keys() {
        return this.valuesByKey.keySet();
    }

    public void put(K key, V value) {
        // The list is created on first put, so a key never holds an empty list.
        List<V> values = this.valuesByKey.get(key);
        if (values == null) {
            values = new ArrayList();
            this.valuesByKey.put(key, values);
        }
        values.add(value);
    }

    public List<V> removeAll(K key) {
        List<V> result = this.valuesByKey.remove(key);
        if (result == null) {
            // An absent key gives the immutable empty list, and callers must not add to it.
            return Collections.emptyList();
        }
        return result;
    }
}
