// Stands in for the absent framework: a SQL text with its parameter values.
package com.evvivex.repository.core.utils;

import java.util.ArrayList;
import java.util.List;

public class SqlMapper {

    private String sql;

    private List<Object> value = new ArrayList<>();

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<Object> getValue() {
        return value;
    }

    public void setValue(List<?> value) {
        this.value = value == null ? new ArrayList<>() : new ArrayList<>(value);
    }
}
