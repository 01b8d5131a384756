package net.pelronex.aiassembler.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A one-to-one map that can be read both ways: from key to value and from value back to key.
 * Putting a key or a value that is already present replaces its old pairing on both sides.
 */
public class BiDirectionalMap<K, V> {
    private final Map<K, V> forward = new HashMap<>();
    private final Map<V, K> backward = new HashMap<>();

    public void put(K key, V value) {
        V oldValue = forward.remove(key);
        if (oldValue != null) backward.remove(oldValue);
        K oldKey = backward.remove(value);
        if (oldKey != null) forward.remove(oldKey);
        forward.put(key, value);
        backward.put(value, key);
    }

    /** Returns the key paired with the value, or null. */
    public K getKey(V value) {
        return backward.get(value);
    }

    /** Returns the value paired with the key, or null. */
    public V getValue(K key) {
        return forward.get(key);
    }

    /** A read-only view of the key to value side. */
    public Map<K, V> getForwardMap() {
        return Collections.unmodifiableMap(forward);
    }

    public int size() {
        return forward.size();
    }
}
