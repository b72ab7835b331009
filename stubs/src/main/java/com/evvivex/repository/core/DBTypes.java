// Stands in for the absent framework: the database dialects callers branch on.
package com.evvivex.repository.core;

public enum DBTypes {
    ORACLE, MYSQL, PostgreSQL
}
