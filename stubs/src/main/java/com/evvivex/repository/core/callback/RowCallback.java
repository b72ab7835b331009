// Stands in for the absent framework: post-processing of each result row, run in order after all
// rows are read; rows are models for model queries and column maps for raw SQL.
package com.evvivex.repository.core.callback;

import java.util.List;

@FunctionalInterface
public interface RowCallback<T> {

    void callback(T row, List<? extends T> rows, int index);
}
