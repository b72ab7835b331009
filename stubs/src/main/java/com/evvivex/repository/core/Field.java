// Stands in for the absent framework: a model column, its Java property and its table column.
// Two Fields are equal when they name the same column.
package com.evvivex.repository.core;

import org.springframework.data.domain.Sort;

import java.io.Serializable;

public class Field implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;

    private final String column;

    private final String label;

    public Field(String property, String column) {
        this(property, column, null);
    }

    public Field(String property, String column, String label) {
        this.property = property;
        this.column = column;
        this.label = label;
    }

    public String property() {
        return property;
    }

    public String column() {
        return column;
    }

    public Sort.Order asc() {
        return Sort.Order.asc(column);
    }

    public Sort.Order desc() {
        return Sort.Order.desc(column);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Field && column.equals(((Field) o).column);
    }

    @Override
    public int hashCode() {
        return column.hashCode();
    }

    @Override
    public String toString() {
        return label == null ? column : column + "(" + label + ")";
    }
}
