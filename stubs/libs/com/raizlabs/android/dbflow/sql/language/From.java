// Stand-in for DBFlow 4's From: a query on one table, before or without conditions.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {

    static final String SELECT = "SELECT *";
    static final String COUNT = "SELECT COUNT(*)";
    static final String DELETE = "DELETE";

    final String head;
    final Class<T> table;

    From(String head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public List<T> queryList() {
        return where().queryList();
    }
}
