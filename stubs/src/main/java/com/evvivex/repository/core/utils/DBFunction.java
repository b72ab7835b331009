// Stands in for the absent framework: SQL column types for the DDL that callers build.
package com.evvivex.repository.core.utils;

import com.evvivex.repository.core.DBTypes;

import java.util.Date;

public class DBFunction {

    public static final DBFunction F = new DBFunction();

    /** The column type for a Java type, with a leading space: " VARCHAR(64)", " DATETIME". */
    public String dataType(Class<?> javaType, String length, DBTypes db) {
        if (Date.class.isAssignableFrom(javaType)) {
            return db == DBTypes.MYSQL ? " DATETIME" : " TIMESTAMP";
        }
        return (db == DBTypes.ORACLE ? " VARCHAR2(" : " VARCHAR(") + length + ")";
    }
}
