// Stand-in for DBFlow 4's Where: runs the query on SQLite with the values bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    /**
     * Every matching row; an empty list when none match.
     */
    public List<T> queryList() {
        return load("");
    }

    /**
     * The first matching row, or null.
     */
    public T querySingle() {
        List<T> list = load(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * True when a row matches (for a count, when the count is above 0).
     */
    public boolean hasData(DatabaseWrapper database) {
        List<String> args = new ArrayList<>();
        FlowCursor cursor = database.rawQuery(build(args, ""), args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() && (!From.COUNT.equals(from.head) || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs a delete.
     */
    void execute(DatabaseWrapper database) {
        List<String> args = new ArrayList<>();
        database.execSQL(build(args, ""), args.toArray(new String[0]));
    }

    /**
     * The query runs on the database's transaction queue, off the main thread.
     */
    public AsyncQuery async() {
        return new AsyncQuery(this, from.table);
    }

    private List<T> load(String suffix) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<String> args = new ArrayList<>();
        FlowCursor cursor = FlowManager.getDatabaseForTable(from.table).getWritableDatabase()
                .rawQuery(build(args, suffix), args.toArray(new String[0]));
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    private String build(List<String> args, String suffix) {
        StringBuilder query = new StringBuilder(from.head).append(" FROM ")
                .append(FlowManager.getModelAdapter(from.table).getTableName());
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        return query.append(suffix).toString();
    }
}
