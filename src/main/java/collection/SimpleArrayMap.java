package collection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A small map kept as two parallel lists in insertion order. Removing an entry moves every later
 * entry down by one index.
 */
public class SimpleArrayMap<K, V> {
    private final List<K> keys = new ArrayList<>();
    private final List<V> values = new ArrayList<>();

    public int size() {
        return keys.size();
    }

    public K keyAt(int index) {
        return keys.get(index);
    }

    /** Returns the value the key held before, or null. */
    public V put(K key, V value) {
        int index = indexOf(key);
        if (index >= 0) {
            return values.set(index, value);
        }
        keys.add(key);
        values.add(value);
        return null;
    }

    /** Returns the value the key held, or null when it held none. */
    public V remove(Object key) {
        int index = indexOf(key);
        if (index < 0) {
            return null;
        }
        keys.remove(index);
        return values.remove(index);
    }

    private int indexOf(Object key) {
        for (int i = 0; i < keys.size(); i++) {
            if (Objects.equals(keys.get(i), key)) {
                return i;
            }
        }
        return -1;
    }
}
