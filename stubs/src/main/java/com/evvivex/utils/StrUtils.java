// Stands in for the absent framework: string helpers of its callers.
package com.evvivex.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StrUtils {

    /** True for null, a blank text, and an empty collection, map or array. */
    public static boolean isNull(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return o.toString().trim().isEmpty();
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    /** The trimmed text of o; "" for null. */
    public static String trimStr(Object o) {
        return o == null ? "" : o.toString().trim();
    }

    public static boolean isNum(Object o) {
        if (o instanceof Number) {
            return true;
        }
        String s = trimStr(o);
        return !s.isEmpty() && s.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** The values of key in the rows joined with "','", for an IN ('...') list. */
    public static String joinString(List<Map<String, Object>> rows, String key) {
        return rows.stream().map(row -> trimStr(row.get(key))).collect(Collectors.joining("','"));
    }
}
