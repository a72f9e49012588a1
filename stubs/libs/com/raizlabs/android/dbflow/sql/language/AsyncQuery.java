// Stand-in for DBFlow 4's AsyncQuery: runs a query (here a delete) on the transaction queue.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public class AsyncQuery {

    private final Where<?> where;
    private final Class<?> table;

    AsyncQuery(Where<?> where, Class<?> table) {
        this.where = where;
        this.table = table;
    }

    /**
     * Only runs the statement in a transaction; DBFlow's AsyncQuery also offers result callbacks.
     */
    public void execute() {
        FlowManager.getDatabaseForTable(table).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                where.execute(databaseWrapper);
            }
        }).build().execute();
    }
}
