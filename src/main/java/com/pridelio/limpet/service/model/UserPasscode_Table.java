/*
 * DBFlow model adapter for UserPasscode, mapping it to a SQLite table with two text columns and
 * email as the primary key. It supplies the SQL for create, insert, update and delete, and binds
 * model values into those statements by position. It also reads rows back from a cursor and
 * resolves column names to Property objects for queries. Binding indices must match the
 * placeholder order in the SQL strings, so a new column needs matching changes in the creation
 * query, every statement string and each bind method.
 */
package com.pridelio.limpet.service.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class UserPasscode_Table extends ModelAdapter<UserPasscode> {

    public static final Property<String> email = new Property<>(UserPasscode.class, "email");

    public static final Property<String> passcode = new Property<>(UserPasscode.class, "passcode");


    /**
     * Lists the columns in the same order as the insert placeholders.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{email, passcode};

    public UserPasscode_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<UserPasscode> getModelClass() {
        return UserPasscode.class;
    }

    @Override
    public final UserPasscode newInstance() {
        return new UserPasscode();
    }

    @Override
    public final Property getProperty(String name) {
        // The name is backtick-quoted when needed before matching, so "email" and "`email`" both
        // resolve; any other name throws.
        switch (QueryBuilder.quoteIfNeeded(name)) {
            case "`email`":
                return email;
            case "`passcode`":
                return passcode;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, UserPasscode model) {
        // Keys carry backticks, matching the quoted column names in the SQL strings.
        values.put("`email`", model.getEmail());
        values.put("`passcode`", model.getPasscode());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, UserPasscode model, int start) {
        // start shifts the positions so these values can follow earlier bindings; with start 0
        // they fill placeholders 1 and 2.
        statement.bindStringOrNull(1 + start, model.getEmail());
        statement.bindStringOrNull(2 + start, model.getPasscode());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, UserPasscode model) {
        statement.bindStringOrNull(1, model.getEmail());
        statement.bindStringOrNull(2, model.getPasscode());
        // Position 3 fills the WHERE clause with the model's current email, so the update targets
        // the row keyed by that email; setting a new email on the model leaves the old row
        // untouched.
        statement.bindStringOrNull(3, model.getEmail());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, UserPasscode model) {
        // Only the key is bound, so a delete matches on email alone.
        statement.bindStringOrNull(1, model.getEmail());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, UserPasscode model) {
        // Columns are read by name, so their position in the result set does not matter.
        model.setEmail(cursor.getStringOrDefault("email"));
        model.setPasscode(cursor.getStringOrDefault("passcode"));
    }

    @Override
    public final boolean exists(UserPasscode model, DatabaseWrapper wrapper) {
        // Counts rows matching the primary-key clause, so true means a row with this email already
        // exists.
        return SQLite.selectCountOf()
                .from(UserPasscode.class).where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(UserPasscode model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(email.eq(model.getEmail()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `UserPasscode`(`email`,`passcode`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets creation run repeatedly without error, and the primary key rejects a
        // second row with the same email.
        return "CREATE TABLE IF NOT EXISTS `UserPasscode`(`email` TEXT, `passcode` TEXT, PRIMARY KEY(`email`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `UserPasscode` WHERE `email`=?";
    }

    @Override
    public final String getTableName() {
        return "`UserPasscode`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `UserPasscode` SET `email`=?,`passcode`=? WHERE `email`=?";
    }
}
