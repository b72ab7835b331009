// Stands in for the absent framework: grouping and aggregates of a model query. field(F) groups by
// the column; count(F) and max(F) select COUNT/MAX under the aliases count_<column> (also
// <column>_count) and max_<column>, read back as other properties of the row.
package com.evvivex.repository.core.group;

import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GroupBy<T extends AbsModel> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final T model;

    private final List<Field> fields = new ArrayList<>();

    private final List<String> aggregates = new ArrayList<>();

    private GroupBy(T model) {
        this.model = model;
    }

    public static <T extends AbsModel> GroupBy<T> getInstance(T model) {
        return new GroupBy<>(model);
    }

    public T field(Field f) {
        fields.add(f);
        return model;
    }

    public T count(Field f) {
        aggregates.add("COUNT(" + f.column() + ") AS count_" + f.column());
        aggregates.add("COUNT(" + f.column() + ") AS " + f.column() + "_count");
        return model;
    }

    public T max(Field f) {
        aggregates.add("MAX(" + f.column() + ") AS max_" + f.column());
        return model;
    }

    public boolean isEmpty() {
        return fields.isEmpty() && aggregates.isEmpty();
    }

    public void clear() {
        fields.clear();
        aggregates.clear();
    }

    /** The SELECT list: the grouped columns, then the aggregates. */
    public String selectSql() {
        List<String> list = fields.stream().map(Field::column).collect(Collectors.toList());
        list.addAll(aggregates);
        return String.join(", ", list);
    }

    /** The GROUP BY list, empty when only aggregates are asked. */
    public String groupSql() {
        return fields.stream().map(Field::column).collect(Collectors.joining(", "));
    }
}
