// Stands in for the absent framework: reading and writing a property by name. A name may be the
// Java property or the snake_case column, on a bean or a map.
package com.evvivex.utils;

import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.utils.ModelFieldCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassUtils {

    public static Object getProperty(Object bean, String name) {
        if (bean == null || name == null) {
            return null;
        }
        if (bean instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) bean;
            return map.containsKey(name) ? map.get(name) : map.get(name.replaceAll("([A-Z])", "_$1").toLowerCase());
        }
        java.lang.reflect.Field f = field(bean.getClass(), name);
        if (f != null) {
            try {
                return f.get(bean);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return bean instanceof AbsModel ? ((AbsModel) bean).getOtherProperty(name) : null;
    }

    /** Sets through the setter when there is one (so a model marks the column changed). */
    public static void setProperty(Object bean, String name, Object value) throws Exception {
        java.lang.reflect.Field f = field(bean.getClass(), name);
        if (f == null) {
            throw new NoSuchFieldException(name);
        }
        Object converted = ModelFieldCache.convert(value, f.getType());
        String setter = "set" + Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
        try {
            bean.getClass().getMethod(setter, f.getType()).invoke(bean, converted);
        } catch (NoSuchMethodException e) {
            f.set(bean, converted);
        }
    }

    /** A deep copy of nested maps and lists. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> cloneMap(Map<String, Object> map) {
        return (Map<String, Object>) copy(map);
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object o) {
        if (o instanceof Map) {
            Map<Object, Object> copy = new LinkedHashMap<>();
            ((Map<Object, Object>) o).forEach((k, v) -> copy.put(k, copy(v)));
            return copy;
        }
        if (o instanceof Collection) {
            List<Object> copy = new ArrayList<>();
            ((Collection<Object>) o).forEach(v -> copy.add(copy(v)));
            return copy;
        }
        return o;
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) {
        String camel = JsonUtils.snake2Camel(name);
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) || f.getName().equals(camel)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }
}
