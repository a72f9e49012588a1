/*
 * Maps AdhocReadingRow objects to and from the `AdhocReadingRow` SQLite table for DBFlow. The
 * table has three text columns and is keyed jointly on id and userOwnerEmail. The static Property
 * fields name the columns for typed queries, and getProperty turns a column name back into one of
 * them. Writes use the fixed SQL strings returned near the end, and the bindTo methods fill their
 * ? placeholders in the same column order. Reads go the other way through loadFromCursor. The same
 * id-and-owner pair drives the delete binding, the WHERE part of the update, and exists.
 */
package com.pridelio.limpet.service.model.database;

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

public final class AdhocReadingRow_Table extends ModelAdapter<AdhocReadingRow> {

    /**
     * Primary Key
     */
    public static final Property<String> id = new Property<>(AdhocReadingRow.class, "id");

    public static final Property<String> name = new Property<>(AdhocReadingRow.class, "name");

    /**
     * Second part of the composite key with id, so the same id can be stored once for each owner
     * email.
     */
    public static final Property<String> userOwnerEmail = new Property<>(AdhocReadingRow.class, "userOwnerEmail");

    /**
     * Order matches the column lists in the CREATE and INSERT strings; getAllColumnProperties
     * hands out this shared array itself, not a copy.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, name, userOwnerEmail};

    public AdhocReadingRow_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<AdhocReadingRow> getModelClass() {
        return AdhocReadingRow.class;
    }

    @Override
    public final AdhocReadingRow newInstance() {
        return new AdhocReadingRow();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "id" and "`id`" reach the same case.
        // Any other name, including a column of another table, ends in the
        // IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
                return id;
            case "`name`":
                return name;
            case "`userOwnerEmail`":
                return userOwnerEmail;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, AdhocReadingRow model) {

        // Keys carry the backtick-quoted column names; a null getter value goes in as a null
        // entry.
        values.put("`id`", model.getId());
        values.put("`name`", model.getName());
        values.put("`userOwnerEmail`", model.getUserOwnerEmail());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, AdhocReadingRow model, int start) {

        // Positions are 1-based and shifted by start; with start 0 the id, name and owner fill the
        // three ? of the INSERT string in that order.
        statement.bindStringOrNull(1 + start, model.getId());
        statement.bindStringOrNull(2 + start, model.getName());
        statement.bindStringOrNull(3 + start, model.getUserOwnerEmail());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, AdhocReadingRow model) {

        // Positions 1 to 3 fill the SET list and 4 to 5 fill the WHERE part of the update string,
        // so the row matched is the one whose key equals the model's current id and owner.
        statement.bindStringOrNull(1, model.getId());
        statement.bindStringOrNull(2, model.getName());
        statement.bindStringOrNull(3, model.getUserOwnerEmail());
        statement.bindStringOrNull(4, model.getId());
        statement.bindStringOrNull(5, model.getUserOwnerEmail());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, AdhocReadingRow model) {

        // Binds the two key values in the order of the WHERE clause in the delete string: id
        // first, then owner.
        statement.bindStringOrNull(1, model.getId());
        statement.bindStringOrNull(2, model.getUserOwnerEmail());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AdhocReadingRow model) {

        // getStringOrDefault yields null when the column is missing from the cursor or holds NULL,
        // so a partial projection leaves those fields null.
        model.setId(cursor.getStringOrDefault("id"));
        model.setName(cursor.getStringOrDefault("name"));
        model.setUserOwnerEmail(cursor.getStringOrDefault("userOwnerEmail"));
    }

    @Override
    public final boolean exists(AdhocReadingRow model, DatabaseWrapper wrapper) {

        // Counts the rows that match the composite key and reports whether the count query found
        // any.
        return SQLite.selectCountOf()
            .from(AdhocReadingRow.class).where(getPrimaryConditionClause(model))
            .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AdhocReadingRow model) {
        OperatorGroup clause = OperatorGroup.clause();

        // Both key conditions are joined with AND; this clause is what exists uses, and it mirrors
        // the WHERE text of the update and delete strings.
        clause.and(id.eq(model.getId()));

        clause.and(userOwnerEmail.eq(model.getUserOwnerEmail()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `AdhocReadingRow`(`id`,`name`,`userOwnerEmail`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {

        // No column is NOT NULL. The composite PRIMARY KEY makes each id unique only per owner
        // email, and IF NOT EXISTS turns the statement into a no-op when the table is already
        // there.
        return "CREATE TABLE IF NOT EXISTS `AdhocReadingRow`(`id` TEXT, `name` TEXT, `userOwnerEmail` TEXT, PRIMARY KEY(`id`, `userOwnerEmail`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AdhocReadingRow` WHERE `id`=? AND `userOwnerEmail`=?";
    }

    @Override
    public final String getTableName() {
        return "`AdhocReadingRow`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // id and userOwnerEmail appear in both SET and WHERE, giving five placeholders against the
        // three of the INSERT.
        return "UPDATE `AdhocReadingRow` SET `id`=?,`name`=?,`userOwnerEmail`=? WHERE `id`=? AND `userOwnerEmail`=?";
    }
}
