// Stands in for the absent framework: the column mapping of each model class, read once from its
// @Table/@Column annotations (base columns of AbsModel included) and cached.
package com.evvivex.repository.core.utils;

import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.JsonUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Table;

import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelFieldCache {

    private static final ModelFieldCache INSTANCE = new ModelFieldCache();

    private final Map<Class<?>, Mapping> cache = new ConcurrentHashMap<>();

    public static ModelFieldCache getInstance() {
        return INSTANCE;
    }

    /** Every persistent field of the class as Field(property, column), base columns first. */
    public List<Field> getFieldMapper(Class<?> type) {
        return mapping(type).fields;
    }

    public Mapping mapping(Class<?> type) {
        return cache.computeIfAbsent(type, Mapping::new);
    }

    /** The table and columns of one model class. */
    public static class Mapping {

        public final String table;

        public final List<Field> fields;

        private final Map<String, java.lang.reflect.Field> byColumn = new LinkedHashMap<>();

        private final Map<String, java.lang.reflect.Field> byProperty = new LinkedHashMap<>();

        Mapping(Class<?> type) {
            List<Class<?>> chain = new ArrayList<>();
            String tableName = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
                if (tableName == null && c.isAnnotationPresent(Table.class)) {
                    tableName = c.getAnnotation(Table.class).name();
                }
            }
            List<Field> list = new ArrayList<>();
            for (Class<?> c : chain) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    Column column = f.getAnnotation(Column.class);
                    if (column == null || Modifier.isStatic(f.getModifiers()) || f.getType() == Where.class
                            || f.getType() == GroupBy.class || f.getType() == Field.class) {
                        continue;
                    }
                    f.setAccessible(true);
                    String name = column.name().toLowerCase();
                    if (byColumn.putIfAbsent(name, f) == null) {
                        byProperty.put(f.getName(), f);
                        list.add(new Field(f.getName(), name));
                    }
                }
            }
            this.table = tableName;
            this.fields = Collections.unmodifiableList(list);
        }

        public java.lang.reflect.Field byColumn(String column) {
            return byColumn.get(column.toLowerCase());
        }

        public java.lang.reflect.Field byProperty(String property) {
            return byProperty.get(property);
        }

        public Object get(Object model, java.lang.reflect.Field f) {
            try {
                return f.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sets a field directly (not through its setter), converting the value to its type. */
        public void set(Object model, java.lang.reflect.Field f, Object value) {
            try {
                f.set(model, convert(value, f.getType()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Converts a database or JSON value to the given type. */
    @SuppressWarnings("unchecked")
    public static <E> E convert(Object value, Class<E> type) {
        if (value == null || type.isInstance(value)) {
            return (E) value;
        }
        if (type == String.class) {
            return (E) (value instanceof Date ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) : value.toString());
        }
        if (value instanceof LocalDateTime && Date.class.isAssignableFrom(type)) {
            return (E) java.sql.Timestamp.valueOf((LocalDateTime) value);
        }
        if (value instanceof LocalDate && Date.class.isAssignableFrom(type)) {
            return (E) java.sql.Date.valueOf((LocalDate) value);
        }
        if (value instanceof String && ((String) value).trim().isEmpty() && type != String.class) {
            return null;
        }
        if (Number.class.isAssignableFrom(type) || type.isPrimitive()) {
            BigDecimal number = value instanceof Number ? new BigDecimal(value.toString()) : new BigDecimal(value.toString().trim());
            if (type == Integer.class || type == int.class) {
                return (E) Integer.valueOf(number.intValue());
            }
            if (type == Long.class || type == long.class) {
                return (E) Long.valueOf(number.longValue());
            }
            if (type == Double.class || type == double.class) {
                return (E) Double.valueOf(number.doubleValue());
            }
            if (type == BigDecimal.class) {
                return (E) number;
            }
        }
        if (type.isEnum()) {
            return (E) Enum.valueOf((Class<Enum>) type, value.toString());
        }
        return JsonUtils.json2Class(JsonUtils.toJson(value), type);
    }
}
