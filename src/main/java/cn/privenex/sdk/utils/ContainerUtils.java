/*
 * Null-safe emptiness checks, where a null array or map counts as empty.
 */
package cn.privenex.sdk.utils;

import java.util.Map;

public class ContainerUtils {
    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyMap(Map map) {
        return map == null || map.isEmpty();
    }
}
