// Stand-in for DBFlow 4's Property: a column of a model's table that builds conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    /**
     * "`column`=?" with value bound; a null value gives "`column`=NULL", which matches no row.
     */
    public Operator<T> eq(T value) {
        return new Operator<>(columnName, value);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }
}
