// Stand-in for DBFlow 4's SQLOperator: a condition that writes itself into a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /**
     * Appends the condition to query, with "?" for each value added to args.
     */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
