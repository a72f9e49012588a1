// Stand-in for DBFlow 4's SQLite: starts select, count and delete queries.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public final class SQLite {

    private SQLite() {
    }

    /**
     * Selects every column; the properties are not used.
     */
    public static Select select(IProperty... properties) {
        return new Select(From.SELECT);
    }

    public static Select selectCountOf(IProperty... properties) {
        return new Select(From.COUNT);
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>(From.DELETE, table);
    }
}
