// Stands in for the absent framework: the conditions of a model query, joined with AND in the
// order added. They stay until the model's clear(); adding the same column and operator again
// replaces the value, except IN, which adds to the values. It also records the columns changed
// through the setters (the SET list of an update) and the row callbacks.
package com.evvivex.repository.core.where;

import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.ModelFieldCache;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Where<T extends AbsModel> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final T model;

    private final List<Cond> conds = new ArrayList<>();

    private final Set<Field> changeColumn = new LinkedHashSet<>();

    private transient List<RowCallback<? super T>> callbacks;

    private boolean checkWhere = true;

    private Where(T model) {
        this.model = model;
    }

    public static <T extends AbsModel> Where<T> getInstance(T model) {
        return new Where<>(model);
    }

    public Where<T> addEq(Field f, Object value) {
        return put(f, "=", value);
    }

    public Where<T> addNotEq(Field f, Object value) {
        return put(f, "<>", value);
    }

    public Where<T> addLike(Field f, Object value) {
        return put(f, "LIKE", "%" + value + "%");
    }

    public Where<T> addLikeR(Field f, Object value) {
        return put(f, "LIKE R", value + "%");
    }

    public Where<T> addLikeL(Field f, Object value) {
        return put(f, "LIKE L", "%" + value);
    }

    public Where<T> addGT(Field f, Object value) {
        return put(f, ">", value);
    }

    public Where<T> addLT(Field f, Object value) {
        return put(f, "<", value);
    }

    public Where<T> addIsNotNull(Field f) {
        return put(f, "IS NOT NULL", null);
    }

    /** value BETWEEN low column AND high column. */
    public Where<T> addBetween(Object value, Field low, Field high) {
        Cond cond = new Cond(low, "BETWEEN", flat(new Object[] {value}));
        cond.high = high;
        conds.removeIf(c -> c.same(cond));
        conds.add(cond);
        return this;
    }

    /** A single collection or array argument gives the values; an empty list matches nothing. */
    public Where<T> addIn(Field f, Object... values) {
        return putAll(f, "IN", values);
    }

    /** An empty list restricts nothing. */
    public Where<T> addNotIn(Field f, Object... values) {
        return putAll(f, "NOT IN", values);
    }

    public Where<T> addCallback(RowCallback<? super T> callback) {
        callbacks().add(callback);
        return this;
    }

    /** false lets a query, update or delete run with no condition. */
    public Where<T> setCheckWhere(boolean checkWhere) {
        this.checkWhere = checkWhere;
        return this;
    }

    /** Marks the column as changed; with appendWhere, also adds "column = the value just set". */
    public Where<T> setChangeColumn(Field f) {
        changeColumn.add(f);
        if (model.appendWhere()) {
            ModelFieldCache.Mapping mapping = ModelFieldCache.getInstance().mapping(model.getClass());
            addEq(f, mapping.get(model, mapping.byProperty(f.property())));
        }
        return this;
    }

    public Set<Field> getChangeColumn() {
        return changeColumn;
    }

    public T model() {
        return model;
    }

    public List<RowCallback<? super T>> callbacks() {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        return callbacks;
    }

    public boolean isCheckWhere() {
        return checkWhere;
    }

    public void clear() {
        conds.clear();
        callbacks().clear();
        checkWhere = true;
    }

    /** The conditions as SQL ("a = ? AND b LIKE ?"), their values appended to args. */
    public String toSql(List<Object> args) {
        StringBuilder sql = new StringBuilder();
        for (Cond c : conds) {
            String part = c.toSql(args);
            if (part != null) {
                sql.append(sql.length() == 0 ? "" : " AND ").append(part);
            }
        }
        return sql.toString();
    }

    private Where<T> put(Field f, String op, Object value) {
        List<Object> values = new ArrayList<>();
        values.add(value);
        Cond cond = new Cond(f, op, values);
        conds.removeIf(c -> c.same(cond));
        conds.add(cond);
        return this;
    }

    private Where<T> putAll(Field f, String op, Object[] values) {
        List<Object> list = flat(values);
        for (Cond c : conds) {
            if (c.field.equals(f) && c.op.equals(op)) {
                c.values.addAll(list);
                return this;
            }
        }
        conds.add(new Cond(f, op, list));
        return this;
    }

    private static List<Object> flat(Object[] values) {
        List<Object> list = new ArrayList<>();
        if (values == null) {
            return list;
        }
        for (Object v : values) {
            if (v instanceof Collection) {
                list.addAll((Collection<?>) v);
            } else if (v != null && v.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(v); i++) {
                    list.add(Array.get(v, i));
                }
            } else {
                list.add(v);
            }
        }
        return list;
    }

    private static class Cond implements Serializable {

        private static final long serialVersionUID = 1L;

        final Field field;

        final String op;

        final List<Object> values;

        Field high;

        Cond(Field field, String op, List<Object> values) {
            this.field = field;
            this.op = op;
            this.values = values;
        }

        boolean same(Cond other) {
            return field.equals(other.field) && op.equals(other.op);
        }

        String toSql(List<Object> args) {
            String col = field.column();
            if (op.endsWith("IN")) {
                if (values.isEmpty()) {
                    return op.equals("IN") ? "1=0" : null;
                }
                StringBuilder marks = new StringBuilder();
                for (Iterator<Object> it = values.iterator(); it.hasNext(); ) {
                    args.add(it.next());
                    marks.append(it.hasNext() ? "?," : "?");
                }
                return col + " " + op + " (" + marks + ")";
            }
            Object value = values.get(0);
            if (op.equals("IS NOT NULL") || value == null && op.equals("<>")) {
                return col + " IS NOT NULL";
            }
            if (value == null && op.equals("=")) {
                return col + " IS NULL";
            }
            args.add(value);
            if (op.equals("BETWEEN")) {
                return "? BETWEEN " + col + " AND " + high.column();
            }
            return col + " " + (op.startsWith("LIKE") ? "LIKE" : op) + " ?";
        }
    }
}
