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

/**
 * Adapter between AdditionalImageRow and the `AdditionalImageRow` table. Every column is part of
 * the key, so a row is identified only by its full (imagePath, userOwnerEmail, workId) triple.
 */
public final class AdditionalImageRow_Table extends ModelAdapter<AdditionalImageRow> {

    public static final Property<String> imagePath = new Property<>(AdditionalImageRow.class, "imagePath");

    public static final Property<String> userOwnerEmail = new Property<>(AdditionalImageRow.class, "userOwnerEmail");

    public static final Property<Integer> workId = new Property<>(AdditionalImageRow.class, "workId");

    /**
     * Creates a new instance of {@link AdditionalImageRow_Table} for the specified {@link DatabaseDefinition}
     * @param databaseDefinition The enclosing database for this table.
     */
    public AdditionalImageRow_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * @return The model class associated to this table.
     */
    @Override
    public final Class<AdditionalImageRow> getModelClass() {
        return AdditionalImageRow.class;
    }

    /**
     * @return The {@link Property} that represents this column.
     */
    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded lets both bare and backtick-quoted names match. Unknown names throw.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`imagePath`":
                return imagePath;
            case "`userOwnerEmail`":
                return userOwnerEmail;
            case "`workId`":
                return workId;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * @return The name of the main database table being used.
     */
    @Override
    public final String getTableName() {
        return "`AdditionalImageRow`";
    }

    /**
     * This method returns a new instance of the model class.
     *
     * @return The new instance.
     */
    @Override
    public final AdditionalImageRow newInstance() {
        return new AdditionalImageRow();
    }

    /**
     * @return All of the columns in this table
     */
    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public static final IProperty[] ALL_COLUMN_PROPERTIES = {imagePath, userOwnerEmail, workId};

    /**
     * Binds the fields of the specified model to the {@link ContentValues}. Does not bind to the rowId.
     *
     * @param contentValues The values to bind to.
     * @param additionalImageRow The model to get data from
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, AdditionalImageRow additionalImageRow) {
        contentValues.put("`imagePath`", additionalImageRow.getImagePath());
        contentValues.put("`userOwnerEmail`", additionalImageRow.getUserOwnerEmail());
        contentValues.put("`workId`", additionalImageRow.getWorkId());
    }

    /**
     * Binds the fields of the specified model to the {@link DatabaseStatement}
     *
     * @param sqLiteStatement The statement to bind to.
     * @param additionalImageRow The model to get data from.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, AdditionalImageRow additionalImageRow, int start) {
        // Indexes are 1-based and shifted by start. Their order follows getCompiledStatementQuery.
        sqLiteStatement.bindStringOrNull(1 + start, additionalImageRow.getImagePath());
        sqLiteStatement.bindStringOrNull(2 + start, additionalImageRow.getUserOwnerEmail());
        sqLiteStatement.bindLong(3 + start, additionalImageRow.getWorkId());
    }

    /**
     * Binds the fields of the specified model to an <code>UPDATE</code> statement, followed by its
     * primary key values for the <code>WHERE</code> clause.
     *
     * @param sqLiteStatement The statement to bind to.
     * @param additionalImageRow The model to get data from.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, AdditionalImageRow additionalImageRow) {
        // Because every column is in the key, the WHERE takes the same three values as SET. An
        // update can only match a row that already holds exactly these values.
        sqLiteStatement.bindStringOrNull(1, additionalImageRow.getImagePath());
        sqLiteStatement.bindStringOrNull(2, additionalImageRow.getUserOwnerEmail());
        sqLiteStatement.bindLong(3, additionalImageRow.getWorkId());
        sqLiteStatement.bindStringOrNull(4, additionalImageRow.getImagePath());
        sqLiteStatement.bindStringOrNull(5, additionalImageRow.getUserOwnerEmail());
        sqLiteStatement.bindLong(6, additionalImageRow.getWorkId());
    }

    /**
     * Binds the primary key values of the model to the delete statement.
     *
     * @param sqLiteStatement The statement to bind to
     * @param additionalImageRow The model to get data from.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, AdditionalImageRow additionalImageRow) {
        // Same order as the WHERE clause of getDeleteStatementQuery.
        sqLiteStatement.bindStringOrNull(1, additionalImageRow.getImagePath());
        sqLiteStatement.bindStringOrNull(2, additionalImageRow.getUserOwnerEmail());
        sqLiteStatement.bindLong(3, additionalImageRow.getWorkId());
    }

    /**
     * This method gets the creation SQL string.
     *
     * @return The SQL that creates the table for this model.
     */
    @Override
    public final String getCreationQuery() {
        // Inserting the same triple twice violates the key. SQLite accepts NULL in the TEXT key
        // columns, but `=?` never matches NULL, so such a row is not reached by update or delete.
        return "CREATE TABLE IF NOT EXISTS `AdditionalImageRow`(`imagePath` TEXT, `userOwnerEmail` TEXT, `workId` INTEGER, PRIMARY KEY(`imagePath`, `userOwnerEmail`, `workId`))";
    }

    /**
     * Loads data from the cursor.
     *
     * @param cursor The cursor
     * @param additionalImageRow The model to put the data in.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, AdditionalImageRow additionalImageRow) {
        // A NULL or absent column reads back as null for strings and 0 for workId.
        additionalImageRow.setImagePath(cursor.getStringOrDefault("imagePath"));
        additionalImageRow.setUserOwnerEmail(cursor.getStringOrDefault("userOwnerEmail"));
        additionalImageRow.setWorkId(cursor.getIntOrDefault("workId"));
    }

    /**
     * Returns true if this model exists in the database.
     *
     * @param additionalImageRow The model
     * @param wrapper The database
     */
    @Override
    public final boolean exists(AdditionalImageRow additionalImageRow, DatabaseWrapper wrapper) {
        // Checks the full key triple. There are no other columns to compare.
        return SQLite.selectCountOf()
        .from(AdditionalImageRow.class).where(getPrimaryConditionClause(additionalImageRow))
        .hasData(wrapper);
    }

    /**
     * Creates the primary key conditions based on the model's properties.
     *
     * @return The primary key of the model, which uniquely identifies it.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(AdditionalImageRow additionalImageRow) {
        // Must name the same columns as the PRIMARY KEY in getCreationQuery.
        OperatorGroup clause = OperatorGroup.clause();clause.and(imagePath.eq(additionalImageRow.getImagePath()));
        clause.and(userOwnerEmail.eq(additionalImageRow.getUserOwnerEmail()));
        clause.and(workId.eq(additionalImageRow.getWorkId()));
        return clause;
    }

    /**
     * @return The SQL string for the compiled statement to insert the model.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `AdditionalImageRow`(`imagePath`,`userOwnerEmail`,`workId`) VALUES (?,?,?)";
    }

    /**
     * @return The SQL string used for an UPDATE statement.
     */
    @Override
    public final String getUpdateStatementQuery() {
        // Six placeholders: three for SET, then the same three for WHERE.
        return "UPDATE `AdditionalImageRow` SET `imagePath`=?,`userOwnerEmail`=?,`workId`=? WHERE `imagePath`=? AND `userOwnerEmail`=? AND `workId`=?";
    }

    /**
     * @return The SQL string used for a DELETE statement.
     */
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AdditionalImageRow` WHERE `imagePath`=? AND `userOwnerEmail`=? AND `workId`=?";
    }
}
