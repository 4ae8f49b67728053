/*
 * MapFactory fills a HashMap through chained append calls. A repeated key keeps only its last
 * value.
 */
package cn.privenex.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class FactoryUtils {

    /**
     * Builds a map in one chained expression.
     */
    public static class MapFactory<K, V> {
        private final Map<K, V> map = new HashMap<>();

        public MapFactory<K, V> append(K key, V value) {
            map.put(key, value);
            return this;
        }

        public Map<K, V> getMap() {
            // Returns the factory's own map, not a copy, so appends made later also show up in it.
            return map;
        }
    }
}
