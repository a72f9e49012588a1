/*
 * Maps AdhocSiteRow objects to the two-column `AdhocSiteRow` table for DBFlow. Both columns, name
 * and userOwnerEmail, form the primary key, so the table holds only key data. Column Property
 * fields support typed queries, and getProperty turns a column name into one of them. The bindTo
 * methods fill the ? placeholders of the SQL strings returned further down in matching order, and
 * loadFromCursor rebuilds a row object from a query result.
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

public final class AdhocSiteRow_Table extends ModelAdapter<AdhocSiteRow> {

    public static final Property<String> name = new Property<>(AdhocSiteRow.class, "name");

    public static final Property<String> userOwnerEmail = new Property<>(AdhocSiteRow.class, "userOwnerEmail");

    /**
     * Same order as the column lists in the CREATE and INSERT strings; getAllColumnProperties
     * returns this array as is.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{name, userOwnerEmail};

    public AdhocSiteRow_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<AdhocSiteRow> getModelClass() {
        return AdhocSiteRow.class;
    }

    @Override
    public final AdhocSiteRow newInstance() {
        return new AdhocSiteRow();
    }

    @Override
    public final Property getProperty(String columnName) {
        // A name with or without backticks maps to the same case; an unknown name throws.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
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
    public final void bindToInsertValues(ContentValues values, AdhocSiteRow model) {

        values.put("`name`", model.getName());
        values.put("`userOwnerEmail`", model.getUserOwnerEmail());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, AdhocSiteRow model, int start) {

        // With start 0, name goes to position 1 and owner to position 2, matching the INSERT
        // placeholders.
        statement.bindStringOrNull(1 + start, model.getName());
        statement.bindStringOrNull(2 + start, model.getUserOwnerEmail());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, AdhocSiteRow model) {

        // Every column is also a key column, so the update sets both values and then binds them
        // again for its WHERE part. Positions 3 and 4 hold the model's current values, which
        // locate the row.
        statement.bindStringOrNull(1, model.getName());
        statement.bindStringOrNull(2, model.getUserOwnerEmail());
        statement.bindStringOrNull(3, model.getName());
        statement.bindStringOrNull(4, model.getUserOwnerEmail());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, AdhocSiteRow model) {

        // Order follows the delete string: name first, then owner.
        statement.bindStringOrNull(1, model.getName());
        statement.bindStringOrNull(2, model.getUserOwnerEmail());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AdhocSiteRow model) {

        // Columns that are missing from the cursor or hold NULL come back as null.
        model.setName(cursor.getStringOrDefault("name"));
        model.setUserOwnerEmail(cursor.getStringOrDefault("userOwnerEmail"));
    }

    @Override
    public final boolean exists(AdhocSiteRow model, DatabaseWrapper wrapper) {

        // True when the count query finds a row with the same name and owner.
        return SQLite.selectCountOf()
            .from(AdhocSiteRow.class).where(getPrimaryConditionClause(model))
            .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AdhocSiteRow model) {
        OperatorGroup clause = OperatorGroup.clause();

        // The key is the pair, so two sites with one name but different owners are separate rows.
        clause.and(name.eq(model.getName()));

        clause.and(userOwnerEmail.eq(model.getUserOwnerEmail()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `AdhocSiteRow`(`name`,`userOwnerEmail`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {

        // The composite key makes each name unique per owner only; the statement does nothing if
        // the table already exists.
        return "CREATE TABLE IF NOT EXISTS `AdhocSiteRow`(`name` TEXT, `userOwnerEmail` TEXT, PRIMARY KEY(`name`, `userOwnerEmail`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AdhocSiteRow` WHERE `name`=? AND `userOwnerEmail`=?";
    }

    @Override
    public final String getTableName() {
        return "`AdhocSiteRow`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `AdhocSiteRow` SET `name`=?,`userOwnerEmail`=? WHERE `name`=? AND `userOwnerEmail`=?";
    }
}
